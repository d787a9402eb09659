/*
 * Defines protocol-buffer message classes on the protobuf-nano runtime: six payload messages, plus
 * an Envelope that holds an int type and at most one of those payloads. Every class follows the
 * same cycle. The constructor calls a reset that sets each field to its default. writeTo emits
 * only non-default fields, in ascending field order. computeSerializedSize counts exactly those
 * same fields. mergeFromStream reads tags until the end of input, overwriting known fields and
 * skipping unknown ones. Envelope.parseFrom decodes a byte array, and the Envelope picks which
 * payload class to build from the field number it meets on the wire.
 */
package com.iqiyi.impushservice.hi.protocol;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Protobuf-nano messages of the push protocol; {@link Envelope} carries one of the others.
 */
public interface PushMessages {

    /**
     * Holds four fields numbered 1 to 4. After construction no string field is null. Because
     * writeTo and computeSerializedSize call equals on the strings, assigning null to any of them
     * makes both methods throw NullPointerException.
     */
    final class ConnectRequest extends MessageNano {

        public java.lang.String appId;

        /**
         * Field 2 is varint-encoded as int64. Since 0 is never written, a zero timestamp and an
         * absent one decode to the same value.
         */
        public long timestamp;

        public java.lang.String sessionKey;

        public java.lang.String nonce;

        public ConnectRequest() {
            clear();
        }

        @Override
        protected int computeSerializedSize() {
            // Adds to the base-class size the bytes of each field that writeTo will emit. The
            // conditions here must stay identical to those in writeTo, because this cached size
            // becomes the length prefix when the message is nested. Example: appId "ab" with every
            // other field at its default gives 1 tag byte + 1 length byte + 2 characters = 4
            // bytes.
            int size = super.computeSerializedSize();
            if (!appId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, appId);
            }
            if (timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, timestamp);
            }
            if (!sessionKey.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, sessionKey);
            }
            if (!nonce.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, nonce);
            }
            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Delegates to mergeFromStream, which returns this same instance, so parsed values
            // land in the receiver rather than in a new object.
            return mergeFromStream(input);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Fields go out in ascending number order, and each is skipped when it holds its
            // default, following the proto3 rule that default scalars are not serialized.
            if (!appId.equals("")) {
                output.writeString(1, appId);
            }
            if (timestamp != 0L) {
                output.writeInt64(2, timestamp);
            }
            if (!sessionKey.equals("")) {
                output.writeString(3, sessionKey);
            }
            if (!nonce.equals("")) {
                output.writeString(4, nonce);
            }
            super.writeTo(output);
        }

        public ConnectRequest clear() {
            appId = "";
            timestamp = 0L;
            sessionKey = "";
            nonce = "";
            // A cachedSize of -1 marks the serialized size as unknown, so the next size request
            // recomputes it instead of reusing a value from before the reset.
            cachedSize = -1;
            return this;
        }

        public ConnectRequest mergeFromStream(CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Loops until readTag returns 0, which marks the end of the buffer or of the current
            // length-limited nested message.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:

                        return this;
                    default: {
                        // A field arriving with an unexpected wire type does not match any exact
                        // case below and is skipped here. For example, field 1 sent as a varint
                        // has tag 8, not 10. parseUnknownField returns false on an end-group tag,
                        // which also ends parsing.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {

                            return this;
                        }
                        break;
                    }
                    // Each tag is the field number shifted left by 3, OR'd with the wire type. So
                    // 10 is field 1 length-delimited, 16 is field 2 varint, and 26 and 34 are
                    // fields 3 and 4 length-delimited. A repeated tag overwrites the earlier
                    // value, so the last occurrence wins.
                    case 10: {
                        appId = input.readString();
                        break;
                    }
                    case 16: {
                        timestamp = input.readInt64();
                        break;
                    }
                    case 26: {
                        sessionKey = input.readString();
                        break;
                    }
                    case 34: {
                        nonce = input.readString();
                        break;
                    }
                }
            }
        }

    }

    /**
     * Holds nine fields numbered 1 to 9: six strings and three int32 values. The same non-null
     * rule for strings applies here, since every string field is compared with equals before it is
     * written.
     */
    final class ClientConfig extends MessageNano {

        public java.lang.String packageName;

        public java.lang.String appVersion;

        public int sdkVersion;

        public java.lang.String locale;

        public int networkType;

        public int pushFlags;

        public java.lang.String token;

        public java.lang.String region;

        public java.lang.String channel;

        public ClientConfig() {
            clear();
        }

        @Override
        protected int computeSerializedSize() {
            // Example: an instance with only sdkVersion = 5 set costs 1 tag byte + 1 varint byte =
            // 2 bytes, and an all-default instance costs 0 bytes.
            int size = super.computeSerializedSize();
            if (!packageName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, packageName);
            }
            if (!appVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, appVersion);
            }
            // An int32 field holding a negative value is sign-extended to 64 bits, so it costs 10
            // varint bytes plus its tag.
            if (sdkVersion != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, sdkVersion);
            }
            if (!locale.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, locale);
            }
            if (networkType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, networkType);
            }
            if (pushFlags != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, pushFlags);
            }
            if (!token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, token);
            }
            if (!region.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, region);
            }
            if (!channel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, channel);
            }
            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return mergeFromStream(input);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (!packageName.equals("")) {
                output.writeString(1, packageName);
            }
            if (!appVersion.equals("")) {
                output.writeString(2, appVersion);
            }
            if (sdkVersion != 0) {
                output.writeInt32(3, sdkVersion);
            }
            if (!locale.equals("")) {
                output.writeString(4, locale);
            }
            if (networkType != 0) {
                output.writeInt32(5, networkType);
            }
            if (pushFlags != 0) {
                output.writeInt32(6, pushFlags);
            }
            if (!token.equals("")) {
                output.writeString(7, token);
            }
            if (!region.equals("")) {
                output.writeString(8, region);
            }
            if (!channel.equals("")) {
                output.writeString(9, channel);
            }
            super.writeTo(output);
        }

        public ClientConfig clear() {
            packageName = "";
            appVersion = "";
            // Resets every field so that a reused instance does not carry values into the next
            // merge. mergeFromStream only overwrites fields present in the input.
            sdkVersion = 0;
            locale = "";
            networkType = 0;
            pushFlags = 0;
            token = "";
            region = "";
            channel = "";
            cachedSize = -1;
            return this;
        }

        public ClientConfig mergeFromStream(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:

                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {

                            return this;
                        }
                        break;
                    }
                    // 10, 18, 34, 58, 66 and 74 are fields 1, 2, 4, 7, 8 and 9, all
                    // length-delimited strings. 24, 40 and 48 are fields 3, 5 and 6, all varints.
                    case 10: {
                        packageName = input.readString();
                        break;
                    }
                    case 18: {
                        appVersion = input.readString();
                        break;
                    }
                    case 24: {
                        sdkVersion = input.readInt32();
                        break;
                    }
                    case 34: {
                        locale = input.readString();
                        break;
                    }
                    case 40: {
                        networkType = input.readInt32();
                        break;
                    }
                    case 48: {
                        pushFlags = input.readInt32();
                        break;
                    }
                    case 58: {
                        token = input.readString();
                        break;
                    }
                    case 66: {
                        region = input.readString();
                        break;
                    }
                    case 74: {
                        channel = input.readString();
                        break;
                    }
                }
            }
        }

    }

    /**
     * Holds three string fields numbered 1 to 3. An all-default instance serializes to zero bytes,
     * and those zero bytes parse back to the same defaults.
     */
    final class DeviceInfo extends MessageNano {

        public java.lang.String imei;

        public java.lang.String model;

        public java.lang.String osVersion;

        public DeviceInfo() {
            clear();
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!imei.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, imei);
            }
            if (!model.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, model);
            }
            if (!osVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, osVersion);
            }
            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return mergeFromStream(input);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (!imei.equals("")) {
                output.writeString(1, imei);
            }
            if (!model.equals("")) {
                output.writeString(2, model);
            }
            if (!osVersion.equals("")) {
                output.writeString(3, osVersion);
            }
            super.writeTo(output);
        }

        public DeviceInfo clear() {
            imei = "";
            model = "";
            osVersion = "";
            cachedSize = -1;
            return this;
        }

        public DeviceInfo mergeFromStream(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:

                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {

                            return this;
                        }
                        break;
                    }
                    // Tags 10, 18 and 26 are fields 1, 2 and 3, each length-delimited. Other tags
                    // are skipped by the default branch.
                    case 10: {
                        imei = input.readString();
                        break;
                    }
                    case 18: {
                        model = input.readString();
                        break;
                    }
                    case 26: {
                        osVersion = input.readString();
                        break;
                    }
                }
            }
        }

    }

    /**
     * The fields are declared at the end of the class. userId (field 1) uses signed int64
     * encoding, while sequence (field 4) uses unsigned uint64. A negative sequence is therefore
     * written as its two's-complement bit pattern and reads back as the same long.
     */
    final class StatusReport extends MessageNano {

        public StatusReport() {
            clear();
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // A negative userId takes 10 varint bytes plus the tag, because int64 is not
            // zigzag-encoded.
            if (userId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, userId);
            }
            if (platform != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, platform);
            }
            if (flags != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, flags);
            }
            if (sequence != 0L) {
                // For any given bit pattern, uint64 and int64 varints have the same size. The
                // encodings differ only in how other decoders interpret the value.
                size += CodedOutputByteBufferNano.computeUInt64Size(4, sequence);
            }
            if (!payload.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, payload);
            }
            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return mergeFromStream(input);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Writes fields 1 to 5 in order. Each numeric field is skipped when it is 0, and
            // payload is skipped when it is empty.
            if (userId != 0L) {
                output.writeInt64(1, userId);
            }
            if (platform != 0) {
                output.writeInt32(2, platform);
            }
            if (flags != 0) {
                output.writeInt32(3, flags);
            }
            if (sequence != 0L) {
                output.writeUInt64(4, sequence);
            }
            if (!payload.equals("")) {
                output.writeString(5, payload);
            }
            super.writeTo(output);
        }

        public StatusReport clear() {
            userId = 0L;
            platform = 0;
            flags = 0;
            sequence = 0L;
            payload = "";
            cachedSize = -1;
            return this;
        }

        public StatusReport mergeFromStream(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:

                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {

                            return this;
                        }
                        break;
                    }
                    // 8, 16, 24 and 32 are fields 1 to 4, all varints. 42 is field 5,
                    // length-delimited.
                    case 8: {
                        userId = input.readInt64();
                        break;
                    }
                    case 16: {
                        platform = input.readInt32();
                        break;
                    }
                    case 24: {
                        flags = input.readInt32();
                        break;
                    }
                    case 32: {
                        sequence = input.readUInt64();
                        break;
                    }
                    case 42: {
                        payload = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Declared after the methods but still set by clear() from the constructor, so these
         * fields hold their defaults before any parsing.
         */
        public long userId;
        public int platform;
        public int flags;
        public long sequence;
        public java.lang.String payload;
    }

    /**
     * Carries one string in field 1. Its wire layout is the same as AliasMessage; the two differ
     * only in the Envelope field that carries them, 6 for this class and 7 for AliasMessage.
     */
    final class TokenMessage extends MessageNano {

        public TokenMessage() {
            clear();
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // An empty value is omitted, so the message then serializes to zero bytes.
            if (!value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, value);
            }
            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return mergeFromStream(input);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (!value.equals("")) {
                output.writeString(1, value);
            }
            super.writeTo(output);
        }

        public TokenMessage clear() {
            value = "";
            cachedSize = -1;
            return this;
        }

        public TokenMessage mergeFromStream(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:

                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {

                            return this;
                        }
                        break;
                    }
                    // Tag 10 is field 1, length-delimited. If it repeats, the last value wins.
                    case 10: {
                        value = input.readString();
                        break;
                    }
                }
            }
        }

        public java.lang.String value;
    }

    /**
     * Carries one string in field 1. It is decoded only when it arrives under Envelope field 7.
     */
    final class AliasMessage extends MessageNano {

        public AliasMessage() {
            clear();
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // As with the other single-string message, an empty value adds nothing to the size.
            if (!value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, value);
            }
            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return mergeFromStream(input);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (!value.equals("")) {
                output.writeString(1, value);
            }
            super.writeTo(output);
        }

        public AliasMessage clear() {
            value = "";
            cachedSize = -1;
            return this;
        }

        public AliasMessage mergeFromStream(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        value = input.readString();
                        break;
                    }
                }
            }
        }

        public java.lang.String value;
    }


    /**
     * Works like a protobuf oneof. Field 1 holds type, and the payload sits in fields 2 to 7:
     * payloadCase 2 is ClientConfig, 3 DeviceInfo, 4 StatusReport, 5 ConnectRequest, 6
     * TokenMessage and 7 AliasMessage.
     */
    final class Envelope extends MessageNano {

        // Message of the field number held in payloadCase (0 when none is set).
        private Object payload;
        /**
         * The value 0 means no payload. Any other value must agree with the runtime class of
         * payload, because getDeviceInfo and getStatusReport cast to the class for their case.
         * Serialization also writes payload under this number and nothing else.
         */
        private int payloadCase = 0;

        public Envelope() {
            // Initializes through clearAll, which sets type to 0 and drops any payload.
            clearAll();
        }

        public int type;

        /**
         * Rejects null up front so that payloadCase never names a case whose payload is null.
         * Setting this case replaces a payload of any other case, since only one can be held.
         */
        public Envelope setClientConfig(ClientConfig value) {
            if (value == null) {
                throw new NullPointerException();
            }
            payloadCase = 2;
            payload = value;
            return this;
        }

        /**
         * Returns null unless the current case is 3. A caller needs getPayloadCase to tell
         * "nothing set" apart from "another payload set".
         */
        public DeviceInfo getDeviceInfo() {
            return (payloadCase == 3) ? (DeviceInfo) payload : null;
        }

        public StatusReport getStatusReport() {
            return (payloadCase == 4) ? (StatusReport) payload : null;
        }

        /**
         * Returns to the no-payload state. Unlike clearAll, it leaves type unchanged.
         */
        public Envelope clearPayload() {
            payloadCase = 0;
            payload = null;
            return this;
        }

        public int getPayloadCase() {
            return payloadCase;
        }

        /**
         * Accepts the same non-null rule as setClientConfig. The request is held in case 5 and
         * written as field 5.
         */
        public Envelope setConnectRequest(ConnectRequest value) {
            if (value == null) {
                throw new NullPointerException();
            }
            payloadCase = 5;
            payload = value;
            return this;
        }

        /**
         * Setting cachedSize to -1 forces the size to be recomputed after the reset.
         */
        public Envelope clearAll(){
            type = 0;
            clearPayload();
            cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            // Only one of the payload branches can match, since payloadCase holds a single value.
            // computeMessageSize counts the tag, the length prefix and the nested size, and it
            // also caches that nested size for writeTo. Example: type 1 with a TokenMessage
            // holding "ab" gives 2 bytes for field 1, plus 1 tag byte + 1 length byte + 4 nested
            // bytes, for 8 bytes in total.
            int size = super.computeSerializedSize();
            if (type != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (payloadCase == 2) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, (MessageNano) payload);
            }
            if (payloadCase == 3) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) payload);
            }
            if (payloadCase == 4) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) payload);
            }
            if (payloadCase == 5) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) payload);
            }
            if (payloadCase == 6) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano) payload);
            }
            if (payloadCase == 7) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano) payload);
            }
            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws java.io.IOException {
            return mergeFromStream(input);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Writes type, then the single payload under the field number equal to payloadCase.
            // The length prefix comes from the payload's cached size, so sizes must be computed
            // first, as MessageNano.toByteArray does.
            if (type != 0) {
                output.writeInt32(1, type);
            }
            if (payloadCase == 2) {
                output.writeMessage(2, (MessageNano) payload);
            }
            if (payloadCase == 3) {
                output.writeMessage(3, (MessageNano) payload);
            }
            if (payloadCase == 4) {
                output.writeMessage(4, (MessageNano) payload);
            }
            if (payloadCase == 5) {
                output.writeMessage(5, (MessageNano) payload);
            }
            if (payloadCase == 6) {
                output.writeMessage(6, (MessageNano) payload);
            }
            if (payloadCase == 7) {
                output.writeMessage(7, (MessageNano) payload);
            }
            super.writeTo(output);
        }

        public Envelope mergeFromStream(CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:

                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {

                            return this;
                        }
                        break;
                    }
                    case 8: {
                        type = input.readInt32();
                        break;
                    }
                    // If a ClientConfig is already held, the new bytes merge into it: later fields
                    // overwrite, and fields not present keep their earlier values. Otherwise a
                    // fresh instance replaces whatever case was held. So two DeviceInfo fields in
                    // one stream merge into one, while a ClientConfig followed by a DeviceInfo
                    // leaves only the DeviceInfo.
                    case 18: {
                        if (payloadCase != 2) {
                            payload = new ClientConfig();
                        }
                        // readMessage reads the length prefix, limits the input to that many bytes
                        // and merges into the payload. The nested loop therefore stops at the
                        // limit instead of consuming the rest of the envelope.
                        input.readMessage((MessageNano) payload);
                        payloadCase = 2;
                        break;
                    }
                    case 26: {
                        if (payloadCase != 3) {
                            payload = new DeviceInfo();
                        }
                        input.readMessage((MessageNano) payload);
                        payloadCase = 3;
                        break;
                    }
                    case 34: {
                        if (payloadCase != 4) {
                            payload = new StatusReport();
                        }
                        input.readMessage((MessageNano) payload);
                        payloadCase = 4;
                        break;
                    }
                    case 42: {
                        if (payloadCase != 5) {
                            payload = new ConnectRequest();
                        }
                        input.readMessage((MessageNano) payload);
                        payloadCase = 5;
                        break;
                    }
                    case 50: {
                        if (payloadCase != 6) {
                            payload = new TokenMessage();
                        }
                        input.readMessage((MessageNano) payload);
                        payloadCase = 6;
                        break;
                    }
                    case 58: {
                        if (payloadCase != 7) {
                            payload = new AliasMessage();
                        }
                        input.readMessage((MessageNano) payload);
                        payloadCase = 7;
                        break;
                    }
                }
            }
        }

        /**
         * Decodes a complete byte array into a new Envelope. Malformed or truncated input raises
         * InvalidProtocolBufferNanoException. An empty array yields type 0 and payloadCase 0.
         */
        public static Envelope parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano
                    .mergeFrom(new Envelope(), data);
        }

    }

}
