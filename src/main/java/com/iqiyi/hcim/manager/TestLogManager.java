/*
 * Gives FileLogStore a per-user directory under the app's external files, named by the uppercase
 * MD5 of the user id, holding files named test_log_ followed by a number. The file with the
 * largest number is written until it reaches 3 MB, and then the next number is started. Every new
 * file begins with a header made from the SDK config and stored uid. init must run before any
 * store or read, because until then getDirectory returns null. addTestLog only forwards text to
 * L.d and does not write it to a file.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TestLogManager extends FileLogStore {

    private final static boolean TOGGLE = false;
    private final static String FILENAME_PREFIX = "test_log_";
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes.
     */
    private final static long MAX_FILE_LENGTH = 3 * 1024 * 1024;
    private SimpleDateFormat formatter = new SimpleDateFormat("MM-DD HH:mm:ss", Locale.getDefault());
    private File mDirectory;

    private static TestLogManager instance = new TestLogManager();

    public static TestLogManager getInstance() {
        return instance;
    }

    /**
     * Parses the number after the prefix in each entry and keeps the largest. An empty or
     * unreadable directory gives test_log_-1, so the result is never null.
     */
    private File getLastFile() {
        long lastIndex = -1;
        String[] items = getDirectory().list();
        if (items != null) {
            for (String name : items) {
                String numStr = name.substring(FILENAME_PREFIX.length(), name.length());
                long num = NumUtils.parseLong(numStr);
                if (num > lastIndex) {
                    lastIndex = num;
                }
            }
        }
        return new File(getDirectory(), FILENAME_PREFIX + lastIndex);
    }

    public void addTestLog(String info) {
        L.d(info);
    }

    @Override
    protected File getDirectory() {
        return mDirectory;
    }

    @Override
    protected String getNewFileName() {
        // Example: an empty directory gives -1 + 1 = 0, so test_log_0. A directory whose highest
        // file is test_log_4 gives test_log_5.
        long lastIndex = 0;
        File file = getLastFile();
        if (file != null) {
            String numStr = file.getName().substring(FILENAME_PREFIX.length(), file.getName().length());
            lastIndex = NumUtils.parseLong(numStr) + 1;
        }
        return FILENAME_PREFIX + lastIndex;
    }

    @Override
    protected File getValidFile() {
        File file = getLastFile();
        // Returning null for a full file is what makes FileLogStore start the next numbered file.
        if (file != null && file.length() < MAX_FILE_LENGTH) {
            L.d("[TEST-LOG] Get valid log file size: " + file.length() + " path: " + file.getAbsolutePath());
            return file;
        } else {
            return null;
        }
    }

    /**
     * The folder name is the uppercased MD5 of the decimal user id. If any step throws, the
     * exception is printed and mDirectory keeps its previous value, which is null on the first
     * call.
     */
    public void init(long userId) {
        try {
            File sdkDir = HCSDK.getInstance().getSDKContext().getExternalFilesDir("TEST_LOG");
            String encodeUid = EncoderUtils.encodeMD5(String.valueOf(userId)).toUpperCase();
            mDirectory = new File(sdkDir, encodeUid);
            L.d("TestLogManager Init: " + mDirectory.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewFileCreated(File file) {
        StringBuilder stringBuilder = new StringBuilder();

        String uniqueId = HCSDK.getInstance().getConfig().getUniqueId();
        String version = HCSDK.getInstance().getConfig().getClientVersion();
        String uid = HCPrefUtils.getUid(HCSDK.getInstance().getSDKContext());

        stringBuilder.append("getUniqueId:").append(uniqueId).append("\n");
        stringBuilder.append("getClientVersion:").append(version).append("\n");
        stringBuilder.append("getUid:").append(uid).append("\n").append("\n");

        FileWriter out = null;
        try {
            out = new FileWriter(file);
            out.append(stringBuilder.toString());
            out.flush();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(out);
        }
    }
}
