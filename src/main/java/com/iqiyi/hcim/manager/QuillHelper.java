/*
 * Forwards log upload, listing, reading and writing to LogUploader only when isPermit allows it,
 * and checks this again on every call. When it is not allowed, the methods do nothing or return an
 * empty list or an empty string.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.EnvironmentHelper;
import com.iqiyi.hcim.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuillHelper {

    public static void batchUpload(Context context) {
        if (isPermit()) {
            LogUploader.instance.upload(context);
        }
    }

    public static List<File> fileList() {
        return isPermit() ? LogUploader.instance.getLogFiles() : new ArrayList<File>();
    }

    public static void init(Context context) {
        try {
            if (isPermit()) {
                LogUploader.instance.init(context);
            }
        } catch (Exception e) {
            L.e("QuillHelper init", e);
        }
    }

    private static boolean isPermit() {
        boolean permit = false;
        try {
            // Allowed for the "hotchat" business or in a demo environment; any exception during
            // the check counts as not allowed.
            permit = "hotchat".equals(HCSDK.INSTANCE.getConfig().getBusiness()) ||
                    EnvironmentHelper.isDemo(HCSDK.INSTANCE.getSDKContext());
        } catch (Exception ignored) {
        }
        return permit;
    }

    public static String read(String fileName) {
        return isPermit() ? LogUploader.instance.readLogFile(fileName) : "";
    }

    public static void write(String content) {
        if (isPermit()) {
            L.d("QuillHelper write: " + content);
            LogUploader.instance.log(content);
        }
    }
}
