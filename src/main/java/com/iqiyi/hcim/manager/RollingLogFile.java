/*
 * Writes log lines into a directory of files picked out by a FilenameFilter and switches to a
 * fresh file once the current one reaches maxLength. appendLine finds the writable file through
 * getWritableFile, which reuses currentFile, adopts a file already in the listing, or asks
 * fileFactory for one with the next index. The synchronized methods share currentFile, so a write
 * and a listing never see it change halfway through. The static helpers read or append a single
 * file and print I/O errors instead of throwing them.
 */
package com.iqiyi.hcim.manager;

import android.text.TextUtils;
import android.util.Pair;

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

final class RollingLogFile {
    private final FilenameFilter filter;
    private final String directory;
    private final Factory<Integer, File> fileFactory;
    private File currentFile;
    private final long maxLength;

    RollingLogFile(String directory, long maxLength, FilenameFilter filter,
                   Factory<Integer, File> fileFactory) {
        this.directory = directory;
        this.maxLength = maxLength;
        this.filter = filter;
        this.fileFactory = fileFactory;
    }

    /**
     * Splits a file into its first line and the remaining lines joined with "\n". It returns null
     * for a missing or empty file or after an IOException. A file holding only a header gives an
     * empty second part.
     */
    static Pair<String, String> readPair(File file) {
        Pair<String, String> result = null;
        StringBuilder stringBuilder = new StringBuilder();
        if (file != null && file.exists()) {
            FileReader reader = null;
            BufferedReader bufferedReader = null;
            try {
                reader = new FileReader(file);
                bufferedReader = new BufferedReader(reader);
                String head = bufferedReader.readLine();
                if (head == null) {
                    return null;
                }
                String newLine;
                while ((newLine = bufferedReader.readLine()) != null) {
                    stringBuilder.append(newLine).append("\n");
                }
                result = Pair.create(head, stringBuilder.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CodeUtils.closeStream(bufferedReader);
                CodeUtils.closeStream(reader);
            }
        }
        return result;
    }

    /**
     * Opens the file in append mode for every call and closes it afterwards, so no handle stays
     * open between writes. No newline is added, so the caller's text must end with one.
     */
    static void appendToFile(File file, String line) {
        if (file != null) {
            BufferedWriter out = null;
            FileWriter writer = null;
            try {
                writer = new FileWriter(file, true);
                out = new BufferedWriter(writer);
                out.append(line);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CodeUtils.closeStream(writer);
                CodeUtils.closeStream(out);
            }
        }
    }

    private synchronized File getWritableFile() {
        // The file is looked up again when it has been deleted, for example after an upload. In
        // that case the last entry of the listing is adopted, or fileFactory(1) makes a new one
        // when there is none.
        if (currentFile == null || !currentFile.exists()) {
            File[] files = new File(directory).listFiles(filter);
            if(files == null || files.length == 0) {
                currentFile = fileFactory.apply(1);
            } else {
                currentFile = files[files.length - 1];
            }
        }
        // Example: a file ending "-0003" with 9300 bytes, against a 9216-byte limit, leads to
        // fileFactory(4). An index that cannot be parsed counts as 0, so the next file gets index
        // 1.
        if(currentFile.length() >= maxLength) {
            currentFile = fileFactory.apply(parseFileIndex(currentFile) + 1);
        }
        return currentFile;
    }

    /**
     * Returns an empty string for a null or missing file, and each line read ends with "\n".
     */
    static String readFile(File file) {
        FileReader reader = null;
        BufferedReader bufferedReader = null;

        StringBuilder stringBuilder = new StringBuilder();

        if (file != null && file.exists()) {
            try {
                reader = new FileReader(file);
                bufferedReader = new BufferedReader(reader);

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
        }
        return stringBuilder.toString();
    }

    /**
     * Takes the text after the last "-" in the name, so a name ending "-0012" gives 12. A
     * non-numeric suffix is logged and gives 0.
     */
    private int parseFileIndex(File file) {
        //file name format: "Q" + timestamp + "-" + index
        List<String> parts = Arrays.asList(file.getName().split("-"));
        String lastIndexStr = parts.get(parts.size() - 1);
        int index;
        try {
            index = Integer.parseInt(lastIndexStr);
        } catch (NumberFormatException e) {
            L.e(e);
            index = 0;
        }
        return index;
    }

    final synchronized List<File> listLogFiles() {
        // listFiles returns null when the directory cannot be read. That null becomes a
        // NullPointerException, which LogUploader.getLogFiles catches. The list returned is
        // fixed-size and backed by the array.
        File[] files = new File(directory).listFiles(filter);
        if(files == null) throw new NullPointerException("listFiles == null, mParent: " + directory);
        return Arrays.asList(files);
    }

    final synchronized void appendLine(String line) {
        // Null or empty lines return early, so they never cause a file to be created or rolled.
        if (!TextUtils.isEmpty(line)) {
            File writable = getWritableFile();
            appendToFile(writable, line);
        }
    }

    //file name format: "Q" + timestamp + "-" + index
    final String readFileByName(String fileName) {
        // The name is resolved inside this directory. The method returns null for an empty name or
        // a file that does not exist.
        if(!TextUtils.isEmpty(fileName)) {
            File file = new File(directory, fileName);
            if(file.exists()) {
                return readFile(file);
            }
        }
        return null;
    }

    /**
     * Its result becomes currentFile. LogUploader's implementation both names the new file and
     * writes its header line.
     */
    interface Factory<T, R> {
        R apply(T t);
    }
}
