/*
 * Reads single fields out of a JSON reply string and never throws: any null, empty or unparseable
 * input, or a missing key, yields a fixed fallback value. The top-level methods read "status" and
 * "msg". The ...ByKey methods first read "data" as a string and parse it again, which works
 * whether data is a nested object or a JSON-encoded string. Callers cannot tell a fallback from a
 * real value equal to it.
 */
package com.talrivik.qusheng.module.http;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserFirstDevice {
	/**
	 * Returns -1 when the text is null, empty or not JSON, or when status is absent or not an int.
	 */
	public static int getRetStatus(String jsonData) {
		int m_retStatus = -1;
		// The unbraced if guards the whole try, so a null or empty input skips parsing and returns
		// the initial value.
		if (jsonData != null && !jsonData.isEmpty())
		try{
			try {
				JSONObject retObj = new JSONObject(jsonData);
				m_retStatus = retObj.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}catch(Throwable e){}
		return m_retStatus;
	}
	/**
	 * Falls back to an empty string, so an empty message and a failed read look the same.
	 */
	public static String getRetMsg(String jsonData) {
		String m_retMsg = "";
		if (jsonData != null && !jsonData.isEmpty())
		try{
			try {
				JSONObject retObj = new JSONObject(jsonData);
				m_retMsg = retObj.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}catch(Throwable e){}
		return m_retMsg;
	}
	
	
	/**
	 * For example {"data":{"name":"a"}} with key "name" gives "a"; a missing data or key gives "".
	 */
	public static String getRetMsgByKey(String jsonData, String key) {
		String m_retMsg = "";
		if (jsonData != null && !jsonData.isEmpty())
		try{
			try {
				JSONObject retObj = new JSONObject(jsonData);
				JSONObject dataObj = new JSONObject(retObj.getString("data"));
				m_retMsg = dataObj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}catch(Throwable e){}
		return m_retMsg;
	}
    /**
     * Returns 0 on any failure, so a real 0 and a missing or non-numeric value cannot be told
     * apart.
     */
    public static int getRetDataByKey(String jsonData, String key) {
        int m_retMsg = 0;
        if (jsonData != null && !jsonData.isEmpty())
            try{
                try {
                    JSONObject retObj = new JSONObject(jsonData);
                    JSONObject dataObj = new JSONObject(retObj.getString("data"));
                    m_retMsg = dataObj.getInt(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch(Throwable e){}
        return m_retMsg;
    }


    /**
     * Returns code when key is absent, JSON null or an empty string; a non-numeric value makes
     * getInt throw, so the result is then 0, not code.
     */
    public static int getRetDataByKeyNull(String jsonData, String key, int code) {
        int m_retMsg = 0;
        if (jsonData != null && !jsonData.isEmpty())
            try{
                try {
                    JSONObject retObj = new JSONObject(jsonData);
                    JSONObject dataObj = new JSONObject(retObj.getString("data"));
                    // For example data {"n":""} with code 7 returns 7, and data {"n":"5"} returns
                    // 5, because getInt converts numeric strings.
                    if(!dataObj.isNull(key)&&!dataObj.getString(key).equals("")){
                        m_retMsg = dataObj.getInt(key);
                    }else{
                        m_retMsg =code;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch(Throwable e){}
        return m_retMsg;
    }

}
