/*
 * Legend list adapter that turns each ColorItem into a row with its description and a colour
 * swatch. Known FieldType values pick a drawable, any other type fills the swatch with
 * DisplayColor, and three particular descriptions also shrink the swatch height.
 */
package com.selvevia.csmobile.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevia.csmobilermcheck.ColorItem;
import com.selvevia.csmobilermcheck.R;

import java.util.ArrayList;

public class LegendAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ColorItem> mList = new ArrayList<ColorItem>();

	public LegendAdapter(Context context, ArrayList<ColorItem> colorItems) {
		mContext = context;
		mList = colorItems;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int i) {
		return mList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int i, View view, ViewGroup v) {
		DiaHolder Holder;
		if (view == null) {
			Holder = new DiaHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.legend_item, null);
			Holder.roomNumForGrid = (TextView) view.findViewById(R.id.textViewRmStus);
			Holder.layout = (LinearLayout) view.findViewById(R.id.colorRmStus);
			view.setTag(Holder);
		} else {
			Holder = (DiaHolder) view.getTag();
		}

		String FieldName = mList.get(i).FieldDrpt;

		// For these three labels the swatch height is set to 25 pixels, since layout params are in
		// pixels; the other rows do not set a height.
		if("脏房".equals(FieldName)) {
			Holder.roomNumForGrid.setText(mList.get(i).FieldDrpt);
			Holder.layout.getLayoutParams().height = 25;
		} else if("微脏房".equals(FieldName)) {
			Holder.roomNumForGrid.setText(mList.get(i).FieldDrpt);
			Holder.layout.getLayoutParams().height = 25;
		} else if("已查房".equals(FieldName)) {
			Holder.roomNumForGrid.setText(mList.get(i).FieldDrpt);
			Holder.layout.getLayoutParams().height = 25; // 高度
		} else {
			Holder.roomNumForGrid.setText(mList.get(i).FieldDrpt);
		}
		// Each branch replaces the swatch background, so a recycled row never keeps the previous
		// item's drawable or colour.
		if ("yuli".equals(mList.get(i).FieldType)) {
			Holder.layout.setBackgroundResource(R.drawable.dangrilidian);
		} else if ("yulai".equals(mList.get(i).FieldType)) {
			Holder.layout.setBackgroundResource(R.drawable.dangrilaidian1);
		} else if ("zulinwupin".equals(mList.get(i).FieldType)) {
			Holder.layout.setBackgroundResource(R.drawable.zulinwupin);
		} else if ("lidiansuofang".equals(mList.get(i).FieldType)) {
			Holder.layout.setBackgroundResource(R.drawable.lidiansuofang);
		} else if ("vipkeren".equals(mList.get(i).FieldType)) {
			Holder.layout.setBackgroundResource(R.drawable.vipkeren);
		} else {
			Holder.layout.setBackgroundColor(getColorId(mList.get(i).DisplayColor));
		}

		return view;
	}

	/**
	 * Keeps only the red, green and blue bytes and rebuilds the colour with alpha forced to 0xFF.
	 * For example, 0x40FF8000 gives r 255, g 128, b 0, fully opaque. A null color throws on
	 * unboxing.
	 */
	private int getColorId(Integer color) {
		int r = (color & 0xff0000) >> 16;
		int g = (color & 0xff00) >> 8;
		int b = color & 0xff;
		return Color.rgb(r, g, b);
	}
}
