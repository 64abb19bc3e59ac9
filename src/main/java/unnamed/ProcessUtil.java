package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProcessUtil {
    public final static String TAG = "d51";

    /**
     * Copies the whole stream into installedFile, overwriting it, then runs chmod with the given
     * mode, for example "0755", on its absolute path and waits for it to finish. Both streams are
     * closed here when the copy succeeds.
     */
    public static void copyAndChmod(File installedFile, InputStream inputStream, String mode) throws IOException, InterruptedException {

        String path = installedFile.getAbsolutePath();
        FileOutputStream outputStream = new FileOutputStream(installedFile);
        byte[] buffer = new byte[1024];
        int count = 0;
        // The loop stops at end of stream (-1) and also on a zero-length read.
        while ((count = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, count);
        }

        outputStream.close();
        inputStream.close();

        // chmod runs only after the output stream is closed, so the file is complete before its
        // mode changes.
        String cmd = "chmod " + mode + " " + path;
        Runtime.getRuntime().exec(cmd).waitFor();
    }

    /**
     * Re-enables this package, kills the process found by findPid if there is one, restarts the
     * app, then sends the wakeup broadcast.
     */
    public static void wakeUpApp(Context context) {
        context.getPackageManager().setApplicationEnabledSetting(context.getPackageName(),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        int pid = 0;
        // findPid returns 0 when nothing is found or on error, so 0 means there is no process to
        // kill.
        if ((pid = findPid()) != 0) {
            android.os.Process.killProcess(pid);
        }
        restartApp(context);
        Intent intent = new Intent("ONCONIM_WAKEUP");
        context.sendBroadcast(intent);//发送唤醒广播
    }

    public static void copyAsset(Context context, String assetName, File file, String mode) throws IOException, InterruptedException {
        copyAndChmod(file, context.getAssets().open(assetName), mode);
        return;
    }

    public static boolean installBinary(Context context, String dirName, String filename) {
        String cpuABI = Build.CPU_ABI;
        // Only ARM ABIs are handled. Any other ABI returns false without copying anything.
        if (!cpuABI.startsWith("arm")) {
            return false;
        }
        try {

            // The binary goes into the app-private directory dirName and keeps the name of the
            // asset it is copied from.
            File file = new File(context.getDir(dirName, Context.MODE_PRIVATE), filename);
            // An existing copy is removed first so the asset always replaces it.
            if (file.exists()) {
                file.delete();
            }
            copyAsset(context, filename, file, "0755");
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static void restartApp(Context context) {

        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(context.getApplicationContext().getPackageName());

        // This kills the calling process itself.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    public static int findPid() {
        Process process = null;
        DataOutputStream os = null;
        InputStream is = null;
        try {
            // Runs ps in a shell and keeps only lines that match both patterns. cut keeps columns
            // 10 to 14 of each line.
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            //获取输出流
            is = process.getInputStream();
            String cmd = "ps | grep 'com.ralreno.onconim' | grep 'app_bin' | cut -c 10-14\n";
            os.writeBytes(cmd);
            os.writeBytes("ps\n");
            os.flush();
            process.waitFor();

            if (is.read() != 0) {
                //读取剩余输出并解析为 pid
                byte first = (byte) is.read();
                int available = is.available();
                byte[] buffer = new byte[available + 1];
                buffer[0] = first;
                is.read(buffer, 1, available);
                return Integer.parseInt((new String(buffer)));
            } else {
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }


}
