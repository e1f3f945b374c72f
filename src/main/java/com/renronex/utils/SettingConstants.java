package com.renronex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralbevo.androidcore.utils.TraceLog;

/**
 * The save methods only stage values in one shared editor. Nothing is stored until saveData is
 * called.
 */
public class SettingConstants{
	private         SharedPreferences settings;
	private         SharedPreferences.Editor spEditor;
	private final String SETTING = "SETTING";
	
	/**
	 * 构造器，实用默认
	 * @param context
	 */
	public SettingConstants(Context context){
		TraceLog.d("SettingConstants","SettingConstants");
		// Uses the private preferences file named "SETTING".
		this.settings = context.getSharedPreferences(SETTING, context.MODE_PRIVATE);
		spEditor = settings.edit();
	}

	/**
	 * 同一APP内使用此方法在不同的地方存取不同的key值
	 * @param context
	 * @param mSetting
	 */
	public SettingConstants(Context context,String mSetting){
		TraceLog.d("SettingConstants","SettingConstants");
		this.settings = context.getSharedPreferences(mSetting, context.MODE_PRIVATE);
		spEditor = settings.edit();
	}
	
	/**
	 * 读取key String值
	 * @param key
	 * @return
	 */
	public String read(String key){
		// A missing key yields "", never null.
		return settings.getString(key, "");
	}
	
	/**
	 * 读取key String值，给定默认值
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String read(String key, String defaultValue){
		return settings.getString(key, defaultValue);
	}
	/**
	 * 保存key String值
	 * @param key
	 * @param value
	 */
	public void save(String key, String value){
		TraceLog.d("SettingConstantsSave key: "+key+"; value: "+value);
		spEditor.putString(key, value);
	}
	
	/**
	 * 保存key long值
	 * @param key
	 * @param value
	 */
	public void save(String key, long value){
		TraceLog.d("SettingConstants","Save key: "+key+"; value: "+value);
		spEditor.putLong(key, value);
	}
	/**
	 * 读取key int值，给定默认值
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public int readInteger(String key, int defaultValue){
		return settings.getInt(key, defaultValue);
	}
	/**
	 * 保存key int值
	 * @param key
	 * @param value
	 */
	public void save(String key, int value){
		TraceLog.d("SettingConstants","Save key: "+key+"; value: "+value);
		spEditor.putInt(key, value);
	}
	

	/**
	 * 读取key boolean值，给定默认值
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public boolean readBoolean(String key, boolean defaultValue){
		return settings.getBoolean(key, defaultValue);
	}
	
	/**
	 * 读取key long值，给定默认值
	 * @param key
	 * @param deftValue
	 * @return
	 */
	public long readLong(String key, long deftValue){
		return settings.getLong(key, deftValue);
	}
	/**
	 * 保存boolean值
	 * @param key
	 * @param value
	 */
	public void save(String key, boolean value){
		TraceLog.d("SettingConstants","Save key: "+key+"; value: "+(value ? "true" : "false"));
		spEditor.putBoolean(key, value);
	}
	
	/**
	 * 将JSON对象抓换为String的格式保存
	 */
	public void putObject(String key, Object obj) {
		try{
			// The object is stored as a Gson JSON string under the key. On failure a warning is
			// logged and nothing is staged.
			Gson gson = new Gson();
			
			String toSave = gson.toJson(obj);
			
			save(key,toSave);
		}catch(Exception e){
			TraceLog.w("SettingConstants","Save key: "+key+"; value: "+obj.toString());
		}
	}
	
	/**
	 * 取出JSON对象
	 */
	public <T> T getObject(String key, Class<T> cla) {
		// Returns null when the key is missing, the stored text is blank, or parsing fails.
		T o = null;
		try{
			Gson gson = new Gson();
			String temp = read(key);
			if(temp!=null && temp.trim().length()!=0){
				o = gson.fromJson(temp, cla);
			}
			
		}catch(Exception e){
			TraceLog.w("SettingConstants","key:"+key);
		}
		
		return o;
	}
	
	/**
	 * 保存数据
	 */
	public boolean saveData(){
		// Writes every staged change at once and reports whether the write succeeded.
		return spEditor.commit();
	}
	
}
