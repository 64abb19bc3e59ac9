package com.ralreno.onloc.common.util;

import android.content.Context;

import java.io.File;

import unnamed.PathUtils;

/**
 * 公告附件的本地文件操作；附件保存在应用根目录下的 accessory 目录
 */
public class FileUtil {

	public static String getAccessoryDir() {
		return PathUtils.getRootPath() + "accessory";
	}

	/** 附件是否已下载到本地 */
	public static boolean fileIsExists(Context context, String fileName) {
		if (StringUtil.isNull(fileName)) {
			return false;
		}
		return new File(getAccessoryDir(), fileName).isFile();
	}

	/** 删除文件（路径为完整路径） */
	public static boolean deleteFile(Context context, String path) {
		if (StringUtil.isNull(path)) {
			return false;
		}
		File f = new File(path);
		return f.isFile() && f.delete();
	}
}
