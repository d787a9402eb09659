// Stand-in: the host app's start-up hook that IMService calls once it is set up. The real one
// belongs to the app that loads this plug-in; this one only records the services handed to it.
package com.iqiyi.startup.service;

import android.app.Service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceInitializer {

    private static final List<Service> INITIALIZED = new CopyOnWriteArrayList<>();

    public static void init(Service service) {
        INITIALIZED.add(service);
    }
}
