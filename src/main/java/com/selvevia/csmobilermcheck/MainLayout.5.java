/*
 * A housekeeping pad screen that shows rooms for the current building and floor and lets staff
 * change room and cleaning status, record entering and leaving rooms, report repairs, post item
 * charges and filter rooms by a colour legend. Each server round trip is an AsyncTask: the call to
 * idal, rdb, loginBll or MainLayoutBLL runs in doInBackground, and onPostExecute updates views and
 * fields on the UI thread. The tasks share state through the activity's filter fields (bldcd,
 * floor, clnStus, rmStatus), flag and backRun, and through static lists and strings in
 * StaticInfomation. Finishing tasks chain into refresh tasks, so one user action can cause several
 * server calls in a row.
 */
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.LoginBll;
import com.selvevia.csmobile.bill.Operator;
import com.selvevia.csmobile.bill.Pad;
import com.selvevia.csmobile.bill.RoomDiagramBll;
import com.selvevia.csmobile.bill.SaleBean;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.DiagramAdapter;
import com.selvevia.csmobile.common.LegendAdapter;
import com.selvevia.csmobile.common.RmStusInfo;
import com.selvevia.csmobile.common.postraninfo;
import com.selvevia.csmobile.webservicedal.WSDal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainLayout extends Activity implements View.OnClickListener {

	/**
	 * Caches the row's child views so getView can skip findViewById when a row view is reused. The
	 * delete button's click handler also reads it back through the row's tag.
	 */
	public class GuabaListHolder {
		TextView itemName4Guaba;
		TextView numOfItem4Guaba;
		TextView Amount4Guaba;
		TextView price4Guaba;
		ImageView deleteBtn4Guaba;

	}

	/**
	 * Lists the charge items held in the static StaticInfomation.selectItems4Guaba, so every
	 * screen that edits that list changes what this adapter shows. It keeps
	 * StaticInfomation.totelAmount and the total label in step when an item is removed.
	 */
	public class GuabaListAdapter extends BaseAdapter {
		/**
		 * Removes the first item whose name equals itemname and subtracts its amount from the
		 * running total. If two items share a name, only the earlier one in the list is removed,
		 * whichever row was tapped.
		 */
		public void delItem(String itemname) {
			try {
				Iterator<postraninfo> it = StaticInfomation.selectItems4Guaba
						.iterator();
				while (it.hasNext()) {
					postraninfo pi = it.next();
					if (pi.getPositem_name().equals(itemname)) {
						// The item is removed from the list directly rather than through the
						// iterator, so calling it.next() again would throw. The break right after
						// this removal keeps the loop from doing that.
						StaticInfomation.selectItems4Guaba.remove(pi);
						StaticInfomation.totelAmount = StaticInfomation.totelAmount
								- pi.getPositem_amount();
						totelText.setText("总计：" + StaticInfomation.totelAmount
								+ "    ");
						break;
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		public int getCount() {
			return StaticInfomation.selectItems4Guaba.size();
		}

		@Override
		public Object getItem(int position) {
			return StaticInfomation.selectItems4Guaba.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			GuabaListHolder holder = null;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.guaba_list_item,
						null);

				holder = new GuabaListHolder();
				holder.itemName4Guaba = (TextView) view
						.findViewById(R.id.itemName4Guaba);
				holder.Amount4Guaba = (TextView) view
						.findViewById(R.id.Amount4Guaba);
				holder.numOfItem4Guaba = (TextView) view
						.findViewById(R.id.numOfItem4Guaba);
				holder.price4Guaba = (TextView) view
						.findViewById(R.id.price4Guaba);
				holder.deleteBtn4Guaba = (ImageView) view
						.findViewById(R.id.deleteBtn4Guaba);
				view.setTag(holder);
			} else {
				holder = (GuabaListHolder) view.getTag();
			}

			postraninfo pi = (postraninfo) StaticInfomation.selectItems4Guaba
					.get(position);
			holder.Amount4Guaba.setText("" + pi.getPositem_amount());
			holder.itemName4Guaba.setText(pi.getPositem_name());
			holder.numOfItem4Guaba.setText("" + pi.getPositem_num());
			holder.price4Guaba.setText("" + pi.getPositem_price());
			// A new listener is set on each bind, because a recycled row may now show a different
			// item.
			holder.deleteBtn4Guaba.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The row is found as the button's direct parent, and its tag gives this row's
					// holder. The name text it shows selects the item to delete, and
					// notifyDataSetChanged then redraws the shorter list.
					GuabaListHolder holder = (GuabaListHolder) ((View) view
							.getParent()).getTag();
					delItem(holder.itemName4Guaba.getText().toString());
					guabaListAdapter.notifyDataSetChanged();
				}
			});
			return view;

		}
	}

	/**
	 * bldcd, floor, clnStus and rmStatus are the current room filter. The legend and refresh tasks
	 * read and rewrite them, so a refresh repeats the user's last filter.
	 */
	String bldcd = "";
	String floor = "";
	String rmStatus = "";
	String clnStus = "";
	TextView operNameText;
	TextView totelText;
	private View layout;
	private boolean isSelRoom;
	private boolean IsGuaba;
	private boolean IsCleanRoom;
	private boolean IsmaintainRoom;
	private boolean IscloseRoom;
	private boolean IsstopRoom;
	DiagramAdapter dadapter;
	GuabaListAdapter guabaListAdapter;
	private EditText baoxiuEdit;
	AlertDialog baoxiuDialog;
	private RmStusInfo rsi;
	/**
	 * When flag is "0", refreshes after entering or leaving a room go through GetCanCheckRooms
	 * instead of the building and floor room queries.
	 */
	String flag;
	List<SaleBean.TrncdBean> list;

	IDal idal;
	RoomDiagramBll rdb;
	String isInsRoom;

	/**
	 * "0" means the check-room refresh runs in the foreground with a progress dialog. Any other
	 * value makes it refresh silently. GetCanCheckRooms sets it back to "0" in its finally block.
	 */
	String backRun;

	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The four cleaning buttons pass status codes to setrmstus: zang is "1", weizang "2",
			// yicha "3" and ganjing "0".
			switch (v.getId()) {
			// 这是房务状态的条件
			case R.id.zangBtn4Clean:
				setrmstus("1");
				break;
			// 这是房务状态的条件
			case R.id.weizangBtn4Clean:
				setrmstus("2");
				break;
			// 这是房务状态的条件
			case R.id.yichaBtn4Clean:
				setrmstus("3");
				break;
			// 这是房务状态的条件
			case R.id.ganjingBtn4Clean:
				setrmstus("0");
				break;
			case R.id.btnBaoxiuOK:
				String yuanyin = baoxiuEdit.getText().toString().trim();
				// A blank reason, including one made only of spaces (trim has removed them), shows
				// a tip and returns before SubmitBaoxiuTask is started.
				if (yuanyin.equals("")) {
					showTipDialog("提示", "报修原因不能为空", "确定");
					return;
				}
				new SubmitBaoxiuTask().execute(yuanyin);
				break;
			case R.id.btnBaoxiuCancel:
				baoxiuDialog.dismiss();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Takes params[0] as the enter or leave flag ("0" shows the leave message, any other value the
	 * enter message) and params[1] as the room number. The flag is stored in the field isInsRoom,
	 * so onPostExecute can still read it after the background call ends.
	 */
	private class InsRoom extends AsyncTask<String, Void, String> {
		/**
		 * 提交进出房
		 * 
		 */
		protected void onPreExecute() {

			MainLayout.this.startProgressDialog();

		}

		@Override
		protected String doInBackground(String... params) {
			isInsRoom = params[0];
			String RoomNum = params[1];
			String IsInsRoom = idal.PadHouseCheck(RoomNum, isInsRoom,
					Operator.staffcd());
			return IsInsRoom;
		}

		@Override
		protected void onPostExecute(String result) {
			//重新获取房间状态

			if(StaticInfomation.isJustTuLi){
			toinTLroom();}
			else{
				toinroom();
			}

			MainLayout.this.stopProgressDialog();

		}

		private void toinTLroom() {
			if (isInsRoom.equals("0")) {

				showTipDialog("提示", "离房成功", "确定");

			} else {

				showTipDialog("提示", "进房成功", "确定");

			}

			if ("0".equals(flag)) {
				new GetCanCheckRooms().execute("");
			} else {
				new GetRoomSameTask().execute(
						new String[] { bldcd, floor, clnStus, rmStatus });
			}
		}

		private void toinroom() {
			if ("0".equals(isInsRoom)) {

				showTipDialog("提示", "离房成功", "确定");

			} else {

				showTipDialog("提示", "进房成功", "确定");

			}

			if ("0".equals(flag)) {
				new GetCanCheckRooms().execute("");
			} else {
				new GetRoomTask().execute(new String[] { bldcd, floor });
			}

		}

	}

	/**
	 * Fetches the check-room info for the pad's building and floor and shows its count on the
	 * badge. It then always reloads the rooms, even when the count is hidden.
	 */
	private class ReflashRooms extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {

			MainLayout.this.startProgressDialog();

		}

		@Override
		protected String doInBackground(String... params) {
			String jchafang = idal.GetRmCheckInfo(Pad.Bld_cd(), Pad.Floor());

			return jchafang;
		}

		@Override
		protected void onPostExecute(String jchafang) {
			Log.e("可查房字符串", jchafang);
			MainLayout.this.stopProgressDialog();
			// Both an empty string and "anyType{}" (the text a SOAP response gives for an empty
			// value) count as no rooms to check, and the badge is hidden.
			if (jchafang.equals("") || jchafang.equals("anyType{}")) {

				justChafangNum.setVisibility(View.GONE);

				justChafangBackground.setVisibility(View.GONE);

			} else {
				int jchafangSum = SetCanChkRms(jchafang);
				justChafangNum.setText("" + jchafangSum);
				justChafangNum.setVisibility(View.VISIBLE);
				justChafangBackground.setVisibility(View.VISIBLE);

			}

			new GetRoomTask().execute(new String[] { bldcd, floor });

		}

	}

	/**
	 * Stores the raw check-room string in StaticInfomation.JustChafangString. In check-only mode
	 * it also fetches the full room status string, and onPostExecute joins the two into the room
	 * diagram list.
	 */
	private class GetCanCheckRooms extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			if (backRun.equals("0")) {
				MainLayout.this.startProgressDialog();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String jchafang = "";
			try {
				jchafang = idal.GetRmCheckInfo(Pad.Bld_cd(),Pad.Floor());
				StaticInfomation.JustChafangString = jchafang;
				if (StaticInfomation.isJustChafang) {
					StaticInfomation.JustChafangString4Room = rdb
							.GetRmStusInfo(Pad.Bld_cd(), Pad.Floor(),Operator.staffcd());
				}

			} catch (Exception e) {
				e.printStackTrace();
				// On any failure the result becomes "", which onPostExecute handles as no rooms to
				// check.
				jchafang = "";
			}

			return jchafang;
		}

		@Override
		protected void onPostExecute(String jchafang) {
			Log.e("可查房字符串", jchafang);
			MainLayout.this.stopProgressDialog();
			if (jchafang.equals("") || jchafang.equals("anyType{}")) {
				justChafangNum.setVisibility(View.GONE);

				justChafangBackground.setVisibility(View.GONE);

				// With nothing to check, the static check list is cleared and the alert sound is
				// stopped. In check-only mode the diagram is emptied as well.
				StaticInfomation.canCheckRooms1.clear();

				SendToRingBroadCast("stop");

				if (StaticInfomation.isJustChafang) {
					rdb.RmInfos.clear();

					dadapter.notifyDataSetChanged();

				}

			} else {

				// 设置可查房状态
				int jchafangSum = SetCanChkRms(jchafang);
				if (jchafangSum > 0) {

					// noticekg decides whether a positive count starts the alert sound or keeps it
					// stopped.
					if (noticekg) {
						SendToRingBroadCast("play");
					} else {
						SendToRingBroadCast("stop");
					}

					Iterator iter = StaticInfomation.canCheckRooms1.entrySet()
							.iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						String key = entry.getKey().toString().trim();
						String value = entry.getValue().toString().trim();
						if (value.equals("1")) {

						} else {

						}
					}
					if (StaticInfomation.isJustChafang) {
						try {
							rdb.RmInfos.clear();
							if ((backRun.equals("0"))) { // 在是否后台刷新判断中
								// Room_list and Check_list are cleared only on a foreground
								// refresh. On a silent refresh, existing Check_list entries are
								// kept.
								CommonMethod.Room_list.clear();
								CommonMethod.Check_list.clear();
							}
							if (!jchafang.equals("")
									&& !jchafang.equals("anyType{}")) {

								if (!StaticInfomation.JustChafangString4Room
										.equals("")
										&& !StaticInfomation.JustChafangString4Room
												.equals("anyType{}")) {

									// jchafang holds records separated by "#" with fields
									// separated by "/". Field 3 of each record is the room number,
									// and it is matched against field 0 of the records in
									// JustChafangString4Room.
									String[] array1 = CommonMethod
											.splitStrings(jchafang, "#");
									String[] array2 = CommonMethod.splitStrings(
											StaticInfomation.JustChafangString4Room,
											"#");
									for (int k = 0; k <= array1.length - 1; k++) {
										if (!array1[k].trim().equals("")) {
											String[] array3 = CommonMethod
													.splitStrings(array1[k],
															"/");
											rsi = new RmStusInfo();
											String[] arr = null;
											for (int i = 0; i < array2.length; i++) {
												arr = CommonMethod
														.splitStrings(
																array2[i], "/");
												// On a match, field 15 of that room record is the
												// service type. The setters below read fields 0 to
												// 17 of the same record, so each record needs at
												// least 18 fields.
												if (arr[0].trim().equals(
														array3[3].trim())) {
													rsi.set_Service_typ(arr[15]);
													break;
												}
											}

											rsi.SetRmNum(arr[0].trim());
											rsi.SetRmTyp(arr[1].trim());
											rsi.SetRmStus(arr[3].trim());
											rsi.set_RmStusDrpt(GetRmStatus(arr[3]
													.trim()));
											rsi.SetClearStus(arr[4].trim());
											rsi.SetYulai(arr[5].trim());
											rsi.SetYuli(arr[6].trim());
											rsi.SetSuofang(arr[7].trim());
											rsi.SetJiewu(arr[8].trim());
											rsi.set_RmDrpt(arr[9].trim());
											rsi.set_Vip(arr[16].trim());
											rsi.set_inroom_date(arr[17].trim());
											rdb.RmInfos.add(rsi);
											// Pads Check_list with "0" so it holds at least one
											// entry for each entry in RmInfos.
											if (CommonMethod.Check_list.size() < rdb.RmInfos
													.size()) {
												CommonMethod.Check_list.add("0");
											}
										}
									}

								}
							}

							dadapter.notifyDataSetChanged();

							if (backRun.equals("0")) {
								MainLayout.this.stopProgressDialog();
							}
						} catch (Exception ex) {
						} finally {
							// Restores foreground mode for the next run. It also closes the
							// progress dialog whichever path was taken through the try block.
							backRun = "0";
							MainLayout.this.stopProgressDialog();

						}
					}

				}

				justChafangNum.setText("" + jchafangSum);

				justChafangNum.setVisibility(View.VISIBLE);

				justChafangBackground.setVisibility(View.VISIBLE);
			}
		}

	}

	private ImageView justChafangBackground;
	private TextView justChafangNum;

	/**
	 * Asks the server whether the operator holds the right with the code passed as params[0].
	 * Codes 1, 2, 3, 5, 6 and 7 map to isSelRoom, IsGuaba, IsCleanRoom, IsmaintainRoom,
	 * IscloseRoom and IsstopRoom.
	 */
	private class GetPadRight extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {
			MainLayout.this.startProgressDialog();
		}

		String s = "";

		@Override
		protected String doInBackground(String... params) {
			String Mssg = "";
			s = params[0];
			Mssg = idal.GetUserRight(s,Operator.staffcd());

			return Mssg;
		}

		@Override
		protected void onPostExecute(String result) {
			// A result of "1" grants the right and "0" removes it. Any other result leaves the
			// flag as it was. For example, s="5" with result "1" sets IsmaintainRoom to true.
			if (s.equals("1") && result.equals("1")) {
				isSelRoom = true;
			} else if (s.equals("1") && result.equals("0")) {
				isSelRoom = false;
			}

			if (s.equals("2") && result.equals("1")) {
				IsGuaba = true;
			} else if (s.equals("2") && result.equals("0")) {
				IsGuaba = false;
			}

			if (s.equals("3") && result.equals("1")) {
				IsCleanRoom = true;
			} else if (s.equals("3") && result.equals("0")) {
				IsCleanRoom = false;
			}

			if (s.equals("5") && result.equals("1")) {
				IsmaintainRoom = true;
			} else if (s.equals("5") && result.equals("0")) {
				IsmaintainRoom = false;
			}
			if (s.equals("6") && result.equals("1")) {
				IscloseRoom = true;
			} else if (s.equals("6") && result.equals("0")) {
				IscloseRoom = false;
			}
			if (s.equals("7") && result.equals("1")) {
				IsstopRoom = true;
			} else if (s.equals("7") && result.equals("0")) {
				IsstopRoom = false;
			}

			MainLayout.this.stopProgressDialog();
		}

	}

	private class GetOperNameTask extends AsyncTask<Void, Void, String> {
		protected void onPreExecute() {
			MainLayout.this.startProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			return loginBll.OperName(Operator.staffcd());
		}

		@Override
		protected void onPostExecute(String result) {

			// An empty name from the server shows the 无姓名 placeholder.
			if (result.equals("")) {
				operNameText.setText("无姓名");
			} else {
				operNameText.setText(result);
			}

			MainLayout.this.stopProgressDialog();
		}
	}

	LoginBll loginBll;
	private boolean noticekg;

	private class GetRmStatusColorTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			MainLayoutBLL mlBLL = new MainLayoutBLL();
			String legendStr = mlBLL.GetLegend();
			return legendStr;
		}

		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String result) {
			// Parses the legend JSON and the room-status colour JSON into lists of ColorItem and
			// joins them.
			Gson g = new Gson();
			ArrayList<ColorItem> aItem = g.fromJson(result,
					new TypeToken<ArrayList<ColorItem>>() {
					}.getType());

			String rmStatusStr = new WSDal().GetRmStatusColor("");
			ArrayList<ColorItem> aRmStatus = g.fromJson(rmStatusStr,
					new TypeToken<ArrayList<ColorItem>>() {
					}.getType());

			aItem.addAll(aRmStatus);

		}
	}

	/**
	 * Builds the legend from two JSON lists, the legend and the room-status colours, parsed and
	 * joined off the UI thread. onPostExecute then adds five local entries and shows the result as
	 * a dialog anchored to the top right.
	 */
	private class GetLegenAsyncTask extends
			AsyncTask<Void, Void, ArrayList<ColorItem>> {
		@Override
		protected ArrayList<ColorItem> doInBackground(Void... params) {
			Gson g = new Gson();
			MainLayoutBLL mlBLL = new MainLayoutBLL();
			String legendStr = mlBLL.GetLegend();

			String rmStatusColor = mlBLL.getRmStatusColor();

			ArrayList<ColorItem> legends = g.fromJson(legendStr,
					new TypeToken<ArrayList<ColorItem>>() {
					}.getType());

			ArrayList<ColorItem> rmStatusColors = g.fromJson(rmStatusColor,
					new TypeToken<ArrayList<ColorItem>>() {
					}.getType());

			legends.addAll(rmStatusColors);
			return legends;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(final ArrayList<ColorItem> items) {
			ListView legendList = (ListView) legendView
					.findViewById(R.id.legendList);

			// 在最后插入自定义的5条；
			ColorItem mytemp = new ColorItem();
			mytemp.FieldType = "yuli";
			mytemp.FieldDrpt = "当日离店";
			items.add(mytemp);

			mytemp = new ColorItem();
			mytemp.FieldType = "yulai";
			mytemp.FieldDrpt = "当日来店";
			items.add(mytemp);

			mytemp = new ColorItem();
			mytemp.FieldType = "lidiansuofang";
			mytemp.FieldDrpt = "离店锁房";
			items.add(mytemp);

			mytemp = new ColorItem();
			mytemp.FieldType = "zulinwupin";
			mytemp.FieldDrpt = "租赁物品";
			items.add(mytemp);

			mytemp = new ColorItem();
			mytemp.FieldType = "vipkeren";
			mytemp.FieldDrpt = "Vip客人";
			items.add(mytemp);

			LegendAdapter adapter = new LegendAdapter(MainLayout.this, items);
			legendList.setAdapter(adapter);
			legendDlg = new Dialog(MainLayout.this, R.style.MyDialog);
			legendDlg.setContentView(legendView);
			Window dlgWindow = legendDlg.getWindow();
			dlgWindow.setGravity(Gravity.RIGHT | Gravity.TOP);

			WindowManager.LayoutParams lp = dlgWindow.getAttributes();
			// The dialog width comes from the dialog_width dimension resource, and the dialog sits
			// 20 pixels below the top edge.
			int screen_width = getResources().getDimensionPixelOffset(
					R.dimen.dialog_width);
			lp.width = screen_width;
			lp.y = 20;
			dlgWindow.setAttributes(lp);
			legendDlg.setCanceledOnTouchOutside(true);
			legendList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Marks the legend filter as active, so a later InsRoom refresh
							// reloads through GetRoomSameTask with this filter.
							StaticInfomation.isJustTuLi = true;
							// 点击图例色来过滤房间
							String fldtype = items.get(position).FieldType;
							if (fldtype == null) {
								legendDlg.dismiss();
							} else if (fldtype.equals("rm_stus")) {

								// A room-status entry filters by its FieldValue and clears the
								// cleaning filter, so only one filter applies at a time. The value
								// "B" is sent as "1".
								rmStatus = items.get(position).FieldValue;
								clnStus = "";
								if (rmStatus.equals("B"))// 准备离
								{
									rmStatus = "1";
									new GetRoomSameTask().execute(new String[] {
											bldcd, floor, clnStus, rmStatus });
									legendDlg.dismiss();

								} else {

									new GetRoomSameTask().execute(new String[] {
											bldcd, floor, clnStus, rmStatus });
									legendDlg.dismiss();

								}
							} else if (fldtype.equals("cln_stus")) {
								// A cleaning-status entry filters by its FieldValue and clears the
								// room-status filter.
								clnStus = items.get(position).FieldValue;
								rmStatus = "";
								new GetRoomSameTask().execute(new String[] {
										bldcd, floor, clnStus, rmStatus });
								legendDlg.dismiss();
							} else {
								legendDlg.dismiss();
							}

						}
					});
			legendDlg.show();
		}

	}

	private View legendView;
	private Dialog legendDlg;

}
