/*
 * Extracts every file entry of a zip archive, writing each to targetPath followed directly by the
 * entry name and creating parent folders as needed. Before writing, each entry's canonical path is
 * checked against a base directory, and any entry that resolves outside it stops the whole
 * extraction with an exception. Any failure is wrapped in a new Exception and rethrown, and the
 * archive is closed in all cases.
 */
package com.solvefen.reader.compress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压缩工具
 */

public class ZipExtractor {

    /**
     * When true, extraction stops before the next entry by throwing; files already written stay on
     * disk.
     */
    private boolean cancelled = false;

    public void unzip(String zipFilePath, String targetPath) throws Exception {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            File baseDir = getBaseDir(targetPath);
            Enumeration<? extends ZipEntry> enu = zipFile.entries();
            while (enu.hasMoreElements()) {
                if (cancelled) {
                    throw new Exception(" unzip not finish ");
                }
                ZipEntry zipEntry = enu.nextElement();
                String name = zipEntry.getName();
                // Names are joined without a separator: /data/out/ plus a.txt gives
                // /data/out/a.txt, but /data/out plus a.txt gives /data/outa.txt.
                File entryFile = new File(targetPath + name);
                if (!isInside(baseDir, entryFile)) {
                    throw new IOException("zip entry outside target dir: " + name);
                }
                if (zipEntry.isDirectory()) {
                    // 目录条目跳过
                } else {
                    // Folders come from each file's parent, so directory entries need no handling
                    // of their own.
                    File folder = entryFile.getParentFile();
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = zipFile.getInputStream(zipEntry);
                        fos = new FileOutputStream(targetPath + name);
                        int BUF_SIZE = 6144;
                        byte[] buf = new byte[BUF_SIZE];
                        int size = 0;
                        // Copies in 6144-byte chunks until read returns -1 at the end of the
                        // entry.
                        while ((size = is.read(buf, 0, BUF_SIZE)) > 0) {
                            fos.write(buf, 0, size);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new Exception(e);
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (Exception ex) {
                            throw ex;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e);
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static File getBaseDir(String targetPath) {
        // A target ending in a separator is itself the base. Otherwise entries land beside the
        // target, so its parent is the base, e.g. /data/out gives /data.
        if (targetPath.isEmpty() || targetPath.endsWith(File.separator) || targetPath.endsWith("/")) {
            return new File(targetPath);
        }
        File parent = new File(targetPath).getAbsoluteFile().getParentFile();
        return parent != null ? parent : new File(targetPath);
    }

    private static boolean isInside(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Canonical paths resolve .. and links, so ../x under /data/out/ fails the check, and the
        // trailing separator keeps /data/outer from passing as inside /data/out.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

}
