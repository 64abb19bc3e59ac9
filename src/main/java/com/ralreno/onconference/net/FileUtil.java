/*
 * Static java.io helpers that create, delete, read whole files as bytes or a string, and write
 * bytes, a serialized object or a string, with optional appending. Failures show up as a null or
 * false return or a silent return, with stack traces printed for some IOExceptions.
 */
package com.ralreno.onconference.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class FileUtil {
	
	public static boolean createFile(File file) {
		try {
			if(file.exists()){
				// An existing directory is refused. For an existing regular file, createNewFile
				// leaves the file as it is, and the method still returns true.
				if(file.isDirectory()){
					return false;
				}else{
					file.createNewFile();
					return true;
				}
			}else{
				// Missing parent directories are created first so that createNewFile can succeed.
				file.getParentFile().mkdirs();
				return file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static void deleteFile(String path){
		if( path == null)
			return;
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
	}
	
	public static byte[] readBytesFromFile(String path) {
		if( path == null)
			return null;
		FileInputStream fis = null;
		ByteArrayOutputStream outSteam = null;
		try {
			File file = new File(path);
			// A missing or unreadable file returns null without throwing.
			if(file.exists() && file.canRead()){
				fis = new FileInputStream(file);
				outSteam = new ByteArrayOutputStream(1024);
				byte[] buf = new byte[1024];
				int len = 0;
				// Reads in 1024-byte chunks until read returns -1, so a 2500-byte file takes three
				// reads.
				while ((len = fis.read(buf)) != -1) { 
					outSteam.write(buf, 0, len);
				}
				byte[] data = outSteam.toByteArray();
				fis.close();
				outSteam.close();
				return data;
			}
		} catch (IOException e) {
			try {
				if(fis!=null)
					fis.close();
				if(outSteam!=null)
					outSteam.close();
			} catch (Exception e2) {
			}
		}
		return null;
	}
	
	public static String readStringFromFile(String path) {
		byte[] data = readBytesFromFile(path);
		if( data == null)
			return null;
		// Bytes are decoded with the platform default charset.
		return new String(data);
	}
	
	public static void writeBytesToFile(String path, byte[] data, boolean append) {
		if(path == null || data == null)
			return;
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			// A missing file is created first. A directory, an unwritable file or a failed
			// creation makes the method return without writing.
			if(file.exists() || createFile(file)){
				if(file.isFile() && file.canWrite()){
					fos = new FileOutputStream(file,append);
				}else{
					return;
				}
			}else{
				return;
			}
			fos.write(data);
			fos.flush();
			fos.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	
	public static void writeObjectToFile(String path, Object object, boolean append) {
		if(path == null || object == null)
			return;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File(path);
			if(file.exists() || createFile(file)){
				if(file.isFile() && file.canWrite()){
					fos = new FileOutputStream(file,append);
				}else{
					return;
				}
			}else{
				return;
			}
			// Every call writes a new stream header, so with append true each appended object
			// carries its own header.
			oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			oos.flush();
			oos.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if(oos != null){
					oos.close();
				}
				if(fos!=null){
						fos.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @param path
	 * @param msg
	 * @param append when be true the origin file content will keep.else will delete the origin content!
	 */
	public static void writeStringToFile(String path, String msg, boolean append) {
		// msg must not be null, because getBytes runs before writeBytesToFile's null check. The
		// platform default charset is used.
		writeBytesToFile(path, msg.getBytes(), append);
	}
	
}
