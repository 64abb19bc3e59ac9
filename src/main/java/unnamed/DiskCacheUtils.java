/*
 * Moves encrypted entries through an on-disk DiskCache. saveCache encrypts and stores one entry
 * per key. uploadCache gathers stored entries into config.buffer via collectCacheData and sends
 * them as one UploadRequest; on a response with code 1 it removes the sent keys with deleteFiles.
 * Entry files are matched by the "<key>.0" name that cacheExists checks. Most failures go to
 * ErrorReporter2 and become return values, while saveCache passes its exceptions to the caller.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public final class DiskCacheUtils {

    /**
     * Appends entries to config.buffer in directory-listing order, which File.list does not
     * specify, and records each key taken in keysList. Returns null when nothing was added and an
     * empty array when the directory is missing or an error occurs. Otherwise it returns the
     * buffer's full contents; the buffer is not reset here.
     */
    public static byte[] collectCacheData(DiskCache diskCache, CacheConfig config, List<String> keysList) {
        try {
            final File cacheRootDirectory = diskCache.getDirectory();
            if (cacheRootDirectory != null && cacheRootDirectory.exists()) {
                final String[] cacheDirectoryContent = cacheRootDirectory.list();
                int buffSize = 0;

                for (String path : cacheDirectoryContent) {

                    if (path.contains(".0")) {
                        // For a name like "abc.0" the key is "abc", the text before the first dot.
                        final String key = path.split("\\.")[0];
                        byte[] cacheData = CacheReader.read(diskCache, key);
                        // The running total includes the entry just read. With entries of 40 and
                        // 70 bytes and getUsage() of 100, the first is taken (40 ≤ 100) and the
                        // loop stops at the second (110 > 100).
                        buffSize += cacheData.length;

                        if (buffSize <= config.quota.getUsage()) {
                            keysList.add(key);
                            config.buffer.write(cacheData);
                        } else {
                            break;
                        }
                    }
                }

                if (buffSize <= 0) {
                    return null;
                }
                return config.buffer.toByteArray();

            }
        } catch (Throwable t) {
            ErrorReporter2.report(t, "leg", "gCo");
        }
        return new byte[0];
    }

    /**
     * Removes each key, then closes the cache; an exception part way stops the loop and is
     * reported, not thrown.
     */
    public static void deleteFiles(DiskCache diskCache, List<String> fileNames) {
        if (diskCache != null) {
            try {
                for (String file : fileNames) {
                    diskCache.remove(file);
                }
                diskCache.close();
            } catch (Throwable t) {
                ErrorReporter2.report(t, "ofm", "dlo");
            }
        }

    }

    public static boolean cacheExists(String path, String key) {
        try {
            final File file = new File(path, key + ".0");
            return file.exists();
        } catch (Throwable t) {
            ErrorReporter2.report(t, "leg", "fet");
        }
        return false;
    }

    /**
     * Does nothing if the key's entry file exists, so an entry is never overwritten. Otherwise it
     * creates the directory if needed and opens the cache with config.appVersion and
     * config.maxSize. The data passes through config.encryptor and is written via an editor, then
     * committed and flushed. finally closes the stream and cache, only printing close errors.
     */
    public static void saveCache(final String key, final byte[] encryptedTotalData, final CacheConfig config) throws IOException, CertificateException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        DiskCache diskCache = null;
        OutputStream sout = null;
        try {
            if (cacheExists(config.directory, key)) {
                return;
            }
            final File cacheDirectory = new File(config.directory);
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdirs();
            }
            diskCache = DiskCache.open(cacheDirectory, config.appVersion);
            diskCache.setMaxSize(config.maxSize);

            final byte[] encryptedData = config.encryptor.process(encryptedTotalData);

            final DiskCache.Editor editor = diskCache.edit(key);
            sout = editor.newOutputStream();
            sout.write(encryptedData);
            editor.commit();
            diskCache.flush();

        } finally {
            if (sout != null) {
                try {
                    sout.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            if (diskCache != null) {
                try {
                    diskCache.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs only while config.quota.isAvailable() and marks the quota as uploading, a flag not
     * cleared here. Returns the bytes sent when the server answers with JSON code 1, otherwise -1.
     */
    public static int uploadCache(CacheConfig config) {
        DiskCache diskCache = null;
        try {
            if (config.quota.isAvailable()) {
                config.quota.setUploading(true);
                diskCache = DiskCache.open(new File(config.directory), config.appVersion);

                final List<String> fileNames = new ArrayList<>();

                byte[] content = collectCacheData(diskCache, config, fileNames);

                if (content != null && content.length != 0) {

                    UploadRequest request = new UploadRequest(content, config.key);

                    NetworkClient.init();
                    byte[] responseBody = NetworkClient.execute(request).body;

                    // The body is decoded with the platform default charset before JSON parsing.
                    final JSONObject responseObject = new JSONObject(new String(responseBody));

                    if (responseObject.has("code") && responseObject.getInt("code") == 1) {
                        // remove uploaded files
                        if (config.quota != null) {
                            config.quota.addUsage(content.length);
                        }
                        // Usage has just grown by the sent length. Below Integer.MAX_VALUE the
                        // sent keys are deleted, which also closes the cache; otherwise trim() is
                        // called instead.
                        if (config.quota.getUsage() < Integer.MAX_VALUE) {
                            deleteFiles(diskCache, fileNames);
                        } else {
                            try {
                                diskCache.trim();
                            } catch (Throwable r) {
                                ErrorReporter2.report(r, "ofm", "dlo");
                            }
                        }
                        // on this path only deleteFiles closes the cache
                        return content.length;
                    }
                }
            }

        } catch (Throwable t) {
            // If reporting itself throws, the cache is closed before rethrowing, since the close
            // further down would be skipped.
            try {
                ErrorReporter2.report(t, "leg", "uts");
            } catch (Throwable r) {
                if (diskCache != null) {
                    try {
                        diskCache.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                throw r;
            }
        }

        if (diskCache != null) {
            try {
                diskCache.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return -1;
    }

}
