/*
 * Holds app-wide state in static fields that screens read and write directly: mode flags, single
 * or multi select, the rooms chosen for checkout with their total, and the chosen ledger items.
 * Nothing here resets them, so values stay until code elsewhere changes them or the process ends.
 */
package com.selvevia.csmobilermcheck;

import com.selvevia.csmobile.common.postraninfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个类里面有APP一些静态数据,可用户应用的状态数据
 */
public class StaticInfomation {
public static boolean isjiezhang=false;//是否进入结账模式
public static boolean isJustkaifang=false;//是否进入只开房页面
public static boolean isJustTuLi=false;//是否进入议价页面
public static boolean isJustChafang=false;//是否进入查房页面
public static boolean singleSelect=true;//单选与多选的布尔值
public static Map<String, String> canCheckRooms1=new HashMap<String, String> ();//存放进入结账模式后选中的房间
public static double totelAmount=0;//已选中房间的总金额
public static String JustKaifangString;
public static String JustKaifagnString4Room;
public static String JustChafangString;
public static String JustChafangString4Room;
public static List<postraninfo> selectItems4Guaba=new ArrayList<postraninfo>();//已选择的挂账数据
}
