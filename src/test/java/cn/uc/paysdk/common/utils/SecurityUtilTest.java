/*
 * Checks what the security helpers return with the current key material, and that KeyUtils refuses
 * input that holds no certificate or key.
 */
package cn.uc.paysdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import cn.uc.paysdk.log.appender.CryptoEncoder;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keys and digest names are hidden (blank): every keyed path fails or passes its input on. */
@RunWith(RobolectricTestRunner.class)
public class SecurityUtilTest {

    @Test
    public void blankKeysMakeNoCipher() {
        assertThrows(StringIndexOutOfBoundsException.class, () -> SecurityUtil.xorEncode("log", SecurityUtil.DEFAULT_KEY_A));
        assertThrows(StringIndexOutOfBoundsException.class, () -> new CryptoEncoder().decode("01020304"));
        assertThrows(Exception.class, () -> SecurityUtil.decryptWithKeysF(new byte[16]));
        // Not every helper throws: encryptWithKey returns null and md5Hex returns an empty string.
        assertNull(SecurityUtil.encryptWithKey("plain", new int[] {1, 2}));
        assertEquals("", SecurityUtil.md5Hex("plain"));
        // nativeDecode hands the JSON text back unchanged.
        assertEquals("{\"a\":1}", new CryptoEncoder().nativeDecode("{\"a\":1}"));
    }

    @Test
    public void keyUtilsLoadNoCertificateAndNoKeyWithoutInput() throws Exception {
        // Eight zero bytes make no certificate and the text AAAA no usable key, so both throw,
        // while a null stream gives a null key.
        assertThrows(CertificateException.class, () -> KeyUtils.loadCertificate(new ByteArrayInputStream(new byte[8])));
        assertNull(KeyUtils.loadPrivateKey("RSA", null));
        assertThrows(Exception.class, () -> KeyUtils.loadPublicKey("RSA", new ByteArrayInputStream("AAAA".getBytes())));
    }
}
