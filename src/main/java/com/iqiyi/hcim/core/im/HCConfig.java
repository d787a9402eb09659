/*
 * Holds the settings the IM SDK starts with: server host and port, business name, client identity,
 * queue timeout and behaviour flags. Instances are built either with chained setters, each
 * returning this, or from JSON through fill, and toString writes them back as JSON under the same
 * keys. Fields start at Java defaults except the two flags that default to true.
 */
package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.connector.Connector;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * func   : http sdk初始化配置信息
 */
public class HCConfig {

    /**
     * Ready-made business names; setBusiness accepts any string, not only these.
     */
    public static final String BIZ_HOTCHAT = "hotchat";
    public static final String BIZ_PAOPAO = "paopao";
    public static final String BIZ_TOUTIAO = "toutiao";

    private String business;

    private String directory;
    private String host;
    private int port;
    private String resource;
    private String serviceName;
    private boolean debuggerEnable;
    private String clientVersion;
    private String uniqueId;
    private String httpSenderId;
    private String qypid;
    /**
     * Always kept in milliseconds, whatever unit the caller used.
     */
    private long senderQueueTimeout;

    /**
     * Both stay true unless set, including when fill gets JSON without these keys.
     */
    private boolean alwaysKeepAlive = true;
    private boolean offlineMessagesAutoReceive = true;

    private Connector.SaslType authType;

    /**
     * Builds a config from JSON, copying only keys that are present and not JSON null; an absent
     * key leaves the field at its default, so {"host":"h"} gives port 0 and both flags true.
     * httpSenderId is never read here, and a null json throws an NPE.
     */
    public static HCConfig fill(JSONObject json) {
        HCConfig config = new HCConfig();
        if (!json.isNull("port")) {
            config.setPort(json.optInt("port"));
        }
        if (!json.isNull("senderQueueTimeout")) {
            // The JSON value is taken as milliseconds.
            config.setSenderQueueTimeout(json.optLong("senderQueueTimeout"), TimeUnit.MILLISECONDS);
        }
        if (!json.isNull("offlineMessagesAutoReceive")) {
            config.setOfflineMessagesAutoReceive(json.optBoolean("offlineMessagesAutoReceive"));
        }
        if (!json.isNull("host")) {
            config.setHost(json.optString("host"));
        }
        if (!json.isNull("resource")) {
            config.setResource(json.optString("resource"));
        }
        if (!json.isNull("qypid")) {
            config.setQypid(json.optString("qypid"));
        }
        if (!json.isNull("business")) {
            config.setBusiness(json.optString("business"));
        }
        if (!json.isNull("uniqueId")) {
            config.setUniqueId(json.optString("uniqueId"));
        }
        if (!json.isNull("serviceName")) {
            config.setServiceName(json.optString("serviceName"));
        }
        if (!json.isNull("alwaysKeepAlive")) {
            config.setAlwaysKeepAlive(json.optBoolean("alwaysKeepAlive"));
        }
        if (!json.isNull("debuggerEnable")) {
            config.setDebuggerEnable(json.optBoolean("debuggerEnable"));
        }
        if (!json.isNull("directory")) {
            config.setDirectory(json.optString("directory"));
        }
        if (!json.isNull("authType")) {
            // valueOf needs the exact enum constant name; any other text throws
            // IllegalArgumentException out of fill.
            config.setAuthType(Connector.SaslType.valueOf(json.optString("authType")));
        }
        if (!json.isNull("clientVersion")) {
            config.setClientVersion(json.optString("clientVersion"));
        }
        return config;
    }

    public String getBusiness() {
        return business;
    }

    public HCConfig setBusiness(String business) {
        this.business = business;
        return this;
    }

    public String getDirectory() {
        return directory;
    }

    public HCConfig setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public String getHost() {
        return host;
    }

    public HCConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public int getPort() {
        return port;
    }

    public HCConfig setPort(int port) {
        this.port = port;
        return this;
    }

    public String getResource() {
        return resource;
    }

    public HCConfig setResource(String resource) {
        this.resource = resource;
        return this;
    }

    public String getServiceName() {
        return serviceName;
    }

    public HCConfig setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public boolean isDebuggerEnable() {
        return debuggerEnable;
    }

    public HCConfig setDebuggerEnable(boolean debuggerEnable) {
        this.debuggerEnable = debuggerEnable;
        return this;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public HCConfig setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public HCConfig setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }

    public String getHttpSenderId() {
        return httpSenderId;
    }

    public HCConfig setHttpSenderId(String httpSenderId) {
        this.httpSenderId = httpSenderId;
        return this;
    }

    public long getSenderQueueTimeout() {
        return senderQueueTimeout;
    }

    /**
     * Converts at set time, so (2, SECONDS) stores 2000 and the getter returns 2000.
     */
    public HCConfig setSenderQueueTimeout(long time, TimeUnit unit) {
        this.senderQueueTimeout = unit.toMillis(time);
        return this;
    }

    public boolean isAlwaysKeepAlive() {
        return alwaysKeepAlive;
    }

    public HCConfig setAlwaysKeepAlive(boolean alwaysKeepAlive) {
        this.alwaysKeepAlive = alwaysKeepAlive;
        return this;
    }

    public Connector.SaslType getAuthType() {
        return authType;
    }

    public HCConfig setAuthType(Connector.SaslType authType) {
        this.authType = authType;
        return this;
    }

    public boolean isOfflineMessagesAutoReceive() {
        return offlineMessagesAutoReceive;
    }

    public HCConfig setOfflineMessagesAutoReceive(boolean offlineMessagesAutoReceive) {
        this.offlineMessagesAutoReceive = offlineMessagesAutoReceive;
        return this;
    }

    public String getQypid() {
        return qypid;
    }

    public HCConfig setQypid(String qypid) {
        this.qypid = qypid;
        return this;
    }

    /**
     * True only for port exactly 5333; any other port, including the 0 left when none was set,
     * gives false.
     */
    public boolean isNewProtocol() {
        return port == 5333;
    }

    /**
     * Writes every field under the key fill reads, plus httpSenderId, which fill ignores, so a
     * round trip through fill loses it. Null fields drop out, since org.json removes keys put with
     * null.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("business", business)
                    .put("directory", directory)
                    .put("host", host)
                    .put("port", port)
                    .put("resource", resource)
                    .put("serviceName", serviceName)
                    .put("debuggerEnable", debuggerEnable)
                    .put("clientVersion", clientVersion)
                    .put("uniqueId", uniqueId)
                    .put("httpSenderId", httpSenderId)
                    .put("senderQueueTimeout", senderQueueTimeout)
                    .put("alwaysKeepAlive", alwaysKeepAlive)
                    .put("authType", authType == null ? null : authType.name())
                    .put("offlineMessagesAutoReceive", offlineMessagesAutoReceive)
                    .put("qypid", qypid);
        } catch (JSONException exp) {
            // The JSON built so far is still returned after the stack trace.
            exp.printStackTrace();
        }
        return json.toString();
    }

    @Deprecated
    public enum LoginType {
        manual,
        auto,
        other
    }

}
