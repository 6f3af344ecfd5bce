/*
 * List adapter for postraninfo rows, each with minus and plus buttons that change that row's count
 * in place. A click reads the count, price and overall total from the row's text views and the
 * shared posamount view. It writes back the new count and amount, moves the total by one unit
 * price, and stores the count in the list item through setnum. The displayed texts therefore carry
 * the working values and must parse as numbers.
 */
package com.selvevia.csmobile.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selvevia.csmobilermcheck.R;

import java.util.List;

public class PosinfoAadpter  extends BaseAdapter
{
private LayoutInflater inflater=null;
private Context context;

private TextView posamount=null;
private List<postraninfo> list;
/**
 * Holds whichever row holder getView bound last. Click listeners use it only for the two button
 * ids, which are the same on every row.
 */
private ViewHolder viewHolder=null;

public PosinfoAadpter(List<postraninfo> list,Context context,TextView posamount){
	this.context=context;
	this.list=list;
	this.posamount=posamount;
	inflater=LayoutInflater.from(context);
}

public int getCount() {
	return list.size();
}
public Object getItem(int position) {
	return list.get(position);
}

public long getItemId(int position) {
	return position;
}

public View getView(final int position, View listitem, ViewGroup parent) {
    if (listitem == null) {
    	listitem=inflater.inflate(R.layout.positem_list_item, null);
    	viewHolder=new ViewHolder();
    	viewHolder.positem_cd=(TextView) listitem.findViewById(R.id.positem_cd);
    	viewHolder.positem_name=(TextView) listitem.findViewById(R.id.positem_name);
    	viewHolder.positem_price=(TextView) listitem.findViewById(R.id.positem_price);
    	viewHolder.positem_num=(TextView) listitem.findViewById(R.id.positem_num);
    	viewHolder.positem_amount=(TextView) listitem.findViewById(R.id.positem_amount);
    	viewHolder.positem_reduce=(Button) listitem.findViewById(R.id.positem_reduce);
    	viewHolder.positem_add=(Button) listitem.findViewById(R.id.positem_add);
    	listitem.setTag(viewHolder);
    }
    else{
    	viewHolder=(ViewHolder)listitem.getTag();
    }
		
	viewHolder.positem_name.setText(list.get(position).getPositem_name());
	viewHolder.positem_price.setText(list.get(position).getPositem_price()+"");
	viewHolder.positem_num.setText(list.get(position).getPositem_num()+"");
	viewHolder.positem_cd.setText(list.get(position).getPositem_cd());
	viewHolder.positem_amount.setText(list.get(position).getPositem_amount()+"");
	
	int size=list.size();
	// A new listener is built on every bind, so a recycled row's buttons always act on its current
	// position.
	viewHolder.positem_reduce.setOnClickListener(new ButtonOnClickListener(position,listitem));
	viewHolder.positem_add.setOnClickListener(new ButtonOnClickListener(position,listitem));
	return listitem;

}

/**
 * Changes only the stored count; the item's amount is left as it was.
 */
public void setnum(int position,int num){
	list.get(position).setPositem_num(num);
}

private void setbackground(int position,View v){
    
}
class ButtonOnClickListener implements View.OnClickListener
{
	private int position;
	private View convertView;
	private TextView Textcount;
	private TextView Textprice;
	private TextView Textamount;
	private TextView textpos;

	ButtonOnClickListener(int pos,View convertView)
	{
	position = pos;
	this.convertView=convertView;
	Textcount=(TextView) convertView.findViewById(R.id.positem_num);
	Textprice=(TextView) convertView.findViewById(R.id.positem_price);
	Textamount=(TextView) convertView.findViewById(R.id.positem_amount);
	textpos=(TextView) convertView.findViewById(R.id.positem_cd);
	}
	/**
	 * Worked example: count 2, price 3.5, total 10.0. Minus gives count 1, amount 3.5, total 6.5;
	 * plus instead gives count 3, amount 10.5, total 13.5.
	 */
	@Override
	public void onClick(View v)
	{
		// Any click hides the row's code text, and nothing here shows it again.
		if(textpos.getVisibility()==View.VISIBLE){
			textpos.setVisibility(View.INVISIBLE);
		}
		
		// A count text that is not an integer, or a price or total that is not a number, throws
		// NumberFormatException here.
		int count=Integer.parseInt(Textcount.getText().toString());
		Double price=Double.parseDouble(Textprice.getText().toString());
		Double postotal_amount=Double.parseDouble(posamount.getText().toString());
		// Which button was pressed is decided by comparing view ids with the shared viewHolder.
		// A count of zero is not reduced.
		if(viewHolder.positem_reduce.getId()==v.getId()&&count>0){
			this.Textcount.setText((count-1)+"");
			Double amount=(count-1)*price;
			Textamount.setText(amount+"");
			postotal_amount-=price;
			posamount.setText(postotal_amount+"");
			setnum(position, count-1);
			setbackground(count-1,convertView);
		}
		if(viewHolder.positem_add.getId()==v.getId()){
			this.Textcount.setText((count+1)+"");
			Double amount=Double.valueOf(count+1)*price;
			
			Textamount.setText(amount+"");
			postotal_amount+=price;
			posamount.setText(postotal_amount+"");
			setnum(position, count+1);
			setbackground(count+1,convertView);
		}
	}
}
}
