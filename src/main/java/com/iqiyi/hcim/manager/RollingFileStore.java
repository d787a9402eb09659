/*
 * Appends text to numbered log files in one directory and moves to the next index once the current
 * file reaches maxSize or is missing. currentFile holds the file being written. selectWritableFile
 * sets it on first use, from the last entry of the filtered listing or from index 1, and rolls it
 * forward. append, listLogFiles and selectWritableFile all synchronize on the instance. Static
 * helpers do the raw append and read, and readByName reads one named file.
 */
package com.iqiyi.hcim.manager;

import android.text.TextUtils;

import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.L;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 滚动日志存储
 * <p>
 * 指定一个目录 D 和一个文件大小上限 M，这个类会在此目录下根据文件名中的序号生成一个"滚动"日志集合。
 * <p>
 * 此时有一个状态 S，表示"当前日志文件"。初始时，它默认为空，表示还没有开始写日志。
 */
final class RollingFileStore {

    /**
     * Maps an index to the file that carries it; the store uses it for file 1 and for each next
     * file after a roll.
     */
    interface IndexedFileFactory<T, R> {
        R create(T index);
    }

    private final String directory;
    private final long maxSize;
    private final FilenameFilter filter;
    private final IndexedFileFactory<Integer, File> fileFactory;

    /**
     * Null until the first append; after that it is replaced only through fileFactory.create(index
     * + 1).
     */
    private File currentFile;

    RollingFileStore(String directory, long maxSize,
                     FilenameFilter filter,
                     IndexedFileFactory<Integer, File> fileFactory) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.filter = filter;
        this.fileFactory = fileFactory;
    }

    /**
     * 将文本内容追加到文件结尾
     *
     * @param file 输出的文件
     * @param text 要写入文件的内容
     */
    static void appendToFile(File file, String text) {
        if (file == null) {
            return;
        }
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            fileWriter = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.append(text);
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(fileWriter);
            CodeUtils.closeStream(bufferedWriter);
        }
    }

    static String readFileContent(File file) {
        StringBuilder result = new StringBuilder();
        // A null or missing file yields an empty string, not null.
        if (file == null || !file.exists()) {
            return result.toString();
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator, so a file holding "a\nb" reads back as "ab".
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(bufferedReader);
            CodeUtils.closeStream(fileReader);
        }
        return result.toString();
    }

    /**
     * 解析文件序号
     */
    private int parseFileIndex(File file) {
        // The index is the text after the last hyphen, so "log-7" parses to 7. A name with no
        // hyphen, or a non-numeric tail such as "log-a", logs the error and gives 0, so the next
        // roll creates index 1.
        List<String> fields = Arrays.asList(file.getName().split("-"));
        String lastField = fields.get(fields.size() - 1);
        try {
            return Integer.parseInt(lastField);
        } catch (NumberFormatException e) {
            L.e(e);
        }
        return 0;
    }

    /**
     * 选择一个可写文件，同时会更新状态 S
     */
    private synchronized File selectWritableFile() {
        // 若状态 S 为空表示当前文件未初始化
        if (currentFile == null) {
            File parent = new File(directory);
            File[] children = parent.listFiles(filter);
            if (children == null || children.length == 0) {
                // 若当前没有任何日志文件，那么就初始化一个
                currentFile = fileFactory.create(1);
            } else {
                // 存在文件时状态 S 设为文件列表的最后一个
                currentFile = children[children.length - 1];
            }
        }
        // 若文件不存在或文件大小超过大小限制，就更新状态 S 为下一个文件名
        if (currentFile.length() >= maxSize || !currentFile.exists()) {
            // 生成下一个文件名
            int index = parseFileIndex(currentFile);
            currentFile = fileFactory.create(index + 1);
        }
        return currentFile;
    }

    /**
     * 列出此文件夹下所有的日志文件
     */
    final synchronized List<File> listLogFiles() {
        File parent = new File(directory);
        File[] children = parent.listFiles(filter);
        // listFiles returns null when the path is not a directory or an I/O error occurs; that
        // case surfaces as a NullPointerException naming the directory.
        if (children == null) {
            throw new NullPointerException("listFiles == null, mParent: " + directory);
        }
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove entries.
        return Arrays.asList(children);
    }

    /**
     * 追加一段新的文本到日志文件中
     */
    final synchronized void append(String text) {
        // Null or empty text is ignored, so no file is selected or rolled for it.
        if (!TextUtils.isEmpty(text)) {
            File file = selectWritableFile();
            appendToFile(file, text);
        }
    }

    /**
     * Returns null for an empty name or a missing file, while an existing empty file gives an
     * empty string. This method does not synchronize with append.
     */
    final String readByName(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(directory, fileName);
            if (file.exists()) {
                return readFileContent(file);
            }
        }
        return null;
    }
}
