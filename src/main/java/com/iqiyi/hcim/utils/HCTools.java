/*
 * Static helpers for the IM SDK: network and device checks through Android system services, XML
 * text escaping, message-id and random-string generation, mapping of the configured auth type, and
 * small string and byte utilities. isNetworkConnected and isWifiNetwork are built on
 * getNetworkStatus, and isRunningForeground and getForegroundAppName on getTopPackageName; the
 * other helpers stand alone. Several methods catch every Throwable and return a default ("", null,
 * INVALID_STATE or false) instead of throwing. The symbol table and the random generator are
 * static and shared by every randomString call.
 */
package com.iqiyi.hcim.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.iqiyi.hcim.utils.xmpp.XMPPUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class HCTools {

    // States of the network connection
    public static final int CONNECT_STATE_WIFI = 0;
    public static final int CONNECT_STATE_MOBILE = 1;
    public static final int INVALID_STATE = -1;

    private static final char[] QUOTE_ENCODE = "&quot;".toCharArray();
    private static final char[] APOS_ENCODE = "&apos;".toCharArray();
    private static final char[] AMP_ENCODE = "&amp;".toCharArray();
    private static final char[] LT_ENCODE = "&lt;".toCharArray();
    private static final char[] GT_ENCODE = "&gt;".toCharArray();

    /**
     * Only the second copy is uppercased, so the table has 72 entries: 26 lowercase letters, 26
     * uppercase letters and the 10 digits twice.
     */
    private static char numbersAndLetters[] = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789abcdefghijklmnopqrstuvwxyz"
                    .toUpperCase()).toCharArray();
    private static Random randGen = new Random();

    /**
     * Gets the code location
     *
     * @param e The exception
     */
    public static String codeLocation(Throwable e) {
        String result;
        try {
            // Only the top frame, where the throwable was created, is used; an empty stack trace
            // throws inside the try and yields "".
            StackTraceElement stackTraceElement = e.getStackTrace()[0];
            result = "(" + stackTraceElement.getClassName() + ":"
                    + stackTraceElement.getMethodName() + ":"
                    + stackTraceElement.getLineNumber() + ") ";
        } catch (Throwable ex) {
            L.e("HCTools codeLocation", ex);
            result = "";
        }

        return result;
    }

    /**
     * Copies the string to the clip board
     *
     * @param context The context
     * @param content The string to copy
     */
    public static void copyClipBoardToEdit(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }

    public static String escapeForXMLContent(String input) {
        if (input == null) {
            return null;
        }
        char[] chars = input.toCharArray();
        int len = chars.length;
        // The 1.3 factor presizes the builder for entity expansion; it still grows if the output
        // is longer.
        StringBuilder buf = new StringBuilder((int) (len * 1.3));
        // pos marks the start of the run not yet copied; each escaped character flushes that run,
        // appends its entity and moves pos past itself. For "a<b", "a" is copied, "&lt;" appended,
        // pos becomes 2, and "b" is copied after the loop, giving "a&lt;b".
        int pos = 0;
        int i = 0;
        for (i = 0; i < len; i++) {
            char c = chars[i];
            if (c == '<') {
                if (i > pos) {
                    buf.append(chars, pos, i - pos);
                }
                pos = i + 1;
                buf.append(LT_ENCODE);
            } else if (c == '>') {
                if (i > pos) {
                    buf.append(chars, pos, i - pos);
                }
                pos = i + 1;
                buf.append(GT_ENCODE);
            } else if (c == '&') {
                // See if the ampersand is part of a numeric entity
                boolean isNumericEntity = false;
                // An ampersand is left alone only when it starts exactly "&#", three digits and
                // ';', such as "&#169;". The length test keeps chars[i + 5] in bounds. "&#9;" or
                // "&#1234;" still become "&amp;...".
                if (len > i + 5) {
                    if (chars[i + 1] == '#' &&
                            Character.isDigit(chars[i + 2]) &&
                            Character.isDigit(chars[i + 3]) &&
                            Character.isDigit(chars[i + 4]) &&
                            chars[i + 5] == ';') {
                        isNumericEntity = true;
                    }
                }

                if (!isNumericEntity) {
                    if (i > pos) {
                        buf.append(chars, pos, i - pos);
                    }
                    pos = i + 1;
                    // Do &amp; for non-numeric entities only.
                    buf.append(AMP_ENCODE);
                }
            } else if (c == '\'') {
                if (i > pos) {
                    buf.append(chars, pos, i - pos);
                }
                pos = i + 1;
                buf.append(APOS_ENCODE);
            }
        }
        // If nothing changed, just return the original string.
        if (pos == 0) {
            return input;
        }

        // Make sure we copy the remaining chars.
        if (i > pos) {
            buf.append(chars, pos, i - pos);
        }
        return buf.toString();
    }

    /**
     * Gets a message id
     *
     * @param context The context
     * @param resource the resource of the user
     * @param jid The JId of the user
     * @return A message id
     */
    public static String genMsgId(Context context, String resource, String jid) {
        return XMPPUtils.genMessageId(context, resource, jid);
    }

    /**
     * Concatenates, in order, the uid parsed as a long and passed to toHexStr with 8, the current
     * millisecond time passed to toHexStr with 11, "1" for video or "0" otherwise, and
     * encode16BitMD5 of zooId, so the same uid and zooId give a new id in each millisecond.
     */
    public static String genMsgId(String uid, String zooId, boolean isVideo) {
        String ret = "";
        long t1 = System.currentTimeMillis();
        ret += EncoderUtils.toHexStr(NumUtils.parseLong(uid), 8);
        ret += EncoderUtils.toHexStr(t1, 11);
        ret += isVideo ? 1 : 0;
        ret += EncoderUtils.encode16BitMD5(zooId);
        return ret;
    }

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    public static String getApplicationSuffix(Context context) {
        String result = null;
        try {
            // Splitting on an escaped dot keeps the last package segment, e.g. "com.example.chat"
            // gives "chat"; a name without dots comes back whole, and any exception returns null.
            String arrs[] = getApplicationId(context).split("\\.");
            result = arrs[arrs.length - 1];
        } catch (Throwable e) {
        }
        return result;
    }

    public static int getAuthTypeParam() {
        Connector.SaslType type = HCSDK.INSTANCE.getConfig().getAuthType();
        // Starts at 1, so a null auth type maps like ATOKEN; PASSPORT gives 2, DEVICE 3 and any
        // other constant 0.
        int val = 1;
        if (type != null) {
            switch (type) {
                case ATOKEN:
                    val = 1;
                    break;
                case PASSPORT:
                    val = 2;
                    break;
                case DEVICE:
                    val = 3;
                    break;
                default:
                    val = 0;
                    break;
            }
        }
        return val;
    }

    public static String getAuthTypeParamStr() {
        String val;
        Connector.SaslType type = HCSDK.INSTANCE.getConfig().getAuthType();
        // A null type is reported as "atoken", matching the default of getAuthTypeParam.
        if (type == null) {
            val = Connector.SaslType.ATOKEN.name().toLowerCase();
        } else {
            val = type.name().toLowerCase();
        }
        return val;
    }

    /**
     * 根据当前的时间判断返回结果
     */
    public static String getDateText(int timeHour) {
        String datetext = "";

        // Buckets hours 0–4, 5–11, 12, 13–17 and 18–23 into five period names, e.g. 12 gives the
        // noon label; an hour outside 0–23 returns "".
        if (0 <= timeHour && timeHour < 5) {
            datetext = "凌晨";
        } else if (5 <= timeHour && timeHour < 12) {
            datetext = "早上";
        } else if (12 <= timeHour && timeHour < 13) {
            datetext = "中午";
        } else if (13 <= timeHour && timeHour < 18) {
            datetext = "下午";
        } else if (18 <= timeHour && timeHour < 24) {
            datetext = "晚上";
        }
        return datetext;
    }

    @Deprecated
    public static String getForegroundAppName(Context context) {
        return getTopPackageName(context);
    }

    public static String getInitial(String text) {
        String res;
        if (TextUtils.isEmpty(text)) {
            res = "#";
        } else {
            // Only the first character is uppercased, with the default locale, and it must then be
            // ASCII A–Z: "bob" gives "B", "3d" gives "#", and null or "" gives "#".
            res = text.substring(0, 1).toUpperCase(Locale.getDefault());
            if (!res.matches("[A-Z]")) {
                res = "#";
            }
        }
        return res;
    }

    /**
     * 获取IP地址
     */
    public static String getIp(Context context) {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // Returns the first non-loopback IPv4 address in interface enumeration order, so with
            // several active interfaces that order decides the result; "" means none was found or
            // the lookup threw.
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (ip instanceof Inet4Address && !ip.isLoopbackAddress()) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            L.e("HCTools getIp", ex);
        }
        return "";
    }

    /**
     * 获取本机IP
     */
    public static long getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // Reverses the byte order of the Wi-Fi address: an int of 0x0501A8C0 gives ra 0xC0, rb
        // 0xA8, rc 0x01 and rd 0x05, returned as 0xC0A80105. The long casts keep the top byte from
        // making the result negative.
        int ra = ipAddress & 0xFF;
        int rb = (ipAddress >> 8) & 0xFF;
        int rc = (ipAddress >> 16) & 0xFF;
        int rd = (ipAddress >> 24) & 0xFF;
        return (rd | (long) rc << 8 | (long) rb << 16 | (long) ra << 24);
    }

    public static int getNetworkStatus(Context context) {
        NetworkInfo networkInfo;
        try {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connMgr.getActiveNetworkInfo();
            // A connected Wi-Fi network gives CONNECT_STATE_WIFI and any other connected type
            // CONNECT_STATE_MOBILE; a network that is not connected, or any exception such as one
            // raised when no active network info is available, returns INVALID_STATE.
            if (networkInfo.isConnected()) {
                return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? CONNECT_STATE_WIFI : CONNECT_STATE_MOBILE;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return INVALID_STATE;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getTopPackageName(Context context) {
        String topPackageName = "";

        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Up to API 20 the package of the top running task is used; later releases read the
            // first entry of the running process list instead.
            if (Build.VERSION.SDK_INT <= 20) {
                topPackageName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
            } else {
                List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
                // Only the first process entry is checked, and its process name is taken only at
                // foreground importance; otherwise the result stays "".
                ActivityManager.RunningAppProcessInfo foregroundProcess = procList.get(0);
                if (foregroundProcess != null && foregroundProcess.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    topPackageName = foregroundProcess.processName;
                }
            }
        } catch (Throwable e) {
            L.e("HCTool getTopPackageName", e);
        }

        return topPackageName;
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkStatus(context) != INVALID_STATE;
    }

    public static boolean isRunningForeground(Context context) {
        boolean flag = false;
        try {
            String packageName = getPackageName(context);
            String topPackageName = getTopPackageName(context);
            // True only when the top name equals this app's package exactly; any failure leaves
            // false.
            if (packageName != null && topPackageName != null && TextUtils.equals(
                    packageName, topPackageName))
                flag = true;
        } catch (Throwable e) {
            L.e("HCTools isRunningForeground", e);
        }
        return flag;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20; older releases use isScreenOn.
        return Build.VERSION.SDK_INT < 20 ? pm.isScreenOn() : pm.isInteractive();
    }

    public static boolean isScreenUnlocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True when the keyguard is not restricting input.
        return !km.inKeyguardRestrictedInputMode();
    }

    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout, so both LARGE and XLARGE count as a
        // tablet.
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isWifiNetwork(Context context) {
        return getNetworkStatus(context) == CONNECT_STATE_WIFI;
    }

    public static byte[] mergeByteArray(byte[] buff1, byte[] buff2) {
        // The result is buff1 followed by buff2; neither input is changed.
        byte[] buff = new byte[buff1.length + buff2.length];
        System.arraycopy(buff1, 0, buff, 0, buff1.length);
        System.arraycopy(buff2, 0, buff, buff1.length, buff2.length);
        return buff;
    }

    public static String randomString(int length) {
        // A length below 1 returns null rather than "".
        if (length < 1) {
            return null;
        }
        // Create a char buffer to put random letters and numbers in.
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            // Each character is drawn uniformly from the 72-entry table, so each digit is twice as
            // likely as each letter: 2 in 72 against 1 in 72.
            randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
        }
        return new String(randBuffer);
    }

    public static void sleep(long time, TimeUnit unit) {
        try {
            // An interrupt throws out of the wait; the exception is printed and the method returns
            // early, so the pause can be shorter than requested.
            unit.sleep(time);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String subFileNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        // Returns the last path segment, e.g. "a/b/c.png" gives "c.png"; Uri returns null when
        // there are no path segments.
        return uri.getLastPathSegment();
    }

    public static String subNameByEmail(String data) {
        String result = "";
        if (TextUtils.isEmpty(data)) {
            result = data;
        } else {
            // The length check covers input such as "@", which splits into an empty array and is
            // returned whole; "name@host" gives "name", and "@host" gives "".
            if (data.contains("@") && data.split("@").length != 0) {
                String[] encrypt = data.split("@");
                result = encrypt[0];
            } else {
                result = data;
            }
        }
        return result;
    }

}
