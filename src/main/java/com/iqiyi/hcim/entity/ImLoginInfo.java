/*
 * Carries the account, token and login mode for an IM login, plus an optional client version and
 * extra string. Business name, domain and SASL type are not stored. Their getters read the current
 * HCSDK configuration on every call, so they follow that configuration rather than the moment this
 * object was built. The deprecated constructors and accessors keep the older XmppExtra.LoginBy
 * value, and toString prints the login fields.
 */
package com.iqiyi.hcim.entity;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCSDK;

public class ImLoginInfo {

    // 登录类型
    public enum LoginType {
        manual, // 手动登录
        auto, // 自动登录
        other
    }

    private String account;
    private String token;
    private String clientVersion;

    private LoginType loginType;
    @Deprecated
    private XmppExtra.LoginBy xmppLoginBy;
    private String extra;

    public ImLoginInfo(String account, String token, LoginType loginType) {
        this.account = account;
        this.token = token;
        this.loginType = loginType;
    }

    @Deprecated
    public ImLoginInfo(String account, String token, XmppExtra.LoginBy xmppLoginBy) {
        this.account = account;
        this.token = token;
        this.xmppLoginBy = xmppLoginBy;
    }

    @Deprecated
    public ImLoginInfo(String account, String token, XmppExtra.LoginBy xmppLoginBy, Connector.SaslType saslType) {
        this.account = account;
        this.token = token;
        this.xmppLoginBy = xmppLoginBy;
    }

    public String getAccount() {
        return account;
    }

    public String getBusiness() {
        return HCSDK.INSTANCE.getConfig().getBusiness();
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getDomain() {
        return HCSDK.INSTANCE.getConfig().getServiceName();
    }

    public String getExtra() {
        return extra;
    }

    @Deprecated
    public XmppExtra.LoginBy getLoginBy() {
        return xmppLoginBy;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    /**
     * Example: if the configuration's auth type changes, a later call returns the new value even
     * for an ImLoginInfo built earlier.
     */
    public Connector.SaslType getSaslType() {
        return HCSDK.INSTANCE.getConfig().getAuthType();
    }

    public String getToken() {
        return token;
    }

    public ImLoginInfo setAccount(String account) {
        this.account = account;
        return this;
    }

    public ImLoginInfo setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public ImLoginInfo setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    @Deprecated
    public ImLoginInfo setLoginBy(XmppExtra.LoginBy xmppLoginBy) {
        this.xmppLoginBy = xmppLoginBy;
        return this;
    }

    public ImLoginInfo setLoginType(LoginType loginType) {
        this.loginType = loginType;
        return this;
    }

    public ImLoginInfo setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Prints loginType under the label loginBy and calls getSaslType, so building the text also
     * reads the SDK configuration.
     */
    @Override
    public String toString() {
        return "account: " + account + " token: " + token + " loginBy: "
                + loginType + " saslType: " + getSaslType() + " extra: " + extra;
    }
}
