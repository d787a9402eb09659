/*
 * Keeps pingbacks whose upload failed in rolling files and sends them again in batches. write
 * appends each JSON string followed by a comma through the RollingLogFile that init builds, and
 * its factory starts each new file with "[". batchUpload runs on its own single thread and, while
 * the device is on Wi-Fi, turns one file at a time into a JSONArray and uploads it. init must run
 * first: before it, write and read do nothing and batchUpload ends at once.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * 用来存储 Pingback 的类
 */
public final class PingbackStore {
  public static final PingbackStore INSTANCE = new PingbackStore();

  private static final String PREFIX = "PB";

  /**
   * 10 * 1024 = 10240, passed to the RollingLogFile constructor as its length argument.
   */
  private static final long MAX_LENGTH = 10 * 1024;

  private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());

  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

  private static Context sContext;

  private static RollingLogFile sManager;

  /**
   * Drops the last character and appends "]" to close the array the factory opened. Empty text or
   * a parse error yields null.
   */
  private JSONArray buildJsonArray(String rawContent) {
    JSONArray array = null;
    try {
      if (!TextUtils.isEmpty(rawContent)) {
        // 去除最后一个逗号，拼接 []
        rawContent = rawContent.substring(0, rawContent.length() - 1);
        array = new JSONArray(rawContent + "]");
      }
    } catch (Exception e) {
      L.e(e);
    }
    return array;
  }

  public final synchronized void batchUpload() {
    EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        // Loops only while Wi-Fi is connected. A failed upload leaves the file in place, so a
        // later pass picks it again after the pause.
        while (HCTools.getNetworkStatus(sContext) == HCTools.CONNECT_STATE_WIFI) {
          List<File> fileList = getFileList();
          // Before init sManager is null; getFileList swallows the exception and returns null,
          // which ends the loop.
          if (fileList == null || fileList.isEmpty()) {
            break;
          }

          L.d("PingbackStore batchUpload, file count: " + fileList.size());
          File file = fileList.get(0);
          L.d("PingbackStore batchUpload, current file: " + file);
          JSONArray array = buildJsonArray(RollingLogFile.readFile(file));
          boolean success = false;
          if (array == null) {
            // A null array, from an empty or unparseable file, is deleted without being uploaded.
            success = file.delete(); // 空数据，删吧
          } else {
            success = HCHttpActions.uploadPingback(array);
            if (success) {
              success = file.delete();
              L.d("PingbackStore batchUpload, delete it: " + success);
            }
          }

          // 每处理一个文件间隔 3 秒
          HCTools.sleep(3, TimeUnit.SECONDS);
        }
        L.d("PingbackStore batchUpload, done");
      }
    });
  }

  public final void init(Context context) {
    sContext = context;
    File dir = context.getExternalFilesDir("KeplerPingback");
    // Only the first call with an available directory builds sManager; later calls just replace
    // sContext.
    if (dir != null && sManager == null) {
      // 如果 dir 不存在，就创建出来~
      if (!dir.exists()) {
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
      }

      // 指定获取 Pingback File 名称的方式
      sManager = new RollingLogFile(dir.getAbsolutePath(), MAX_LENGTH, new FilenameFilter() {
        @Override
        public final boolean accept(File dir, String name) {
          return name.startsWith(PREFIX);
        }
      }, new RollingLogFile.Factory<Integer, File>() {
        @Override
        public final File apply(Integer input) {
          // The index is padded to four digits: 7 gives "PB", a 12-digit timestamp, then "-0007".
          String suffix = String.format(Locale.getDefault(), "%04d", input);
          File file = new File(dir, PREFIX + FORMAT.format(new Date()) + "-" + suffix);
          RollingLogFile.appendToFile(file, "[");
          return file;
        }
      });
    }
  }

  public final String read(String name) {
    return sManager != null ? sManager.readFileByName(name) : null;
  }

  public final void write(String pingback) {
    if (sManager != null) {
      sManager.appendLine("\n" + pingback + ",\n"); // 每行一个 Pingback，以逗号结尾
    }
  }

  private List<File> getFileList() {
    List<File> fileList = null;
    try {
      fileList = sManager.listLogFiles();
    } catch (Exception ignored) {
    }
    return fileList;
  }
}
