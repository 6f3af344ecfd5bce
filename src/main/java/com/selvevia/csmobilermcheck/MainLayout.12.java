/*
 * Activity whose inner AsyncTasks call the IDal and bll service layers off the UI thread, then
 * update dialogs, lists and buttons on the UI thread. The tasks share the activity's fields: idal
 * and rdb for calls, rcl and checkRoomFlag as inputs, and spinnerString, borrowListinf,
 * clnSpinnerString and bitmap as state that later tasks read or rebuild. Most tasks open a
 * progress dialog in onPreExecute and close it in onPostExecute. A successful round submit clears
 * the CommonMethod selection state and reloads rooms with GetRoomTask or GetCanCheckRooms.
 */
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.Operator;
import com.selvevia.csmobile.bill.RoomDiagramBll;
import com.selvevia.csmobile.bill.RoomRoundsBll;
import com.selvevia.csmobile.bill.SaleBean;
import com.selvevia.csmobile.bill.StringArrayAddUtils;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.usercontrol.DDListInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MainLayout extends Activity implements View.OnClickListener {
	private View layout;
	String[] spinnerString;
	String bldcd="",floor="";
	private LinearLayout llayout;
	AlertDialog picDialog;
	int getPicFlag=0;
	Bitmap bitmap;
	SimpleAdapter borrowList_adapter;
	Button weizang,yicha;
	String[] clnSpinnerString;
	ListView borrowList4Round;
	Spinner spinner4reason;
	String borrowString,rcl;
	AlertDialog roundDialog;
	TextView roomNum4Chafang;
	IDal idal;
	/**
	 * Picks the form of the SubmitRoundTask call: 1 sends an empty third argument, 2 sends the
	 * task's second argument, and any other value submits nothing.
	 */
	int checkRoomFlag;
	RoomDiagramBll rdb;
	String backRun;
	/**
	 * GetInf4Chafang clears and refills this list in place, so it must be non-null before that
	 * task's onPostExecute runs.
	 */
	List<Map<String, Object>> borrowListinf;
	List<DDListInfo> reasons;
	List<SaleBean.TrncdBean> list;

	/**
	 * The execute arguments are ignored; the room numbers to cancel come from
	 * CommonMethod.HashMaptoString with the key "Rmnum_comma_list".
	 */
	private class CancelRoundTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			startProgressDialog();
		};

		@Override
		protected String doInBackground(String... roomNumList) {
			String rmNumList = CommonMethod.HashMaptoString("Rmnum_comma_list");
			Log.e("正在取消，房号为", rmNumList);
			idal.HouseCheckCancel(rmNumList);
			return "";
		}

		@Override
		protected void onPostExecute(String s) {
			stopProgressDialog();
		}
	}

	private class SubmitRoundTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			startProgressDialog();
		};

		@Override
		protected String doInBackground(String... list) {
			// 9 is returned when checkRoomFlag is neither 1 nor 2, and onPostExecute treats it as
			// failure because only "0" counts as success.
			int result = 9;
			if (checkRoomFlag == 1) {
				result = idal.SetRmCheckStus(list[0], checkRoomFlag + "", "",
						Operator.staffcd(), Operator.staffPwd());
			} else if (checkRoomFlag == 2) {
				// With flag 2 the caller must pass two arguments, or list[1] throws an index
				// error.
				result = idal.SetRmCheckStus(list[0], checkRoomFlag + "",
						list[1], Operator.staffcd(), Operator.staffPwd());
			} else {
				Toast.makeText(MainLayout.this, "类型异常，请退出重试",
						Toast.LENGTH_SHORT).show();
			}
			return result + "";
		}

		@Override
		protected void onPostExecute(String s) {
			stopProgressDialog();
			Log.e("提交结果", s);
			if (s.equals("0")) {
				roundDialog.dismiss();
				Toast.makeText(MainLayout.this, "查房提交完成", Toast.LENGTH_SHORT)
						.show();
				// 清空全局变量
				CommonMethod.Allselected = "";
				// The shared lists are null-checked because they may never have been created.
				if (CommonMethod.Check_list != null)
					CommonMethod.Check_list.clear();
				if (CommonMethod.Room_list != null)
					CommonMethod.Room_list.clear();
				backRun = "0";
				// The room list to reload depends on StaticInfomation.isJustChafang, so the screen
				// refreshes whichever view is showing.
				if (!StaticInfomation.isJustChafang)
					new GetRoomTask().execute(bldcd, floor);
				else
					new GetCanCheckRooms().execute("");

			} else {
				Toast.makeText(MainLayout.this, "查房失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * rmNum is used only for the title. The guest lookup reads the rcl field, so rcl must be set
	 * before execute, and RoomNum[0] drives the lease lookup.
	 */
	private class GetInf4Chafang extends AsyncTask<String, Void, String> {
		private String rmNum;

		public GetInf4Chafang(String rmNum) {
			this.rmNum = rmNum;
		}

		String guestResult;

		@Override
		protected void onPreExecute() {
			roomNum4Chafang.setText("房号: " + rmNum);
			startProgressDialog();
		};

		@Override
		protected String doInBackground(String... RoomNum) {

			try {
				// The three lookups run in order. If one throws InterruptedException or
				// ExecutionException, the later fields keep their earlier values.
				guestResult = idal.GetGuestInfo(rcl);
				RoomRoundsBll rrb = new RoomRoundsBll();
				reasons = rrb.GetRmOppugnReasonsbylist();
				borrowString = rrb.GetRmLeaseInfo(RoomNum[0]);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPostExecute(String string) {
			ListView gstList = (ListView) layout.findViewById(R.id.gstList);

			List<Map<String, Object>> guestinfs = new ArrayList<Map<String, Object>>();
			// Records are split on "~", and only records containing "/" are used. The fields read
			// are 2 name, 3 arrival, 4 departure, 6 sex, 7 birth date, 8 nationality and 9 ID, so
			// each record needs at least ten "/"-separated fields.
			String[] guestList = guestResult.split("~");
			String guestListStr = null;
			int age = 0;
			for (int i = 0; i <= guestList.length - 1; i++) {
				if (guestList[i].contains("/")) {
					age = 0;
					guestListStr = CommonMethod.splitStrings(guestList[i], "/")[7];
					// Age stays 0 unless the birth field is longer than five characters and has no
					// "1900". The date part before the space is parsed by Date.valueOf, which
					// needs yyyy-mm-dd. Age is a plain year difference, so a birth date of
					// 1990-12-31 gives 34 on 2024-01-01.
					if (guestListStr.trim().length() > 5 && !guestListStr.contains("1900")) {
						guestListStr = CommonMethod.splitStrings(
								CommonMethod.splitStrings(guestList[i], "/")[7],
								" ")[0];
						Date dat = Date.valueOf(guestListStr.trim());
						Date date = new Date(System.currentTimeMillis());
						age = date.getYear() - dat.getYear();
					}
					Map<String, Object> item = new HashMap<String, Object>();
					item.put(
							"time4Chafang",
							"来期: "
									+ CommonMethod.splitStrings(guestList[i], "/")[3]
											.trim()
											.replace(" 0:00:00", "")
									+ " 离期: "
									+ CommonMethod.splitStrings(guestList[i], "/")[4]
											.trim().replace(" 0:00:00", ""));
					item.put("name4Chafang", CommonMethod.splitStrings(
							guestList[i], "/")[2].trim());
					String IdentityCard = CommonMethod.splitStrings(guestList[i], "/")[9];
					// Only the last four characters are shown, so "ABCDEFG" becomes "DEFG". A
					// value of four characters or fewer shows the placeholder instead.
					if (IdentityCard.length() > 4) {
						IdentityCard = IdentityCard.substring(
								IdentityCard.length() - 4,
								IdentityCard.length());
					} else {
						IdentityCard = "暂无";
					}
					item.put("inf4Chafang", "性别: "
							+ CommonMethod.splitStrings(guestList[i], "/")[6].trim()
							+ "  "
							+ "年龄: "
							+ String.valueOf(age)
							+ "  "
							+ "国籍: "
							+ CommonMethod.splitStrings(guestList[i], "/")[8].trim()
							+ "  " + "证件: " + IdentityCard);
					guestinfs.add(item);

				}
			}
			if (guestinfs.size() > 0) {
				SimpleAdapter list_adapter = new SimpleAdapter(MainLayout.this,
						guestinfs, R.layout.guestinfo, new String[] {
								"time4Chafang", "name4Chafang", "inf4Chafang" },
						new int[] { R.id.time4Chafang, R.id.name4Chafang,
								R.id.inf4Chafang });
				gstList.setAdapter(list_adapter);
			} else {
				gstList.setVisibility(View.GONE);
			}
			//Set reason spinner
			if (reasons != null && reasons.size() != 0) {
				Log.e("原因数量", reasons.size() + "");
				boolean flag = false;
				for (DDListInfo info : reasons) {
					if (info.SelectText().trim().equals("取消选择")) {
						flag = true;
						break;
					}
				}
				if (flag) {
					spinnerString = new String[reasons.size()];
				} else {
					spinnerString = new String[reasons.size() + 1];
				}
				spinnerString[0] = "请选择原因";
				int k = 1;
				for (DDListInfo info : reasons) {
					Log.e("原因", info.SelectText());
					if(!info.SelectText().trim().equals("取消选择")){
						spinnerString[k] = info.SelectValue();
						k++;
					}
				}
			}
			// spinnerString is a field, so when no reasons arrive the array from an earlier run is
			// shown again. It needs more than just the prompt to be used.
			if (spinnerString != null && spinnerString.length > 1) {
				ArrayAdapter<String> spnadapter = new ArrayAdapter<String>(
						MainLayout.this, android.R.layout.simple_spinner_item,
						spinnerString);

				spnadapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner4reason.setAdapter(spnadapter);
			} else {
				Toast.makeText(MainLayout.this, "质疑原因获取失败",
						Toast.LENGTH_SHORT).show();
			}
			Log.e("租赁物品", "物品：" + borrowString);
			// "anyType{}" is treated the same as an empty reply.
			if (borrowString.equals("")
					|| borrowString.equals("anyType{}")) {
				Toast.makeText(MainLayout.this, "暂无租赁信息", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Lease records are separated by "#" with "/" fields. Fields 7, 8, 9 and 11 map to
				// item, count, borrow time and return time, so each record needs at least twelve
				// fields.
				String[] strArray = CommonMethod.splitStrings(borrowString, "#");
				borrowListinf.clear();
				for (int i = 0; i <= strArray.length - 1; i++) {
					String[] javaBeanInfo = CommonMethod.splitStrings(
							strArray[i], "/");
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("itemName4Chafang", javaBeanInfo[7].trim());
					map.put("num4Chafang", javaBeanInfo[8].trim());
					map.put("borrowTime4Chafang", javaBeanInfo[9].trim());
					map.put("returnTime4Chafang", javaBeanInfo[11].trim());
					borrowListinf.add(map);
				}
				borrowList_adapter = new SimpleAdapter(MainLayout.this,
						borrowListinf, R.layout.chafang_borrow_list_item,
						new String[] { "itemName4Chafang", "num4Chafang",
								"borrowTime4Chafang", "returnTime4Chafang" },
						new int[] { R.id.itemName4Chafang, R.id.num4Chafang,
								R.id.borrowTime4Chafang, R.id.returnTime4Chafang });
				borrowList4Round.setAdapter(borrowList_adapter);
			}
			// The dialog is closed only after all three views are filled, so an exception above
			// leaves it open.
			stopProgressDialog();
		}

	}

	/**
	 * The bitmap field must hold an image before execute. It is PNG-encoded, where the quality
	 * value 100 has no effect because PNG is lossless, and the bytes are sent with args[0].
	 */
	private class SubmitPicTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... args) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] compressedImage = baos.toByteArray();
			int code = idal.SendPic(args[0], compressedImage);
			return code + "";
		}

		@Override
		protected void onPostExecute(String code) {
			stopProgressDialog();
			Log.e("图片结果", code);
			if (code.equals("0")) {
				Toast.makeText(MainLayout.this, "图片上传成功", Toast.LENGTH_SHORT)
						.show();
				picDialog.dismiss();
				// After a successful upload the bitmap is recycled and can't be drawn again, so a
				// new capture is needed, and the workupload.jpg file on external storage is
				// deleted. After a failure the bitmap is kept so the upload can be retried.
				getPicFlag = 0;
				bitmap.recycle();
				File f = new File(Environment.getExternalStorageDirectory()
						+ "/workupload.jpg");
				if (f.exists()) {
					f.delete();
				}
			} else {
				Toast.makeText(MainLayout.this, "图片上传失败", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * Only the result "1" hides llayout, and any other reply, including null, shows it. No
	 * progress dialog is shown for this task.
	 */
	private class GetIniparagraphForGCBAsyncTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... loadingFloor) {
			String s;
			s = rdb.GetIniparagraphForGCB();
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if ("1".equals(result)) {
				llayout.setVisibility(View.GONE);
			} else {
				llayout.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * args[0] is the key passed to GetIniparagraph. When the reply is "YES", the button is shown
	 * and "微脏" is inserted into clnSpinnerString through StringArrayAddUtils.insert, and the
	 * returned array replaces the field.
	 */
	private class GetCleanWeizangButtonTask extends AsyncTask<String, Void, String> {
		String s = "";

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... args) {
			s = args[0];
			return idal.GetIniparagraph(s);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("YES")) {
				weizang.setVisibility(View.VISIBLE);
				clnSpinnerString = StringArrayAddUtils.insert(clnSpinnerString, "微脏");
			} else {
				weizang.setVisibility(View.GONE);
			}
			stopProgressDialog();
		}

	}

	/**
	 * Same pattern as the weizang task: a "YES" reply shows yicha and inserts "已查" into
	 * clnSpinnerString.
	 */
	private class GetCleanYIChaiButtonTask extends AsyncTask<String, Void, String> {
		String s = "";

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... args) {
			s = args[0];
			return idal.GetIniparagraph(s);

		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("YES")) {
				yicha.setVisibility(View.VISIBLE);
				clnSpinnerString = StringArrayAddUtils.insert(clnSpinnerString, "已查");
			} else {
				yicha.setVisibility(View.GONE);
			}
			stopProgressDialog();
		}

	}
}
