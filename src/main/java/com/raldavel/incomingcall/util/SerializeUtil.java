/*
 * Saves and loads one Java-serialized object per file path, and builds a folder under the app's
 * data directory. saveObj returns false on any write error and getObj returns null on any read
 * error, so a missing file reads as null.
 */
package com.raldavel.incomingcall.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件存储类
 */
public class SerializeUtil {
	public static final String BASEFILENAME = "xdata";

	/*******************************************************************************
	 * 得到手机内存空间地址home
	 *******************************************************************************/

	public static String getHomePath(Context ctx,String homePath){
		String exterPath = "/data/data/"+ctx.getPackageName();

		// A null or empty name becomes a folder literally called null.
		if(homePath == null || homePath.equals(""))
			homePath = "null";

		exterPath = exterPath + "/" + homePath;

		File file = new File(exterPath);
		// mkdirs also returns false when the folder already exists, so the result is only logged.
		boolean fmk = file.mkdirs();

		LogUtil.d("createFile:"+exterPath+">>"+fmk);

		return exterPath;
	}

	/*******************************************************************************
	 * 对象保存与读取
	 *******************************************************************************/

	public static boolean saveObj(String fn,Object obj){
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try{
			fos = new FileOutputStream(fn);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.flush();
		}catch(Exception e){
			return false;
		}finally{
			// Either stream may still be null if opening failed; the empty catch absorbs the
			// NullPointerException.
			try{oos.close();}catch(Exception e){}
			try{fos.close();}catch(Exception e){}
		}
		return true;
	}

	public static Object getObj(String fn){
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object obj = null;
		try{
			fis = new FileInputStream(fn);
			ois = new ObjectInputStream(fis);
			// The file's class must still be compatible with the loaded class, or readObject
			// throws and null is returned.
			obj = ois.readObject();
		}catch(Exception e){

		}finally{
			try{ois.close();}catch(Exception e){}
			try{fis.close();}catch(Exception e){}
		}
		return obj;
	}
}
