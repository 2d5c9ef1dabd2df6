/*
 * Does startup file housekeeping and holds pay-parameter helpers. cleanStaleFiles first copies the
 * bundled entry.xml from assets into a temporary file and parses its version into
 * SdkConfig.version. It then reads the version from the installed entry.xml under the files
 * directory. If the installed version is empty, it deletes the native library path; if the
 * installed version is older, it also deletes the installed SDK folder. Free space is measured
 * with StatFs on the files directory. The other helpers copy an ampersand-separated pay_info
 * string into Intent extras and report the first required extra that is missing or empty.
 */
package cn.uc.paysdk.files;

import android.content.Context;
import android.content.Intent;
import android.os.StatFs;
import android.text.TextUtils;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.common.utils2.FileUtils;
import cn.uc.paysdk.common.utils2.NativeApi;
import cn.uc.paysdk.common.utils2.VersionComparator;
import cn.uc.paysdk.dexloader.JarEntryParser;
import cn.uc.paysdk.log.ModuleLog;
import cn.uc.paysdk.upgrade.UpgradeController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class SdkFileUtils {
    /**
     * Path, relative to the files directory, of an image that cleanStaleFiles deletes on every
     * call.
     */
    private static final String ASSET_IMAGE_PATH = "images/pay.png";

    private SdkFileUtils(){}
    /***
     *  检查引擎版本是否大于SDK版本
     * @param context
     */
    public static void cleanStaleFiles(Context context){
        // This must run first because it may replace SdkConfig.version with the bundled engine
        // version, which the comparison below depends on.
        loadOriginVersionFromAssets(context);
        String sdkFolder = context.getFilesDir().getAbsolutePath() + File.separator +UpgradeController.SDK_DIR_NAME;
        String appXml = sdkFolder + File.separator + UpgradeController.JARS_DIR + File.separator + UpgradeController.ENTRY_XML_NAME;
        String imagePath = context.getFilesDir().getAbsolutePath() + File.separator + ASSET_IMAGE_PATH;
        File imageFile = new File(imagePath);
        if(imageFile.exists()){
            imageFile.delete();
        }
        //1、先读外存的xml版本号，2、如果外存的版本为空，则删除so文件, 3、如果外存版本不为空 且外存版本比安装包内版本小，则删除老的引擎
        String appDataVer = UpgradeController.readVersion(appXml);
        // readVersion returns an empty string both when the installed entry.xml is missing and
        // when it fails to parse, so both cases land here.
        if(TextUtils.isEmpty(appDataVer)){
            //这里做个保护，应该不会出现此种清空，如果出现表示sdk模块没有释放成功，删除原有模块
            String path = NativeApi.getSoFullPath(context);
            UpgradeController.deleteRecursively(path);
        }else if (VersionComparator.compare(SdkConfig.version, appDataVer) > 0){
            //app外存的版本小于内置版本的引擎，则删除旧的引擎 和 旧ucso文件
            UpgradeController.deleteRecursively(sdkFolder);
            // Reached when the bundled version compares greater than the installed one, for
            // example bundled 3.2 against installed 3.1. The installed SDK folder was removed just
            // above, and now the native library path is removed too.
            String path = NativeApi.getSoFullPath(context);
            UpgradeController.deleteRecursively(path);
        }
    }

    /**
     * 通过assets获得对应的entry.xml文件，然后设置原始版本号
     * @param context
     */
    private static void loadOriginVersionFromAssets(Context context){
        try {
            // The temporary copy lives under files/AssetsTemp/entry.xml, separate from the
            // installed SDK tree.
            String assetsTempXmlPath = context.getFilesDir().getAbsolutePath() + File.separator+"AssetsTemp"+File.separator+"entry.xml";
            boolean success = releaseAssetsXml(context, assetsTempXmlPath);
            if(success){
                JarEntryParser parser = new JarEntryParser();
                parser.parse(assetsTempXmlPath);
                String originPluginVer = parser.getVersion();
                // An empty parsed version leaves SdkConfig.version unchanged.
                if (!TextUtils.isEmpty(originPluginVer)) {
                   // 将assets里的引擎版本号设为当前SDK版本号
                    SdkConfig.version = originPluginVer;
                }
            }
            // Removes the temporary copy whether or not the copy succeeded.
            FileUtils.deleteRecursive(assetsTempXmlPath);
        }catch (Exception e){
            // Any failure here leaves SdkConfig.version as it was before the call.
            SdkLogger.error("updateSdkVersion", "读取原始版本失败");
        }
    }
    /**
     * 释放 assets 目录下的 entry.xml 配置文件
     */
    private static boolean releaseAssetsXml(Context context, String assetsTempXmlPath) {
        // Copies assets/UCPaySDK/jars/entry.xml to the given path only when more than 1 MB is
        // free. It returns true after a full copy. It returns false on low space or on any I/O or
        // runtime failure; those failures are logged with the XML parse error code.
        SdkLogger.debug("releaseAssetsTempXml", "==releaseAssetsTempXml==");
        // 释放配置文件
        if (hasEnoughSpace(context, 1)) {
            try {
                byte[] bits = new byte[1024];
                int size = 0;

                String jarAssetPath = UpgradeController.SDK_DIR_NAME + File.separator + UpgradeController.JARS_DIR;

                InputStream ins = context.getAssets().open(
                        jarAssetPath + File.separator + UpgradeController.ENTRY_XML_NAME);
                File xmlFile = new File(assetsTempXmlPath);

                // 1、判断目录是否存在，不存在则创建上级目录
                if (!xmlFile.getParentFile().exists()) {
                    xmlFile.getParentFile().mkdirs();
                }
                // 2、判断文件是否存在，存在则删除文件
                if (xmlFile.exists()) {
                    // Deleting and then recreating the file means the copy always starts from an
                    // empty file instead of writing over old content.
                    xmlFile.delete();
                }
                // 3、创建新的文件
                xmlFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(xmlFile);
                // Copies in 1 KB blocks until read signals end of stream by returning -1.
                while ((size = ins.read(bits)) > 0) {
                    fos.write(bits, 0, size);
                }
                ins.close();
                fos.close();
                return true;
            } catch (IOException e) {
                ModuleLog.logError("init", "init.module_xml_parse_error",
                        SdkConfig.ERROR_XML_PARSE);
                SdkLogger.error("releaseAssetsTempXml", "读取Assets目录entry.xml配置文件失败!");
            } catch (RuntimeException ex) {
                ModuleLog.logError("init", "init.module_xml_parse_error",
                        SdkConfig.ERROR_XML_PARSE);
                ex.printStackTrace();
            }
        } else {
            // 存储空间不足
            ModuleLog.logError("init", "init.module_no_space", SdkConfig.ERROR_XML_PARSE);
            SdkLogger.warn("releaseAssetsTempXml", "内存不足，读取Assets目录entry.xml配置文件失败!");
        }
        return false;
    }

    /***
     * 判断内部存储空间是否足够
     * @param context
     * @param minSpaceMB
     * @return
     */
    public static boolean hasEnoughSpace(Context context, int minSpaceMB) {
        // The comparison is strict: with minSpaceMB of 1, exactly 1.0 MB free counts as not
        // enough.
        return getAvailableSpaceMb(context) > minSpaceMB;
    }

    private static double getAvailableSpaceMb(Context context) {
        String path = context.getFilesDir().getPath();
        StatFs stats = new StatFs(path);
        long blockSize = stats.getBlockSize();
        long availableBlocks = stats.getAvailableBlocks();

        // Multiplies available blocks by block size in long, then divides by 1048576. For example,
        // 512 free blocks of 4096 bytes give 2097152 bytes, which is 2.0 MB.
        return (double) (availableBlocks * blockSize)/(1024 * 1024);
    }

    private static final String TAG = "Utils";

    /**
     * 检查支付所必需的参数是否为空，若为空，则返回错误信息
     *
     * @param intent 包含支付所需的参数
     * @param logCode 错误日志码
     * @param params key1,value1,logCode1,key2,value2,logCode2...
     * @return
     */
    public static String checkRequiredParams(Intent intent, String logCode,
                                               List<String> params) {

        // params is read as consecutive triples of extra key, value to return, and log code.
        // Integer division drops an incomplete trailing triple, so with 7 entries only the first
        // two triples are checked.
        for (int i = 0; i < params.size()/3; i++) {

            String key = params.get(i * 3);
            String value = params.get(i * 3 + 1);
            String code = params.get(i * 3 + 2);

            // A missing extra and an extra whose string value is empty are treated alike. Each
            // logs a warning with the triple's code and returns the triple's second element, so
            // checking stops at the first failure.
            if (!intent.hasExtra(key)) {
                ModuleLog.logWarning(logCode, code, "");
                return value;
            } else if (TextUtils.isEmpty(intent.getStringExtra(key))) {
                ModuleLog.logWarning(logCode, code, "");
                return value;
            }
            SdkLogger.debug("Utils", "检查参数是否为空->key:" + key + " name:" + value);
        }

        // null means every checked key is present and non-empty.
        return null;
    }

    /**
     * Splits on '&' and skips empty pieces, so "game_id=1&&user_id=2" sets two extras. A null or
     * empty pay_info does nothing.
     */
    public static void parsePayInfo(String pay_info, Intent intent){

        if (!TextUtils.isEmpty(pay_info)){

            String[] param = pay_info.split("\\&");

            for (String str : param){

                if (!TextUtils.isEmpty(str)){

                    putPayParam(str, intent);
                }
            }
        }
    }

    private static void putPayParam(String param, Intent intent){

        // A value containing '=' splits into more than two parts and is dropped. So is a key with
        // no value: "user_id=" splits into a single part because Java discards trailing empty
        // strings.
        String[] key_val = param.split("\\=");

        if (key_val.length == 2){  // 字符串需要包含一个key和一个value

            // Keys are matched case-insensitively. order_id, prd_name and order_amt are stored
            // under different extra names, and unrecognised keys are ignored.
            if (key_val[0].equalsIgnoreCase("game_id")){

                intent.putExtra("game_id", key_val[1]);
            }
            else if (key_val[0].equalsIgnoreCase("order_id")){

                intent.putExtra("cp_order_id", key_val[1]);
            }
            else if (key_val[0].equalsIgnoreCase("user_id")){

                intent.putExtra("user_id", key_val[1]);
            }
            else if (key_val[0].equalsIgnoreCase("prd_name")){

                try {
                    // Only the product name is URL-decoded as UTF-8; for example, "Gold%20Pack"
                    // becomes "Gold Pack".
                    intent.putExtra("product_name", URLDecoder.decode(key_val[1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else if (key_val[0].equalsIgnoreCase("order_amt")){

                intent.putExtra("order_amount", key_val[1]);
            }
            else if (key_val[0].equalsIgnoreCase("notify_url")){

                intent.putExtra("notify_url", key_val[1]);
            }
            else if (key_val[0].equalsIgnoreCase("attach_info")){

                intent.putExtra("attach_info", key_val[1]);
            }
        }
    }
}
