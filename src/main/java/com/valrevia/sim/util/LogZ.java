/*
 * Filters logging by a single static level and, at some levels, also appends messages to a log
 * file. getInstance must run first because it creates the log file holder and sets the level.
 * Later calls keep the first level.
 */
package com.valrevia.sim.util;

import android.util.Log;

public final class LogZ {

	private static LogZ instance = null;

	private static FileUtil logFile;

	// 0：不输出日志
	// 1：输出到控制台，含debug
	// 2：输出到控制台，error同时写文件
	// 3：输出到控制台，info和warning同时写文件
	private static int logLevel = 0;

	private LogZ() {
		logFile = new FileUtil("Rcc.log");
	}

	public static void debug(String strClass, String strInfo) {
		// Only level 1 prints debug, so levels 2 and 3 drop debug output.
		if (logLevel == 1) {
			Log.d(strClass, strInfo);
		}
	}

	public static void error(String strClass, String strInfo) {
		if (logLevel > 0) {
			Log.e(strClass, strInfo);
			if (logLevel == 2) {
				// Errors reach the file only at level 2, while info and warning reach it only at
				// level 3.
				writrInfo(strClass + "\t" + strInfo + "\n");
			}
		}
	}
	
	public static LogZ getInstance(int level) {
		if (instance == null) {
			instance = new LogZ();
			logLevel = level;
		}
		return instance;
	}

	public static void info(String strClass, String strInfo) {
		if (logLevel > 0) {
			Log.i(strClass, strInfo);
			if (logLevel == 3) {
				writrInfo(strClass + "\t" + strInfo + "\n");
			}
		}
	}

	public static void printHexByte(String strClass, byte[] data) {
		String strHex = "";
		try {
			for (int i = 0; i < data.length; i++) {
				// Each byte becomes two uppercase hex digits and a space, so {0x0A, (byte)0xFF}
				// gives "0A FF ". The result then follows info's level rules.
				strHex += String.format("%02X", data[i]) + " ";
			}
			info(strClass, strHex);
		} catch (Exception e) {
			e.printStackTrace();
			error(strClass, "write Hex Byte error");
		}
	}

	public static void warning(String strClass, String strInfo) {
		if (logLevel > 0) {
			Log.w(strClass, strInfo);
			if (logLevel == 3) {
				writrInfo(strClass + "\t" + strInfo + "\n");
			}
		}
	}

	public static void writrInfo(String strInfo) {
		logFile.openFile();
		logFile.writeFile(strInfo);
		logFile.closeFile();
	}

}
