/*
 * Formats byte arrays as space-separated hex for the Android log, appends raw bytes or numbered
 * lines to files under external storage, and converts between int values and little- or big-endian
 * byte arrays. writeToTxt builds on saveToSDCard, while the conversion methods share no state.
 */
package com.valrevia.sim.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {

	public static void printHexByte(Byte[] byteArray) {
		
		String str = "";
		
		for (int i = 0; i < byteArray.length; i++) {
			// Each byte becomes two uppercase hex digits and a space, so 10 gives "0A ".
			str += String.format("%02X ", byteArray[i]);
		}			    		

		Log.d("debug", str);
	}

	/**
	 * 
	 * 打印字节数组
	 * 
	 * 
	 * @param tit
	 * @param mess
	 */

	public synchronized static void printHexbyte(String tit, byte[] mess) {
		String str ="";
		try {			
			// A null mess throws here and is caught below, so logging never throws to the caller.
			for (int i = 0; i < mess.length; i++) {
				str += String.format("%02X ", mess[i]);
			}
			Log.e(tit, str);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 打印字节数组
	 * 
	 * 
	 * @param mess
	 */

	public synchronized static void printHexbyte(byte[] mess) {
		String str = "";
		try {	 			    		
			for (int i = 0; i < mess.length; i++) {
				str += String.format("%02X ", mess[i]);
			}
			Log.d("debug", str);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveToSDCard(String filename, byte[] data) throws IOException { 
		File f = new File(Environment.getExternalStorageDirectory(), filename);
	        // Passing true opens the file in append mode, so repeated calls add to its end.
	        try (FileOutputStream fos = new FileOutputStream(f,true)) {
	        	fos.write(data); 
	        	fos.flush(); 
	        }
	    } 

	 
	public static int toInt(byte array[])
	{
		int res = 0;
		int i;
		for(i=0;i<array.length;i++)
		{
			// The first byte is least significant, so {0x01, 0x02} gives 0x0201, which is 513.
			res += ((array[i]&0x000000ff))<<(8*i);
		}
		return res;
	}
	public static byte[] toByteArray(int iSource, int iArrayLen) 
	{  
	    byte[] bLocalArr = new byte[iArrayLen];   
	    // An int has only four bytes, so extra slots stay zero; (0x12345678, 2) gives {0x78,
	    // 0x56}.
	    for (int i = 0; (i < 4) && (i < iArrayLen); i++) {  
	        bLocalArr[i] = (byte) (iSource >> 8 * i & 0xFF);    
	    }   
	      
	    return bLocalArr;  
	} 
	
	public static int toIntBig(byte array[])
	{
		int res = 0;
		int i;
		for(i=0;i<array.length;i++)
		{
			// The last byte is least significant, so {0x01, 0x02} gives 0x0102, which is 258.
			res += ((array[array.length-1-i]&0x000000ff))<<(8*i);
		}
		return res;
	}
	
	public static void writeToTxt(int number, String fileName) {
		try {
			// Appends the decimal value and a CRLF line break encoded as GBK; failures are
			// printed, not thrown.
			Util.saveToSDCard(fileName, (number + "\r\n").getBytes("gbk"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
