/*
 * Wraps Android logging under one fixed tag, with every level gated by the shared static DEBUG
 * flag that setDebugMode can reset from app meta-data.
 */
package com.quadelix.inner.log;

import android.text.TextUtils;
import android.util.Log;

import com.quadelix.inner.platform.ControlCenter;
import com.quadelix.inner.utils.PluginCommonFunctionUtils;

/**
 * LOG 日志
 */
public class LogUtil {
	/**
	 * Starts on, and setDebugMode may overwrite it with the LOG_DEBUG meta-data value.
	 */
	public static boolean DEBUG = true;
	private final static String TAG = "gameSDK";
	
	/**
	 * 打印详细信息
	 * @param msg
	 */
	public static void v(String msg){
		if(DEBUG){
			Log.v(TAG, msg);
		}
	}
	
	/**
	 * 打印错误信息
	 * @param msg
	 */
	public static void e(String msg){
		if(DEBUG){
			Log.e(TAG, msg);
		}
	}
	
	/**
	 * 打印警告信息
	 * @param msg
	 */
	public static void w(String msg){
		if(DEBUG){
			Log.w(TAG, msg);
		}
	}
	
	/**
	 * 打印通知信息
	 * @param msg
	 */
	public static void i(String msg){
		if(DEBUG) {
			Log.i(TAG, msg);
		}
	}
	
	/**
	 * 打印Debug信息
	 * @param msg
	 */
	public static void d(String msg){
		if(DEBUG){
			Log.d(TAG, msg);
		}
	}


	/**
	 * 设置调式模式
	 */
	public static void setDebugMode() {
		String log = PluginCommonFunctionUtils.getMetaData(ControlCenter.getInstance().getmContext(), "LOG_DEBUG");
		// A missing or empty value leaves DEBUG unchanged, and any text other than "true",
		// ignoring case, turns logging off.
		if (!TextUtils.isEmpty(log)) {
			DEBUG = Boolean.parseBoolean(log);
		}
	}
	
}
