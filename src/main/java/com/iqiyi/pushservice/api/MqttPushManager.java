/*
 * Binds the app to the push service in its own package, relays pushes from that service to the
 * app, and sends it messages and settings. A process-wide singleton holds the IPushService binder.
 * startWork binds on a background thread and arms a timer that rebinds up to three times while a
 * stored flag shows no connection yet; stopWork clears the flag, cancels the timer and unbinds.
 * Once connected, a callback is registered and a SERVICE_START request is sent; pushes come back
 * through that callback, are filtered by app type and handed to an Observable whose single
 * observer dispatches them. All requests are Bundles keyed by the PushConstants extras.
 */
package com.iqiyi.pushservice.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.iqiyi.push.prefs.QiyiPrefUtils;
import com.iqiyi.do_.push.GlobalManager;
import com.iqiyi.core.sign.ByteUtils;
import com.iqiyi.core.sign.PushReporter;
import com.iqiyi.pushservice.IPushService;
import com.iqiyi.pushservice.IPushServiceCallback;
import com.iqiyi.pushservice.PushConstants;
import com.iqiyi.pushservice.message.MessageType;
import com.iqiyi.do_.log.PushLog;
import com.iqiyi.pushsdk.sign.PushDispatcher;

import java.io.UnsupportedEncodingException;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class MqttPushManager {
    public static final String TAG = "MqttPushManager";
    /**
     * Shared by all calls; incrementAndGet makes the first msg_id 2 and gives each sent message a
     * distinct id even across threads.
     */
    private static final AtomicLong seqID = new AtomicLong(1);
    /**
     * Eagerly built; every static entry point works on this instance, so its binder, timer and
     * retry count are process-wide.
     */
    private static MqttPushManager mInstance = new MqttPushManager();
    /**
     * Set in onServiceConnected and cleared on disconnect or unbind; readers go through getService
     * and must handle null, as pushMessage and enableDebugMode do.
     */
    private IPushService mService = null;
    private PushObservable mPushObservable = new PushObservable();
    {
        // The one observer, joined once with the singleton: a message takes the IM-socket push's
        // path, the MESSAGE broadcast that PushMessageReceiver reads. The service gives no msg_id.
        mPushObservable.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object message) {
                PushDispatcher.dispatchMessage(GlobalManager.getContext(), (String) message, GlobalManager.getAppType(), 0);
            }
        });
    }
    /**
     * Non-null only while the retry timer runs; read and written only inside mStartTimeLock
     * blocks.
     */
    private Timer mStartServiceTimer = null;
    public IPushService getService() {
        return mService;
    }
    /**
     * Replaces the binder directly, without registering the callback that onServiceConnected
     * registers.
     */
    public void setService(IPushService service) {
        this.mService = service;
    }

    /**
     * Retries made by the current timer; reset to 0 on each startMqttPushService and capped at 3
     * by the timer task.
     */
    private int mCurrentIndex = 0;

    private Object mStartTimeLock = new Object();

    /**
     * 初始化
     */
    public static void init() {

    }

    /**
     * 是否当桌面第一个窗口的时候才需要尝试启动服务
     * @return
     */
    private boolean isNeedTryStartService() {
        // The flag is stored through QiyiPrefUtils. startMqttPushService sets it to true and
        // onServiceConnected clears it, so it means no connection has been made yet.
        return QiyiPrefUtils.getRetryStartMqttPushService(GlobalManager.getContext());
    }

    /**
     * 设置是否需要尝试启动服务
     */
    public static void setNeedTryStartService(boolean result) {
        QiyiPrefUtils.setRetryStartMqttPushService(GlobalManager.getContext(), result);
    }


    /**
     * Receives bind results from bindService; Android calls it on the main thread, so the remote
     * calls made after connecting run on a new thread.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        // Reports code 1902 with ERROR_UNKNOWN when no service can be made from the binder;
        // otherwise registers and starts on a worker thread and reports 19001.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            PushLog.logDebugTagged(TAG, "onServiceConnected....");

            // Cleared first, so timer ticks from now on cancel the timer instead of rebinding.
            MqttPushManager.setNeedTryStartService(false);

            // asInterface returns null for a null binder, which is the case the branch below
            // reports.
            mService = IPushService.Stub.asInterface(service);

            final Context context = GlobalManager.getContext();
            final short appId = GlobalManager.getAppType();
            if (mService == null) {
                PushReporter.report(context, 1902, appId, PushConstants.ERROR_UNKNOWN, "服务绑定失败，原因未知！");
            } else {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The callback is registered before SERVICE_START is sent; a failure
                            // in either skips the 19001 success report.
                            getService().registerCallback(null, mCallBack);
                            Bundle bundle = new Bundle();
                            bundle.putInt(PushConstants.EXTRA_MSG_TYPE, PushConstants.SERVICE_START);
                            PushLog.logDebugTagged(TAG, "onServiceConnected request +++");
                            getService().request(bundle);
                            PushLog.logDebugTagged(TAG, "onServiceConnected request ---");
                            PushReporter.report(context, 19001, appId, PushConstants.ERROR_SUCCESS , "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            PushLog.logDebugTagged(TAG, "onServiceConnected  RemoteException:" + e.toString());
                            PushReporter.report(context, 19001, appId, PushConstants.ERROR_SERVICE_NOT_AVAILABLE, e.toString());
                        } catch (IllegalArgumentException e) {
                            // IllegalArgumentException and any other exception are only printed,
                            // with no report.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PushLog.logDebugTagged(TAG, "onServiceDisconnected");
            // The binder may already be dead here, so unregisterCallback can throw; success or
            // failure is reported under code 1902 before the reference is dropped.
            if (getService() != null) {
                Context context = GlobalManager.getContext();
                short appId = GlobalManager.getAppType();
                try {
                    getService().unregisterCallback(null, mCallBack);

                    PushReporter.report(context, 1902, appId, PushConstants.ERROR_SUCCESS , "");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    PushReporter.report(context, 1902, appId, PushConstants.ERROR_SERVICE_NOT_AVAILABLE , e.toString());
                } catch (Exception e){
                    e.printStackTrace();
                    PushReporter.report(context, 1902, appId, PushConstants.ERROR_UNKNOWN, e.toString());
                }

            }
            mService = null;
        }

    };

    /**
     * Binder stub the service calls with each push; it runs on a binder thread, not the main
     * thread.
     */
    private IPushServiceCallback mCallBack = new IPushServiceCallback.Stub() {

        @Override
        public void response(Bundle bundle) throws RemoteException {
            if (bundle != null) {
                try {
                    PushLog.logDebugTagged(TAG, "IPushServiceCallback response...");
                    if (mPushObservable != null) {
                        String message = bundle.getString("message");
                        // A bundle without appid yields -1; any appid other than
                        // GlobalManager.getAppType() drops the message without notice, e.g. appid
                        // 3 with app type 5.
                        int appid = bundle.getInt("appid",-1);
                        PushLog.logDebug("mCallBack response appid = "+appid);
                        if(appid == GlobalManager.getAppType()){
                            PushLog.logDebugTagged(TAG, "IPushServiceCallback:" + message);
                            mPushObservable.notifyPush(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PushLog.logDebugTagged(TAG, "IPushServiceCallback exception handler called");
                    //当远程服务挂了 , 再重新连接一次
                    binderService(GlobalManager.getContext());
                }
            }
        }
    };

    /**
     * startService comes before bindService, so the service keeps running after an unbind until
     * unBinderService calls stopService; BIND_AUTO_CREATE creates it when needed. A false bind
     * result is only logged; the retry timer, if running, binds again.
     */
    private void binderService(Context context) {
        PushLog.logDebugTagged(TAG, "binderService +++");
        try {
            if (context == null) {
                PushLog.logDebugTagged(TAG, "binderService context == null");
                return;
            }
            // Binding through the application context keeps the connection from being tied to one
            // activity's lifetime.
            context = context.getApplicationContext();
            Intent intent = new Intent("com.iqiyi.pushservice.PushService");
            intent.setPackage(GlobalManager.getPackageName());
            context.startService(intent);
            boolean result = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            if (!result) {
                PushLog.logDebugTagged(TAG, "binderService failure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PushLog.logDebugTagged(TAG, "binderService ---");
    }

    /**
     * Sends SERVICE_STOP, unregisters the callback, unbinds, then stops the started service, so
     * both the bind and the start from binderService are undone. The retry timer passes needReport
     * false, so its rebinds send no 1902 reports.
     */
    private void unBinderService(Context context, boolean needReport) {
        if (context == null) {
            PushLog.logDebugTagged(TAG, "unBinderService context == null");
            return;
        }
        short appId = GlobalManager.getAppType();

        try {
            if (mService != null) {
                // 通过bindService绑定到服务的，就要通过unbindService或服务被kill而自动解绑。
                Bundle bundle = new Bundle();
                bundle.putInt(PushConstants.EXTRA_MSG_TYPE, PushConstants.SERVICE_STOP);
                getService().request(bundle);
                mService.unregisterCallback(null, mCallBack);
            }
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                // unbindService throws IllegalArgumentException when mConnection is not bound; the
                // catch below swallows it and stopService still runs.
                applicationContext.unbindService(mConnection);
            }
            if (needReport)
                PushReporter.report(context, 1902, appId, PushConstants.ERROR_SUCCESS, "");
        } catch (RemoteException e) {
            e.printStackTrace();
            if (needReport)
                PushReporter.report(context, 1902, appId, PushConstants.ERROR_SERVICE_NOT_AVAILABLE, e.toString());
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        // Kept in its own try so a failed unbind does not stop the service from being stopped.
        try {
            Intent intent = new Intent("com.iqiyi.pushservice.PushService");
            intent.setPackage(GlobalManager.getPackageName());
            boolean result= context.getApplicationContext().stopService(intent);
            if(result){
                PushLog.logDebugTagged(TAG, "unBinderService stopService return true!");
            }else{
                PushLog.logDebugTagged(TAG, "unBinderService stopService return false!");
            }
        }catch(Exception e){
            PushLog.logDebugTagged(TAG, "unBinderService stopService is exception:"+e.toString());
        }
        // Cleared whatever happened above; onServiceDisconnected is not called for a deliberate
        // unbind, so the reference is dropped here.
        mService = null;
    }

    /**
     * Local logging changes at once; the service hears of it only when bound, and the result tells
     * whether the request was sent. A call made before connecting is not sent later by this class.
     */
    public static boolean enableDebugMode ( boolean isDebug)
    {
        boolean result = false;
        try {
            PushLog.setDebug(isDebug);
            if (mInstance.getService() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(PushConstants.EXTRA_MSG_TYPE, PushConstants.SET_DEBUG_ON_OF);
                bundle.putBoolean(PushConstants.EXTRA_DEBUG_MODE, isDebug);
                mInstance.getService().request(bundle);
                result = true;
            }
        }catch(RemoteException e){
            e.printStackTrace();
        }catch(Exception e){
        }
        return result;
    }

    /**
     * Runs on a new thread so the caller does not wait on the binder call; failures are reported
     * with code 1903 instead of being thrown.
     */
    public static void pushMessage(final Context context,final String userID, final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                short appId = GlobalManager.getAppType();
                try {
                    Bundle bundle = new Bundle();
                    // Topic is a type byte, the app type big-endian in two bytes, then the
                    // userID's UTF-8 bytes; e.g. app type 0x0102 and userID "ab" give 3 + 2 = 5
                    // bytes: type, 0x01, 0x02, 0x61, 0x62.
                    byte[] topicHeader = {MessageType.USER_TYPE, (byte)(appId >> 8),(byte) (appId)};
                    byte[] appIDByte = userID.getBytes("utf-8");
                    topicHeader = ByteUtils.concat(topicHeader, appIDByte);
                    // ISO-8859-1 maps each byte to one char, so app type bytes above 0x7F survive
                    // the String round trip, where UTF-8 decoding would alter them.
                    String topic = new String(topicHeader, PushConstants.CHARACTER_CODE);
                    bundle.putInt(PushConstants.EXTRA_MSG_TYPE, PushConstants.MESSAGE_TYPE_PUSH);
                    bundle.putInt("appid", appId);
                    bundle.putString(PushConstants.EXTRA_TOPIC, topic);
                    bundle.putString(PushConstants.EXTRA_INFO, msg);
                    IPushService service = mInstance.getService();
                    if (service != null) {
                        // An id is taken only when a service exists, so failed sends use none up.
                        bundle.putLong("msg_id", seqID.incrementAndGet());
                        service.request(bundle);
                    } else {
                        PushReporter.report(context, 1903, appId, PushConstants.ERROR_SERVICE_NOT_AVAILABLE, "你已经解绑的服务或者没有启动服务！请先启动服务试试!");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    PushReporter.report(context, 1903, appId, PushConstants.ERROR_SERVICE_NOT_AVAILABLE, e.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    PushReporter.report(context, 1903, appId, PushConstants.ERROR_UNSUPPORTED_ENCODING, e.toString());
                }catch(Exception e){
                    e.printStackTrace();
                }
            };
        }).start();
    }

    /**
     * synchronized only orders the calls to startWork and stopWork; the bind runs later on a new
     * thread, so a stopWork right after can finish before the bind.
     */
    public static synchronized void startWork() {
        mInstance.startMqttPushService();
    }

    public static synchronized void stopWork() {
        // The retries end with the stop, so no timer tick binds the service again.
        MqttPushManager.setNeedTryStartService(false);
        mInstance.stopTryConnectTask();
        mInstance.stopMqttPushService(true);
    }

    /**
     * Sets the retry flag before binding, so if onServiceConnected has not cleared it within 5 s
     * the timer rebinds; the count is reset and any old timer cancelled so each start gets three
     * fresh tries.
     */
    private void startMqttPushService() {
        Thread thread = new Thread() {
            public void run() {
                PushLog.logDebugTagged(TAG, "startMqttPushService");
                MqttPushManager.setNeedTryStartService(true);
                try {
                    binderService(GlobalManager.getContext());
                } catch(Exception e) {

                }
                mCurrentIndex = 0;
                stopTryConnectTask();
                startMqttPushServiceTask();
            };
        };

        thread.start();
    }

    private void stopMqttPushService(boolean needReport) {
        try {
            unBinderService(GlobalManager.getContext(), needReport);
        }catch (Exception e){}
    }

    /**
     * First tick after 5 s, then every 3 s; each tick works on a new thread so the 2 s sleep and
     * binder calls do not hold the timer thread. With the flag still true, ticks at 5, 8 and 11 s
     * each unbind, wait and rebind, and the tick at 14 s cancels the timer.
     */
    private void startMqttPushServiceTask() {
        synchronized (mStartTimeLock) {
            // A running timer is kept, not replaced, so repeat calls do not start a second one.
            if(mStartServiceTimer == null) {
                PushLog.logDebugTagged(TAG, "startMqttPushServiceTask");
                TimerTask mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                boolean needTryStartService = isNeedTryStartService();
                                PushLog.logDebugTagged(TAG,"startMqttPushServiceTask run : " + needTryStartService + " index = " + mCurrentIndex );
                                if(needTryStartService && mCurrentIndex < 3 ){
                                    mCurrentIndex++;
                                    // Unbinding first, without reports, clears any half-made
                                    // connection; the 2 s sleep separates that stop from the new
                                    // bind.
                                    stopMqttPushService(false);
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        binderService(GlobalManager.getContext());
                                    } catch (Exception e){}
                                }else {
                                    // 默认只启动三次
                                    stopTryConnectTask();
                                }
                            }
                        };
                        thread.start();
                    }
                };
                mStartServiceTimer = new Timer();
                mStartServiceTimer.schedule(mTimerTask, 5 * 1000, 3 * 1000);
            }
        }
    }


    /**
     * Does nothing when no timer exists; after cancel the field is nulled so
     * startMqttPushServiceTask can make a new timer.
     */
    private void stopTryConnectTask() {
        synchronized (mStartTimeLock) {
            if (mStartServiceTimer != null) {

                try {
                    PushLog.logDebugTagged(TAG, "stopTryConnectTask");
                    mStartServiceTimer.cancel();
                }catch(Exception e)
                {

                }
                mStartServiceTimer = null;
            }
        }

    }


    /**
     * setChanged must come before notifyObservers, or Observable skips the notification; both are
     * protected, so a subclass is needed to call them.
     */
    private class PushObservable extends Observable {
        public void notifyPush(Object data) {
            setChanged();
            notifyObservers(data);
        }
    }


}
