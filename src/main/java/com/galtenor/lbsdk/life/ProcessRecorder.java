/*
 * Writes a process's pid to a file named after that process, under the app's data directory in
 * lebian/proc. There is one file per process name, overwritten on every record call. The singleton
 * is created from the first Context passed in, and its constructor makes the directory.
 */
package com.galtenor.lbsdk.life;

import android.content.Context;

import com.galtenor.lbsdk.log.LogUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ProcessRecorder {

    private static ProcessRecorder instance;
    private File recordDir = null;

    private ProcessRecorder(Context context) {
        String dir = context.getApplicationInfo().dataDir + "/lebian/proc/";
        recordDir = new File(dir);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
    }

    public static ProcessRecorder getInstance(Context context) {
        // Only the first call's context fixes the directory; later contexts are ignored.
        if (instance == null) {
            instance = new ProcessRecorder(context);
        }
        return instance;
    }

    /**
     * 记录进程名以及进程Id
     *
     * @param processName 进程名
     * @param pid         进程Id
     */
    public void record(String processName, int pid) {
        LogUtil.log("ProcessManager", "record: name:" + processName + " pid:" + pid);
        // The process name is the file name, so each name keeps just its own latest pid.
        File file = new File(recordDir, processName);
        // FileOutputStream truncates the file, so it holds exactly four big-endian bytes from
        // writeInt.
        try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(file))) {
            dos.writeInt(pid);
        } catch (Exception e) {
        }
    }

}
