/*
 * Converts in both directions between the SDK's entity objects (messages, notices, commands,
 * errors, login data) and the nano protobuf packets sent on the wire. Outgoing builders stamp each
 * packet with an id from the shared nextId counter and build sender and receiver addresses through
 * buildUid, which reads HCSDK's config, so those builders need the SDK to be initialized first.
 * wrapMessage places any single built packet into the QYOneMessage envelope. Incoming converters
 * map wire type codes to entity subclasses and fall back to generic entities for codes they do not
 * recognise.
 */
package com.iqiyi.hcim.connector;

import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ConflictError;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.entity.KickoffCommand;
import com.iqiyi.hcim.entity.NoGroupError;
import com.iqiyi.hcim.entity.NotInGroupError;
import com.iqiyi.hcim.entity.OfflineNotice;
import com.iqiyi.hcim.entity.OnlineNotice;
import com.iqiyi.hcim.entity.ReceiptMessage;
import com.iqiyi.hcim.entity.RevokeCommand;
import com.iqiyi.hcim.entity.SpeakingNotice;
import com.iqiyi.hcim.entity.TypingNotice;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QAuth;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QCommand;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QDevice;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QError;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QLogout;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QMessage;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QMessageHint;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QMessageReceipt;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QMessageRequest;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QMessageResponse;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QMessageTypeInfo;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QNegotiation;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QNotice;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QNoticeResponse;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QPing;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QUID;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ProtoConverter {


    /**
     * The random prefix is chosen once when the class loads, so ids from separate runs differ even
     * though the counter restarts at 0.
     */
    private static String idPrefix = HCTools.randomString(5) +"-";
    private static long idSequence = 0;
    /**
     * Synchronized so that concurrent builders never get the same sequence number. Post-increment
     * makes the first id end in "0", the next in "1", and so on.
     */
    private synchronized static String nextId() {
        return idPrefix + Long.toString(idSequence++);
    }
    /**
     * Mirrors toMessageType in the other direction; both switches must change together when a type
     * is added. Types with no case keep the UNKNOWN code.
     */
    private static int typeToCode(BaseMessage.Type type) {
        int typeCode = QMessageTypeInfo.QMessageType.UNKNOWN;
        switch (type) {
            case TEXT:
                typeCode = QMessageTypeInfo.QMessageType.TXT;
                break;
            case VIDEO:
                typeCode = QMessageTypeInfo.QMessageType.VIDEO;
                break;
            case AUDIO:
                typeCode = QMessageTypeInfo.QMessageType.AUDIO;
                break;
            case IMAGE:
                typeCode = QMessageTypeInfo.QMessageType.IMAGE;
                break;
            case FILE:
                typeCode = QMessageTypeInfo.QMessageType.FILE;
                break;
            case VCARD:
                typeCode = QMessageTypeInfo.QMessageType.VCARD;
                break;
            case MIX:
                typeCode = QMessageTypeInfo.QMessageType.MIX;
                break;
            case WEBCAM:
                typeCode = QMessageTypeInfo.QMessageType.WEBCAM;
                break;
            case GIF:
                typeCode = QMessageTypeInfo.QMessageType.GIF;
                break;
            case RECEIPT:
                typeCode = QMessageTypeInfo.QMessageType.RECEIPT;
                break;
            case CUSTOM:
                typeCode = QMessageTypeInfo.QMessageType.CUSTOM;
                break;
            case ALERT:
                typeCode = QMessageTypeInfo.QMessageType.ALERT;
                break;
            case SIGHT:
                typeCode = QMessageTypeInfo.QMessageType.SIGHT;
                break;
            case REDBAG:
                typeCode = QMessageTypeInfo.QMessageType.REDBAG;
                break;
            case UNKNOWN:
                typeCode = QMessageTypeInfo.QMessageType.UNKNOWN;
                break;
        }
        return typeCode;
    }


    /**
     * Only the first matching instanceof branch is set, because the checks are chained with else.
     * An object of any other type, or null, yields an envelope carrying only the version.
     */
    static ProtoPackets.QYOneMessage wrapMessage(Object object) {
        ProtoPackets.QYOneMessage yOneMessage = new ProtoPackets.QYOneMessage();
        yOneMessage.version = "0.1";
        if (object instanceof ProtoPackets.QMessage) {
            yOneMessage.setMsg((ProtoPackets.QMessage) object);
        } else if (object instanceof ProtoPackets.QMessageResponse) {
            yOneMessage.setMsgrsp((ProtoPackets.QMessageResponse) object);
        } else if (object instanceof ProtoPackets.QAuth) {
            yOneMessage.setAuth((ProtoPackets.QAuth) object);
        } else if (object instanceof ProtoPackets.QAuthResponse) {
            yOneMessage.setAuthrsp((ProtoPackets.QAuthResponse) object);
        } else if (object instanceof ProtoPackets.QPing) {
            yOneMessage.setPing((ProtoPackets.QPing) object);
        } else if (object instanceof ProtoPackets.QPong) {
            yOneMessage.setPong((ProtoPackets.QPong) object);
        } else if (object instanceof ProtoPackets.QCommand) {
            yOneMessage.setCmd((ProtoPackets.QCommand) object);
        } else if (object instanceof ProtoPackets.QCommandResponse) {
            yOneMessage.setCmdrsp((ProtoPackets.QCommandResponse) object);
        } else if (object instanceof ProtoPackets.QError) {
            yOneMessage.setError((ProtoPackets.QError) object);
        } else if (object instanceof ProtoPackets.QLogout) {
            yOneMessage.setLogout((ProtoPackets.QLogout) object);
        } else if (object instanceof ProtoPackets.QLogoutResponse) {
            yOneMessage.setLogoutrsp((ProtoPackets.QLogoutResponse) object);
        } else if (object instanceof ProtoPackets.QNegotiation) {
            yOneMessage.setNeg((ProtoPackets.QNegotiation) object);
        } else if (object instanceof QNotice) {
            yOneMessage.setNotice((ProtoPackets.QNotice) object);
        } else if (object instanceof QNoticeResponse) {
            yOneMessage.setNoticersp((ProtoPackets.QNoticeResponse) object);
        }
        return yOneMessage;
    }

    /**
     * If the content is not valid JSON, jsBody stays null and the command keeps its raw content in
     * a plain BaseCommand. The same fallback applies when the type is neither REVOKE nor KICKOFF,
     * or when fill returns null. cmdId is copied in every case.
     */
    protected static BaseCommand convertCommand(ProtoPackets.QCommand command) {
        JSONObject jsBody = null;
        try {
            jsBody = new JSONObject(command.content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseCommand baseCommand = null;
        if (jsBody != null) {
            switch (command.type) {
                case QCommand.QCommandType.REVOKE:
                    baseCommand = RevokeCommand.fill(jsBody);
                    break;
                case QCommand.QCommandType.KICKOFF:
                    baseCommand = KickoffCommand.fill(jsBody);
                    break;
                default:
                    break;
            }
        }

        if (baseCommand == null) {
            baseCommand = new BaseCommand(command.content);
        }

        baseCommand.setMessageId(command.cmdId);

        return baseCommand;
    }

    /**
     * Group-related and conflict codes get a subclass parsed from errorInfo. Any other code keeps
     * errorInfo as it arrived.
     */
    protected static BaseError convertError(QError qError) {
        BaseError baseError;
        switch (qError.type) {
            case QError.QErrorType.NOGROUP:
                baseError = NoGroupError.parse(qError.errorInfo);
                break;
            case QError.QErrorType.NOTINGROUP:
                baseError = NotInGroupError.parse(qError.errorInfo);
                break;
            case QError.QErrorType.CONFLICT:
                baseError = ConflictError.parse(qError.errorInfo);
                break;
            default:
                baseError = new BaseError().setErrorInfo(qError.errorInfo);
        }
        return baseError;
    }

    /**
     * Any code other than PRIVATE, including unrecognised values, becomes PUBLIC.
     */
    private static BaseMessage.PrivacyType toPrivacyType(int privacyType) {
        BaseMessage.PrivacyType type;
        switch (privacyType) {
            case QMessageTypeInfo.QMessagePrivacyType.PUBLIC:
                type = BaseMessage.PrivacyType.PUBLIC;
                break;
            case QMessageTypeInfo.QMessagePrivacyType.PRIVATE:
                type = BaseMessage.PrivacyType.PRIVATE;
                break;
            default:
                type = BaseMessage.PrivacyType.PUBLIC;
        }
        return type;
    }

    /**
     * Unrecognised session codes are treated as one-to-one chat.
     */
    private static BaseMessage.SessionType toSessionType(int code) {
        BaseMessage.SessionType type;
        switch (code) {
            case QMessage.QSessionType.P2P:
                type = BaseMessage.SessionType.chat;
                break;
            case QMessage.QSessionType.Group:
                type = BaseMessage.SessionType.groupchat;
                break;
            case QMessage.QSessionType.SYNC:
                type = BaseMessage.SessionType.sync;
                break;
            default:
                type = BaseMessage.SessionType.chat;
        }
        return type;
    }

    /**
     * The wire typeName is stored on the returned type through setCustomType, including when the
     * code falls back to UNKNOWN.
     */
    protected static BaseMessage.Type toMessageType(ProtoPackets.QMessageTypeInfo typeInfo) {
        BaseMessage.Type type;
        switch (typeInfo.messageType) {
            case QMessageTypeInfo.QMessageType.CUSTOM:
                type = BaseMessage.Type.CUSTOM;
                break;
            case QMessageTypeInfo.QMessageType.TXT:
                type = BaseMessage.Type.TEXT;
                break;
            case QMessageTypeInfo.QMessageType.VIDEO:
                type = BaseMessage.Type.VIDEO;
                break;
            case QMessageTypeInfo.QMessageType.AUDIO:
                type = BaseMessage.Type.AUDIO;
                break;
            case QMessageTypeInfo.QMessageType.IMAGE:
                type = BaseMessage.Type.IMAGE;
                break;
            case QMessageTypeInfo.QMessageType.FILE:
                type = BaseMessage.Type.FILE;
                break;
            case QMessageTypeInfo.QMessageType.VCARD:
                type = BaseMessage.Type.VCARD;
                break;
            case QMessageTypeInfo.QMessageType.MIX:
                type = BaseMessage.Type.MIX;
                break;
            case QMessageTypeInfo.QMessageType.WEBCAM:
                type = BaseMessage.Type.WEBCAM;
                break;
            case QMessageTypeInfo.QMessageType.GIF:
                type = BaseMessage.Type.GIF;
                break;
            case QMessageTypeInfo.QMessageType.RECEIPT:
                type = BaseMessage.Type.RECEIPT;
                break;
            case QMessageTypeInfo.QMessageType.REDBAG:
                type = BaseMessage.Type.REDBAG;
                break;
            case QMessageTypeInfo.QMessageType.ALERT:
                type = BaseMessage.Type.ALERT;
                break;
            case QMessageTypeInfo.QMessageType.SIGHT:
                type = BaseMessage.Type.SIGHT;
                break;
            default:
                type = BaseMessage.Type.UNKNOWN;
        }
        type.setCustomType(typeInfo.typeName);
        return type;
    }

    /**
     * A message carrying a receipt becomes a ReceiptMessage and skips body, type, request and hint
     * handling. The common fields below are set for both kinds. A gid of 0 or less leaves the
     * group id unset. Any hint turns the push switch "on". An at string "a,b" becomes the list [a,
     * b].
     */
    protected static BaseMessage toBaseMessage(QMessage qMessage) {
        BaseMessage baseMessage;
        if (qMessage.msgReceipt != null) {
            baseMessage = toReceiptMessage(qMessage.msgReceipt);
        } else {
            baseMessage = new BaseMessage(qMessage.bodyContent);
            baseMessage.setType(toMessageType(qMessage.msgTypeInfo));
            if (qMessage.gid > 0) {
                baseMessage.setGroupId(String.valueOf(qMessage.gid));
            }

            if (qMessage.msgRequest != null) {
                baseMessage.setRequestType(qMessage.msgRequest.requestType);
            }

            if (qMessage.msgHint != null) {
                baseMessage.setHint(qMessage.msgHint.hint);
                baseMessage.setPushSwitch("on");
                if (!TextUtils.isEmpty(qMessage.msgHint.at)) {
                    List<String> atList = Arrays.asList(qMessage.msgHint.at.split(","));
                    baseMessage.setAtList(atList);
                }
            }
        }

        baseMessage.setMessageId(qMessage.messageId);
        baseMessage.setEncryptType(qMessage.encType);
        baseMessage.setFrom(uidToUser(qMessage.from));
        baseMessage.setTo(uidToUser(qMessage.to));
        baseMessage.setStoreId(qMessage.storeId);
        baseMessage.setDate(qMessage.createTime);

        // Privacy comes from msgTypeInfo for receipts as well, so that field must be present on
        // every incoming message.
        baseMessage.setPrivacyType(toPrivacyType(qMessage.msgTypeInfo.privacyType));
        baseMessage.setSessionType(toSessionType(qMessage.sessionType));

        return baseMessage;
    }

    /**
     * The receipt's group id is set only for a positive gid; otherwise it stays at the
     * ReceiptMessage default.
     */
    private static BaseMessage toReceiptMessage(QMessageReceipt qReceipt) {
        ReceiptMessage receiptMessage = new ReceiptMessage(qReceipt.messageStatus,
                qReceipt.messageId, qReceipt.storeId);
        receiptMessage.setTotal(qReceipt.total);
        receiptMessage.setSendTotal(qReceipt.sendTotal);
        receiptMessage.setReadTotal(qReceipt.readTotal);
        if (qReceipt.gid > 0) {
            receiptMessage.setReceiptGroupId(String.valueOf(qReceipt.gid));
        }
        return receiptMessage;
    }

    /**
     * If anything throws, for example invalid JSON in an online or offline body, the error is
     * logged and whatever baseNotice holds is returned. That is null when construction failed, or
     * a partly filled notice when a later setter failed.
     */
    protected static BaseNotice toBaseNotice(QNotice qNotice) {
        String body = qNotice.content;
        BaseNotice baseNotice = null;
        try {
            switch (qNotice.type) {
                case QNotice.QNoticeType.ONLINE:
                    baseNotice = OnlineNotice.fill(new JSONObject(body));
                    break;
                case QNotice.QNoticeType.OFFLINE:
                    baseNotice = OfflineNotice.fill(new JSONObject(body));
                    break;
                case QNotice.QNoticeType.TYPING:
                    baseNotice = new TypingNotice();
                    break;
                case QNotice.QNoticeType.SPEAKING:
                    baseNotice = new SpeakingNotice();
                    break;
                case QNotice.QNoticeType.CUSTOM:
                default:
                    // Custom bodies travel as {"extra": body}, the format toQNotice writes through
                    // wrapExtra, so this unwraps back to the plain body.
                    baseNotice = new BaseNotice(unwrapExtra(body));
                    baseNotice.setCustomType(qNotice.extTypeName);
            }
            // The gid is converted even when it is 0, so a notice that is not from a group still
            // gets the group id "0".
            baseNotice.setGroupId(String.valueOf(qNotice.gid));
            baseNotice.setMessageId(qNotice.noticeId);
            baseNotice.setFrom(uidToUser(qNotice.from));
            baseNotice.setTo(uidToUser(qNotice.to));
        } catch (Exception e) {
            L.e("Converter, convert QNotice, error: " + e.getMessage());
        }

        return baseNotice;
    }

    /**
     * Builds the login packet from the account, token and device. business and extra are copied
     * only when non-empty; otherwise they keep the protobuf defaults.
     */
    protected static ProtoPackets.QAuth buildAuth(ImLoginInfo imLoginInfo, ImDevice imDevice) {
        QDevice qDevice = toQDevice(imDevice);

        QAuth qAuth = new QAuth();
        qAuth.mId = nextId();
        qAuth.appVersion = imLoginInfo.getClientVersion();
        qAuth.type = imLoginInfo.getSaslType().toString();
        qAuth.userId = imLoginInfo.getAccount();
        qAuth.authstr = imLoginInfo.getToken();
        qAuth.loginType = imLoginInfo.getLoginType().toString();
        qAuth.domain = imLoginInfo.getDomain();
        qAuth.device = qDevice;

        if (isNotEmpty(imLoginInfo.getBusiness())) {
            qAuth.business = imLoginInfo.getBusiness();
        }

        if (isNotEmpty(imLoginInfo.getExtra())) {
            qAuth.extra = imLoginInfo.getExtra();
        }
        return qAuth;
    }

    /**
     * Reads the business from HCSDK's config before building addresses, so the config must already
     * be set. Only RevokeCommand gets an explicit type; every other command keeps the QCommand
     * default type.
     */
    protected static QCommand toQCommand(BaseCommand from) {
        QCommand qCommand = new QCommand();
        qCommand.mId = nextId();
        HCConfig config = HCSDK.INSTANCE.getConfig();
        qCommand.business = config.getBusiness();
        qCommand.from = buildUid(from.getFrom(), false);
        qCommand.to = buildUid(from.getTo(), from.isFromGroup());
        qCommand.content = from.getBody();
        qCommand.cmdId = from.getMessageId();

        if (from instanceof RevokeCommand) {
            qCommand.type = QCommand.QCommandType.REVOKE;
        }
        return qCommand;
    }

    /**
     * deviceId is always copied, even when empty. Every other device field is copied only when
     * non-empty, so the protobuf default stays in place otherwise.
     */
    protected static QDevice toQDevice(ImDevice imDevice) {
        QDevice qDevice = new QDevice();
        qDevice.deviceId = imDevice.getDeviceId();

        if (isNotEmpty(imDevice.getDeviceModel())) {
            qDevice.deviceModel = imDevice.getDeviceModel();
        }

        if (isNotEmpty(imDevice.getPlatform())) {
            qDevice.platform = imDevice.getPlatform();
        }

        if (isNotEmpty(imDevice.getPushToken())) {
            qDevice.pushToken = imDevice.getPushToken();
        }

        if (isNotEmpty(imDevice.getPushDeviceId())) {
            qDevice.pushDevice = imDevice.getPushDeviceId();
        }

        if (isNotEmpty(imDevice.getDeviceName())) {
            qDevice.deviceName = imDevice.getDeviceName();
        }

        if (isNotEmpty(imDevice.getOs())) {
            qDevice.os = imDevice.getOs();
        }
        return qDevice;
    }

    private static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }


    protected static String responseMessageId(QMessageResponse response) {
        return response.messageId;
    }

    /**
     * A missing address maps to "" rather than null.
     */
    private static String uidToUser(QUID quid) {
        if (quid == null) {
            return "";
        }
        return quid.user;
    }

    /**
     * The domain is the configured service name, with "muc." added in front for group targets: a
     * service name "svc" gives "muc.svc". Throws NullPointerException when the SDK has no config.
     */
    private static ProtoPackets.QUID buildUid(String user, boolean isGroup) {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        if (config == null) {
            throw new NullPointerException("IM-SDK 未初始化");
        }
        QUID quid = new QUID();
        quid.user = user;
        quid.domain = config.getServiceName();
        if (isGroup) {
            quid.domain = "muc." + quid.domain;
        }
        return quid;
    }

    /**
     * Returns null for a null type. typeName is the custom type when one is set, otherwise the
     * lower-cased enum name, so TEXT is sent as "text" while its code is TXT. A null privacyType
     * is sent as PUBLIC.
     */
    protected static QMessageTypeInfo buildMessageTypeInfo(BaseMessage.Type type, BaseMessage.PrivacyType privacyType) {
        if (type == null) {
            return null;
        }
        QMessageTypeInfo messageTypeInfo = new QMessageTypeInfo();
        messageTypeInfo.messageType = typeToCode(type);
        if (isNotEmpty(type.getCustomType())) {
            messageTypeInfo.typeName = type.getCustomType();
        } else {
            messageTypeInfo.typeName = type.name().toLowerCase();
        }

        if (privacyType == null) {
            messageTypeInfo.privacyType = QMessageTypeInfo.QMessagePrivacyType.PUBLIC;
        } else {
            switch (privacyType) {
                case PRIVATE:
                    messageTypeInfo.privacyType = QMessageTypeInfo.QMessagePrivacyType.PRIVATE;
                    break;
                case PUBLIC:
                    messageTypeInfo.privacyType = QMessageTypeInfo.QMessagePrivacyType.PUBLIC;
                default:
                    messageTypeInfo.privacyType = QMessageTypeInfo.QMessagePrivacyType.PUBLIC;
            }
        }
        return messageTypeInfo;
    }

    /**
     * Each logout carries a fresh id along with the session to end.
     */
    static QLogout buildLogout(String sessionId) {
        QLogout qLogout = new QLogout();
        qLogout.sessionId = sessionId;
        qLogout.mId = nextId();
        return qLogout;
    }

    /**
     * The session type is Group when the message is from a group and P2P otherwise; SYNC is never
     * sent from here. The hint block is attached only if buildMessageHint finds a hint, push
     * switch or at list.
     */
    protected static QMessage toQMessage(BaseMessage baseMessage) {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        QMessage qMessage = new QMessage();
        qMessage.mId = nextId();
        qMessage.messageId = baseMessage.getMessageId();
        qMessage.gid = NumUtils.parseLong(baseMessage.getGroupId());
        qMessage.createTime = baseMessage.getDate();
        qMessage.storeId = baseMessage.getStoreId();
        qMessage.businessType = config.getBusiness();
        qMessage.msgTypeInfo = buildMessageTypeInfo(baseMessage.getType(), baseMessage.getPrivacyType());
        qMessage.from = buildUid(baseMessage.getFrom(), false);
        qMessage.to = buildUid(baseMessage.getTo(), baseMessage.isFromGroup());
        qMessage.encType = baseMessage.getEncryptType();
        qMessage.sessionType = baseMessage.isFromGroup() ? QMessage.QSessionType.Group : QMessage.QSessionType.P2P;
        qMessage.msgHint = buildMessageHint(baseMessage.getHint(), baseMessage.getPushSwitch(), baseMessage.getAtList());

        // Receipts send an empty body, with the receipt details in msgReceipt. For other messages,
        // any non-zero request type is sent as a request of type 2.
        if (baseMessage instanceof ReceiptMessage) {
            qMessage.msgReceipt = toQMessageReceipt((ReceiptMessage) baseMessage);
            qMessage.bodyContent = "";
        } else {
            qMessage.bodyContent = baseMessage.getBody();
            if (0 != baseMessage.getRequestType()) {
                QMessageRequest request = new QMessageRequest();
                request.requestType = 2;
                qMessage.msgRequest = request;
            }
        }
        return qMessage;
    }

    /**
     * Returns null when the hint, the push switch and the at list are all empty, so no hint block
     * is sent. pushswitch is true only for "on"; any other non-empty value sends false.
     */
    private static ProtoPackets.QMessageHint buildMessageHint(String hint, String pushSwitch, List<String> atList) {
        boolean isEmptyAt = null == atList || atList.isEmpty();

        if (!isNotEmpty(hint) && !isNotEmpty(pushSwitch) && isEmptyAt) {
            return null;
        }

        QMessageHint qHint = new QMessageHint();
        if (isNotEmpty(hint)) {
            qHint.hint = hint;
        }
        if (isNotEmpty(pushSwitch)) {
            qHint.pushswitch = "on".equals(pushSwitch);
        }
        // Each name is appended with a leading comma and the first character is then dropped: [a,
        // b] becomes ",a,b", then "a,b", which is the form toBaseMessage splits back into a list.
        if (!isEmptyAt) {
            String atString = "";
            for (String str : atList) {
                atString += ("," + str);
            }
            qHint.at = atString.substring(1, atString.length());
        }
        return qHint;
    }

    private static QMessageReceipt toQMessageReceipt(ReceiptMessage receiptMessage) {
        QMessageReceipt messageReceipt = new QMessageReceipt();
        messageReceipt.messageId = receiptMessage.getReceiptMessageId();
        messageReceipt.storeId = receiptMessage.getReceiptStoreId();
        // The status sent is always READED, whatever status the ReceiptMessage carries.
        messageReceipt.messageStatus = QMessageReceipt.QMessageStatus.READED;
        messageReceipt.gid = NumUtils.parseLong(receiptMessage.getReceiptGroupId());
        return messageReceipt;
    }

    /**
     * Uses HCSDK's config for the business field, so the SDK must be initialized. Typing and
     * speaking notices keep the raw body. Online and offline notices are rejected with
     * IllegalArgumentException. Every other notice is sent as CUSTOM, and its body replaces the
     * raw content with the wrapped {"extra": body} form that toBaseNotice unwraps.
     */
    protected static QNotice toQNotice(BaseNotice baseNotice) {
        QNotice qNotice = new QNotice();
        qNotice.mId = nextId();
        qNotice.createTime = baseNotice.getDate();
        qNotice.business = HCSDK.INSTANCE.getConfig().getBusiness();
        qNotice.from = buildUid(baseNotice.getFrom(), false);
        qNotice.to = buildUid(baseNotice.getTo(), baseNotice.isFromGroup());
        qNotice.content = baseNotice.getBody();
        qNotice.noticeId = baseNotice.getMessageId();
        if (baseNotice instanceof TypingNotice) {
            qNotice.type = QNotice.QNoticeType.TYPING;
        } else if (baseNotice instanceof SpeakingNotice) {
            qNotice.type = QNotice.QNoticeType.SPEAKING;
        } else if (baseNotice instanceof OfflineNotice) {
            throw new IllegalArgumentException("OfflineNotice can not convert to QNotice.");
        } else if (baseNotice instanceof OnlineNotice) {
            throw new IllegalArgumentException("OnlineNotice can not convert to QNotice.");
        } else {
            qNotice.type = QNotice.QNoticeType.CUSTOM;
            qNotice.extTypeName = baseNotice.getCustomType();
            qNotice.content = wrapExtra(baseNotice.getBody());
        }
        return qNotice;
    }

    /**
     * Each negotiation carries a fresh id along with the TLS flag.
     */
    protected static QNegotiation buildNegotiation(boolean supportTLS) {
        QNegotiation negotiation = new QNegotiation();
        negotiation.supportTLS = supportTLS;
        negotiation.mId = nextId();
        return negotiation;
    }

    /**
     * A null sessionType leaves the response at the protobuf default session type; the enum cases
     * map directly onto the wire codes.
     */
    static QMessageResponse buildMessageResponse(String id, BaseMessage.SessionType sessionType) {
        QMessageResponse response = new QMessageResponse();
        response.mId = nextId();
        response.messageId = id;
        if (null != sessionType) {
            switch (sessionType) {
                case chat:
                    response.sessionType = QMessage.QSessionType.P2P;
                    break;
                case groupchat:
                    response.sessionType = QMessage.QSessionType.Group;
                    break;
                case sync:
                    response.sessionType = QMessage.QSessionType.SYNC;
                    break;
                default:
                    response.sessionType = QMessage.QSessionType.Group;
            }
        }
        return response;
    }


    /**
     * Each ping carries only a fresh id.
     */
    static QPing buildPing() {
        QPing ping = new QPing();
        ping.mId = nextId();
        return ping;
    }

    /**
     * An empty or null value becomes "", not a JSON object. "hi" becomes {"extra":"hi"}.
     */
    private static String wrapExtra(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns "" for empty input, for input that is not valid JSON (after printing the stack
     * trace), and, through optString's default, when the "extra" key is absent.
     */
    private static String unwrapExtra(String extraJson) {
        if (TextUtils.isEmpty(extraJson)) {
            return "";
        }
        try {
            return new JSONObject(extraJson).optString("extra");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
