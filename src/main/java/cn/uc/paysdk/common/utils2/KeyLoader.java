/*
 * Loads the payment key pair from a packaged asset, choosing the test or the release asset through
 * SdkConfig.TEST_MODE, and hands each key to a KeyCallback. loadKeys skips a fixed header and
 * decrypts the rest into a comma-separated list of name=value entries. parseConfig then
 * Base64-decodes and XOR-decodes each value and dispatches the PRI and PUB entries. Failures
 * surface as exceptions rather than as a false return.
 */
package cn.uc.paysdk.common.utils2;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.common.utils.Base64Encoder;
import cn.uc.paysdk.common.utils.SecurityUtil;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 支付密钥加载器
 */
public class KeyLoader {

	private static final String PAY_ASSET_PATH = "UCPaySDK/pay.png";
	private static final String TEST_ASSET_PATH = "UCPaySDK/test.png";
	private static final String PRI_KEY_TAG = "PRI";
	private static final String PUB_KEY_TAG = "PUB";

	/**
	 * 从默认assets/参数目录加载默认的密钥
	 */
	public static boolean loadKeys(Context context, KeyCallback callback)
			throws Exception {
		InputStream inputStream = null;
		if (SdkConfig.TEST_MODE) {
			inputStream = context.getAssets().open(TEST_ASSET_PATH);
		} else {
			inputStream = context.getAssets().open(PAY_ASSET_PATH);
		}
		DataInputStream dataIS = new DataInputStream(inputStream);
		// 读取16字节头部并丢弃
		byte[] header = new byte[16];
		dataIS.read(header);
		// 读取2字节的长度字段(未使用)
		dataIS.readShort();
		// available() gives the bytes left in the asset after the header, which is taken as the
		// encrypted payload size.
		byte[] encrypted = new byte[dataIS.available()];
		// 读取加密后的数据
		int readLen = dataIS.read(encrypted);
		if (readLen != encrypted.length) {
			throw new RuntimeException("读取密钥文件失败->" + PAY_ASSET_PATH
					+ "  加密数据长度错误!");
		}
		String keyString = SecurityUtil.decryptWithKeysF(encrypted);
		return parseConfig(keyString, callback);
	}

	/**
	 * Splitting with limit 2 keeps any later '=' in the value, e.g. "PUB=ab==" gives name "PUB"
	 * and value "ab=="; entries with no '=' or an empty side are skipped, and names other than PRI
	 * and PUB are decoded but ignored.
	 */
	private static synchronized boolean parseConfig(String config,
			KeyCallback callback) {
		String[] keyConfigs = config.split(",");
		for (String configItem : keyConfigs) {
			String[] items = configItem.split("=", 2);
			if (2 != items.length || TextUtils.isEmpty(items[0])
					|| TextUtils.isEmpty(items[1])) {
				continue;
			}
			String key = items[0].trim();
			String value = items[1].trim();
			value = decryptValue(value);
			if (TextUtils.isEmpty(value)) {
				throw new RuntimeException("配置项" + key + "读取失败!");
			}
			if (PRI_KEY_TAG.equals(key)) {
				callback.onPrivateKey(value);
			}
			if (PUB_KEY_TAG.equals(key)) {
				callback.onPublicKey(value);
			}
		}
		return true;
	}

	/**
	 * Any decoding error is replaced by a RuntimeException without the original cause.
	 */
	private static String decryptValue(String value) {
		try {
			return SecurityUtil.xorDecode(new String(Base64Encoder
					.decode(value)), SecurityUtil.DEFAULT_KEY_B);
		} catch (Exception e) {
			throw new RuntimeException("解密密钥失败");
		}
	}

	/**
	 * Called in file order, once for each matching entry, so a repeated tag reaches the callback
	 * more than once.
	 */
	public interface KeyCallback {
		void onPrivateKey(String key);

		void onPublicKey(String key);
	}

}
