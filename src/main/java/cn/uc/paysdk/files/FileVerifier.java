/*
 * Fingerprints a file by hashing its first and last 5 KB chunks, and either stores those hashes
 * under a module name in VersionStore or compares them with the stored ones. Each chunk is
 * Base64-encoded, then hashed with SecurityUtil.md5Hex. The head is handled before the tail. A
 * module with no stored hash has the current one recorded and accepted.
 */
package cn.uc.paysdk.files;

import android.text.TextUtils;

import cn.uc.paysdk.common.utils.Base64Encoder;
import cn.uc.paysdk.common.utils.SecurityUtil;
import cn.uc.paysdk.store.VersionStore;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileVerifier {

    /**
     * Size in bytes of both the head chunk and the tail chunk: 5 * 1024 = 5120.
     */
    private static final int CHUNK_SIZE = 5 * 1024;

    /**
     * 校验文件头尾块的哈希
     *
     * @param rebuild true - 重新生成 ， false - 校验
     */
    public static boolean verifyFileHeadTail(String fullPath, String moduleName, boolean rebuild) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(fullPath, "r");
            long length = file.length();
            // Files shorter than one chunk are rejected even in rebuild mode, so no hash is stored
            // for them.
            if (length < CHUNK_SIZE) return false;

            // Offset of the last chunk: for a 12000-byte file it is 12000 - 5120 = 6880. For a
            // file of exactly 5120 bytes it is 0, so the head and tail are the same bytes.
            long tailBegin = length - CHUNK_SIZE;
            if (tailBegin < 0) return false;

            byte[] prefixByteBuffer = new byte[CHUNK_SIZE];
            byte[] suffixByteBuffer = new byte[CHUNK_SIZE];
            // A newly opened RandomAccessFile is positioned at 0, so this reads the head chunk.
            if (file.read(prefixByteBuffer) != -1) {
                String base64Head = Base64Encoder.encode(prefixByteBuffer);
                String md5Head = SecurityUtil.md5Hex(base64Head);
                // In rebuild mode the head hash is overwritten without any comparison, and
                // processing continues to the tail.
                if (rebuild){
                    VersionStore.savePrefixHash(moduleName, md5Head);
                }else{
                    String hasHash = VersionStore.getPrefixHash(moduleName);
                    if (TextUtils.isEmpty(hasHash)) {
                        //未记录头HASH 直接记录
                        VersionStore.savePrefixHash(moduleName, md5Head);
                    } else if (!hasHash.equals(md5Head)) {
                        // A head mismatch returns before the tail is read, so the stored tail hash
                        // is left as it was.
                        return false;
                    }
                }

                //校验尾文件
                file.seek(tailBegin);
                if (file.read(suffixByteBuffer) != -1) {
                    String base64Tail = Base64Encoder.encode(suffixByteBuffer);
                    String md5Tail = SecurityUtil.md5Hex(base64Tail);
                    // Rebuild returns true only after both the head hash and the tail hash have
                    // been saved.
                    if(rebuild){
                        VersionStore.saveSuffixHash(moduleName, md5Tail);
                        return true;
                    }

                    String store = VersionStore.getSuffixHash(moduleName);
                    if (TextUtils.isEmpty(store)) {
                        VersionStore.saveSuffixHash(moduleName, md5Tail);
                        return true;
                    }

                    // The check passes only if the stored tail hash equals the fresh one, the head
                    // having already matched or been recorded.
                    return store.equals(md5Tail);
                }
                return false;
            }
            return false;
        } catch (IOException e) {
            // An I/O failure falls through to the final false after the finally block has closed
            // the file.
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
