package com.iqiyi.impushservice.manager;

import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.impushservice.hi.protocol.PushMessages.ClientConfig;
import com.iqiyi.impushservice.hi.protocol.PushMessages.ConnectRequest;
import com.iqiyi.impushservice.hi.protocol.PushMessages.Envelope;
import com.iqiyi.do_.log.PushLog;
import com.iqiyi.push.util.PushStringCodec;

public class MqttMessageManager {

    /**
     * Every envelope built here carries type 1.
     */
    private Envelope newEnvelope() {
        Envelope oneMessage = new Envelope();
        oneMessage.type = 1;
        return oneMessage;
    }

    /**
     * Returns true only when the connector accepted the bytes without throwing. Null or empty data
     * is never sent and yields false.
     */
    private boolean sendMessage(byte[] data) {
        boolean result = false;
        if(data == null || data.length == 0) {
            PushLog.logDebugTagged("MqttMessageManager", "sendMessage data = null");
        } else {
            try {
                Connector.INSTANCE.sendPushMessage(data);
                result = true;
            } catch (Exception e) {
                PushLog.logDebugTagged("MqttMessageManager", "sendMessage Exception e = " + e);
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Needs a non-empty sessionKey and a msgID of 0 or more, otherwise returns false without
     * sending. The ack travels in ConnectRequest fields: the session key in appId, msgID in
     * timestamp, the encoded uid in sessionKey and the encoded device id in nonce.
     */
    public boolean sendPushAck(String sessionKey, long msgID, String uid, String deviceId) {
        boolean result = false;
        if(TextUtils.isEmpty(sessionKey) || msgID < 0) {
            PushLog.logDebugTagged("MqttMessageManager", "sendPushAck sessionKey empty");
        } else {
            ConnectRequest connectRequest = new ConnectRequest();
            connectRequest.appId = sessionKey;
            connectRequest.timestamp = msgID;
            connectRequest.sessionKey = PushStringCodec.encode(uid);
            connectRequest.nonce = PushStringCodec.encode(deviceId);
            Envelope oneMessage = newEnvelope();
            oneMessage.setConnectRequest(connectRequest);
            PushLog.logDebugTagged("MqttMessageManager", "sendPushAck oneMessage = " + oneMessage.toString());
            result = sendMessage(Envelope.toByteArray(oneMessage));
        }
        return result;
    }

    /**
     * Needs a non-empty deviceId and sessionKey. Parameters land in fields by position, not by
     * name: sessionKey goes to packageName, deviceId to appVersion, appType to sdkVersion, the
     * encoded app key to locale, qos to networkType, the encoded auth cookie to token and the
     * encoded uid to region. lastGlobalMsgId is not sent.
     */
    public boolean sendConnectMessage(String uid, String deviceId, String sessionKey, int appType, String appKey, int qos, int pushFlags, long lastGlobalMsgId, String authCookie) {
        boolean result = false;
        if(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(sessionKey)) {
            PushLog.logDebugTagged("MqttMessageManager", "sendConnectMessage deviceId empty");
        } else {
            ClientConfig clientConfig = new ClientConfig();
            clientConfig.packageName = sessionKey;
            clientConfig.appVersion = deviceId;
            clientConfig.sdkVersion = appType;
            clientConfig.locale = PushStringCodec.encode(appKey);
            clientConfig.networkType = qos;
            clientConfig.pushFlags = pushFlags;
            clientConfig.token = PushStringCodec.encode(authCookie);
            clientConfig.region = PushStringCodec.encode(uid);
            clientConfig.channel = "";
            Envelope oneMessage = newEnvelope();
            oneMessage.setClientConfig(clientConfig);
            PushLog.logDebugTagged("MqttMessageManager", "sendConnectMessage oneMessage = " + oneMessage.toString());
            result = sendMessage(Envelope.toByteArray(oneMessage));
        }
        return result;
    }
}
