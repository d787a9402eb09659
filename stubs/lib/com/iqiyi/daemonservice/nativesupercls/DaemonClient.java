// Stand-in: the keep-alive daemon library's client, whose native code forks a watcher process.
// Plain: it keeps the configuration and the context it is attached to, and starts nothing.
package com.iqiyi.daemonservice.nativesupercls;

import android.content.Context;

public class DaemonClient {

    private final DaemonNameCfgs configurations;
    private Context attachedContext;

    public DaemonClient(DaemonNameCfgs configurations) {
        this.configurations = configurations;
    }

    public void onAttachBaseContext(Context base) {
        this.attachedContext = base;
    }
}
