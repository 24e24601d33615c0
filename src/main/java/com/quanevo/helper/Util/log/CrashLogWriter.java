/*
 * Appends timestamped log lines to a text file under external storage when the enabled switch is
 * on. The public log method funnels into writeLogEntry. writeLogEntry builds the line, appends the
 * stack traces of any throwable and its cause chain, creates the folder and file if needed, and
 * appends. Every I/O failure is swallowed, so a call never throws from file problems.
 */
package com.quanevo.helper.Util.log;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLogWriter {

    /**
     * Checked on every call; setting it to false stops all file writes.
     */
    public static Boolean enabled = true; // 写文件日志的总开关

    private static char level = 'e'; // 日志级别

    private static String logDir = Environment.getExternalStorageDirectory()
        .getPath() + "/HiwifiAdmin/crash/";

    private static String logFileName = "UserLog.txt";

    private static SimpleDateFormat dateFormat;

    static {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 打印用户日志
     */
    public static void log(String tag, Object loginfo) {
    	// A null message is written as an empty string rather than failing on toString().
    	loginfo=loginfo==null?"":loginfo;
        logWithLevel(tag, loginfo.toString(), 'e');
    }

    private static void logWithLevel(String tag, String loginfo, char logLevel) {
        if (enabled) {
            // 把日志信息写到文件中
            String currLevel = String.valueOf(logLevel);
            writeLogEntry(currLevel, tag, loginfo, null);
        }
    }

    /**
     * 将一个日志信息以及异常信息写入到日志正文中
     */
    private static void writeLogEntry(String logLevel, String tag, String log, 
    		Throwable error) {
        // Each entry reads "date  level  tag  message", for example "2000-01-01 10:00:00  e  Net
        // timeout".
        BufferedWriter bufferedwriter = null;
        FileWriter fw = null;
        // 当前的时间
        Date curdate = new Date();
        // 日志行：时间 + 日志级别 + 日志tag + 日志信息
        String curlogentry = dateFormat.format(curdate) + "  " + logLevel + "  "
            + tag + "  " + log;
        // Each cause is printed after the outer trace, so nested exceptions appear in order,
        // outermost first.
        if (error != null) {
            // 记录异常堆栈信息
            StringWriter sWriter = new StringWriter();
            PrintWriter pWriter = new PrintWriter(sWriter);
            // 写入到实际的流中
            error.printStackTrace(pWriter);
            // 处理异常链
            Throwable cause = error.getCause();
            // 如果cause不为空
            while (cause != null) {
                cause.printStackTrace(pWriter);
                cause = cause.getCause();
            }
            pWriter.close();
            // 追加该异常信息
            curlogentry += sWriter.toString();
        }

        File dir = new File(logDir);
        if (!dir.exists()) {
            // 当目录不存在的时候，创建该目录
            dir.mkdirs();
        }
        // 日志文件路径
        File logfile = new File(logDir, logFileName);
        // If creation reports failure the entry is dropped; an exception here is ignored and the
        // append below is still tried.
        if (!logfile.exists()) {
            try {
                boolean creatSucess = logfile.createNewFile();
                if (!creatSucess) {
                    // 创建失败，直接返回，不写错误日志
                    return;
                }
            } catch (Exception ex) {
            }
        }
        // The FileWriter is opened in append mode, so earlier entries are kept and each entry ends
        // with a line break.
        try {
            // 写入方式为追加
            fw = new FileWriter(logfile, true);
            bufferedwriter = new BufferedWriter(fw);
            bufferedwriter.write(curlogentry);
            // 添加回车
            bufferedwriter.newLine();
        } catch (Exception ex) {
            // 失败的时候不记录日志
        } finally {
            if (bufferedwriter != null) {
                try {
                    bufferedwriter.close();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        }

    }

}
