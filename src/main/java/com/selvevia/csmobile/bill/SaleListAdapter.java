/*
 * Shows SaleBean.TrncdBean entries as list rows, each with its code and description in two text
 * views of the itm_xsd_list_layout row.
 */
package com.selvevia.csmobile.bill;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvevia.csmobilermcheck.R;

public class SaleListAdapter extends MyBaseAdapter<SaleBean.TrncdBean> {
    public SaleListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated and its TextViews looked up only once; a reused row gets its
        // ViewHolder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itm_xsd_list_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SaleBean.TrncdBean item = list.get(position);
        // tv_info1 shows the code and tv_info shows the description.
        holder.tv_info1.setText(item.getTrnCode());
        holder.tv_info.setText(item.getTrnDesc());
        return convertView;
    }

    class ViewHolder {
        public TextView tv_info;
        public TextView tv_info1;

        public ViewHolder(View view) {
            tv_info1 = (TextView) view.findViewById(R.id.tv_info1);
            tv_info = (TextView) view.findViewById(R.id.tv_info);
        }
    }
}
