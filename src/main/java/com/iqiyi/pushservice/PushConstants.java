/*
 * Holds the shared strings and numbers of the push client: the server URLs, the action names built
 * on the service name, the Bundle keys, the request type codes sent to the service, the reconnect
 * interval, the MQTT QoS levels and the error codes passed to the reporter.
 */
package com.iqiyi.pushservice;

public class PushConstants {
    private static final String PUSH_SERVICE_HOST = "cloudpush.example";
    /**
     * SERVER_URL ends in a slash, so endpoint names such as get_brokers.action are appended
     * directly.
     */
    public static final String SERVER_URL = "http://"+ PUSH_SERVICE_HOST + "/apis/push/";
    public static final String SERVER_GET_BROKERS_URL = SERVER_URL +  "get_brokers.action";

    /**
     * MqttPushManager.pushMessage decodes raw topic bytes with this charset, which maps each byte
     * to exactly one char, so binary app type bytes pass through a String unchanged.
     */
    public static final String CHARACTER_CODE = "ISO-8859-1";
    public static final String SERVICE_CLASSNAME = "com.iqiyi.pushservice.PushService";

    public static final String SERVICE_NAME = "iQiyiPushService";

    // action
    public static final String ACTION_START = SERVICE_NAME + ".START";
    /**
     * Every action is SERVICE_NAME plus a suffix; this one is iQiyiPushService.STOP.
     */
    public static final String ACTION_STOP = SERVICE_NAME + ".STOP";
    public static final String ACTION_FORCE_STOP = SERVICE_NAME + ".FORCESTOP";
    public static final String ACTION_PING = SERVICE_NAME + ".PING";
    public static final String ACTION_SCHEDULE_CONNECT = SERVICE_NAME + ".SCHEDULE_CONNECT";
    public static final String ACTION_SCHEDULE_DISCONNECT = SERVICE_NAME + ".SCHEDULE_DISCONNECT";
    public static final String ACTION_PONG = SERVICE_NAME + ".PONG";
    public static final String ACTION_PINGTIMER = SERVICE_NAME + ".PINGTIMER";
    public static final String ACTION_CONNECTIONLOST = SERVICE_NAME + ".CONNECTIONLOST";
    public static final String ACTION_SET_KEEPALIVE = SERVICE_NAME + ".SETKEEPALIVE";

    /**
     * Keys of the Bundles passed to IPushService.request; EXTRA_MSG_TYPE carries one of the type
     * codes below.
     */
    public static final String EXTRA_MSG_TYPE = "msgtype";
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_INFO = "info";
    public static final String EXTRA_BUNDLE_DATA = "bundleData"; // bundle 数据
    public static final String EXTRA_DEBUG_MODE = "debug_mode";
    public static final String EXTRA_KEEP_ALIVE_TIMES = "keepAliveTimes";


    /**
     * 消息类型 从1000开始大于1000表示用户操作
     */
    public static final int MESSAGE_TYPE_PUSH = 1000;
    public static final int SERVICE_START = 1003;
    public static final int SERVICE_STOP = 1004;
    public static final int SET_DEBUG_ON_OF = 1007;

    /**
     * 重连的间隔时间
     */
    public static final long TRY_CONNECT_INTERVAL = 1000 * 60 * 5;
    /**
     * Matches TRY_CONNECT_INTERVAL, which is 1000 * 60 * 5 = 300000 ms; the two must be changed
     * together.
     */
    public static final long TRY_CONNECT_INTERVAL_MINUTE = 5;

    /**
     * MQTT delivery levels: 0 at most once, 1 at least once, 2 exactly once.
     */
    public static final int MQTT_QOS_0 = 0;

    public static final int MQTT_QOS_1 = 1;

    public static final int MQTT_QOS_2 = 2;

    // 错误码定义
    public static final int ERROR_SUCCESS = 0;
    /*调用者执行客户端服务时，服务端返回错误*/
    public static final int ERROR_NETWORK_ERROR = 10001;
    /*客户端服务期间出现exception*/
    public static final int ERROR_SERVICE_NOT_AVAILABLE = 10002;
    /**
     * MqttPushManager reports ERROR_UNKNOWN when the bound binder yields no service, and
     * ERROR_SERVICE_NOT_AVAILABLE for a RemoteException.
     */
    public static final int ERROR_UNKNOWN  = 20001;
    public static final int ERROR_UNSUPPORTED_ENCODING  = 20002;
    public static final int ERROR_MQTT_EXCEPTION = 20003;
    public static final int ERROR_SERVICE_NO_CONNECT = 20004;

    public static final int ERROR_SERVER_INTERNAL_ERROR = 30600;
}
