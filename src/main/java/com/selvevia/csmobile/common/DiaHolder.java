/*
 * View holder that caches the child views of one list or grid row. An adapter finds them once with
 * findViewById, stores the holder in the row's tag, and reads it back when the row is recycled.
 * The adapters shown fill only the fields their layout has, leaving the rest null.
 */
package com.selvevia.csmobile.common;

import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class DiaHolder {

	/**
	 * 房间号
	 */
	public TextView roomNumForGrid;
	/**
	 * 钟点房定时器
	 */
	public Chronometer timer;
	/**
	 * 房型
	 */
	public TextView roomTypForGrid;
	/**
	 * 预来预离Icon
	 */
	public ImageView roomYuliForGrid;
	public ImageView roomYulaiForGrid;
	
	/**
	 * 钥匙Icon
	 */
	public ImageView roomldsfForGrid;
	/**
	 * 租临物品Icon
	 */
	public ImageView roomzlwpForGrid;
	/**
	 * 打卡Icon
	 */
	public ImageView canCheckForGrid;
	public ImageView canCheckForGrid_jie;
	public ImageView canCheckForGrid_kai;
	/**
	 * 换房Icon
	 */
	public ImageView canCheckForGrid_huan;
	/**
	 * 房间卫生状况Icon
	 */
	public ImageView cleanStatusForGrid;
	/**
	 * 房间状态背景
	 */
	public RelativeLayout roomStatusBackGround,rl_top,rl_itemall;
	/**
	 * 颜色布局
	 */
	public LinearLayout layout;
	/**
	 * vip标识
	 */
	public ImageView roomvipForGrid;
}
