/*
 * Runs the room-status screen. A handler turns numeric message codes into room-list refreshes or
 * toasts. Several AsyncTasks call the IDal service on a worker thread, then update dialogs,
 * spinners and lists on the UI thread. The lock-room tasks share their enclosing listener's
 * progress dialog, spinner, notice box and accumulated reason codes. Each task opens the dialog in
 * onPreExecute only when none is showing, and clears it in onPostExecute, so overlapping tasks
 * reuse one dialog and the first to finish closes it. Server replies are '#'-separated records
 * whose fields are split on '~' or '/'.
 */
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;
import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.bill.Operator;
import com.selvevia.csmobile.bill.SaleBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainLayout extends Activity implements View.OnClickListener{

	/**
	 * Set to "1" each time the handler receives message 300.
	 */
	String backRun;
	// UI界面控件
	Button zang,weizang,yicha,ganjing;
	Spinner spinner;
	public AlertDialog temp;
	private ListView msg_list;
	private SimpleAdapter msg_adapter;
	private ProgressDialog proDialog;
	List<SaleBean.TrncdBean> list;

	/**
	 * Building code and floor are passed as the first two parameters to every room-list task
	 * started from the handler or after a successful lock.
	 */
	String bldcd="";
	String floor="";
	// 房间整洁状态
	String rmStatus="";
	// 房间状态
	String clnStus="";


	/**
	 * Rows are keyed type, reason, dateFrom, dateTo, oper, shrNum and notice. GetLockListTask only
	 * ever appends to this list.
	 */
	private List<Map<String, Object>> msg_data;
	// 原因的字符串数组，用来保存spinner里面的内容
	String[] spinnerString;
	private View layout;
	private View sflayout;
	
	
	// 实例化接口
	IDal idal;
	
	// 多线程的handler
	static class MyHandler extends Handler {
		/**
		 * The weak reference keeps queued messages from holding a finished activity in memory,
		 * which is why handleMessage checks for null before doing anything.
		 */
		private final WeakReference<Activity> activityWeakReference;

		public MyHandler(Activity activity){
			activityWeakReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Assumes the handler was built with a MainLayout, because the branches below reach
			// its fields and inner task classes.
			MainLayout activity = (MainLayout) activityWeakReference.get();
			if (activity != null) {
				// Code 300 refreshes data. When isJustChafang is set, only the checkable-rooms
				// list reloads. Otherwise isJustTuLi picks the filtered GetRoomSameTask (building,
				// floor, clean status, room status) or the plain GetRoomTask (building, floor),
				// and the checkable list reloads either way.
				if(msg.what==300){
					activity.backRun="1";
					// 此条件用来判断是否是清扫循环调用
					if (!StaticInfomation.isJustChafang) {
						if (StaticInfomation.isJustTuLi) {
							activity.new GetRoomSameTask().execute(new String[]{activity.bldcd,activity.floor,activity.clnStus,activity.rmStatus});
							activity.new GetCanCheckRooms().execute(new String[]{""});
						}else{
							activity.new GetRoomTask().execute(new String[]{activity.bldcd,activity.floor});
							activity.new GetCanCheckRooms().execute(new String[]{""});
						}
					}else{
						activity.new GetCanCheckRooms().execute(new String[]{""});
					}
				}
				else if (msg.what==189) {
					Toast.makeText(activity, "无楼层信息", Toast.LENGTH_LONG).show();
				}
				else if (msg.what==800) {
					Toast.makeText(activity, "无数据", Toast.LENGTH_LONG).show();
				}
				else if (msg.what==550) {
					Toast.makeText(activity, "一个人一天只能新建一次出库单，该创建人已经新建一次，所以不能再新建", Toast.LENGTH_LONG).show();
				}
				else if (msg.what==560) {
					Toast.makeText(activity, "获取数据失败", Toast.LENGTH_LONG).show();
				}

			}
			// Runs for every message, including when the activity is already gone.
			super.handleMessage(msg);
		}
	}
	
	// 锁定房间
	private class onClickToSuofang implements View.OnClickListener{

		// 获取原因的字符串数组从服务器返回的数据
		private String[] spinnerString;
		/**
		 * Shadows the activity's field of the same name; all the tasks nested here open and close
		 * this one.
		 */
		private ProgressDialog proDialog;
		private Spinner spinner;
		private EditText notice;
		private AlertDialog temp;
		private View layout;
		// 删除按钮的对话框
		private AlertDialog tempDelete;
		/**
		 * Collects the chosen reason codes as a comma-joined list. It is reset only after a new
		 * lock, an update or a delete succeeds.
		 */
		private StringBuffer reasonCodes=new StringBuffer("");

		@Override
		public void onClick(View arg0) {
		}

		// 获取房间原因列表，用来连接锁房的原因
		private class GetTypeTask extends AsyncTask<String, Void, String> {
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected String doInBackground(String... params) {
				// params[0] is the first argument to the reasons query, and the staff code and
				// password come from Operator on every call.
				return idal.GetRmSetStusReasons(params[0],Operator.staffcd(),Operator.staffPwd());
			}

			@Override
			protected void onPreExecute() {
				// 判定是否显示
				if (proDialog == null) {
					proDialog = new ProgressDialog(MainLayout.this);
					proDialog.setTitle("请稍等");
					proDialog.setMessage("正在加载");
					proDialog.show();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (proDialog != null) {
					proDialog.dismiss(); // 关闭对话框
					proDialog = null;
				}
				// An empty reply or the literal "anyType{}" counts as no data. In that case the
				// spinner's adapter and visibility are left as they were.
				if (result == null || result.equals("") || result.equals("anyType{}")) {
					spinnerString=new String[]{""};
				}
				else{
					Log.e("收到的字符串", result);
					// 拿到返回的字符串之后，先拆解，进行处理
					String []str=result.split("#");
					Log.e("获取到的条目数", str.length+"条目数");

					// One extra slot holds the prompt at index 0, so piece i lands at index i+1.
					// For example, "A/x#B/y" yields prompt, "A/x", "B/y".
					spinnerString=new String[str.length+1];
					spinnerString[0]="请选择原因";

					for (int index=1;index<str.length+1;index++) {
						if (!str[index-1].equals("")) {
							spinnerString[index]=str[index-1];
						}
					}

					ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(MainLayout.this, android.R.layout.simple_spinner_item, spinnerString);
					arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(arr_adapter);

					spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
						// Position 0 is the prompt and is ignored. Each pick splits
						// "code/description" on '/'. Picking "A/x" and then "B/y" gives
						// reasonCodes "A,B" and appends "\nx\ny" to the notice. Picking the same
						// entry twice appends it twice.
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id ) {
							// 选择原因，获取锁房类型字符串，以及原因介绍	
							if (position!=0) {
								// 拆分出原因代码和原因说明
								String []content=spinnerString[position].split("/");

								if (reasonCodes.length()==0) {
									reasonCodes.append(content[0]);
								}
								else{
									reasonCodes.append(",").append(content[0]);
								}
								notice.setText(notice.getText().toString()+"\n"+content[1]);
							}
						}
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					spinner.setVisibility(View.VISIBLE);
				}
			}
		}

		// 获取某个房间已经锁定的信息
		private class GetLockListTask extends AsyncTask<String, Void, String> {
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected String doInBackground(String... params) {
				// params[0] is the room number whose existing locks are listed.
				final String roomNo=params[0];
				return idal.getRoomLockList(roomNo, Operator.staffcd(), Operator.staffPwd());
			}

			@Override
			protected void onPreExecute() {
				// 判定是否显示
				if (proDialog == null) {
					proDialog = new ProgressDialog(MainLayout.this);
					proDialog.setTitle("请稍等");
					proDialog.setMessage("正在加载");
					proDialog.show();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (proDialog != null) {
					proDialog.dismiss(); // 关闭对话框
					proDialog = null;
				}

				// A reply that is empty, "anyType{}", or starts with "<?" is treated as having no
				// lock records. The adapter below is still rebuilt, so the list keeps showing
				// whatever msg_data already holds.
				if (result == null|| result.equals("") || result.equals("anyType{}")|| result.startsWith("<?")) {
					Log.e("空列表", "锁房列表为空");
					// 代表此时没有锁房信息或者服务器异常
					Toast.makeText(MainLayout.this, "无锁房信息或服务器异常", 0).show();
				}
				else{
					Log.e("收到的字符串", result);
					// 拿到返回的字符串之后，先拆解，进行处理
					String []str=result.split("#");
					Log.e("获取到的条目数", str.length+"条目数");

					for (int index=0;index<str.length;index++) {
						if (!str[index].equals("")) {
							// Field positions are 0 share number, 1 start date, 2 end date, 3
							// type, 4 reason (also used as the notice) and 7 operator, so each
							// record needs at least eight '~'-separated fields.
							String []elem=str[index].split("~");
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("type",elem[3]);
							map.put("reason", elem[4]);
							map.put("dateFrom", elem[1]);
							map.put("dateTo", elem[2]);
							map.put("oper",elem[7]);
							map.put("shrNum",elem[0]);
							map.put("notice",elem[4]);
							msg_data.add(map);
						}
					}
				}
				// The five keys bind in order to the five view ids of the list row.
				msg_adapter = new SimpleAdapter(MainLayout.this,msg_data,R.layout.lock_inf_list_item, new String[]{ "type","reason","dateFrom","dateTo","oper"},new int[] { R.id.type4LockInf,R.id.reason,R.id.start4LockInf,R.id.end4LockInf,R.id.oper4LockInf });
				// The list view is found inside sflayout, not in the activity's own content.
				msg_list=(ListView)sflayout.findViewById(R.id.listView1);
				msg_list.setAdapter(msg_adapter);
			}
		}

		// 设置新建的锁房信息
		private class SendNewLockTask extends AsyncTask<String,Void,String> {
			String rmNum="";
			// 房间状态类型
			String setType="";
			// 锁房的原因代码
			String rsCd="";
			// 留言
			String notice="";
			String operCd="";
			String operPwd="";

			// 抵店日期
			String arrDt="";
			// 离店日期
			String dptDt="";

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected String doInBackground(String... params) {
				// Parameter order is 0 room, 1 status type, 2 notice, 3 arrival date, 4 departure
				// date, 5 reason codes. The service call takes the reason codes (params[5]) before
				// the notice (params[2]).
				rmNum=params[0];
				setType=params[1];
				rsCd=params[5];
				notice=params[2];
				arrDt=params[3];
				dptDt=params[4];

				ConfigBll configBll=new ConfigBll();
				// The final flag is true only when the project setting is on and the type is "U"
				// after trimming and upper-casing. For example, " u " qualifies.
				if (configBll.getIsPrj(MainLayout.this)&&setType.toUpperCase().trim().equals("U")) {
					// The numeric result is turned into text with +"" so onPostExecute can switch
					// on string codes.
					return idal.SetNewRmStus(params[0], params[1], params[5], params[2], Operator.staffcd(), Operator.staffPwd(),params[3],params[4],true)+"";
				}
				else{
					return idal.SetNewRmStus(params[0], params[1], params[5], params[2], Operator.staffcd(), Operator.staffPwd(),params[3],params[4],false)+"";
				}
			}

			@Override
			protected void onPreExecute() {
				// 判定是否显示
				if (proDialog == null) {
					proDialog = new ProgressDialog(MainLayout.this);
					proDialog.setTitle("请稍等");
					proDialog.setMessage("正在提交");
					proDialog.show();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (proDialog != null) {
					proDialog.dismiss(); // 关闭对话框
					proDialog = null;
				}

				// Code "0" dismisses the edit dialog, clears the reason codes and reloads rooms.
				// It uses the filtered task when isJustTuLi is set and reflashRooms otherwise.
				// Every other code only shows a toast.
				switch (result) {
					// 成功
					case "0":
						temp.dismiss();
						reasonCodes=new StringBuffer("");
						if (StaticInfomation.isJustTuLi) {
							new GetRoomSameTask().execute(new String[]{bldcd,floor,clnStus,rmStatus});
						}else{
							reflashRooms();
						}
						// The project-setting result is read here but not used.
						ConfigBll configBll=new ConfigBll();
						configBll.getIsPrj(MainLayout.this);
						Toast.makeText(MainLayout.this, "提交成功", 0).show();
						break;
					case "1":
						Toast.makeText(MainLayout.this, "此房间为哑房", 0).show();
						break;
					case "2":
						Toast.makeText(MainLayout.this, "此房间有锁房记录", 0).show();
						break;
					case "3":
						Toast.makeText(MainLayout.this, "输入日期有问题", 0).show();
						break;
					case "4":
						Toast.makeText(MainLayout.this, "原因代码为空", 0).show();
						break;
					case "5":
						Toast.makeText(MainLayout.this, "没有获取出房间基本信息", 0).show();
						break;
					case "6":
						Toast.makeText(MainLayout.this, "没有传入房号或者类型传入错误", 0).show();
						break;
					case "7":
						Toast.makeText(MainLayout.this, "其他错误", 0).show();
						break;
					case "-1":
						Toast.makeText(MainLayout.this, "功能校验失败", 0).show();
						break;
					default:
						Toast.makeText(MainLayout.this, "未知错误", 0).show();
						break;
				}
			}
		}

		// 修改锁房信息
		private class UpdateLockTask extends AsyncTask<String,Void,String> {

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected String doInBackground(String... params) {
				// Five caller values come first, then the staff credentials, then params[5] and
				// params[6].
				return idal.SetModiRmStus(params[0], params[1], params[2], params[3], params[4], Operator.staffcd(), Operator.staffPwd(),params[5],params[6])+"";
			}

			@Override
			protected void onPreExecute() {
				// 判定是否显示
				if (proDialog == null) {
					proDialog = new ProgressDialog(MainLayout.this);
					proDialog.setTitle("请稍等");
					proDialog.setMessage("正在提交");
					proDialog.show();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (proDialog != null) {
					proDialog.dismiss(); // 关闭对话框
					proDialog = null;
				}

				// Codes "4" and "5" have no case here, so they fall to the unknown-error toast.
				switch (result) {
					// 成功
					case "0":
						temp.dismiss();
						Toast.makeText(MainLayout.this, "提交成功", 0).show();
						reasonCodes=new StringBuffer("");
						reflashRooms();
						break;
					case "1":
						Toast.makeText(MainLayout.this, "此房间为哑房", 0).show();
						break;
					case "2":
						Toast.makeText(MainLayout.this, "此房间有锁房记录", 0).show();
						break;
					case "3":
						Toast.makeText(MainLayout.this, "输入日期有问题", 0).show();
						break;
					case "6":
						Toast.makeText(MainLayout.this, "没有传入房号或者类型传入错误", 0).show();
						break;
					case "7":
						Toast.makeText(MainLayout.this, "其他错误", 0).show();
						break;
					case "-1":
						Toast.makeText(MainLayout.this, "功能校验失败", 0).show();
						break;
					default:
						Toast.makeText(MainLayout.this, "未知错误", 0).show();
						break;
				}
			}
		}

		// 设置删除房间方法
		private class DeleteLockTask extends AsyncTask<String,Void,String> {
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected String doInBackground(String... params) {
				// All six caller values come before the staff credentials.
				return idal.SetDelRmStus(params[0],params[1],params[2],params[3],params[4],params[5], Operator.staffcd(), Operator.staffPwd())+"";
			}

			@Override
			protected void onPreExecute() {
				// 判定是否显示
				if (proDialog == null) {
					proDialog = new ProgressDialog(MainLayout.this);
					proDialog.setTitle("请稍等");
					proDialog.setMessage("正在提交");
					proDialog.show();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if (proDialog != null) {
					proDialog.dismiss(); // 关闭对话框
					proDialog = null;
				}

				switch (result) {
					// 成功
					case "0":
						// Success closes the separate delete dialog, not temp.
						tempDelete.dismiss();
						Toast.makeText(MainLayout.this, "删除成功", 0).show();
						reasonCodes=new StringBuffer("");
						reflashRooms();
						break;
					case "1":
						Toast.makeText(MainLayout.this, "此房间为哑房", 0).show();
						break;
					case "2":
						Toast.makeText(MainLayout.this, "此房间有锁房记录", 0).show();
						break;
					case "6":
						Toast.makeText(MainLayout.this, "没有传入房号或者类型传入错误", 0).show();
						break;
					case "7":
						Toast.makeText(MainLayout.this, "其他错误", 0).show();
						break;
					case "-1":
						Toast.makeText(MainLayout.this, "功能校验失败", 0).show();
						break;
					default:
						Toast.makeText(MainLayout.this, "未知错误", 0).show();
						break;
				}
			}
		}
	}
	
		
	// 主管模式-清扫
	private class onClickToQingsao implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
		}
	}

	/**
	 * Loads the colour settings for clean statuses and applies them to the four status buttons.
	 */
	private  class GetCleanStatusAsyncTask extends AsyncTask<Void,Void,String>{

		@Override
		protected String doInBackground(Void... voids) {
			// The reply is expected to be a JSON array of ColorItem objects.
			return new MainLayoutBLL().GetCleanStatus();
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(String s) {
		   // Items are keyed by FieldValue, so a later item with the same value replaces an
		   // earlier one.
		   List<ColorItem> colorItems = new Gson().fromJson(s,new TypeToken<List<ColorItem>>(){}.getType());
			HashMap<String, ColorItem> colorItemHashMap = new HashMap<>();
			if (colorItems.size() != 0) {
				for (ColorItem colorItem : colorItems) {
					colorItemHashMap.put(colorItem.FieldValue,colorItem);
				}
			}
			// The buttons are coloured and given listeners only after initCleanDialog has run.
			initCleanDialog();
			if (colorItemHashMap.containsKey("0")) {
				// Keys "0" to "3" map to ganjing, zang, weizang and yicha. The colour id is
				// written as hex after '#'. For example, 0xFFFF0000 becomes "#ffff0000", which
				// parseColor reads as opaque red.
				ganjing.setBackgroundColor(Color.parseColor("#"+Integer.toHexString(getColorId(colorItemHashMap.get("0").DisplayColor))));
			}
			if (colorItemHashMap.containsKey("1")) {
				zang.setBackgroundColor(Color.parseColor("#"+Integer.toHexString(getColorId(colorItemHashMap.get("1").DisplayColor))));
			}
			if (colorItemHashMap.containsKey("2")) {
				weizang.setBackgroundColor(Color.parseColor("#"+Integer.toHexString(getColorId(colorItemHashMap.get("2").DisplayColor))));
			}
			if (colorItemHashMap.containsKey("3")) {
				yicha.setBackgroundColor(Color.parseColor("#"+Integer.toHexString(getColorId(colorItemHashMap.get("3").DisplayColor))));
			}
			// Each button gets its own listener instance, including buttons that received no
			// colour entry.
			ganjing.setOnClickListener(new ButtonOnClickListener());
			zang.setOnClickListener(new ButtonOnClickListener());
			weizang.setOnClickListener(new ButtonOnClickListener());
			yicha.setOnClickListener(new ButtonOnClickListener());

		}
	}

	// 获取单位信息
	private class GetCaorg extends AsyncTask<String, Void, String> {
		// 返回的字符串用来保存
		String resultStr="";

		@Override
		protected String doInBackground(String... arg0) {
			resultStr=idal.GetCaorg();

			return "";
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog opens before the call and closes in onPostExecute whatever the
			// reply.
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			stopProgressDialog();
		}
	}
}
