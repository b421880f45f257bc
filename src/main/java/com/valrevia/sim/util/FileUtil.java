/*
 * Gives read and append access to a single file in the app's folder on external storage, through
 * one RandomAccessFile. Callers must call openFile before readFile or writeFile and closeFile
 * afterwards. While raf is null, reads return null and writes do nothing.
 */
package com.valrevia.sim.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * SD卡DEFAULT_PATH目录下的文件，openFile后读写，用完closeFile
 */
public class FileUtil {

	private File file;
	private RandomAccessFile raf;

	public FileUtil(String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ GlobalUtil.DEFAULT_PATH);
		file = new File(dir, fileName);
	}

	public void openFile() {
		try {
			// Creates the folder on first use; without it the RandomAccessFile constructor fails
			// with FileNotFoundException.
			file.getParentFile().mkdirs();
			raf = new RandomAccessFile(file, "rw");
		} catch (IOException e) {
			e.printStackTrace();
			raf = null;
		}
	}

	/**
	 * 读取全部内容，文件为空或未打开时返回null
	 */
	public String readFile() {
		if (raf == null) {
			return null;
		}
		try {
			if (raf.length() == 0) {
				return null;
			}
			// The whole file goes into one array, so the int cast only holds for files under 2 GB.
			byte[] data = new byte[(int) raf.length()];
			raf.seek(0);
			raf.readFully(data);
			return new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 追加到文件末尾
	 */
	public void writeFile(String str) {
		if (raf == null) {
			return;
		}
		try {
			// Seeking to the current length turns every write into an append, wherever an earlier
			// read left the file pointer.
			raf.seek(raf.length());
			raf.write(str.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void closeFile() {
		if (raf == null) {
			return;
		}
		try {
			raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		raf = null;
	}
}
