/*
 * Static helpers plus process-wide mutable lists shared by every caller without locking;
 * HashMaptoString reads Room_list, and the other methods work only on their arguments.
 */
package com.selvevia.csmobile.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonMethod {

	public static Boolean JFKZ = false;

	/**
	 * 房间状态列表
	 */
	public static ArrayList<HashMap<String, String>> Room_list = new ArrayList<HashMap<String, String>>();
	/**
	 * 打卡房间数
	 */
	public static ArrayList<String> Check_list = new ArrayList<String>();
	/**
	 * 全选状态
	 */
	public static String Allselected = "";
	/**
	 * 用于记录是否按下返回键，如为1则按下，其它为没有
	 */
	public static int screenFlag = 0;
	public static ArrayList<String> xzroomnumlistTemp = new ArrayList<String>();

	public static List<String> xz = new ArrayList<String>();

	/**
	 * Joins each map's value for KeyValue with commas. For example, 101 and 102 build "101,102,"
	 * and the final comma is cut to give "101,102". An empty Room_list returns an empty string.
	 */
	public static String HashMaptoString(String KeyValue) {

		StringBuilder sb = new StringBuilder();
		for (int f = 0; f <= Room_list.size() - 1; f++) {
			sb.append(Room_list.get(f).get(KeyValue));
			if (sb.length() > 0) {
				sb.append(",");
			}
		}
		String SS = sb.toString();
		if (!SS.equals("")) {
			SS = SS.substring(0, SS.length() - 1);
		}

		return SS;
	}

	/**
	 * b is a literal for replace but a regular expression for split. Padding each b with a space
	 * keeps empty fields, so "1,,2" with "," gives "1", " ", " 2".
	 */
	public static String[] splitStrings(String a, String b) {
        return a.trim().replace(b, b + " ").split(b);
    }

	/**
	 * False for null, empty text, decimals and values beyond int range such as 3000000000.
	 */
	public static boolean CheckNum(String str){
		boolean isNumber=false;
		try{
			Integer.parseInt(str);
			isNumber=true;
		}catch(Exception ex){
			isNumber=false;
		}
		return isNumber;
	}

	// 返回当前栈顶Activity的组件名
	public static String GetTopActivity(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		return (activityManager
				.getRunningTasks(1).get(0).topActivity.toString());
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * 
	 * @param ctx
	 * @param dop
	 */
	public static int DipToPixels(Context ctx, int dop) {
		float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dop * scale + 0.5f);
	}

	/**
	 *
	 * @param msg
	 *            需要判断的字符串
	 * @param mark
	 *            分隔符
	 */
	public static String CheckFloor(String msg, String mark) {
		if("".equals(msg)){
			return msg;
		}
		if (msg.indexOf(mark) > 0) {
			return "";
		} else {
			return msg;
		}
	}

}
