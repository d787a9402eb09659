/*
 * Splits jid strings with plain indexOf searches and returns "" instead of null; it also builds
 * message ids from an MD5 prefix, the clock and a counter shared by the process.
 */
package com.iqiyi.hcim.utils.xmpp;

import android.content.Context;

import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Helpers for XMPP addresses of the form "local@domain/resource".
 */
public class XMPPUtils {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    /** The local part of a jid: "1001@im.example/android" gives "1001"; null gives "". */
    public static String parseUserId(String jid) {
        if (jid == null) {
            return "";
        }
        // Without an '@', the text before the first '/' is used, so "1001/android" gives "1001"
        // and a bare "1001" comes back whole.
        int at = jid.indexOf('@');
        if (at >= 0) {
            return jid.substring(0, at);
        }
        int slash = jid.indexOf('/');
        return slash >= 0 ? jid.substring(0, slash) : jid;
    }

    /**
     * A group chat's "from", "group@conference.domain/nickname": index 0 is the group id, index 1
     * the nickname ("" when absent).
     */
    public static String[] getGroupIdAndNicknameByFrom(String from) {
        String nickname = "";
        if (from != null) {
            int slash = from.indexOf('/');
            if (slash >= 0) {
                // Everything after the first '/' is the nickname, so "room@conf/a/b" gives "a/b".
                nickname = from.substring(slash + 1);
            }
        }
        return new String[]{parseUserId(from), nickname};
    }

    /**
     * A message id unique for this sender: a hash of the resource and jid, the time and a
     * per-process sequence, in hex.
     */
    public static String genMessageId(Context context, String resource, String jid) {
        // The id is 23 hex digits: 8 from the hash, 11 from the local clock (enough while it is
        // below 2^44 ms) and 4 from the counter. The first id ends in "0001", and the counter
        // wraps every 65,536 ids, so 65,536 becomes "0000".
        return EncoderUtils.encode16BitMD5(resource + "/" + jid).substring(0, 8)
                + EncoderUtils.toHexStr(System.currentTimeMillis(), 11)
                + EncoderUtils.toHexStr(SEQUENCE.incrementAndGet() & 0xFFFF, 4);
    }
}
