/*
 * Wraps one private SharedPreferences file for storing boolean and string values by key. Each
 * constructor resolves a Context, the no-argument one from the application singleton, then calls
 * init, which opens the file and keeps one editor that every setter and delContent reuse. Each
 * write is committed synchronously before the method returns.
 */
package com.telsatix.hh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsatix.hh.common.MyApplication;

public class SharePreferenceUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Context mContext;
	private final String SAVETAG="28Image";
	private static String SP_NAME = "28suda";
	public SharePreferenceUtil(){
		mContext=MyApplication.getInstance().getContext();
		init();
	}
	public SharePreferenceUtil( Context context) {
		mContext = context;
		init();
	}
	
	/**
	 * Must run before any read or write, since sp and editor stay null until it does.
	 */
	private void init() {
		sp = mContext.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE );
		editor = sp.edit();
	}
	
	public void setContent( String inputKey, boolean inputValue ) {
		editor.putBoolean( inputKey, inputValue );
		editor.commit();
	}

	public boolean getBooleanContent( String key ) {
		// A missing key reads as false.
		return sp.getBoolean( key, false );
	}

	public boolean getBooleanContent( String key, boolean defValue ) {
		return sp.getBoolean( key, defValue );
	}

	public void setContent( String inputKey, String inputValue ) {
		editor.putString( inputKey, inputValue );
		editor.commit();
	}

	public String getContent( String key ) {
		// Returns null when the key is absent, so callers must check for null or use the overload
		// with a default.
		return sp.getString( key, null );
	}

	public String getContent( String key, String defValue ) {
		return sp.getString( key, defValue );
	}

	public void delContent( String inputKey ) {
		editor.remove( inputKey );
		editor.commit();
	}
}
