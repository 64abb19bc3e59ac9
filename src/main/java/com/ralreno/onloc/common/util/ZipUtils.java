/*
 * Extracts a zip archive into a directory, and builds a zip archive from a file or a directory
 * tree. unzip walks every entry and creates parent folders from either slash style in the entry
 * name. It returns true only when the archive opened and no entry failed; a failing entry is
 * logged and skipped. zip opens one ZipOutputStream and hands each top-level item to
 * zipFileOrDirectory, which recurses through folders and builds each entry name from a growing
 * path prefix.
 */
package com.ralreno.onloc.common.util;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import unnamed.AppConfig;

/**
 * 文件压缩/解压缩工具类
 */
public class ZipUtils {
    
    /**
     * 解压缩zip文件，单个条目失败时记录日志并继续解压其余条目
     */
    public static boolean unzip(String zipfile, String destDirName) {
        // Kept outside the try so the finally block can close it, and left null when the
        // constructor fails so that closing is skipped.
        ZipFile zipFile = null;
        boolean bool = false;
        try {
            zipFile = new ZipFile(zipfile);
            Enumeration<?> enu = zipFile.entries();
            ZipEntry tempZipEntry = null;
            File fileDir = new File(destDirName);
            fileDir.mkdirs();
            // Set to true only once the archive has opened. Any entry that throws below sets it
            // back to false while the loop goes on with the rest, so one bad entry fails the
            // result without stopping extraction.
            bool = true;
            while (enu.hasMoreElements()) {
                InputStream in = null;
                FileOutputStream outStream = null;
                try {
                    tempZipEntry = (ZipEntry) enu.nextElement();
                    String unziptempZipEntryName = tempZipEntry.getName();
                    // A name holding "../" is refused by throwing. The catch below logs it, marks
                    // the result false and moves on to the next entry.
                    if (unziptempZipEntryName.contains("../")) {
                        throw new Exception("发现不安全的zip文件解压路径！");
                    }
                    if (tempZipEntry.isDirectory()) {
                        String name = tempZipEntry.getName();
                        // Directory entry names end in a slash, which is cut off before the folder
                        // is made, e.g. "img/" becomes destDirName/img; continue then skips the
                        // copy step.
                        name = name.substring(0, name.length() - 1);
                        File f = new File(destDirName + File.separator + name);
                        f.mkdirs();
                        continue;
                    }
                    // Parent folders are made for both separator styles before the file is opened,
                    // e.g. "a/b/c.txt" creates destDirName/a/b, because FileOutputStream fails
                    // when the parent folder is missing.
                    int unzipLastIndex_backslash = unziptempZipEntryName.lastIndexOf("\\");
                    if (unzipLastIndex_backslash != -1) {
                        File dirfile = new File(destDirName + File.separator
                                + unziptempZipEntryName.substring(0, unzipLastIndex_backslash));
                        dirfile.mkdirs();
                    }

                    int unzipLastIndex_slash = unziptempZipEntryName.lastIndexOf("/");
                    if (unzipLastIndex_slash != -1) {
                        File dirfile = new File(destDirName + File.separator
                                + unziptempZipEntryName.substring(0, unzipLastIndex_slash));
                        dirfile.mkdirs();
                    }

                    // 读出文件
                    File f = new File(destDirName + File.separator + tempZipEntry.getName());
                    in = zipFile.getInputStream(tempZipEntry);
                    // FileOutputStream truncates any file already at this path.
                    outStream = new FileOutputStream(f);
                    int c;
                    byte[] by = new byte[1024];
                    // c is the count actually read, so a short last chunk, e.g. 300 bytes at the
                    // end of a 1324-byte file, is written with its exact length.
                    while ((c = in.read(by)) != -1) {
                        outStream.write(by, 0, c);
                    }
                    // 关闭之前先刷新流中的内容
                    outStream.flush();
                }
                catch (IOException ioe) {
                    Log.error(AppConfig.LOG_TAG, ioe.getMessage(), ioe);
                    bool = false;
                }
                catch (Exception e) {
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    bool = false;
                }
                finally {
                    // Each entry's streams are closed here whether or not the copy worked; errors
                    // from closing are ignored and do not change the result.
                    if (in != null) {
                        try {
                            in.close();
                        }
                        catch (IOException e) {
                        }
                    }
                    if (outStream != null) {
                        try {
                            outStream.close();
                        }
                        catch (IOException e) {
                        }
                    }
                }
            }
        }
        catch (IOException ioe) {
            // Reached when the archive itself cannot be opened or its entries cannot be listed, so
            // the result is false.
            Log.error(AppConfig.LOG_TAG, ioe.getMessage(), ioe);
            bool = false;
        }
        finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                }
                catch (IOException e) {
                }
            }
        }
        return bool;
    }

    /**
     * An IOException raised inside is caught and printed rather than passed on, so the caller
     * cannot tell from this method whether the archive was written.
     */
    public static void zip(final String targetPathName, final String toPathName) throws IOException {
        ZipOutputStream zip = null;
        try {
            File zipFile = new File(toPathName);
            File target = new File(targetPathName);
            zip = new ZipOutputStream(new FileOutputStream(zipFile));
            // A single file lands at the archive root under its own name. For a directory only its
            // children are added, so a folder "logs" holding a.txt and sub/b.txt yields entries
            // "a.txt" and "sub/b.txt" with no "logs/" prefix.
            if (target.isFile()) {
                zipFileOrDirectory(zip, target, "");
            }
            else {
                File[] files = target.listFiles();
                for (int i = 0; i < files.length; i++) {
                    zipFileOrDirectory(zip, files[i], "");
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Closing the stream writes the archive's central directory, so it runs in finally
            // even after a failure.
            if (zip != null) {
                try {
                    zip.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each call catches its own IOException, so a file that cannot be read is printed and skipped
     * while its siblings are still added. Only files get entries; an empty folder adds nothing to
     * the archive.
     */
    public static void zipFileOrDirectory(ZipOutputStream out, File fileOrDirectory, String curPath)
            throws IOException {
        FileInputStream in = null;
        try {
            if (!fileOrDirectory.isDirectory()) {
                byte[] buffer = new byte[4096];
                int bytes_read;
                in = new FileInputStream(fileOrDirectory);
                ZipEntry entry = new ZipEntry(curPath + fileOrDirectory.getName());
                // Every file entry is opened with putNextEntry and ended with closeEntry before
                // the next one begins.
                out.putNextEntry(entry);
                while ((bytes_read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytes_read);
                }
                out.closeEntry();
            }
            else {
                File[] entries = fileOrDirectory.listFiles();
                for (int i = 0; i < entries.length; i++) {
                    // The prefix grows by this folder's name and a slash, e.g. "" then "sub/" then
                    // "sub/deep/".
                    zipFileOrDirectory(out, entries[i], curPath + fileOrDirectory.getName() + "/");
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
