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
     * Needs a non-empty appId and a msgID of 0 or more, otherwise returns false without sending.
     * The ack travels in ConnectRequest fields: msgID in timestamp, the encoded imei in sessionKey
     * and the encoded playerId in nonce.
     */
    public boolean sendPushAck(String appId, long msgID, String imei, String playerId) {
        boolean result = false;
        if(TextUtils.isEmpty(appId) || msgID < 0) {
            PushLog.logDebugTagged("MqttMessageManager", "sendPushAck pushToken empty");
        } else {
            ConnectRequest connectRequest = new ConnectRequest();
            connectRequest.appId = appId;
            connectRequest.timestamp = msgID;
            connectRequest.sessionKey = PushStringCodec.encode(imei);
            connectRequest.nonce = PushStringCodec.encode(playerId);
            Envelope oneMessage = newEnvelope();
            oneMessage.setConnectRequest(connectRequest);
            PushLog.logDebugTagged("MqttMessageManager", "sendPushAck oneMessage = " + oneMessage.toString());
            result = sendMessage(Envelope.toByteArray(oneMessage));
        }
        return result;
    }

    /**
     * Needs non-empty lang and appName. Parameters land in fields by position, not by name: lang
     * goes to appVersion, appVersion is encoded into locale, pkExtra goes to sdkVersion and qos to
     * networkType.
     */
    public boolean sendConnectMessage(String region, String lang, String appName, int pkExtra, String appVersion, int qos, int pushFlags, long timestamp, String token) {
        boolean result = false;
        if(TextUtils.isEmpty(lang) || TextUtils.isEmpty(appName)) {
            PushLog.logDebugTagged("MqttMessageManager", "sendConnectMessage deviceId empty");
        } else {
            ClientConfig clientConfig = new ClientConfig();
            clientConfig.packageName = appName;
            clientConfig.appVersion = lang;
            clientConfig.sdkVersion = pkExtra;
            clientConfig.locale = PushStringCodec.encode(appVersion);
            clientConfig.networkType = qos;
            clientConfig.pushFlags = pushFlags;
            clientConfig.token = PushStringCodec.encode(token);
            clientConfig.region = PushStringCodec.encode(region);
            clientConfig.channel = "";
            Envelope oneMessage = newEnvelope();
            oneMessage.setClientConfig(clientConfig);
            PushLog.logDebugTagged("MqttMessageManager", "sendConnectMessage oneMessage = " + oneMessage.toString());
            result = sendMessage(Envelope.toByteArray(oneMessage));
        }
        return result;
    }
}
