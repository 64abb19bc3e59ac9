package com.ralreno.onconference.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 文件工具类
 */
public class FileUtil {
	/** 创建文件
	 * @param file 要创建的文件对象
	 * @return 创建成功或文件已存在返回true，否则返回false
	 */
	public static boolean createFile(File file){
		// Returns true when the file already existed or was created; false for an existing
		// directory or an IO error.
		try {
			if (file.exists()) {
				if(file.isDirectory()) return false;
				file.createNewFile();
			}else{
				// Parent directories are created first so createNewFile does not fail on a missing
				// path.
				file.getParentFile().mkdirs();
				return file.createNewFile();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 删除文件
	 * @param fileName  文件路径
	 */
	public static void deleteFile(String fileName){
		if (fileName==null)return;
		
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
	}
	/** 写入byte到文件中
	 * @param fileName 文件路径
	 * @param data 写入的byte数组
	 * @param isAppend true 追加到文件末尾, false 覆盖
	 */
	public static void writeBytesToFile(String fileName, byte[] data, boolean isAppend){
		if (fileName==null || data==null) return;
		
		FileOutputStream fos = null;
		try {
			File file = new File(fileName);
			if (!file.exists()) {//if file not exist, create it
				// A file that cannot be created or is not a writable regular file is skipped
				// without any error reported to the caller.
				if (!createFile(file)) return;
			}
			if (!(file.isFile() && file.canWrite())) return;
			
			fos = new FileOutputStream(file, isAppend);
			fos.write(data);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (fos!=null) {
					fos.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	/** 写入String 到文件中
	 * @param fileName 文件路径
	 * @param data 写入的字符串
	 * @param isAppend true 追加到文件末尾, false 覆盖
	 */
	public static void writeStringToFile(String fileName, String data, boolean isAppend){
		// Uses the platform default charset; a null data string throws NullPointerException here
		// rather than returning quietly.
		writeBytesToFile(fileName, data.getBytes(), isAppend);
	}
	/** 写入一个对象到文件中
	 * @param fileName 文件路径
	 * @param obj 对象
	 * @param isAppend true 追加到文件末尾, false 覆盖
	 */
	public static void writeObjectToFile(String fileName, Object obj, boolean isAppend){
		if (fileName==null || obj==null) return;
		
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File(fileName);
			if (!file.exists()) {//if file not exist, create it
				if (!createFile(file)) return;
			}
			if (!(file.isFile() && file.canWrite())) return;
			
			fos = new FileOutputStream(file, isAppend);
			// With isAppend true each call writes a new serialization stream header, so appended
			// objects are not one continuous stream.
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.flush();
			oos.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (oos!=null) {
					oos.close();
				}
				if (fos!=null) {
					fos.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/** 读取文件内容为byte数组 
	 * @param fileName 文件名
	 * @return byte数组，如果文件不存在、不可读或读取失败，返回null
	 */
	public static byte[] readBytesFromFile(String fileName){
		if(fileName==null) return null;
		
		File file =null;
		FileInputStream fis = null;
		try {
			file = new File(fileName);
			// A missing or unreadable file gives null, the same result as a read failure, so
			// callers cannot tell these apart.
			if(!(file.exists() && file.canRead())) return null;
			
			fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);//设置为1k空间
			byte[] buffer = new byte[1024];
			int len = 0;
			while (true) {
				len = fis.read(buffer);
				if (len==-1) {
					break;
				}
				baos.write(buffer, 0, len);
			}
			byte[] bytes = baos.toByteArray();
			fis.close();
			baos.close();
			return bytes;
		} catch (IOException e) {
			try {
				if (fis!=null) {
					fis.close();
				}
			} catch (Exception ex) {
			}
			return null;
		}
	}
	/** 读取文件内容为字符串 
	 * @param fileName 文件名
	 * @return 字符串，如果文件不存在、不可读或读取失败，返回null
	 */
	public static String readStringFromFile(String fileName){
		byte[] fileBytes = readBytesFromFile(fileName);
		if (fileBytes==null) return null;
		// Decodes with the platform default charset.
		return new String(fileBytes);
	}
}
