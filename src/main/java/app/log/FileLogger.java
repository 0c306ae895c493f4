/*
 * Writes app logs as plain-text files in one directory, which init resolves once and keeps in the
 * static logDir. Plain messages are appended to a.text, caught throwables to 1.text and crashes to
 * 2.text, each with a timestamp. Each throwable write first rewrites 3.txt with the package,
 * server properties, device model and app version. Without init, logDir is null, so every write
 * fails inside its try block and only prints a stack trace. Callers share the instance from
 * getInstance, and when disabled is set, every write path returns before touching a file.
 */
package app.log;

import android.os.Build;
import android.text.TextUtils;

import util.AesCipher;
import ui.BaseApplication;
import app.util.ExternalDirs;
import app.util.PropertiesUtils;
import app.common.util.VersionUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <pre>
 * 日志操作类，保证用最少的代码完成日志的功能
 *
 * 注意：1、最多保留两天的日志，初始化时会删除其他冗余的文件
 *       2、第一次写日志前需要调用init方法
 *
 * </pre>
 *
 */

public class FileLogger {
    /**
     * Private so that instances come only from getInstance.
     */
    private FileLogger() {
    }

    /**
     * 目录缓存
     */
    public static File logDir = null;

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory; the result is that
     * of the final delete of f alone, and the children's results are ignored; false if f does not
     * exist.
     */
    public static boolean deleteRecursively(File f) {
        if (!f.exists()) {
            return false;
        }
        if (f.isFile()) {
            return f.delete();
        }
        File[] files = f.listFiles();
        for (File c : files) {
            deleteRecursively(c);
        }
        return f.delete();
    }

    /**
     * 为了统一说明 这里
     * 3.txt 存储 基础安卓参数
     * 1.text、2.text 存储 异常日志
     * a.text 存储 普通的应用日志
     */

    /**
     * 只保留两天的日志文件
     */
    private void cleanOldLogs() {
        // Scans logDir itself. Every entry there last modified on a day other than today or
        // yesterday, as yyyy-MM-dd, is deleted recursively, file or directory.
        // Before init sets logDir, nothing is removed.
        if (logDir == null) {
            return;
        }
        // Only the direct entries of logDir are examined; a directory entry is judged by its own
        // modified time, not its contents.
        File[] leftFiles = logDir.listFiles();

        for (File f : leftFiles) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(f.lastModified()));
            // Both reference dates are recomputed for each entry, so a file dated in the future is
            // removed as well.
            if (!day.equals(dateForDaysOffset(0)) && !day.equals(dateForDaysOffset(-1))) {
                deleteRecursively(f);
            }
        }
    }

    /**
     * 单例对象
     */
    private volatile static FileLogger fileLogger;

    /**
     * 禁用日志
     */
    private volatile boolean disabled = false;

    /**
     * Guards only the creation of the singleton; the synchronized logging methods lock on the
     * instance instead.
     */
    private static Object lock = new Object();

    /**
     * 获取单例对象
     */
    public static FileLogger getInstance() {
        // Double-checked locking: the volatile field ensures that a thread seeing a non-null value
        // also sees a fully constructed object.
        if (fileLogger == null) {
            synchronized (lock) {
                if (fileLogger == null) {
                    fileLogger = new FileLogger();
                }
            }
        }
        return fileLogger;
    }

    /**
     * 获取几天后（可以为负数表示几天前）的日期
     *
     * @param day 天数偏移量
     * @return 后（或前）day天的日期
     */
    private String dateForDaysOffset(int day) {
        // Calendar.add rolls across month and year boundaries, so an offset of -1 on the first of
        // a month gives the last day of the previous month, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        c.add(Calendar.DATE, day);
        return sdf.format(c.getTime());
    }

    /**
     * 记录异常信息到文件中
     *
     * @param throwable 异常信息
     * @return 日志是否保存成功，{@code true} 保存成功，{@code false} 保存失败
     */
    public boolean logThrowable(Throwable throwable) {
        // A null throwable or a disabled logger returns false without creating any file.
        if (throwable == null) {
            return false;
        }
        if (disabled) {
            return false;
        }
        PrintWriter pw = null;
        // Runs before the entry is written, so 3.txt describes the state at the most recent logged
        // error.
        writeDeviceInfo();
        try {
            // Recreates the directory if it was removed after init.
            if (!FileLogger.logDir.exists()) {
                FileLogger.logDir.mkdirs();
            }
            StringBuffer bf = new StringBuffer("1");
            bf.append(".text");
            File file = new File(logDir, bf.toString());
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode, so entries accumulate until cleanOldLogs removes the file.
            FileWriter fw = new FileWriter(file, true);
            pw = new PrintWriter(fw);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            StringBuffer bf1 = new StringBuffer("crashTime：");
            bf1.append(sdf.format(new Date()));
            pw.println(bf1.toString());
            throwable.printStackTrace(pw);
            pw.println("---------------------分割线-------------------------");
            fw.flush();
            pw.flush();
            // The finally block closes pw again, and closing an already closed writer has no
            // effect.
            fw.close();
            // Reached only if every step succeeded; any IO or runtime failure is printed and the
            // method returns false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        return false;
    }

    /**
     * 写手机信息到 3.txt 文件中，主要用于调试
     */
    private void writeDeviceInfo() {
        if (disabled) {
            return;
        }
        PrintWriter pw = null;
        try {
            if (!FileLogger.logDir.exists()) {
                FileLogger.logDir.mkdirs();
            }
            StringBuffer bf = new StringBuffer("3");
            bf.append(".txt");
            File file = new File(logDir, bf.toString());
            if (!file.exists()) {
                file.createNewFile();
            }
            // This constructor truncates the file, so 3.txt holds only the latest snapshot rather
            // than a history.
            pw = new PrintWriter(file);
            pw.println(new StringBuffer("package：").append(BaseApplication.getInstance().getPackageName()));
            pw.println(new StringBuffer("baseUrlStr：").append(PropertiesUtils.getProperty("app.android.url")));
            pw.println(new StringBuffer("socketUrlStr：").append(PropertiesUtils.getProperty("app.android.socket")));
            pw.println(new StringBuffer("model：").append(Build.MODEL));
            pw.println(new StringBuffer("brand：").append(Build.BRAND));
            pw.println(new StringBuffer("VersonName：").append(VersionUtils.getVersionName()));
            pw.println(new StringBuffer("versionCode：").append(VersionUtils.getVersionCode()));
            pw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }

    }

    /**
     * The path is baseDir + package name + separator + logFolder + separator, giving a form like
     * "<baseDir><package>/log/", which ExternalDirs.getDir resolves against the application
     * context.
     */
    public void init() {
        try {
            StringBuffer bufferDir = new StringBuffer(LogConfig.baseDir)
                    .append(BaseApplication.getInstance().getPackageName())
                    .append(File.separator)
                    .append(LogConfig.logFolder)
                    .append(File.separator);
            logDir = ExternalDirs.getDir(BaseApplication.getInstance(), bufferDir.toString());
            // Writing the start line touches a.text, so its modified time is today and the cleanup
            // below keeps it.
            this.log("", "-------------程序启动-------");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if resolving the directory threw; if logDir is still null, it returns at once.
        this.cleanOldLogs();
    }

    /**
     * Same entry format as logThrowable, but written to 2.text; it also prints the trace to
     * standard error first, and reports no result.
     */
    public void logCrash(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        if (disabled) {
            return;
        }
        throwable.printStackTrace();
        writeDeviceInfo();
        PrintWriter pw = null;
        try {
            if (!FileLogger.logDir.exists()) {
                FileLogger.logDir.mkdirs();
            }
            StringBuffer bf = new StringBuffer("2");
            bf.append(".text");
            File file = new File(logDir, bf.toString());
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fw = new FileWriter(file, true);
            pw = new PrintWriter(fw);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            StringBuffer bf1 = new StringBuffer("crashTime：");
            bf1.append(sdf.format(new Date()));
            pw.println(bf1.toString());
            throwable.printStackTrace(pw);
            pw.println("---------------------分割线-------------------------");
            fw.flush();
            pw.flush();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * An empty type makes the line carry only the timestamp and the message.
     */
    public synchronized void logMessage(String s) {
        log("", s);
    }

    /**
     * Synchronized, so appends to a.text from this and the other synchronized methods do not
     * interleave.
     */
    public synchronized void log(String type, String message) {
        if (disabled) {
            return;
        }
        PrintWriter pw = null;
        try {
            if (!FileLogger.logDir.exists()) {
                FileLogger.logDir.mkdirs();
            }
            StringBuffer bf = new StringBuffer("a");
            bf.append(".text");
            File file = new File(logDir, bf.toString());
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fw = new FileWriter(file, true);
            pw = new PrintWriter(fw);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            StringBuffer bf1 = new StringBuffer(sdf.format(new Date()));
            // With type "SocketIo" and message "x", the line is "<yyyy-MM-dd HH:mm:ss>
            // SocketIo：x"; with an empty or null type, it is the timestamp, two spaces, then the
            // message.
            if (TextUtils.isEmpty(type)) {
                bf1.append("  ");
            } else {
                bf1.append("  ");
                bf1.append(type);
                bf1.append("：");
            }

            pw.println(bf1.append(message).toString());
            fw.flush();
            pw.flush();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * Only the message is encrypted, and the type stays readable; if encryption throws, nothing is
     * logged and the exception is printed.
     */
    public synchronized void logEncrypted(String type, String message) {
        try {
            log(type, AesCipher.getInstance().encrypt(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaves exactly like logEncrypted.
     */
    public synchronized void logEncryptedQuietly(String type, String message) {
        try {
            log(type, AesCipher.getInstance().encrypt(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
