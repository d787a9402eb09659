/*
 * Sets up and names the SDK's cache directories on external storage. init asks checkSdCard whether
 * storage is usable. An empty answer lets makeFilesDir set rootDir under the app's external files
 * directory and create the names in DIR_ARRAY. The getters only build File objects or path strings
 * under rootDir and create nothing, so they rely on init having succeeded. Until then rootDir is
 * null, and string concatenation gives paths that begin with "null".
 */
package com.iqiyi.hcim.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.L;

import java.io.File;

/**
 * 文件管理类：
 * 1.checkSdCard() 检测sdCard是否可用
 * 2.makeFilesDir(Context context, String sdkName) 创建相关目录
 * 3.通过文件名返回相应路径
 */
public class SDKFiles {
    public static final String DIR_IMAGE = "image";     // 图片缓存目录（默认图片+头像）
    public static final String DIR_AVATAR = DIR_IMAGE + File.separator + "avatar";  // 头像缓存目录
    public static final String DIR_UPDATE = "update";   // 更新缓存目录
    public static final String DIR_AUDIO = "audio";     // 音频缓存目录
    public static final String DIR_CRASH = "crash";     // 崩溃缓存目录
    public static final String DIR_LOG = "log";         // 日志缓存目录
    /**
     * Not in DIR_ARRAY, so makeFilesDir does not create it.
     */
    public static final String DIR_GIF = "gif";         // gif图片缓存目录
    public static final String DIR_DATA = "data";       // 数据缓存目录
    public static final String DIR_VIDEO = "video";     // 视频缓存目录

    private String rootDir;

    /**
     * Created in this order by makeFilesDir. mkdirs also makes avatar's parent, so its place after
     * image does not matter.
     */
    private static final String[] DIR_ARRAY = new String[]{
            DIR_IMAGE, DIR_UPDATE, DIR_AUDIO, DIR_CRASH, DIR_LOG, DIR_DATA, DIR_AVATAR, DIR_VIDEO
    };

    /**
     * Created when the class loads; the static init works on this instance.
     */
    private static SDKFiles instance = new SDKFiles();

    public static SDKFiles getInstance() {
        return instance;
    }

    public static void init(Context context, String rootDir) {
        try {
            // An empty string means storage is usable. Any exception from the check or the
            // directory setup is only logged, and rootDir stays unset if it fails before being
            // assigned.
            String message = instance.checkSdCard();
            if (TextUtils.isEmpty(message)) {
                instance.makeFilesDir(context, rootDir);
            }
        } catch (Exception e) {
            L.e("SDKFiles init, error: " + e.getMessage());
        }
    }

    @SuppressLint("NewApi")
    private String checkSdCard() {
        /**
         * 对sdCard的状态进行判断，判断是否挂载和是否有足够空间，若sdCard已移除，返回"There is no sd card."
         * 当存储空间小于100m的时候也不进行数据存储，返回"free size < 100"
         */
        String errorMessage = "";
        // Free space is measured only for MEDIA_MOUNTED, and only MEDIA_REMOVED is refused
        // outright. Any other state returns "" and init goes on to create the directories.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File pathFile = Environment.getExternalStorageDirectory();
            // 取得sdcard文件路径
            try {
                if (pathFile.exists()) {
                    StatFs statfs = new StatFs(pathFile.getPath());
                    // 块大小
                    long blockSize = 0;
                    // The long getters exist from API 18; older versions use the int ones.
                    if (android.os.Build.VERSION.SDK_INT < 18) {
                        blockSize = statfs.getBlockSize();
                    } else {
                        blockSize = statfs.getBlockSizeLong();
                    }
                    // 获取块数量
                    long availableBlocks = 0;
                    if (android.os.Build.VERSION.SDK_INT < 18) {
                        availableBlocks = statfs.getAvailableBlocks();
                    } else {
                        availableBlocks = statfs.getAvailableBlocksLong();
                    }
                    // 获取可以存储的容量大小
                    long spaceLeftSize = (blockSize * availableBlocks / 1024) / 1024;

                    L.d("SDKFiles" + " checkSdCard" + ", free size：" + spaceLeftSize);
                    // 默认阀值调整
                    if (spaceLeftSize < 100) {
                        // Space is counted in whole MB: 4096-byte blocks × 25600 free gives 100
                        // and passes, while 25599 blocks give 99 and this message.
                        errorMessage = "free size < 100";
                    }
                }
            } catch (Exception e) {
                // A StatFs failure is printed and leaves the message empty, so storage counts as
                // usable.
                e.printStackTrace();
            }
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            errorMessage = "There is no sd card.";
        }
        return errorMessage;
    }

    /**
     * 在检测完sd卡后调用该方法获取相应的存储文件夹
     *
     * @param context 上下文
     */
    private void makeFilesDir(Context context, String sdkName) throws NullPointerException {
        File rootFolder = context.getExternalFilesDir(null);
        // A null folder goes to CodeUtils.checkNotNull with this message. The NullPointerException
        // this method declares is caught and logged by init.
        CodeUtils.checkNotNull(rootFolder, "get ext file dir failed.");

        if (TextUtils.isEmpty(sdkName)) {
            sdkName = "hermes";
        }

        // Set before the loop, so the getters point here even if some subdirectories cannot be
        // made.
        rootDir = new File(rootFolder, sdkName).getAbsolutePath();

        for (String dir : DIR_ARRAY) {
            File s = new File(rootDir, dir);
            // An existing directory counts as success. A failed mkdirs is logged and the loop
            // moves on to the next name.
            boolean success = s.exists() || s.mkdirs();
            if (!success) {
                L.e("SDKFiles makeFilesDir, make dirs failed.");
            }
        }
    }

    /**
     * 通过目录名返回指定保存的目录(如image)，其他文件类型以此参考。
     * @return Dir
     */
    public File getPublicDirectory(String dirName) {
        // Same path as getPublicDirectoryPath, returned as a File; nothing is created.
        return new File(rootDir + File.separator + dirName);
    }

    /**
     * 通过目录名返回指定保存的目录(如image)，其他文件类型以此参考。
     * @return Path(String)
     */
    public String getPublicDirectoryPath(String dirName) {
        return rootDir + File.separator + dirName;
    }

    /**
     * 获得音频保存目录
     * @return 音频文件对象（目录）
     */
    public File getPublicAudioDirectory() {
        return new File(rootDir + File.separator + DIR_AUDIO);
    }

    /**
     * 音频文件保存在AUDIO目录下
     *
     * @param fileName 音频文件的名字
     * @return 音频保存路径
     */
    public File getAudioFile(String fileName) {
        return new File(getPublicAudioDirectory(), fileName);
    }

    /**
     * 获得头像保存目录
     * @return 头像文件对象（目录）
     */
    public File getPublicAvatarDirectory() {
        return new File(rootDir + File.separator + DIR_AVATAR);
    }

    /**
     * 头像文件保存在AVATAR目录下
     *
     * @param fileName 头像文件的名字
     * @return 头像保存路径
     */
    public File getAvatarFile(String fileName) {
        return new File(getPublicAvatarDirectory(), fileName);
    }

    /**
     * 获得图片文件保存目录
     * @return 图片文件对象（目录）
     */
    public File getPublicImageDirectory() {
        return new File(rootDir + File.separator + DIR_IMAGE);
    }

    /**
     * 图片文件保存在IMAGE目录下
     *
     * @param fileName 图片文件的名字
     * @return 图片保存路径
     */
    public File getImageFile(String fileName) {
        return new File(getPublicImageDirectory(), fileName);
    }

    /**
     * 获得升级文件保存目录
     * @return 升级文件对象（目录）
     */
    public File getPublicUpdateDirectory() {
        return new File(rootDir + File.separator + DIR_UPDATE);
    }

    /**
     * 升级文件保存在UPDATE目录下
     *
     * @param fileName 升级文件的名字
     * @return 升级保存路径
     */
    public File getUpdateFile(String fileName) {
        return new File(getPublicUpdateDirectory(), fileName);
    }

    /**
     * 获得日志文件保存目录
     * @return 日志文件对象（目录）
     */
    public File getPublicLogDirectory() {
        return new File(rootDir + File.separator + DIR_LOG);
    }

    /**
     * 日志文件保存在LOG目录下
     *
     * @param fileName 日志文件的名字
     * @return 日志保存路径
     */
    public File getLogFile(String fileName) {
        return new File(getPublicLogDirectory(), fileName);
    }

    /**
     * 获取视频缓存目录
     * @return 视频文件对象（目录）
     */
    public File getPublicVideoDirectory() {
        return new File(rootDir + File.separator + DIR_VIDEO);
    }

    /**
     * 视频存储目录
     * @param fileName 文件名称
     * @return 视频文件
     */
    public File getVideoFile(String fileName) {
        return new File(getPublicVideoDirectory(), fileName);
    }

    /**
     * 提供开放的存储方法，以实现java标准的IO方式进行存储
     * 其中类型可以为自己定义的类型
     *
     * @param type     存储类型
     * @param fileName 文件名称
     * @return 存储文件
     */
    public File getFile(String type, String fileName) {
        // type may be any name, including one outside DIR_ARRAY, whose directory may not exist;
        // the caller has to create it before writing.
        File file = new File(rootDir + File.separator + type
                + File.separator + fileName);
        return file;
    }

    /**
     *
     * 获取奔溃日志文件目录
     * @return 奔溃日志文件对象（目录）
     */
    public File getPublicCrashDirectory() {
        return new File(rootDir + File.separator + DIR_CRASH);
    }

    /**
     *
     * 获取奔溃日志文件
     * @return 奔溃日志文件对象
     */
    public File getCrashFile(String fileName) {
        return new File(getPublicCrashDirectory(), fileName);
    }

    /**
     *
     * 获取数据文件目录
     * @return 数据文件对象（目录）
     */
    public File getPublicDataDirectory() {
        return new File(rootDir + File.separator + DIR_DATA);
    }

    /**
     *
     * 获取数据文件
     * @param fileName 文件名称
     * @return 数据文件对象
     */
    public File getDataFile(String fileName) {
        return new File(getPublicDataDirectory(), fileName);
    }
}
