/*
 * Stores log entries on disk and uploads whole log files. Each entry is a four-byte big-endian
 * length followed by that many UTF-8 bytes, appended to a file whose name starts with a type
 * prefix and carries the date; readLogs and countEntries walk the same framing. uploadLogFile
 * reads every entry of a file into a JSON array, picks a formatter from the file name prefix,
 * formats the batch and posts it, retrying against a resolved IP if the first post fails with an
 * I/O or protocol error. The result is kept in the shared LogConfig.uploadSuccess flag, which also
 * decides whether the file is deleted.
 */
package cn.uc.paysdk.log.report;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.httpdns.HttpDnsHelper;
import cn.uc.paysdk.common.log.DebugLog;
import cn.uc.paysdk.common.utils.IoUtils;
import cn.uc.paysdk.common.utils2.DateUtils;
import cn.uc.paysdk.common.utils2.LogUploader;
import cn.uc.paysdk.log.LogConfig;
import cn.uc.paysdk.log.LogFormatter;
import cn.uc.paysdk.log.appender.ActionFormatter;
import cn.uc.paysdk.log.appender.AnrFormatter;
import cn.uc.paysdk.log.appender.FatalLogFormatter;
import cn.uc.paysdk.log.appender.SysLogFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

public class LogFileUtil {
    private static final String TAG = "LogUtil";

    public static final String TYPE_SYS = "sys";
    public static final String TYPE_STAT = "stat";
    public static final String TYPE_MARK = "mark";
    public static final String TYPE_FATAL = "fatal";
    public static final String TYPE_ANR = "anr";

    public static final String UPLOAD_SUFFIX = "_upload";

    static final String DATE_TIME_FORMAT = "yyyyMMddHHmmss";
    static final String DATE_FORMAT = "yyyyMMdd";

    /**
     * These lengths are 14 and 8; parseFileDate uses them to tell which of the two formats a
     * name's date field is in.
     */
    static final int DATE_TIME_LENGTH = DATE_TIME_FORMAT.length();
    static final int DATE_LENGTH = DATE_FORMAT.length();
    
    /**
     * Upper bound for the upload sequence, 1073741824. Once the counter passes it, the sequence
     * restarts at 0.
     */
    static final int MAX_COUNTER = 1 << 30;

    /**
     * Process-wide sequence shared by every buildUploadName call; it starts at 0, so the first
     * suffix is 1.
     */
    private static int counter = 0;

    /**
     * 格式化时间
     */
    public static String formatDateTime(Date date) {
        return DateUtils.format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 格式化时间
     */
    public static String formatDate(Date date, String formatter) {
        return DateUtils.format(date, formatter);
    } 

    /**
     * 读取所有的队列中文件为json数组
     */
    public static JSONArray readLogs(InputStream in) {
        DataInputStream d = null;
        JSONArray uploadLogs = new JSONArray();
        try {
            d = new DataInputStream(in);

            // Each pass consumes one length-prefixed entry. Reading stops when the stream reports
            // no bytes left.
            while (d.available() > 0) {
                int len = d.readInt();
                byte[] buffer = new byte[len];
                // A byte count that differs from len is only logged; the whole buffer is still
                // decoded and added.
                int read = d.read(buffer);
                if (read != len) {
                    Log.w(TAG, "read log error");
                }
                String logItem = new String(buffer, "UTF-8");

                // Appending at the current end keeps file order. Any exception ends the loop, and
                // the entries gathered so far are returned.
                uploadLogs.put(uploadLogs.length(), logItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(d);
        }
        return uploadLogs;
    }

    /**
     * 向磁盘写日志
     */
    public static boolean writeLog(String path, String log) {
        try {
            File logFile = new File(path);
            boolean success = true;
            // The parent directory is checked or created only for a missing file; FileOutputStream
            // in append mode creates the file itself.
            if (!logFile.exists()) {
                File parent = logFile.getParentFile();
                if (parent == null) {
                    success = false;
                    Log.e(TAG, "getParentFile result in null, path:" + path);
                } else if (!parent.exists() && !parent.mkdirs()) {
                    success = false;
                    Log.e(TAG, "mkdir|createNewFile for writeLog to path:" + path
                            + " failed!");
                }
            }

            if (success) {
                // Append mode puts the entry after the existing ones. writeLogEntry closes this
                // stream whether or not the write succeeds.
                return writeLogEntry(new FileOutputStream(path, true), log);
            }

            return false;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    /**
     * 输出固定格式的日志
     */
    public static boolean writeLogEntry(OutputStream out, String log) {
        DataOutputStream d = null;

        try {
            d = new DataOutputStream(out);
            // The length is the UTF-8 byte count, not the char count, so a reader can size its
            // buffer; for example "日志" is 2 chars but 6 bytes.
            d.writeInt(log.getBytes("UTF-8").length);
            d.write(log.getBytes("UTF-8"));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closing the wrapper also closes the caller's stream.
            IoUtils.closeQuietly(d);
        }

        return false;
    }

    /**
     * 计算日志条数
     */
    public static int countLogs(String path) {
        int count = 0;
        try {
            // countEntries closes this stream in its finally block. A missing file prints the
            // error and gives a count of 0.
            FileInputStream in = new FileInputStream(path);
            count = countEntries(in);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * 从输入流中读取日志计数
     */
    public static int countEntries(InputStream inputStream) {
        DataInputStream d = null;
        int count = 0;

        try {
            d = new DataInputStream(inputStream);
            while (d.available() > 0) {
                // Each payload is skipped without being read, so counting allocates no buffers.
                int lenSize = d.readInt();
                d.skipBytes(lenSize);
                count += 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(d);
        }
        return count;
    }

    /**
     * 生成日志文件名
     */
    public static String buildLogFileName(int logType) {
        // An unknown type leaves the prefix empty, so the name starts with the underscore; type 1
        // gives "sys_", then the eight-digit date, then "_log".
        String prefix = "";
        switch (logType) {
        case 1:
            prefix = TYPE_SYS;
            break;
        case 2:
            prefix = TYPE_STAT;
            break;
        case 3:
            prefix = TYPE_MARK;
            break;
        case 4:
            prefix = TYPE_FATAL;
            break;
        case 5:
            prefix = TYPE_ANR;
            break;
        }

        return prefix + "_" + LogFileUtil.formatDate(new Date(), DATE_FORMAT) + "_log";
    }

    /**
     * 根据原文件名生成上传文件名
     */
    public static String buildUploadName(String srcName) {
        // Every run of eight digits, which in a name from buildLogFileName is the date, becomes
        // the current 14-digit date and time. parseFileDate then reads that field with the longer
        // format.
        String name = srcName.replaceAll("[0-9]{8}",
                LogFileUtil.formatDate(new Date(), DATE_TIME_FORMAT));

        // With sequence 3 the result ends in "_log_upload3", after the type prefix and the
        // timestamp.
        return name + UPLOAD_SUFFIX + nextSequence();
    }

    /**
     * 获取下一个序列号
     */
    private static int nextSequence() {
        counter += 1;
        
        if (counter > MAX_COUNTER) {
            counter = 0;
        }

        return counter;
    }

    /**
     * 从文件的文件名中获取文件的时间
     */
    @SuppressLint("SimpleDateFormat")
    public static Date parseFileDate(String name) {
        if (TextUtils.isEmpty(name)) return null;

        // The date is the second field when the name is split on underscores, as in names from
        // both builders. For example, "sys_", eight digits and "_log" split into sys, the date and
        // log.
        String[] items = name.split("_");
        if (items == null || items.length < 2) {
            return null;
        }

        String date = items[1];
        int formatterLen = -1;
        String formatter = null;
        // Only a field of exactly 14 or 8 characters is parsed; any other length returns null, and
        // so does a parse exception.
        if (date.length() == DATE_TIME_LENGTH) {
            formatterLen = DATE_TIME_LENGTH;
            formatter = DATE_TIME_FORMAT;
        } else if (date.length() == DATE_LENGTH) {
            formatterLen = DATE_LENGTH;
            formatter = DATE_FORMAT;
        }

        if (formatterLen <= 0 || TextUtils.isEmpty(formatter)) {
            return null;
        }

        try {
            return DateUtils.parse(date.substring(0, formatterLen), formatter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 上传日志文件
     */
    public static boolean uploadLogFile(String path, boolean deleteAfterUpload) {
        File file = new File(path);

        // A missing file counts as done and returns true.
        if (!file.exists()) {
            return true;
        }

        InputStream input = null;
        try {
            input = new FileInputStream(file);
            JSONArray uploadLogs = readLogs(input);

            // 格式化
            String log = formatLogs(path, uploadLogs);

            // An empty formatted batch sends nothing and keeps the file, yet the method still
            // returns true.
            if (! TextUtils.isEmpty(log)) {
                // 发送日志
                boolean httpDnsJacked = false;
                // The flag is shared static state, so it is reset before each upload and ends up
                // holding only this upload's outcome.
                LogConfig.uploadSuccess = false;
                String httpUrl = "http://log.pay.example:8080/psdk/logv3.htm";
                String host = HttpDnsHelper.getHost("http://log.pay.example:8080/psdk/logv3.htm");

                if (HttpDnsHelper.isHttpDnsEnabled(host)) {
                    // 使用HTTP DNS获取ip地址
                    httpUrl = HttpDnsHelper.getIpUrl("http://log.pay.example:8080/psdk/logv3.htm");
                    if (TextUtils.isEmpty(httpUrl)) {
                        httpUrl = HttpDnsHelper.replaceHost("http://log.pay.example:8080/psdk/logv3.htm",
                                HttpDnsHelper.resolveIp(host));
                    }
                    if (!TextUtils.isEmpty(httpUrl)) {
                        // Forces plain http on whichever IP URL was chosen.
                        httpUrl = httpUrl.replace("https:", "http:");
                    }
                }

                if (! TextUtils.isEmpty(httpUrl)) {
                    try {
                        DebugLog.debug("HTTPDNS_LOG", "上传日志：" + httpUrl);
                        LogConfig.uploadSuccess = LogUploader.uploadLog(httpUrl, log);
                    } catch (ClientProtocolException e) {
                        DebugLog.debug("HTTPDNS_LOG", "上传日志失败：" + httpUrl
                                + e.getMessage());
                        httpUrl = HttpDnsHelper.resolveIp(HttpDnsHelper.getHost("http://log.pay.example:8080/psdk/logv3.htm"));
                        httpDnsJacked = true;
                    } catch (IOException e) {
                        DebugLog.debug("HTTPDNS_LOG", "上传日志失败：" + httpUrl
                                + e.getMessage());
                        httpUrl = HttpDnsHelper.resolveIp(HttpDnsHelper.getHost("http://log.pay.example:8080/psdk/logv3.htm"));
                        httpDnsJacked = true;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(httpUrl) && httpDnsJacked) {
                    // 通过IP上传
                    try {
                        // The host is marked hijacked before the retry, whatever the retry's
                        // outcome.
                        HttpDnsHelper.markHijacked(host, true);
                        httpUrl = HttpDnsHelper.replaceHost("http://log.pay.example:8080/psdk/logv3.htm",
                                httpUrl);
                        httpUrl = httpUrl.replace("https:", "http:");
                        DebugLog.debug("HTTPDNS_LOG", "使用IP上传日志：" + httpUrl);
                        LogConfig.uploadSuccess = LogUploader.uploadLog(httpUrl, log);
                    } catch (ClientProtocolException e) {
                        // Only protocol and I/O failures on the IP retry report that IP as failed.
                        HttpDnsHelper.reportFailedIp(host, httpUrl);
                        e.printStackTrace();
                    } catch (IOException e) {
                        HttpDnsHelper.reportFailedIp(host, httpUrl);
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (LogConfig.uploadSuccess) {
                    DebugLog.debug("HTTPDNS_LOG", "上传日志成功");
                }
                // 上传后删除
                if (LogConfig.uploadSuccess && deleteAfterUpload) {
                    // A failed upload leaves the file in place. The result of delete is not
                    // checked.
                    file.delete();
                }
            }

            return true;
        } catch (JSONException e) {
            // 格式化失败的文件直接删除
            file.delete();

            return false;
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, "upload failed:" + t.toString());

            return false;
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    /**
     * 格式化日志
     */
    private static String formatLogs(String path, JSONArray uploadLogs)
            throws JSONException {
        // The formatter is chosen from the file name prefix. A JSONException from formatBatch
        // reaches uploadLogFile, which deletes the file and returns false.
        LogFormatter formater = pickFormatter(path);

        return formater.formatBatch(LogConfig.getInstance(), uploadLogs);
    }

    /**
     * 拾取formatter
     */
    private static LogFormatter pickFormatter(String path) {
        LogFormatter formater = null;
        // The path is split on the platform separator and the last segment is the file name. Only
        // the sys, stat, fatal and anr prefixes get a formatter; any other name returns null.
        String[] fileArrar = path.split(File.separator);
        if (fileArrar != null && fileArrar.length > 0) {
            String fileName = fileArrar[fileArrar.length - 1];
            if (fileName.startsWith(LogFileUtil.TYPE_SYS)) {
                formater = new SysLogFormatter();
            } else if (fileName.startsWith(LogFileUtil.TYPE_STAT)) {
                formater = new ActionFormatter();
            } else if (fileName.startsWith(LogFileUtil.TYPE_FATAL)) {
                formater = new FatalLogFormatter();
            } else if (fileName.startsWith(LogFileUtil.TYPE_ANR)) {
                formater = new AnrFormatter();
            }
        }
        return formater;
    }
}
