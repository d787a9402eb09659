/*
 * Buffers log lines and moves them through one background thread into a set of size-capped files,
 * then uploads those files. log queues each formatted line and calls flushPending. flushPending
 * drains the queue into logFile on the executor and then calls checkUpload. checkUpload schedules
 * upload when the last successful upload was on another calendar day or when ten or more files are
 * waiting. Because init, draining and uploading all run on the same single thread, they never
 * overlap. Lines drained before init has set logFile are taken off the queue and dropped.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.util.Pair;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class LogUploader {
    static final LogUploader instance = new LogUploader();

    /**
     * Used only inside the synchronized log method, so calls to format never overlap.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    /**
     * A single thread runs every task in the order it was submitted, so a long upload, with its
     * three-second pauses, delays the writing of queued lines.
     */
    private final static ExecutorService executor = Executors.newSingleThreadExecutor();
    private final static ConcurrentLinkedQueue<String> pendingLogs = new ConcurrentLinkedQueue<>();

    /**
     * While true, flushPending schedules no new drain, because the drain already running keeps
     * polling until the queue is empty.
     */
    private static volatile boolean flushing;
    /**
     * Set at most once by init's task. It stays null when external storage gives no directory, and
     * every write is then skipped.
     */
    private static RollingLogFile logFile;

    final void init(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final File dir = context.getExternalFilesDir("Quill");
                // getExternalFilesDir can return null. The logFile check makes a second init do
                // nothing.
                if (dir != null && logFile == null) {
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    //file name format: "Q" + timestamp + "-" + index
                    String path = dir.getAbsolutePath();
                    // Files roll at 9 * 1024 = 9216 bytes. The check runs before each append, so a
                    // file can grow past that by one line.
                    logFile = new RollingLogFile(path, 9 * 1024, new FilenameFilter() {
                        @Override
                        public final boolean accept(File file, String filename) {
                            return filename.startsWith("Q");
                        }
                    }, new RollingLogFile.Factory<Integer, File>() {
                        @Override
                        public final File apply(Integer index) {
                            // The index is padded to four digits, so 7 becomes "0007".
                            // parseFileIndex later reads back the text after the last "-".
                            String indexStr = String.format(Locale.getDefault(), "%04d", index);
                            SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
                            File file = new File(dir, "Q" + formatter.format(new Date()) + "-" + indexStr);
                            // The header must be the first line, because readPair treats line one
                            // as the JSON header. A null header is appended as the text "null",
                            // which toJsonLine cannot parse as an object, so such a file is later
                            // deleted without being sent.
                            RollingLogFile.appendToFile(file, buildHeaderLine(context));
                            return file;
                        }
                    });
                }
            }
        });
    }

    final synchronized void log(String message) {
        int pid = android.os.Process.myPid();
        String time = dateFormat.format(new Date());
        // Produces one line of the form: process id, then the time in yy-MM-dd HH:mm:ss.SSS, then
        // the message, ending with a newline.
        String log = String.format("%s %s %s\n", pid, time, message);
        pendingLogs.add(log);
        flushPending();
    }

    // header date format is yyyy-MM-dd
    private String buildHeaderLine(Context context) {
        // Builds one JSON object with keys u, s, b and p. It returns null if a value lookup
        // throws, for example when the SDK config is null.
        String header = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("u", HCPrefUtils.getUid(context));
            jsonObject.put("s", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
            jsonObject.put("b", HCSDK.INSTANCE.getConfig().getBusiness());
            jsonObject.put("p", "2");
            header = jsonObject.toString() + "\n";
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return header;
    }

    final String readLogFile(String fileName) {
        if(logFile != null) {
            return logFile.readFileByName(fileName);
        }
        return null;
    }

    /**
     * Returns null when logFile is not yet set or the directory cannot be listed. Both exceptions
     * are swallowed, and callers treat null as nothing to upload.
     */
    List<File> getLogFiles() {
        List<File> files = null;
        try {
            files = logFile.listLogFiles();
        } catch (Exception e) {}
        return files;
    }

    /**
     * Runs on the executor while Wi-Fi lasts and files remain, always taking the first listed
     * file. A failed upload ends the run; the kept file is tried again by the next upload.
     */
    final synchronized void upload(final Context context) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                List<File> files;
                Boolean result;
                // The directory is listed again and Wi-Fi is checked again before each file, so
                // files written or deleted in the meantime are taken into account.
                while ((files = getLogFiles()) != null && !files.isEmpty() && HCTools.isWifiNetwork(context)) {
                    // Null means nothing was sent (unreadable, empty or non-JSON file), and such a
                    // file is deleted like a sent one. Only false keeps the file, and ends this
                    // run, so the next upload retries it.
                    result = null;
                    L.d("Quill batchUpload, file count: " + files.size());
                    File currentFile = files.get(0);
                    L.d("Quill batchUpload, current file: " + currentFile + " len: " + currentFile.length());
                    //read first
                    Pair<String, String> pair = RollingLogFile.readPair(currentFile);
                    //upload then
                    if(pair != null) {
                        String line = toJsonLine(pair);
                        if (line != null) {
                            result = HCHttpActions.uploadLogInfo(line);
                        }
                    }
                    //record the last upload time if success
                    if(result != null && result) {
                        HCPrefUtils.setLastUploadLogTime(context, System.currentTimeMillis());
                    }
                    //delete this file unless the upload failed
                    if(result == null || result) {
                        L.d("Quill batchUpload, delete it: " + currentFile.delete());
                    } else {
                        break;
                    }
                    // The 3 second pause spaces requests.
                    HCTools.sleep(3, TimeUnit.SECONDS);
                }
                L.d("Quill batchUpload, done");
            }
        });
    }

    /**
     * Merges the header object with the file body under "content". For a header {"u":"7","p":"2"}
     * and body "a\nb\n", the result is {"u":"7","p":"2","content":"a\nb\n"}.
     */
    private String toJsonLine(Pair<String, String> pair) {
        String line = null;
        try {
            JSONObject jsonObject = new JSONObject(pair.first);
            jsonObject.put("content", pair.second);
            line = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Compares year and day-of-year in the default time zone, so any stored time from an earlier
     * year counts as a different day.
     */
    private boolean isDifferentDay(long time){
        Calendar beforeTime = Calendar.getInstance();
        beforeTime.setTime(new Date(time));
        Calendar nowTime = Calendar.getInstance();

        int yearBefore = beforeTime.get(Calendar.YEAR);
        int yearNow = nowTime.get(Calendar.YEAR);

        int dayBefore = beforeTime.get(Calendar.DAY_OF_YEAR);
        int dayNow = nowTime.get(Calendar.DAY_OF_YEAR);

        return yearBefore != yearNow || dayBefore != dayNow;
    }

    private void flushPending() {
        if(!flushing) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String log;
                    while (!pendingLogs.isEmpty()) {
                        flushing = true;
                        log = pendingLogs.poll();
                        if(logFile != null) {
                            logFile.appendLine(log);
                        }
                    }
                    flushing = false;
                    // Runs after every drain. This means each batch of writes is followed by a
                    // check for whether an upload is due.
                    checkUpload();
                }
            });
        }
    }

    private void checkUpload() {
        Context context = HCSDK.INSTANCE.getSDKContext();
        long lastUploadTime = HCPrefUtils.getLastUploadLogTime(context);
        if(isDifferentDay(lastUploadTime) || hasManyFiles()) {
            // upload only submits a task. It runs on the same executor after this drain task
            // finishes.
            upload(context);
        }
    }

    private boolean hasManyFiles() {
        List<File> files = getLogFiles();
        // Ten files of about 9 KB each is roughly 90 KB waiting to be sent.
        return files != null && files.size() >= 10;
    }
}
