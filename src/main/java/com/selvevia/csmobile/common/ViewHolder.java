package com.selvevia.csmobile.common;

import android.widget.Button;
import android.widget.TextView;

/**
 * View holder of PosinfoAadpter's item rows: the item's texts and its quantity buttons.
 */
final class ViewHolder {

	public TextView positem_cd;
	public TextView positem_name;
	public TextView positem_price;
	public TextView positem_num;
	public TextView positem_amount;
	public Button positem_reduce;
	public Button positem_add;
}
