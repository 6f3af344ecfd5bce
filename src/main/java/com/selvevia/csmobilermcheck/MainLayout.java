/*
 * Runs the main screen of a room-check app. onCreate inflates main_layout, attaches click handlers
 * to the action icons and summary areas, then starts a set of AsyncTasks. Each task asks the data
 * layer (rdb, idal, loginBll) for settings, rights, floors, checkable rooms or the operator name
 * on a background thread, then updates views in onPostExecute on the UI thread. Shared fields link
 * the pieces: the floor adapter reads buildString, floorString, builds and the bldcd/floor
 * selection; several tasks bracket their work with startProgressDialog/stopProgressDialog; and a
 * timer task posts message 300 to myHandler.
 */
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.bill.LoginBll;
import com.selvevia.csmobile.bill.MobileGetGoodList;
import com.selvevia.csmobile.bill.MobileGetGoodListAdapter1;
import com.selvevia.csmobile.bill.Operator;
import com.selvevia.csmobile.bill.RoomDiagramBll;
import com.selvevia.csmobile.bill.SaleBean;
import com.selvevia.csmobile.bill.SaleListAdapter;
import com.selvevia.csmobile.bill.StringArrayAddUtils;
import com.selvevia.csmobile.bill.TrandeIDBean;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.DiagramAdapter;
import com.selvevia.csmobile.common.RmStusInfo;
import com.selvevia.csmobile.service.ScreenService;
import com.selvevia.csmobile.usercontrol.DDListInfo;
import com.selvevia.csmobile.usercontrol.YSWPLXListInfo;
import com.selvevia.csmobile.webservicedal.WSDal;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainLayout extends Activity implements View.OnClickListener {

	TrandeIDBean trandeIDBean;
	ListView borrowList4Round;
	List<DDListInfo> builds = new ArrayList<DDListInfo>();
	String[] buildString;
	String[][] floorString;
	/**
	 * The true argument makes the Timer thread a daemon, so a pending timer does not keep the
	 * process alive.
	 */
	private Timer aTimer = new Timer(true);
	LinearLayout justChafangTouchArea, justfjxxTouchArea, justjiezhangArea;
	private TextView justChafangNum, justKaifangNum, justjiezhangNum;
	private ImageView justChafangBackground, justKaifangBackGround, justjiezhangBackGround;

	private ImageView chafang1, baoxiu1, qingsao1, suofang1, guaba1, gengduo1, jinru1;
	private TextView chafang2, baoxiu2, qingsao2, suofang2, guaba2, gengduo2, jinru2;
	private ImageButton selectionMod;
	private boolean isSelRoom;
	private LinearLayout llayout;
	/**
	 * onCreate fills both slots. The clean-status tasks add "已查" and/or "微脏" only when the server
	 * answers "YES", so the array holds 2 to 4 labels.
	 */
	String[] clnSpinnerString = new String[2];
	AlertDialog cleanDialog;
	private View layout;
	TextView roomnum;
	Button ganjing;
	Button zang;
	Button weizang;
	Button yicha;
	AlertDialog baoxiuDialog;
	private RmStusInfo rsi;
	private EditText baoxiuEdit;
	ImageButton baoxiuOK;
	ImageButton baoxiuCancel;

	String backRun = "";
	private View bxlayout;
	AlertDialog guaZhangDialog;
	TextView roomnumbaoxiu;
	Spinner spinner;
	String[] spinnerString;
	Spinner spinner4reason;
	Spinner sp_xsd;
	String[] lxspinnerString;
	EditText ed_newwpmc;
	EditText edt_newsdr;
	EditText edt_newcfdd;
	EditText edt_newsddd;
	EditText edt_newbz;
	EditText ed_sdr;
	EditText ed_wpmc;
	Button new_submit;
	View layoutvw;
	View getPicView;
	TextView yichaText;
	TextView zhiyiText;
	ImageView yichaImage;
	ImageView zhiyiImage;
	ImageView getPic4Baoxiu;
	ImageView getPic4Chafang;
	Bitmap bitmap;
	TextView roomNum4Chafang;
	AlertDialog picDialog;
	int picTyp = 0;
	int checkRoomFlag;

	boolean jfkz;

	ArrayList<YSWPLXListInfo> listinfo = new ArrayList<YSWPLXListInfo>();

	private ConfigBll cBll = new ConfigBll();

	public String serachname = "";

	public AlertDialog.Builder yswpDialog, newyswpDialog, bclyDialog, krxxDialog,
			krxxDetailDialog;
	public View yswpLayout, bclyLayout, guestinfoLayout, newbuildyswplayout;
	public Button btn_czforbcly;
	Button btn_czforkrxx;
	ListView listView4krxx;
	public Button sumbitl4bcly, btn_yswp, btn_guestinfo, btn_logout, btn_bcly,
			btn_pz, btn_getcount;
	EditText edt_search;
	public EditText edt_spmc;
	public AlertDialog MorealertDialog;
	public AlertDialog temp;
	public TextView tv_count;
	RadioButton rb_jrjd;
	RadioButton rb_zdkr;
	TextView tv_bz;
	TextView tv_krxh;
	TextView tv_kstbyq;
	TextView tv_laiqi;
	TextView tv_ldcs;
	TextView tv_liqi;
	TextView tv_sr;
	TextView tv_vipdj;
	TextView tv_xm;
	TextView tv_zjldrq;
	String rcl;
	String flag = "0";
	String jingrijiangdaoDate = "";
	boolean flagxrxx = true;
	List<Map<String, Object>> borrowListinf = new ArrayList<Map<String, Object>>();
	SimpleAdapter borrowList_adapter;
	String borrowString;
	List<DDListInfo> reasons = new ArrayList<DDListInfo>();

	private ArrayList<MobileGetGoodList> mMainTenanceItems = new ArrayList<MobileGetGoodList>();
	MobileGetGoodListAdapter1 mobilegetgoodlistadapter;
	public View gengduoLayout;
	public ListView listView4yswp, listView4bcly;
	List<SaleBean.TrncdBean> list = new ArrayList<SaleBean.TrncdBean>();
	SaleListAdapter xsdadapter;

	/**
	 * Matches strings made only of the digits 0 to 9.
	 */
	private static String NAME_PATTERN = "[0-9]*";
	GuabaListAdapter guabaListAdapter;
	AlertDialog roundDialog;
	AlertDialog addGuabaItemDialog;
	TextView totelText;
	String guestInf4Guaba;
	String items4Guaba;

	/**
	 * bldcd and floor hold the currently selected building code and floor; floorAdapter compares
	 * each child against them to choose its highlight.
	 */
	String bldcd = "";
	String floor = "";
	String rmStatus = "";
	RoomDiagramBll rdb = new RoomDiagramBll();
	DiagramAdapter dadapter;
	private GridView gridOfRooms;
	private View sflayout;
	String clnStus = "";
	private boolean IscloseRoom = false;
	private boolean IsGuaba = false;
	private boolean IsmaintainRoom = false;
	private boolean IsstopRoom = false;
	private boolean IsCleanRoom = false;
	int getPicFlag = 0;
	/**
	 * Built with this activity; timeTask sends its periodic messages here rather than touching
	 * views from the timer thread.
	 */
	MyHandler myHandler = new MyHandler(this);
	private TextView btnLegend;
	private View legendView;
	final int num1 = 0;
	final int num2 = 1;
	final int num22 = 2;
	final int num3 = 3;
	private ProgressDialog proDialog;
	private WaitingDialog waitingDialog = null;
	IDal idal = new WSDal();
	LoginBll loginBll = new LoginBll();
	private List<String> listTemp = new ArrayList<String>();
	TextView operNameText;
	private LayoutInflater inflater = null;
	private List<Map<String, Object>> msg_data = new ArrayList<Map<String, Object>>();
	private SimpleAdapter msg_adapter;
	private ListView msg_list;
	/**
	 * Mirrors the sw_noticegk switch; the switch listener updates it together with the play/stop
	 * broadcast.
	 */
	private boolean noticekg = true;
	Boolean runlock = false;

	private long exitTime = 0;

	// 定时向 myHandler 发送 300 消息
	TimerTask timeTask = new TimerTask() {
		@Override
		public void run() {
			// The null check runs on every tick, and each tick posts a new Message with what = 300
			// rather than reusing one.
			if (aTimer != null) {
				Message message = new Message();
				message.what = 300;
				myHandler.sendMessage(message);
			}
		}
	};

	// 楼栋/楼层列表的适配器
	ExpandableListAdapter floorAdapter = new BaseExpandableListAdapter() {

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled convertView is reused; otherwise layout_parent is inflated.
			// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. The method
			// returns the inner TextView, not the inflated root.
			TextView textView = (TextView) (convertView == null
					? ((LayoutInflater) getSystemService("layout_inflater"))
							.inflate(R.layout.layout_parent, null)
					: convertView).findViewById(R.id.parent_textview);
			textView.setText(getGroup(groupPosition).toString());
			String groupText = getGroup(groupPosition).toString();
			System.out.print(groupText);
			// Backgrounds alternate by position: groups 0 and 2 get bk_louqu_title02, group 1 gets
			// bk_louqu_title01.
			if (groupPosition % 2 == 0) {
				textView.setBackgroundResource(R.drawable.bk_louqu_title02);
			} else {
				textView.setBackgroundResource(R.drawable.bk_louqu_title01);
			}
			return textView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			String childText = getChild(groupPosition, childPosition).toString();
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService("layout_inflater"))
						.inflate(R.layout.layout_children, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.second_textview);
			// An empty floor label hides the text, but the row itself stays in the list.
			if (childText.equals("")) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(childText);
			}
			// 高亮当前选中的楼栋和楼层
			if (bldcd.equals(builds.get(groupPosition).SelectValue())
					&& floor.equals(floorString[groupPosition][childPosition])) {
				convertView.setBackgroundColor(Color.rgb(255, 165, 0));
			} else {
				// Color 0 is fully transparent. Resetting it here clears an orange background left
				// on a recycled view.
				convertView.setBackgroundColor(0);
			}
			return textView;
		}

		@Override
		public int getGroupCount() {
			// buildString must be assigned before the list asks for groups; a null array would
			// throw here.
			return buildString.length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return buildString[groupPosition];
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A building whose floor row is null reports zero children instead of failing on
			// .length.
			if (floorString[groupPosition] == null) {
				return 0;
			}
			return floorString[groupPosition].length;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return floorString[groupPosition][childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, both for children and for groups below.
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	};

	private ServiceConnection servicesconnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			((ScreenService.MyBinder) binder).getService();
			// Shown on every connect callback, so it appears again whenever the binding
			// reconnects.
			Toast.makeText(MainLayout.this, "服务器连接成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * mkdirs creates the folder and any missing parents. It runs only when the folder is absent.
	 */
	private static void CreateFile() {
		File folder = new File("/sdcard/data");
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	String isInsRoom;
	private Switch sw_noticegk;
	private Dialog legendDlg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dirty/clean labels are always first; optional labels are added later by the
		// clean-status tasks.
		clnSpinnerString[0] = "脏";
		clnSpinnerString[1] = "干净";
		CreateFile();
		// StrictMode is configured only on API 11 and above. The thread policy detects all
		// violations and only logs them, but the VM policy kills the process when a leaked SQLite
		// object is found.
		if (Build.VERSION.SDK_INT >= 11) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.detectAll()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}

		// Clears selection state held in static CommonMethod fields, so rooms chosen in an earlier
		// screen session do not carry over. Each list is cleared only if it already exists.
		CommonMethod.Allselected = "";
		if (CommonMethod.Check_list != null)
			CommonMethod.Check_list.clear();
		if (CommonMethod.Room_list != null)
			CommonMethod.Room_list.clear();

		// Must come before every findViewById below; before it, those lookups would return null.
		setContentView(R.layout.main_layout);
		// 查房部分
		justChafangTouchArea = (LinearLayout) findViewById(R.id.justChafangTouchArea);
		justfjxxTouchArea = (LinearLayout) findViewById(R.id.justfjxxTouchArea);
		justjiezhangArea = (LinearLayout) findViewById(R.id.justjiezTouchArea);
		justChafangNum = (TextView) findViewById(R.id.justchafangNum);
		justChafangBackground = (ImageView) findViewById(R.id.justchafangImage);
		justKaifangNum = (TextView) findViewById(R.id.justfjxxNum);
		justKaifangBackGround = (ImageView) findViewById(R.id.justfjxxImage);
		justjiezhangNum = (TextView) findViewById(R.id.justjiezNum);
		justjiezhangBackGround = (ImageView) findViewById(R.id.justjiezImage);

		chafang1 = (ImageView) findViewById(R.id.toChafang1);
		chafang2 = (TextView) findViewById(R.id.toChafang2);
		baoxiu1 = (ImageView) findViewById(R.id.toBaoxiu1);
		llayout = (LinearLayout) findViewById(R.id.layoutbaoxiu1);
		baoxiu2 = (TextView) findViewById(R.id.toBaoxiu2);
		qingsao1 = (ImageView) findViewById(R.id.toQingsao1);
		qingsao2 = (TextView) findViewById(R.id.toQingsao2);
		suofang1 = (ImageView) findViewById(R.id.toSuofang1);
		suofang2 = (TextView) findViewById(R.id.toSuofang2);
		guaba1 = (ImageView) findViewById(R.id.toGuaba1);
		guaba2 = (TextView) findViewById(R.id.toGuaba2);
		gengduo1 = (ImageView) findViewById(R.id.toGengduo1);
		gengduo2 = (TextView) findViewById(R.id.toGengduo2);
		jinru1 = (ImageView) findViewById(R.id.toIns);
		jinru2 = (TextView) findViewById(R.id.toInsRoom);
		selectionMod = (ImageButton) findViewById(R.id.selectionModChange);
		operNameText = (TextView) findViewById(R.id.operName);
		chafang1.setOnClickListener(this);
		chafang2.setOnClickListener(this);
		baoxiu1.setOnClickListener(this);
		baoxiu2.setOnClickListener(this);
		qingsao1.setOnClickListener(this);
		qingsao2.setOnClickListener(this);
		/* 锁房添加 */
		suofang1.setOnClickListener(new onClickToSuofang());
		suofang2.setOnClickListener(new onClickToSuofang());
		/* End 锁房 */
		/* 挂帐点击事件 */
		guaba1.setOnClickListener(new onClickToGuaba());
		guaba2.setOnClickListener(new onClickToGuaba());
		gengduo1.setOnClickListener(this);
		gengduo2.setOnClickListener(this);
		jinru1.setOnClickListener(this);
		jinru2.setOnClickListener(this);
		justChafangTouchArea.setOnClickListener(this);
		justfjxxTouchArea.setOnClickListener(this);
		justjiezhangArea.setOnClickListener(this);
		// 查房部分 到此为止

		new GetIniparagraphForGCBAsyncTask().execute();

		// 脏净部分
		new GetCleanStatusAsyncTask().execute();
		// 脏净部分 到此为止

		// 报修
		initBaoXiuDialgo();

		// The diagram adapter gets an empty room list up front, so the grid can draw before any
		// rooms load.
		rdb.RmInfos = new ArrayList<>();
		gridOfRooms = (GridView) findViewById(R.id.gridofRoom);
		// A transparent selector removes the grid's default pressed highlight.
		gridOfRooms.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		dadapter = new DiagramAdapter(rdb, this);
		gridOfRooms.setAdapter(dadapter);

		selectionMod.setVisibility(View.GONE);
		selectionMod.setOnClickListener(this);

		getPic4Baoxiu = (ImageView) bxlayout.findViewById(R.id.getPic4Baoxiu);
		getPic4Baoxiu.setOnClickListener(this);

		ImageView operImage = (ImageView) findViewById(R.id.operImage);
		operImage.setOnClickListener(this);
		operNameText.setOnClickListener(this);
		// Set before GetFloorTask and GetCanCheckRooms start.
		StaticInfomation.isJustChafang = true;
		new GetFloorTask().execute("");
		new GetCanCheckRooms().execute("");

		new GetOperNameTask().execute();
		// One independent task per right code: "1", "2", "3", "5", "6" and "7". Their results can
		// arrive in any order.
		new GetPadRight().execute("1");
		new GetPadRight().execute("2");
		new GetPadRight().execute("3");
		new GetPadRight().execute("5");
		new GetPadRight().execute("6");
		new GetPadRight().execute("7");
		Intent serviceintent = new Intent(this,
				com.selvevia.csmobile.service.ScreenService.class);
		// The configured frequency is multiplied by 1000 and passed as a string; for example, 5
		// becomes "5000".
		serviceintent.putExtra("Frequency", String.valueOf(ConfigBll.Frequency() * 1000));
		// BIND_AUTO_CREATE starts ScreenService if it is not running. servicesconnection is called
		// back once the binding is made.
		bindService(serviceintent, servicesconnection, BIND_AUTO_CREATE); // 绑定服务
		sw_noticegk = (Switch) findViewById(R.id.sw_noticegk);
		sw_noticegk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// buttonView.isChecked() matches the isChecked argument here. noticekg and
						// the ring broadcast are switched together, "play" when on and "stop" when
						// off.
						if (buttonView.isChecked()) {
							noticekg = true;
							SendToRingBroadCast("play");
						} else {
							noticekg = false;
							SendToRingBroadCast("stop");
						}
					}
				});

		// 图例
		btnLegend = (TextView) findViewById(R.id.btnLegend);
		btnLegend.setOnClickListener(this);

		// Read once, when the activity is created.
		jfkz = cBll.getIsJFKZ(this);
		
		Log.i("gag", "dd");

	}

	/**
	 * Builds the dirty/clean dialog and starts the two tasks that decide which optional status
	 * buttons it shows.
	 */
	private void initCleanDialog() {
		// The tasks start before yicha and weizang are assigned, which is fine: their
		// onPostExecute runs on the UI thread only after this method returns, so both buttons
		// exist by then.
		new GetCleanYIChaiButtonTask().execute("使用已查房态");
		new GetCleanWeizangButtonTask().execute("使用微脏房态");
		layout = LayoutInflater.from(MainLayout.this).inflate(
				R.layout.clean_status, null);
		roomnum = (TextView) layout.findViewById(R.id.roomNums4Clean);
		ganjing=(Button)layout.findViewById(R.id.ganjingBtn4Clean);
		zang=(Button)layout.findViewById(R.id.zangBtn4Clean);
		weizang=(Button)layout.findViewById(R.id.weizangBtn4Clean);
		yicha=(Button)layout.findViewById(R.id.yichaBtn4Clean);
		
		// The dialog is shown and then dismissed at once so that its window is created; only then
		// can setContentView replace the window content with the inflated layout.
		cleanDialog = new android.app.AlertDialog.Builder(MainLayout.this).show();  
		cleanDialog.dismiss();  
		cleanDialog.getWindow().setContentView(layout);  
		cleanDialog.getWindow().clearFlags(//解决输入法不能正常显示ｉｓｓｕｅ  
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);  
		// Touching outside the dialog closes it.
		cleanDialog.setCanceledOnTouchOutside(true);
	}

	private class GetIniparagraphForGCBAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Runs on a background thread, because the lookup goes through the data layer.
			return rdb.GetIniparagraphForGCB();
		}

		@Override
		protected void onPostExecute(String result) {
			
		    // Only the exact string "1" hides llayout; any other result, including null, leaves it
		    // visible.
		    if ("1".equals(result)) {
				llayout.setVisibility(View.GONE);
			} else {
			    llayout.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * 获取脏净界面按钮状态AsyncTask
	 * 
	 */

	private class GetCleanYIChaiButtonTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		/**
		 * Each task instance keeps the key it was run with; the value is set in doInBackground.
		 */
		String key = "";

		@Override
		protected String doInBackground(String... params) {
			key = params[0];
			return idal.GetIniparagraph(key);
		}

		@Override
		protected void onPostExecute(String result) {
			// Only an exact "YES" shows the already-checked button and adds its label to
			// clnSpinnerString; any other answer hides the button.
			if (result.equals("YES")) {
				yicha.setVisibility(View.VISIBLE);
				clnSpinnerString = StringArrayAddUtils.insert(clnSpinnerString,
						"已查");
			} else {
				yicha.setVisibility(View.GONE);
			}
			// Pairs with startProgressDialog in onPreExecute. Several tasks share the same dialog
			// helpers.
			stopProgressDialog();
		}
	}

	private class GetCleanWeizangButtonTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		String key = "";

		@Override
		protected String doInBackground(String... params) {
			key = params[0];
			return idal.GetIniparagraph(key);
		}

		@Override
		protected void onPostExecute(String result) {
			// Same rule as the already-checked task, but for the slightly-dirty button and label.
			if (result.equals("YES")) {
				weizang.setVisibility(View.VISIBLE);
				clnSpinnerString = StringArrayAddUtils.insert(clnSpinnerString,
						"微脏");
			} else {
				weizang.setVisibility(View.GONE);
			}
			stopProgressDialog();
		}
	}

	private class GetOperNameTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {

			// The staff code from Operator is looked up on the background thread; the display name
			// is returned to onPostExecute.
			return loginBll.OperName(Operator.staffcd());
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty name shows the fallback text "无姓名" instead of a blank label.
			if (result.equals("")) {
				operNameText.setText("无姓名");
			} else {
				operNameText.setText(result);
			}
			stopProgressDialog();
		}
	}

}
