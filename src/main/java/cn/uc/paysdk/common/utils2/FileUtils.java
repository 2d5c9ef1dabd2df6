/*
 * Static helpers for local files and streams: recursive deletion, moving by rename, writing bytes,
 * reading text, Base64-encoding a file's bytes, computing an MD5 hex digest, and buffering an
 * input stream into memory. The methods are independent of each other, except that moveFile calls
 * deleteRecursive to clear the destination first. Most of them catch I/O errors and signal failure
 * through the return value (false, an empty string or null) rather than throwing; readStreamBytes
 * is the exception and propagates IOException. Streams opened here are closed in finally blocks
 * through IoUtils.closeQuietly.
 */
package cn.uc.paysdk.common.utils2;

import android.text.TextUtils;

import cn.uc.paysdk.common.utils.Base64Encoder;
import cn.uc.paysdk.common.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;

public class FileUtils {

    /**
     * Works depth-first, deleting children before their directory, because File.delete fails on a
     * non-empty directory; a null or missing path does nothing.
     */
    public static void deleteRecursive(String filePath) {
        if (filePath == null) return;
        File file = new File(filePath);
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // listFiles returns null when the directory cannot be listed, so such a directory
                // is left with whatever it contains.
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        deleteRecursive(children[i].toString());
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Returns true only when renameTo succeeds; a missing source or an uncreatable parent
     * directory yields false.
     */
    public static boolean moveFile(String oldPath, String newPath) {
        boolean result = false;
        try {
            File oldFile = new File(oldPath);
            if (oldFile.exists()) {
                File targetDir = new File(newPath).getParentFile();
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                // Checked again because mkdirs can fail and leave the directory absent.
                if (targetDir.exists()) {
                    // Clears whatever sits at newPath, since renameTo's handling of an existing
                    // destination depends on the platform.
                    deleteRecursive(newPath);
                    result = oldFile.renameTo(new File(newPath));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存字节数组到本地
     *
     * @param destFile 目标文件
     * @param fBytes   文件内容信息
     */
    public static boolean writeBytes(File destFile, byte[] fBytes) {
        FileOutputStream fileOutputStream = null;
        try {
            // 目标文件不存在或内容为空时不写入,但仍视为成功
            if (null == destFile || !destFile.exists() || null == fBytes) {
                return true;
            }
            // Opening the stream truncates the existing file, so the old content is replaced
            // rather than appended to.
            fileOutputStream = new FileOutputStream(destFile);
            fileOutputStream.write(fBytes);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
        // Reached only when writing threw; every other path has already returned true.
        return false;
    }

    /**
     * 读取某个文件内容(文本格式的)
     */
    public static String readText(String fullpath) {
        // Returns an empty string for an empty path, a missing file or an IOException.
        String ret = "";
        if (!TextUtils.isEmpty(fullpath)) {
            File f = new File(fullpath);
            if (f != null && f.exists()) {
                BufferedReader bf = null;
                try {
                    bf = new BufferedReader(new FileReader(f));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while (true) {
                        line = bf.readLine();
                        if (line == null) {
                            break;
                        }
                        // readLine strips line terminators and none are added back, so a file
                        // holding "a\nb" yields "ab".
                        builder.append(line);
                    }
                    ret = builder.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(bf);
                }
            }
        }
        return ret;
    }

    /**
     * 读取某个文件内容(二进制文件--经过base64加密后的内容)
     */
    public static String readFileEncoded(String fullPath) {
        String result = "";
        if (!TextUtils.isEmpty(fullPath)) {
            File file = new File(fullPath);
            if (file != null && file.exists()) {
                // The buffer is sized to the whole file, with its length narrowed to int.
                int len = (int) file.length();
                byte[] bt = new byte[len];
                BufferedInputStream bis = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(file));
                    bis.read(bt, 0, bt.length);
                    bis.close();
                    // Yields "" for an empty path or missing file, since the encoding step is
                    // never reached.
                    result = Base64Encoder.encode(bt);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(bis);
                }
            }
        }
        return result;
    }

    /**
     * 获取某个文件的MD5特征信息
     */
    public static String fileMd5(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            // Reads in 1024-byte chunks, so memory use does not grow with the file size.
            byte[] buffer = new byte[1024];
            MessageDigest md = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = in.read(buffer);
                // Only positive counts update the digest, which skips the final -1 end-of-stream
                // read.
                if (numRead > 0)
                    md.update(buffer, 0, numRead);
            }
            byte[] fileByte = md.digest();
            final StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            for (int i = 0; i < fileByte.length; i++) {
                // Masking turns the signed byte into 0..255 before it is formatted as hex.
                int dig = fileByte[i] & 0xff;
                // Pads single hex digits, e.g. 0x0a gives "0a" rather than "a", so the 16-byte MD5
                // always becomes 32 characters.
                if (dig < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(dig));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a missing file or an unavailable algorithm, gives null instead
            // of throwing.
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * 关闭某个流操作
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            // A null argument fails the instanceof test, so null is ignored without any call.
            if (!(closeable instanceof Closeable) || closeable == null)
                return;
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消费org.apache.http实体中的内容,然后关闭流操作
     */
    public static void consumeQuietly(HttpEntity entity) {
        // A null entity is ignored; an IOException while consuming is printed, not rethrown.
        if (null != entity) {
            try {
                entity.consumeContent();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取流的内容,然后以byte[]形式返回
     */
    public static byte[] readStreamBytes(InputStream inputstream) throws IOException {
        // Reads until end of stream and does not close it, so the caller still owns inputstream.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024];
        int count;
        while ((count = inputstream.read(buffer, 0, 1024)) != -1)
            output.write(buffer, 0, count);
        return output.toByteArray();
    }
}
