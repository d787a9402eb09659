package com.iqiyi.hcim.connector;

import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.proto.nano.ProtoPackets;

public class CloudProtoMessageParser {

    /**
     * Returns null for empty input or when the packet holds no message element. Undecodable
     * protobuf bytes throw InvalidProtocolBufferNanoException.
     */
    public static BaseMessage parse(String json) throws InvalidProtocolBufferNanoException {
        BaseMessage message = null;
        if (!TextUtils.isEmpty(json)) {
            //将数据进行Base64解码，并解析为QYOneMessage
            ProtoPackets.QYOneMessage qyMessage = ProtoPackets.QYOneMessage.parseFrom(Base64.decode(json, Base64.NO_PADDING));
            //元素类型为2时取出其中的消息
            if (qyMessage.getElementCase() == ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER) {
                message = ProtoConverter.toBaseMessage(qyMessage.getMsg()).setFromCloudStore(true);
            }
        }
        return message;
    }

}
