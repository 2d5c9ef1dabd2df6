/*
 * Extracts an encoded entry.xml and the jar files it lists from the app's assets into a private
 * files directory, loads each jar's entry class through chained DexClassLoader instances, and
 * builds maps from jar name and from command to IDispatcher. createDispatchers drives the flow:
 * init resolves the directories, prepareEntries decides whether to re-extract or only reparse,
 * then entry classes are loaded, optionally checked against their optimized dex output,
 * instantiated through a static getInstance, mapped and registered. On a caught failure, recreate
 * wipes the cached files and retries once. All state lives in a process-wide singleton, and the
 * lookup getters return null until a load has succeeded.
 */
package cn.uc.paysdk.dexloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.store.VersionStore;
import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.common.utils.IoUtils;
import cn.uc.paysdk.common.utils2.VersionComparator;
import cn.uc.paysdk.dexloader.JarEntryParser.JarEntry;
import cn.uc.paysdk.files.FileVerifier;
import cn.uc.paysdk.files.SdkFileUtils;
import cn.uc.paysdk.files.SdkLogger;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.log.ModuleLog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * DEX文件加载器
 */
public class DexLoader {

    // ======静态成员======
    /** 日志 */
    private static final String TAG = "DexLoader";
    /** jar配置文件名 */
    private static final String ENTRY_XML_NAME = "entry.xml";

    /** 释放xml所需空间(m)及最大重试次数 */
    private static final int RELEASE_FLAG = 1;

    /** dex优化输出文件夹 */
    private static final String ODEX_DIR_NAME = "odex";

    /** jar释放文件夹 */
    private static final String JARS_DIR_NAME = "jars";

    /** 业务根目录 */
    private static final String ROOT_DIR_NAME = "UCPaySDK";

    /** 单例 */
    private static DexLoader instance = null;

    // ======运行时成员======
    /** 应用上下文 */
    private Context context = null;
    /** Assest管理类 */
    private AssetManager assets = null;

    /**
     * jarDir receives the extracted jars and entry.xml, odexDir receives optimized dex output, and
     * assetDir is the relative asset folder prefix; xmlPath is always jarDir plus entry.xml and
     * must be recomputed by updateXmlPath whenever jarDir changes.
     */
    private String jarDir;
    private String odexDir;
    private String assetDir;
    private String xmlPath;

    /**
     * commandJars and jarEntries come straight from the parsed entry.xml, and jarEntries keeps
     * document order, which fixes the order in which jars are extracted and loaded; the two
     * dispatcher maps are built by createDispatchers and dropped by reset.
     */
    private HashMap<Commands, String> commandJars = null;
    private LinkedHashMap<String, JarEntry> jarEntries = null;
    private HashMap<String, IDispatcher> dispatchersByJar = null;
    private HashMap<Commands, IDispatcher> dispatchersByCommand = null;
    /**
     * retryCount is zeroed only in the constructor, so the single retry allowed per instance is
     * not restored after a later success; minSpaceMb keeps its default of 2 until loadEntryXml
     * reads the xml's value.
     */
    private int retryCount = 0;
    private int minSpaceMb = 2;
    /** jar包和dex是否已经生成完整及加载 */
    private boolean loaded = false;
    /** 是否已重置过资源文件 */
    private boolean resetRequired = false;

    /**************************************************
     *                   运行时操作方法                       *
     **************************************************/
    /**
     * 获取DexLoader单例
     * 
     * @return DexLoader实例
     */
    public static synchronized DexLoader getInstance() {
        // The constructor's init call fails quietly when SdkConfig.context is not yet set, leaving
        // context and paths null; createDispatchers calls init again before doing any work.
        if (instance == null) {
            instance = new DexLoader();
        }
        return instance;
    }

    /**
     * 销毁DexLoader
     */
    public static synchronized void destroy() {
        // Dropping the instance means the next getInstance builds a fresh loader with retryCount
        // back at 0 and no cached maps.
        if (null != instance) {
            instance.reset();
        }
        instance = null;
    }

    private DexLoader() {
        // 计数重算
        retryCount = 0;
        init();
    }

    /**
     * 初始化dexloader
     * 
     * @return true:初始化成功
     */
    public boolean init() {
        // Without a global context nothing can be resolved, so createDispatchers returns null when
        // this yields false.
        if (null == SdkConfig.context) {
            SdkLogger.debug(TAG, "noinit");
            return false;
        } else {
            context = SdkConfig.context.getApplicationContext();
            assets = context.getAssets();
            // The odex folder sits inside the jars folder; clearCachedFiles deletes only plain
            // files in jarDir, so this subfolder survives a wipe of the jars.
            odexDir = context.getFilesDir() + File.separator + ROOT_DIR_NAME + File.separator + JARS_DIR_NAME
                    + File.separator + ODEX_DIR_NAME;
            File odex = new File(odexDir);
            if (!odex.exists()) {
                odex.mkdirs();
            }
            // The trailing separator lets asset names be appended directly, e.g. the prefix plus
            // entry.xml.
            assetDir = ROOT_DIR_NAME + File.separator + JARS_DIR_NAME + File.separator;
            SdkLogger.debug(TAG, "init");
            return true;
        }
    }

    /**
     * 设置jar路径信息
     */
    private void setJarPath() {
        // 资源路径
        String rexPath = VersionStore.getRexPath();
        // 使用目录作为分发目录
        if (TextUtils.isEmpty(rexPath)) {
            // Both branches produce the same directory under the app's files dir; the stored rex
            // path only selects which message is logged.
            jarDir = context.getFilesDir().getAbsolutePath() + File.separator + ROOT_DIR_NAME + File.separator
                    + JARS_DIR_NAME;
            SdkLogger.debug("setJarPath", "使用目录jar->" + jarDir);

        } else {
            // 使用资源目录作为分发目录
            jarDir = context.getFilesDir().getAbsolutePath() + File.separator + ROOT_DIR_NAME + File.separator
                    + JARS_DIR_NAME;
            SdkLogger.debug("setJarPath", "使用资源目录jar->" + jarDir);
        }
    }

    /**
     * 清除已释放的jar文件及odex文件
     */
    private void clearCachedFiles(boolean beUsingSDCard) {
        // 清除资源文件
        SdkLogger.debug("clearRexData", "资源需要重置");
        // Clearing the stored rex path makes a later missing entry.xml be logged by
        // needsXmlRelease as never released instead of as an error.
        VersionStore.setRexPath("");
        // 需不需要重置都要进行更新
        setJarPath();
        updateXmlPath();
        // Only plain files are deleted; a missing directory is created so releaseXml and
        // releaseJars have somewhere to write.
        File jarFile = new File(jarDir);
        if (jarFile != null) {
            if (jarFile.exists()) {
                File[] files = jarFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                }
            } else {
                jarFile.mkdirs();
            }
        }
        // 清除历史odex目录
        File odexFile = new File(odexDir);
        if (odexFile != null) {
            if (odexFile.exists()) {
                File[] files = odexFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                }
            } else {
                odexFile.mkdirs();
            }
        }

        // 重置状态
        resetRequired = true;
    }

    /**
     * 加载释放的entry.xml文件
     * 
     * @throws XmlPullParserException
     * @throws IOException
     */
    private boolean loadEntryXml() throws IOException, XmlPullParserException {
        // Always returns true or throws; if the file cannot be decoded, parse leaves empty maps,
        // so createDispatchers would load nothing and return an empty command map.
        JarEntryParser parser = new JarEntryParser();
        parser.parse(xmlPath);
        commandJars = parser.getCommandJars();
        jarEntries = parser.getJarEntries();
        // 最小存储空间
        minSpaceMb = parser.getMinSpaceMb();
        return true;
    }

    /**
     * 是否需要重置ui
     */
    private boolean needsXmlRelease() {
        // Re-extraction is needed when the xml is missing, empty, or declares a version older than
        // 5.2.1.9. A parse error is reported but leaves the result false, so prepareEntries
        // reparses, the error is thrown again, and createDispatchers recovers through recreate,
        // which wipes the files and extracts again.
        boolean needsRelease = false;
        File entryXmlFile = new File(xmlPath);
        if (!entryXmlFile.exists() || entryXmlFile.length() == 0) {
            needsRelease = true;
        }
        if (needsRelease) {
            if (TextUtils.isEmpty(VersionStore.getRexPath())) {
                SdkLogger.debug("needResetUI", "没有进行过资源释放");
            } else {
                SdkLogger.error("needResetUI", "已释放的资源文件中缺少entry.xml文件");
            }
        } else {
            try {
                JarEntryParser parser = new JarEntryParser();
                parser.parse(xmlPath);
                String xmlVersion = parser.getVersion();
                SdkLogger.debug("needResetUI", "xml_ver:" + xmlVersion + " dexloader_ver:5.2.1.9 ");
                if (VersionComparator.compare(xmlVersion, "5.2.1.9") < 0) {
                    needsRelease = true;
                }
            } catch (XmlPullParserException e) {
                ModuleLog.reportEvent("init", "init.module_xml_parse_error", SdkConfig.logExtra);
                SdkLogger.error("needResetUI", "entry.xml文件XML解析错误!");
            } catch (Throwable e) {
                ModuleLog.reportEvent("init", "init.module_xml_parse_error", SdkConfig.logExtra);
                SdkLogger.error("needResetUI", "entry.xml文件XML读取错误!");
            }
        }

        return needsRelease;
    }

    /**
     * 释放XML文件
     */
    private boolean releaseXml() {
        SdkLogger.debug("releaseXml", "==releaseXML==");
        // RELEASE_FLAG serves both as the megabytes required here and as the retry cap in
        // recreate.
        if (SdkFileUtils.hasEnoughSpace(SdkConfig.context, RELEASE_FLAG)) {
            byte[] buff = new byte[1024];
            InputStream in = null;
            FileOutputStream os = null;
            try {
                // The asset is copied byte for byte, still encoded; JarEntryParser decodes it when
                // reading.
                String filePath = assetDir + ENTRY_XML_NAME;
                in = assets.open(filePath);
                File xmlFile = new File(xmlPath);
                xmlFile.createNewFile();
                os = new FileOutputStream(xmlFile);
                int len = 0;
                while ((len = in.read(buff)) > 0) {
                    os.write(buff, 0, len);
                }
                // Streams are closed explicitly before returning success, and the finally block
                // closes them again quietly on every path.
                in.close();
                os.close();
                return true;
            } catch (IOException e) {
                ModuleLog.reportEvent("init", "init.module_xml_parse_error", SdkConfig.logExtra);
                SdkLogger.error("releaseXml", "读取entry.xml配置文件失败!");
            } catch (RuntimeException e) {
                ModuleLog.reportEvent("init", "init.module_xml_parse_error", SdkConfig.logExtra);
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(os);
            }
        } else {
            ModuleLog.reportEvent("init", "init.module_no_space", SdkConfig.logExtra);
            SdkLogger.warn("releaseXml", "内存不足，释放xml配置文件失败!");
        }

        // A false result makes prepareEntries fail, and createDispatchers then returns null
        // without going through recreate.
        return false;
    }

    /**
     * 更新XML路径
     */
    private void updateXmlPath() {
        xmlPath = jarDir + File.separator + ENTRY_XML_NAME;
    }

    /**
     * 从assets目录直接释放Jar
     * 
     * @return true:释放成功,false失败
     */
    private boolean prepareEntries() throws IOException, XmlPullParserException {
        // When the existing xml is current, the jars already in jarDir are reused as they are,
        // without copying them from assets again.
        boolean result = false;
        updateXmlPath();
        boolean xmlNeedsRelease = needsXmlRelease();
        if (xmlNeedsRelease) {

            // 清除cache下的老jar包
            clearCachedFiles(false);
            // The order matters: the xml must be written and parsed first, because releaseJars
            // reads jarEntries and minSpaceMb from it.
            if (releaseXml() && loadEntryXml()) {
                // 释放jar包
                if (releaseJars()) {
                    result = true;
                }
            }
        } else {
            result = loadEntryXml();
        }
        return result;
    }

    /**
     * 根据配置 从assets目录直接释放Jar
     * 
     * @return true:释放成功,false失败
     */
    private boolean releaseJars() {
        SdkLogger.debug("releaseJar", "==releaseJar==");
        // minSpaceMb is the xml's minspace value, or 2 if the xml did not declare one.
        if (SdkFileUtils.hasEnoughSpace(SdkConfig.context, minSpaceMb)) {
            boolean result = true;
            // 从xml获取jar包路径
            Set<String> jarSet = jarEntries.keySet();
            Iterator<String> iterator = jarSet.iterator();
            while (iterator.hasNext()) {
                String jarName = iterator.next();
                // entryJar names both the asset file and the output file inside jarDir.
                String entryJar = jarEntries.get(jarName).entryJar;
                byte[] buff = new byte[1024];
                InputStream in = null;
                FileOutputStream os = null;
                try {
                    String filePath = assetDir + entryJar;
                    in = assets.open(filePath);
                    File jarFile = new File(jarDir + File.separator + entryJar);
                    jarFile.createNewFile();

                    os = new FileOutputStream(jarFile);
                    int len = 0;
                    while ((len = in.read(buff)) > 0) {
                        os.write(buff, 0, len);
                    }
                    in.close();
                    os.close();
                } catch (IOException e) {
                    ModuleLog.reportEvent("init", "init.module_file_no_exist", SdkConfig.logExtra);
                    SdkLogger.error("releaseJar", "找不到对应的Jar包,释放失败");
                    result = false;
                    // The first failing jar stops the loop; jars copied before it stay on disk,
                    // and the false result makes prepareEntries fail.
                    break;
                } catch (RuntimeException e) {
                    ModuleLog.reportEvent("init", "init.module_release_failed", SdkConfig.logExtra);
                    e.printStackTrace();
                    result = false;
                    break;
                } finally {
                    IoUtils.closeQuietly(in);
                    IoUtils.closeQuietly(os);
                }
            }
            return result;
        } else {
            ModuleLog.reportEvent("init", "init.module_no_space", SdkConfig.logExtra);
            SdkLogger.warn("releaseJar", String.format("内存不足%dm，释放jar失败", minSpaceMb));
        }
        return false;
    }

    /**
     * 创建DexClassLoader
     * 
     * @param dexPath
     *            : dex文件路径
     * @param optimizedDirectory
     *            : 优化文件输出路径
     * @param libraryPath
     *            : 链接库路径
     * @param parentLoader
     *            : 父Loader
     * @return 新创建的DexClassLoader
     */
    public ClassLoader newDexClassLoader(String dexPath, String optimizedDirectory, String libraryPath,
            ClassLoader parentLoader) {
        // The optimized output of the given dex path is written into optimizedDirectory, which is
        // odexDir at the call site.
        return new DexClassLoader(dexPath, optimizedDirectory, libraryPath, parentLoader);
    }

    /**
     * 创建Dispatch
     * 
     * @return Dispatcher集合，键为命令名，值为命令的分发者
     */
    @SuppressLint("NewApi")
    public Map<Commands, IDispatcher> createDispatchers() {
        SdkLogger.debug("creator", "==creator==");
        // Once loaded, later calls return the same map without reloading anything.
        if (!loaded || dispatchersByCommand == null) {
            boolean res = init();
            if (!res) {
                SdkLogger.warn(TAG, "DexLoader初始化失败");
                return null;
            }
            SdkLogger.debug(TAG, "DexLoader初始化成功");
            // 重置
            reset();
            dispatchersByCommand = new HashMap<Commands, IDispatcher>();

            ClassLoader classLoader = null;
            // 强制更新当前dispatch使用jar路径
            setJarPath();

            try {
                // 从assets目录直接释放Jar
                if (!prepareEntries()) {
                    return null;
                }

                // 从dex加载类获取
                dispatchersByJar = new HashMap<String, IDispatcher>();
                Set<String> jarSet = jarEntries.keySet();
                Iterator<String> jarIterator = jarSet.iterator();
                while (jarIterator.hasNext()) {
                    String jarName = jarIterator.next();
                    JarEntry jarEntry = jarEntries.get(jarName);
                    String entryClass = jarEntry.entryClass;
                    String fileName = jarEntry.entryJar;
                    // The optimized file name swaps every ".jar" in the file name for ".dex", e.g.
                    // pay.jar gives pay.dex.
                    String odexName = fileName.replace(".jar", ".dex");
                    SdkLogger.debug("creator", "entryClass:" + entryClass + " entryjar:" + fileName + " coreName:"
                            + jarName + " ");
                    // 加载entry class
                    classLoader = newDexClassLoader(jarDir + File.separator + fileName, odexDir, null, classLoader == null ? context.getClassLoader() : classLoader);
                    Class<?> libProviderClass = classLoader.loadClass(entryClass);
                    String odexFullName = odexDir + File.separator + odexName;
                    File f = new File(odexFullName);
                    // Verification runs only when a non-empty optimized file exists after the
                    // class has loaded, and the jar name is passed along; a failed check wipes the
                    // cache and retries through recreate.
                    if (f.length() > 0) {
                        boolean succ = FileVerifier.verifyFileHeadTail(odexDir + File.separator + odexName, jarName,
                                resetRequired);
                        if (!succ) {
                            ModuleLog.reportEvent("init", "init.module_md5_error", SdkConfig.logExtra);
                            SdkLogger.error("creator", "validate odex maybe modify or load occur error!");
                            return recreate();
                        }
                    }

                    // 创建对象
                    Method method = libProviderClass.getMethod("getInstance");
                    IDispatcher libProvider = (IDispatcher) method.invoke(null);

                    // 保存到集合中
                    dispatchersByJar.put(jarName, libProvider);
                }
                // 根据配置分发不同命令处理
                Set<Commands> commandNameSet = commandJars.keySet();
                Iterator<Commands> commandNameIterator = commandNameSet.iterator();
                while (commandNameIterator.hasNext()) {
                    Commands commandName = commandNameIterator.next();
                    String jarName = commandJars.get(commandName);
                    // 抛出类找不到异常
                    if (!dispatchersByJar.containsKey(jarName)) {
                        throw new ClassNotFoundException();
                    }
                    IDispatcher dispatcher = dispatchersByJar.get(jarName);
                    if (null != dispatcher) {
                        dispatchersByCommand.put(commandName, dispatcher);
                    }
                }
                // 注册分发表
                Set<String> jarNameSet = dispatchersByJar.keySet();
                Iterator<String> jarNameIterator = jarNameSet.iterator();
                while (jarNameIterator.hasNext()) {
                    String jarName = jarNameIterator.next();
                    IDispatcher dispatch = dispatchersByJar.get(jarName);
                    // Registration waits until the command map is complete, so every dispatcher
                    // receives the full shared map.
                    dispatch.register(context, "5.2.1.9", SdkListener.getSdkListener(),
                            dispatchersByCommand);
                }
                // This is the only place loaded becomes true, which is what enables both lookup
                // getters.
                loaded = true;
                return dispatchersByCommand;
            } catch (ClassNotFoundException e) {
                ModuleLog.reportEvent("init", "init.module_not_find_entry", SdkConfig.logExtra);
                SdkLogger.errorWithCode("creator", 5021, "找不到对应jar包入口类");
            } catch (IllegalAccessException e) {
                ModuleLog.reportEvent("init", "init.module_instance_failure", SdkConfig.logExtra);
                SdkLogger.errorWithCode("creator", 5022, "创建jar入口类实例失败");
            } catch (IOException e) {
                ModuleLog.reportEvent("init", "init.module_file_no_exist", SdkConfig.logExtra);
                SdkLogger.errorWithCode("creator", 5022, e.getMessage());
            } catch (XmlPullParserException e) {
                ModuleLog.reportEvent("init", "init.module_xml_parse_error", SdkConfig.logExtra);
                SdkLogger.errorWithCode("creator", 5022, e.getMessage());
            } catch (InvocationTargetException e) {
                SdkLogger.errorWithCode("creator", 5023, "入口类实例化错误,配置文件错误?");
            } catch (NoSuchMethodException e) {
                ModuleLog.reportEvent("init", "init.module_not_find_entry", SdkConfig.logExtra);
                SdkLogger.errorWithCode("creator", 5024, "找不到入口实例方法 getInstance()");
            } catch (Throwable e) {
                // 扩展异常处理(正常情况应该不会达到此处)
                e.printStackTrace();
            }
            // Every caught failure ends here; the early null returns for a failed init or
            // prepareEntries do not retry.
            loaded = false;
            return recreate();
        }
        SdkLogger.debug("creator", "jar包已经加载成功");
        return dispatchersByCommand;
    }

    /**
     * 重建Dispatcher
     * 
     * @return dispatchersByCommand
     */
    private Map<Commands, IDispatcher> recreate() {
        reset();
        clearCachedFiles(false);
        // Example: on the first failure retryCount 0 is below 1, so it becomes 1 and
        // createDispatchers runs again; a second failure finds 1 not below 1 and returns null.
        if (retryCount < RELEASE_FLAG) {
            retryCount++;
            return createDispatchers();
        } else {
            SdkLogger.errorWithCode("reCreate", 5025, String.format("达到最大动态加载重试次数：%s,异常停止", RELEASE_FLAG));
            return null;
        }
    }

    /**
     * 恢复dex加载器初始态
     */
    private void reset() {
        // 改变标记位
        loaded = false;
        // jarEntries and commandJars are kept, so only the loaded dispatchers are discarded.
        if (dispatchersByJar != null) {
            dispatchersByJar.clear();
            dispatchersByJar = null;
        }
        if (dispatchersByCommand != null) {
            dispatchersByCommand.clear();
            dispatchersByCommand = null;
        }
        SdkLogger.debug(TAG, "重置Dexloader(重置内部变量而不重新release jar包)!");
    }

    /**
     * 根据Jar包获取动态加载的Dispatch
     * 
     * @param jarName
     *            jar包名
     * @return 返回分发器的实例
     */
    public IDispatcher getDispatcherByJar(String jarName) {
        // Membership is checked against the parsed jar entries, so a known jar name gives its
        // loaded dispatcher.
        if (!loaded || jarEntries == null || !jarEntries.containsKey(jarName)) {
            return null;
        }
        return dispatchersByJar.get(jarName);
    }

    /**
     * 根据命令获取动态加载的Dispatch
     * 
     * @param commandName
     *            命令名
     * @return 返回分发器的实例
     */
    public IDispatcher getDispatcherByCommand(Commands commandName) {
        if (!loaded || dispatchersByCommand == null || !dispatchersByCommand.containsKey(commandName)) {
            return null;
        }
        return dispatchersByCommand.get(commandName);
    }
}
