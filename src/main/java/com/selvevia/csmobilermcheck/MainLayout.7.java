/*
 * Drives a screen that lists buildings and their floors in an expandable list, and starts room
 * queries when a floor is tapped. GetFloorTask fills the parallel buildString and floorString
 * arrays, sorts each floor list numerically, attaches floorAdapter and starts the refresh timer.
 * Other tasks send a SetBaoxiu submission, toggle the device's in-room log for rcl, and load
 * lost-item lists and detail records. Those server replies are split on "#" into records and on
 * "~" into fields. All tasks share the proDialog field and the idal, rdb and loginBll helpers,
 * which must be assigned before any task runs.
 */
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.bill.LoginBll;
import com.selvevia.csmobile.bill.Pad;
import com.selvevia.csmobile.bill.RoomDiagramBll;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.SharedPrefsStrListUtil;
import com.selvevia.csmobile.usercontrol.DDListInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

public class MainLayout extends Activity implements View.OnClickListener {
	/**
	 * Shared by the lookup tasks: a task only creates it when it is null, so overlapping tasks
	 * reuse one dialog and the first to finish dismisses it and resets it to null.
	 */
	private ProgressDialog proDialog = null;

	public View yswpLayout;
	/**
	 * Group labels, indexed the same as builds and floorString, so a list group position picks the
	 * same building in all three.
	 */
	String[] buildString;
	/**
	 * One array of floor labels per building, used as the child rows of that group, sorted
	 * ascending as integers.
	 */
	String[][] floorString;
	List<DDListInfo> builds;
	public ListView listView4yswp;
	private View layout;
	AlertDialog addGuabaItemDialog;
	String rcl;
	private ListView msg_list;
	private SimpleAdapter msg_adapter;
	private List<Map<String, Object>> msg_data;
	/**
	 * Set on each floor tap to the selected building's value and floor label before GetRoomTask is
	 * started with them.
	 */
	String bldcd = "";
	String floor = "";
	TextView tv_xm, tv_sr, tv_laiqi, tv_liqi, tv_vipdj, tv_ldcs, tv_zjldrq,
			tv_bz, tv_kstbyq, tv_krxh;
	Bitmap bitmap;
	int getPicFlag = 0;
	MyHandler myHandler = new MyHandler(this);
	IDal idal;
	RoomDiagramBll rdb;
	LoginBll loginBll;
	private Timer aTimer;
	
	private class GetFloorTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// An empty area result sends message 189 to myHandler and returns "", which
				// onPostExecute treats as a silent stop.
				String resultFloor = loginBll.GetPadUseArea(MainLayout.this);
				Log.e("本手机应用", "楼区为" + Pad.Bld_cd() + "楼层为" + Pad.Floor());
				String BldCode = Pad.Bld_cd();
				// Spaces are stripped before splitting, so "1, 2,3" becomes ["1","2","3"].
				String[] FloorAry = Pad.Floor().replace(" ", "").split(",");
				if ("".equals(resultFloor) == true) {
					Message message = new Message();
					message.what = 189;
					myHandler.sendMessage(message);
					return resultFloor;
				}

				builds = rdb.GetHtlBldsInfobylist();
				if (builds != null) {
					Log.e("获得的楼区长度", builds.size() + "");
					buildString = new String[builds.size()];
					floorString = new String[builds.size()][];

					if ("".equals(resultFloor) == true) {
						FloorAry = resultFloor.split(",");

					}
					// With a device building set, the floors come from Pad.Floor() rather than
					// from the server.
					if ("".equals(BldCode) == false && FloorAry.length != 0) { // 设置了当前Pad 的使用楼区和楼层
						if (builds.size() == 1) { // 如果只有一个楼区
							buildString[0] = builds.get(0).SelectText();
							floorString[0] = FloorAry;
						} else {
							for (int i = 0; i < builds.size(); i++) {
								buildString[i] = builds.get(i).SelectText();
								// With several buildings the floors are grouped by ";" in building
								// order: "1,2;3,4" gives building 0 ["1","2"] and building 1
								// ["3","4"]. Fewer ";" groups than buildings throws, and the outer
								// catch turns this into "error! time out".
								String[] floor = Pad.Floor().toString()
										.split(";");
								floorString[i] = floor[i].split(",");
								"".equals(floorString[i].toString());
								System.out.print("m");

							}
						}
					} else {// 未设置当前Pad 的使用楼区和楼层// 循环楼区 ，获得每个楼区下的楼层列表
						// Without a device assignment, each building's floors are fetched one by
						// one, and index keeps buildString and floorString aligned with builds.
						int index = 0;
						for (DDListInfo buildinfo : builds) {
							buildString[index] = buildinfo.SelectText();
							String floorList = "空";
							try {
								floorList = rdb.GetHtlBldFlrInfo(
										buildinfo.SelectValue(), false,
										LoginBll.getHtlCd(), MainLayout.this);
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
							// An empty reply or "anyType{}" gives the building an empty floor
							// array, which the group click handler later reports as having no
							// rooms.
							if ("".equals(floorList) == true
									|| "anyType{}".equals(floorList) == true) {
								floorString[index] = new String[0];
							} else {
								String[] existedFloorString = floorList
										.split("#");
								floorString[index] = existedFloorString;
							}

							index++;

						}
					}

					Integer[][][] trays = {
							{ { 12 }, { 34 }, { 43 }, { 14 }, { 34 }, { 41 } },
							{ { 34 }, { 21 }, { 67 }, { 98 }, { 32 }, { 85 } } };
					Log.e("ceshi", Arrays.deepToString(trays));
					// The comparator parses each label as an int, so "10","2","9" sort to
					// "2","9","10" rather than in string order. A non-numeric label throws and
					// ends in the outer catch.
					for (int i = 0; i < floorString.length; i++) {
						Arrays.sort(floorString[i], new Comparator<String>() {

							@Override
							public int compare(String o1, String o2) {
								if (Integer.parseInt(o1) > Integer
										.parseInt(o2)) {
									return 1;
								} else if (Integer.parseInt(o1) == Integer
										.parseInt(o2)) {
									return 0;
								} else {
									return -1;
								}

							}

						});

					}
				} else {
					return "error";
				}
				return resultFloor;
			} catch (Exception e) {
				stopProgressDialog();
				return "error! time out";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			stopProgressDialog();
			if ("error".equals(result)) {
				Toast.makeText(MainLayout.this, "初始化信息失败，请退出程序重试",
						Toast.LENGTH_SHORT).show();
				return;
			} else if ("anyType{}".equals(result) || "".equals(result)) {
				return;
			}

			final ExpandableListView floorList = (ExpandableListView) findViewById(R.id.listofFloor);
			floorList.setAdapter(floorAdapter);
			// Frequency() is in seconds and is turned into a period in milliseconds, so 30 gives
			// 30000 ms, with the first run at once. A TimerTask can only be scheduled once, so
			// this path must succeed only once per timeTask.
			aTimer.scheduleAtFixedRate(timeTask, 0, ConfigBll.Frequency() * 1000);

			floorList
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							// The toast only informs: returning false still lets the group expand
							// or collapse in the usual way.
							if (floorString[groupPosition] == null
									|| floorString[groupPosition].length == 0
									|| "".equals(floorString[groupPosition][0])) {
								Toast.makeText(MainLayout.this, "当前条件下没有房间",
										Toast.LENGTH_LONG).show();
							}
							return false;// 返回false，分组仍按默认方式展开
						}
					});
			// 添加了一个展开监听事件
			// 自动收叠
			floorList
					.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
						@Override
						public void onGroupExpand(
								final int pos) {
							// Collapses every other group, so at most one building stays open.
							for (int i = 0; i < floorAdapter
									.getGroupCount(); i++) {
								if (pos != i)
									floorList.collapseGroup(i);
							}
						}
					});

			// 楼层点击事件
			floorList
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						@Override
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {
							// The tap resets the view flags, marks flag "1", and starts
							// GetCanCheckRooms before it records the selected building and floor.
							StaticInfomation.isJustTuLi = false;
							flag = "1";
							new GetCanCheckRooms().execute("");
							backRun = "0";
							bldcd = builds.get(groupPosition).SelectValue();
							floor = floorString[groupPosition][childPosition];

							// runlock must be assigned before any tap, because comparing the
							// Boolean with false unboxes it. Each GetRoomTask runs on a new cached
							// thread pool.
							if (runlock == false) {
								new GetRoomTask()
										.executeOnExecutor(
												Executors.newCachedThreadPool(),
												bldcd, floor);
							}

							StaticInfomation.isJustChafang = false;
							// 调用notifyDataSetChanged()刷新列表
							((BaseExpandableListAdapter) floorAdapter)
									.notifyDataSetChanged();

							return false;
						}

					});

		}

	}

	/**
	 * Gates GetRoomTask starts from floor taps: when true, a tap updates the selection but starts
	 * no room query.
	 */
	Boolean runlock;

	// 提交报修信息的线程
	private class SubmitBaoxiuTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... wxnr) {

			if (bitmap != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				baos.toByteArray();
			}

			// The room list comes from the "Rmnum_comma_list" entry and the text from the first
			// task argument. The int reply is returned as text, and only "0" counts as success.
			int result = idal.SetBaoxiu(
					CommonMethod.HashMaptoString("Rmnum_comma_list"), wxnr[0]);
			return result + "";
		}

		@Override
		protected void onPostExecute(String result) {
			stopProgressDialog();
			if (result.equals("0")) {
				Toast.makeText(MainLayout.this, "操作成功", Toast.LENGTH_SHORT)
						.show();
				// On success the picture state is cleared: the flag resets, the bitmap is recycled
				// and workupload.jpg is deleted from external storage before the dialog closes.
				getPicFlag = 0;
				if (bitmap != null) {
					bitmap.recycle();
				}
				File picFile = new File(Environment.getExternalStorageDirectory()
						+ "/workupload.jpg");
				if (picFile.exists()) {
					picFile.delete();
				}

				addGuabaItemDialog.dismiss();
			} else {
				Toast.makeText(MainLayout.this, "操作失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	String jingrijiangdaoDate;

	private class GetPadHouseCheckLogTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... strings) {

			String result = idal.GetPadHouseCheckLog();

			return result;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (!s.equals("[]")) {
				// The reply is a bare JSON array, so it is wrapped as the data field of an object
				// that GetPadHouseCheckLogBean can parse.
				String string = "{data:" + s + "}";
				CommonMethod.xzroomnumlistTemp.clear();
				GetPadHouseCheckLogBean getPadHouseCheckLogBean = JSONObject
						.parseObject(string, GetPadHouseCheckLogBean.class);
				for (int i = 0; i < getPadHouseCheckLogBean.getData().size(); i++) {
					CommonMethod.xzroomnumlistTemp
							.add(getPadHouseCheckLogBean.getData().get(i)
									.getRmNum());
				}

				// With no logged room, _inroom_date "0" adds rcl and calls InsRoom("1", rcl). Any
				// other value calls InsRoom("0", rcl) and clears the list.
				if (CommonMethod.xzroomnumlistTemp.size() == 0) {
					if ("0"
							.equals(CommonMethod
									.HashMaptoString("_inroom_date"))) {
						CommonMethod.xzroomnumlistTemp.add(rcl);
						new InsRoom().execute("1", rcl);
					} else {
						new InsRoom().execute("0", rcl);
						CommonMethod.xzroomnumlistTemp.clear();
					}
				} else {

					String SharedPreferencesfjh = CommonMethod.xzroomnumlistTemp
							.get(0);
					// Only the first logged room is compared. If it equals rcl, the same toggle as
					// above runs, and leaving also blanks the "fjh" preference. A different room
					// only shows a toast naming it, and InsRoom is not called.
					if (rcl.equals(SharedPreferencesfjh)) {
						if (CommonMethod.HashMaptoString("_inroom_date").equals(
								"0")) {
							CommonMethod.xzroomnumlistTemp.add(rcl);
							new InsRoom().execute("1", rcl);
						} else {
							new InsRoom().execute("0", rcl);
							CommonMethod.xzroomnumlistTemp.clear();
							SharedPrefsStrListUtil.getInstance().setString(
									"fjh", "");
						}

					} else if (!rcl.equals(SharedPreferencesfjh)) {
						Toast.makeText(MainLayout.this,
								"请先离开" + SharedPreferencesfjh + "房间",
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (s.equals("[]")) {
				CommonMethod.xzroomnumlistTemp.clear();
				if ("0".equals(CommonMethod.HashMaptoString("_inroom_date"))) {
					CommonMethod.xzroomnumlistTemp.add(rcl);
					new InsRoom().execute("1", rcl);
				} else {
					new InsRoom().execute("0", rcl);
					CommonMethod.xzroomnumlistTemp.clear();
				}
			}
		}
	}

	private class GetLostGoodsTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// Only creates a dialog if none is showing, so a task started while another is loading
			// shares its dialog.
			if (proDialog == null) {
				proDialog = new ProgressDialog(MainLayout.this);
				proDialog.setTitle("请稍等");
				proDialog.setMessage("正在加载");
				proDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... strings) {
			String s = idal.getLostGoodsList(strings[0], strings[1], strings[2],
					strings[3]);
			return s;
		}

		@Override
		protected void onPostExecute(String string) {

			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}
			if (string == null || string.equals("")
					|| string.equals("anyType{}") || string.startsWith("<?")) {
				Log.e("空列表", "遗失物品");
				Toast.makeText(MainLayout.this, "该条件下无遗失物品信息或服务器异常",
						Toast.LENGTH_SHORT).show();
			} else {
				Log.e("收到的字符串", string);
				// Records are split on "#" and fields on "~", and field 0 is never read. For
				// example "a~b~c~d~e" gives five fields, so sqrq=d, wplx=b, wpmc=c and wpzt=e.
				// Records with fewer than four or more than seven fields are skipped.
				String fStrings[] = string.split("#");
				msg_data = new ArrayList<Map<String, Object>>();
				Log.e("获取到的条目数", fStrings.length + "条目数");
				for (int i = 0; i < fStrings.length; i++) {
					if (fStrings[i].equals("") == false) {
						String Item[] = fStrings[i].split("~");
						int length = Item.length;
						Map<String, Object> map = new HashMap<String, Object>();
						if (length == 7) {
							map.put("sqrq", Item[3]);
							map.put("wplx", Item[1]);
							map.put("wpmc", Item[2]);
							map.put("wpzt", Item[4]);
							map.put("sdr", Item[5]);
							map.put("cfdd", Item[6]);

							msg_data.add(map);
						} else if (length == 6) {
							map.put("sqrq", Item[3]);
							map.put("wplx", Item[1]);
							map.put("wpmc", Item[2]);
							map.put("wpzt", Item[4]);
							map.put("sdr", Item[5]);

							msg_data.add(map);
						} else if (length == 5) {
							map.put("sqrq", Item[3]);
							map.put("wplx", Item[1]);
							map.put("wpmc", Item[2]);
							map.put("wpzt", Item[4]);

							msg_data.add(map);
						}

						else if (length == 4) {
							map.put("sqrq", Item[3]);
							map.put("wplx", Item[1]);
							map.put("wpmc", Item[2]);

							msg_data.add(map);
						}
					}
				}
			}

			// This runs on both paths: after an empty or error reply, msg_data keeps whatever list
			// it last held. yswpLayout must already be inflated.
			msg_adapter = new SimpleAdapter(MainLayout.this, msg_data,
					R.layout.new_sqwp__info_list_item, new String[] { "sqrq",
							"wplx", "wpmc", "wpzt", "sdr", "cfdd" }, new int[] {
							R.id.tv_sqrq, R.id.tv_wplx, R.id.tv_wpmc,
							R.id.tv_wpzt, R.id.tv_sdr, R.id.tv_cfdd });
			msg_list = (ListView) yswpLayout.findViewById(R.id.listView4yswp);
			msg_list.setAdapter(msg_adapter);

		}
	}

	private class GetGuestDetailInfoTask extends
			AsyncTask<String, Void, String> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			if (proDialog == null) {
				proDialog = new ProgressDialog(MainLayout.this);
				proDialog.setTitle("请稍等");
				proDialog.setMessage("正在加载");
				proDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... strings) {
			String s = idal.GetGuestDetailInfo(strings[0], strings[1],
					strings[2]);
			return s;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}
			if (s == null || s.equals("") || s.equals("anyType{}")
					|| s.startsWith("<?")) {
				Log.e("空列表", "获取客人详细信息");
				Toast.makeText(MainLayout.this, "无详细信息", Toast.LENGTH_SHORT)
						.show();
			} else {
				Log.e("收到的字符串", s);
				String fStrings[] = s.split("#");
				Log.e("获取到的条目数", fStrings.length + "条目数");
				// Each record needs at least 17 "~" fields, since index 16 is read. With several
				// records, each one overwrites the text views, so the last record is the one
				// shown.
				for (int i = 0; i < fStrings.length; i++) {
					if (fStrings[i].equals("") == false) {
						String Item[] = fStrings[i].split("~");
						tv_xm.setText(Item[3]);
						tv_sr.setText(Item[9]);
						tv_laiqi.setText(Item[12]);
						tv_liqi.setText(Item[13]);
						tv_vipdj.setText(Item[11]);
						tv_ldcs.setText(Item[14]);
						tv_zjldrq.setText(Item[16]);
						tv_bz.setText(Item[8]);
						tv_kstbyq.setText(Item[10]);
						tv_krxh.setText(Item[15]);
					}
				}
			}
		}
	}

	private class GetHtldtTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			if (proDialog == null) {
				proDialog = new ProgressDialog(MainLayout.this);
				proDialog.setTitle("请稍等");
				proDialog.setMessage("正在加载");
				proDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... strings) {
			String s = idal.GetHtldt();
			return s;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}
			// An empty reply stops here. Otherwise the date is kept and wrapped between
			// "guillemets" markers into the filter, so date D gives
			// "arr_dt=guillemetsDguillemets".
			if (!s.equals("")) {
				jingrijiangdaoDate = s;
				new GuestInfoTask().execute("1", "arr_dt=guillemets"
						+ jingrijiangdaoDate + "guillemets", "");
			}

		}
	}

	/**
	 * Set to "1" on every floor tap.
	 */
	String flag;
	TimerTask timeTask;
	/**
	 * Set to "0" on every floor tap.
	 */
	String backRun;
	
	/**
	 * Its groups and children are expected to match buildString and floorString, since the click
	 * handlers index those arrays by group and child position.
	 */
	ExpandableListAdapter floorAdapter;
}
