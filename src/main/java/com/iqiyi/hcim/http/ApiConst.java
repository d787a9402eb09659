/*
 * Holds host names and full URLs for the IM services, grouped by service with production, QA and
 * development variants. EnvironmentHelper chooses among the API, history, open API, open auth and
 * open history hosts by environment, and DomainHelper builds its lookup URL from HOST_API_2.
 * Public constants are usable outside the package; the others are package-private.
 */
package com.iqiyi.hcim.http;

public class ApiConst {
    public static final String HOST_RL_QA = "203.0.113.5";
    public static final String HOST_RL_PROD = "rl.im.example";
    public static final String HOST_IM_QA = "203.0.113.2";
    public static final String HOST_IM_PROD = "connector.im.example";
    public static final String HOST_IM_DEV_1 = "10.153.126.184";
    public static final String HOST_IM_DEV_2 = "10.15.211.163";

    static final String HOST_ROSTER = "roster.im.example";

    static final String HOST_API_QA = "203.0.113.2";
    static final String HOST_API_PROD = "api.im.example";
    static final String HOST_API_DEV = "10.153.126.209";
    public static final String HOST_API_2 = "api2.im.example";

    static final String HOST_HISTORY_QA = "203.0.113.3";
    static final String HOST_HISTORY_PROD = "hist.im.example";
    static final String HOST_HISTORY_DEV = "203.0.113.4";
    static final String HOST_OPEN_AUTH_API_QA = "10.153.136.175";
    static final String HOST_OPEN_AUTH_API_PROD = "open-at.im.example";
    static final String HOST_OPEN_AUTH_API_DEV = "10.153.136.175";

    static final String HOST_OPEN_API_QA = "203.0.113.2";
    static final String HOST_OPEN_API_PROD = "open-ext.im.example";
    /**
     * The only host entry that carries an explicit port, 8080.
     */
    static final String HOST_OPEN_API_DEV = "10.153.126.210:8080";
    static final String HOST_OPEN_HISTORY_QA = "10.153.137.97";
    static final String HOST_OPEN_HISTORY_PROD = "open-hist.im.example";
    static final String HOST_OPEN_HISTORY_DEV = "10.153.137.97";

    /**
     * Unlike the host-only entries above, these are complete URLs with scheme and path.
     */
    static final String GET_VERIFIED_HOST = "http://203.0.113.1/apis/public/hosts";
    static final String GET_STANDARD_TIME = "http://time.im.example/t";

    static final String POST_SEND_IM_PINGBACK = "https://pingback.im.example/v5/ypt/im";
    static final String POST_IM_LOG = "http://10.221.75.64/apis/public/log/upload";

}
