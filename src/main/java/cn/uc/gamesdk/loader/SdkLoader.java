/*
 * Provides the one SdkLoader, backed by SdkLoaderImpl, whose createSdk builds the ISdk, plus a
 * helper that copies a file out of the ucgamesdk/lib assets into a directory. releaseAsset first
 * reads the "list" properties asset, which maps file names to MD5 hex strings. It rewrites the
 * target only when the file on disk is absent or its digest from md5/toHex differs from the listed
 * value. It returns true when the target file matches the listed digest or was written, and false
 * when reading or writing fails.
 */
package cn.uc.gamesdk.loader;

import android.app.Application;
import android.content.res.AssetManager;

import cn.uc.gamesdk.ISdk;
import cn.uc.gamesdk.log.SdkLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * SDKLoader负责创建最上层的sdk实例。
 * 具体实现需扩展本类。
 */
public abstract class SdkLoader {

	/**
	 * Properties asset in LIB_DIR whose keys are file names and whose values are expected
	 * lowercase MD5 hex strings.
	 */
	private static final String LIST_FILE = "list";
	private static final boolean DEBUG = false;
	private static final String TAG = SdkLoader.class.getSimpleName();

	/*
	 * 二级子目录
	 */
	protected static final String vendorDir = "ucsdk";
	
	/*
	 * 一级子目录
	 */
	protected static final String rootDir = "ucgamesdk";

	/*
	 * lib的路径
	 */
	protected static final String LIB_DIR = rootDir + File.separator + "lib";

	/**
	 * <pre>
	 * 	加载器单例获取
	 * </pre>
	 * 
	 * @return SdkLoader
	 */
	public static final SdkLoader getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * <pre>
	 * 	单例模式支持者
	 * </pre>
	 *
	 */
	private static final class Holder {
	    /**
	     * Built on the first getInstance call; JVM class initialisation makes it a single
	     * instance.
	     */
	    public static final SdkLoader INSTANCE
		    = new SdkLoaderImpl();
	}
	
	public abstract ISdk createSdk(Application app);
	
	protected SdkLoader() {
	}

	/**
	 * <pre>
	 * 	将assets中的文件释放到指定路径
	 * </pre>
	 * 
	 * @param am AssertManager-asset管理对象
	 * @param sdcard String-源路径
	 * @param path String-文件保存目录
	 * @param fileName String-文件名称
	 * @return 保存结果
	 */
	protected final boolean releaseAsset(AssetManager am, String sdcard, String path, String fileName) {
		Properties listFile = new Properties();
		InputStream is = null;
		FileOutputStream fos = null;

		String fullPath = LIB_DIR + File.separator + LIST_FILE;
		try {
			is = am.open(fullPath);				
			listFile.load(is);
		} catch (IOException e) {
		    SdkLog.getInstance().e(TAG,"release", "list\u6587\u4ef6\u8bfb\u53d6\u5931\u8d25", e, 2);
            return false;
		} finally {
			closeQuietly(is);
		}

		// A file without a non-empty entry is refused before anything on disk is touched.
		String assets_md5 = listFile.getProperty(fileName);
		if (assets_md5 == null || "".equals(assets_md5)) {
			return false;
		}

		String saveFile = path + File.separator + fileName;
		File f = new File(saveFile);
		
		// An existing file is kept only if its digest matches. A directory, a mismatched file or a
		// file whose hash could not be computed is deleted and written again.
		if (f.exists()) {
			if (f.isFile()) {
				String md5 = md5(f);
				if (md5 != null && md5.equals(assets_md5)) {
					return true;
				} else {
					f.delete();
				}
			} else {
				f.delete();
			}
		}

		File p = new File(path);
		if (!p.exists()) {
			p.mkdirs();
		}

		fullPath = LIB_DIR + File.separator + fileName;
		try {
			is = am.open(fullPath);				
			// Append is off, so any leftover content is truncated before copying.
			fos = new FileOutputStream(saveFile, false);
			
			byte[] buff = new byte[1024];
			int len = -1;
			while ((len = is.read(buff)) > 0) {
				fos.write(buff, 0, len);
			}
		} catch (IOException e) {
			
			SdkLog.getInstance().e(TAG,"release", "\u91ca\u653eassets\u63d2\u4ef6\u5931\u8d25", e, 2);
			return false;
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
		}
		return true;
	}

	private final void closeQuietly(Closeable io) {
		if (io != null) {
			try {
				io.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when f is not a regular file or when any exception occurs while hashing.
	 */
	private final String md5(File f) {
		String md5 = null;
		if (f.isFile()) {
			FileInputStream fs = null;
			byte buff[] = new byte[1024];
			int len = -1;
			MessageDigest md5Digest;
			try {
				md5Digest = MessageDigest.getInstance("MD5");
				fs = new FileInputStream(f);
				while ((len = fs.read(buff, 0, buff.length)) != -1) {
					md5Digest.update(buff, 0, len);
				}
				md5 = toHex(md5Digest.digest());
			} catch (Exception e) {
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return md5;
	}

	private final String toHex(byte[] b) {
		char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		int length = b.length;
		char[] buff = new char[length << 1];
		for (int i = 0, j = 0; i < length; i++) {
			byte tmp = b[i];
			// Bytes are sign-extended to int, so the mask keeps only the high nibble. For example,
			// byte 0xA3 gives 'a' then '3', and a 16-byte MD5 gives 32 characters.
			buff[j++] = hexChar[tmp >>> 4 & 0x0f];
			buff[j++] = hexChar[tmp & 0x0f];
		}
		return new String(buff);

	}
}
