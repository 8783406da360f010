/*
 * Helpers over org.json and Map that cope with null: setObj skips empty keys and null values, and
 * each getter catches every exception and returns the caller's default. The JSONObject getters try
 * the exact key first, then its lower-case form, so a lookup for UserId also matches userid. The
 * Map getters parse the value's text form, except the Map getLong, which casts.
 */
package com.raldavel.incomingcall.util;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实现json类处理, 包括get和set
 */
public class JsonUtil {

    /***************************************************************************
     * 数据set
     ***************************************************************************/

    public static void setObj(JSONObject obj, String keystr, Object value){
        try{
            // Returning early leaves obj unchanged; a put that throws, such as one with a NaN
            // double, is swallowed as well.
            if(keystr == null || keystr.equals("")) return;
            if(value == null) return;
            obj.put(keystr, value);
        }catch(Exception e){
        }
    }

    /***************************************************************************
     * 数据get
     ***************************************************************************/

    public static JSONObject getJsonObj(int index,JSONArray jsons){
        try{
            // An index out of range or an element that is not an object gives null.
            return jsons.getJSONObject(index);
        }catch(Exception e ){

        }
        return null;
    }

    public static JSONArray getJsonArray(String keystr,JSONObject obj){
        try{
            // The has check returns null for a missing key without an exception; a present value
            // that is not an array still throws and also ends as null.
            if(!obj.has(keystr)) return null;
            return obj.getJSONArray(keystr);
        }catch(Exception e ){

        }
        return null;
    }

    public static String getStringByArray(String keystr,String defSt, int i,JSONArray arr){
        try{
            Object obj1 = arr.get(i);
            // Object elements are read by keystr through getString below, while other elements
            // return their own text and ignore keystr. Example: ["a",{"k":"b"}] with key k gives a
            // at index 0 and b at index 1.
            if(obj1 instanceof JSONObject){
                return getString(keystr,defSt,(JSONObject)obj1);
            }
            else{
                return obj1.toString();
            }
        }catch(Exception e){
        }
        return defSt;
    }

    public static String getShowString(JSONObject obj, String keystr){
        String restr = "";
        try{
            // Keys are split on commas with spaces kept, so "a, b" looks up " b". An absent key is
            // skipped. Example: keys a,c on {a:1} give [a=1].
            String[] keys = keystr.split(",");
            for(String key:keys){
                try{
                    restr += "["+key+"="+obj.get(key)+"]";
                }catch(Exception e1){
                }
            }
        }catch(Exception e){
        }
        return restr;
    }

    public static void reNameKey(String oldkey, String nkey,JSONObject obj){
        try{
            // The old key is not removed, so afterwards both names hold the same value.
            if(obj.has(oldkey)){
                obj.put(nkey, obj.get(oldkey));
            }
        }catch(Exception e){
        }
    }

    public static String getString(String keystr, String defstr,JSONObject obj){
        try{
            // If both the exact key and its lower-case form exist, the exact one wins.
            if(obj.has(keystr)){
                return obj.getString(keystr);
            }else if(obj.has(keystr.toLowerCase())){
                return obj.getString(keystr.toLowerCase());
            }
        }catch(Exception e){
        }
        return defstr;
    }

    public static String getString(String keystr, String defstr, Map map){
        try{
            Object obj1 = map.get(keystr);
            if(obj1 == null){
                return defstr;
            }else{
                return obj1.toString();
            }
        }catch(Exception e){
        }
        return defstr;
    }

    public static boolean getBoolean(String keystr, boolean defstr, JSONObject obj){
        try{
            if(obj.has(keystr)){
                // A value that org.json cannot read as a boolean throws and falls back to defstr.
                return obj.getBoolean(keystr);
            }else if(obj.has(keystr.toLowerCase())){
                return obj.getBoolean(keystr.toLowerCase());
            }
        }catch(Exception e){
        }
        return defstr;
    }

    public static int getInt(String keystr, int defstr, JSONObject obj){
        try{
            if(obj.has(keystr)){
                return obj.getInt(keystr);
            }else if(obj.has(keystr.toLowerCase())){
                return obj.getInt(keystr.toLowerCase());
            }
        }catch(Exception e){
        }
        return defstr;
    }


    public static int getInt(String keystr, int defstr, Map obj){
        try{
            Object obj1 = obj.get(keystr);
            if(obj1 == null){
                return defstr;
            }else{
                // Example: 12 or "12" gives 12, but a Double 12.0 has the text 12.0, which fails
                // to parse, so defstr is returned.
                return Integer.parseInt(obj1.toString());
            }
        }catch(Exception e){
        }
        return defstr;
    }


    public static long getLong(String keystr, long defstr, JSONObject obj){
        try{
            if(obj.has(keystr)){
                return obj.getLong(keystr);
            }else if(obj.has(keystr.toLowerCase())){
                return obj.getLong(keystr.toLowerCase());
            }
        }catch(Exception e){
        }
        return defstr;
    }

    public static long getLong(String keystr, long defstr, Map map){
        try{
            Object obj = map.get(keystr);
            if(obj == null){
                return defstr;
            }else{
                // This is a cast, not a parse: an Integer or String value throws
                // ClassCastException and returns defstr.
                return (Long)obj;
            }
        }catch(Exception e){
        }
        return defstr;
    }

    public static double getDuoble(String keystr, double defstr, JSONObject obj){
        try{
            // The spelling getDuoble is the name callers must use.
            if(obj.has(keystr)){
                return obj.getDouble(keystr);
            }else if(obj.has(keystr.toLowerCase())){
                return obj.getDouble(keystr.toLowerCase());
            }
        }catch(Exception e){
        }
        return defstr;
    }

    public static double getDuoble(String keystr, double defstr, Map obj){
        try{
            Object obj1 = obj.get(keystr);
            if(obj1 == null){
                return defstr;
            }else{
                // Parses the text form, so both 2.5 and "2.5" give 2.5.
                return Double.parseDouble(obj1.toString());
            }
        }catch(Exception e){
        }
        return defstr;
    }
}
