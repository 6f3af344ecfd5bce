/*
 * Hosts the click handlers for two room actions; both read the selected rooms as a comma list and
 * accept exactly one room. When jfkz is set, that room must also equal the first entry of
 * CommonMethod.xzroomnumlistTemp. The posting handler also needs IsGuaba and status "O". It then
 * opens a dialog and loads guest details and the item catalogue in a background task. The user
 * adds items into the shared StaticInfomation.selectItems4Guaba list and totelAmount, and submits
 * them with SubmitGuabaItems for that room. The other handler runs the same room checks before
 * calling btnSuoFang.
 */
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.PostranBll;
import com.selvevia.csmobile.bill.SaleBean;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.CsSpinnerAdapter;
import com.selvevia.csmobile.common.HskpItemCollection;
import com.selvevia.csmobile.common.postraninfo;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

public class MainLayout extends Activity implements OnClickListener{

	private View layout;

	/**
	 * Permission flag for posting; when false the posting click only shows a no-permission tip and
	 * opens nothing.
	 */
	private boolean IsGuaba;
	AlertDialog addGuabaItemDialog;

	AlertDialog guaZhangDialog;

	GuabaListAdapter guabaListAdapter;

	String guestInf4Guaba;

	/**
	 * Raw item catalogue text; GetGuaBaInfTask fetches it only while it is null or empty, so later
	 * dialogs in this activity reuse the first fetch.
	 */
	String items4Guaba;

	/**
	 * When true, both handlers require the chosen room to match the first entry of
	 * CommonMethod.xzroomnumlistTemp, and refuse if that list is empty.
	 */
	boolean jfkz;

	/**
	 * Comma-separated list of selected room numbers, re-read at the start of every click; a comma
	 * means more than one room is selected.
	 */
	String rcl;

	IDal idal;

	Spinner spinner;

	String[] spinnerString;

	TextView totelText;

	List<SaleBean.TrncdBean> list;

	/**
	 * Click handler for posting goods to a room; one instance keeps the parsed catalogue in items
	 * and the room number in rm_numString between clicks.
	 */
	private class onClickToGuaba implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			rcl = CommonMethod.HashMaptoString("Rmnum_comma_list");
			// Copied so the submit button later posts to the room selected when the dialog was
			// opened, even if rcl changes.
			rm_numString = rcl;
			String roomStus = CommonMethod.HashMaptoString("RoomStus");
			if(IsGuaba)
			{
				if(rcl.equals(""))
				{
					showTipDialog("提示","请选择房间", "确定");
				}
				else
				{
					if(rcl.contains(","))
					{
						showTipDialog("提示","客房挂账只能选择一个房间", "确定");
					}
					else
					{
						/*
						 * 判断客房挂账的房间号码和进房输入房间号码是否一致
						 */
						if(!jfkz)
						{
							btnGuanBa(roomStus);
						}
						else
						{
						// Example: if xzroomnumlistTemp holds "305" and rcl is "306", the toast
						// asks for room 305 and no dialog opens.
						if(CommonMethod.xzroomnumlistTemp.size() == 0)
						{
							Toast.makeText(MainLayout.this, "请先进房", Toast.LENGTH_LONG).show();
						}
						else
						{
							String rmnumTemp = CommonMethod.xzroomnumlistTemp.get(0);
							if(rcl.equals(rmnumTemp))
							{
								btnGuanBa(roomStus);
							}
							else
							{
								Toast.makeText(MainLayout.this, "请选择已经进入的" + rmnumTemp + "房间", Toast.LENGTH_LONG).show();
							}
						}
						}
						
					}
				}
			}
			else
			{
				showTipDialog("提示","您没有权限", "确定");
			}
		}
		
		TextView rmNumText,time4GuabaText,name4GuabaText,inf4GuabaText;
		
		private void btnGuanBa(String roomStus)
		{
			// Only status "O", in either case, allows posting; any other status, including an
			// empty one, only shows the tip.
			if(!roomStus.toUpperCase().equals("O"))
			{
				showTipDialog("提示","客房现在是非在店状态，不允许挂账", "确定");
			}
			else 
			{
				
				// The shared selection and running total are reset on every opening, so items from
				// an earlier dialog never carry into this one.
				StaticInfomation.selectItems4Guaba = new ArrayList<postraninfo>();
				StaticInfomation.totelAmount = 0.0;
				layout = LayoutInflater.from(MainLayout.this).inflate(R.layout.guazhang_dialog, null);

				rmNumText = (TextView) layout.findViewById(R.id.roomNum4Guaba);
				time4GuabaText = (TextView) layout.findViewById(R.id.time4Guaba);
				name4GuabaText = (TextView) layout.findViewById(R.id.name4Guaba);
				inf4GuabaText = (TextView) layout.findViewById(R.id.inf4Guaba);
				// The dialog must be shown before its window accepts the custom content view.
				// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the EditTexts
				// inside it.
				guaZhangDialog = new AlertDialog.Builder(MainLayout.this).show();
				guaZhangDialog.getWindow().setContentView(layout);
				guaZhangDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				guaZhangDialog.setCanceledOnTouchOutside(true);
				
				// The room-number, time, name and info TextViews are looked up above this call, so
				// onPostExecute can fill them when the task finishes.
				new GetGuaBaInfTask().execute(rcl);
				
				totelText = (TextView) layout.findViewById(R.id.totelAmount4Guaba);
				ListView listView = (ListView) layout.findViewById(R.id.listView4Guaba);
				guabaListAdapter = new GuabaListAdapter();
				listView.setAdapter(guabaListAdapter);
				
				
				ImageButton addItem4Guaba = (ImageButton) layout.findViewById(R.id.addItem4Guaba);
				addItem4Guaba.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						View addView = LayoutInflater.from(MainLayout.this).inflate(R.layout.additem_guaba, null);
						final AlertDialog addGuabaItemDialog = new AlertDialog.Builder(MainLayout.this).show();
						addGuabaItemDialog.getWindow().setContentView(addView);
						addGuabaItemDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						addGuabaItemDialog.setCanceledOnTouchOutside(true);
						
						final Spinner trnCdSpinner = (Spinner) addView.findViewById(R.id.trnCdSpinner);
						final Spinner itemSpinner =(Spinner) addView.findViewById(R.id.itemSpinner);
						ArrayList<HskpItemCollection>  list = new ArrayList<HskpItemCollection>();
						HashMap<String, ArrayList<postraninfo>> hashmap = new HashMap<String, ArrayList<postraninfo>>();
						ArrayList<postraninfo> itemslist = new ArrayList<postraninfo>();
						// Groups the catalogue by trimmed transaction code. Example: items coded
						// "A ", "A" and "B" give group A with two items and group B with one. Each
						// group takes its name from its first item, and the HashMap gives no fixed
						// group order in the spinner.
						for(int i = 0; i < items.size();i++)
						{
							if(!hashmap.containsKey(items.get(i).getTrn_cd().trim()))
							{
								 itemslist = new ArrayList<postraninfo>();
								 hashmap.put(items.get(i).getTrn_cd().trim(), itemslist);
							}
							else
							{
								itemslist = hashmap.get(items.get(i).getTrn_cd().trim());
							}
							itemslist.add(items.get(i));
						}
						for (Entry<String, ArrayList<postraninfo>> entry : hashmap.entrySet()) {
							HskpItemCollection itemCollection = new HskpItemCollection();
							itemCollection.setTrn_cd(entry.getKey());
							itemCollection.setTrn_nm(entry.getValue().get(0).getTrn_nm());
							itemCollection.setItems(entry.getValue());
							list.add(itemCollection);
						}
						
						
						final CsSpinnerAdapter adapterTrnCd = new CsSpinnerAdapter<HskpItemCollection>(MainLayout.this, list, "trn_nm");
						// The item spinner starts with the items of the first group in the list.
						final CsSpinnerAdapter adapterItem = new CsSpinnerAdapter<postraninfo>(MainLayout.this, list.get(0).getItems(), "positem_name");
						trnCdSpinner.setAdapter(adapterTrnCd);
						if(list.size() > 0){
							itemSpinner.setAdapter(adapterItem);
							adapterItem.notifyDataSetChanged();
							// Choosing a transaction code replaces the item adapter's contents
							// with that group's items; when nothing is selected the adapter is
							// cleared.
							trnCdSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									HskpItemCollection key = (HskpItemCollection) adapterTrnCd.getItem(position);
									adapterItem.SetItems(key.getItems());
								}
								@Override
								public void onNothingSelected(AdapterView<?> parent) {
									adapterItem.ClearItems();
									adapterItem.notifyDataSetChanged();
								}
								
							});
						}

						final EditText num4Edit = (EditText) addView.findViewById(R.id.num4GuabaItem);
						ImageButton submitAddItem4Guaba = (ImageButton) addView.findViewById(R.id.submitAddItem4Guaba);
						submitAddItem4Guaba.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// An empty quantity only raises a toast and leaves the dialog
								// open. Otherwise the text is read as a double for the amount and
								// as an int for the count.
								if(num4Edit.getText().toString().trim().equals(""))
								{
									Toast.makeText(MainLayout.this, "请输入物品数量", Toast.LENGTH_SHORT).show();
								}
								else
								{
									double itemAmount;
									postraninfo selectPostranInfo = (postraninfo) itemSpinner.getSelectedItem();
									/*
									 * 同一个销售点下的商品只能一个
									 */
									if(StaticInfomation.selectItems4Guaba.size() > 0)
									{
										boolean isExist = false;
										for(int i=0;i<StaticInfomation.selectItems4Guaba.size();i++)
										{
											if(StaticInfomation.selectItems4Guaba.get(i).getTrn_cd().equals(selectPostranInfo.getTrn_cd()))
											{
												if(StaticInfomation.selectItems4Guaba.get(i).getPositem_cd().equals(selectPostranInfo.getPositem_cd()))
												{
													isExist = true;
												}
												
											}
										}
										if(isExist == true)
										{
											Toast.makeText(MainLayout.this, "请先删除该销售点下该商品", Toast.LENGTH_LONG).show();
										}
										else if(isExist == false)
										{
											// The line amount comes from sub with the item price
											// and the quantity. It is stored on the item and added
											// to the shared running total, and the total label and
											// list are then refreshed.
											itemAmount = sub(selectPostranInfo.getPositem_price(),Double.parseDouble(num4Edit.getText().toString()));
											
											selectPostranInfo.setPositem_amount(itemAmount);
											selectPostranInfo.setPositem_num(Integer.parseInt(num4Edit.getText().toString()));
											StaticInfomation.totelAmount +=itemAmount;
											StaticInfomation.selectItems4Guaba.add(selectPostranInfo);
											totelText.setText("总计："+StaticInfomation.totelAmount+"   ");
											guabaListAdapter.notifyDataSetChanged();
										}
									}
									else if(StaticInfomation.selectItems4Guaba.size() == 0)
									{
										itemAmount = sub(selectPostranInfo.getPositem_price(),Double.parseDouble(num4Edit.getText().toString()));
										
										selectPostranInfo.setPositem_amount(itemAmount);
										selectPostranInfo.setPositem_num(Integer.parseInt(num4Edit.getText().toString()));
										StaticInfomation.totelAmount +=itemAmount;
										StaticInfomation.selectItems4Guaba.add(selectPostranInfo);
										totelText.setText("总计："+StaticInfomation.totelAmount+"   ");
										guabaListAdapter.notifyDataSetChanged();
									}
									// Reached for every non-empty quantity, so the add dialog also
									// closes when a duplicate was refused.
									addGuabaItemDialog.dismiss();
								}
								
							}
						});	
					}
				});

				ImageButton submitGuaba = (ImageButton) layout.findViewById(R.id.submit4guaba);
				submitGuaba.setOnClickListener(new OnClickListener() {
					final EditText ckhEdit = (EditText) layout.findViewById(R.id.ckhGuabaItem);

					@Override
					public void onClick(View v) {
						// Submission needs at least one selected item.
						if(StaticInfomation .selectItems4Guaba == null || StaticInfomation.selectItems4Guaba.size()==0 )
						{
							Toast.makeText(MainLayout.this, "无挂吧物品，请添加", Toast.LENGTH_SHORT).show();
						}
						else
						{
							// The text in ckhEdit is copied into each selected item's trn_ref
							// before the list is sent for the stored room number.
							for (postraninfo item : StaticInfomation.selectItems4Guaba) {
								item.setTrn_ref(ckhEdit.getText().toString());
							}
							new SubmitGuabaItems().execute(rm_numString);
						}
						
					}
				});
				
				ImageButton cancelGuaba = (ImageButton) layout.findViewById(R.id.cancel4guaba);
				cancelGuaba.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						guaZhangDialog.dismiss();
					}
				});
			}
			
		}
		
		 /**
		  * Catalogue parsed from items4Guaba; it is filled only while empty, so one handler
		  * instance parses it once.
		  */
		 List<postraninfo> items = new ArrayList<postraninfo>();
		
		String rm_numString = "";
		
		private class GetGuaBaInfTask extends AsyncTask<String, Void, String>
		{
			@Override
			protected void onPreExecute() {
				//获取挂帐数据：客房信息+客房挂帐物品信息
				startProgressDialog();
			}

			@Override
			protected String doInBackground(String... params) {
				// params[0] is the selected room number passed from btnGuanBa.
				guestInf4Guaba = idal.GetGuestInfo(params[0]);
				if(items4Guaba == null || items4Guaba.equals(""))
				{
					items4Guaba =  idal.GetRmTranGoods("");
				}
			
				return "";
			}
			
			@Override
			protected void onPostExecute(String result) {
				// Guest info is expected as '/'-separated fields; without any '/' the reply is
				// treated as a failure and the posting dialog closes.
				if(guestInf4Guaba.contains("/"))
				{
					String []guestInfos = CommonMethod.splitStrings(guestInf4Guaba, "/");
					int guestAge = 0;
					// Field 7 holds the birth date-time. It is used only when longer than five
					// characters and free of "1900"; otherwise the age shown stays 0.
					if(guestInfos[7].trim().length() > 5 && guestInfos[7].contains("1900") == false)
					{
						// Only the date part before the first space goes to Date.valueOf, which
						// expects the form yyyy-[m]m-[d]d.
						Date birDate = Date.valueOf(CommonMethod.splitStrings(guestInfos[7], " ")[0].trim());
						Date currentDate = new Date(System.currentTimeMillis());
						// Age is the difference of calendar years from getYear, so the birthday's
						// month and day are ignored.
						guestAge = currentDate.getYear() - birDate.getYear();
					}
					
					rmNumText.setText(guestInfos[0].trim());
					// The " 0:00:00" time suffix is removed from the arrival and departure values
					// before display.
					time4GuabaText.setText("到店时间："+guestInfos[3].trim().replace(" 0:00:00", "")+" 离店时间："+guestInfos[4].trim().replace(" 0:00:00", ""));
					name4GuabaText.setText(guestInfos[2].trim());
					inf4GuabaText.setText(guestInfos[6].trim()+"    "+guestAge+"    "+guestInfos[8].trim());
					if(items == null || items.size() == 0)
					{
						PostranBll postranBll = new PostranBll();
						// The catalogue must contain "&&" to be parsed with "#" and "&&" as
						// separators; otherwise a toast is shown and the dialog closes.
						if(items4Guaba.contains("&&"))
						{
							items =  postranBll.postraninfosList(items4Guaba,"#","&&");
						}
						else
						{
							Toast.makeText(MainLayout.this, "获取挂账物品信息失败!", Toast.LENGTH_SHORT).show();
							guaZhangDialog.dismiss();
						}
						
					}
				}
				else
				{
					Toast.makeText(MainLayout.this, "获取房间客人信息异常!", Toast.LENGTH_SHORT).show();
					guaZhangDialog.dismiss();
				}
				// The progress dialog started in onPreExecute is stopped on every path, including
				// the failure paths above.
				stopProgressDialog();
			}
			
		}
	}

	/**
	 * Click handler for the second room action; it applies the room checks of the posting handler
	 * but has no permission flag and no status test.
	 */
	private class onClickToSuofang implements OnClickListener
	{
		private TextView _dg_grid_rmnum;
		private String _dg_grid_roomType;
		private String _dg_grid_roomstus;
		private View convertView;
		private AlertDialog.Builder deleteInfo;
		private View deleteLayout;
		private AlertDialog.Builder info;
		private AlertDialog.Builder info4update;
		private View infoLayout;
		private View infoUpdateLayout;
		private View layout;
		private ListView listView;
		private int listViewPosition;
		private EditText notice;
		private int position;
		private ProgressDialog proDialog;
		private Spinner spinner;
		private String[] spinnerString;
		private AlertDialog temp;
		private AlertDialog tempDelete;
		private StringBuffer reasonCodes = new StringBuffer("");
		private String roomTyp = "";
		private String room_kydm = "";
		private String room_scdm = "";
		private String room_notice = "";

		@Override
		public void onClick(View v) {
			// The checks run in order: no room, several rooms, entry check off, nothing entered
			// yet, then a room match. The first that applies decides the outcome.
			rcl = CommonMethod.HashMaptoString("Rmnum_comma_list");
			if(rcl.equals(""))
			{
				showTipDialog("提示","请选择房间", "确定");
			}
			else if(rcl.contains(","))
			{
				showTipDialog("提示","只能选择一个房间", "确定");
			}
			else if(!jfkz)
			{
				btnSuoFang();
			}
			else if(CommonMethod.xzroomnumlistTemp.size() == 0)
			{
				Toast.makeText(MainLayout.this, "请先进房", Toast.LENGTH_LONG).show();
			}
			else
			{
				// Example: with "305" entered first and "305" selected, btnSuoFang runs; selecting
				// "306" instead only shows the toast.
				String rmnumTemp = CommonMethod.xzroomnumlistTemp.get(0);
				if(rcl.equals(rmnumTemp))
				{
					btnSuoFang();
				}
				else
				{
					Toast.makeText(MainLayout.this, "请选择已经进入的" + rmnumTemp + "房间", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
}
