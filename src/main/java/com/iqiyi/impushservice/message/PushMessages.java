/*
 * Defines the push-service message types, each a class whose public fields are read from and
 * written to a tagged binary stream. Every class follows the same cycle. The constructor calls
 * clearFields to set strings to "" and numbers to 0. mergeFromStream then fills fields from the
 * tags it meets, and writeTo emits only fields that differ from those defaults.
 * computeSerializedSize sums the sizes of exactly the fields writeTo would write. PayloadEnvelope
 * wraps a kind number plus one nested message at a time, choosing the nested class from the tag it
 * reads and keeping payloadCase and payload in step.
 */
package com.iqiyi.impushservice.message;

/** push 服务协议中的消息类型。 **/
public interface PushMessages {

    /** 配置包 **/
    final class ConfigMessage extends com.do_.do_.if_.com1 {
        /**
         * Clearing in the constructor is what makes every String field non-null on a new object,
         * which writeTo and computeSerializedSize rely on because they call equals on each string;
         * assigning null to one of these public fields makes those calls throw.
         */
        public ConfigMessage() {
            clearFields();
        }

        public int platform;

        public String deviceId;

        public String appKey;

        public String osVersion;

        public int port;

        public int timeout;

        public String url;
        
        public String sessionId;
        
        public String extra;
        
        /**
         * Restores each field to the value that writeTo treats as absent and overwrites cachedSize
         * with -1, so the object doesn't keep the value it had for its former contents; returns
         * this for chaining.
         */
        public ConfigMessage clearFields() {
            deviceId = "";
            appKey = "";
            platform = 0;
            osVersion = "";
            port = 0;
            timeout = 0;
            url = "";
            sessionId = "";
            extra = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Routes the base-class entry point to the typed parser, so a caller holding only a com1
         * reference still gets this class's field handling.
         */
        @Override
        public com.do_.do_.if_.com1 mergeFrom(com.do_.do_.if_.aux input) throws java.io.IOException {
            return mergeFromStream(input);
        }
        
        /**
         * Merges rather than replaces: a field absent from the input keeps its current value, and
         * a field seen twice ends with the last value read. Each case value is the field number
         * times eight plus a wire type, so 10 = 1*8+2 is deviceId (written as field 1,
         * length-delimited) and 24 = 3*8+0 is platform (field 3, varint); a new field needs
         * matching numbers here, in writeTo and in computeSerializedSize.
         */
        public ConfigMessage mergeFromStream(com.do_.do_.if_.aux input) throws java.io.IOException {
            while (true) {
                int tag = input.ʻ();
                switch (tag) {
                // A tag of 0 ends the loop and returns the message as filled so far.
                case 0:
                    return this;
                // Java matches cases by value, so placing default ahead of the numbered cases
                // changes nothing, and every case ends in break or return, so none falls through.
                // When the helper call on an unlisted tag returns false, parsing stops and the
                // partial message is returned.
                default: {
                    if (!com.do_.do_.if_.com3.ʻ(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    deviceId = input.ˈ();
                    break;
                }
                case 18: {
                    appKey = input.ˈ();
                    break;
                }
                case 24: {
                    platform = input.ʿ();
                    break;
                }
                case 34: {
                    osVersion = input.ˈ();
                    break;
                }
                case 40: {
                    port = input.ʿ();
                    break;
                }
                case 48: {
                    timeout = input.ʿ();
                    break;
                }
                case 58: {
                    url = input.ˈ();
                    break;
                }
                case 66: {
                    sessionId = input.ˈ();
                    break;
                }
                case 74: {
                    extra = input.ˈ();
                    break;
                }
                }
            }
        }

        /**
         * Fields equal to their cleared defaults are left out, so a reader that starts from
         * clearFields gets them back anyway; for example port 0 produces no bytes for field 5. The
         * base class's output is written last, by super.writeTo.
         */
        @Override
        public void writeTo(com.do_.do_.if_.con output) throws java.io.IOException {
            if (!deviceId.equals("")) {
                output.ʻ(1, deviceId);
            }
            if (!appKey.equals("")) {
                output.ʻ(2, appKey);
            }
            if (platform != 0) {
                output.ʻ(3, platform);
            }
            if (!osVersion.equals("")) {
                output.ʻ(4, osVersion);
            }
            if (port != 0) {
                output.ʻ(5, port);
            }
            if (timeout != 0) {
                output.ʻ(6, timeout);
            }
            if (!url.equals("")) {
                output.ʻ(7, url);
            }
            if (!sessionId.equals("")) {
                output.ʻ(8, sessionId);
            }
            if (!extra.equals("")) {
                output.ʻ(9, extra);
            }
            super.writeTo(output);
        }

        /**
         * Starts from the base class's size and must test the same conditions as writeTo field by
         * field, since the total is meant to match the bytes writeTo produces.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!deviceId.equals("")) {
                size += com.do_.do_.if_.con.ʼ(1, deviceId);
            }
            if (!appKey.equals("")) {
                size += com.do_.do_.if_.con.ʼ(2, appKey);
            }
            if (platform != 0) {
                size += com.do_.do_.if_.con.ʼ(3, platform);
            }
            if (!osVersion.equals("")) {
                size += com.do_.do_.if_.con.ʼ(4, osVersion);
            }
            if (port != 0) {
                size += com.do_.do_.if_.con.ʼ(5, port);
            }
            if (timeout != 0) {
                size += com.do_.do_.if_.con.ʼ(6, timeout);
            }
            if (!url.equals("")) {
                size += com.do_.do_.if_.con.ʼ(7, url);
            }
            if (!sessionId.equals("")) {
                size += com.do_.do_.if_.con.ʼ(8, sessionId);
            }
            if (!extra.equals("")) {
                size += com.do_.do_.if_.con.ʼ(9, extra);
            }
            return size;
        }
    }

    /** 应用信息 **/
    final class AppInfoMessage extends com.do_.do_.if_.com1 {
        public AppInfoMessage() {
            clearFields();
        }

        public String host;

        public String ip;

        public String region;

        public AppInfoMessage clearFields() {
            host = "";
            ip = "";
            region = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public com.do_.do_.if_.com1 mergeFrom(com.do_.do_.if_.aux input) throws java.io.IOException {
            return mergeFromStream(input);
        }

        /**
         * Tags 10, 18 and 26 are fields 1 to 3 with wire type 2, matching host, ip and region in
         * writeTo; any other tag takes the same helper path as in ConfigMessage.
         */
        public AppInfoMessage mergeFromStream(com.do_.do_.if_.aux input) throws java.io.IOException {
            while (true) {
                int tag = input.ʻ();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!com.do_.do_.if_.com3.ʻ(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    host = input.ˈ();
                    break;
                }
                case 18: {
                    ip = input.ˈ();
                    break;
                }
                case 26: {
                    region = input.ˈ();
                    break;
                }
                }
            }
        }

        /**
         * Only non-empty strings are written, so a message with host, ip and region all "" adds
         * nothing beyond what super.writeTo adds.
         */
        @Override
        public void writeTo(com.do_.do_.if_.con output) throws java.io.IOException {
            if (!host.equals("")) {
                output.ʻ(1, host);
            }
            if (!ip.equals("")) {
                output.ʻ(2, ip);
            }
            if (!region.equals("")) {
                output.ʻ(3, region);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!host.equals("")) {
                size += com.do_.do_.if_.con.ʼ(1, host);
            }
            if (!ip.equals("")) {
                size += com.do_.do_.if_.con.ʼ(2, ip);
            }
            if (!region.equals("")) {
                size += com.do_.do_.if_.con.ʼ(3, region);
            }
            return size;
        }
    }

    /** 统计消息 **/
    final class StatsMessage extends com.do_.do_.if_.com1 {
        public StatsMessage() {
            clearFields();
        }

        /**
         * Read from tag 8 (field 1, varint) and written as field 1 only when not 0L, so a seqId of
         * 0 looks the same on the wire as one never set.
         */
        public long seqId;

        public int flags;
        
        public int retryCount;
        
        public long durationMs;

        public String reason;

        public StatsMessage clearFields() {
            seqId = 0;
            flags = 0;
            retryCount = 0;
            durationMs = 0;
            reason = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public com.do_.do_.if_.com1 mergeFrom(com.do_.do_.if_.aux input) throws java.io.IOException {
            return mergeFromStream(input);
        }

        /**
         * Tags 8, 16, 24 and 32 carry fields 1 to 4 with wire type 0 and tag 42 is field 5 with
         * wire type 2; the two long fields, seqId and durationMs, use their own read calls, while
         * flags and retryCount share the int one.
         */
        public StatsMessage mergeFromStream(com.do_.do_.if_.aux input) throws java.io.IOException {
            while (true) {
                int tag = input.ʻ();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!com.do_.do_.if_.com3.ʻ(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    seqId = input.ʾ();
                    break;
                }
                case 16: {
                    flags = input.ʿ();
                    break;
                }
                case 24: {
                    retryCount = input.ʿ();
                    break;
                }
                case 32: {
                    durationMs = input.ʽ();
                    break;
                }
                case 42: {
                    reason = input.ˈ();
                    break;
                }
                }
            }
        }

        /**
         * Zero numbers and an empty reason are skipped; fields are written in number order 1 to 5
         * before the base class's output.
         */
        @Override
        public void writeTo(com.do_.do_.if_.con output) throws java.io.IOException {
            if (seqId != 0L) {
                output.ʼ(1, seqId);
            }
            if (flags != 0) {
                output.ʻ(2, flags);
            }
            if (retryCount != 0) {
                output.ʻ(3, retryCount);
            }
            if (durationMs != 0L) {
                output.ʻ(4, durationMs);
            }
            if (!reason.equals("")) {
                output.ʻ(5, reason);
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo's conditions; comparing the int fields flags and retryCount against 0L
         * widens them to long and gives the same result as comparing with 0.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (seqId != 0L) {
                size += com.do_.do_.if_.con.ʾ(1, seqId);
            }
            if (flags != 0L) {
                size += com.do_.do_.if_.con.ʼ(2, flags);
            }
            if (retryCount != 0L) {
                size += com.do_.do_.if_.con.ʼ(3, retryCount);
            }
            if (durationMs != 0L) {
                size += com.do_.do_.if_.con.ʽ(4, durationMs);
            }
            if (!reason.equals("")) {
                size += com.do_.do_.if_.con.ʼ(5, reason);
            }
            return size;
        }
    }

    /** 客户端信息 **/
    final class ClientInfoMessage extends com.do_.do_.if_.com1 {
        public ClientInfoMessage() {
            clearFields();
        }
        
        public String name;
        
        /**
         * Read from tag 16 (field 2, varint) and written as field 2 only when not 0L.
         */
        public long timestamp;

        public String token;
        
        public String version;
        
        public ClientInfoMessage clearFields() {
            name = "";
            timestamp = 0;
            token = "";
            version = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public com.do_.do_.if_.com1 mergeFrom(com.do_.do_.if_.aux input) throws java.io.IOException {
            return mergeFromStream(input);
        }

        public ClientInfoMessage mergeFromStream(com.do_.do_.if_.aux input) throws java.io.IOException {
            while (true) {
                int tag = input.ʻ();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!com.do_.do_.if_.com3.ʻ(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    name = input.ˈ();
                    break;
                }
                case 16: {
                    timestamp = input.ʾ();
                    break;
                }
                case 26: {
                    token = input.ˈ();
                    break;
                }
                case 34: {
                    version = input.ˈ();
                    break;
                }
                }
            }
        }

        /**
         * Writes follow field numbers 1 to 4, the same numbers the parser decodes from tags 10,
         * 16, 26 and 34; empty strings and a zero timestamp are omitted.
         */
        @Override
        public void writeTo(com.do_.do_.if_.con output) throws java.io.IOException {
            if (!name.equals("")) {
                output.ʻ(1, name);
            }
            if (timestamp != 0L) {
                output.ʼ(2, timestamp);
            }
            if (!token.equals("")) {
                output.ʻ(3, token);
            }
            if (!version.equals("")) {
                output.ʻ(4, version);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!name.equals("")) {
                size += com.do_.do_.if_.con.ʼ(1, name);
            }
            if (timestamp != 0L) {
                size += com.do_.do_.if_.con.ʾ(2, timestamp);
            }
            if (!token.equals("")) {
                size += com.do_.do_.if_.con.ʼ(3, token);
            }
            if (!version.equals("")) {
                size += com.do_.do_.if_.con.ʼ(4, version);
            }
            return size;
        }
    }

    /** 文本消息 **/
    final class TextMessage extends com.do_.do_.if_.com1 {
        public TextMessage() {
            clearFields();
        }

        /**
         * The only field, number 1; an empty text writes no field at all, so a TextMessage holding
         * "" serializes the same as a freshly built one.
         */
        public String text;

        public TextMessage clearFields() {
            text = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public com.do_.do_.if_.com1 mergeFrom(com.do_.do_.if_.aux input) throws java.io.IOException {
            return mergeFromStream(input);
        }

        public TextMessage mergeFromStream(com.do_.do_.if_.aux input) throws java.io.IOException {
            while (true) {
                int tag = input.ʻ();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!com.do_.do_.if_.com3.ʻ(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    text = input.ˈ();
                    break;
                }
                }
            }
        }

        @Override
        public void writeTo(com.do_.do_.if_.con output) throws java.io.IOException {
            if (!text.equals("")) {
                output.ʻ(1, text);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!text.equals("")) {
                size += com.do_.do_.if_.con.ʼ(1, text);
            }
            return size;
        }
    }

    /** 原始文本消息 **/
    final class RawTextMessage extends com.do_.do_.if_.com1 {
        public RawTextMessage() {
            clearFields();
        }

        /**
         * Same single-field layout as TextMessage; inside PayloadEnvelope the two are told apart
         * only by which envelope field, 6 or 7, carries them.
         */
        public String text;

        public RawTextMessage clearFields() {
            text = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public com.do_.do_.if_.com1 mergeFrom(com.do_.do_.if_.aux input) throws java.io.IOException {
            return mergeFromStream(input);
        }

        public RawTextMessage mergeFromStream(com.do_.do_.if_.aux input) throws java.io.IOException {
            while (true) {
                int tag = input.ʻ();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!com.do_.do_.if_.com3.ʻ(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    text = input.ˈ();
                    break;
                }
                }
            }
        }

        @Override
        public void writeTo(com.do_.do_.if_.con output) throws java.io.IOException {
            if (!text.equals("")) {
                output.ʻ(1, text);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!text.equals("")) {
                size += com.do_.do_.if_.con.ʼ(1, text);
            }
            return size;
        }
    }

    /** 有效负载包，每次只携带一种消息，由 payloadCase 标明（即字段号）。 **/
    final class PayloadEnvelope extends com.do_.do_.if_.com1 {
        /** 内容类型 **/
        public int kind;

        /**
         * Passes a newly built, cleared envelope together with the bytes to com1.mergeFrom, so the
         * result never carries state from another envelope; failures surface as the checked prn.
         */
        public static PayloadEnvelope parseFrom(byte[] data) throws com.do_.do_.if_.prn {
            return com.do_.do_.if_.com1.mergeFrom(new PayloadEnvelope(), data);
        }

        /** 当前携带的有效负载的字段号，0 表示未设置 **/
        public int getPayloadCase() {
            return payloadCase;
        }

        /**
         * Resets both halves of the payload together so payloadCase 0 always goes with a null
         * payload; kind is left unchanged, unlike in clearFields.
         */
        public PayloadEnvelope clearPayload() {
            payloadCase = 0;
            payload = null;
            return this;
        }

        /**
         * Rejects null up front, so payloadCase 2 is never paired with a null payload that writeTo
         * would cast and pass on. Any payload held before is replaced.
         */
        public PayloadEnvelope setConfig(ConfigMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            payloadCase = 2;
            payload = value;
            return this;
        }

        /**
         * Returns null rather than throwing when another payload or none is held; after
         * setClientInfo, for example, payloadCase is 5 and this returns null.
         */
        public AppInfoMessage getAppInfo() {
            if (payloadCase == 3) {
                return (AppInfoMessage) payload;
            }
            return null;
        }

        /**
         * Null unless the payload last set or parsed came from field 4.
         */
        public StatsMessage getStats() {
            if (payloadCase == 4) {
                return (StatsMessage) payload;
            }
            return null;
        }

        /**
         * Same contract as setConfig, but for field 5.
         */
        public PayloadEnvelope setClientInfo(ClientInfoMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            payloadCase = 5;
            payload = value;
            return this;
        }
        
        /**
         * The initializer for payloadCase runs before this body even though it is declared below
         * it, and clearFields then sets it to 0 again through clearPayload.
         */
        public PayloadEnvelope() {
            clearFields();
        }

        /**
         * Field number of the held payload, 2 to 7, or 0 when none; each assignment in this class
         * pairs it with a payload of the matching class, which is what keeps the casts in the
         * getters and writeTo valid.
         */
        private int payloadCase = 0;

        /**
         * Held as Object because it can be any of six message classes; it is null exactly when
         * payloadCase is 0.
         */
        private Object payload;

        /**
         * Clears kind and drops the payload reference without clearing the nested object, so a
         * message earlier passed to a setter keeps its own field values.
         */
        public PayloadEnvelope clearFields() {
            kind = 0;
            clearPayload();
            cachedSize = -1;
            return this;
        }

        @Override
        public com.do_.do_.if_.com1 mergeFrom(com.do_.do_.if_.aux input) throws java.io.IOException {
            return mergeFromStream(input);
        }

        /**
         * For a nested tag whose case is already held, the existing payload instance is passed to
         * the stream call again instead of a new one. A tag for a different case discards the old
         * payload for a fresh instance, so with field 3 then field 5 on the wire the result holds
         * only a ClientInfoMessage and payloadCase 5.
         */
        public PayloadEnvelope mergeFromStream(com.do_.do_.if_.aux input) throws java.io.IOException {
            // 读到结束标记或无法跳过的未知字段时返回
            while (true) {
                int tag = input.ʻ();
                switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!com.do_.do_.if_.com3.ʻ(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 8 is field 1 as a varint; the nested messages use tags 18 to 58, which are
                // fields 2 to 7 with wire type 2.
                case 8: {
                    kind = input.ʿ();
                    break;
                }
                case 18: {
                    if (payloadCase != 2) {
                        payload = new ConfigMessage();
                    }
                    input.ʻ((com.do_.do_.if_.com1) payload);
                    payloadCase = 2;
                    break;
                }
                case 26: {
                    if (payloadCase != 3) {
                        payload = new AppInfoMessage();
                    }
                    input.ʻ((com.do_.do_.if_.com1) payload);
                    payloadCase = 3;
                    break;
                }
                case 34: {
                    if (payloadCase != 4) {
                        payload = new StatsMessage();
                    }
                    input.ʻ((com.do_.do_.if_.com1) payload);
                    payloadCase = 4;
                    break;
                }
                case 42: {
                    if (payloadCase != 5) {
                        payload = new ClientInfoMessage();
                    }
                    input.ʻ((com.do_.do_.if_.com1) payload);
                    payloadCase = 5;
                    break;
                }
                case 50: {
                    if (payloadCase != 6) {
                        payload = new TextMessage();
                    }
                    input.ʻ((com.do_.do_.if_.com1) payload);
                    payloadCase = 6;
                    break;
                }
                case 58: {
                    if (payloadCase != 7) {
                        payload = new RawTextMessage();
                    }
                    input.ʻ((com.do_.do_.if_.com1) payload);
                    payloadCase = 7;
                    break;
                }
                }
            }
        }

        /**
         * At most one payload branch runs because payloadCase holds a single value; the payload is
         * written after kind, in field-number order.
         */
        @Override
        public void writeTo(com.do_.do_.if_.con output) throws java.io.IOException {
            if (kind != 0) {
                output.ʻ(1, kind);
            }
            if (payloadCase == 2) {
                output.ʻ(2, (com.do_.do_.if_.com1) payload);
            }
            if (payloadCase == 3) {
                output.ʻ(3, (com.do_.do_.if_.com1) payload);
            }
            if (payloadCase == 4) {
                output.ʻ(4, (com.do_.do_.if_.com1) payload);
            }
            if (payloadCase == 5) {
                output.ʻ(5, (com.do_.do_.if_.com1) payload);
            }
            if (payloadCase == 6) {
                output.ʻ(6, (com.do_.do_.if_.com1) payload);
            }
            if (payloadCase == 7) {
                output.ʻ(7, (com.do_.do_.if_.com1) payload);
            }
            super.writeTo(output);
        }

        /**
         * Uses the same single payloadCase test as writeTo, so the nested size counted is the one
         * for the field actually written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (kind != 0) {
                size += com.do_.do_.if_.con.ʼ(1, kind);
            }
            if (payloadCase == 2) {
                size += com.do_.do_.if_.con.ʼ(2, (com.do_.do_.if_.com1) payload);
            }
            if (payloadCase == 3) {
                size += com.do_.do_.if_.con.ʼ(3, (com.do_.do_.if_.com1) payload);
            }
            if (payloadCase == 4) {
                size += com.do_.do_.if_.con.ʼ(4, (com.do_.do_.if_.com1) payload);
            }
            if (payloadCase == 5) {
                size += com.do_.do_.if_.con.ʼ(5, (com.do_.do_.if_.com1) payload);
            }
            if (payloadCase == 6) {
                size += com.do_.do_.if_.con.ʼ(6, (com.do_.do_.if_.com1) payload);
            }
            if (payloadCase == 7) {
                size += com.do_.do_.if_.con.ʼ(7, (com.do_.do_.if_.com1) payload);
            }
            return size;
        }
    }
}
