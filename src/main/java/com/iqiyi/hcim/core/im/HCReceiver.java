/*
 * Turns incoming IM traffic into SDK entities, hands them to one registered OnReceiveListener, and
 * acknowledges them to the server. Connector delivers already-parsed commands, errors, notices and
 * messages through the QimMessageListener callbacks. Raw XMPP Message objects come through
 * processMessage, which converts by stanza type, swaps in a RevokeCommand when the body describes
 * a revoke, and publishes the result. The listener's boolean result decides whether processAck
 * sends an ack, and mLastSuccessAck with mRepeatAckNum hold back repeated acks for the same id.
 * build must run before traffic arrives, because every publish method calls mListener and only
 * catches the exception.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.constants.Actions;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ReceiptMessage;
import com.iqiyi.hcim.entity.RevokeCommand;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.utils.BroadcastUtils;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.xmpp.XMPPUtils;
import com.iqiyi.nexus.packet.ConnectionError;
import com.iqiyi.nexus.packet.Message;
import com.iqiyi.nexus.packet.ReceiptExtension;
import com.iqiyi.nexus.packet.RequestTypeElement;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-constant enum, so INSTANCE and getInstance always give the same shared receiver and its
 * ack state.
 */
public enum HCReceiver implements Connector.QimMessageListener {

    INSTANCE;

    /**
     * Read once when the enum is first initialized, so it keeps whatever HCSDK.getSDKContext
     * returned at that moment; if the receiver is first touched before HCSDK has a context, this
     * stays null.
     */
    private Context mContext = HCSDK.INSTANCE.getSDKContext();
    private OnReceiveListener mListener;

    /**
     * Id of the last ack that Connector accepted without throwing, and how many times that same id
     * has asked for an ack since; processAck uses the pair to drop duplicates.
     */
    private String mLastSuccessAck = "";
    private int mRepeatAckNum = 0;

    /**
     * Single thread, so history pulls started by initReceiver run one at a time and in the order
     * they were requested.
     */
    private ExecutorService mAckExecutor = Executors.newSingleThreadExecutor();

    HCReceiver() {
    }

    public static HCReceiver getInstance() {
        return INSTANCE;
    }

    /**
     * 开线程拉取历史命令
     */
    public void initReceiver() {
        // Runs on mAckExecutor so the caller is not blocked by the pull; a null listener makes
        // checkNotNull throw, which lands in the catch and is only logged, so build must come
        // first.
        mAckExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CodeUtils.checkNotNull(mListener, "OnReceiveListener is null.");

                    List<BaseCommand> commandList = HCHttpActions.pullHistoryCommand(mContext, -1L);
                    if (commandList != null) {
                        // Null entries are skipped, and each command's boolean result is ignored,
                        // so history commands are never acked here.
                        for (BaseCommand command : commandList) {
                            if (command == null) {
                                continue;
                            }

                            mListener.onCommandReceive(command);
                        }
                    }
                } catch (Exception e) {
                    L.e("HCReceiver initReceiver, error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Stores the listener and registers this receiver with Connector, after which Connector's
     * callbacks arrive in the on...Received methods below.
     */
    public void build(OnReceiveListener listener) {
        mListener = listener;
        Connector.INSTANCE.setQimMessageListener(this);
    }

    @Override
    public void onCommandReceived(BaseCommand command) {
        L.d("HCReceiver, onCommandReceived, command: " + command);
        QuillHelper.write("Receiver command -> " + command.getMessageId());

        // Acks only when the listener reports success; a listener exception still yields true (see
        // publishCommand), so the command is acked anyway.
        boolean shouldAck = publishCommand(command);
        if (shouldAck) {
            processAck(command.getMessageId(), command.getSessionType());
        }
    }

    @Override
    public void onErrorReceived(BaseError error) {
        L.d("HCReceiver, onErrorReceived, error: " + error.toString());
        QuillHelper.write("Receiver error -> " + error.getErrorInfo());

        // Errors are only published, never acked.
        publishError(error);
    }

    @Override
    public void onMessageReceived(BaseMessage baseMessage) {
        L.d("HCReceiver, onMessageReceived, baseMessage: " + baseMessage.toString());
        QuillHelper.write("Receiver msg -> " + baseMessage.getMessageId());

        boolean shouldAck = publishMessage(baseMessage);
        if (shouldAck) {
            processAck(baseMessage.getMessageId(), baseMessage.getSessionType());
        }
    }

    @Override
    public void onMessageResponseReceived(String messageId) {
        L.d("HCReceiver, onMessageResponseReceived, messageId: " + messageId);
        // HCSender's ack cache is updated before the listener hears of the response.
        HCSender.INSTANCE.updateCacheAckId(messageId);

        publishMessageResponse(messageId);
    }

    @Override
    public void onNoticeReceived(BaseNotice notice) {
        L.d("HCReceiver, onNoticeReceived, notice: " + notice.toString());
        QuillHelper.write("Receiver notice -> " + notice.getMessageId());

        // The listener's result is not used, so notices are never acked from here.
        publishNotice(notice);
    }

    /**
     * Converts first, then looks for a revoke in the converted body; when one is found, the
     * RevokeCommand, a BaseCommand, replaces the message, so processMessage routes it to
     * publishCommand. Placeholders have empty bodies and pass through unchanged.
     */
    public BaseMessage parseXmlMessage(Message message, boolean fromCloudStore) {
        BaseMessage baseMessage = convertMessage(message, fromCloudStore);
        BaseCommand revokeMessage = parseRevokeCommand(baseMessage);
        return revokeMessage != null ? revokeMessage : baseMessage;
    }

    /**
     * Callbacks for the app; for commands and messages, true means handled and leads to an ack,
     * while the notice result is returned but not acted on by this receiver.
     */
    public interface OnReceiveListener {

        /**
         * 返回消息是否处理成功，成功则会给服务端返回ack
         */
        boolean onCommandReceive(BaseCommand command);

        void onErrorReceive(BaseError error);

        /**
         * 返回消息是否处理成功，成功则会给服务端返回ack
         */
        boolean onMessageReceive(BaseMessage baseMessage);

        void onMessageACKReceive(String messageId);

        /**
         * 返回通知是否处理成功
         */
        boolean onNoticeReceive(BaseNotice baseNotice);
    }

    /**
     * 在线消息处理，处理成功则返回ack
     *
     * @param message
     */
    public void processMessage(Message message) {
        // Ack decision: AckMessage never acks, EmptyMessage (a dropped, unknown or error stanza)
        // always acks, and real messages or commands ack when the listener returns true.
        BaseMessage baseMessage = parseXmlMessage(message, false);
        boolean shouldAck = false;

        if (baseMessage instanceof MessagePlaceholders.AckMessage) {
            // do nothing
        } else if (baseMessage instanceof MessagePlaceholders.EmptyMessage) {
            // ignore error
            shouldAck = true;
        } else {
            if (baseMessage instanceof BaseCommand) {
                shouldAck = publishCommand((BaseCommand) baseMessage);
            } else {
                shouldAck = publishMessage(baseMessage);
            }
        }

        if (shouldAck) {
            // Acks by the raw stanza id, with an empty string for a missing id and no session
            // type.
            processAck(message.getMessageId() == null ? "" : message.getMessageId(), null);
        }
    }

    /**
     * 非在线消息处理，包括云存储消息；云存储消息不返回ack
     *
     * @param message
     * @param fromCloudStore 是否从消息平台读取的消息
     */
    public void processMessage(Message message, boolean fromCloudStore) {
        BaseMessage baseMessage = parseXmlMessage(message, fromCloudStore);
        // Starts true, so EmptyMessage still gets a response; only AckMessage or a listener
        // returning false turns it off.
        boolean shouldResponse = true;

        if (baseMessage instanceof MessagePlaceholders.AckMessage) {
            shouldResponse = false;
        } else if (baseMessage instanceof MessagePlaceholders.EmptyMessage) {
            // ignore error
        } else {
            if (baseMessage instanceof BaseCommand) {
                shouldResponse = publishCommand((BaseCommand) baseMessage);
            } else {
                shouldResponse = publishMessage(baseMessage);
            }
        }

        // Messages read from cloud store are never acked, whatever the listener returned.
        if (shouldResponse && !fromCloudStore) {
            processAck(message.getMessageId() == null ? "" : message.getMessageId(), null);
        }
    }

    /**
     * Side effect of converting an ack stanza: the sender's cache is updated and the listener told
     * here, and the AckMessage returned afterwards is neither published nor acked.
     */
    private void convertAckMessage(String messageId) {
        HCSender.INSTANCE.updateCacheAckId(messageId);

        if (mListener != null) {
            mListener.onMessageACKReceive(messageId);
        }
    }

    private BaseMessage convertErrorMessage(Message message) {
        if (message == null) {
            return new MessagePlaceholders.EmptyMessage();
        }

        // Only a 403 with condition NOTINMUC triggers anything: the group id is the first element
        // split from the from address, and a GROUP_EXCLUDE broadcast carries it with the local
        // uid. This error and every other one become an EmptyMessage.
        ConnectionError error = message.getError();
        ConnectionError.Condition condition = error.getCondition();
        if (error.getCode() == 403 && ConnectionError.Condition.NOTINMUC.equals(condition)) {
            String from = message.getFrom();
            String[] ids = XMPPUtils.getGroupIdAndNicknameByFrom(from);
            String groupId = ids[0];

            Bundle data = new Bundle();
            data.putString("groupId", groupId);
            data.putString("uid", HCPrefUtils.getUid(mContext));
            BroadcastUtils.send(mContext, data, Actions.GROUP_EXCLUDE);
        }
        return new MessagePlaceholders.EmptyMessage();
    }

    private BaseMessage convertGroupMessage(Message message, boolean fromCloudStore) {
        if (message == null) {
            return new MessagePlaceholders.EmptyMessage();
        }

        // Group stanzas carry the group in from and the real sender in senderJid; both must be
        // non-empty, or the stanza is dropped as EmptyMessage.
        String senderJid = message.getSenderJid();
        String jid = message.getFrom();
        String groupId = XMPPUtils.parseUserId(jid);
        if (TextUtils.isEmpty(senderJid) || TextUtils.isEmpty(groupId)) {
            return new MessagePlaceholders.EmptyMessage();
        }
        String to = XMPPUtils.parseUserId(message.getTo());

        // A missing to address defaults to the local uid from preferences.
        if (TextUtils.isEmpty(to)) {
            to = HCPrefUtils.getUid(mContext);
        }

        String from = XMPPUtils.parseUserId(senderJid);

        // A null timestamp becomes 0, and a missing request-type element gives request type 0.
        long time = message.getTimestamp() == null ? 0L : message.getTimestamp();

        RequestTypeElement requestTypeElement = message.getRequestTypeElement();

        long requestType = requestTypeElement != null ? requestTypeElement.getRequestType() : 0L;

        BaseMessage baseMessage = new BaseMessage(message.getBody())
                .setEncryptType(message.getEncryptType())
                .setFrom(from)
                .setTo(to)
                .setGroupId(groupId)
                .setDate(time)
                .setMessageId(message.getMessageId())
                .setAtList(message.getAtList())
                .setFromCloudStore(fromCloudStore)
                .setStoreId(message.getStoreId())
                .setHint(message.getHint())
                .setPushSwitch(message.getPushSwitch())
                .setRequestType(requestType);

        return baseMessage;
    }

    /**
     * Picks a converter by stanza type, and unknown types become EmptyMessage. message must be
     * non-null here, since getType is called before any converter's own null check.
     */
    private BaseMessage convertMessage(Message message, boolean fromCloudStore) {
        BaseMessage baseMessage = null;
        if (Message.Type.chat.equals(message.getType())) {
            baseMessage = convertPrivateMessage(message, fromCloudStore);
        } else if (Message.Type.groupchat.equals(message.getType())) {
            baseMessage = convertGroupMessage(message, fromCloudStore);
        } else if (Message.Type.synchat.equals(message.getType())) {
            baseMessage = convertSyncMessage(message, fromCloudStore);
        } else if (Message.Type.receipt.equals(message.getType())) {
            baseMessage = convertReceiptMessage(message);
        } else if (Message.Type.ack.equals(message.getType())) {
            // The placeholder is built and convertAckMessage then runs its side effects;
            // processMessage later skips publishing and acking it.
            baseMessage = new MessagePlaceholders.AckMessage();
            convertAckMessage(message.getMessageId());
        } else if (Message.Type.error.equals(message.getType())) {
            baseMessage = convertErrorMessage(message);
        } else {
            baseMessage = new MessagePlaceholders.EmptyMessage();
        }

        return baseMessage;
    }

    /**
     * Needs a non-empty from and a non-null body; an empty body string is still accepted, and
     * parseRevokeCommand then ignores it.
     */
    private BaseMessage convertPrivateMessage(Message message, boolean fromCloudStore) {
        if (message == null || TextUtils.isEmpty(message.getFrom())) {
            return new MessagePlaceholders.EmptyMessage();
        }

        String body = message.getBody();
        if (body == null) {
            return new MessagePlaceholders.EmptyMessage();
        }

        String to = XMPPUtils.parseUserId(message.getTo());

        if (TextUtils.isEmpty(to)) {
            to = HCPrefUtils.getUid(mContext);
        }

        String from = XMPPUtils.parseUserId(message.getFrom());

        long time = message.getTimestamp() == null ? 0L : message.getTimestamp();

        RequestTypeElement requestTypeElement = message.getRequestTypeElement();

        long requestType = requestTypeElement != null ? requestTypeElement.getRequestType() : 0L;

        BaseMessage baseMessage = new BaseMessage(body)
                .setEncryptType(message.getEncryptType())
                .setFrom(from)
                .setTo(to)
                .setDate(time)
                .setMessageId(message.getMessageId())
                .setAtList(message.getAtList())
                .setFromCloudStore(fromCloudStore)
                .setStoreId(message.getStoreId())
                .setHint(message.getHint())
                .setPushSwitch(message.getPushSwitch())
                .setRequestType(requestType);


        return baseMessage;
    }

    /**
     * Receipt data comes from the ReceiptExtension; without it the stanza becomes EmptyMessage
     * even though to and from were already parsed. Receipts are always marked as not from cloud
     * store, since this converter takes no such flag.
     */
    private BaseMessage convertReceiptMessage(Message message) {
        if (message == null || TextUtils.isEmpty(message.getFrom())) {
            return new MessagePlaceholders.EmptyMessage();
        }

        String to = XMPPUtils.parseUserId(message.getTo());
        if (TextUtils.isEmpty(to)) {
            to = HCPrefUtils.getUid(mContext);
        }

        String from = XMPPUtils.parseUserId(message.getFrom());

        long time = message.getTimestamp() == null ? 0L : message.getTimestamp();

        ReceiptExtension receiptExtension = message.getReceiptExtension();
        if (receiptExtension == null) {
            return new MessagePlaceholders.EmptyMessage();
        }

        ReceiptMessage baseMessage = new ReceiptMessage(receiptExtension.getReceiptType(),
                receiptExtension.getReceiptId(), receiptExtension.getReceiptTarget());
        baseMessage.setTotal(receiptExtension.getTotal());
        baseMessage.setSendTotal(receiptExtension.getSendTotal());
        baseMessage.setReadTotal(receiptExtension.getReadTotal());
        baseMessage.setReceiptGroupId(receiptExtension.getReceiptGroupId());

        baseMessage.setEncryptType(message.getEncryptType());
        baseMessage.setFrom(from);
        baseMessage.setTo(to);
        baseMessage.setDate(time);
        baseMessage.setMessageId(message.getMessageId());
        baseMessage.setAtList(message.getAtList());
        baseMessage.setFromCloudStore(false);
        baseMessage.setStoreId(message.getStoreId());
        baseMessage.setHint(message.getHint());
        baseMessage.setPushSwitch(message.getPushSwitch());

        return baseMessage;
    }

    /**
     * Keeps only stanzas whose SyncSent from equals the local uid (own messages) and whose to is
     * non-empty; anything else becomes EmptyMessage.
     */
    private BaseMessage convertSyncMessage(Message message, boolean fromCloudStore) {
        if (message == null || message.getSyncSent() == null || message.getSyncSent().getSent() == null) {
            return new MessagePlaceholders.EmptyMessage();
        }

        Message.SyncSent syncSentExtension = message.getSyncSent();
        String from = syncSentExtension.getFrom();
        //只有自己的消息才需要同步
        if (!TextUtils.equals(HCPrefUtils.getUid(mContext), from)) {
            return new MessagePlaceholders.EmptyMessage();
        }

        String to = syncSentExtension.getTo();
        if (TextUtils.isEmpty(to)) {
            return new MessagePlaceholders.EmptyMessage();
        }

        Message.Sent sent = syncSentExtension.getSent();
        String body = sent.getBody();

        long time = message.getTimestamp() == null ? 0L : message.getTimestamp();

        RequestTypeElement requestTypeElement = message.getRequestTypeElement();
        long requestType = requestTypeElement != null ? requestTypeElement.getRequestType() : 0L;

        // Body and encryption type come from the inner Sent element, while id, timestamp, at-list,
        // store id and hint come from the outer stanza.
        BaseMessage baseMessage = new BaseMessage(body)
                .setEncryptType(sent.getEncryptType())
                .setFrom(from)
                .setTo(to)
                .setDate(time)
                .setMessageId(message.getMessageId())
                .setFromCloudStore(fromCloudStore)
                .setAtList(message.getAtList())
                .setStoreId(message.getStoreId())
                .setHint(message.getHint())
                .setPushSwitch(message.getPushSwitch())
                .setRequestType(requestType);

        return baseMessage;
    }

    /**
     * Returns null unless the body is JSON with itype "revoke" and a non-empty revoke.messageId. A
     * non-JSON body, or one with no revoke object, is caught and also gives null. groupId wins over userId. For example,
     * {"itype":"revoke","revoke":{"messageId":"m1","groupId":42}} gives groupId "42" and to "42".
     * With only userId 7, to is "7" and groupId stays "". A missing "from" falls back to the
     * carrier's sender.
     */
    private RevokeCommand parseRevokeCommand(BaseMessage baseMessage) {
        String body = baseMessage.getBody();
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        try {
            JSONObject commandJson = new JSONObject(body);
            String itype = commandJson.optString("itype");

            if ("revoke".equals(itype)) {
                JSONObject revokeJson = commandJson.getJSONObject("revoke");
                String from = revokeJson.optString("from");
                String messageId = revokeJson.optString("messageId");

                if (TextUtils.isEmpty(messageId)) {
                    return null;
                }

                if (TextUtils.isEmpty(from)) {
                    from = baseMessage.getFrom();
                }

                String groupId = "";
                String to = "";

                // isNull is true both for a missing key and for a JSON null, so either counts as
                // absent; a value that optLong cannot read as a number becomes 0.
                if (!revokeJson.isNull("groupId")) {
                    groupId = to = String.valueOf(revokeJson.optLong("groupId"));
                } else if (!revokeJson.isNull("userId")) {
                    to = String.valueOf(revokeJson.optLong("userId"));
                }

                RevokeCommand revokeCommand = new RevokeCommand(messageId);
                revokeCommand.setEncryptType(baseMessage.getEncryptType())
                        .setFrom(String.valueOf(from))
                        .setTo(to)
                        .setGroupId(groupId)
                        .setDate(baseMessage.getDate())
                        .setMessageId(baseMessage.getMessageId())
                        .setAtList(baseMessage.getAtList())
                        .setStoreId(baseMessage.getStoreId());

                return revokeCommand;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Example: an ack for m1 succeeds, so mLastSuccessAck is m1 and the count is 0. m1 arriving
     * again raises the count to 1, then 2, and both are skipped; the third repeat reaches 3,
     * passes > 2 and is sent, which resets the count to 0. Any different id is sent at once.
     */
    private void processAck(String messageId, BaseMessage.SessionType type) {
        if (!TextUtils.equals(mLastSuccessAck, messageId)) {
            //没有返回过，需要返回
            sendMessageAck(messageId, type);
        } else {
            mRepeatAckNum++;
            if (mRepeatAckNum > 2) {
                //重复次数超过两次，再返回一次
                sendMessageAck(messageId, type);
            }
        }
    }

    /**
     * A listener exception, including one from a null mListener, is swallowed and leaves shouldAck
     * true, so a failing listener still causes an ack.
     */
    private boolean publishCommand(BaseCommand baseCommand) {
        boolean shouldAck = true;
        try {
            shouldAck = mListener.onCommandReceive(baseCommand);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shouldAck;
    }

    private void publishError(BaseError baseError) {
        try {
            mListener.onErrorReceive(baseError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as publishCommand: an exception leaves the result true.
     */
    private boolean publishMessage(BaseMessage baseMessage) {
        boolean shouldAck = true;
        try {
            shouldAck = mListener.onMessageReceive(baseMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shouldAck;
    }

    private void publishMessageResponse(String messageId) {
        try {
            mListener.onMessageACKReceive(messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule again, though onNoticeReceived, its only caller, discards the result.
     */
    private boolean publishNotice(BaseNotice baseNotice) {
        boolean shouldAck = true;
        try {
            shouldAck = mListener.onNoticeReceive(baseNotice);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shouldAck;
    }

    /**
     * mLastSuccessAck and the counter change only when sendMessageResponse returns normally; if it
     * throws, the next arrival of that id is treated as new and sent again.
     */
    private void sendMessageAck(String messageId, BaseMessage.SessionType type) {
        try {
            Connector.INSTANCE.sendMessageResponse(messageId, type);
            mLastSuccessAck = messageId;
            mRepeatAckNum = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marker types with empty bodies, so parseRevokeCommand returns null for them, and
     * processMessage tells ack stanzas from dropped ones with instanceof.
     */
    private static class MessagePlaceholders {
        private static class AckMessage extends BaseMessage {
            AckMessage() {
                super("");
            }
        }

        private static class EmptyMessage extends BaseMessage {
            EmptyMessage() {
                super("");
            }
        }
    }
}
