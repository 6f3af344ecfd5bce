/*
 * Binds a caller-owned list of MobileGetGoodList items to rows showing goods id, name and an
 * editable quantity. Each row's EditText is tagged with the item it currently shows, and a text
 * watcher writes every edit back into that item's num, so the caller's list collects the
 * quantities. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.selvevia.csmobile.bill;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.selvevia.csmobilermcheck.R;

import java.util.ArrayList;

public class MobileGetGoodListAdapter1 extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, not copied, so edits land in the caller's list and any change the caller
     * makes needs notifyDataSetChanged.
     */
    private ArrayList<MobileGetGoodList> mMainTenanceItems;

    public MobileGetGoodListAdapter1(Context context, ArrayList<MobileGetGoodList> items) {
        this.mContext = context;
        this.mMainTenanceItems = items;
    }

    @Override
    public int getCount() {
        return mMainTenanceItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mMainTenanceItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (null == convertView) {

            convertView = View.inflate(mContext, R.layout.itm_xsd_sp_name_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.edt_num.setTag(Integer.valueOf(position));
        }
        final MobileGetGoodList m = mMainTenanceItems.get(position);
        viewHolder.tv_info1.setText(m.getGoods_id());
        viewHolder.tv_info.setText(m.getGoods_name());
        // Binding the current item here makes every watcher on this row write into the item now
        // shown, not the one the row showed before recycling.
        viewHolder.edt_num.setTag(m);
        // A new watcher is added on every bind and none is removed, so a recycled row fires
        // several watchers, all of which write to the same tagged item.
        viewHolder.edt_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MobileGetGoodList taggedGoods = (MobileGetGoodList) viewHolder.edt_num.getTag();
                // An emptied quantity is cleared to null, which the submit skips.
                taggedGoods.setNum(TextUtils.isEmpty(s) ? null : s + "");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs after the watcher is attached, so setText fires it and writes the shown value back
        // (null for ""); clearing the text keeps a recycled row from showing the previous item's
        // quantity.
        if (!TextUtils.isEmpty(m.getNum())) {
            viewHolder.edt_num.setText(m.getNum());
        } else {
            viewHolder.edt_num.setText("");
        }

        return convertView;
    }

    /**
     * Caches the three child views, looked up once when a row is inflated.
     */
    class ViewHolder {
        public TextView tv_info1;
        public TextView tv_info;
        public EditText edt_num;

        public ViewHolder(View view) {
            tv_info1 = (TextView) view.findViewById(R.id.tv_info1);
            tv_info = (TextView) view.findViewById(R.id.tv_info);
            edt_num = (EditText) view.findViewById(R.id.edt_num);
        }
    }
}
