/*
 * Reads an encoded entry.xml from disk, decodes it, and pull-parses it into a declared version, a
 * minimum free space in megabytes, a command-to-jar-name map from jarApi tags and an ordered
 * jar-name-to-entry map from entry tags. parse must run before the getters, which return the
 * results of the latest parse, or null maps if parse never ran or was given an empty path.
 */
package cn.uc.paysdk.dexloader;

import android.text.TextUtils;

import cn.uc.paysdk.common.codec.CodecException;
import cn.uc.paysdk.common.codec.ResourceDecoder;
import cn.uc.paysdk.common.utils.IoUtils;
import cn.uc.paysdk.common.utils2.NativeApi;
import cn.uc.paysdk.face.Commands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 配置XML解析
 */
public class JarEntryParser
{
    // log标记
    private static final String TAG = "JarEntryParser";
    // Jar配置文件格式
    private static final String ROOT_TAG = "project";
    
    private static final String VERSION_ATTR = "ve";
    private static final String MIN_SPACE_ATTR = "minspace";
    private static final String JAR_API_TAG = "jarApi";
    private static final String NAME_ATTR = "name";
    private static final String ENTRY_TAG = "entry";

    // Jar执行文件格式
    private static final String ENTRY_TAG_ALT = "entry";
    private static final String NAME_ATTR_ALT = "name";
    private static final String ENTRY_CLASS_ATTR = "entryclass";
    private static final String ENTRY_JAR_ATTR = "entryjar";

    // 命令-Jar包映射
    private HashMap<Commands, String> commandJars;
    // Jar包信息映射
    private LinkedHashMap<String, JarEntry> jarEntries;
    // xml声明的版本
    private String version;
    // xml声明的最小空间大小（用于检测资源释放时空间检测使用）
    private int minSpaceMb = 2;

    /**
     * 解析配置文件
     * 
     * @param moduleXmlPath
     *            配置文件路径
     * @throws IOException
     * @throws XmlPullParserException
     */
    public void parse(String moduleXmlPath) throws IOException, XmlPullParserException {
        // An empty path returns before anything is reset, so results of an earlier parse on this
        // instance stay visible.
        if (TextUtils.isEmpty(moduleXmlPath)) {
            return;
        }

        // 初始化数据
        commandJars = new HashMap<Commands, String>();
        jarEntries = new LinkedHashMap<String, JarEntry>();
        // A null result means neither decoder could read the file; the maps stay empty and the
        // version is left unchanged, without an exception.
        String xml = readEntryXml(moduleXmlPath);
        if (xml == null) {
            return;
        }
        try {
            // 解析XML
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setValidating(false);
            XmlPullParser xmlParser = factory.newPullParser();

            xmlParser.setInput(new StringReader(xml));
            // Starting at -1 makes the first loop pass fall through to next(), which moves to the
            // first real event.
            int eventType = -1;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // 节点标记
                        String strNode = xmlParser.getName();
                        if (ROOT_TAG.equals(strNode)) {
                            String ve = xmlParser.getAttributeValue(null, VERSION_ATTR);
                            String minSpacePara = xmlParser.getAttributeValue(null, MIN_SPACE_ATTR);
                            if (null != minSpacePara) {
                                // A non-numeric minspace makes Integer.parseInt throw
                                // NumberFormatException, which is not one of the two exceptions
                                // caught below and propagates to the caller.
                                minSpaceMb = Integer.parseInt(minSpacePara);
                            }
                            version = ve;
                        }
                        else if (JAR_API_TAG.equals(strNode)) {
                            // 读取属性
                            String commandName = xmlParser.getAttributeValue(null, NAME_ATTR);
                            // The jar is named by an attribute literally called entry on the
                            // jarApi tag, which must match an entry tag's name.
                            String jarName = xmlParser.getAttributeValue(null, "entry");
                            // 保存到映射
                            if (Commands.getCommand(commandName) != null) {
                                commandJars.put(Commands.getCommand(commandName), jarName);
                            }
                        } else if (ENTRY_TAG.equals(strNode)) {
                            JarEntry entry = new JarEntry();
                            // 读取属性
                            String entryCommand = xmlParser.getAttributeValue(null, NAME_ATTR_ALT);
                            String entryClass = xmlParser.getAttributeValue(null, ENTRY_CLASS_ATTR);
                            String entryJar = xmlParser.getAttributeValue(null, ENTRY_JAR_ATTR);
                            entry.entryClass = entryClass;
                            entry.entryJar = entryJar;
                            // Entries are keyed by their name attribute; a repeated name replaces
                            // the value but keeps the position it first had in the LinkedHashMap.
                            jarEntries.put(entryCommand, entry);
                        }
                        break;
                    default:
                }
                eventType = xmlParser.next();
            }
        } catch (IOException e) {
            // The caught exception is replaced by one with a fixed message, so callers see only
            // which stage failed.
            throw new IOException("读取Jar配置文件出错");
        } catch (XmlPullParserException e) {
            throw new XmlPullParserException("解析Jar配置文件出错");
        }
    }

    public int getMinSpaceMb()
    {
        return minSpaceMb;
    }

    /**
     * 获得配置文件内容
     * 
     * @return xml字符内容
     */
    private String readEntryXml(String xmlPath) throws IOException {
        String moduleXml = null;
        try {
            // 解压配置文件
            FileInputStream is = new FileInputStream(new File(xmlPath));
            byte[] xmlBytes = IoUtils.readBytes(is);
            xmlBytes = NativeApi.decode(xmlBytes);
            moduleXml = new String(xmlBytes);
        } catch (FileNotFoundException e) {
            throw new IOException("找不到XML文件或文件不可读");
        } catch (IOException e) {
            throw new IOException("entry.xml读取错误");
        } catch (NullPointerException e) {
            throw new IOException("NativeApi.decode失败，请检查");
        } catch (Throwable t) {
            try {
                // 兼容之前xml资源包
                FileInputStream is = new FileInputStream(new File(xmlPath));
                byte[] streamBytes = IoUtils.readBytes(is);
                moduleXml = ResourceDecoder.decodeToString(streamBytes);
            } catch (CodecException e1) {
                e1.printStackTrace();
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
        return moduleXml;
    }

    /**
     * 返回命令-jar映射
     * 
     * @return commandJars;
     */
    public HashMap<Commands, String> getCommandJars() {
        return commandJars;
    }

    /**
     * 返回Jar信息映射
     * 
     * @return jarEntries
     */
    public LinkedHashMap<String, JarEntry> getJarEntries() {
        return jarEntries;
    }

    /**
     * 获取版本号
     * 
     * @return xml声明的版本
     */
    public String getVersion() {
        return version;
    }

    /**
     * 封装Jar包信息的数据结构体
     */
    public static class JarEntry
    {
        /**
         * entryClass is the fully qualified class that DexLoader loads and calls getInstance on;
         * entryJar is the jar's file name both in assets and in the extraction directory.
         */
        public String entryClass;
        public String entryJar;
    }
}
