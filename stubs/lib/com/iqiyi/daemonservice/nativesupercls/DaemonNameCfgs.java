// Stand-in: the keep-alive daemon library's configuration: the process, service and receiver that
// the daemon watches, and the daemon's own.
package com.iqiyi.daemonservice.nativesupercls;

public class DaemonNameCfgs {

    public final DaemonNameCfg persistent;
    public final DaemonNameCfg daemon;

    public DaemonNameCfgs(DaemonNameCfg persistent, DaemonNameCfg daemon) {
        this.persistent = persistent;
        this.daemon = daemon;
    }

    public static class DaemonNameCfg {
        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public DaemonNameCfg(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }
}
