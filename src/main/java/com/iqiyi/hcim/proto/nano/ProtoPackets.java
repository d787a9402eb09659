/*
 * Defines the binary wire messages of a protocol-buffers nano protocol. QYOneMessage is the
 * envelope: it carries a version string plus at most one payload from fifteen message classes,
 * such as auth, ping, message, command, notice, negotiation, error and logout and their replies.
 * Each class follows the same cycle: its constructor calls clear() to set defaults, mergeFrom
 * reads tagged fields until tag 0 or an end-group tag, computeSerializedSize predicts the encoded
 * length, and writeTo emits the same fields in field-number order. A field holding its clear()
 * value is neither counted nor written, so a reader starting from clear() restores it. Nested
 * lengths are written from sizes the library caches while computing the size, so size computation
 * has to precede writing. String fields must stay non-null because every size and write path calls
 * equals on them.
 */
package com.iqiyi.hcim.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface ProtoPackets {
    /**
     * Envelope for one exchange: a version string in field 1 and at most one payload from fields 2
     * to 16, held as an untyped object plus a case number. Setters fill the slot and getters and
     * has-methods read it back by case. The three codec methods use the case alone to decide which
     * single sub-message to count, read or write.
     */
    public static final class QYOneMessage extends MessageNano {
        /**
         * Field numbers of the payload slot; version uses field 1 and has no constant here. Each
         * number is also the value getElementCase() returns when that payload is set, so callers
         * can compare against these constants, e.g. AUTH_FIELD_NUMBER 4 against a case of 4.
         */
        public static final int AUTHRSP_FIELD_NUMBER = 5;
        public static final int AUTH_FIELD_NUMBER = 4;
        public static final int CMDRSP_FIELD_NUMBER = 9;
        public static final int CMD_FIELD_NUMBER = 8;
        public static final int ERROR_FIELD_NUMBER = 10;
        public static final int LOGOUTRSP_FIELD_NUMBER = 12;
        public static final int LOGOUT_FIELD_NUMBER = 11;
        public static final int MSGRSP_FIELD_NUMBER = 3;
        public static final int MSG_FIELD_NUMBER = 2;
        public static final int NEGRSP_FIELD_NUMBER = 16;
        public static final int NEG_FIELD_NUMBER = 15;
        public static final int NOTICERSP_FIELD_NUMBER = 14;
        public static final int NOTICE_FIELD_NUMBER = 13;
        public static final int PING_FIELD_NUMBER = 6;
        public static final int PONG_FIELD_NUMBER = 7;
        /**
         * Shared zero-length array handed out by emptyArray(); volatile so a thread that sees it
         * non-null also sees a fully built array.
         */
        private static volatile QYOneMessage[] _emptyArray;
        /**
         * Holds the single payload; its real class is fixed by elementCase_, and every getter and
         * codec branch casts on that pairing, so the two fields must be kept consistent.
         */
        private Object element_;
        /**
         * 0 means no payload; otherwise the field number, 2 through 16, of the payload held in
         * element_.
         */
        private int elementCase_ = 0;
        /**
         * Field 1. An empty string is treated as absent and is not written; null is not allowed
         * because the size and write paths call equals on it.
         */
        public String version;

        /**
         * Starts from clear() so that every field holds its default before any setter or mergeFrom
         * runs.
         */
        public QYOneMessage() {
            clear();
        }

        /**
         * Double-checked lazy creation: the unlocked test skips the shared library lock once the
         * array exists, and the second test inside the lock stops two racing callers from each
         * publishing their own array, so every call returns one instance.
         */
        public static QYOneMessage[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QYOneMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Builds a fresh envelope and merges the stream into it, so fields missing from the input
         * keep their clear() defaults; reading stops at the end of input, at the current limit, or
         * at an end-group tag.
         */
        public static QYOneMessage parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QYOneMessage().mergeFrom(input);
        }

        /**
         * Same result for a whole byte array. A parse failure surfaces as
         * InvalidProtocolBufferNanoException rather than IOException.
         */
        public static QYOneMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QYOneMessage(), data);
        }

        /**
         * Resets version and the payload slot and sets cachedSize to -1 so the library treats the
         * size as unknown; returns this so a reused object can be cleared and refilled in one
         * expression.
         */
        public QYOneMessage clear() {
            this.version = "";
            clearElement();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Empties the payload slot while keeping version; resetting both the case and the object
         * keeps the getters from casting a stale payload.
         */
        public QYOneMessage clearElement() {
            this.elementCase_ = 0;
            this.element_ = null;
            return this;
        }

        /**
         * Returns 0 when nothing is set, otherwise the field number of the payload; after
         * setPing(...) it returns 6, matching PING_FIELD_NUMBER.
         */
        public int getElementCase() {
            return this.elementCase_;
        }

        /**
         * Returns null rather than throwing when the slot is empty or holds another payload; the
         * case test guards the cast, e.g. after setAuth(...) this yields null.
         */
        public QMessage getMsg() {
            return this.elementCase_ == 2 ? (QMessage) this.element_ : null;
        }

        public boolean hasMsg() {
            return this.elementCase_ == 2;
        }

        /**
         * Rejects null so that the setters pair a non-zero case with a real object; the size and
         * write paths cast and use element_ without null checks of their own. Setting replaces
         * whatever payload was there: after setAuth(a) then setMsg(m), getAuth() returns null.
         */
        public QYOneMessage setMsg(QMessage value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 2;
            this.element_ = value;
            return this;
        }

        public QMessageResponse getMsgrsp() {
            return this.elementCase_ == 3 ? (QMessageResponse) this.element_ : null;
        }

        public boolean hasMsgrsp() {
            return this.elementCase_ == 3;
        }

        /**
         * Case 3. mergeFrom recognises this payload by tag 26, which is field 3 shifted left three
         * bits plus wire type 2 for length-delimited data.
         */
        public QYOneMessage setMsgrsp(QMessageResponse value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 3;
            this.element_ = value;
            return this;
        }

        public QAuth getAuth() {
            return this.elementCase_ == 4 ? (QAuth) this.element_ : null;
        }

        public boolean hasAuth() {
            return this.elementCase_ == 4;
        }

        /**
         * Case 4, read back from tag 34 (4 << 3 | 2); like every setter here it discards any other
         * payload already in the slot.
         */
        public QYOneMessage setAuth(QAuth value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 4;
            this.element_ = value;
            return this;
        }

        public QAuthResponse getAuthrsp() {
            return this.elementCase_ == 5 ? (QAuthResponse) this.element_ : null;
        }

        public boolean hasAuthrsp() {
            return this.elementCase_ == 5;
        }

        /**
         * Case 5, tag 42 on the wire; a QAuth set earlier is replaced.
         */
        public QYOneMessage setAuthrsp(QAuthResponse value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 5;
            this.element_ = value;
            return this;
        }

        public QPing getPing() {
            return this.elementCase_ == 6 ? (QPing) this.element_ : null;
        }

        public boolean hasPing() {
            return this.elementCase_ == 6;
        }

        /**
         * Case 6, tag 50. An empty QPing still survives a round trip: the envelope writes its tag
         * and a zero length, two bytes in all, and mergeFrom then sets case 6.
         */
        public QYOneMessage setPing(QPing value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 6;
            this.element_ = value;
            return this;
        }

        public QPong getPong() {
            return this.elementCase_ == 7 ? (QPong) this.element_ : null;
        }

        public boolean hasPong() {
            return this.elementCase_ == 7;
        }

        /**
         * Case 7, tag 58 (7 << 3 | 2).
         */
        public QYOneMessage setPong(QPong value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 7;
            this.element_ = value;
            return this;
        }

        public QCommand getCmd() {
            return this.elementCase_ == 8 ? (QCommand) this.element_ : null;
        }

        public boolean hasCmd() {
            return this.elementCase_ == 8;
        }

        /**
         * Case 8, tag 66; QCommand itself nests QUID and QModule sub-messages.
         */
        public QYOneMessage setCmd(QCommand value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 8;
            this.element_ = value;
            return this;
        }

        public QCommandResponse getCmdrsp() {
            return this.elementCase_ == 9 ? (QCommandResponse) this.element_ : null;
        }

        public boolean hasCmdrsp() {
            return this.elementCase_ == 9;
        }

        /**
         * Case 9, tag 74.
         */
        public QYOneMessage setCmdrsp(QCommandResponse value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 9;
            this.element_ = value;
            return this;
        }

        public QError getError() {
            return this.elementCase_ == 10 ? (QError) this.element_ : null;
        }

        public boolean hasError() {
            return this.elementCase_ == 10;
        }

        /**
         * Case 10, tag 82.
         */
        public QYOneMessage setError(QError value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 10;
            this.element_ = value;
            return this;
        }

        public QLogout getLogout() {
            return this.elementCase_ == 11 ? (QLogout) this.element_ : null;
        }

        public boolean hasLogout() {
            return this.elementCase_ == 11;
        }

        /**
         * Case 11, tag 90.
         */
        public QYOneMessage setLogout(QLogout value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 11;
            this.element_ = value;
            return this;
        }

        public QLogoutResponse getLogoutrsp() {
            return this.elementCase_ == 12 ? (QLogoutResponse) this.element_ : null;
        }

        public boolean hasLogoutrsp() {
            return this.elementCase_ == 12;
        }

        /**
         * Case 12, tag 98.
         */
        public QYOneMessage setLogoutrsp(QLogoutResponse value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 12;
            this.element_ = value;
            return this;
        }

        public QNotice getNotice() {
            return this.elementCase_ == 13 ? (QNotice) this.element_ : null;
        }

        public boolean hasNotice() {
            return this.elementCase_ == 13;
        }

        /**
         * Case 13, tag 106.
         */
        public QYOneMessage setNotice(QNotice value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 13;
            this.element_ = value;
            return this;
        }

        public QNoticeResponse getNoticersp() {
            return this.elementCase_ == 14 ? (QNoticeResponse) this.element_ : null;
        }

        public boolean hasNoticersp() {
            return this.elementCase_ == 14;
        }

        /**
         * Case 14, tag 114.
         */
        public QYOneMessage setNoticersp(QNoticeResponse value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 14;
            this.element_ = value;
            return this;
        }

        public QNegotiation getNeg() {
            return this.elementCase_ == 15 ? (QNegotiation) this.element_ : null;
        }

        public boolean hasNeg() {
            return this.elementCase_ == 15;
        }

        /**
         * Case 15, tag 122, the highest payload tag that still fits in a one-byte varint.
         */
        public QYOneMessage setNeg(QNegotiation value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 15;
            this.element_ = value;
            return this;
        }

        public QNegotiationResponse getNegrsp() {
            return this.elementCase_ == 16 ? (QNegotiationResponse) this.element_ : null;
        }

        public boolean hasNegrsp() {
            return this.elementCase_ == 16;
        }

        /**
         * Case 16, tag 130; being above 127 it takes two varint bytes on the wire, which
         * computeMessageSize accounts for.
         */
        public QYOneMessage setNegrsp(QNegotiationResponse value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 16;
            this.element_ = value;
            return this;
        }

        /**
         * Adds up the encoded length of version and of the one payload present. Example: version
         * "1.0" with a QPing whose mId is "ab": the ping body is 1 tag + 1 length + 2 = 4 bytes,
         * so field 6 costs 1 + 1 + 4 = 6, version costs 1 + 1 + 3 = 5, total 11. It must stay in
         * step with writeTo, since buffers and length prefixes are sized from this number.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // An empty version adds nothing, matching writeTo, which skips it.
            if (!this.version.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.version);
            }
            // Each branch below tests one case value, so at most one adds bytes; with case 0 none
            // does.
            if (this.elementCase_ == 2) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 3) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 4) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 5) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 6) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 7) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 8) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 9) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 10) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 11) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 12) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 13) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 14) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 15) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, (MessageNano) this.element_);
            }
            // The last branch returns directly; the result equals adding and falling through.
            if (this.elementCase_ == 16) {
                return size + CodedOutputByteBufferNano.computeMessageSize(16, (MessageNano) this.element_);
            }
            return size;
        }

        /**
         * Reads tags until the input is exhausted; each tag is field number << 3 | wire type, so
         * tag 18 is field 2 carrying length-delimited bytes. Fields already set stay unless the
         * input overrides them, which lets callers merge several buffers into one envelope.
         */
        public QYOneMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag yields 0 at the end of the buffer or at the limit of an enclosing
                    // sub-message, which finishes this message.
                    case 0:
                        return this;
                    // Tag 10 is field 1 as a string; a repeated occurrence overwrites the earlier
                    // value.
                    case 10:
                        this.version = input.readString();
                        break;
                    case 18:
                        // When a QMessage is already in the slot, the new bytes merge into it;
                        // otherwise a new object replaces any other payload. Example: field 2
                        // followed by field 6 in one buffer leaves a QPing with case 6.
                        if (this.elementCase_ != 2) {
                            this.element_ = new QMessage();
                        }
                        // readMessage takes the varint length, limits reading to that many bytes
                        // and merges them into the object.
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 2;
                        break;
                    case 26:
                        if (this.elementCase_ != 3) {
                            this.element_ = new QMessageResponse();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 3;
                        break;
                    case 34:
                        if (this.elementCase_ != 4) {
                            this.element_ = new QAuth();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 4;
                        break;
                    case 42:
                        if (this.elementCase_ != 5) {
                            this.element_ = new QAuthResponse();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 5;
                        break;
                    case 50:
                        if (this.elementCase_ != 6) {
                            this.element_ = new QPing();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 6;
                        break;
                    case 58:
                        if (this.elementCase_ != 7) {
                            this.element_ = new QPong();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 7;
                        break;
                    case 66:
                        if (this.elementCase_ != 8) {
                            this.element_ = new QCommand();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 8;
                        break;
                    case 74:
                        if (this.elementCase_ != 9) {
                            this.element_ = new QCommandResponse();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 9;
                        break;
                    case 82:
                        if (this.elementCase_ != 10) {
                            this.element_ = new QError();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 10;
                        break;
                    case 90:
                        if (this.elementCase_ != 11) {
                            this.element_ = new QLogout();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 11;
                        break;
                    case 98:
                        if (this.elementCase_ != 12) {
                            this.element_ = new QLogoutResponse();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 12;
                        break;
                    case 106:
                        if (this.elementCase_ != 13) {
                            this.element_ = new QNotice();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 13;
                        break;
                    case 114:
                        if (this.elementCase_ != 14) {
                            this.element_ = new QNoticeResponse();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 14;
                        break;
                    case 122:
                        if (this.elementCase_ != 15) {
                            this.element_ = new QNegotiation();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 15;
                        break;
                    // Tag 130 is field 16 with wire type 2; it arrives as a two-byte varint that
                    // readTag decodes into one int.
                    case 130:
                        if (this.elementCase_ != 16) {
                            this.element_ = new QNegotiationResponse();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 16;
                        break;
                    // Any other tag is skipped and dropped, including a known field sent with the
                    // wrong wire type, such as field 1 as a varint (tag 8). parseUnknownField
                    // returns false only for an end-group tag, which ends the message.
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes version, then the single payload as field tag, length and body: the same bytes
         * computeSerializedSize counted. Nested lengths come from sizes cached during that
         * computation.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.version.equals("")) {
                output.writeString(1, this.version);
            }
            // Only the branch matching elementCase_ writes; with case 0 the envelope holds version
            // alone.
            if (this.elementCase_ == 2) {
                output.writeMessage(2, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 3) {
                output.writeMessage(3, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 4) {
                output.writeMessage(4, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 5) {
                output.writeMessage(5, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 6) {
                output.writeMessage(6, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 7) {
                output.writeMessage(7, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 8) {
                output.writeMessage(8, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 9) {
                output.writeMessage(9, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 10) {
                output.writeMessage(10, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 11) {
                output.writeMessage(11, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 12) {
                output.writeMessage(12, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 13) {
                output.writeMessage(13, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 14) {
                output.writeMessage(14, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 15) {
                output.writeMessage(15, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 16) {
                output.writeMessage(16, (MessageNano) this.element_);
            }
            super.writeTo(output);
        }
    }

    /**
     * Reply to a logout: mId in field 1 and code in field 2, both strings treated as absent when
     * empty.
     */
    public static final class QLogoutResponse extends MessageNano {
        private static volatile QLogoutResponse[] _emptyArray;
        public String code;
        public String mId;

        public QLogoutResponse() {
            clear();
        }

        /**
         * Same lazily shared zero-length array as the other message classes, guarded by the
         * library's lazy-init lock.
         */
        public static QLogoutResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QLogoutResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Parses a fresh object from the stream, leaving absent fields at their empty defaults.
         */
        public static QLogoutResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QLogoutResponse().mergeFrom(input);
        }

        public static QLogoutResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QLogoutResponse(), data);
        }

        /**
         * Both strings go back to empty and the cached size back to unknown (-1).
         */
        public QLogoutResponse clear() {
            this.mId = "";
            this.code = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: mId "7" and code "ok" give (1 + 1 + 1) + (1 + 1 + 2) = 7 bytes; with both
         * strings empty the result is 0.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            // An empty code returns early, the same as adding nothing.
            if (this.code.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(2, this.code);
        }

        /**
         * Tag 10 fills mId and tag 18 fills code; duplicates keep the last value seen, and unknown
         * tags are skipped.
         */
        public QLogoutResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.code = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Emits fields in number order and skips empty strings, mirroring computeSerializedSize.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.code.equals("")) {
                output.writeString(2, this.code);
            }
            super.writeTo(output);
        }
    }

    /**
     * Logout request carrying mId (field 1) and sessionId (field 2) as strings.
     */
    public static final class QLogout extends MessageNano {
        private static volatile QLogout[] _emptyArray;
        public String mId;
        public String sessionId;

        public QLogout() {
            clear();
        }

        public static QLogout[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QLogout[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QLogout parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QLogout().mergeFrom(input);
        }

        public static QLogout parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QLogout(), data);
        }

        /**
         * Resets both strings to empty so that the size and write paths meet no null on a fresh or
         * cleared object.
         */
        public QLogout clear() {
            this.mId = "";
            this.sessionId = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: mId "1" and an eight-character sessionId give 3 + (1 + 1 + 8) = 13 bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (this.sessionId.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(2, this.sessionId);
        }

        /**
         * Reads mId from tag 10 and sessionId from tag 18; returns at the end of input or on an
         * end-group tag.
         */
        public QLogout mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.sessionId = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes only the non-empty strings, so a cleared QLogout encodes to zero bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.sessionId.equals("")) {
                output.writeString(2, this.sessionId);
            }
            super.writeTo(output);
        }
    }

    /**
     * Error report: strings in fields 1, 2, 5 and 6, a QModule sub-message in field 3, and an
     * int32 type in field 4 limited to the QErrorType values.
     */
    public static final class QError extends MessageNano {
        private static volatile QError[] _emptyArray;
        public String business;
        public String errorInfo;
        public String extTypeName;
        public String mId;
        /**
         * Field 3; null means absent and is neither counted nor written.
         */
        public QModule modu;
        /**
         * Field 4; defaults to 1, not 0, and mergeFrom accepts only 1 through 5.
         */
        public int type;

        /**
         * The numbers 1 to 5 accepted for type; mergeFrom's field-4 switch lists exactly these.
         */
        public interface QErrorType {
            public static final int CONFLICT = 4;
            public static final int CUSTOM = 1;
            public static final int NOGROUP = 3;
            public static final int NOTAUTH = 5;
            public static final int NOTINGROUP = 2;
        }

        public QError() {
            clear();
        }

        public static QError[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QError[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QError parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QError().mergeFrom(input);
        }

        public static QError parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QError(), data);
        }

        /**
         * type resets to 1, so an error read from bytes with no field 4 reports 1, the CUSTOM
         * value, rather than 0.
         */
        public QError clear() {
            this.mId = "";
            this.business = "";
            this.modu = null;
            this.type = 1;
            this.extTypeName = "";
            this.errorInfo = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Sums the six fields and counts type only when it differs from 1. For example, type 4
         * adds 1 tag byte + 1 value byte = 2, and a non-null modu with default mtype adds 2 (tag
         * plus zero length).
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.business);
            }
            if (this.modu != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.modu);
            }
            if (this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.type);
            }
            if (!this.extTypeName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.extTypeName);
            }
            if (this.errorInfo.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(6, this.errorInfo);
        }

        public QError mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.business = input.readString();
                        break;
                    // Tag 26: the first occurrence creates modu and later ones merge into it, so a
                    // second QModule overrides only the fields it carries.
                    case 26:
                        if (this.modu == null) {
                            this.modu = new QModule();
                        }
                        input.readMessage(this.modu);
                        break;
                    // Tag 32 is field 4 as a varint. The value is always consumed, but only 1 to 5
                    // are stored; e.g. a 9 on the wire leaves type at its previous value, 1 after
                    // a fresh parse.
                    case 32: {
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.type = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 42:
                        this.extTypeName = input.readString();
                        break;
                    case 50:
                        this.errorInfo = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes the non-default fields in number order; type is skipped at 1 because readers
         * restore 1 from clear().
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.business.equals("")) {
                output.writeString(2, this.business);
            }
            if (this.modu != null) {
                output.writeMessage(3, this.modu);
            }
            if (this.type != 1) {
                output.writeInt32(4, this.type);
            }
            if (!this.extTypeName.equals("")) {
                output.writeString(5, this.extTypeName);
            }
            if (!this.errorInfo.equals("")) {
                output.writeString(6, this.errorInfo);
            }
            super.writeTo(output);
        }
    }

    /**
     * Acknowledges a notice: mId in field 1, noticeId in field 2.
     */
    public static final class QNoticeResponse extends MessageNano {
        private static volatile QNoticeResponse[] _emptyArray;
        public String mId;
        public String noticeId;

        public QNoticeResponse() {
            clear();
        }

        public static QNoticeResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QNoticeResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QNoticeResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QNoticeResponse().mergeFrom(input);
        }

        public static QNoticeResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QNoticeResponse(), data);
        }

        public QNoticeResponse clear() {
            this.mId = "";
            this.noticeId = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: mId "a1" and noticeId "n" cost (1 + 1 + 2) + (1 + 1 + 1) = 7 bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (this.noticeId.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(2, this.noticeId);
        }

        /**
         * Tag 10 sets mId and tag 18 sets noticeId; other tags are skipped until the end of input.
         */
        public QNoticeResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.noticeId = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes mId, then noticeId, each only when non-empty: the order and conditions used by
         * computeSerializedSize.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.noticeId.equals("")) {
                output.writeString(2, this.noticeId);
            }
            super.writeTo(output);
        }
    }

    /**
     * Notice payload with eleven fields: three identifying strings, a QModule, from and to QUIDs,
     * an int64 gid, a type limited to QNoticeType, extTypeName, content, and an int64 createTime.
     */
    public static final class QNotice extends MessageNano {
        private static volatile QNotice[] _emptyArray;
        public String business;
        public String content;
        public long createTime;
        public String extTypeName;
        public QUID from;
        public long gid;
        public String mId;
        public QModule modu;
        public String noticeId;
        public QUID to;
        public int type;

        /**
         * Values 1 to 5 are accepted for type by the field-8 switch in mergeFrom; anything else is
         * ignored.
         */
        public interface QNoticeType {
            public static final int CUSTOM = 1;
            public static final int OFFLINE = 3;
            public static final int ONLINE = 2;
            public static final int SPEAKING = 5;
            public static final int TYPING = 4;
        }

        public QNotice() {
            clear();
        }

        public static QNotice[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QNotice[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QNotice parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QNotice().mergeFrom(input);
        }

        public static QNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QNotice(), data);
        }

        /**
         * Sets strings to empty, sub-messages to null, gid and createTime to 0, and type to 1;
         * each of these is the value the codec treats as absent.
         */
        public QNotice clear() {
            this.mId = "";
            this.noticeId = "";
            this.business = "";
            this.modu = null;
            this.from = null;
            this.to = null;
            this.gid = 0;
            this.type = 1;
            this.extTypeName = "";
            this.content = "";
            this.createTime = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Adds one term per non-default field. Example: createTime 1000, a two-byte varint, adds 1
         * + 2 = 3 bytes. A gid of -1 adds 11, because a negative int64 takes a ten-byte varint.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.noticeId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.noticeId);
            }
            if (!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.business);
            }
            // Each present sub-message costs its tag, a length varint and its own serialized size.
            if (this.modu != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.modu);
            }
            if (this.from != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.from);
            }
            if (this.to != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.to);
            }
            if (this.gid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.gid);
            }
            // type is counted only when it is not the default 1, in step with writeTo.
            if (this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.type);
            }
            if (!this.extTypeName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.extTypeName);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.content);
            }
            if (this.createTime != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(11, this.createTime);
            }
            return size;
        }

        /**
         * Fields may arrive in any order and each case routes by tag; sub-message cases create
         * their object on first sight and merge into it afterwards.
         */
        public QNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.noticeId = input.readString();
                        break;
                    case 26:
                        this.business = input.readString();
                        break;
                    // Tag 34, field 4 length-delimited: modu.
                    case 34:
                        if (this.modu == null) {
                            this.modu = new QModule();
                        }
                        input.readMessage(this.modu);
                        break;
                    // Tags 42 and 50 fill from and to; they are separate QUID objects, so merging
                    // into one does not touch the other.
                    case 42:
                        if (this.from == null) {
                            this.from = new QUID();
                        }
                        input.readMessage(this.from);
                        break;
                    case 50:
                        if (this.to == null) {
                            this.to = new QUID();
                        }
                        input.readMessage(this.to);
                        break;
                    // Tag 56 is field 7 as a varint, read as a signed 64-bit gid.
                    case 56:
                        this.gid = input.readInt64();
                        break;
                    // Tag 64, field 8: only 1 to 5 are kept; other values are read and discarded.
                    case 64: {
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.type = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 74:
                        this.extTypeName = input.readString();
                        break;
                    case 82:
                        this.content = input.readString();
                        break;
                    // Tag 88, field 11: createTime as a signed 64-bit varint.
                    case 88:
                        this.createTime = input.readInt64();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes in field-number order, skipping each field that equals its clear() value.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.noticeId.equals("")) {
                output.writeString(2, this.noticeId);
            }
            if (!this.business.equals("")) {
                output.writeString(3, this.business);
            }
            if (this.modu != null) {
                output.writeMessage(4, this.modu);
            }
            if (this.from != null) {
                output.writeMessage(5, this.from);
            }
            if (this.to != null) {
                output.writeMessage(6, this.to);
            }
            if (this.gid != 0) {
                output.writeInt64(7, this.gid);
            }
            if (this.type != 1) {
                output.writeInt32(8, this.type);
            }
            if (!this.extTypeName.equals("")) {
                output.writeString(9, this.extTypeName);
            }
            if (!this.content.equals("")) {
                output.writeString(10, this.content);
            }
            if (this.createTime != 0) {
                output.writeInt64(11, this.createTime);
            }
            super.writeTo(output);
        }
    }

    /**
     * Reply to a command: four strings, mId, cmdId, code and data, in fields 1 to 4.
     */
    public static final class QCommandResponse extends MessageNano {
        private static volatile QCommandResponse[] _emptyArray;
        public String cmdId;
        public String code;
        public String data;
        public String mId;

        public QCommandResponse() {
            clear();
        }

        public static QCommandResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QCommandResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QCommandResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QCommandResponse().mergeFrom(input);
        }

        public static QCommandResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QCommandResponse(), data);
        }

        /**
         * All four strings return to empty, the value treated as absent.
         */
        public QCommandResponse clear() {
            this.mId = "";
            this.cmdId = "";
            this.code = "";
            this.data = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: cmdId "c9" alone gives 1 + 1 + 2 = 4 bytes; the other three empty strings add
         * nothing.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.cmdId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.cmdId);
            }
            if (!this.code.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.code);
            }
            if (this.data.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(4, this.data);
        }

        /**
         * Tags 10, 18, 26 and 34 map to fields 1 to 4; anything else is skipped.
         */
        public QCommandResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.cmdId = input.readString();
                        break;
                    case 26:
                        this.code = input.readString();
                        break;
                    case 34:
                        this.data = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Emits only non-empty strings, so its output length equals computeSerializedSize.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.cmdId.equals("")) {
                output.writeString(2, this.cmdId);
            }
            if (!this.code.equals("")) {
                output.writeString(3, this.code);
            }
            if (!this.data.equals("")) {
                output.writeString(4, this.data);
            }
            super.writeTo(output);
        }
    }

    /**
     * Command payload laid out like QNotice, with cmdId in field 2 and type limited to the three
     * QCommandType values.
     */
    public static final class QCommand extends MessageNano {
        private static volatile QCommand[] _emptyArray;
        public String business;
        public String cmdId;
        public String content;
        public long createTime;
        public String extTypeName;
        public QUID from;
        public long gid;
        public String mId;
        public QModule modu;
        public QUID to;
        public int type;

        /**
         * Numbers 1 to 3 are accepted for type; mergeFrom discards any other value.
         */
        public interface QCommandType {
            public static final int CUSTOM = 1;
            public static final int KICKOFF = 3;
            public static final int REVOKE = 2;
        }

        public QCommand() {
            clear();
        }

        public static QCommand[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QCommand[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QCommand parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QCommand().mergeFrom(input);
        }

        public static QCommand parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QCommand(), data);
        }

        /**
         * Defaults match QNotice: empty strings, null sub-messages, zero longs and type 1.
         */
        public QCommand clear() {
            this.mId = "";
            this.cmdId = "";
            this.business = "";
            this.modu = null;
            this.from = null;
            this.to = null;
            this.gid = 0;
            this.type = 1;
            this.extTypeName = "";
            this.content = "";
            this.createTime = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: type 3 and gid 5 with everything else at default give (1 + 1) + (1 + 1) = 4
         * bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.cmdId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.cmdId);
            }
            if (!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.business);
            }
            if (this.modu != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.modu);
            }
            if (this.from != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.from);
            }
            if (this.to != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.to);
            }
            if (this.gid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.gid);
            }
            if (this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.type);
            }
            if (!this.extTypeName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.extTypeName);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.content);
            }
            if (this.createTime != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(11, this.createTime);
            }
            return size;
        }

        /**
         * Same tag map as QNotice. Tags 10, 18 and 26 carry strings, 34, 42 and 50 sub-messages,
         * 56 and 88 int64 values, 64 the type, and 74 and 82 strings.
         */
        public QCommand mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.cmdId = input.readString();
                        break;
                    case 26:
                        this.business = input.readString();
                        break;
                    case 34:
                        if (this.modu == null) {
                            this.modu = new QModule();
                        }
                        input.readMessage(this.modu);
                        break;
                    case 42:
                        if (this.from == null) {
                            this.from = new QUID();
                        }
                        input.readMessage(this.from);
                        break;
                    case 50:
                        if (this.to == null) {
                            this.to = new QUID();
                        }
                        input.readMessage(this.to);
                        break;
                    case 56:
                        this.gid = input.readInt64();
                        break;
                    // Tag 64: only 1 to 3 are stored, a narrower range than QNotice accepts.
                    case 64: {
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                                this.type = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 74:
                        this.extTypeName = input.readString();
                        break;
                    case 82:
                        this.content = input.readString();
                        break;
                    case 88:
                        this.createTime = input.readInt64();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes the same fields, under the same conditions, that computeSerializedSize counts.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.cmdId.equals("")) {
                output.writeString(2, this.cmdId);
            }
            if (!this.business.equals("")) {
                output.writeString(3, this.business);
            }
            if (this.modu != null) {
                output.writeMessage(4, this.modu);
            }
            if (this.from != null) {
                output.writeMessage(5, this.from);
            }
            if (this.to != null) {
                output.writeMessage(6, this.to);
            }
            if (this.gid != 0) {
                output.writeInt64(7, this.gid);
            }
            if (this.type != 1) {
                output.writeInt32(8, this.type);
            }
            if (!this.extTypeName.equals("")) {
                output.writeString(9, this.extTypeName);
            }
            if (!this.content.equals("")) {
                output.writeString(10, this.content);
            }
            if (this.createTime != 0) {
                output.writeInt64(11, this.createTime);
            }
            super.writeTo(output);
        }
    }

    /**
     * One int32 field, mtype, restricted to the QModuleType values, with 1 as default.
     */
    public static final class QModule extends MessageNano {
        private static volatile QModule[] _emptyArray;
        public int mtype;

        /**
         * The two values mergeFrom accepts for mtype.
         */
        public interface QModuleType {
            public static final int CONNECTION = 2;
            public static final int MESSAGE = 1;
        }

        public QModule() {
            clear();
        }

        public static QModule[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QModule[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QModule parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QModule().mergeFrom(input);
        }

        public static QModule parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QModule(), data);
        }

        /**
         * mtype resets to 1, so a QModule read from an empty body reports 1.
         */
        public QModule clear() {
            this.mtype = 1;
            this.cachedSize = -1;
            return this;
        }

        /**
         * mtype 2 costs 2 bytes and the default 1 costs none; nested in another message, a default
         * QModule still costs a tag and a zero length.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mtype != 1) {
                return size + CodedOutputByteBufferNano.computeInt32Size(1, this.mtype);
            }
            return size;
        }

        public QModule mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint; values other than 1 and 2 are read but not
                    // stored.
                    case 8: {
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                                this.mtype = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes mtype only when it is not 1.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.mtype != 1) {
                output.writeInt32(1, this.mtype);
            }
            super.writeTo(output);
        }
    }

    /**
     * Single-string message: mId in field 1.
     */
    public static final class QPong extends MessageNano {
        private static volatile QPong[] _emptyArray;
        public String mId;

        public QPong() {
            clear();
        }

        public static QPong[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QPong[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QPong parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QPong().mergeFrom(input);
        }

        public static QPong parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QPong(), data);
        }

        public QPong clear() {
            this.mId = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * A pong with an empty mId serializes to zero bytes; with mId "p1" it is 1 + 1 + 2 = 4.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mId.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(1, this.mId);
        }

        /**
         * Tag 10 sets mId; other tags are skipped until the end of input or an end-group tag.
         */
        public QPong mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes mId only when non-empty.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            super.writeTo(output);
        }
    }

    /**
     * Single-string message: mId in field 1, the same layout as QPong.
     */
    public static final class QPing extends MessageNano {
        private static volatile QPing[] _emptyArray;
        public String mId;

        public QPing() {
            clear();
        }

        public static QPing[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QPing[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QPing parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QPing().mergeFrom(input);
        }

        public static QPing parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QPing(), data);
        }

        public QPing clear() {
            this.mId = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Zero bytes when mId is empty; the envelope still writes a tag and a zero length, so the
         * payload's presence is kept.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mId.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(1, this.mId);
        }

        /**
         * Reads only tag 10; anything else is skipped.
         */
        public QPing mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            super.writeTo(output);
        }
    }

    /**
     * Authentication reply: six strings and an unsigned 64-bit timestamp in field 6.
     */
    public static final class QAuthResponse extends MessageNano {
        private static volatile QAuthResponse[] _emptyArray;
        public String authStr;
        public String code;
        public String hydratoken;
        public String mId;
        public String msg;
        public String sessionId;
        /**
         * Field 6, carried as uint64 in a signed long; a wire value with the top bit set comes
         * back negative in Java.
         */
        public long timestamp;

        public QAuthResponse() {
            clear();
        }

        public static QAuthResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QAuthResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QAuthResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QAuthResponse().mergeFrom(input);
        }

        public static QAuthResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QAuthResponse(), data);
        }

        /**
         * All strings to empty and timestamp to 0, the values left unwritten.
         */
        public QAuthResponse clear() {
            this.mId = "";
            this.code = "";
            this.msg = "";
            this.authStr = "";
            this.sessionId = "";
            this.timestamp = 0;
            this.hydratoken = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: code "0" and timestamp 300 give (1 + 1 + 1) + (1 + 2) = 6 bytes, since 300
         * needs a two-byte varint.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.code.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.code);
            }
            if (!this.msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.msg);
            }
            if (!this.authStr.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.authStr);
            }
            if (!this.sessionId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.sessionId);
            }
            // Counted with computeUInt64Size to match writeUInt64, and only when the value is
            // non-zero.
            if (this.timestamp != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.timestamp);
            }
            if (this.hydratoken.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(7, this.hydratoken);
        }

        /**
         * Tag 48 is field 6 as a varint; the other fields are strings at tags 10 to 42 and 58.
         */
        public QAuthResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.code = input.readString();
                        break;
                    case 26:
                        this.msg = input.readString();
                        break;
                    case 34:
                        this.authStr = input.readString();
                        break;
                    case 42:
                        this.sessionId = input.readString();
                        break;
                    // readUInt64 returns the raw 64-bit varint, so values above Long.MAX_VALUE
                    // arrive negative.
                    case 48:
                        this.timestamp = input.readUInt64();
                        break;
                    case 58:
                        this.hydratoken = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes the non-default fields in number order, with timestamp as uint64.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.code.equals("")) {
                output.writeString(2, this.code);
            }
            if (!this.msg.equals("")) {
                output.writeString(3, this.msg);
            }
            if (!this.authStr.equals("")) {
                output.writeString(4, this.authStr);
            }
            if (!this.sessionId.equals("")) {
                output.writeString(5, this.sessionId);
            }
            if (this.timestamp != 0) {
                output.writeUInt64(6, this.timestamp);
            }
            if (!this.hydratoken.equals("")) {
                output.writeString(7, this.hydratoken);
            }
            super.writeTo(output);
        }
    }

    /**
     * Authentication request: nine strings plus a QDevice sub-message in field 5.
     */
    public static final class QAuth extends MessageNano {
        private static volatile QAuth[] _emptyArray;
        public String appVersion;
        public String authstr;
        public String business;
        /**
         * Field 5; null means no device information is sent.
         */
        public QDevice device;
        public String domain;
        public String extra;
        public String loginType;
        public String mId;
        /**
         * A string here, unlike the int type fields of QError, QNotice and QCommand, so no range
         * check applies on read.
         */
        public String type;
        public String userId;

        public QAuth() {
            clear();
        }

        public static QAuth[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QAuth[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QAuth parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QAuth().mergeFrom(input);
        }

        public static QAuth parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QAuth(), data);
        }

        /**
         * Empties every string and drops the device, so a reused request does not carry an old
         * device.
         */
        public QAuth clear() {
            this.mId = "";
            this.type = "";
            this.userId = "";
            this.authstr = "";
            this.device = null;
            this.loginType = "";
            this.business = "";
            this.domain = "";
            this.extra = "";
            this.appVersion = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: a 5-character userId plus a device whose body is 10 bytes gives (1 + 1 + 5) +
         * (1 + 1 + 10) = 19 bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.type.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.type);
            }
            if (!this.userId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.userId);
            }
            if (!this.authstr.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.authstr);
            }
            if (this.device != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.device);
            }
            if (!this.loginType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.loginType);
            }
            if (!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.business);
            }
            if (!this.domain.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.domain);
            }
            if (!this.extra.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.extra);
            }
            if (this.appVersion.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(10, this.appVersion);
        }

        public QAuth mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.type = input.readString();
                        break;
                    case 26:
                        this.userId = input.readString();
                        break;
                    case 34:
                        this.authstr = input.readString();
                        break;
                    // Tag 42: the device is created on first sight, and later occurrences merge
                    // into it.
                    case 42:
                        if (this.device == null) {
                            this.device = new QDevice();
                        }
                        input.readMessage(this.device);
                        break;
                    case 50:
                        this.loginType = input.readString();
                        break;
                    case 58:
                        this.business = input.readString();
                        break;
                    case 66:
                        this.domain = input.readString();
                        break;
                    case 74:
                        this.extra = input.readString();
                        break;
                    case 82:
                        this.appVersion = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Field-number order, with empty strings and a null device skipped, mirroring
         * computeSerializedSize.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.type.equals("")) {
                output.writeString(2, this.type);
            }
            if (!this.userId.equals("")) {
                output.writeString(3, this.userId);
            }
            if (!this.authstr.equals("")) {
                output.writeString(4, this.authstr);
            }
            if (this.device != null) {
                output.writeMessage(5, this.device);
            }
            if (!this.loginType.equals("")) {
                output.writeString(6, this.loginType);
            }
            if (!this.business.equals("")) {
                output.writeString(7, this.business);
            }
            if (!this.domain.equals("")) {
                output.writeString(8, this.domain);
            }
            if (!this.extra.equals("")) {
                output.writeString(9, this.extra);
            }
            if (!this.appVersion.equals("")) {
                output.writeString(10, this.appVersion);
            }
            super.writeTo(output);
        }
    }

    /**
     * Device description as seven strings in fields 1 to 7.
     */
    public static final class QDevice extends MessageNano {
        private static volatile QDevice[] _emptyArray;
        public String deviceId;
        public String deviceModel;
        public String deviceName;
        public String os;
        public String platform;
        public String pushDevice;
        public String pushToken;

        public QDevice() {
            clear();
        }

        public static QDevice[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QDevice[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QDevice parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QDevice().mergeFrom(input);
        }

        public static QDevice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QDevice(), data);
        }

        /**
         * All seven strings reset to empty.
         */
        public QDevice clear() {
            this.deviceId = "";
            this.deviceModel = "";
            this.platform = "";
            this.os = "";
            this.pushToken = "";
            this.pushDevice = "";
            this.deviceName = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: a 16-character deviceId gives 1 + 1 + 16 = 18 bytes; each other non-empty
         * string adds tag, length and content the same way.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.deviceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.deviceId);
            }
            if (!this.deviceModel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.deviceModel);
            }
            if (!this.platform.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.platform);
            }
            if (!this.os.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.os);
            }
            if (!this.pushToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.pushToken);
            }
            if (!this.pushDevice.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.pushDevice);
            }
            if (this.deviceName.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(7, this.deviceName);
        }

        /**
         * Tags 10 to 58, in steps of 8, map to fields 1 to 7; a repeated field keeps the last
         * value.
         */
        public QDevice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.deviceId = input.readString();
                        break;
                    case 18:
                        this.deviceModel = input.readString();
                        break;
                    case 26:
                        this.platform = input.readString();
                        break;
                    case 34:
                        this.os = input.readString();
                        break;
                    case 42:
                        this.pushToken = input.readString();
                        break;
                    case 50:
                        this.pushDevice = input.readString();
                        break;
                    case 58:
                        this.deviceName = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes the non-empty strings in field order.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.deviceId.equals("")) {
                output.writeString(1, this.deviceId);
            }
            if (!this.deviceModel.equals("")) {
                output.writeString(2, this.deviceModel);
            }
            if (!this.platform.equals("")) {
                output.writeString(3, this.platform);
            }
            if (!this.os.equals("")) {
                output.writeString(4, this.os);
            }
            if (!this.pushToken.equals("")) {
                output.writeString(5, this.pushToken);
            }
            if (!this.pushDevice.equals("")) {
                output.writeString(6, this.pushDevice);
            }
            if (!this.deviceName.equals("")) {
                output.writeString(7, this.deviceName);
            }
            super.writeTo(output);
        }
    }

    /**
     * Acknowledges a message: mId, messageId, and an int32 sessionType limited to 0 to 3.
     */
    public static final class QMessageResponse extends MessageNano {
        private static volatile QMessageResponse[] _emptyArray;
        public String mId;
        public String messageId;
        /**
         * Field 3; mergeFrom keeps only 0 to 3, the QSessionType values declared in QMessage.
         */
        public int sessionType;

        public QMessageResponse() {
            clear();
        }

        public static QMessageResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QMessageResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QMessageResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageResponse().mergeFrom(input);
        }

        public static QMessageResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageResponse(), data);
        }

        public QMessageResponse clear() {
            this.mId = "";
            this.messageId = "";
            this.sessionType = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: messageId "m" and sessionType 1 give (1 + 1 + 1) + (1 + 1) = 5 bytes;
         * sessionType 0 adds nothing.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
            }
            if (this.sessionType != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(3, this.sessionType);
            }
            return size;
        }

        public QMessageResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.messageId = input.readString();
                        break;
                    // Tag 24 is field 3 as a varint; values outside 0 to 3 are consumed and
                    // ignored.
                    case 24: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.sessionType = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes the non-default fields; sessionType 0 is left out and restored by clear() on
         * read.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.messageId.equals("")) {
                output.writeString(2, this.messageId);
            }
            if (this.sessionType != 0) {
                output.writeInt32(3, this.sessionType);
            }
            super.writeTo(output);
        }
    }

    /**
     * Chat message with fifteen fields: two ids, msgTypeInfo, sessionType, from and to, gid,
     * createTime, msgHint, storeId, bodyContent, businessType, encType, and optional msgReceipt
     * and msgRequest parts.
     */
    public static final class QMessage extends MessageNano {
        private static volatile QMessage[] _emptyArray;
        public String bodyContent;
        public String businessType;
        public long createTime;
        public int encType;
        public QUID from;
        public long gid;
        public String mId;
        public String messageId;
        public QMessageHint msgHint;
        public QMessageReceipt msgReceipt;
        public QMessageRequest msgRequest;
        public QMessageTypeInfo msgTypeInfo;
        public int sessionType;
        public long storeId;
        public QUID to;

        /**
         * Values 0 to 4 are accepted for encType by the field-13 switch.
         */
        public interface QEncrypType {
            public static final int AES128 = 2;
            public static final int AES256 = 1;
            public static final int AES256_New = 3;
            public static final int NONE = 0;
            public static final int RSA = 4;
        }

        /**
         * Values 0 to 3 are accepted for sessionType by the field-4 switch here and in
         * QMessageResponse.
         */
        public interface QSessionType {
            public static final int Group = 1;
            public static final int P2P = 0;
            public static final int Room = 3;
            public static final int SYNC = 2;
        }

        public QMessage() {
            clear();
        }

        public static QMessage[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QMessage parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessage().mergeFrom(input);
        }

        public static QMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessage(), data);
        }

        /**
         * Resets all fifteen fields to the values the codec omits: empty strings, null
         * sub-messages and zero numbers.
         */
        public QMessage clear() {
            this.mId = "";
            this.messageId = "";
            this.msgTypeInfo = null;
            this.sessionType = 0;
            this.from = null;
            this.to = null;
            this.gid = 0;
            this.createTime = 0;
            this.msgHint = null;
            this.storeId = 0;
            this.bodyContent = "";
            this.businessType = "";
            this.encType = 0;
            this.msgReceipt = null;
            this.msgRequest = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: a 10-character messageId, sessionType 1 and a 20-byte bodyContent give 12 + 2 +
         * (1 + 1 + 20) = 36 bytes. String lengths count UTF-8 bytes, so non-ASCII text costs more
         * than its character count.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
            }
            if (this.msgTypeInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.msgTypeInfo);
            }
            if (this.sessionType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.sessionType);
            }
            if (this.from != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.from);
            }
            if (this.to != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.to);
            }
            if (this.gid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.gid);
            }
            if (this.createTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.createTime);
            }
            if (this.msgHint != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.msgHint);
            }
            if (this.storeId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(10, this.storeId);
            }
            if (!this.bodyContent.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.bodyContent);
            }
            if (!this.businessType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.businessType);
            }
            if (this.encType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, this.encType);
            }
            if (this.msgReceipt != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, this.msgReceipt);
            }
            // The last branch returns directly, the same result as adding and falling through.
            if (this.msgRequest != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(15, this.msgRequest);
            }
            return size;
        }

        /**
         * Dispatches on 15 tags. Sub-message fields (3, 5, 6, 9, 14, 15) are created on first
         * sight and merged afterwards; scalar and string fields take the last value seen.
         */
        public QMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.messageId = input.readString();
                        break;
                    case 26:
                        if (this.msgTypeInfo == null) {
                            this.msgTypeInfo = new QMessageTypeInfo();
                        }
                        input.readMessage(this.msgTypeInfo);
                        break;
                    // Tag 32, field 4: values other than 0 to 3 are read and ignored.
                    case 32: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.sessionType = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 42:
                        if (this.from == null) {
                            this.from = new QUID();
                        }
                        input.readMessage(this.from);
                        break;
                    case 50:
                        if (this.to == null) {
                            this.to = new QUID();
                        }
                        input.readMessage(this.to);
                        break;
                    case 56:
                        this.gid = input.readInt64();
                        break;
                    // Tag 64 here is createTime in field 8; QNotice and QCommand use tag 64 for
                    // their type field instead, so tags only have meaning within one class.
                    case 64:
                        this.createTime = input.readInt64();
                        break;
                    case 74:
                        if (this.msgHint == null) {
                            this.msgHint = new QMessageHint();
                        }
                        input.readMessage(this.msgHint);
                        break;
                    case 80:
                        this.storeId = input.readInt64();
                        break;
                    case 90:
                        this.bodyContent = input.readString();
                        break;
                    case 98:
                        this.businessType = input.readString();
                        break;
                    // Tag 104 is field 13 as a varint; only 0 to 4 are stored in encType.
                    case 104: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.encType = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 114:
                        if (this.msgReceipt == null) {
                            this.msgReceipt = new QMessageReceipt();
                        }
                        input.readMessage(this.msgReceipt);
                        break;
                    // Tag 122, field 15: msgRequest, created on first sight.
                    case 122:
                        if (this.msgRequest == null) {
                            this.msgRequest = new QMessageRequest();
                        }
                        input.readMessage(this.msgRequest);
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes fields 1 to 15 in order, skipping defaults: the same set computeSerializedSize
         * counts.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.messageId.equals("")) {
                output.writeString(2, this.messageId);
            }
            if (this.msgTypeInfo != null) {
                output.writeMessage(3, this.msgTypeInfo);
            }
            if (this.sessionType != 0) {
                output.writeInt32(4, this.sessionType);
            }
            if (this.from != null) {
                output.writeMessage(5, this.from);
            }
            if (this.to != null) {
                output.writeMessage(6, this.to);
            }
            if (this.gid != 0) {
                output.writeInt64(7, this.gid);
            }
            if (this.createTime != 0) {
                output.writeInt64(8, this.createTime);
            }
            if (this.msgHint != null) {
                output.writeMessage(9, this.msgHint);
            }
            if (this.storeId != 0) {
                output.writeInt64(10, this.storeId);
            }
            if (!this.bodyContent.equals("")) {
                output.writeString(11, this.bodyContent);
            }
            if (!this.businessType.equals("")) {
                output.writeString(12, this.businessType);
            }
            if (this.encType != 0) {
                output.writeInt32(13, this.encType);
            }
            if (this.msgReceipt != null) {
                output.writeMessage(14, this.msgReceipt);
            }
            if (this.msgRequest != null) {
                output.writeMessage(15, this.msgRequest);
            }
            super.writeTo(output);
        }
    }

    /**
     * Describes a message's kind: messageType (0 to 14), typeName, and privacyType (0 or 1).
     */
    public static final class QMessageTypeInfo extends MessageNano {
        private static volatile QMessageTypeInfo[] _emptyArray;
        public int messageType;
        public int privacyType;
        public String typeName;

        public interface QMessagePrivacyType {
            public static final int PRIVATE = 1;
            public static final int PUBLIC = 0;
        }

        /**
         * Values 0 to 14 are accepted for messageType; the field-1 switch in mergeFrom lists
         * exactly this range.
         */
        public interface QMessageType {
            public static final int ALERT = 12;
            public static final int AUDIO = 4;
            public static final int CUSTOM = 1;
            public static final int FILE = 6;
            public static final int GIF = 10;
            public static final int IMAGE = 5;
            public static final int MIX = 8;
            public static final int RECEIPT = 11;
            public static final int REDBAG = 14;
            public static final int SIGHT = 13;
            public static final int TXT = 2;
            public static final int UNKNOWN = 0;
            public static final int VCARD = 7;
            public static final int VIDEO = 3;
            public static final int WEBCAM = 9;
        }

        public QMessageTypeInfo() {
            clear();
        }

        public static QMessageTypeInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QMessageTypeInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QMessageTypeInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageTypeInfo().mergeFrom(input);
        }

        public static QMessageTypeInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageTypeInfo(), data);
        }

        public QMessageTypeInfo clear() {
            this.messageType = 0;
            this.typeName = "";
            this.privacyType = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: messageType 2 and privacyType 1 give 2 + 2 = 4 bytes; an empty typeName adds
         * nothing.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.messageType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.messageType);
            }
            if (!this.typeName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.typeName);
            }
            if (this.privacyType != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(3, this.privacyType);
            }
            return size;
        }

        public QMessageTypeInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8, field 1: a type number outside 0 to 14 leaves messageType unchanged.
                    case 8: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                this.messageType = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 18:
                        this.typeName = input.readString();
                        break;
                    // Tag 24, field 3: only 0 and 1 are stored in privacyType.
                    case 24: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                                this.privacyType = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes non-zero ints and a non-empty typeName in field order.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.messageType != 0) {
                output.writeInt32(1, this.messageType);
            }
            if (!this.typeName.equals("")) {
                output.writeString(2, this.typeName);
            }
            if (this.privacyType != 0) {
                output.writeInt32(3, this.privacyType);
            }
            super.writeTo(output);
        }
    }

    /**
     * One int32 field, requestType, with 0 as default.
     */
    public static final class QMessageRequest extends MessageNano {
        private static volatile QMessageRequest[] _emptyArray;
        public int requestType;

        public QMessageRequest() {
            clear();
        }

        public static QMessageRequest[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QMessageRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QMessageRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageRequest().mergeFrom(input);
        }

        public static QMessageRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageRequest(), data);
        }

        public QMessageRequest clear() {
            this.requestType = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * requestType 0 costs nothing and 1 costs 2 bytes. A negative value costs 11 bytes,
         * because int32 negatives are sign-extended to ten-byte varints.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.requestType != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(1, this.requestType);
            }
            return size;
        }

        public QMessageRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8: unlike the enum-like fields elsewhere, any int32 is stored without a
                    // range check.
                    case 8:
                        this.requestType = input.readInt32();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.requestType != 0) {
                output.writeInt32(1, this.requestType);
            }
            super.writeTo(output);
        }
    }

    /**
     * Receipt details: messageId, storeId, a status limited to 0 to 2, three int32 counters, and
     * gid.
     */
    public static final class QMessageReceipt extends MessageNano {
        private static volatile QMessageReceipt[] _emptyArray;
        public long gid;
        public String messageId;
        public int messageStatus;
        public int readTotal;
        public int sendTotal;
        public long storeId;
        public int total;

        /**
         * Values 0 to 2 are accepted for messageStatus.
         */
        public interface QMessageStatus {
            public static final int NORMAL = 0;
            public static final int READED = 2;
            public static final int SENDED = 1;
        }

        public QMessageReceipt() {
            clear();
        }

        public static QMessageReceipt[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QMessageReceipt[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QMessageReceipt parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageReceipt().mergeFrom(input);
        }

        public static QMessageReceipt parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageReceipt(), data);
        }

        /**
         * Every field returns to the value the codec omits.
         */
        public QMessageReceipt clear() {
            this.messageId = "";
            this.storeId = 0;
            this.messageStatus = 0;
            this.sendTotal = 0;
            this.readTotal = 0;
            this.total = 0;
            this.gid = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: messageStatus 2, sendTotal 3 and total 3 give three 2-byte fields, 6 bytes in
         * all.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.messageId);
            }
            if (this.storeId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.storeId);
            }
            if (this.messageStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.messageStatus);
            }
            if (this.sendTotal != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.sendTotal);
            }
            if (this.readTotal != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.readTotal);
            }
            if (this.total != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.total);
            }
            if (this.gid != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(7, this.gid);
            }
            return size;
        }

        public QMessageReceipt mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.messageId = input.readString();
                        break;
                    case 16:
                        this.storeId = input.readInt64();
                        break;
                    // Tag 24, field 3: statuses other than 0 to 2 are ignored.
                    case 24: {
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.messageStatus = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // Tags 32, 40 and 48 read the counters with no range check; nothing here
                    // relates sendTotal, readTotal and total to each other.
                    case 32:
                        this.sendTotal = input.readInt32();
                        break;
                    case 40:
                        this.readTotal = input.readInt32();
                        break;
                    case 48:
                        this.total = input.readInt32();
                        break;
                    case 56:
                        this.gid = input.readInt64();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes the non-default fields in field order.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.messageId.equals("")) {
                output.writeString(1, this.messageId);
            }
            if (this.storeId != 0) {
                output.writeInt64(2, this.storeId);
            }
            if (this.messageStatus != 0) {
                output.writeInt32(3, this.messageStatus);
            }
            if (this.sendTotal != 0) {
                output.writeInt32(4, this.sendTotal);
            }
            if (this.readTotal != 0) {
                output.writeInt32(5, this.readTotal);
            }
            if (this.total != 0) {
                output.writeInt32(6, this.total);
            }
            if (this.gid != 0) {
                output.writeInt64(7, this.gid);
            }
            super.writeTo(output);
        }
    }

    /**
     * Push hint: two strings and a boolean pushswitch whose default is true.
     */
    public static final class QMessageHint extends MessageNano {
        private static volatile QMessageHint[] _emptyArray;
        public String at;
        public String hint;
        /**
         * Defaults to true, so only false is encoded.
         */
        public boolean pushswitch;

        public QMessageHint() {
            clear();
        }

        public static QMessageHint[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QMessageHint[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QMessageHint parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageHint().mergeFrom(input);
        }

        public static QMessageHint parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageHint(), data);
        }

        /**
         * pushswitch resets to true; bytes without field 3 therefore read as true.
         */
        public QMessageHint clear() {
            this.at = "";
            this.hint = "";
            this.pushswitch = true;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Inverted test: pushswitch true adds nothing, while false adds computeBoolSize(3, false)
         * = 2 bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.at.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.at);
            }
            if (!this.hint.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.hint);
            }
            if (this.pushswitch) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeBoolSize(3, this.pushswitch);
        }

        public QMessageHint mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.at = input.readString();
                        break;
                    case 18:
                        this.hint = input.readString();
                        break;
                    // Tag 24, field 3: an explicit true on the wire is accepted too.
                    case 24:
                        this.pushswitch = input.readBool();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.at.equals("")) {
                output.writeString(1, this.at);
            }
            if (!this.hint.equals("")) {
                output.writeString(2, this.hint);
            }
            // Written only when false, the counterpart of the inverted size test.
            if (!this.pushswitch) {
                output.writeBool(3, this.pushswitch);
            }
            super.writeTo(output);
        }
    }

    /**
     * Three strings, user, domain and resource, in fields 1 to 3; QNotice, QCommand and QMessage
     * use it for from and to.
     */
    public static final class QUID extends MessageNano {
        private static volatile QUID[] _emptyArray;
        public String domain;
        public String resource;
        public String user;

        public QUID() {
            clear();
        }

        public static QUID[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QUID[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QUID parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QUID().mergeFrom(input);
        }

        public static QUID parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QUID(), data);
        }

        public QUID clear() {
            this.user = "";
            this.domain = "";
            this.resource = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Example: a 6-character user and a 4-character domain give 8 + 6 = 14 bytes; an empty
         * resource adds nothing.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.user.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.user);
            }
            if (!this.domain.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.domain);
            }
            if (this.resource.equals("")) {
                return size;
            }
            return size + CodedOutputByteBufferNano.computeStringSize(3, this.resource);
        }

        /**
         * Tags 10, 18 and 26 set the three strings; merging a second QUID overwrites only the
         * fields it carries.
         */
        public QUID mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.user = input.readString();
                        break;
                    case 18:
                        this.domain = input.readString();
                        break;
                    case 26:
                        this.resource = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes the non-empty strings in field order.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.user.equals("")) {
                output.writeString(1, this.user);
            }
            if (!this.domain.equals("")) {
                output.writeString(2, this.domain);
            }
            if (!this.resource.equals("")) {
                output.writeString(3, this.resource);
            }
            super.writeTo(output);
        }
    }

    /**
     * Negotiation reply: mId and a needTLS flag, false by default.
     */
    public static final class QNegotiationResponse extends MessageNano {
        private static volatile QNegotiationResponse[] _emptyArray;
        public String mId;
        public boolean needTLS;

        public QNegotiationResponse() {
            clear();
        }

        public static QNegotiationResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QNegotiationResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QNegotiationResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QNegotiationResponse().mergeFrom(input);
        }

        public static QNegotiationResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QNegotiationResponse(), data);
        }

        public QNegotiationResponse clear() {
            this.mId = "";
            this.needTLS = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * needTLS true adds computeBoolSize(2, true) = 2 bytes; false adds none.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (this.needTLS) {
                return size + CodedOutputByteBufferNano.computeBoolSize(2, this.needTLS);
            }
            return size;
        }

        public QNegotiationResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    // Tag 16 is field 2 as a varint, decoded as a boolean.
                    case 16:
                        this.needTLS = input.readBool();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes needTLS only when true, matching the size count.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (this.needTLS) {
                output.writeBool(2, this.needTLS);
            }
            super.writeTo(output);
        }
    }

    /**
     * Negotiation request: mId and a supportTLS flag in field 2, the same layout as
     * QNegotiationResponse.
     */
    public static final class QNegotiation extends MessageNano {
        private static volatile QNegotiation[] _emptyArray;
        public String mId;
        public boolean supportTLS;

        public QNegotiation() {
            clear();
        }

        public static QNegotiation[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QNegotiation[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static QNegotiation parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QNegotiation().mergeFrom(input);
        }

        public static QNegotiation parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QNegotiation(), data);
        }

        public QNegotiation clear() {
            this.mId = "";
            this.supportTLS = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * supportTLS true adds 2 bytes; e.g. mId "n1" with supportTLS set gives 4 + 2 = 6.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (this.supportTLS) {
                return size + CodedOutputByteBufferNano.computeBoolSize(2, this.supportTLS);
            }
            return size;
        }

        public QNegotiation mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    // Tag 16, field 2: supportTLS, overwritten by each occurrence.
                    case 16:
                        this.supportTLS = input.readBool();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Writes mId when non-empty, then supportTLS only when true.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (this.supportTLS) {
                output.writeBool(2, this.supportTLS);
            }
            super.writeTo(output);
        }
    }
}
