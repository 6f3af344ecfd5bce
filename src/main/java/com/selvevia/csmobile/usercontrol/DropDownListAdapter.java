/*
 * Feeds a list of DDListInfo into a list or grid, showing each item's text and value in a row
 * inflated from dropdown_list_item. Rows are recycled: a new row stores its view references in a
 * DropdownHolder set as its tag, and a reused row gets them back from that tag. Each bind attaches
 * a fresh click listener to the row's inner layout.
 */
package com.selvevia.csmobile.usercontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevia.csmobilermcheck.R;

import java.util.ArrayList;

/**
 * Adapter over a list of DDListInfo, given to the constructor.
 */
public class DropDownListAdapter extends BaseAdapter {
	/**
	 * Held as passed in, not copied, so changes the caller makes to the list show on the next
	 * refresh.
	 */
	private ArrayList<DDListInfo> _dropdownList;
	private Context context;
	private LayoutInflater inflater = null;
    /**
     * Shared field that is reassigned on every getView call; it only ever points to the holder of
     * the row being bound.
     */
    private DropdownHolder Holder = null;

	public DropDownListAdapter(Context context, ArrayList<DDListInfo> list) {
		this.context = context;
		_dropdownList = list;
		inflater = LayoutInflater.from(context);
	}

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
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        // A null convertView means no recycled row is available, so the row is inflated and its
        // holder built once.
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.dropdown_list_item, null);
        	Holder = new DropdownHolder();
        	Holder.udd_text = (TextView) convertView.findViewById(R.id.udd_text);
        	Holder.udd_value = (TextView) convertView.findViewById(R.id.udd_value);
        	Holder.udd_grid_layout0 = (LinearLayout) convertView.findViewById(R.id.udd_grid_layout0);
        	Holder.udd_grid_mainlayout = (LinearLayout) convertView.findViewById(R.id.udd_grid_mainlayout);
        	convertView.setTag(Holder);
        } else {
        	Holder = (DropdownHolder) convertView.getTag();
        }
        Holder.udd_text.setText(_dropdownList.get(position).SelectText());
        Holder.udd_value.setText(_dropdownList.get(position).SelectValue());
        
        // The listener is rebuilt on each bind because a recycled row now shows a different
        // position.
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
