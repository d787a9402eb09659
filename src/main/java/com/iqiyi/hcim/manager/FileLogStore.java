/*
 * Keeps log text in files under one directory and leaves four decisions to subclasses: the
 * directory, the name of a new file, which existing file may still be written, and what goes into
 * a file when it is first made. getCurrentFile ties these together. It makes the directory if
 * needed, starts a new file when the directory is empty, and otherwise asks getValidFile, falling
 * back to a new file when that returns null. storeMessage appends through that file and readAll
 * reads it back. When filesDirError is set, both return early and never touch the disk.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.utils.CodeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

abstract class FileLogStore {
    /**
     * When true, storeMessage returns false and readAll returns a marker string instead of file
     * content.
     */
    protected boolean filesDirError;

    protected abstract File getDirectory();

    /**
     * 获取新的文件名
     */
    protected abstract String getNewFileName();

    protected abstract File getValidFile();

    /**
     * Only a File object is built here. The file exists on disk only once onNewFileCreated or a
     * later append writes to it.
     */
    private File createNewFile() throws IOException {
        String fileName = getNewFileName();
        File file = new File(getDirectory(), fileName);
        onNewFileCreated(file);
        return file;
    }

    protected abstract void onNewFileCreated(File file);

    /**
     * If mkdirs fails, the FileNotFoundException is caught and printed, and a new file object is
     * still returned, so the failure shows up later when the file is opened for writing.
     */
    private File getCurrentFile() throws IOException {
        File file = null;
        try {
            if(!getDirectory().exists()) {
                if (!getDirectory().mkdirs()) {
                    throw new FileNotFoundException();
                }
            }
            File[] files = getDirectory().listFiles();
            if (files == null || files.length == 0) {
                file = createNewFile();
            } else {
                file = getValidFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Covers both a subclass returning null from getValidFile and the exception path above.
        if (file == null) {
            file = createNewFile();
        }
        return file;
    }

    /**
     * Append mode keeps earlier entries, and the subclass header written by onNewFileCreated stays
     * at the top.
     */
    private FileWriter getWriter() throws IOException {
        File file = getCurrentFile();
        if (file == null) {
            throw new FileNotFoundException();
        }
        return new FileWriter(file, true);
    }

    protected String readAll() throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        if (filesDirError) {
            stringBuilder.append("filesDirError");
            return stringBuilder.toString();
        }

        // Reads whichever file getCurrentFile picks, so after a roll this returns only the newest
        // file, with each line ending in "\n".
        File file = getCurrentFile();
        FileReader reader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(reader);

        try {
            String newLine;
            while ((newLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(newLine).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(bufferedReader);
            CodeUtils.closeStream(reader);
        }

        return stringBuilder.toString();
    }

    boolean storeMessage(String message) {
        if (filesDirError) {
            return false;
        }
        // Even a null message opens the file, which creates it, and still returns true. A null
        // directory reaches this point as a NullPointerException from getCurrentFile and is
        // reported as false.
        try (FileWriter out = getWriter()) {
            if (message != null) {
                out.append(message);
            }
            out.flush();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
