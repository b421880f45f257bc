/*
 * Builds Android storage paths and reads or writes text files under the external storage root. The
 * root is read once into sdPath when the class loads, so writeToFile and readFile both resolve
 * names against that same directory. The other methods only return absolute path strings and
 * create no directories.
 */
package com.valrevia.sim.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
	
	/**
	 * Captured at class load, so later changes to the external storage location are not seen by
	 * writeToFile or readFile.
	 */
	private static String sdPath=Environment.getExternalStorageDirectory().getAbsolutePath();
	
	/**
	 * The context argument is not used; the result is the platform download cache directory.
	 */
	public static String getCachePath(Context context) {
		return Environment.getDownloadCacheDirectory().getAbsolutePath();
	}
	
	public static void writeToFile(String fileName, String msg) {
		FileWriter fw = null;
		try {
			 // Opens in append mode, so each call adds one line to the end of the file and creates
			 // the file if it is absent. Failures are printed and swallowed, so callers get no
			 // signal.
			 fw = new FileWriter(sdPath+File.separator+fileName, true);
			 fw.write(msg+"\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns "" when the file is missing or unreadable. The text is decoded with the platform
	 * default charset, in chunks of up to 1024 characters.
	 */
	public static String readFile(String fileName) {
		File file= new File(sdPath+File.separator+fileName);
		String msg = "";
		char[] buffer = new char[1024];
		int len = 0;
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file))) {
			while(true) {
				len = reader.read(buffer);
				if (len == -1) {
					break;
				}
				msg += new String(buffer, 0, len);
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	public static String getDataDirectory() {
		File file=Environment.getDataDirectory();
		return file.getAbsolutePath();
	}
	
	public static String getExternalStorageDirectory() {
		File file=Environment.getExternalStorageDirectory();
		return file.getAbsolutePath();
	}
	
	public static String getExternalCacheDir(Context context) {
		File file = context.getExternalCacheDir();
		return file.getAbsolutePath();
	}
	
	public static String getExternalFilesDir(Context context) {
		File filesDir = context.getExternalFilesDir(null);
		if (filesDir != null) {
			// When the app-specific external files directory is null, the path falls back to a
			// folder named valreviaCardCache under the external storage root.
			return context.getExternalFilesDir(null).getAbsolutePath();
		}else {
			return getExternalStorageDirectory()+File.separator+"valreviaCardCache";
		}
	}
	
	public static String getCacheApkDir(Context context) {
		// Only joins strings: a cache dir of /x/cache yields /x/cache/apk, and nothing is created
		// on disk.
		return getExternalCacheDir(context)+File.separator+"apk";
	}
	
	public static String getCacheImageDir(Context context) {
		return getExternalCacheDir(context)+File.separator+"image";
	}
}
