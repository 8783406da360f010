/*
 * Performs the same request flow as HttpClient, but logs the URL, method and parameters, lets the
 * caller choose the Content-Type, and reads the body whatever the status. The byte count is logged
 * before it is returned.
 */
package com.raldavel.incomingcall.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http发送和接收数据
 */
public class HttpUtil{

	/**
	 * Returns null on failure: error statuses make getInputStream throw, as do timeouts and an
	 * unreachable host, and the catch drops whatever was read.
	 */
	public static byte[] getByte(String destUrl	,String method,String paramData,String contentType,int timeOutTime){
		// This switches DEBUG on for every caller; only LogUtil.v checks it, so the d calls here
		// log regardless.
		LogUtil.flag(true);
		long contentLength = 0;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		HttpURLConnection httpURLConn = null;
		URL url = null;
		
		try{
			String sendUrl = destUrl;
			if("GET".equals(method)){
				// For GET, the parameters must be longer than one character to be appended, while
				// POST writes any non-empty string.
				if((paramData!= null && paramData.length() > 1 )){
					if(destUrl.indexOf("?")>0){
						if(destUrl.endsWith("&")){
							sendUrl += paramData;
						}else {
							sendUrl += "&"+paramData;
						}
					}else {
						sendUrl += "?"+paramData;
					}
				}
			}
			LogUtil.d("sendUrl=[" + sendUrl + "]");
			LogUtil.d("[" + method + "]");
			LogUtil.d("paramData=[" + paramData + "]");
			
			url = new URL(sendUrl);
			httpURLConn = (HttpURLConnection) url.openConnection();
			httpURLConn.setConnectTimeout(timeOutTime*1000); //设置连接超时时间
			httpURLConn.setReadTimeout(timeOutTime*1000);
			if("POST".equals(method)){
				httpURLConn.setDoOutput(true);
			}

			// A null or empty contentType sends no Content-Type header.
			if((contentType != null) && (!contentType.equals(""))){
				httpURLConn.setRequestProperty("Content-Type", contentType);
			}
			
			httpURLConn.setDoInput(true);
			httpURLConn.setRequestMethod(method);
			
			httpURLConn.setIfModifiedSince(999999999);  //设置If-Modified-Since请求头

			httpURLConn.connect();
			
			// 如果是POST，将参数放body
			if("POST".equals(method) && paramData != null && paramData.length() > 0){
				OutputStream out = httpURLConn.getOutputStream();

				// The body is encoded with the platform default charset.
				out.write(paramData.getBytes());
				out.flush();
				out.close();
			}

			InputStream in = httpURLConn.getInputStream();

			int buffer = 1024;
			byte[] b = new byte[buffer];
			int n ;
			while ((n = in.read(b, 0, buffer)) > 0){
				bo.write(b, 0, n);
			}
			// getContentLength is -1 when the header is absent; it is only logged, next to the
			// real byte count.
			contentLength = httpURLConn.getContentLength();
			in.close();
		} catch (Exception e) {
			LogUtil.d(Log.getStackTraceString(e));
			bo = null;
			LogUtil.d(e.getMessage());
			LogUtil.d(Log.getStackTraceString(e));
		}
		
		// Disconnect runs after the try block and not in a finally; this works because the catch
		// above takes every Exception.
		if (httpURLConn != null){
			try{
				httpURLConn.disconnect();
			}catch(Exception e){
				
			}
		}
		
		if (bo == null){
			return null;
		}
		LogUtil.d("getData >>"+contentLength+"=="+bo.toByteArray().length);
		return bo.toByteArray();
	}
}
