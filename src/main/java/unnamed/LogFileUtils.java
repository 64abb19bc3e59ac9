/*
 * Keeps append-only text logs grouped by a numeric type, and uploads one log file to a remote
 * endpoint. getLogDir picks a logs folder under the package name on mounted external storage, or
 * else the cache directory. writeLog and logFileExists both look in the subfolder named by the
 * type for a file named type_tag_timestamp.txt. postUserDataFile reads the analyticsid meta-data
 * through getMetaData and posts the file. Only on a status "0" reply does it apply the remote
 * config and delete the file through deleteFile.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

import org.json.JSONObject;

public class LogFileUtils {

	public static Random random = new Random();

	public static String getLogDir(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String pathDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ context.getPackageName() + File.separator + "logs";
			File dir = new File(pathDir);
			if (!dir.exists())
				dir.mkdirs();// 目录不存在，则创建
			return pathDir;
		} else {
			return context.getCacheDir().getAbsolutePath();
		}
	}

	/**
	 * 根据日志类型 日志对应唯一标识判断日志文件是否存在
	 */
	public static boolean logFileExists(Context context, int type, String aid) {
		String prefix;
		// A null or empty aid falls back to the device id, the same prefix writeLog builds for an
		// empty tag, so both methods look for the same file.
		if (aid == null || "".equals(aid))
			prefix = type + "_" + DeviceHelper.getDeviceId2(context);
		else
			prefix = type + "_" + aid;
		String basePath = getLogDir(context) + File.separator + type + File.separator;
		String[] list = new File(basePath).list();
		if (list != null) {
			for (String name : list) {
				// A name matches only if no further underscore follows the one after the prefix.
				// For prefix 3_abc, 3_abc_123.txt matches, but 3_abc_x_1.txt does not, because
				// indexOf finds the '_' at index 7 when searching from index 6.
				if (name.startsWith(prefix + "_") && name.endsWith(".txt")
						&& name.indexOf('_', prefix.length() + 1) < 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * 追加写入日志
	 * 
	 * @param tag
	 *            日志归属唯一标识
	 */
	public static void writeLog(Context context, int type, String tag, String log) {

		String fileNamePrefix;

		if (tag == null || "".equals(tag))
			fileNamePrefix = type + "_" + DeviceHelper.getDeviceId2(context);
		else
			fileNamePrefix = type + "_" + tag;

		String parentPath = getLogDir(context) + File.separator + type;
		File dir = new File(parentPath);
		if (!dir.exists())
			dir.mkdirs();// 目录不存在，则创建

		File file = null;
		String fullPath = parentPath + File.separator;
		String[] list = dir.list();
		if (list != null) {
			// The first existing file that matches is reused, so every line for one type and tag
			// goes into a single file. The one-underscore rule is the same as in logFileExists.
			for (String name : list) {
				if (name.startsWith(fileNamePrefix + "_") && name.endsWith(".txt") && name.contains("_")
						&& name.indexOf('_', fileNamePrefix.length() + 1) < 0) {
					fullPath += name;

					file = new File(fullPath);
					break;
				}
			}
		}

		// With no match, a new file is named with the millisecond timestamp, and later calls find
		// and append to it. A createNewFile failure is only printed, and the write below is still
		// attempted.
		if (file == null || !file.exists()) {
			fullPath += fileNamePrefix + "_" + DateFormatter.format(System.currentTimeMillis(), "yyyyMMddHHmmssSSS")
					+ ".txt";

			file = new File(fullPath);
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true); // 不覆盖
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (writer != null) {
			try {
				// Each call appends the log plus one newline, then flushes before the finally
				// block closes the writer.
				writer.write(log + "\n");

				writer.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 读取application节点meta-data
	 */
	public static String getMetaData(Context context, String key) {
		String value = null;
		// Returns null for a null context or key, a missing package, absent meta-data or a missing
		// key.
		if (context == null || key == null) {
			return null;
		}
		ApplicationInfo info;
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = null;
			if (null != info) {
				metaData = info.metaData;
			}
			if (null != metaData) {
				value = metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 上传日志文件，成功后删除本地文件
	 */
	public static boolean postUserDataFile(Context context, final String filePath, final String fileName, final int type) {

		// filePath is joined to fileName without a separator, so it has to end with one.
		File file = new File(filePath + fileName);
		if (!file.exists()) {
			System.out.println("postUserDataFile file not exists:" + file.getAbsolutePath());
			return false;
		}

		// Missing and empty files are turned down before any network call.
		if (file.length() <= 0) {
			System.out.println("postUserDataFile file length<=0 :" + file.getAbsolutePath());
			return false;
		}

		String appid = getMetaData(context, "analyticsid");

		// The id parameter is a random number in 100000..999999 from randomInt.
		String url = UploadConfig2.uploadUrl + "?id=" + randomInt(100000, 999999) + "&type=oncon&appid=" + appid + "&filename=" + fileName;
		System.out.println("FileUtils.url:" + url);
		try {
			String responseStr = HttpUtils.postStream(url, new FileInputStream(file));
			System.out.println("FileUtils.responseStr:" + responseStr);
			if (responseStr == null || "".equals(responseStr)) {
				return false;
			}
			JSONObject json = new JSONObject(responseStr);
			// Only status "0" counts as success. An empty reply, another status, a JSON error or a
			// network failure returns false and leaves the file in place.
			if ("0".equals(json.getString("status"))) {// 上传成功
				// 服务器远程配置
				UploadConfig2.applyRemoteConfig(json);
				// 删除本地文件
				deleteFile(file);
				return true;
			}
		} catch (Throwable ex) {
		}

		return false;
	}

	public static int randomInt(int min, int max) {
		// The remainder of the absolute random value is shifted into [min, max]. For
		// 100000..999999 the span is 999999 - 100000 + 1 = 900000, so the result runs from 100000
		// to 999999.
		return Math.abs(random.nextInt()) % ((max - min) + 1) + min;
	}

	/** 删除文件 */
	public static boolean deleteFile(File file) {
		boolean t = false;

		// Returns true when the path was an existing regular file and delete was called; the
		// return value of delete itself is ignored.
		if (file.isFile() && file.exists()) {
			file.delete();
			t = true;
		}
		return t;
	}

	/** 删除文件 */
	public static boolean deleteFile(String sPath) {
		File file = new File(sPath);
		boolean t = false;

		if (file.isFile() && file.exists()) {
			file.delete();
			t = true;
		}
		return t;
	}

}
