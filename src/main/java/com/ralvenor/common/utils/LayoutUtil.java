/*
 * Looks up Android resources by their string names instead of generated R constants, and uses
 * those lookups to inflate layouts and read string values. Resource ids come from
 * Resources.getIdentifier, where 0 means not found, and getStringByName turns that into an empty
 * string. The inflate overloads that take a Context expect an Activity and cast to it.
 */
package com.ralvenor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public class LayoutUtil {
	/**
	 * 通过xml 文件的名字,获取ID
	 * @param rname:xml 文件名称
	 * @param type： 类型 layout等 即R文件中的表名
	 * @param pgname：包名
	 * @return 资源ID，获取失败返回0
	 */
	public static int getIdByName(String rname,String type,String pgname,Context context) {
		int res=0;
		try {
			// getIdentifier returns 0 rather than throwing when nothing matches, so 0 reaches the
			// caller either way and the catch only covers other failures.
			res=context.getResources().getIdentifier(rname, type, pgname);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i( " TYPE:"+type+",RES:"+rname+" NOT FOUND!");
		}
		return res;
	}

	public static int getIdByName(String rname, String type, Context context) {
		int res = 0;
		try {
			// Same lookup, restricted to the calling app's own package.
			res = context.getResources().getIdentifier(rname, type, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.w(" TYPE:" + type + ",RES:" + rname + " NOT FOUND!");
		}
		return res;
	}

	/**
	 * 根据 name 获取res/values/string.xml中的字符串
	 * @param name 字符串在string.xml 中的 name
	 * @param context 上下文
	 * @return 字符串内容，如果获取失败返回空字符串
	 */
	public static String getStringByName(String name, Context context) {
		try {
			int id = getIdByName(name, "string", context);
			// Checking for 0 first avoids getString throwing on an unknown id.
			if (id == 0) {
				LogUtils.w("getStringByName: String resource '" + name + "' not found, returning empty string");
				return "";
			}
			return context.getString(id);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("getStringByName error: " + e.getMessage());
			return "";
		}
	}

	public static View inflate(Activity act, String xmlRes) {
		// An unknown name gives id 0, which makes inflate throw. Inflating with a null parent
		// means the root view's layout parameters from XML are not applied.
		return act.getLayoutInflater().inflate(LayoutUtil.getIdByName(xmlRes, "layout", act), null);
	}

	public static View inflate(Activity act, int layoutId) {
		return act.getLayoutInflater().inflate(layoutId, null);
	}


	public  static  View inflate(Context context,String xmlRes){
		View view = null;
		
		// The context must be an Activity; any other Context throws ClassCastException here.
		Activity act = (Activity)context;
			view = act.getLayoutInflater().inflate(LayoutUtil.getIdByName(xmlRes, "layout", context),null);
		return view;
	}
	
	public static View inflate(Context context, int layoutId) {
		return ((Activity) context).getLayoutInflater().inflate(layoutId, null);
	}
	

	
	public static boolean isScreenOriatationPortrait(Context context) {  
        // Landscape, square and undefined orientations all return false.
        return context.getResources().getConfiguration().orientation   
                     == Configuration.ORIENTATION_PORTRAIT;  
} 
}
