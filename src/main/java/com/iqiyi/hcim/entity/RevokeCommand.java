/*
 * Represents a request to revoke a message, identified either by a server store id (deprecated
 * constructor) or by a message id, and parses one from JSON whose "revoke" object carries sender,
 * target, privacy ordinal and message id. fill returns null when the message id is empty or
 * parsing throws. Setters return this so calls can be chained.
 */
package com.iqiyi.hcim.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RevokeCommand extends BaseCommand implements Serializable {

    private long revokeStoreId; //撤回服务端本地消息id

    private String revokeMessageId;

    @Deprecated
    public RevokeCommand(long revokeStoreId) {
        super("");
        this.revokeStoreId = revokeStoreId;
    }

    public RevokeCommand(String revokeMessageId) {
        super("");
        this.revokeMessageId = revokeMessageId;
    }

    /**
     * An ordinal at or beyond the number of PrivacyType constants yields null instead of throwing.
     */
    private static BaseMessage.PrivacyType convert(int ordinal) {
        BaseMessage.PrivacyType[] types = BaseMessage.PrivacyType.values();
        if (ordinal >= types.length)
            return null;

        return types[ordinal];
    }

    public static RevokeCommand fill(JSONObject json) {
        RevokeCommand c = null;

        try {
            // A missing "revoke" object leaves data null, so the next call throws; the catch below
            // turns that into a null result.
            JSONObject data = json.optJSONObject("revoke");
            // optInt gives 0 when "privacy" is absent, so a missing value maps to the first
            // PrivacyType constant.
            int privacy = data.optInt("privacy");

            String from = data.optString("from");
            String revokeMessageId = data.optString("messageId");
            if (!TextUtils.isEmpty(revokeMessageId)) {
                String groupId = "";
                String to = "";
                // groupId wins over userId: groupId 42 sets both to and groupId to "42", while
                // userId 7 sets only to, leaving groupId "".
                if (!data.isNull("groupId")) {
                    groupId = to = String.valueOf(data.optLong("groupId"));
                } else if (!data.isNull("userId")) {
                    to = String.valueOf(data.optLong("userId"));
                }

                RevokeCommand command = new RevokeCommand(revokeMessageId);
                command.setFrom(from).setTo(to).setGroupId(groupId);
                command.setPrivacyType(convert(privacy));
                c = command;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    public String getRevokeMessageId() {
        return revokeMessageId;
    }

    public long getRevokeStoreId() {
        return revokeStoreId;
    }

    public RevokeCommand setRevokeMessageId(String revokeMessageId) {
        this.revokeMessageId = revokeMessageId;
        return this;
    }

    public RevokeCommand setRevokeStoreId(long revokeStoreId) {
        this.revokeStoreId = revokeStoreId;
        return this;
    }

}
