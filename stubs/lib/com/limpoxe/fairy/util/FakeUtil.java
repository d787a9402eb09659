// Stand-in: the plug-in framework's FakeUtil, which shows the plug-in's context to the system as
// the host app's. Here plug-in and host share one app, so the context is the host's already.
package com.limpoxe.fairy.util;

import android.content.Context;

public class FakeUtil {

    public static Context fakeContext(Context pluginContext) {
        return pluginContext;
    }
}
