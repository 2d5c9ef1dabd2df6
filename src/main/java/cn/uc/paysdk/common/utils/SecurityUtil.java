/*
 * Signs requests by hashing a concatenation of app id, secret, request id and sorted parameters,
 * computes hex digests of strings, streams and files, and wraps the Encryptor cipher with keys
 * unpacked from encoded tables. Key tables pass through decodeKeys, which undoes xorEncode's digit
 * format with xorDecode, Base64-decodes the result and packs four bytes into each int key word.
 * The decrypt methods drop the first 8 and last 2 bytes of the array after Encryptor.decrypt. The
 * string variants carry bytes as ISO-8859-1 text so they survive the round trip.
 */
package cn.uc.paysdk.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityUtil {

    private static final String TAG = "SecurityUtil";
    private static final String EMPTY_STRING = "";

	/**
	 * Every entry except the one keyed sign becomes key=value; a null value turns into the text
	 * null through string concatenation.
	 */
	private static List<String> buildParamList(Map<String, String> requestParam) {
		List<String> params = new ArrayList<String>(requestParam.size());
		for (Map.Entry<String, String> header : requestParam.entrySet()) {
			String value = header.getValue();
			if (!header.getKey().equals("sign")) {
				params.add(header.getKey() + "=" + value);
			}
		}
		return params;
	}

	/**
	 * Hashes the input's platform-default-charset bytes and writes each digest byte as two
	 * lowercase hex digits; if getInstance throws NoSuchAlgorithmException the warning is logged
	 * and EMPTY_STRING is returned.
	 */
	public static String md5Hex(String input) {
		String result = EMPTY_STRING;
		try {
			MessageDigest digest = MessageDigest.getInstance(EMPTY_STRING);
            
			StringBuilder builder = new StringBuilder();
			digest.reset();
			digest.update(input.getBytes());
			byte[] bytes = digest.digest();
			builder.setLength(0);

			for (int i = 0; i < bytes.length; ++i) {
				int byteValue = bytes[i] & 0xFF;
				// Integer.toHexString drops leading zeros, so values below 0x10 get a '0' first:
				// 0x0a becomes 0a, not a.
				if (byteValue < 0x10) {
					builder.append('0');
				}
				builder.append(Integer.toHexString(byteValue));
			}

			result = builder.toString();
		} catch (NoSuchAlgorithmException e) {
			Log.w(TAG, " " + e.toString()); //$NON-NLS-1$
		}

		return result;
	}

    /**
     * method for caculate InputStream md5 directly
     */
    public static String md5Stream(InputStream is) {
        // Reads the stream in 1024-byte chunks and returns toHex of the digest; any exception,
        // including a read failure, yields null, and the stream is left open.
        try {
            MessageDigest mdTemp = MessageDigest.getInstance(EMPTY_STRING);

            byte[] buffer = new byte[1024];
            int numRead = -1;
            while ((numRead = is.read(buffer)) > 0) {
                mdTemp.update(buffer, 0, numRead);
            }

            return toHex(mdTemp.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * method for caculate file md5 directly
     */
    public static String md5File(String filePath) {
        String md5 = null;
        File f = new File(filePath);
        // A missing file returns null without logging; otherwise the stream opened here is closed
        // even when hashing fails.
        if (f.exists()) {
            FileInputStream fs = null;
            try {
                fs = new FileInputStream(f);
                md5 = md5Stream(fs);
            } catch (Exception e) {
                Log.e(TAG, "md5File failed:" + e.toString());
            } finally {
                try {
                    if (null != fs) {
                        fs.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "md5File close stream failed:" + e.toString());
                }
            }
        }

        return md5;
    }

    private static String toHex(byte[] md) {
        final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        int j = md.length;
        char str[] = new char[j * 2];
        int k = 0;
        for (int i = 0; i < j; i++) {
            byte byte0 = md[i];
            // The byte is sign-extended before >>> 4, but & 0xf keeps only the high nibble: for
            // (byte) 0xAB this gives 0xA, and byte0 & 0xf gives 0xB, so the pair is ab.
            str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
            str[k++] = HEX_DIGITS[byte0 & 0xf];
        }
        return new String(str);
    }

	public static String sign(String appId, String secret, String requestId,
			HashMap<String, String> requestParam) {
		List<String> params = buildParamList(requestParam);
		StringBuilder buffer = new StringBuilder();
		buffer.append(appId);
		buffer.append(secret);
		buffer.append(requestId);
		// Sorting the key=value strings makes the signature independent of HashMap iteration
		// order; {b=2, a=1, sign=x} contributes a=1b=2 after the id, secret and request id.
		Collections.sort(params);
		for (String param : params) {
			buffer.append(param);
		}
		String sign = md5Hex(buffer.toString());
		return sign;
	}

	/**
	 * xor encode
	 * 
	 * @param str
	 *            , sn
	 * @return zero-padded four-digit decimal codes
	 */
	public static String xorEncode(String str, String sn) {
		int[] snNum = new int[str.length()];
		String result = "";
		String temp = "";

		for (int i = 0, j = 0; i < str.length(); i++, j++) {
			if (j == sn.length()) {
				j = 0;
			}

			// The key repeats cyclically: with a 3-char sn the fourth char of str pairs with sn's
			// first again. 'A' (65) XOR 'B' (66) gives 3.
			snNum[i] = str.charAt(i) ^ sn.charAt(j);
		}

		for (int k = 0; k < str.length(); k++) {
			// Each XOR value is written as four decimal digits, 3 as 0003 and 65 as 0065, so
			// xorDecode can split the text into fixed groups of four.
			if (snNum[k] < 10) {
				temp = "000" + snNum[k];
			} else if (snNum[k] < 100) {
				temp = "00" + snNum[k];
			} else if (snNum[k] < 1000) {
				temp = "0" + snNum[k];
			}
			result += temp;
		}
		return result;
	}

	/**
	 * xor decode
	 * 
	 * @param str
	 *            , sn
	 * @return decoded string
	 */
	public static String xorDecode(String str, String sn) {
		char[] snNum = new char[str.length() / 4];
		String result = "";

		for (int i = 0, j = 0; i < str.length() / 4; i++, j++) {
			if (j == sn.length()) {
				j = 0;
			}
			// Each four-digit group is parsed and XORed with the same cycling key char: 0003 with
			// key B gives 3 ^ 66 = 65, 'A'. Trailing digits beyond a multiple of four are ignored,
			// and non-digits throw NumberFormatException.
			int n = Integer.parseInt(str.substring(i * 4, i * 4 + 4));
			snNum[i] = (char) (n ^ sn.charAt(j));
		}

		for (int k = 0; k < str.length() / 4; k++) {
			result += snNum[k];
		}
		return result;
	}

	private static int[] decodeKeys(String[] strkeys) throws CodecException {
		int[] ret = new int[strkeys.length];
		for (int i = 0; i < strkeys.length; i++) {
			// == is appended to each xorDecode result before Base64 decoding, and bytesToInt then
			// reads the first four decoded bytes.
			String org = "" + xorDecode("" + strkeys[i], "")
					+ "==";
			byte[] tmp = Base64Encoder.decode(org);
			int tmpint = bytesToInt(tmp);
			ret[i] = tmpint;
		}
		return ret;
	}

	private static int bytesToInt(byte[] bytes) {
		int mask = 255;
		int res = 0;
		// Packs bytes[0..3] big-endian: {0x01, 0x02, 0x03, 0x04} gives 0x01020304. Fewer than four
		// bytes throws ArrayIndexOutOfBoundsException; bytes past the fourth are ignored.
		for (int i = 0; i < 4; i++) {
			res <<= 8;
			int temp = bytes[i] & mask;
			res |= temp;
		}
		return res;
	}

	/**
	 * Encoded key words for decryptWithKeysE; decodeKeys turns each entry into one int.
	 */
	private static final String[] KEY_TABLE_E = { "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "" };

	/**
	 * Encoded key words shared by encrypt and decryptWithKeysF.
	 */
	private static final String[] KEY_TABLE_F = { "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "" };

	public final static String DEFAULT_KEY_A = "";

	public final static String DEFAULT_KEY_B = "";

	public static byte[] encrypt(String msg) throws CodecException {
		byte[] msgBytes = msg.getBytes();
		// The same mode value 5 is passed to Encryptor.encrypt in encryptWithKey.
		int mode = 5;
		byte[] ret = Encryptor.encrypt(mode, msgBytes, decodeKeys(KEY_TABLE_F));
		return ret;
	}

	public static String decryptWithKeysF(byte[] msgBytes) throws CodecException {
		byte[] paramBytes = msgBytes;
		Encryptor.decrypt(paramBytes, decodeKeys(KEY_TABLE_F));
		// The text is built from the array handed to Encryptor.decrypt, not from a return value,
		// skipping its first 8 and last 2 bytes: a 20-byte array yields bytes 8 through 17. Arrays
		// shorter than 10 bytes give a negative length and throw.
		String retString = new String(paramBytes, 8, paramBytes.length - 10);
		return retString;
	}

	public static String decryptWithKeysE(byte[] msgBytes) throws CodecException {
		byte[] paramBytes = msgBytes;
		// Same layout as decryptWithKeysF; only the key table differs.
		Encryptor.decrypt(paramBytes, decodeKeys(KEY_TABLE_E));
		String retString = new String(paramBytes, 8, paramBytes.length - 10);
		return retString;
	}

    public static boolean hasFeaturePrefix(String content){
        String featureStr = "";
        // False for null or empty content; otherwise true when content begins with featureStr.
        return !TextUtils.isEmpty(content) && content.startsWith(featureStr);
    }
    
	public static String encryptWithKey(String text, int[] key) {
		String ret = null;
		int mode = 5;
        try {
            byte[] b = Encryptor.encrypt(mode, text.getBytes(),
                    key);
            // ISO-8859-1 maps each byte value 0 to 255 to one char, so decryptWithKey can recover
            // the exact bytes with getBytes("ISO-8859-1"); any failure is printed and null is
            // returned.
            ret = new String(b, "ISO-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
		return ret;
	}
	public static String decryptWithKey(String text, int[] key) {
		// Starting from text means a failed decrypt returns the input unchanged rather than null.
		String ret = text;
		try {
			byte[] tmp = text.getBytes("ISO-8859-1");
			Encryptor.decrypt(tmp,key);
			// Bytes 8 through length minus 3 of the decrypted array are decoded as UTF-8.
			ret = new String(tmp, 8, tmp.length - 10, "utf-8");
		} catch (Exception e) {
            e.printStackTrace();
		}
		return ret;
	}
}
