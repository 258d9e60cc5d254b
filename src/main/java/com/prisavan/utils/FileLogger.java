/*
 * Sends tagged messages to Android logcat and, for warnings and errors, also appends them to a
 * daily text file under the app's external files directory. The public log methods print only when
 * enabled is true, but logWarn and logError call writeLog either way. writeLog builds a
 * timestamped line, chooses the log subdirectory, appends the line to a file named by the current
 * date, then calls deleteOldLogs. deleteOldLogs reads the subdirectory that writeLog just stored
 * in logSubDir and removes the oldest files.
 */
package com.prisavan.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 日志写入文件
 */
public class FileLogger {
    /**
     * Gates logcat output only; logWarn and logError still write to the file when this is false.
     */
    public static boolean enabled;//日志打印开关
    /**
     * Pruning keeps maxLogFiles times three files, so the default of 5 keeps 15 daily logs.
     */
    private static int maxLogFiles = 5;
    /**
     * deleteOldLogs matches the literal ".txt", not this field, so the two must agree for written
     * files to be pruned.
     */
    private static String fileSuffix = ".txt";
    /**
     * Set on each writeLog call and read afterwards by deleteOldLogs, so deleteOldLogs depends on
     * writeLog having run first.
     */
    private static String logSubDir;

    /**
     * SimpleDateFormat holds mutable state; both formatters are used only inside the synchronized
     * writeLog.
     */
    @SuppressLint({"SdCardPath", "SimpleDateFormat"})
    private static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Gives an eight-digit year-month-day file name, so sorting the names as strings also sorts
     * them by day.
     */
    private static SimpleDateFormat fileDateFormat = new SimpleDateFormat(
            "yyyyMMdd");

    public static void logVerbose(String tag, String msg) {
        if (enabled) {
            // A null or empty message is printed as a fixed placeholder instead.
            if (TextUtils.isEmpty(msg)) {
                Log.v(tag, "msg is null");
            } else {
                Log.v(tag, msg);
            }
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                Log.d(tag, "msg is null");
            } else {
                Log.d(tag, msg);
            }
        }
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                Log.i(tag, "msg is null");
            } else {
                Log.i(tag, msg);
            }
        }

    }

    public static void logWarn(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                // Here the placeholder replaces msg itself, so the file also records it, but only
                // when enabled is true; when disabled, the null or empty msg goes to writeLog
                // unchanged.
                msg = "msg is null";
            }
            Log.w(tag, msg);
        }
        // The first argument becomes the level label in the written line.
        writeLog("warn的日志", tag, msg);

    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.e(tag, msg);
        }
        writeLog("error的日志", tag, msg);

    }

    /**
     * Synchronized on the class so concurrent calls do not interleave writes or share a formatter
     * mid-format. One Date feeds both the file name and the timestamp, so a line always lands in
     * the file for the day its own timestamp shows.
     */
    private static synchronized void writeLog(String level, String tag, String msg) {
        Date date = new Date();
        String nowDate = fileDateFormat.format(date);
        StringBuilder sb = new StringBuilder();
        // Line format is timestamp, level, tag and message, separated by single spaces.
        sb.append(timeFormat.format(date)).append(" ").append(level)
                .append(" ").append(tag).append(" ").append(msg);
        // The switch tests a fixed string that equals none of the case labels, so the default
        // branch runs and logs go to "/ytklog/".
        switch ("com.bkquestionbank_secondfire") {
            case "com.prisavan_fire":
                logSubDir = "/firelog/";
                break;
            case "com.prisavan_junioraccountant":
                logSubDir = "/junioraccountantlog/";
                break;
            case "com.prisavan_security":
                logSubDir = "/securitylog/";
                break;
            case "com.prisavan_abuilding":
                logSubDir = "/abuildinglog/";
                break;
            case "com.prisavan_registaccountant":
                logSubDir = "/registaccountantlog/";
                break;
            case "com.prisavan_erjian":
                logSubDir = "/erjianlog/";
                break;
            case "com.prisavan_teacher":
                logSubDir = "/teacherlog/";
                break;
            case "com.prisavan_institute":
                logSubDir = "/institutelog/";
                break;
            case "com.prisavan_meconomist":
                logSubDir = "/meconomistlog/";
                break;
            case "com.prisavan_maccounting":
                logSubDir = "/maccountinglog/";
                break;
            case "com.prisavan_bank":
                logSubDir = "/banklog/";
                break;
            case "com.prisavan_futures":
                logSubDir = "/futureslog/";
                break;
            case "com.prisavan_bankrecruit":
                logSubDir = "/bankrecruitlog/";
                break;
            case "bcom.prisavan_health":
                logSubDir = "/healthlog/";
                break;
            case "cn.manufacturing_cost":
                logSubDir = "/costlog/";
                break;
            case "bkw_fire_control":
                logSubDir = "/controllog/";
                break;
            case "com.bkquestionbank_abuilding":
                logSubDir = "/bktkabuilding/";
                break;
            case "cn.bkw_cpa":
                logSubDir = "/bktkcpa/";
                break;
            case "cn.bkw_fire_control":
                logSubDir = "/bkcontrol/";
                break;
            case "com.prisavan_abuildingtfw":
                logSubDir = "/abuildingtfw/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logSubDir = "/firetfw/";
                break;
            case "com.prisavan_registaccountanttfw":
                logSubDir = "/registaccountanttfw/";
                break;
            default:
                logSubDir = "/ytklog/";
        }
        // logSubDir starts and ends with a slash, so it joins directly onto the external files
        // directory path.
        String fileDirPath = org.xutils.x.app().getExternalFilesDir("") + logSubDir;
        File rootDir = new File(fileDirPath);
        // The result of mkdirs is not checked; if the directory cannot be made, the FileWriter
        // below throws an IOException, which is caught and printed.
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        File logFile = new File(fileDirPath, nowDate + fileSuffix);
        FileWriter fw = null;
        try {
            // Append mode makes each call add a line to the day's file instead of overwriting it.
            fw = new FileWriter(logFile, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(sb.toString());
            bw.newLine();
            // Closing the BufferedWriter flushes the line and closes fw; the close in finally then
            // runs on an already closed writer, or, if write threw, closes fw without the buffered
            // text.
            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fw != null) fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs after every write, so the file count is checked once per logged warning or error.
        deleteOldLogs();
    }

    /**
     * 删除最新15个日志以外的日志
     */
    private static void deleteOldLogs() {
        // Rebuilds the same path writeLog used, from the logSubDir value it left behind.
        File fileDir = new File(org.xutils.x.app().getExternalFilesDir("") + logSubDir);
        if (fileDir.isDirectory()) {
            File[] files = fileDir.listFiles();
            List<String> fileNameList = new ArrayList<String>();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    String fileName = file.getName();
                    if (fileName != null && fileName.length() > 0) {
                        // Only names ending in .txt are counted and deleted; other files in the
                        // directory stay.
                        if (fileName.endsWith(".txt")) {
                            fileNameList.add(fileName);
                        }
                    }
                }
            }
            // Deletes the first size minus 15 names: with 17 files, i runs 0 and 1 and removes the
            // two oldest; with 15 or fewer the loop does not run.
            if (fileNameList.size() > 0) {
                // Ascending order puts the oldest days first, because the names are year-month-day
                // dates.
                Collections.sort(fileNameList); //默认从小到大排序
                //淘汰旧的文件
                for (int i = 0; i < fileNameList.size() - (maxLogFiles * 3); i++) {
                    String logToDeleteName = fileNameList.get(i);
                    File logToDelete = new File(fileDir, logToDeleteName);
                    logToDelete.delete();
                }
            }

        }
    }

}
