// Stand-in: the keep-alive daemon library's service (a native library that restarts a process
// when it dies). Plain: it runs and does nothing; only its class name is used here.
package com.iqiyi.daemonservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
