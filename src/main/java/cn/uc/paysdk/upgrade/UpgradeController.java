/*
 * Applies a staged SDK upgrade. Each instance derives two trees under the app's files directory,
 * the installed UCPaySDK folder and a staging copy under ucpaysdk/temp, and each tree keeps its
 * version in jars/entry.xml. checkUpgrade compares the staged version with the installed one. When
 * the staged version is newer, it swaps the staged folder into place, clears VersionStore and
 * updates SdkConfig.version. The finally block deletes the staging directory.
 */
package cn.uc.paysdk.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.common.utils2.VersionComparator;
import cn.uc.paysdk.dexloader.JarEntryParser;
import cn.uc.paysdk.files.SdkLogger;
import cn.uc.paysdk.store.VersionStore;

import java.io.File;

public class UpgradeController {
	
	/**
	 * This static flag is set only when a check runs to the end. A missing staging folder, a
	 * failed rename or an exception leaves it false, so a later call checks again.
	 */
	private static boolean upgradeChecked = false;
	
    private final String tempSdkDir;
    private final String sdkDir;
    private final String entryXmlPath;
    private final String tempEntryXmlPath;
    private final String tempDir;
	
	public static final String ENTRY_XML_NAME = "entry.xml";
	public static final String SDK_DIR_NAME = "UCPaySDK";
    public static final String JARS_DIR = "jars"; 
    
    private static final String ROOT_DIR_NAME = "ucpaysdk";
    private static final String TEMP_DIR_NAME = "temp";
	
    public UpgradeController(Activity activity) {
		tempDir = activity.getFilesDir() + File.separator + ROOT_DIR_NAME + File.separator
				+ TEMP_DIR_NAME;
		tempSdkDir = tempDir + File.separator + SDK_DIR_NAME;
		tempEntryXmlPath = tempSdkDir + File.separator + JARS_DIR
				+ File.separator + ENTRY_XML_NAME;
		sdkDir = activity.getFilesDir().getAbsolutePath() + File.separator + SDK_DIR_NAME;
		entryXmlPath = sdkDir + File.separator + JARS_DIR + File.separator
                + ENTRY_XML_NAME;
	}
	
    private static final String TAG = "SDKUpgradeCtrl";
    
	public void checkUpgrade() {
    	try {
    		if(upgradeChecked) {
    			SdkLogger.debug(TAG, "已经检查升级信息!不需要再检查!");
        		return;
    		}
			// 升级前，先检查老的SDK版本号跟引擎加载的SDK版本号
    		String version = readVersion(entryXmlPath);
    		if(!TextUtils.isEmpty(version)){
    			// An installed version newer than SdkConfig.version replaces it; an older one
    			// leaves SdkConfig.version untouched.
    			if(VersionComparator.compare(version, SdkConfig.version) > 0 ){
    				//本地版本号较大则替换
                    SdkConfig.version = version;
    			}
        	}
    		
    		File tmpFile = new File(tempDir);

    		if(!tmpFile.exists()) {
    			SdkLogger.debug(TAG, "jar文件夹不存在, 不需要做文件夹替换操作");
    			return;
    		}

    		String newVersion = readVersion(tempEntryXmlPath);
    		SdkLogger.debug(TAG, "检查版本, 当前版本号:" + version + ",新版本号:" + newVersion);
    		// If the staged version is empty or not newer than the installed one, the swap is
    		// skipped but the check is still marked done.
    		if(!TextUtils.isEmpty(newVersion) && VersionComparator.compare(newVersion, version) > 0) {
    			SdkLogger.debug(TAG, "新版本号，大于当前版本号，执行文件夹重命名操作");
    			// The old SDK moves into the temp folder, deleted with it below; it moves back if the rename fails.
    			File oldSdk = new File(tempDir, SDK_DIR_NAME + ".old");
    			new File(sdkDir).renameTo(oldSdk);
    			File tempSdk = new File(tempSdkDir);
                boolean ret = tempSdk.renameTo(new File(sdkDir));
                SdkLogger.debug(TAG, "重命名文件夹" + (ret ? "成功" : "失败") + " src:" + tempSdkDir + "  dest" + sdkDir);
                if (!ret) {
                    oldSdk.renameTo(new File(sdkDir));
                    return;
                }
                // Reached only after the staged folder has taken the installed folder's name; a
                // failed swap has already returned with the store untouched.
                VersionStore.clear();
                SdkConfig.version = newVersion;
    		}
    		
			upgradeChecked = true;
    	} catch(Exception e) {
    		SdkLogger.error(TAG, 5026, "检查升级失败!" + e.getMessage());
			upgradeChecked = false;
    	} finally {
    		// This runs on every path, including the early returns, so the staging tree is removed
    		// along with the old SDK copy moved into it.
    		deleteRecursively(tempDir);
    	}
    }
    
    /**
     * Returns an empty string when the file does not exist or when parsing throws; errors are
     * logged with code 5027.
     */
    public static String readVersion(String entryXmlPath) {
        String version = "";
        File entryXml = new File(entryXmlPath);
        if(!entryXml.exists()){
            return version;
        }

        JarEntryParser parser = new JarEntryParser();
        try {
            parser.parse(entryXmlPath);
            version = parser.getVersion();
        } catch (Throwable e) {
            e.printStackTrace();
            SdkLogger.error(TAG, 5027, "xml parse失败：" + entryXmlPath + " error:" + e.getMessage());
        }
        return version;
    }
	
	public static void deleteRecursively(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return;
		}

		File f = new File(filePath);

		// Deletion is depth-first: children are removed before their directory, because
		// File.delete only removes empty directories.
		if (f != null && f.exists()) {
			if (f.isDirectory()) {
				File[] children = f.listFiles();
				for (int i = 0; i < children.length; i++) {
					deleteRecursively(children[i].toString());
				}
			}

			f.delete();
		}
	}

	/**
	 * Prefers the installed entry.xml version and falls back to SdkConfig.version when that file
	 * is missing or cannot be read.
	 */
	public String getVersion() {
		//先读写目录
		String version  = readVersion(entryXmlPath);
		//为空则使用SDK配置的版本号
		if(TextUtils.isEmpty(version)){
			version = SdkConfig.version;
		}
		return version;
	}
}
