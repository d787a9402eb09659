/*
 * Queues outgoing messages and sends them one at a time, head first, through a state machine that
 * runs on a single-thread executor. sendMessage, or sendMessages when restoring, checks each
 * message and fills in its defaults, appends it to the static QUEUE, and schedules
 * handleMessageQueue. The loop steps States until DONE and saves each step in StateHolder. Each
 * message goes over the keep-alive connection when the connection state is valid and falls back to
 * HTTP otherwise. The final result is reported through the OnSendListener set by build, which must
 * be set before initMessageQueue can restore pending messages.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.constants.Actions;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ReceiptMessage;
import com.iqiyi.hcim.entity.RevokeCommand;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.listener.BaseCallback;
import com.iqiyi.hcim.manager.IMPingBackManager;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.BroadcastUtils;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.SendException;
import com.iqiyi.hcim.utils.StandardTimeUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public enum HCSender {

    INSTANCE;

    /**
     * Callback set through build: onMessageSent receives each status change, and
     * getSortedSendingMessages supplies the messages that initMessageQueue puts back in the queue.
     */
    public interface OnSendListener {

        boolean isMessageSent(String messageId);

        void onMessageSent(BaseMessage message);

        List<BaseMessage> getSortedSendingMessages();

    }

    /**
     * Pairs each encryption option with a numeric wire value, for example AES256 maps to 1.
     */
    @Deprecated
    public enum EncryptType {

        NO_ENCRYPT(0),
        AES256(1),
        @Deprecated
        AES128(2),
        QIM_ENCRYPT(3);

        private int value;

        EncryptType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Each step works on the head of QUEUE and returns the next state. The four SENT_* states end
     * the current head; the AWAIT_* and CHECK_NEXT states decide whether the loop keeps going.
     */
    public enum States implements Step {

        START {
            @Override
            public Step next() {
                return advance();
            }

            // The flag is cleared at the start of every round, so that AWAIT_LONG only reacts to
            // handleMessageQueue calls made after this point.
            public States advance() {
                INSTANCE.hasNewMessage = false;
                return CHECK_ACK_CACHE;
            }
        },
        CHECK_ACK_CACHE {
            @Override
            public Step next() {
                return advance();
            }

            // If the head's id matches the ack id stored by updateCacheAckId, the message counts
            // as already delivered and no send is attempted.
            public States advance() {
                BaseMessage msg = QUEUE.peek();
                String cacheAck = INSTANCE.getCacheAckId();

                if (msg != null) {
                    L.d("Sender checkAckCache, equals: " + TextUtils.equals(cacheAck, msg.getMessageId())
                            + " cacheAck: " + cacheAck + " msgAck: " + msg.getMessageId());
                }

                if (msg == null || TextUtils.equals(msg.getMessageId(), cacheAck)) {
                    return SENT_SUCCESSFUL;
                }

                // Marks the head as in flight, so that sendMessages will not queue the same id
                // again while it is being sent.
                MSG_ID_SET.add(msg.getMessageId());

                if (ConnState.INSTANCE.isValidState()) {
                    return SEND_BY_KEEP_ALIVE;
                } else if (ConnState.INSTANCE.isInvalidState()) {
                    return SEND_BY_HTTP.setFrom(this);
                } else {
                    // connection state neither valid nor invalid: wait with the queue timeout checked
                    return CHECK_ERROR_CODE_TIMEOUT;
                }
            }
        },
        SEND_BY_KEEP_ALIVE {
            // Holds the end time of the previous attempt in this constant, shared by all runs; it
            // is only used to log the gap between attempts and starts at 0.
            long lastElapsed;

            @Override
            public Step next() {
                return advance();
            }

            public States advance() {
                BaseMessage msg = QUEUE.peek();
                L.d("Sender sendByKeepAlive, after peek: " + msg.getBody());

                long start = SystemClock.elapsedRealtime();
                try {
                    Connector.INSTANCE.sendBaseMessage(msg);
                    L.d("Sender sendByKeepAlive, after send.");
                    long dur = SystemClock.elapsedRealtime() - start;
                    INSTANCE.pingback(IMPingBackManager.MESSAGE_SENT_KEEP_ALIVE, msg, dur, null);
                    L.d("Sender sendByKeepAlive, after pingback.");
                    return SENT_SUCCESSFUL;
                } catch (Exception e) {
                    L.e("Sender sendByKeepAlive", e);
                    // Recording this state as the origin lets SEND_BY_HTTP report the HTTP success
                    // as a keep-alive failure (PERSISTENT_TIMEOUT) rather than an invalid
                    // connection.
                    return SEND_BY_HTTP.setFrom(this);
                } finally {
                    long end = SystemClock.elapsedRealtime();
                    L.d("Sender sendByKeepAlive, dur: " + (end - start)
                            + " gap: " + (end - lastElapsed));
                    lastElapsed = end;
                }
            }
        },
        SEND_BY_HTTP {
            @Override
            public Step next() {
                return advance();
            }

            public States advance() {
                L.d("Sender sendByHttp, start from: " + fromState);
                // Starts a ping in the background while HTTP is used, so the keep-alive connection
                // can be checked again.
                HCPing.INSTANCE.sendOnChildThread();

                BaseMessage msg = QUEUE.peek();
                // Notices and commands are never sent over HTTP, so when the keep-alive path is
                // not available they end as SENT_FAILED straight away.
                if (msg == null || msg instanceof BaseNotice || msg instanceof BaseCommand) {
                    return SENT_FAILED;
                }
                L.d("Sender sendByHttp, after peek: " + msg.getBody());

                SendCode sendCode = INSTANCE.httpSend(msg);
                L.d("Sender sendByHttp, after send: " + msg.getBody());

                if (sendCode.isHttpSuccessful()) {
                    // The reported cause depends on how this state was reached: from
                    // CHECK_ACK_CACHE it means the connection was invalid, and otherwise the
                    // keep-alive send threw.
                    SendCode codeVal = CHECK_ACK_CACHE.equals(fromState) ? SendCode.INVALID_STATE : SendCode.PERSISTENT_TIMEOUT;
                    INSTANCE.pingback(IMPingBackManager.MESSAGE_SENT_HTTP, msg, sendCode.getElapsed(), codeVal);
                    return SENT_HTTP_SUCCESSFUL;
                } else if (sendCode.isBadParams() || sendCode.isOtherException()) {
                    INSTANCE.pingback(IMPingBackManager.MESSAGE_SEND_EXCEPTION_OTHER, msg, sendCode.getElapsed(), sendCode);
                    return CHECK_ERROR_CODE_TIMEOUT;
                } else if (sendCode.isBadResponseCode()) {
                    INSTANCE.pingback(IMPingBackManager.MESSAGE_SEND_EXCEPTION, msg, sendCode.getElapsed(), sendCode);
                    return SENT_EXCEPTION;
                } else {
                    // Any other code, such as a network error, waits 300 ms and then retries
                    // through CHECK_NETWORK_TIMEOUT without the 3-second wait.
                    HCTools.sleep(300, TimeUnit.MILLISECONDS);
                    return CHECK_NETWORK_TIMEOUT;
                }
            }

        },
        CHECK_NETWORK_TIMEOUT {
            @Override
            public Step next() {
                return advance();
            }

            // An empty queue also counts as timed out here, which leads to SENT_FAILED; that state
            // finds nothing to poll and moves on.
            public States advance() {
                // check QueueTimeout including message checker
                // the first message maybe timeout already
                return isQueueTimeout(QUEUE.peek()) ? SENT_FAILED : CHECK_ACK_CACHE;
            }
        },
        CHECK_ERROR_CODE_TIMEOUT {
            @Override
            public Step next() {
                return advance();
            }

            // Bad parameters or other errors are retried after a 3-second wait until the head ages
            // out, and then it is marked failed.
            public States advance() {
                // check QueueTimeout including message checker
                // the first message maybe timeout already
                return isQueueTimeout(QUEUE.peek()) ? SENT_EXCEPTION : AWAIT_SHORT;
            }
        },
        SENT_FAILED {
            @Override
            public Step next() {
                return advance();
            }

            public States advance() {
                // Each terminal state clears the cached ack, removes the head and its in-flight
                // id, and reports its status: timed out, failed, sent or sent over HTTP.
                INSTANCE.clearCacheAckId();
                BaseMessage msg = QUEUE.poll();
                if (msg != null) {
                    MSG_ID_SET.remove(msg.getMessageId());
                    msg.setSendStatus(BaseMessage.STATUS_TIMEOUT);
                    INSTANCE.uiCallback(msg);
                    // A non-zero standard time from the server counts as the network being
                    // reachable, which picks MSG_FAILS, otherwise MSG_FAILS_NO_NETWORK.
                    int pingbackId = pingNetwork() ? IMPingBackManager.MSG_FAILS : IMPingBackManager.MSG_FAILS_NO_NETWORK;
                    INSTANCE.pingback(pingbackId, msg, 0, null);
                }
                // After a failure the loop backs off for up to 30 seconds before it tries the next
                // head.
                return AWAIT_LONG;
            }

        },
        SENT_EXCEPTION {
            @Override
            public Step next() {
                return advance();
            }

            public States advance() {
                INSTANCE.clearCacheAckId();
                BaseMessage msg = QUEUE.poll();
                if (msg != null) {
                    MSG_ID_SET.remove(msg.getMessageId());
                    msg.setSendStatus(BaseMessage.STATUS_FAILED);
                    INSTANCE.uiCallback(msg);
                }
                return AWAIT_LONG;
            }

        },
        SENT_SUCCESSFUL {
            @Override
            public Step next() {
                return advance();
            }

            public States advance() {
                INSTANCE.clearCacheAckId();
                BaseMessage msg = QUEUE.poll();
                if (msg != null) {
                    MSG_ID_SET.remove(msg.getMessageId());
                    msg.setSendStatus(BaseMessage.STATUS_SENT);
                    INSTANCE.uiCallback(msg);
                }
                // After a success the next head is tried at once, with no wait.
                return CHECK_NEXT;
            }

        },
        SENT_HTTP_SUCCESSFUL {
            @Override
            public Step next() {
                return advance();
            }

            public States advance() {
                INSTANCE.clearCacheAckId();
                BaseMessage msg = QUEUE.poll();
                if (msg != null) {
                    MSG_ID_SET.remove(msg.getMessageId());
                    msg.setSendStatus(BaseMessage.STATUS_HTTP_SENT);
                    INSTANCE.uiCallback(msg);
                }
                return CHECK_NEXT;
            }

        },
        AWAIT_LONG {
            @Override
            public Step next() {
                return advance();
            }

            public States advance() {
                if (QUEUE.isEmpty()) {
                    return DONE;
                } else {
                    // Sleeps in ten 3-second slices, 30 seconds at most, and stops early once
                    // hasNewMessage is set. Tasks scheduled on the executor wait behind this loop,
                    // so only a handleMessageQueue call made on another thread can set the flag
                    // during the wait.
                    for (int i = 0; i < 10; i++) {
                        if (INSTANCE.hasNewMessage) {
                            break;
                        }
                        HCTools.sleep(3, TimeUnit.SECONDS);
                    }
                    return START;
                }
            }

        },
        AWAIT_SHORT {
            @Override
            public Step next() {
                return advance();
            }

            public States advance() {
                if (QUEUE.isEmpty()) {
                    return DONE;
                } else {
                    HCTools.sleep(3, TimeUnit.SECONDS);
                    return START;
                }
            }

        },
        CHECK_NEXT {
            @Override
            public Step next() {
                return advance();
            }

            public States advance() {
                if (QUEUE.isEmpty()) {
                    return DONE;
                } else {
                    return START;
                }
            }

        },
        DONE {
            @Override
            public Step next() {
                return advance();
            }

            public States advance() {
                return DONE;
            }

        };

        /**
         * Mutable field on the enum constant, written by setFrom just before the state is
         * returned; only SEND_BY_HTTP reads it.
         */
        States fromState;

        public States setFrom(States state) {
            fromState = state;
            return this;
        }

    }

    interface Step {
        Step next();
    }

    /**
     * Keeps the last state across runs of handleMessageQueue, so a new run resumes from it.
     */
    static class StateHolder {

        private static States state = States.START;

        public static States getState() {
            return state;
        }

        public static void setState(States state) {
            StateHolder.state = state;
        }

    }

    /**
     * Default age limit for a queued message, 600000 ms. isQueueTimeout also compares against this
     * value directly.
     */
    private static final long QUEUE_TIMEOUT = TimeUnit.MINUTES.toMillis(10);
    private static final ConcurrentLinkedQueue<BaseMessage> QUEUE = new ConcurrentLinkedQueue<>();
    /**
     * Ids of heads that reached CHECK_ACK_CACHE and have not yet reached a SENT_* state.
     */
    private static final Set<String> MSG_ID_SET = new CopyOnWriteArraySet<>();

    private final AtomicBoolean isEngineRunning = new AtomicBoolean(false);
    /**
     * Volatile because handleMessageQueue can set it from a thread other than the one running the
     * loop.
     */
    private volatile boolean hasNewMessage;
    private OnSendListener listener;
    /**
     * A single thread, so tasks from sendMessage run one after another, and any task submitted
     * while the loop is running waits until that run ends.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The ack id of the last message confirmed by the server; every SENT_* state clears it.
     */
    private String cacheAckId;

    private void clearCacheAckId() {
        L.d("Sender clearCacheAckId.");
        cacheAckId = null;
    }

    private String getCacheAckId() {
        L.d("Sender getCacheAckId: " + cacheAckId);
        return cacheAckId;
    }

    public static HCSender getInstance() {
        return INSTANCE;
    }

    /**
     * A configured value of 0 means not set and selects the 10-minute default.
     */
    private static long getQueueTimeout() {
        long value = HCSDK.getInstance().getConfig().getSenderQueueTimeout();
        return value == 0 ? QUEUE_TIMEOUT : value;
    }

    /**
     * Always returns a SendCode with the elapsed time in ms. A SendException supplies its own
     * code, and any other Throwable becomes UNKNOWN carrying the exception text.
     */
    private SendCode httpSend(BaseMessage msg) {
        long start = SystemClock.elapsedRealtime();
        SendCode sendCode;
        try {
            sendCode = HCHttpActions.sendMessage(msg);
        } catch (SendException e) {
            sendCode = e.getCode();
        } catch (Throwable e) {
            L.e("Sender sendByHttp", e);
            sendCode = SendCode.UNKNOWN.setMessage(e.toString());
        }

        long end = SystemClock.elapsedRealtime();

        return sendCode.setElapsed(end - start);
    }

    /**
     * Measures age with elapsedRealtime against the queueDate set in processMessage. The listener
     * is told about a timeout once, at the configured limit, while the return value uses the fixed
     * 10 minutes. Example: with a limit of 120000 ms, a 3-minute-old head is marked timed out, but
     * the method still returns false until it is 10 minutes old. A null head returns true.
     */
    private static boolean isQueueTimeout(BaseMessage msg) {
        if (msg != null) {
            if (msg.getSendStatus() != BaseMessage.STATUS_TIMEOUT
                    && SystemClock.elapsedRealtime() - msg.getQueueDate() > getQueueTimeout()) {
                msg.setSendStatus(BaseMessage.STATUS_TIMEOUT);
                INSTANCE.uiCallback(msg);
            }
            return SystemClock.elapsedRealtime() - msg.getQueueDate() > QUEUE_TIMEOUT;
        }
        return true;
    }

    private String messageInfo(BaseMessage msg) {
        return msg == null ? "null" :
                String.format("%s %s", msg.getClass().getSimpleName(), msg.getMessageId());
    }

    /**
     * Makes a blocking HTTP request for the server time on the calling thread; a result of 0 is
     * read as no network.
     */
    public static boolean pingNetwork() {
        long seconds = HCHttpActions.getStandardTime();
        return seconds != 0;
    }

    private void pingback(int pingbackCode, BaseMessage msg, long dur, SendCode sendCode) {
        try {
            String errno = null;
            String errmsg = null;
            if (sendCode != null) {
                // The detail code is preferred and -1 means it is absent. Example: code 500 with
                // detail -1 gives errno "500", while detail 40001 gives "40001".
                errno = String.valueOf(sendCode.getDetailCode() == -1 ? sendCode.getCode() : sendCode.getDetailCode());
                errmsg = sendCode.getMessage();
            }

            IMPingBackManager.getInstance().addMessagePingBack(pingbackCode, msg.getMessageId(), msg.isFromGroup(), dur, errno, errmsg);
        } catch (Throwable e) {
            L.e("Sender pingback", e);
        }
    }

    /**
     * Throws NullPointerException to the caller, before the message is queued, when there is no
     * SDK context or the message is null, has no conversation id, or has a typed non-receipt
     * message with an empty body. Otherwise it fills a missing id, date (when 0) and sender.
     */
    private BaseMessage processMessage(BaseMessage msg) {
        Context context = HCSDK.INSTANCE.getSDKContext();

        if (context == null) {
            throw new NullPointerException("context 不能为空，请先初始化 SDK");
        }

        if (msg == null) {
            throw new NullPointerException("消息不能为空");
        }

        if (msg.getType() != null
                && TextUtils.isEmpty(msg.getBody())
                && msg.getType() != BaseMessage.Type.RECEIPT) {
            throw new NullPointerException("消息体不能为空");
        }

        if (TextUtils.isEmpty(msg.getTo()) && TextUtils.isEmpty(msg.getGroupId())) {
            throw new NullPointerException("会话ID不能为空");
        }

        if (TextUtils.isEmpty(msg.getMessageId())) {
            msg.setMessageId(HCTools.genMsgId(context, msg.getTo(), msg.toString()));
        }

        if (msg.getDate() == 0) {
            msg.setDate(StandardTimeUtils.getStandardTime());
        }

        if (TextUtils.isEmpty(msg.getFrom())) {
            msg.setFrom(HCPrefUtils.getUid(context));
        }

        QuillHelper.write("Sender new msg -> " + messageInfo(msg));

        // Queue age is measured from here with the monotonic clock, so changes to the wall clock
        // do not affect the timeout.
        msg.setQueueDate(SystemClock.elapsedRealtime());
        return msg;
    }

    /**
     * Used to restore pending messages. A message that fails validation throws out of the loop, so
     * the run below is not scheduled for any of them.
     */
    private void sendMessages(List<BaseMessage> messages) {
        for (BaseMessage msg : messages) {
            processMessage(msg);
            // Only the id of the head now being sent is in the set, so other duplicates already
            // waiting in the queue are still added.
            if (!MSG_ID_SET.contains(msg.getMessageId())) {
                QUEUE.offer(msg);
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handleMessageQueue();
            }
        });
    }

    /**
     * The listener sees HTTP_SENT as SENT, and the message's own status is changed to SENT.
     * Without a listener nothing is reported and the status is left as it was.
     */
    private void uiCallback(BaseMessage message) {
        if (listener != null) {
            if (message.getSendStatus() == BaseMessage.STATUS_HTTP_SENT) {
                message.setSendStatus(BaseMessage.STATUS_SENT);
            }
            listener.onMessageSent(message);
        }
    }

    /**
     * Stores the listener on the singleton; it has to be set before initMessageQueue for anything
     * to be restored.
     */
    public void build(OnSendListener listener) {
        INSTANCE.listener = listener;
    }

    /**
     * Can be called from any thread, but only one call runs the loop at a time. Other calls only
     * set hasNewMessage and return at once.
     */
    public void handleMessageQueue() {
        QuillHelper.write("Sender handleQueue, isRunning: " + isEngineRunning);

        hasNewMessage = true;

        if (isEngineRunning.compareAndSet(false, true)) {

            States state = StateHolder.getState();
            // DONE is the only state a completed run leaves behind, so it is reset here to START;
            // any other saved state is resumed as it is.
            if (States.DONE.equals(state)) {
                state = States.START;
            }

            while (!States.DONE.equals(state)) {
                BaseMessage msg = QUEUE.peek();
                QuillHelper.write(String.format("Sender handleQueue(%s), [%s] -> %s",
                        QUEUE.size(), state, messageInfo(msg)));

                // An empty queue ends the run with no state step, because every step expects a
                // head.
                if (!QUEUE.isEmpty()) {
                    state = (States) state.next();
                } else {
                    state = States.DONE;
                }

                StateHolder.setState(state);
            }

            isEngineRunning.set(false);
        }
    }

    public void initMessageQueue() {
        // A new thread is used on each call, ended once its task is done. Without a listener,
        // nothing is restored or run.
        ExecutorService restorer = Executors.newSingleThreadExecutor();
        restorer.execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    List<BaseMessage> sendingMsgs = listener.getSortedSendingMessages();
                    if (sendingMsgs != null && !sendingMsgs.isEmpty()) {
                        QuillHelper.write("Sender initMessageQueue, size: " + sendingMsgs.size());
                        sendMessages(sendingMsgs);
                    } else {
                        QuillHelper.write("Sender initMessageQueue, sendingMessages is null or empty.");
                        handleMessageQueue();
                    }
                }
            }
        });
        restorer.shutdown();
    }

    /**
     * Broadcasts the id and the new status under the keys "id" and "status". A missing SDK context
     * or a failed send is only printed.
     */
    public void modifySendStatus(String messageId, int sendStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("id", messageId);
        bundle.putInt("status", sendStatus);

        try {
            BroadcastUtils.send(CodeUtils.checkNotNull(HCSDK.INSTANCE.getSDKContext()), bundle, Actions.MSG_MODIFY_SEND_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void revokeMessage(RevokeCommand command, BaseCallback<String> callback) {
        HCCommander.INSTANCE.revokeMessage(command, callback);
    }

    /**
     * Validation runs on the caller's thread and can throw. Sending happens later on the executor
     * thread.
     */
    public void sendMessage(BaseMessage msg) {
        HCLogin.INSTANCE.resetRepeatCount();
        QUEUE.offer(processMessage(msg));

        executor.execute(new Runnable() {
            @Override
            public void run() {
                handleMessageQueue();
            }
        });
    }

    public void sendNotice(BaseNotice msg) {
        sendMessage(msg);
    }

    public void sendReceipt(ReceiptMessage msg) {
        sendMessage(msg);
    }

    /**
     * Called when the server acknowledges a message; CHECK_ACK_CACHE compares this id with the
     * head's id to skip sending the head again.
     */
    protected void updateCacheAckId(String messageId) {
        L.d("Sender updateCacheAckId.");
        cacheAckId = messageId;
    }

}
