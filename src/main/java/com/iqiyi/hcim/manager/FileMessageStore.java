/*
 * Appends string messages to a file in a subclass-supplied directory and reads that file back.
 * Subclasses provide the directory, new file names, a reusable file and a hook for new files.
 * getCurrentFile picks the target again on every store or read, and creates a new file when the
 * directory is empty or no reusable file is offered.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.utils.CodeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

abstract class FileMessageStore {

    // 文件目录有误时为 true
    protected boolean filesDirError;

    /**
     * 若目录中没有文件，就创建一个新文件；
     * 否则取子类提供的可用文件，取不到时再创建一个新文件
     *
     * @return 当前程序可用的文件句柄
     */
    private File getCurrentFile() throws IOException {
        // If the directory is missing and mkdirs cannot create it, a FileNotFoundException is
        // raised, caught and logged, so the null check below still falls back to createNewFile.
        File currentFile = null;
        try {
            if (!getDirectory().exists() && !getDirectory().mkdirs()) {
                throw new FileNotFoundException();
            }
            File[] children = getDirectory().listFiles();
            if (children == null || children.length == 0) {
                currentFile = createNewFile();
            } else {
                currentFile = getValidFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (currentFile == null) {
            currentFile = createNewFile();
        }
        return currentFile;
    }

    private File createNewFile() throws IOException {
        String fileName = getNewFileName();
        // This only builds the File object and tells the subclass about it; the file appears on
        // disk when getWriter opens a FileWriter on it in append mode.
        File currentFile = new File(getDirectory(), fileName);
        onNewFileCreated(currentFile);
        return currentFile;
    }

    // 新文件创建时的回调
    protected abstract void onNewFileCreated(File newFile);

    // 子类必须重写该方法，返回一个可用文件
    protected abstract File getValidFile();

    protected abstract File getDirectory();

    protected abstract String getNewFileName();

    // 获取文件输出流，在此初始化文件
    private FileWriter getWriter() throws IOException {
        final File currentFile = getCurrentFile();
        if (currentFile == null) {
            throw new FileNotFoundException();
        }
        // 追加模式打开
        return new FileWriter(currentFile, true);
    }

    boolean storeMessage(String message) {
        // 文件夹错误，直接返回
        if (filesDirError) {
            return false;
        }

        boolean success;
        FileWriter writer = null;
        try {
            writer = getWriter();
            // A null message still opens the file, creating it if needed, and flushes it, and the
            // call reports true.
            if (null != message) {
                writer.append(message);
            }
            writer.flush();
            success = true;
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            success = false;
        } finally {
            CodeUtils.closeStream(writer);
        }

        return success;
    }

    // 读取当前文件的所有内容
    protected String readAll() throws IOException {
        if (filesDirError) {
            return "filesDirError";
        }

        StringBuilder sb = new StringBuilder();
        File file = getCurrentFile();
        // A FileNotFoundException from opening the reader goes up to the caller. Read errors
        // inside the loop are only logged, and the text gathered so far is returned.
        FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Each line gains a trailing newline, so a file holding "a\nb" reads back as
                // "a\nb\n".
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(bufferedReader);
            CodeUtils.closeStream(fileReader);
        }
        return sb.toString();
    }
}
