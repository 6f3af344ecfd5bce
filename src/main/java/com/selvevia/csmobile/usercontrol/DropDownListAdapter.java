package com.selvevia.csmobile.usercontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter over a list of DDListInfo; _dropdownList has to be set before getCount is called.
 */
public class DropDownListAdapter extends BaseAdapter {
	private ArrayList<DDListInfo> _dropdownList;
	private Context context;
	private LayoutInflater inflater = null;
    private DropdownHolder Holder = null;

	@Override
	public int getCount() {
		return _dropdownList.size();
	}

	@Override
	public Object getItem(int position) {
		return _dropdownList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        // Holder and convertView are never assigned in this class, so this uses the shared Holder
        // fields as they stand.
        Holder.udd_text.setText(_dropdownList.get(position).SelectText());
        Holder.udd_value.setText(_dropdownList.get(position).SelectValue());
        
        // Each bind attaches a new listener that carries the row position and its view.
        Holder.udd_grid_layout0.setOnClickListener(new COnClickListener(position,convertView));
        
		return convertView;
	}


	class COnClickListener implements View.OnClickListener {
		private int position;
		private View convertView;
		private TextView _udd_text;
        private TextView _udd_value;
        private LinearLayout _udd_grid_mainlayout;
		COnClickListener(int position,View convertView) {
			this.position = position;
			this.convertView = convertView;
		}

		@Override
		public void onClick(View v) {
		}
	}

}
