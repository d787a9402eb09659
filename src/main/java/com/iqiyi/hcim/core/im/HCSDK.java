/*
 * Holds the SDK-wide context, configuration and a cached thread pool, and starts the IM stack.
 * init sets the config and context on the caller's thread, then, on the pool, saves the config to
 * preferences, initializes host addresses and the subsystems in initAll, and starts IMService.
 * fillStoreConfig restores a saved config instead, and initConnector does a lighter setup only
 * when no config is saved. hasInit and fillStoreConfig both treat a non-empty host as the sign of
 * a usable config.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.hcim.BuildConfig;
import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.entity.UserEntity;
import com.iqiyi.hcim.http.EnvironmentHelper;
import com.iqiyi.hcim.manager.HostAddressManager;
import com.iqiyi.hcim.manager.PingbackStore;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.manager.SDKFiles;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public enum HCSDK {

    INSTANCE;

    private Context context;
    /**
     * Replaced as a whole by init, fillStoreConfig or initConnector, never edited in place here.
     */
    private HCConfig config = new HCConfig();
    /**
     * Shared through getExecutor; init and initConnector also run their setup on it.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    HCSDK() {
    }

    public static HCSDK getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化SDK
     */
    public static void init(final Context context, HCConfig config) {
        EnvironmentHelper.init(context);
        String appSuffix = HCTools.getApplicationSuffix(context);
        L.toggle(config.isDebuggerEnable(), appSuffix);
        L.d("HCSDK init, versionName: " + BuildConfig.SDK_VERSION + " buildDate: " + BuildConfig.BUILD_DATE);
        // Assigned before the background task starts, so getSDKContext and getConfig return the
        // new values as soon as init returns, even while setup is still running.
        INSTANCE.config = config;
        INSTANCE.context = context;

        INSTANCE.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    L.d("HCSDK init, config: " + INSTANCE.config.toString());
                    // Stored as the config's toString form; fillStoreConfig later parses that same
                    // string with JSONObject.
                    HCPrefUtils.setConfig(context, INSTANCE.config.toString());

                    HostAddressManager.INSTANCE.init(context, INSTANCE.config.getHost());

                    INSTANCE.initAll(context, INSTANCE.config);
                    INSTANCE.startImService(context);
                } catch (Throwable throwable) {
                    L.e("HCSDK init", throwable);
                }
            }
        });
    }

    private void initAll(Context context, HCConfig config) {
        QuillHelper.init(context);
        ConnState.initConnState(context);

        // The saved uid is copied into static UserEntity fields, both as a string and parsed to a
        // long.
        UserEntity.uid = HCPrefUtils.getUid(context);
        UserEntity.userID = NumUtils.parseLong(UserEntity.uid);

        SDKFiles.init(context, config.getDirectory());

        HCLogin.init(config.getResource());

        PingbackStore.INSTANCE.init(context);

        // Connector is set up last, from the host, port, service name and debug flag of the same
        // config.
        Connector.INSTANCE.init(context,
                config.getHost(),
                config.getPort(),
                config.getServiceName(),
                config.isDebuggerEnable());
    }

    /**
     * 启动 IMService
     *
     * @param context
     */
    private void startImService(Context context) {
        try {
            // A failure to start the service is printed and not rethrown.
            context.startService(new Intent(context, IMService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从储存中获取SDK配制属性，host 非空时返回 true
     */
    public boolean fillStoreConfig(Context context) {
        // Any failure, such as no saved config or invalid JSON, ends in false; the application
        // context is kept rather than the one passed in.
        try {
            String json = HCPrefUtils.getConfig(context);
            JSONObject jsonConfig = new JSONObject(json);
            config = HCConfig.fill(jsonConfig);
            this.context = context.getApplicationContext();

            return !TextUtils.isEmpty(config.getHost());
        } catch (Exception e) {
            L.e("HCSDK fillStoreConfig, error: " + e.getMessage());
        }

        return false;
    }

    public HCConfig getConfig() {
        return config;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Context getSDKContext() {
        return context;
    }

    public boolean hasInit() {
        return !TextUtils.isEmpty(config.getHost());
    }

    /**
     * 初始化连接器并启动 IMService，已存有配置时不再覆盖
     *
     * @param appContext
     * @param newConfig
     */
    public void initConnector(final Context appContext, final HCConfig newConfig) {
        String appSuffix = HCTools.getApplicationSuffix(appContext);
        L.toggle(newConfig.isDebuggerEnable(), appSuffix);
        L.d("HCSDK initConnector, versionName: " + BuildConfig.SDK_VERSION + " buildDate: " + BuildConfig.BUILD_DATE);

        context = appContext;
        INSTANCE.executor.execute(new Runnable() {
            @Override
            public void run() {
                // A saved config wins: newConfig is then ignored and config stays as it was, but
                // IMService is started either way. Unlike initAll, this path sets up only
                // ConnState, PingbackStore and Connector.
                if (TextUtils.isEmpty(HCPrefUtils.getConfig(appContext))) {
                    INSTANCE.config = newConfig;
                    HCPrefUtils.setConfig(appContext, INSTANCE.config.toString());

                    ConnState.initConnState(appContext);
                    PingbackStore.INSTANCE.init(appContext);

                    Connector.INSTANCE.init(appContext,
                            INSTANCE.config.getHost(),
                            INSTANCE.config.getPort(),
                            INSTANCE.config.getServiceName(),
                            INSTANCE.config.isDebuggerEnable());
                }

                INSTANCE.startImService(appContext);
            }
        });
    }
}
