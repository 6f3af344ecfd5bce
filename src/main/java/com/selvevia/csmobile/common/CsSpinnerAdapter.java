/*
 * Spinner adapter that shows, for each item of any type, the value of one property read by
 * reflection. The constructor fixes the property name, and getView inflates or reuses a row and
 * writes that value into its text view.
 */
package com.selvevia.csmobile.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvevia.csmobilermcheck.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CsSpinnerAdapter<T> extends BaseAdapter {
	private Context mContext;
	private ArrayList<T> mList = null;
	private DiaHolder Holder = null;
	private String paraDrpt = "";
	private String paraCd;

	public CsSpinnerAdapter(Context context, ArrayList<T> li, String drpt) {
		mContext = context;
		mList = li;
		paraDrpt = drpt;
	}

	public int getCount() {
		return mList != null ? mList.size(): 0;
	}

	public Object getItem(int i) {
		return mList.get(i);
	}

	/**
	 * Only SetItems calls notifyDataSetChanged. After RemoveItem, AddItem, AddItems or ClearItems,
	 * the caller must notify the adapter itself before the spinner shows the change.
	 */
	public void SetItems(ArrayList<T> li) {
		mList = li;
		notifyDataSetChanged();
	}

	public void RemoveItem(int index){
		mList.remove(index);
	}

	public void AddItem(T l){
		mList.add(l);
	}
	public void AddItems(ArrayList<T> l){
		mList.addAll(l);
	}
	public void ClearItems(){
		mList.clear();
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int i, View view, ViewGroup v) {
		if (view == null) {
			Holder = new DiaHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.spinner_item, null);
			Holder.roomNumForGrid = (TextView) view.findViewById(R.id.spinnerText);
			view.setTag(Holder);
		} else {
			Holder = (DiaHolder) view.getTag();
		}

		Holder.roomNumForGrid.setText(getPropertyStr(mList.get(i), paraDrpt));

		return view;
	}

	/**
	 * Builds the getter name by upper-casing the first letter, e.g. roomNum becomes getRoomNum. It
	 * then looks for a field with exactly that name declared on the object's own class, and only
	 * then calls the public getter. A missing field, a missing getter or a failing call all return
	 * an empty string. ptName must be non-empty or substring throws.
	 */
	@SuppressWarnings("rawtypes")
	private String getPropertyStr(T obj,String ptName) {
		String firstLetter = ptName.substring(0, 1).toUpperCase();
		String getter = "get" + ptName.replaceFirst(ptName.substring(0, 1), firstLetter);
		Class cls = obj.getClass();

		Field[] fields = cls.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);

			if (field.getName().trim().equals(ptName)) {
				try {
					Method method = cls.getMethod(getter);
					Object value = method.invoke(obj);
					// A getter that returns null shows as "".
					return value == null ? "" : value.toString();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

				break;
			}
		}
		return "";
	}
}
