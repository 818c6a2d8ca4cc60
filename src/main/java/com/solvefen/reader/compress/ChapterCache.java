/*
 * Stores per-book data as files in a directory named by the book id, inside
 * CacheDirs.getBookDir(). The chapter list is kept as one serialized object in chapters.obj, and
 * each chapter's text is kept as <key>.txt. Every path getter goes through ensureCacheDir, so each
 * lookup also passes the directory to CacheDirs.ensureDirectory. The two save methods are static
 * synchronized and share one lock on the class; the load and check methods take no lock.
 */
package com.solvefen.reader.compress;

import android.text.TextUtils;

import com.solvefen.reader.model.ChapterInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ChapterCache {

    /**
     * A null or empty book id returns an empty string and skips the directory call, so the file
     * getters then build paths from an empty parent.
     */
    private static String ensureCacheDir(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return "";
        }
        final String path = CacheDirs.getBookDir() + File.separator + bookId;
        CacheDirs.ensureDirectory(path);
        return path;
    }

    public static String getCacheDirPath() {
        return CacheDirs.getBookDir() + File.separator;
    }

    public static String getResourceZipPath() {
        return CacheDirs.getBookDir() + File.separator + "resource.zip";
    }

    /**
     * 获取章节信息缓存路径
     *
     * @param bookId 小说id
     */
    public static String getChaptersPath(String bookId) {
        return new File(ensureCacheDir(bookId), "chapters.obj").getAbsolutePath();
    }

    /**
     * 章节信息缓存文件
     */
    public static File getChaptersFile(String bookId) {
        return new File(ensureCacheDir(bookId), "chapters.obj");
    }

    /**
     * 该书是否存在章节信息缓存
     */
    public static boolean hasChapters(String bookId) {
        // A zero-length file counts as no cache, the same as a missing file.
        File f = new File(getChaptersPath(bookId));
        if (f.exists() && f.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 加载所有已缓存的章节列表
     */
    public static List<ChapterInfo> loadChapters(String bookId) throws IOException, ClassNotFoundException {
        // A missing file gives an empty list rather than an error. The stored object is cast to a
        // ChapterInfo list without a check, so an object of another type fails in the catch
        // block's path and goes to the retry.
        List<ChapterInfo> datas = new ArrayList<>();
        File obj = new File(getChaptersPath(bookId));
        if (!obj.exists())
            return datas;
        FileInputStream fis = null;
        ObjectInputStream is = null;
        try {
            fis = new FileInputStream(obj);
            is = new ObjectInputStream(fis);
            datas.addAll((List<ChapterInfo>) is.readObject());
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read is retried once, after the first streams are closed. If the retry also
            // throws, the exception reaches the caller; the file is deleted only when the retry
            // returns an empty list.
            if (null != is) {
                is.close();
            }
            if (null != fis) {
                fis.close();
            }
            fis = new FileInputStream(obj);
            is = new ObjectInputStream(fis);
            datas.addAll((List<ChapterInfo>) is.readObject());
            if (datas.isEmpty()) {
                obj.delete();
            }
        } finally {
            if (null != is) {
                is.close();
            }
            if (null != fis) {
                fis.close();
            }
        }
        return datas;
    }

    /**
     * Synchronized on the class, so saves never interleave. The old file is deleted first, so a
     * failed write leaves no file or a partial one, and the failure reaches the caller.
     */
    public static synchronized void saveChapters(String bookId, List<ChapterInfo> datas) throws IOException {
        // The list passed in replaces the stored list for this book as a whole; nothing is merged.
        File obj = new File(getChaptersPath(bookId));
        Logger.debug(obj.getAbsolutePath());
        if (obj.exists()) {
            obj.delete();
        }
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        try {
            obj.createNewFile();
            fos = new FileOutputStream(obj);
            out = new ObjectOutputStream(fos);
            out.writeObject(datas);
            fos.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (null != fos) {
                fos.close();
            }
            if (null != out) {
                out.close();
            }
        }
    }

    /**
     * An empty text file is renamed with a del suffix, then deleted, and reported as not cached;
     * only a non-empty file counts as cached.
     */
    public static boolean isTextCached(String bookId, String key) {
        String path = getTextPath(bookId, key);
        File f = new File(path);
        if (f.exists() && f.length() == 0L) {
            File tmpF = new File(f.getAbsolutePath() + "del");
            f.renameTo(tmpF);
            tmpF.delete();
            return false;
        }
        return f.exists() && f.length() > 0;
    }

    public static String getTextPath(String bookId, String key) {
        // For book 42 and key 7, the path is that book's directory joined with 7.txt.
        return ensureCacheDir(bookId) + File.separator + key + ".txt";
    }

    /**
     * The incoming content goes through GzipUtil.decompress before anything is opened, so the file
     * holds the decompressed text in UTF-8. Closing the writer also closes fos. The finally block
     * closes fos whether or not the write got that far.
     */
    public static synchronized void saveText(String bookId, String key, String content) throws IOException {
        FileOutputStream fos = null;
        try {
            String path = getTextPath(bookId, key);
            String data = GzipUtil.decompress(content);
            File f1 = new File(path);
            fos = new FileOutputStream(f1);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
            writer.write(data);
            writer.close();
        } finally {
            if (fos != null)
                fos.close();
        }
    }

    /**
     * Reads line by line and appends \n after each line, so CRLF endings become \n and the result
     * ends with \n even when the file does not; a missing file throws FileNotFoundException.
     */
    public static String loadText(String bookId, String key) throws IOException {
        FileReader fileReader = null;
        try {
            File file = new File(getTextPath(bookId, key));
            fileReader = new FileReader(file);
            BufferedReader reader = new BufferedReader(fileReader);
            StringBuilder seedContent = new StringBuilder();
            String lineTxt;
            while ((lineTxt = reader.readLine()) != null) {
                seedContent.append(lineTxt);
                seedContent.append("\n");
            }
            reader.close();
            return seedContent.toString();
        } finally {
            if (fileReader != null)
                fileReader.close();
        }
    }
}
