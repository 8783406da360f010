/*
 * Sends a GET or POST over HttpURLConnection and returns the body bytes; getObj parses those bytes
 * into a JSONObject, and the three getters read typed values out of it with a default. For GET the
 * parameters go into the URL, and for POST they are written to the body after connect. A null
 * result means an exception occurred, while a non-200 status yields an empty array instead.
 */
package com.raldavel.incomingcall.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http的get或者post请求发送接收数据
 */
public class HttpClient {

    /**
     * Http的get或者post请求，请求数据
     * @param urlStr URL地址
     * @param method 方法 GET、POST
     * @param param 参数
     * @param timeOutTime 超时时间(秒)
     * @return 响应数据，出错时为null
     */
    public static byte[] getResult(String urlStr, String method, String param,int timeOutTime){
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        HttpURLConnection connection = null;
        URL url = null;
        try {
            String sendUrl = urlStr;
            // Example: urlStr a?x=1 with param y=2 gives a?x=1&y=2; a URL already ending in & gets
            // no extra &, and one without ? gets ?y=2.
            if(method.equals("GET") && param!=null && param.length()>0){
                if(urlStr.indexOf("?") > 0){

                    if(urlStr.endsWith("&")){
                        sendUrl += param;
                    }else {
                        sendUrl += "&" + param;
                    }
                }else {
                    sendUrl += "?" + param;
                }
            }
            url = new URL(sendUrl);

            connection = (HttpURLConnection) url.openConnection();
            // timeOutTime is in seconds, so 10 gives 10000 ms for both the connect and the read
            // limit.
            connection.setConnectTimeout(timeOutTime*1000); //设置连接超时时间
            connection.setReadTimeout(timeOutTime*1000);
            if(method.equals("POST")){
                // setDoOutput has to be set before connect, or getOutputStream cannot be used for
                // the POST body.
                connection.setDoOutput(true);
            }
            connection.setDoInput(true);
            connection.setRequestMethod(method); //设置请求方式

            connection.setRequestProperty("content-type","application/x-www-form-urlencoded");

            connection.setIfModifiedSince(99999999); //设置If-Modified-Since请求头

            connection.connect();

            //post请求时写入参数
            if(method.equals("POST") && param != null && param.length()>0){
                OutputStream out = connection.getOutputStream();

                // Uses the platform default charset; a write error fails the request (null).
                byte[] by = param.getBytes();
                out.write(by,0,by.length); //发送请求参数:key1=value1&key2=value2

                out.flush();
                out.close();
            }

            int responseCode = connection.getResponseCode();

            // Any other status leaves bo empty, so the caller gets a zero-length array, not null.
            if (responseCode == 200) {
                InputStream in = connection.getInputStream();

                int buffer = 1024;
                byte[] b = new byte[buffer];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(b, 0, buffer)) > 0)
                    bo.write(b, 0, n);
                in.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Nulling bo is how failure reaches the caller, and any data already read is dropped.
            bo = null;
        } finally {
            if (connection != null) {
                connection.disconnect();// 断开连接
            }
        }

        if(bo != null) {
            return bo.toByteArray();
        }else {
            return null;
        }
    }


    /**
     * 请求数据并转为json对象
     *            错误得到null
     * @param urlStr
     * @param method
     * @param param
     * @return
     */
    public static JSONObject getObj(String urlStr, String method, String param,int timeOutTime){
        byte[] b = getResult(urlStr,method,param,timeOutTime);
        if(b == null){
            return null;
        }

        // Decodes with the platform default charset; the empty body from a non-200 response fails
        // to parse, so null is returned.
        String result = new String(b);
        JSONObject obj = null;
        try{
            obj = new JSONObject(result);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return obj;
    }

    /********************************************************************************
     * 数据处理
     ********************************************************************************/

    public static boolean getBoolean(String keystr, boolean defstr, JSONObject obj){
        // A missing key makes JSONObject.get throw, as does a null obj, and both return defstr.
        // Any value other than the text true gives false, so yes gives false rather than the
        // default.
        try{
            Object obj1 = obj.get(keystr);
            if(obj1 == null){
                return defstr;
            }else{
                return Boolean.parseBoolean(obj1.toString());
            }
        }catch(Exception e){
        }
        return defstr;
    }

    public static String getString(String keystr, String defstr, JSONObject obj){
        try{
            // A JSON null comes back as JSONObject.NULL, whose text is null, so the string null is
            // returned, not defstr.
            Object obj1 = obj.get(keystr);
            if(obj1 == null){
                return defstr;
            }else{
                return obj1.toString();
            }
        }catch(Exception e){
        }
        return defstr;
    }

    public static int getInt(String keystr, int defstr, JSONObject obj){
        try{
            Object obj1 = obj.get(keystr);
            if(obj1 == null){
                return defstr;
            }else{
                // Example: 12 or "12" gives 12, while 12.5 fails to parse and gives defstr.
                return Integer.parseInt(obj1.toString());
            }
        }catch(Exception e){
        }
        return defstr;
    }

}
