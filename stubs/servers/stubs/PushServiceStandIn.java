// Stand-in: the MQTT push service that another app of the same maker hosts
// ("com.iqiyi.pushservice.PushService", reached through IPushService). Plain: it records the
// requests it gets (1003 start, 1004 stop, ...) and the callbacks registered with it, and hands
// the messages it is given to every registered callback, as the service does with what its MQTT
// connection receives.
package stubs;

import android.os.Bundle;
import android.os.RemoteException;

import com.iqiyi.pushservice.IPushService;
import com.iqiyi.pushservice.IPushServiceCallback;
import com.iqiyi.pushservice.PushConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServiceStandIn extends IPushService.Stub {

    /** The msgtype of every request, in order. */
    public final List<Integer> requests = new CopyOnWriteArrayList<>();
    public final List<IPushServiceCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void request(Bundle bundle) {
        requests.add(bundle.getInt(PushConstants.EXTRA_MSG_TYPE));
    }

    @Override
    public void registerCallback(String packageName, IPushServiceCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void unregisterCallback(String packageName, IPushServiceCallback callback) {
        callbacks.remove(callback);
    }

    /** A message for the app appId, as the MQTT connection would deliver it. */
    public void deliver(int appId, String message) throws RemoteException {
        Bundle bundle = new Bundle();
        bundle.putInt("appid", appId);
        bundle.putString("message", message);
        for (IPushServiceCallback callback : callbacks) {
            callback.response(bundle);
        }
    }
}
