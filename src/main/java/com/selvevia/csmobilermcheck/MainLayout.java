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
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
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
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.bill.LoginBll;
import com.selvevia.csmobile.bill.MobileGetGoodList;
import com.selvevia.csmobile.bill.MobileGetGoodListAdapter1;
import com.selvevia.csmobile.bill.Operator;
import com.selvevia.csmobile.bill.Pad;
import com.selvevia.csmobile.bill.PostranBll;
import com.selvevia.csmobile.bill.RoomDiagramBll;
import com.selvevia.csmobile.bill.RoomRoundsBll;
import com.selvevia.csmobile.bill.SaleBean;
import com.selvevia.csmobile.bill.SaleListAdapter;
import com.selvevia.csmobile.bill.StringArrayAddUtils;
import com.selvevia.csmobile.bill.TrandeIDBean;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.CsSpinnerAdapter;
import com.selvevia.csmobile.common.DiagramAdapter;
import com.selvevia.csmobile.common.HskpItemCollection;
import com.selvevia.csmobile.common.LegendAdapter;
import com.selvevia.csmobile.common.NetworkUtil;
import com.selvevia.csmobile.common.RmStusInfo;
import com.selvevia.csmobile.common.SharedPrefsStrListUtil;
import com.selvevia.csmobile.common.postraninfo;
import com.selvevia.csmobile.exception.LocalException;
import com.selvevia.csmobile.service.ScreenService;
import com.selvevia.csmobile.usercontrol.DDListInfo;
import com.selvevia.csmobile.usercontrol.YSWPLXListInfo;
import com.selvevia.csmobile.webservicedal.WSDal;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 主界面
 * Registers itself as the click listener on views inside the dialogs it inflates, so those clicks
 * come back to the same onClick switch and read the fields that the dialog builders set.
 * The room dialogs are all built by the inner onClickToSuofang helper, which reads and writes the
 * outer fields declared below.
 */
@SuppressWarnings({"rawtypes", "unchecked", "deprecation"})
public class MainLayout extends Activity implements View.OnClickListener {

	/**
	 * Set by createNewTradeFormTask in the background and read in its onPostExecute for the
	 * trade_id.
	 */
	TrandeIDBean trandeIDBean;
	ListView borrowList4Round;
	List<DDListInfo> builds = new ArrayList<DDListInfo>();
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
    /**
     * Each grid task schedules timeTask on this timer at a fixed rate after it has refreshed the
     * adapter.
     */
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
	// 单选多选切换
	private ImageButton selectionMod;
	/**
	 * When false, the round-check buttons only show a no-permission tip.
	 */
	private boolean isSelRoom;
	private LinearLayout llayout;
    /**
     * Labels shown in the delete form's spinner; the selected position indexes this same array, so
     * it must be non-null and unchanged between filling the adapter and pressing a button.
     */
	/**
	 * onCreate fills both slots. The clean-status tasks add "已查" and/or "微脏" only when the server
	 * answers "YES", so the array holds 2 to 4 labels.
	 */
	String[] clnSpinnerString = new String[2];
    // Cleaning-status dialog; setrmstus dismisses it only when every room update succeeded, so it
    // must be showing by then.
	AlertDialog cleanDialog;//清扫状态更改
	private View layout; //查房布局
	TextView roomnum;
	// UI界面控件
	Button ganjing;
	Button zang;
	Button weizang;
	Button yicha;
	AlertDialog baoxiuDialog;// 报修对话框
    /**
     * Each loop pass assigns a new RmStusInfo here, so objects already added to rdb.RmInfos are
     * never overwritten by later records.
     */
	private RmStusInfo rsi;
	private EditText baoxiuEdit;
	ImageButton baoxiuOK;
	ImageButton baoxiuCancel;

    // Refresh mode flag: "0" means a foreground refresh that shows the waiting dialog and clears
    // Room_list/Check_list; ReflashRoom4JustChafang resets it to "0" when it finishes. It must be
    // non-null before that task runs, because onPreExecute calls equals on it.
	/**
	 * "0" means the check-room refresh runs in the foreground with a progress dialog. Any other
	 * value makes it refresh silently. GetCanCheckRooms sets it back to "0" in its finally block.
	 */
    //为"0"时不是后台更新，此时显示进度框
	/**
	 * Set to "0" on every floor tap.
	 */
	/**
	 * Set to "1" each time the handler receives message 300.
	 */
	String backRun = "";
	private View bxlayout; //报修布局
    /**
     * SubmitGuabaItems dismisses this dialog when the post returns "0" or "-3" and leaves it open
     * on other results.
     */
	AlertDialog guaZhangDialog;
	//报修
	TextView roomnumbaoxiu;
	Spinner spinner;
	// 原因的字符串数组，用来保存spinner里面的内容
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
    // Container holding imageView4pic and confirmBtn; it must be set before a picture result
    // arrives.
	View getPicView;
	TextView yichaText;
	TextView zhiyiText;
	ImageView yichaImage;
	ImageView zhiyiImage;
	ImageView getPic4Baoxiu;
	ImageView getPic4Chafang;
    // Picture currently shown for upload; it is recycled before a new one replaces it.
	Bitmap bitmap;
	TextView roomNum4Chafang;
	AlertDialog picDialog;
	/**
	 * Set to 1 by the round-check picture button and 2 by the repair picture button; with 2 the
	 * confirm button just dismisses, whatever getPicFlag holds.
	 */
	int picTyp = 0;
	/**
	 * Round-check result: 1 or 2, set by the two result icons and reset to 1 each time btnChaFang
	 * builds the dialog; submit sends the spinner reason only when it is 2.
	 */
	/**
	 * Picks the form of the SubmitRoundTask call: 1 sends an empty third argument, 2 sends the
	 * task's second argument, and any other value submits nothing.
	 */
	int checkRoomFlag;

	// 进房控制
	/**
	 * When true, both handlers require the chosen room to match the first entry of
	 * CommonMethod.xzroomnumlistTemp, and refuse if that list is empty.
	 */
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
	/**
	 * Holds the sub-dialog shown most recently. Listeners call dismiss on the value at click time,
	 * not on the dialog that existed when they were registered.
	 */
    /**
     * Shadowed inside onClickToSuofang by its own private temp, so the dialogs shown there never
     * assign this field.
     */
	public AlertDialog temp;
	public TextView tv_count;
	RadioButton rb_jrjd;
	RadioButton rb_zdkr;
	/**
	 * Point at the views of the most recently opened guest detail dialog; each row tap reassigns
	 * them.
	 */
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
	//查房
    /**
     * Holds what CommonMethod.HashMaptoString returns for "Rmnum_comma_list", reassigned at the
     * end of each grid parse that does not throw.
     */
	/**
	 * Comma-separated list of selected room numbers, re-read at the start of every click; a comma
	 * means more than one room is selected.
	 */
    /**
     * Room number used as the status title, as GetLockListTask's argument and as roomNum in every
     * create, update, delete and cancel request. It is read when each button is pressed, not
     * copied when the dialog opens.
     */
	String rcl;
	/**
	 * When flag is "0", refreshes after entering or leaving a room go through GetCanCheckRooms
	 * instead of the building and floor room queries.
	 */
	/**
	 * Set to "1" on every floor tap.
	 */
	String flag = "0";
	String jingrijiangdaoDate = "";
	/**
	 * True while the rb_zdkr mode is active. It decides whether the search button starts
	 * GuestInfoTask with the room text or starts GetHtldtTask with no arguments.
	 */
	/**
	 * Picks the mode argument GetGuestDetailInfoTask receives: "4" when true, "1" when false.
	 */
	boolean flagxrxx = true;
	/**
	 * GetInf4Chafang clears and refills this list in place, so it must be non-null before that
	 * task's onPostExecute runs.
	 */
	List<Map<String, Object>> borrowListinf = new ArrayList<Map<String, Object>>();
	SimpleAdapter borrowList_adapter;
	String borrowString;
	List<DDListInfo> reasons = new ArrayList<DDListInfo>();

	/**
	 * Cleared before each goods search is started from the bcly dialog.
	 */
	/**
	 * Goods rows shared by the spinner listener, the list adapter, the submit check and the form
	 * task; the spinner listener clears it before each reload.
	 */
	private ArrayList<MobileGetGoodList> mMainTenanceItems = new ArrayList<MobileGetGoodList>();
	MobileGetGoodListAdapter1 mobilegetgoodlistadapter;
	public View gengduoLayout;// 更多布局
	public ListView listView4yswp, listView4bcly;
	/**
	 * Trncd entries parsed by IsConnectedTask, then checked on the UI thread to decide whether the
	 * spinner is filled.
	 */
	List<SaleBean.TrncdBean> list = new ArrayList<SaleBean.TrncdBean>();
	/**
	 * A new SaleListAdapter is created every time the bcly dialog opens, so this field always
	 * refers to the adapter from the latest opening.
	 */
	SaleListAdapter xsdadapter;

	/**
	 * Matches strings made only of the digits 0 to 9.
	 */
	private static String NAME_PATTERN = "[0-9]*";
	GuabaListAdapter guabaListAdapter;
	AlertDialog roundDialog;// 查房对话框
	/**
	 * Holds the repair dialog built by btnBaoXiu; that dialog's cancel button dismisses it.
	 */
	AlertDialog addGuabaItemDialog;
	TextView totelText;
	String guestInf4Guaba;
	/**
	 * Raw item catalogue text; GetGuaBaInfTask fetches it only while it is null or empty, so later
	 * dialogs in this activity reuse the first fetch.
	 */
	String items4Guaba;

	/**
	 * bldcd, floor, clnStus and rmStatus are the current room filter. The legend and refresh tasks
	 * read and rewrite them, so a refresh repeats the user's last filter.
	 */
	/**
	 * Set on each floor tap to the selected building's value and floor label before GetRoomTask is
	 * started with them.
	 */
	/**
	 * Building code and floor are passed as the first two parameters to every room-list task
	 * started from the handler or after a successful lock.
	 */
    // Filter values passed to GetRoomSameTask after a successful status change; they start empty.
	/**
	 * bldcd and floor hold the currently selected building code and floor; floorAdapter compares
	 * each child against them to choose its highlight.
	 */
	String bldcd = "";
	String floor = "";
	// 房间整洁状态
	String rmStatus = "";
	RoomDiagramBll rdb = new RoomDiagramBll();
	DiagramAdapter dadapter;
	private GridView gridOfRooms;
    /**
     * Reassigned to a freshly inflated status layout on every btnSuoFang call, so each opening
     * gets its own view tree.
     */
    private View sflayout; // 封房弹出框
	// 房间状态
	String clnStus = "";
    /**
     * Gates the close button the same way and is also read at click time.
     */
    private boolean IscloseRoom = false; // 关闭权限
	/**
	 * Permission flag for posting; when false the posting click only shows a no-permission tip and
	 * opens nothing.
	 */
	private boolean IsGuaba = false;
    /**
     * Starts false, so the maintenance button only shows the no-permission tip until this is set
     * true; it is read at click time, not when the dialog is built.
     */
    private boolean IsmaintainRoom = false; // 维修权限
    /**
     * Gates the pause button the same way and is also read at click time.
     */
    private boolean IsstopRoom = false; // 暂停权限
	/**
	 * When false, the cleaning buttons only show a no-permission tip.
	 */
	private boolean IsCleanRoom = false;
	/**
	 * Read only by the picture dialog's confirm button: 0 dismisses the dialog, 1 starts
	 * SubmitPicTask with rcl, and any other value shows an error toast.
	 */
    // Set to 1 once a gallery or camera picture has been loaded into getPicView.
	int getPicFlag = 0;
	/**
	 * Receives the codes 550, 560 and 800 that the tasks below post when a reply is refused or
	 * empty.
	 */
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
	/**
	 * Shared by the lookup tasks: a task only creates it when it is null, so overlapping tasks
	 * reuse one dialog and the first to finish dismisses it and resets it to null.
	 */
	private ProgressDialog proDialog = null;
    // Shared by all tasks and the start/stop helpers; null whenever no waiting dialog is showing.
	private WaitingDialog waitingDialog = null;
    // Service client used by the background tasks; it must be assigned before any of them run, or
    // doInBackground fails on null.
	// 实例化接口
	IDal idal = new WSDal();
	LoginBll loginBll = new LoginBll();
	private List<String> listTemp = new ArrayList<String>();
	TextView operNameText;
	private LayoutInflater inflater = null;
	/**
	 * Cleared on every radio-button switch, before the matching task is started.
	 */
	/**
	 * Row maps for the guest list, keyed zh, ksh, xm, fh, laidrq and lidrq; rebuilt on every
	 * successful GuestInfoTask.
	 */
    /**
     * Replaced with a new empty list each time btnSuoFang runs, dropping the reference to any
     * earlier list.
     */
	/**
	 * Rows are keyed type, reason, dateFrom, dateTo, oper, shrNum and notice. GetLockListTask only
	 * ever appends to this list.
	 */
	private List<Map<String, Object>> msg_data = new ArrayList<Map<String, Object>>();
	private SimpleAdapter msg_adapter;
	private ListView msg_list;
	/**
	 * Mirrors the sw_noticegk switch; the switch listener updates it together with the play/stop
	 * broadcast.
	 */
	private boolean noticekg = true;
    /**
     * Set true while a GetRoomTask is inside rdb.GetRmStusInfo; a task that finds it true skips
     * the call and returns an empty result. It must hold a value before any GetRoomTask runs,
     * because unboxing null throws.
     */
	/**
	 * Gates GetRoomTask starts from floor taps: when true, a tap updates the selection but starts
	 * no room query.
	 */
	Boolean runlock = false;

    /**
     * 再按一次退出
     */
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

	/**
	 * Its groups and children are expected to match buildString and floorString, since the click
	 * handlers index those arrays by group and child position.
	 */
	// 楼栋/楼层列表的适配器
	ExpandableListAdapter floorAdapter = new BaseExpandableListAdapter() {

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled convertView is reused; otherwise layout_parent is inflated.
			// The method returns the inner TextView, not the inflated root.
			TextView textView = (TextView) (convertView == null
					? ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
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
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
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
				// Resetting it here clears an orange background left on a recycled view.
				convertView.setBackgroundColor(Color.TRANSPARENT);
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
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
		new GetRoomInfo().execute("");
		new GetkaifangInfo().execute("");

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

	/**
	 * Only the result "1" hides llayout, and any other reply, including null, shows it. No
	 * progress dialog is shown for this task.
	 */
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

	/**
	 * Same pattern as the weizang task: a "YES" reply shows yicha and inserts "已查" into
	 * clnSpinnerString.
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

	/**
	 * args[0] is the key passed to GetIniparagraph. When the reply is "YES", the button is shown
	 * and "微脏" is inserted into clnSpinnerString through StringArrayAddUtils.insert, and the
	 * returned array replaces the field.
	 */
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

	/*
	 * Runs a hotel room-operations screen. Clicks on the activity and on its dialogs all come back to
	 * one onClick method, which branches on the view id. Each branch reads the selected rooms as a
	 * comma-joined string and checks permission, room count and entered-room rules. It then opens the
	 * round-check, repair, cleaning or enter-room dialog, or starts a background task against idal.
	 * The fields carry state from one step to the next: rcl holds the room list read at click time and
	 * is later passed to the submit and cancel tasks; checkRoomFlag holds the result picked inside the
	 * round dialog; picTyp and getPicFlag decide what the picture dialog's confirm button does.
	 */

	// 获取单位信息
	/**
	 * Shows the progress dialog on the UI thread, calls idal.GetCaorg off it, and hides the dialog
	 * afterwards; the fetched text stays in resultStr, and the returned value is always empty and
	 * ignored.
	 */
	private class GetCaorg extends AsyncTask<String, Void, String> {
		// 返回的字符串用来保存
		String resultStr = "";

		@Override
		protected void onPreExecute() {
			// The progress dialog opens before the call and closes in onPostExecute whatever the
			// reply.
			MainLayout.this.startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			resultStr = idal.GetCaorg();
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			MainLayout.this.stopProgressDialog();

		}
	}

	/**
	 * Re-reads the selected room list from CommonMethod in the background instead of using the
	 * task parameters, then asks idal to cancel the house check for those rooms.
	 */
	private class CancelRoundTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			MainLayout.this.startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String roomNumList = CommonMethod.HashMaptoString("Rmnum_comma_list");
			Log.e("正在取消，房号为",roomNumList);
			idal.HouseCheckCancel(roomNumList);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			MainLayout.this.stopProgressDialog();
		}
	}
	
	/**
	 * Calling show then dismiss creates the dialog window, so its content view can be replaced
	 * before it is next shown; clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the custom view
	 * bring up the soft keyboard.
	 */
	private void initBaoXiuDialgo() {
		// 弹出菜单
		bxlayout = LayoutInflater.from(MainLayout.this).inflate(R.layout.baoxiu_dialog, null);
		baoxiuDialog = new AlertDialog.Builder(MainLayout.this).show();
		baoxiuDialog.dismiss();
		baoxiuDialog.getWindow().setContentView(
				bxlayout);
		baoxiuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		baoxiuDialog.setCanceledOnTouchOutside(true);
		
		roomnumbaoxiu = (TextView) bxlayout.findViewById(R.id.roomNum4Baoxiu);
		baoxiuOK = (ImageButton) bxlayout.findViewById(R.id.btnBaoxiuOK);
		baoxiuCancel = (ImageButton) bxlayout.findViewById(R.id.btnBaoxiuCancel);
		baoxiuCancel.setOnClickListener(new ButtonOnClickListener());
		baoxiuOK.setOnClickListener(new ButtonOnClickListener());
		baoxiuEdit = (EditText) bxlayout.findViewById(R.id.editnotice);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * The pattern [0-9]* also matches the empty string, so "" returns true, "123" true and "12a"
	 * false; the pattern is compiled again on every call.
	 */
	public boolean isNumeric(String input) {
		Pattern pattern = Pattern.compile(NAME_PATTERN);
		Matcher match = pattern.matcher(input);
		if (!match.matches())
			return false;
		else
			return true;
	}

	/**
	 * Splits a packed 0xRRGGBB value into its channels and rebuilds an opaque color; for example
	 * 0x4B7CC7 gives rgb(75, 124, 199). Any alpha bits in the input are dropped, and a null
	 * Integer throws on unboxing.
	 */
	private int getColorId(Integer rgb) {
		return Color.rgb((rgb & 0xff0000) >> 16, (rgb & 0xff00) >> 8,
				(rgb & 0xff));
	}
	
	

	/**
	 * Any touch anywhere on the screen sends "stop" while canCheckRooms1 holds rooms; the event is
	 * always passed on, so normal touch handling still happens.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (StaticInfomation.canCheckRooms1 != null) {
			if (StaticInfomation.canCheckRooms1.size() > 0) {
				//有客人需要查房
				SendToRingBroadCast("stop");
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Builds a new picture dialog on every call; request codes 1 (camera, which writes
	 * workupload.jpg in the external storage root) and 2 (gallery chooser) tell the two image
	 * sources apart when their results come back.
	 */
	public void setPic() {
		getPicView = LayoutInflater.from(this).inflate(
				R.layout.room_pic_selector, null);
		picDialog = new AlertDialog.Builder(MainLayout.this).show();
		picDialog.getWindow().setContentView(getPicView);
		picDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	
		picDialog.setCanceledOnTouchOutside(true);

		ImageButton selectFromCamera, selectFromBook, confrim;
		selectFromBook = (ImageButton) getPicView
				.findViewById(R.id.selectFromBook);
		selectFromCamera = (ImageButton) getPicView
				.findViewById(R.id.selectFromCamera);
		confrim = (ImageButton) getPicView.findViewById(R.id.confirmBtn);
		selectFromCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "workupload.jpg")));
				startActivityForResult(i, 1);

			}
		});
		selectFromBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				MainLayout.this.startActivityForResult(
						Intent.createChooser(intent, "选择图片"), 2);

			}
		});

		confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// picTyp 2 is tested together with flag 0, so a repair picture never reaches
				// SubmitPicTask from this button.
				if (getPicFlag == 0 || picTyp == 2) {
					picDialog.dismiss();
				} else if (getPicFlag == 1) {
					new SubmitPicTask().execute(rcl);
				} else {
					Toast.makeText(MainLayout.this, "标志错误，请重新启动应用再试",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
	
	
	@Override
	public void onClick(View arg0) {
		// Round check needs permission and exactly one room: rcl "801" goes on, "" asks the user
		// to choose a room, and "801,802" is rejected.
		if (arg0.getId() == R.id.toChafang1 || arg0.getId() == R.id.toChafang2) {
			if(!isSelRoom){
				showTipDialog("提示", "您没有权限", "确定");
				return;
			}
			rcl = CommonMethod.HashMaptoString("Rmnum_comma_list");
			if (rcl.equals("")) {
				showTipDialog("提示", "请选择房间", "确定");
			} else if (rcl.contains(",")) {
				showTipDialog("提示", "客房查房只能选择一个房间", "确定");
			} else {
				// With entry control on, the chosen room must equal the first entered room; for
				// example, if the entered list is ["801"] and rcl is "802", a toast names 801 and
				// no dialog opens.
				if(jfkz){
					if(CommonMethod.xzroomnumlistTemp.size()==0){
						Toast.makeText(MainLayout.this, "请先进房", Toast.LENGTH_LONG).show();
					}else{
						String tempRoom = CommonMethod.xzroomnumlistTemp.get(0);
						if (rcl.equals(tempRoom)) {
							btnChaFang();
						}else{
							Toast.makeText(MainLayout.this, "请选择已经进入的"+tempRoom+"房间", Toast.LENGTH_LONG).show();
						}
					}
				}else{
					btnChaFang();
				}
			}
		}
		else if (arg0.getId() == R.id.selectionModChange) {
			// Flips the shared static selection-mode flag and swaps the button background to
			// match.
			if (StaticInfomation.singleSelect) {
				selectionMod.setBackgroundResource(R.drawable.btn_duoxuan);
				StaticInfomation.singleSelect = false;
			} else {
				selectionMod.setBackgroundResource(R.drawable.btn_danxuan);
				StaticInfomation.singleSelect = true;
			}

		}
		// 图片提取
		else if (arg0.getId() == R.id.getPic4Baoxiu) {
			picTyp = 2;
			setPic();
		} else if (arg0.getId() == R.id.operImage) {
			startActivity(new Intent(MainLayout.this, MainActivity.class));
			finish();
		} else if (arg0.getId() == R.id.operName) {
			startActivity(new Intent(MainLayout.this, MainActivity.class));
			finish();
		}

		else if (arg0.getId() == R.id.btnLegend) {
			// The legend dialog is built lazily: until legendDlg is set, each click inflates the
			// view and fetches the legend only when the network is available; after that, clicks
			// just show the existing dialog again.
			if (legendDlg == null) {
				legendView = LayoutInflater.from(this).inflate(
						R.layout.legend_list, null);
				if (NetworkUtil.isNetworkAvailable(this)) {
					new GetLegenAsyncTask().execute();
				} else {
					Toast.makeText(this, "设置网络", Toast.LENGTH_LONG).show();
				}
			} else {
				legendDlg.show();
			}

		}
		// 查房结果选择
		else if (arg0.getId() == R.id.yichaImage4Chafang) {
			// The two result icons work like a radio pair: the chosen one gets the highlighted
			// drawable and blue text, and the other is reset to the plain drawable and black text.
			checkRoomFlag = 1;
			yichaImage.setBackgroundResource(R.drawable.icon_audiobox02);
			yichaText.setTextColor(Color.rgb(75, 124, 199));

			zhiyiImage.setBackgroundResource(R.drawable.icon_audiobox01);
			zhiyiText.setTextColor(Color.BLACK);

		} else if (arg0.getId() == R.id.zhiyiImage4Chafang) {
			checkRoomFlag = 2;
			yichaImage.setBackgroundResource(R.drawable.icon_audiobox01);
			yichaText.setTextColor(Color.BLACK);

			zhiyiImage.setBackgroundResource(R.drawable.icon_audiobox02);
			zhiyiText.setTextColor(Color.rgb(75, 124, 199));
		}
		// 查房取图片

		else if (arg0.getId() == R.id.getPic4Chafang) {
			picTyp = 1;

			setPic();

		}
		// 查房提交
		else if (arg0.getId() == R.id.submit4Chafang) {
			// Flag 1 sends only the room, flag 2 also sends the selected spinner reason, and any
			// other value sends nothing.
			if (checkRoomFlag == 1) {

				new SubmitRoundTask().execute(rcl);
			} else if (checkRoomFlag == 2) {
				String reason = spinner4reason.getSelectedItem().toString();
				new SubmitRoundTask().execute(rcl, reason);
			}

		} else if (arg0.getId() == R.id.cancel4Chafang) {
			// Starts the cancel call before dismissing, so the task runs even though the dialog
			// closes at once.
			new CancelRoundTask().execute(rcl);
			roundDialog.dismiss();
		} else if (arg0.getId() == R.id.toBaoxiu1
				|| arg0.getId() == R.id.toBaoxiu2) {
			
			// Unlike round check, repair has no permission test and allows several comma-separated
			// rooms; only the entered-room rule applies.
			rcl = CommonMethod.HashMaptoString("Rmnum_comma_list");
			if (rcl.equals("")) {
				showTipDialog("提示", "请选择房间", "确定");
			} else {
				if(jfkz){
					if(CommonMethod.xzroomnumlistTemp.size()==0){
						Toast.makeText(MainLayout.this, "请先进房", Toast.LENGTH_LONG).show();
					}else{
						String tempRoom = CommonMethod.xzroomnumlistTemp.get(0);
						if (rcl.equals(tempRoom)) {
							btnBaoXiu();
						}else{
							Toast.makeText(MainLayout.this, "请选择已经进入的"+tempRoom+"房间", Toast.LENGTH_LONG).show();
						}
					}
				}else{
					btnBaoXiu();
				}
			}
		}
		else if (arg0.getId() == R.id.toQingsao1 || arg0.getId() == R.id.toQingsao2) {

			if(!IsCleanRoom){
				showTipDialog("提示", "您没有权限", "确定");
				return;
			}
			// Expects cleanDialog and roomnum to be built already, since this branch only sets the
			// room text and shows the dialog.
			rcl = CommonMethod.HashMaptoString("Rmnum_comma_list");
			if (rcl.equals("")) {
				showTipDialog("提示", "请选择房间", "确定");
			} else {
				if(jfkz){
					if(CommonMethod.xzroomnumlistTemp.size()==0){
						Toast.makeText(MainLayout.this, "请先进房", Toast.LENGTH_LONG).show();
					}else{
						String tempRoom = CommonMethod.xzroomnumlistTemp.get(0);
						if (rcl.equals(tempRoom)) {
							roomnum.setText(rcl);
							cleanDialog.show();
						}else{
							Toast.makeText(MainLayout.this, "请选择已经进入的"+tempRoom+"房间", Toast.LENGTH_LONG).show();
						}
					}
				}else{
					roomnum.setText(rcl);
					cleanDialog.show();
				}
			}
		}
		else if (arg0.getId() == R.id.toGengduo1 || arg0.getId() == R.id.toGengduo2) {
			showMoreDialog();
		}
		else if (arg0.getId() == R.id.toIns || arg0.getId() == R.id.toInsRoom){
			
			// Entering accepts exactly one room. With entry control on, a room saved under "fjh"
			// is first restored into the entered list before jfkz() runs. Otherwise "_inroom_date"
			// decides: "0" records the room and sends "1", and any other value sends "0", then
			// clears the entered list and the saved room.
			rcl = CommonMethod.HashMaptoString("Rmnum_comma_list");
			if (rcl.equals("")) {
				showTipDialog("提示", "请选择房间", "确定");
			} else if (rcl.contains(",")) {
				showTipDialog("提示","只能选择一个进入房间", "确定");
			} else {
				if(jfkz) {
					String inRoomStr=SharedPrefsStrListUtil.getInstance().getString("fjh", "");
					if(!inRoomStr.equals("")) {
						CommonMethod.xzroomnumlistTemp.add(inRoomStr);
					}	
					jfkz();
				}else {
					if(CommonMethod.HashMaptoString("_inroom_date").equals("0")) {
						CommonMethod.xzroomnumlistTemp.add(rcl);
						new InsRoom().execute("1",rcl);
					}else {
						new InsRoom().execute("0",rcl);
						CommonMethod.xzroomnumlistTemp.clear();
						SharedPrefsStrListUtil.getInstance().setString("fjh", "");
					}
				}
			}
			
		
		}
		//对点击该房间信息时的处理
		else if(arg0.getId() == R.id.justChafangTouchArea) {
			// Sets the static view flags before GetCanCheckRooms runs, so whatever reads them sees
			// the check-room mode.
			flag = "0";
			StaticInfomation.isJustTuLi = false;
			StaticInfomation.isJustChafang = true;
			new GetCanCheckRooms().execute(new String[]{""});
		}
		else if (arg0.getId() == R.id.justfjxxTouchArea) {
			// Uses a new data list and a newly inflated grid dialog on each click; ReflashRoomfjxx
			// fills it later, and the fields let that task reach the layout.
			msg_data = new ArrayList<Map<String, Object>>(); 
			inflater = LayoutInflater.from(this);
	        layoutvw = inflater.inflate(R.layout.room_info_grid, null);
	        AlertDialog dialog1= new AlertDialog.Builder(this).show();
	        dialog1.getWindow().setContentView(layoutvw);
			dialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog1.setCanceledOnTouchOutside(true);
			
	        new ReflashRoomfjxx().execute(new String[]{""});
	        StaticInfomation.isJustkaifang = true;
			
		} else if(arg0.getId() == R.id.justjiezTouchArea) {
			msg_data = new ArrayList<Map<String, Object>>(); 
			inflater = LayoutInflater.from(this);
	        layoutvw = inflater.inflate(R.layout.room_info_grid, null);
	        AlertDialog dialog= new AlertDialog.Builder(this).show();
			dialog.getWindow().setContentView(layoutvw);
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.setCanceledOnTouchOutside(true);
	        new ReflashRoomjiezhang().execute(new String[]{""});
	        StaticInfomation.isJustkaifang = true;
		}

	}
	
	

	/**
	 * The positive button has a null listener, so pressing it only closes the tip.
	 */
	private void showTipDialog(String title,String msg,String ButName){
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton(ButName,null)
		.show();
	}
	

	/**
	 * Inflates the round dialog again on each call and points the shared view fields at the new
	 * views, so the result-icon branches in onClick update this dialog and not an earlier one.
	 * GetInf4Chafang loads the data for rcl after the dialog is shown.
	 */
	private void btnChaFang() {
		layout = LayoutInflater.from(MainLayout.this).inflate(
				R.layout.round_dialog, null);
		roomNum4Chafang = (TextView) layout.findViewById(R.id.roomNum4Chafang);
		yichaImage = (ImageView) layout.findViewById(R.id.yichaImage4Chafang);
		yichaText = (TextView) layout.findViewById(R.id.yichaText4Chafang);
		zhiyiImage = (ImageView) layout.findViewById(R.id.zhiyiImage4Chafang);
		zhiyiText = (TextView) layout.findViewById(R.id.zhiyiText4Chafang);
		borrowList4Round = (ListView) layout.findViewById(R.id.listView4chafang);

		yichaImage.setOnClickListener(this);
		yichaText.setOnClickListener(this);
		zhiyiImage.setOnClickListener(this);
		zhiyiText.setOnClickListener(this);
		roundDialog = new AlertDialog.Builder(this).show();
		roundDialog.getWindow().setContentView(layout);
		roundDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		roundDialog.setCanceledOnTouchOutside(true);
		spinner4reason = (Spinner) layout.findViewById(R.id.spinner4chafang);
		new GetInf4Chafang(rcl).execute(rcl);
		checkRoomFlag = 1;
		getPic4Chafang = (ImageView) layout.findViewById(R.id.getPic4Chafang);
		getPic4Chafang.setOnClickListener(this);
		ImageButton submit = (ImageButton) layout
				.findViewById(R.id.submit4Chafang);
		submit.setOnClickListener(this);

		ImageButton guazhang4Chafang = (ImageButton) layout
				.findViewById(R.id.guazhangFromChafang);
		guazhang4Chafang.setOnClickListener(new onClickToGuaba());
		ImageButton cancel4Chafang = (ImageButton) layout
				.findViewById(R.id.cancel4Chafang);
		cancel4Chafang.setOnClickListener(this);
		

	}

	/**
	 * Builds the repair dialog. The department and priority lists are fetched from idal on the
	 * calling thread as "#"-separated text, for example "01-Eng#02-HK" gives two entries. A reply
	 * of "anyType{}" is treated as empty, which splits into one blank entry, not zero.
	 */
	private void btnBaoXiu() {
		View baoxiuView = LayoutInflater.from(MainLayout.this).inflate(
				R.layout.baoxiu_dialog, null);
		addGuabaItemDialog = new AlertDialog.Builder(this).show();
		addGuabaItemDialog.getWindow().setContentView(baoxiuView);
		addGuabaItemDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		addGuabaItemDialog.setCanceledOnTouchOutside(true);
		roomnumbaoxiu = (TextView) baoxiuView.findViewById(R.id.roomNum4Baoxiu);
		roomnumbaoxiu.setText("房号：" + rcl);
		// Clears the editor held in the field from an earlier build; the field is pointed at this
		// dialog's editor only further down.
		baoxiuEdit.setText("");

		// 部门列表
		final Spinner m_spiModel = (Spinner) baoxiuView.findViewById(R.id.itemSpinnerCaorg);
		String caorgStr = idal.GetCaorg();
		String[] caorgArr = (caorgStr.equals("anyType{}") ? "" : caorgStr).split("#");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, caorgArr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spiModel.setAdapter(adapter);

		// 优先级列表
		String prjconfStr = idal.GetprjconfBytyp();
		String[] prjconfArr = (!prjconfStr.equals("anyType{}") ? prjconfStr : "").split("#");
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, prjconfArr);
		final Spinner sp = (Spinner) baoxiuView.findViewById(R.id.itemSpinnerYXJ);
		sp.setAdapter(adapter1);

		baoxiuOK = (ImageButton) baoxiuView.findViewById(R.id.btnBaoxiuOK);
		baoxiuEdit = (EditText) baoxiuView.findViewById(R.id.editnotice);
		final EditText EditShenqingren = (EditText) baoxiuView.findViewById(R.id.editshenqingren);
		baoxiuOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the note is passed to SubmitBaoxiuTask, and an empty or all-blank note
				// stops with a tip; the department code is the text before the first "-", so
				// "01-Eng" gives "01", and an item without "-" is used whole.
				String note = baoxiuEdit.getText().toString().trim();
				String caorgItem = m_spiModel.getSelectedItem().toString();
				String[] caorgParts = caorgItem.split("-");
				String caorg = caorgParts.length > 1 ? caorgParts[0] : caorgItem;
				caorg.equals("anyType{}");
				String priorityItem = sp.getSelectedItem().toString();
				String[] priorityParts = (priorityItem.equals("anyType{}") ? "" : priorityItem).split("-");
				if (priorityParts.length > 1) {
					String priority = priorityParts[0];
				}
				if (note.equals("")) {
					showTipDialog("提示", "报修原因不能为空", "确定");
					return;
				}
				EditShenqingren.getText().toString().trim();
				new SubmitBaoxiuTask().execute(note);
			}
		});
		baoxiuCancel = (ImageButton) baoxiuView.findViewById(R.id.btnBaoxiuCancel);
		baoxiuCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addGuabaItemDialog.dismiss();
			}
		});
	}


	/**
	 * Maps each entry to its positem code, keeping list order; an empty list gives an empty array,
	 * and a null list throws.
	 */
	private String[] getItemCdList(ArrayList<postraninfo> itemList) {
		String[] itemCds = new String[itemList.size()];
		for (int i = 0; i < itemCds.length; i++) {
			itemCds[i] = itemList.get(i).getPositem_cd();
		}

		return itemCds;
	}

	/*
	 * Builds a "more" menu dialog, and from its buttons opens further dialogs: guest information, a
	 * lost-item search, a new lost-item form, a goods list and a settings screen. showMoreDialog
	 * inflates every sub-layout up front and wires all button listeners. Each sub-dialog is stored in
	 * the shared field temp, so any dismiss call acts on whichever dialog was shown most recently.
	 * Network work runs in AsyncTask subclasses started from the listeners, which receive the filter
	 * values as string arguments. Spinner choices are turned into short codes held in single-element
	 * arrays or listener fields, and each click reads whatever was last selected.
	 */

	/**
	 * Shows a progress dialog only when none exists, fetches in the background, then dismisses the
	 * dialog and sets the shared reference back to null.
	 */
	private class GetYSTypeTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// The null check stops a second progress dialog from being stacked when one is already
			// on screen.
			if (proDialog == null) {
				proDialog = new ProgressDialog(MainLayout.this);
				proDialog.setTitle("请稍等");
				proDialog.setMessage("正在加载");
				proDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Runs off the UI thread. The returned string is passed to onPostExecute.
			return idal.getYSType();

		}

		@Override
		protected void onPostExecute(String result) {
			if (proDialog != null) {
				proDialog.dismiss();
				// Setting this back to null is what lets the next onPreExecute create and show a
				// fresh dialog.
				proDialog = null;
			}
			
		}

	}

	/**
	 * Each call re-inflates every sub-layout and rebuilds the builders, so views and listeners
	 * from an earlier call are dropped and wired again.
	 */
	private void showMoreDialog() {// 实现更多
		// Single-element final arrays let the anonymous spinner listeners write values that the
		// search click and the initial search read later. They start as empty strings, and the
		// first search receives those if no spinner callback has run yet.
		final String[] zt = new String[1];
		zt[0] = "";
		final String[] lx = new String[1];
		lx[0] = "";
		final String[] wpmc = new String[1];
		wpmc[0] = "";
		final String[] sdr = new String[1];
		sdr[0] = "";
		gengduoLayout = LayoutInflater.from(MainLayout.this).inflate(
				R.layout.more_dialog, null);

		// The builder is shown first and the window content is replaced afterwards, so the custom
		// layout takes the place of the default alert layout.
		MorealertDialog = new AlertDialog.Builder(MainLayout.this).show();
		MorealertDialog.getWindow().setContentView(gengduoLayout);
		// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text input of its own. Clearing it
		// lets EditTexts inside the custom content bring up the soft keyboard.
		MorealertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		MorealertDialog.setCanceledOnTouchOutside(true);

		LinearLayout ll_all = (LinearLayout) gengduoLayout
				.findViewById(R.id.ll_All);
		LinearLayout ll_bcly = (LinearLayout) gengduoLayout
				.findViewById(R.id.ll_bcly);
		
		// The bcly entry is visible only when both getHtlCd and getBCURL return true. When it is
		// hidden, the weight sum drops from 3 to 2 so the remaining children fill the row.
		if (!cBll.getHtlCd(MainLayout.this)) {
			ll_bcly.setVisibility(View.GONE);
			ll_all.setWeightSum(2f);
		}else{
			if(!cBll.getBCURL(MainLayout.this)){
				ll_bcly.setVisibility(View.GONE);
				ll_all.setWeightSum(2f);
			}else {
				ll_bcly.setVisibility(View.VISIBLE);
				ll_all.setWeightSum(3f);
			}
		}
		

		// These layouts are inflated once per menu opening. The listeners below look up views in
		// these same instances, so field values persist while a sub-dialog is closed and reopened
		// from the same menu.
		guestinfoLayout = LayoutInflater.from(MainLayout.this).inflate(
				R.layout.new_guestinfo_dialog, null);

		yswpLayout = LayoutInflater.from(MainLayout.this).inflate(
				R.layout.new_yswp_dialog, null);

		newbuildyswplayout = LayoutInflater.from(MainLayout.this).inflate(
				R.layout.new_build_yswp_dialog, null);
		bclyLayout = LayoutInflater.from(MainLayout.this).inflate(
				R.layout.new_bcly_dialog, null);

		// Each show() on the same builder creates a new AlertDialog. The guest-info builder, by
		// contrast, is created anew on every click.
		yswpDialog = new AlertDialog.Builder(MainLayout.this);
		newyswpDialog = new AlertDialog.Builder(MainLayout.this);
		bclyDialog = new AlertDialog.Builder(MainLayout.this);

		btn_guestinfo = (Button) gengduoLayout.findViewById(R.id.btn_guestinfo);
		btn_guestinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MorealertDialog.dismiss();
				krxxDialog = new AlertDialog.Builder(MainLayout.this);

				temp = krxxDialog.show();
				temp.getWindow().setContentView(guestinfoLayout);
				temp.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				temp.setCanceledOnTouchOutside(false);

				rb_zdkr = (RadioButton) guestinfoLayout
						.findViewById(R.id.rb_zdkr);
				rb_jrjd = (RadioButton) guestinfoLayout
						.findViewById(R.id.rb_jrjd);

				// Both radio listeners set the mode flag and clear msg_data. If the network is
				// available they start the task for that mode; otherwise they show a toast.
				rb_zdkr.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						flagxrxx = true;
						msg_data.clear();
						if (NetworkUtil.isNetworkAvailable(MainLayout.this)) {
							// Same arguments as the initial load below. The search button instead
							// passes the entered room text as the third argument.
							new GuestInfoTask().execute("4", "", "");
						} else {
							Toast.makeText(MainLayout.this, "设置网络", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
				rb_jrjd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						flagxrxx = false;
						msg_data.clear();
						if (NetworkUtil.isNetworkAvailable(MainLayout.this)) {

							new GetHtldtTask().execute(new String[0]);
						} else {
							Toast.makeText(MainLayout.this, "设置网络", Toast.LENGTH_LONG)
									.show();
						}
					}
				});

				// The first load follows whichever radio button is checked when the dialog opens,
				// so the flag matches the visible state before any click.
				flagxrxx = rb_zdkr.isChecked();

				if (flagxrxx) {
					if (NetworkUtil.isNetworkAvailable(MainLayout.this)) {
						new GuestInfoTask().execute("4", "", "");
					} else {
						Toast.makeText(MainLayout.this, "设置网络", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					if (NetworkUtil.isNetworkAvailable(MainLayout.this)) {

						new GetHtldtTask().execute(new String[0]);
					} else {
						Toast.makeText(MainLayout.this, "设置网络", Toast.LENGTH_LONG)
								.show();
					}

				}

			}
		});

		// These views are looked up when the menu opens, before the guest dialog is shown. This
		// works because guestinfoLayout was inflated above.
		edt_search = (EditText) guestinfoLayout.findViewById(R.id.edt_search);
		btn_czforkrxx = (Button) guestinfoLayout
				.findViewById(R.id.btn_czforkrxx);

		btn_czforkrxx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The text is not trimmed, so input made only of spaces counts as non-empty and
				// starts a search.
				if (edt_search.getText().toString().equals("")) {
					Toast.makeText(MainLayout.this, "请输入房号", Toast.LENGTH_LONG)
							.show();
				} else {
					if (flagxrxx) {
						new GuestInfoTask().execute("4", "", edt_search
								.getText().toString());
					} else {
						// In this mode the room text is not passed on, and GetHtldtTask gets an
						// empty argument array.
						new GetHtldtTask().execute(new String[0]);
					}
				}
			}
		});

		btn_yswp = (Button) gengduoLayout.findViewById(R.id.btn_yswp);
		btn_yswp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MorealertDialog.dismiss();

				temp = yswpDialog.show();
				temp.getWindow().setContentView(yswpLayout);
				temp.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				temp.setCanceledOnTouchOutside(true);
				// Labels are turned into codes by text comparison in the listeners below, so
				// renaming a label also needs the matching equals check changed.
				final String[] ztspinnerString = { "全部", "未送还", "已送还", "封存" };
				final String[] lxspinnerString = { "全部", "贵重", "一般", "食品" };
				new GetYSTypeTask().execute(new String[0]);
				// 指定下拉列表的显示数据
				Spinner sp_zt = (Spinner) yswpLayout.findViewById(R.id.sp_zt);
				ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(
						MainLayout.this, // 上下文对象
						android.R.layout.simple_spinner_item, // 单个选项条目布局模板
						ztspinnerString); // 数据源指向数组
				// 设置点开下拉列表的显示风格
				adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 加载适配器
				sp_zt.setAdapter(adapter4);
				sp_zt.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The position selects a label, which is then replaced by its code. For
						// example, position 2 gives "2", and position 0 gives an empty string.
						zt[0] = ztspinnerString[position];
						if (zt[0].equals("全部")) {
							zt[0] = "";
						} else if (zt[0].equals("未送还")) {
							zt[0] = "1";
						} else if (zt[0].equals("已送还")) {
							zt[0] = "2";
						} else if (zt[0].equals("封存")) {
							zt[0] = "3";
						}
						parent.setVisibility(View.VISIBLE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// 我们这里不需要处理什么东西
					}
				});
				// 指定Spinner控件的下拉列表
				Spinner sp_lx = (Spinner) yswpLayout.findViewById(R.id.sp_lx);
				ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(
						MainLayout.this, // 上下文对象
						android.R.layout.simple_spinner_item, // 单个选项条目布局模板
						lxspinnerString); // 数据源指向数组
				// 设置点开下拉列表的显示风格
				adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 加载适配器
				sp_lx.setAdapter(adapter5);
				sp_lx.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Type codes are two digits. For example, position 1 gives "01" and
						// position 3 gives "03".
						lx[0] = lxspinnerString[position];
						if (lx[0].equals("全部")) {
							lx[0] = "";
						} else if (lx[0].equals("贵重")) {
							lx[0] = "01";
						} else if (lx[0].equals("一般")) {
							lx[0] = "02";
						} else if (lx[0].equals("食品")) {
							lx[0] = "03";
						}
						parent.setVisibility(View.VISIBLE);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				ed_wpmc = (EditText) yswpLayout.findViewById(R.id.edt_wpmc);
				ed_sdr = (EditText) yswpLayout.findViewById(R.id.edt_sdr);

				Button btn_cz = (Button) yswpLayout.findViewById(R.id.btn_cz);
				btn_cz.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Both inputs are trimmed here. The new-item form sends its fields
						// untrimmed.
						wpmc[0] = ed_wpmc.getText().toString().trim();
						sdr[0] = ed_sdr.getText().toString().trim();
						new GetLostGoodsTask().execute(wpmc[0], zt[0], lx[0],
								sdr[0]);
					}
				});
				final Button btn_xj = (Button) yswpLayout
						.findViewById(R.id.btn_xj);
				btn_xj.setOnClickListener(new OnClickListener() {
					// These fields belong to the listener object, so spinner codes chosen in the
					// form stay set for as long as this listener exists, even when the form is
					// reopened.
					String newzt = "";
					String newlx = "";
					String newwpmc = "";
					String newsdr = "";
					String newsddd = "";
					String newcfdd = "";
					String newbz = "";

					@Override
					public void onClick(View arg0) {
						// Closes the search dialog before showing the form. From here on, temp
						// refers to the form dialog.
						temp.dismiss();
						temp = newyswpDialog.show();
						temp.getWindow().setContentView(newbuildyswplayout);
						temp.getWindow()
								.clearFlags(
										WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						temp.setCanceledOnTouchOutside(false);
						final String[] newztspinnerString = { "全部", "未送还", "已送还",
								"封存" };
						final String[] newlxspinnerString = { "全部", "贵重", "一般",
								"食品" };
						// 指定下拉列表的显示数据
						Spinner sp_newzt = (Spinner) newbuildyswplayout
								.findViewById(R.id.sp_newzt);
						ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(
								MainLayout.this, // 上下文对象
								android.R.layout.simple_spinner_item, // 单个选项条目布局模板
								newztspinnerString); // 数据源指向数组
						// 设置点开下拉列表的显示风格
						adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// 加载适配器
						sp_newzt.setAdapter(adapter6);
						sp_newzt.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								// Same mapping as the search status spinner. For example, position
								// 1 gives "1".
								newzt = newztspinnerString[position];
								if (newzt.equals("全部")) {
									newzt = "";
								} else if (newzt.equals("未送还")) {
									newzt = "1";
								} else if (newzt.equals("已送还")) {
									newzt = "2";
								} else if (newzt.equals("封存")) {
									newzt = "3";
								}
								parent.setVisibility(View.VISIBLE);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
						// 指定Spinner控件的下拉列表
						Spinner sp_newlx = (Spinner) newbuildyswplayout
								.findViewById(R.id.sp_newlx);
						ArrayAdapter<String> adapter7 = new ArrayAdapter<String>(
								MainLayout.this, // 上下文对象
								android.R.layout.simple_spinner_item, // 单个选项条目布局模板
								newlxspinnerString); // 数据源指向数组
						// 设置点开下拉列表的显示风格
						adapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// 加载适配器
						sp_newlx.setAdapter(adapter7);
						sp_newlx.setOnItemSelectedListener(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								// An empty code from position 0 is rejected on submit, so a real
								// type must be chosen.
								newlx = newlxspinnerString[position];
								if (newlx.equals("全部")) {
									newlx = "";
								} else if (newlx.equals("贵重")) {
									newlx = "01";
								} else if (newlx.equals("一般")) {
									newlx = "02";
								} else if (newlx.equals("食品")) {
									newlx = "03";
								}
								parent.setVisibility(View.VISIBLE);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
						// ed_wpmc now points at the form's item-name field, which is the field the
						// submit handler reads.
						ed_wpmc = (EditText) newbuildyswplayout
								.findViewById(R.id.edt_newwpmc);
						edt_newsdr = (EditText) newbuildyswplayout
								.findViewById(R.id.edt_newsdr);
						edt_newsdr = (EditText) newbuildyswplayout
								.findViewById(R.id.edt_newsdr);
						edt_newsddd = (EditText) newbuildyswplayout
								.findViewById(R.id.edt_newsddd);
						edt_newcfdd = (EditText) newbuildyswplayout
								.findViewById(R.id.edt_newcfdd);
						edt_newbz = (EditText) newbuildyswplayout
								.findViewById(R.id.edt_newbz);
						new_submit = (Button) newbuildyswplayout
								.findViewById(R.id.new_submit);
						new_submit.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Values are read only when submit is clicked, so any edits made
								// until then are sent.
								newwpmc = ed_wpmc.getText().toString();
								newsdr = edt_newsdr.getText().toString();
								newsddd = edt_newsddd.getText().toString();
								newcfdd = edt_newcfdd.getText().toString();
								newbz = edt_newbz.getText().toString();
								// Checks run in order: name, type, finder, then found place. The
								// first failure shows a toast and nothing is sent. Status, storage
								// place and remark may be empty.
								if (newwpmc.equals("")) {
									Toast.makeText(MainLayout.this, "请输入物品名称",
											Toast.LENGTH_LONG).show();
								} else if (newlx.equals("")) {
									Toast.makeText(MainLayout.this, "请选择物品类型",
											Toast.LENGTH_LONG).show();
								} else if (newsdr.equals("")) {
									Toast.makeText(MainLayout.this, "请输入拾到人",
											Toast.LENGTH_LONG).show();
								} else if (newsddd.equals("")) {
									Toast.makeText(MainLayout.this, "请输入拾地点",
											Toast.LENGTH_LONG).show();
								} else {
									// Sends eight values, ending with the staff code from
									// Operator. The dialog is dismissed straight after the task
									// starts, without waiting for its result.
									new SubmitBuildYSWPTask()
											.execute(newwpmc, newzt, newlx,
													newsdr, newsddd, newcfdd,
													newbz, Operator.staffcd());
									temp.dismiss();
								}
							}
						});

					}

				});
				listView4yswp = (ListView) yswpLayout
						.findViewById(R.id.listView4yswp);
				// Dismisses whatever temp refers to when clicked.
				ImageButton cancel4yswp = (ImageButton)yswpLayout
						.findViewById(R.id.cancel4yswp);
				cancel4yswp.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						temp.dismiss();
					}
				});

				// Runs an initial search with whatever values the filter arrays hold at this
				// point.
				new GetLostGoodsTask().execute(wpmc[0], zt[0], lx[0], sdr[0]);

			}
		});

		btn_bcly = (Button) gengduoLayout.findViewById(R.id.btn_bcly);
		btn_bcly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is closed before the bcly dialog is shown, so only one of the two is on
				// screen.
				MorealertDialog.dismiss();
				temp = bclyDialog.show();
				temp.getWindow().setContentView(bclyLayout);
				temp.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				temp.setCanceledOnTouchOutside(false);
				sp_xsd = (Spinner) bclyLayout.findViewById(R.id.sp_xsd);

				listView4bcly = (ListView) bclyLayout
						.findViewById(R.id.listView4bcly);

				// Started with a single empty-string argument, before the adapter and input fields
				// are set up.
				new IsConnectedTask().execute("");

				xsdadapter = new SaleListAdapter(MainLayout.this);

				edt_spmc = (EditText) bclyLayout.findViewById(R.id.edt_spmc);// 商品名称输入框
				btn_czforbcly = (Button) bclyLayout
						.findViewById(R.id.btn_czforbcly);
				btn_czforbcly.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty goods name only shows a toast. The list is left unchanged and
						// no task starts.
						if (edt_spmc.getText().toString().equals("")) {
							Toast.makeText(MainLayout.this, "请输入商品名称",
									Toast.LENGTH_LONG).show();
						} else {
							String spmc = edt_spmc.getText().toString();
							// The list is cleared, and the list view showing it told, before the
							// task starts. ConfigBll.qj_xzBean and the entered name are passed as
							// the task arguments.
							mMainTenanceItems.clear();
							if (mobilegetgoodlistadapter != null) {
								mobilegetgoodlistadapter.notifyDataSetChanged();
							}
							new mobileGetGoodListTask().execute(
									ConfigBll.qj_xzBean, spmc);

						}
					}
				});
				btn_getcount = (Button) bclyLayout
						.findViewById(R.id.btn_getcount);

				tv_count = (TextView) bclyLayout.findViewById(R.id.tv_count);

				sumbitl4bcly = (Button) bclyLayout
						.findViewById(R.id.sumbitl4bcly);

			}
		});

		btn_pz = (Button) gengduoLayout.findViewById(R.id.btn_pz);
		btn_pz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the Config activity. Unlike the other menu buttons, this one does not
				// dismiss the menu dialog first.
				Intent intent = new Intent(MainLayout.this, Config.class);
				startActivity(intent);
			}
		});

	}

	/*
	 * Main screen activity for a room-check workflow: background tasks fetch room and check strings
	 * from the IDal and RoomDiagramBll services, parse '#'-separated records with '/'- or
	 * '~'-separated fields, and fill shared lists that DiagramAdapter and SimpleAdapter display.
	 * Refreshes go through reflashRooms, which picks the task by StaticInfomation.isJustChafang;
	 * setrmstus writes cleaning status per room and then triggers a refresh. The shared state is
	 * StaticInfomation.canCheckRooms1, CommonMethod.Room_list/Check_list and rdb.RmInfos. A picture
	 * for upload comes back through onActivityResult from the gallery (request 2) or the camera
	 * (request 1). A second back press within two seconds exits and stops ScreenService.
	 */

    // Back press handling: the first press, or one more than 2000 ms after the last, shows a toast
    // and records the time; a press within the window finishes the activity and stops
    // ScreenService. Example: presses at t and t+1500 exit, but presses at t and t+2500 only show
    // the toast again. Other keys go to the default handling.
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if ((keyCoder == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出~", Toast.LENGTH_LONG).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                final Intent intent = new Intent();
                intent.setClass(MainLayout.this, ScreenService.class);//ScreenService是自定义的Service类名
                stopService(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

    // Starts GetPadHouseCheckLogTask with no arguments; the boolean field of the same name is not
    // touched here.
    private void jfkz() {
        new GetPadHouseCheckLogTask().execute();
    }

    /**
     * 开始加载条
     */
    private void startProgressDialog() {
        // Created lazily, so a start after stopProgressDialog builds a fresh dialog.
        if (waitingDialog == null) {
            waitingDialog = WaitingDialog.createDialog(this);
        }
        waitingDialog.show();
    }

    /**
     * 停止加载条
     */
    private void stopProgressDialog() {
        // The field is nulled after dismissal, so calling stop twice, as ReflashRoom4JustChafang
        // can, is harmless.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    // Maps a single-letter room status code to its display label; "A" and any unknown code give an
    // empty string, and a null code throws from equals.
    private String GetRmStatus(String FstPST) {
        if (FstPST.equals("V")) {
            return "空房";
        }
        if (FstPST.equals("O")) {
            return "占用房";
        }
        if (FstPST.equals("I")) {
            return "关闭房";
        }
        if (FstPST.equals("U")) {
            return "维修房";
        }
        if (FstPST.equals("S")) {
            return "暂停使用";
        }
        if (FstPST.equals("A")) {
            return "";
        }
        return "";
    }

    // Counts the rooms open for checking and syncs StaticInfomation.canCheckRooms1 with the data.
    // Records are split on '#' and fields on '/'; field 3 is the room number, so a room listed
    // twice keeps only its last record. Field 13 equal to "1" adds to the count and marks a room
    // not yet in the map "1", otherwise "0"; rooms already in the map keep their earlier value.
    // Keys missing from this data are then removed. Any exception, such as a record with fewer
    // than 14 fields, is swallowed and the count reached so far is returned.
    private int SetCanChkRms(String FastPostString) {
        int canchecktotal = 0;
        try {
            String[] output = CommonMethod.splitStrings(FastPostString, "#");
            Map<String, String> mappp = new HashMap<String, String>();
            for (int i = 0; i < output.length; i++) {
                String[] arrs = output[i].split("/");
                mappp.put(arrs[3], output[i]);
            }
            String[] arrs = new String[mappp.size()];
            int i = 0;
            for (String v : mappp.values()) {
                arrs[i] = v;
                i++;
            }
            List<String> oldcancheck = new ArrayList<String>();
            for (int j = 0; j < mappp.size(); j++) {
                String[] arrsss = CommonMethod.splitStrings(arrs[j], "/");

                Log.e("可查房房号", arrsss[3].trim());
                oldcancheck.add(arrsss[3].trim());

                if (arrsss[13].trim().equals("1")) {
                    canchecktotal++;
                }
                if (StaticInfomation.canCheckRooms1.get(arrsss[3].trim()) == null) {
                    if (arrsss[13].trim().equals("1")) {
                        StaticInfomation.canCheckRooms1.put(arrsss[3].trim(), "1");
                    } else {
                        StaticInfomation.canCheckRooms1.put(arrsss[3].trim(), "0");
                    }
                }

            }

            for (Map.Entry<String, String> entry : StaticInfomation.canCheckRooms1.entrySet()) {
                String key = entry.getKey().toString().trim();

                if (!oldcancheck.contains(key)) {
                    StaticInfomation.canCheckRooms1.remove(key);
                }

            }
        } catch (Exception ex) {
        }
        return canchecktotal;
    }

    // Chooses the task by StaticInfomation.isJustChafang; both take a dummy "" argument.
    public void reflashRooms() {

        if (StaticInfomation.isJustChafang) {
            new ReflashRoom4JustChafang().execute("");
        } else {
            new ReflashRooms().execute("");
        }
    }

    /**
     * 重置大小
     */
    public static Bitmap PicZoom(Bitmap bitmap, int w, int h) {
        // Scale factors are target over source per axis, e.g. 3000x1500 to 1000x500 gives 1/3 on
        // both, so aspect is kept only when w and h keep it; filtering is on.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) w / width), ((float) h / height));
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    // Refresh for check mode: fetches check info and room status for the pad's building and floor,
    // then rebuilds rdb.RmInfos with only the rooms present in canCheckRooms1.
    private class ReflashRoom4JustChafang extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            if (backRun.equals("0")) {
                startProgressDialog();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Both strings go to StaticInfomation, so onPostExecute reads them from there
                // rather than from the task result; on an interrupted or failed call the earlier
                // values stay.
                StaticInfomation.JustChafangString = idal.GetRmCheckInfo(Pad.Bld_cd(), Pad.Floor());
                Log.e("JustChafangString", StaticInfomation.JustChafangString);
                StaticInfomation.JustChafangString4Room = rdb.GetRmStusInfo(Pad.Bld_cd(), Pad.Floor(), Operator.staffcd());
                Log.e("JustChafangString4Room", StaticInfomation.JustChafangString4Room);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // RmInfos is cleared on every run, while the shared lists are cleared only in
                // foreground mode, so a background run keeps the rows already there.
                rdb.RmInfos.clear();
                if (backRun.equals("0")) {
                    CommonMethod.Room_list.clear();
                    CommonMethod.Check_list.clear();
                }
                // Nothing is rebuilt unless both strings are neither empty nor "anyType{}"; the
                // adapter is still notified so the cleared list shows.
                if (!StaticInfomation.JustChafangString.equals("") && !StaticInfomation.JustChafangString.equals("anyType{}") && !StaticInfomation.JustChafangString4Room.equals("") && !StaticInfomation.JustChafangString4Room.equals("anyType{}")) {
                    String[] arr = null;
                    String[] test = CommonMethod.splitStrings(StaticInfomation.JustChafangString, "#");
                    // Syncs canCheckRooms1 first, since the loop below keeps only rooms found in
                    // it.
                    SetCanChkRms(StaticInfomation.JustChafangString);
                    String[] output = CommonMethod.splitStrings(StaticInfomation.JustChafangString4Room, "#");
                    for (int i = 0; i <= output.length - 1; i++) {
                        if (!output[i].trim().equals("")) {
                            arr = CommonMethod.splitStrings(output[i], "/");
                            if (StaticInfomation.canCheckRooms1.get(arr[0].trim()) != null) {

                                rsi = new RmStusInfo();
                                // Linear search of the check records by room number (field 3) to
                                // take the service type from field 15; with no match the type
                                // stays unset.
                                for (int e = 0; e < test.length; e++) {
                                    String[] arrr = CommonMethod.splitStrings(test[e], "/");
                                    if (arrr[3].trim().equals(arr[0].trim())) {
                                        rsi.set_Service_typ(arrr[15]);
                                        break;
                                    }
                                }

                                rsi.SetRmNum(arr[0].trim());
                                rsi.SetRmTyp(arr[1].trim());
                                rsi.SetRmStus(arr[3].trim());
                                rsi.set_RmStusDrpt(GetRmStatus(arr[3].trim()));
                                rsi.SetClearStus(arr[4].trim());
                                rsi.SetYulai(arr[5].trim());
                                rsi.SetYuli(arr[6].trim());

                                rsi.SetSuofang(arr[7].trim());
                                rsi.SetJiewu(arr[8].trim());
                                rsi.set_RmDrpt(arr[9].trim());

                                arr[16].trim();
                                rsi.set_Vip(arr[16].trim());
                                arr[17].trim();
                                rsi.set_inroom_date(arr[17].trim());

                                rdb.RmInfos.add(rsi);
                                // Pads Check_list with "0" so it is at least as long as RmInfos
                                // and the same index addresses a room and its check flag.
                                if (CommonMethod.Check_list.size() < rdb.RmInfos.size()) {
                                    CommonMethod.Check_list.add("0");
                                }
                            }
                        }
                    }
                }
                dadapter.notifyDataSetChanged();
                if (backRun.equals("0")) {
                    stopProgressDialog();
                }
            } catch (Exception ex) {
            } finally {
                // Runs on every outcome, including a swallowed exception, so the next refresh
                // starts in foreground mode and no dialog stays up.
                backRun = "0";
                stopProgressDialog();
            }
        }
    }

    // Sets the cleaning status for each room in the comma list and reports the result. A call
    // returning 0 counts as success, anything else as failure; blank entries are skipped. Example:
    // "101,,102" with 101 returning 0 and 102 returning 1 gives Job=1 and failJob=1, and one toast
    // listing ",101" as set and ",102" as failed. When nothing failed, the dialog closes and the
    // view refreshes: by GetRoomSameTask with the saved filter values in legend mode, otherwise by
    // reflashRooms. An empty list both shows the error toast and refreshes, since both counters
    // stay 0.
    private void setrmstus(String status) {
        String[] rmArr = CommonMethod.splitStrings(CommonMethod.HashMaptoString("Rmnum_comma_list"), ",");
        PostranBll pbll = new PostranBll();
        int resultCode = -1;

        int Job = 0;
        int failJob = 0;
        String toastStr = "";
        String failStr = "";
        for (int j = 0; j < rmArr.length; j++) {
            if (rmArr[j].trim().equals("")) {
                continue;
            }
            resultCode = -1;
            try {
                resultCode = pbll.SetRoomStus(rmArr[j].trim(), status, Operator.staffcd(), Operator.staffPwd());
            } catch (LocalException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            if (resultCode == 0) {
                Job++;
                toastStr += "," + rmArr[j].trim();
            } else {
                failJob++;
                failStr += "," + rmArr[j].trim();
            }
        }
        Log.e("清扫状态设置标志", "" + Job);
        if (Job == 0) {
            Toast.makeText(this, "设置房间清扫状态异常,请重新设置!", Toast.LENGTH_SHORT).show();
        }
        if (failJob == 0) {
            cleanDialog.dismiss();
            if (StaticInfomation.isJustTuLi) {
                new GetRoomSameTask().execute(bldcd, floor, clnStus, rmStatus);
            } else {
                reflashRooms();
            }

        }
        if (Job != 0 && failJob != 0) {
            Toast.makeText(this, Job + "个房间设置清扫状态成功!" + "房间号：" + toastStr + "\n" + failJob + "个房间设置清扫状态异常!房间号：" + failStr, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //拍照或选图回来的结果接收
        Log.e("参数", "requestCode:" + requestCode + "resultCode" + resultCode);
        // Gallery result: the file path is read from the "_data" column of the returned URI and
        // decoded at full size; a cancelled pick gives a null intent and loads nothing.
        if (requestCode == 2) {
            if (intent != null) {
                if (bitmap != null) {
                    bitmap.recycle();//回收图片所占的内存
                }
                Uri selectedImage = intent.getData();
                String[] filePathColumn = {"_data"};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                bitmap = BitmapFactory.decodeFile(picturePath);
                ImageView imgV = (ImageView) getPicView.findViewById(R.id.imageView4pic);
                imgV.setImageBitmap(bitmap);
                getPicFlag = 1;
                ImageButton confirmBtn = (ImageButton) getPicView.findViewById(R.id.confirmBtn);
                confirmBtn.setBackgroundResource(R.drawable.btn_choosepic_use);
            }
        } else if (requestCode == 1) {
            // Camera result: the photo is read from the fixed file and shrunk to a third per side,
            // e.g. 3000x1500 becomes 1000x500, and the full-size copy is recycled at once.
            Bitmap photo = readBitMap();
            if (photo != null) {
                if (bitmap != null) {
                    bitmap.recycle();//回收图片所占的内存
                }

                //获得图片的宽，高
                int width = photo.getWidth();
                int height = photo.getHeight();
                bitmap = PicZoom(photo, width / 3, height / 3);
                photo.recycle();
                ImageView imgV = (ImageView) getPicView.findViewById(R.id.imageView4pic);
                imgV.setImageBitmap(bitmap);
                getPicFlag = 1;
                ImageButton confirmBtn = (ImageButton) getPicView.findViewById(R.id.confirmBtn);
                confirmBtn.setBackgroundResource(R.drawable.btn_choosepic_use);
            }
        }
    }

    /**
     * 读取拍照保存的图片
     */
    public static Bitmap readBitMap() {
        // Reads workupload.jpg from external storage root; RGB_565 uses 2 bytes per pixel instead
        // of 4, and a missing file returns null.
        String pathToFileStr = Environment.getExternalStorageDirectory() + "/workupload.jpg";
        File file = new File(pathToFileStr);
        Bitmap bitmap = null;
        if (file.exists()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/workupload.jpg", opt);
        }

        return bitmap;
    }

    // Parses both values through their string forms into BigDecimal and returns the product, so
    // 0.1 and 3.0 give 0.3 rather than binary rounding noise; a null argument throws.
    public static Double sub(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.multiply(b2).doubleValue();
    }

    // Broadcasts the given flag under the "flag" extra with the screenservice action so a matching
    // receiver can act on it.
    private void SendToRingBroadCast(String flag) {
        Intent intent = new Intent("com.selvevia.csmoblile.screenservice");
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    // Loads merge records of type "1" into msg_data and binds them to listViewRoom inside
    // layoutvw; identical to ReflashRoomjiezhang except for that argument.
    private class ReflashRoomfjxx extends AsyncTask<String, Void, String> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // Shows the waiting dialog and also a ProgressDialog when none is open; both are
            // closed in onPostExecute.
            startProgressDialog();
            if (proDialog == null) {
                proDialog = new ProgressDialog(MainLayout.this);
                proDialog.setTitle("请稍等");
                proDialog.setMessage("正在加载");
                proDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            return idal.GetRmInMerge(Pad.Bld_cd(), Pad.Floor(), "1");
        }

        @Override
        protected void onPostExecute(String result) {
            if (proDialog != null) {
                proDialog.dismiss();
                proDialog = null;
            }
            // Null, empty, "anyType{}" or a response starting with "<?" counts as no data. Each
            // non-blank '#' record must have at least four '~' fields (room, operator, start,
            // stop), or indexing throws.
            if (result != null && !result.equals("") && !result.equals("anyType{}") && !result.startsWith("<?")) {
                String[] s_area_use = result.split("#");
                for (int i = 0; i < s_area_use.length; i++) {
                    String s_area_str = s_area_use[i];
                    if (!s_area_str.equals("")) {
                        String[] resultStr = s_area_str.split("~");
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("rm_num", resultStr[0]);
                        map.put("oper", resultStr[1]);
                        map.put("startTime", resultStr[2]);
                        map.put("stopTime", resultStr[3]);
                        // Rows are appended to the existing msg_data, which must already exist;
                        // earlier rows are kept.
                        msg_data.add(map);
                    }
                }
            } else {
                Log.e("空列表", "开房列表为空");
                Toast.makeText(MainLayout.this, "无锁房信息或服务器异常", Toast.LENGTH_SHORT).show();
            }
            // The adapter is rebuilt on every run, even with no data, so the list always reflects
            // msg_data.
            msg_adapter = new SimpleAdapter(MainLayout.this, msg_data, R.layout.lock_room_list_item, new String[]{"rm_num", "oper", "startTime", "stopTime"}, new int[]{R.id.rnum4Lockroom, R.id.oper4Lockroom, R.id.start4Lockroom, R.id.end4Lockroom});
            msg_list = (ListView) layoutvw.findViewById(R.id.listViewRoom);
            msg_list.setAdapter(msg_adapter);
            stopProgressDialog();
        }
    }

    // Same flow as ReflashRoomfjxx, but requests merge records of type "2".
    private class ReflashRoomjiezhang extends AsyncTask<String, Void, String> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            startProgressDialog();
            if (proDialog == null) {
                proDialog = new ProgressDialog(MainLayout.this);
                proDialog.setTitle("请稍等");
                proDialog.setMessage("正在加载");
                proDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            return idal.GetRmInMerge(Pad.Bld_cd(), Pad.Floor(), "2");
        }

        @Override
        protected void onPostExecute(String result) {
            if (proDialog != null) {
                proDialog.dismiss();
                proDialog = null;
            }
            if (result != null && !result.equals("") && !result.equals("anyType{}") && !result.startsWith("<?")) {
                String[] s_area_use = result.split("#");
                for (int i = 0; i < s_area_use.length; i++) {
                    String s_area_str = s_area_use[i];
                    if (!s_area_str.equals("")) {
                        String[] resultStr = s_area_str.split("~");
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("rm_num", resultStr[0]);
                        map.put("oper", resultStr[1]);
                        map.put("startTime", resultStr[2]);
                        map.put("stopTime", resultStr[3]);
                        msg_data.add(map);
                    }
                }
            } else {
                Log.e("空列表", "开房列表为空");
                Toast.makeText(MainLayout.this, "无锁房信息或服务器异常", Toast.LENGTH_SHORT).show();
            }
            msg_adapter = new SimpleAdapter(MainLayout.this, msg_data, R.layout.lock_room_list_item, new String[]{"rm_num", "oper", "startTime", "stopTime"}, new int[]{R.id.rnum4Lockroom, R.id.oper4Lockroom, R.id.start4Lockroom, R.id.end4Lockroom});
            msg_list = (ListView) layoutvw.findViewById(R.id.listViewRoom);
            msg_list.setAdapter(msg_adapter);
            stopProgressDialog();

        }
    }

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

    // Plain holder of four TextView fields and one ImageView, with no behaviour of its own.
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

			postraninfo pi = StaticInfomation.selectItems4Guaba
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
			return idal.PadHouseCheck(RoomNum, isInsRoom,
					Operator.staffcd());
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
												// On a match, field 15 of the check record is the
												// service type. The setters below read fields 0 to
												// 17 of the room record, so each record needs at
												// least 18 fields.
												if (arr[0].trim().equals(
														array3[3].trim())) {
													rsi.set_Service_typ(array3[15]);
													break;
												}
											}
											// A check record whose room is not in the status string is skipped.
											if (!arr[0].trim().equals(array3[3].trim())) {
												continue;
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
			s = params[0];
			return idal.GetUserRight(s,Operator.staffcd());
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

	private class GetRmStatusColorTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			MainLayoutBLL mlBLL = new MainLayoutBLL();
			return mlBLL.GetLegend();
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

			if (aItem != null)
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

			if (legends == null)
				legends = new ArrayList<ColorItem>();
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
			lp.width = getResources().getDimensionPixelOffset(
					R.dimen.dialog_width);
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

	/*
	 * Shows a room-status grid for the pad's building and floor and runs its background work in nested
	 * AsyncTask classes. The grid tasks fetch '#'-separated records of '/'-separated fields from rdb
	 * on a worker thread. On the UI thread they parse the records into RmStusInfo objects in
	 * rdb.RmInfos, refresh dadapter and schedule timeTask on aTimer. Two smaller tasks only count
	 * records from idal to show or hide two number badges, and another posts the goods in
	 * StaticInfomation.selectItems4Guaba against a room before closing guaZhangDialog. The tasks share
	 * backRun, which decides whether the progress dialog shows, and runlock, which lets only one
	 * GetRoomTask call GetRmStusInfo at a time.
	 */
    /**
     * Counts the records that idal.GetRmInMerge returns with mode "1" for the pad's building and
     * floor, and shows the count in justKaifangNum. It hides that badge and its background when
     * there are none.
     */
    private class GetRoomInfo extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {


            MainLayout.this.startProgressDialog();
        }


        @Override
        protected String doInBackground(String... params) {
            return idal.GetRmInMerge(Pad.Bld_cd(), Pad.Floor(), "1");
        }


        @Override
        protected void onPostExecute(String result) {
            Log.e("开房字符串", result);
            if (result.equals("") || result.equals("anyType{}")) {
                justKaifangNum.setVisibility(View.GONE);
                justKaifangBackGround.setVisibility(View.GONE);
            } else {
                // Example: if splitStrings yields three parts, the badge reads 3.
                int size = CommonMethod.splitStrings(result, "#").length;
                justKaifangNum.setText(size + "");
                justKaifangNum.setVisibility(View.VISIBLE);
                justKaifangBackGround.setVisibility(View.VISIBLE);
            }
            // The dialog started in onPreExecute is closed on both the empty and the non-empty
            // path.
            MainLayout.this.stopProgressDialog();
        }
    }


    /**
     * Works like GetRoomInfo, but asks for mode "2" and drives the justjiezhangNum badge.
     */
    private class GetkaifangInfo extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {


            MainLayout.this.startProgressDialog();
        }


        @Override
        protected String doInBackground(String... params) {
            return idal.GetRmInMerge(Pad.Bld_cd(), Pad.Floor(), "2");
        }


        @Override
        protected void onPostExecute(String result) {
            Log.e("开房字符串", result);
            if (result.equals("") || result.equals("anyType{}")) {
                justjiezhangNum.setVisibility(View.GONE);
                justjiezhangBackGround.setVisibility(View.GONE);
            } else {
                int size = CommonMethod.splitStrings(result, "#").length;
                justjiezhangNum.setText(size + "");
                justjiezhangNum.setVisibility(View.VISIBLE);
                justjiezhangBackGround.setVisibility(View.VISIBLE);
            }
            MainLayout.this.stopProgressDialog();
        }
    }

    /**
     * Loads the full room-status list through rdb.GetRmStusInfo, passing params[0] and params[1]
     * along with the operator's staff code.
     */
    private class GetRoomTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {

            // Only foreground runs (backRun "0") show the progress dialog, so background updates
            // stay silent.
            if (backRun.equals("0")) {
                MainLayout.this.startProgressDialog();
            }



        }


        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // While StaticInfomation.isJustChafang is set, the fetch is skipped and
                // onPostExecute returns early, so the grid stays unchanged.
                if (StaticInfomation.isJustChafang) {

                    return "";

                }

                // If another GetRoomTask has runlock set, this one returns "" without calling the
                // server, and onPostExecute treats that as an empty list.
                if (!runlock) {
                    runlock = true;
                    result = rdb.GetRmStusInfo(params[0], params[1], Operator.staffcd());
                    runlock = false;
                }


            } catch (InterruptedException e) {
                runlock = false;
                e.printStackTrace();
            } catch (ExecutionException e) {
                runlock = false;
                e.printStackTrace();
            }


            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                Log.e("获取到的房间信息", result);
                if (StaticInfomation.isJustChafang) {
                    return;
                }

                // RmInfos is cleared on every run, but Room_list and Check_list are cleared only
                // on foreground runs, so background runs keep their entries.
                rdb.RmInfos.clear();
                if (backRun.equals("0")) {
                    CommonMethod.Room_list.clear();

                    CommonMethod.Check_list.clear();
                }
                // An empty result or "anyType{}" means no rooms. The cleared list is still pushed
                // to the adapter below, and only a foreground run shows the toast.
                if (result.equals("") || result.equals("anyType{}")) {
                    if (backRun.equals("0")) {

                        MainLayout.this.stopProgressDialog();
                        Toast.makeText(MainLayout.this, "没有可以显示的房间信息", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    String[] arr = CommonMethod.splitStrings(result, "#");
                    String[] servicearr = null;
                    // Service types come from StaticInfomation.JustChafangString; when it is null,
                    // empty or "anyType{}", every room keeps the default "-1".
                    if (StaticInfomation.JustChafangString != null && !StaticInfomation.JustChafangString.equals("") && !StaticInfomation.JustChafangString.equals("anyType{}")) {
                        servicearr = CommonMethod.splitStrings(StaticInfomation.JustChafangString, "#");
                    }
                    for (int i = 0; i <= arr.length - 1; i++) {
                        String s = arr[i];

                        if (s.trim().equals("")) {
                            // 跳过空记录
                            continue;
                        }
                        // Each record needs at least 18 '/'-separated fields. Index 0 is the room
                        // number, 1 the room type, 3 the status code and 4 the clean status.
                        // Indexes 5 through 16 feed the following setters in order, and 17 is
                        // stored as the in-room date; index 2 is not read.
                        String[] sa = CommonMethod.splitStrings(s, "/");

                        rsi = new RmStusInfo();

                        rsi.set_Service_typ("-1");
                        if (servicearr != null) {
                            for (int j = 0; j < servicearr.length; j++) {


                                String[] others = CommonMethod.splitStrings(servicearr[j], "/");
                                // A service record matches when its field 3 equals this room
                                // number; its field 15 becomes the service type, and the search
                                // stops at the first match. Example: room "0801" takes field 15 of
                                // the first service record whose fourth field is "0801".
                                if (others[3].trim().equals(sa[0].trim())) {
                                    rsi.set_Service_typ(others[15]);

                                    break;
                                }

                            }

                        }
                        rsi.SetRmNum(sa[0].trim());
                        rsi.SetRmTyp(sa[1].trim());
                        rsi.SetRmStus(sa[3].trim());
                        // The raw status code is kept, and GetRmStatus maps the same code to its
                        // description.
                        rsi.set_RmStusDrpt(GetRmStatus(sa[3].trim()));
                        rsi.SetClearStus(sa[4].toString().trim());
                        rsi.SetYulai(sa[5].trim());
                        rsi.SetYuli(sa[6].trim());
                        rsi.SetSuofang(sa[7].trim());
                        rsi.SetJiewu(sa[8].trim());
                        rsi.set_RmDrpt(sa[9].trim());
                        rsi.set_UserTyp(sa[10].trim());
                        rsi.set_UserTypNotice(sa[11].trim());
                        rsi.set_KyNm(sa[12].trim());
                        rsi.set_KyNmNotice(sa[13].trim());
                        rsi.set_MarketNm(sa[14].trim());
                        rsi.set_MarketNmNotice(sa[15].trim());
                        rsi.set_Vip(sa[16].trim());
                        rsi.set_inroom_date(sa[17].trim());
                        rdb.RmInfos.add(rsi);

                        // Check_list is padded with "0" so it has at least one entry per room. On
                        // background runs it keeps its earlier values and grows only when the room
                        // list is longer than before.
                        if (CommonMethod.Check_list.size() < rdb.RmInfos.size()) {
                            CommonMethod.Check_list.add("0");
                        }
                    }


                }
                dadapter.notifyDataSetChanged();
                // The period is ConfigBll.Frequency() seconds in milliseconds, with the first run
                // at once; for example, 30 gives 30000 ms. An exception thrown here is caught
                // below just like a parse error.
                aTimer.scheduleAtFixedRate(timeTask, 0,
                        (ConfigBll.Frequency()) * 1000);

                if (backRun.equals("0")) {

                    MainLayout.this.stopProgressDialog();
                }

                rcl = CommonMethod.HashMaptoString("Rmnum_comma_list");

            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {

                //取消当前进度条响应
                if (backRun.equals("0")) {

                    // The finally block runs even after the early isJustChafang return or an
                    // exception. It closes a foreground dialog and resets backRun to "0", so the
                    // next run is a foreground run unless the caller sets it otherwise.
                    MainLayout.this.stopProgressDialog();
                }
                // 重置为非后台更新
                backRun = "0";

            }
        }
    }

    /**
     * Parses records and schedules the timer the same way as GetRoomTask, but fetches through
     * rdb.GetRmStusSameInfo with four caller parameters. It does not use runlock, and it does not
     * skip the fetch when isJustChafang is set.
     */
    private class GetRoomSameTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {

            if (backRun.equals("0")) {
                MainLayout.this.startProgressDialog();
            }


        }


        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {

                result = rdb.GetRmStusSameInfo(params[0], params[1], params[2], params[3], Operator.staffcd());
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }


            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                Log.e("获取到的图例同类型的房间信息", result);
                // By this point the fetch has already run, but its result is dropped while
                // isJustChafang is set.
                if (StaticInfomation.isJustChafang) {
                    return;
                }

                rdb.RmInfos.clear();
                if (backRun.equals("0")) {
                    CommonMethod.Room_list.clear();

                    CommonMethod.Check_list.clear();
                }
                if (result.equals("") || result.equals("anyType{}")) {
                    if (backRun.equals("0")) {

                        MainLayout.this.stopProgressDialog();
                        Toast.makeText(MainLayout.this, "没有可以显示的房间信息", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    String[] arr = CommonMethod.splitStrings(result, "#");
                    String[] servicearr = null;
                    if (StaticInfomation.JustChafangString != null && !StaticInfomation.JustChafangString.equals("") && !StaticInfomation.JustChafangString.equals("anyType{}")) {
                        servicearr = CommonMethod.splitStrings(StaticInfomation.JustChafangString, "#");
                    }
                    for (int i = 0; i <= arr.length - 1; i++) {
                        String s = arr[i];

                        if (s.trim().equals("")) {
                            // 跳过空记录
                            continue;
                        }
                        String[] sa = CommonMethod.splitStrings(s, "/");

                        rsi = new RmStusInfo();

                        rsi.set_Service_typ("-1");
                        if (servicearr != null) {
                            for (int j = 0; j < servicearr.length; j++) {


                                String[] others = CommonMethod.splitStrings(servicearr[j], "/");
                                if (others[3].trim().equals(sa[0].trim())) {
                                    rsi.set_Service_typ(others[15]);

                                    break;
                                }

                            }

                        }
                        rsi.SetRmNum(sa[0].trim());
                        rsi.SetRmTyp(sa[1].trim());
                        rsi.SetRmStus(sa[3].trim());
                        rsi.set_RmStusDrpt(GetRmStatus(sa[3].trim()));
                        rsi.SetClearStus(sa[4].toString().trim());
                        rsi.SetYulai(sa[5].trim());
                        rsi.SetYuli(sa[6].trim());
                        rsi.SetSuofang(sa[7].trim());
                        rsi.SetJiewu(sa[8].trim());
                        rsi.set_RmDrpt(sa[9].trim());
                        rsi.set_UserTyp(sa[10].trim());
                        rsi.set_UserTypNotice(sa[11].trim());
                        rsi.set_KyNm(sa[12].trim());
                        rsi.set_KyNmNotice(sa[13].trim());
                        rsi.set_MarketNm(sa[14].trim());
                        rsi.set_MarketNmNotice(sa[15].trim());
                        rsi.set_Vip(sa[16].trim());
                        rsi.set_inroom_date(sa[17].trim());
                        rdb.RmInfos.add(rsi);

                        if (CommonMethod.Check_list.size() < rdb.RmInfos.size()) {
                            CommonMethod.Check_list.add("0");
                        }
                    }


                }
                dadapter.notifyDataSetChanged();
                aTimer.scheduleAtFixedRate(timeTask, 0,
                        (ConfigBll.Frequency()) * 1000);

                if (backRun.equals("0")) {

                    MainLayout.this.stopProgressDialog();
                }

                rcl = CommonMethod.HashMaptoString("Rmnum_comma_list");

            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {

                //取消当前进度条响应
                if (backRun.equals("0")) {

                    MainLayout.this.stopProgressDialog();
                }
                // 重置为非后台更新
                backRun = "0";

            }
        }
    }


    //提交挂账商品的类
    private class SubmitGuabaItems extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            MainLayout.this.startProgressDialog();
        }


        @Override
        protected String doInBackground(String... params) {
            String result = "";
            int msg_index = 0;
            // With no selected goods, the result stays "", which onPostExecute treats as neither
            // success nor "-3".
            if (StaticInfomation.selectItems4Guaba != null && StaticInfomation.selectItems4Guaba.size() != 0) {

                for (postraninfo pri : StaticInfomation.selectItems4Guaba
                ) {
                    //如果账号信息不为空
                    if (!pri.getTrn_cd().trim().equals("")) {
                        // Each item is posted for room params[0] with its item code, trimmed
                        // account code, quantity, staff code and reference; both branches make the
                        // same call.
                        msg_index = idal.RmGoodsPost(params[0], pri.getPositem_cd(), pri.getTrn_cd().trim(), pri.getPositem_num(), Operator.staffcd(), pri.getTrn_ref());//挂账交易
                    } else {
                        msg_index = idal.RmGoodsPost(params[0], pri.getPositem_cd(), pri.getTrn_cd().trim(), pri.getPositem_num(), Operator.staffcd(), pri.getTrn_ref());//挂账交易
                    }


                    // Codes -1 and 1 append the item name and a comma, replacing an earlier code;
                    // any other code replaces an earlier code but keeps earlier names. Example: 1
                    // for Tea then -1 for Cola gives "Tea,Cola,", and 1 for Tea then 0 gives "Tea,".
                    if (msg_index == -1 || msg_index == 1) {
                        //返回-1或1时记录该品名
                        result = (result.endsWith(",") ? result : "") + pri.getPositem_name() + ",";
                    } else if (!result.endsWith(",")) {
                        result = msg_index + "";
                    }
                }
            } else {
                result = "";
            }


            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            MainLayout.this.stopProgressDialog();

            // Success is reported only when the final string is exactly "0", meaning the last code
            // that was not -1 or 1 was 0 and no name was appended after it.
            if (result.equals("0")) {
                Toast.makeText(MainLayout.this, "挂吧提交全部成功", Toast.LENGTH_SHORT).show();

                guaZhangDialog.dismiss();
            } else if (result.equals("-3")) {
                Toast.makeText(MainLayout.this, "禁止封锁账户挂账", Toast.LENGTH_SHORT).show();

                guaZhangDialog.dismiss();
            } else {
                //如果挂账方法 返回的是失败的
                //去掉最后一个逗号

                String results = result.substring(0, result.length() - 1);
                // Example: "Tea,Cola," is trimmed to "Tea,Cola" and shown as 品名为：Tea,Cola, while a
                // single "Tea," yields 品名为：Tea的物品挂账失败.
                String msg = "品名为：";
                if (results.contains(",")) {
                    //如果包括逗号
                    String[] names = results.split(",");
                    // The names are joined again with commas, so the toast lists the same names in
                    // the same order as the trimmed result.
                    for (int i = 0; i < names.length; i++) {
                        msg += names[i] + ",";
                    }
                    //去掉最后一个逗号
                    msg = msg.substring(0, msg.length() - 1);
                    Toast.makeText(MainLayout.this, msg, Toast.LENGTH_SHORT).show();

                } else {
                    msg += results + "的物品挂账失败";
                    Toast.makeText(MainLayout.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

	/*
	 * Drives a screen that lists buildings and their floors in an expandable list, and starts room
	 * queries when a floor is tapped. GetFloorTask fills the parallel buildString and floorString
	 * arrays, sorts each floor list numerically, attaches floorAdapter and starts the refresh timer.
	 * Other tasks send a SetBaoxiu submission, toggle the device's in-room log for rcl, and load
	 * lost-item lists and detail records. Those server replies are split on "#" into records and on
	 * "~" into fields. All tasks share the proDialog field and the idal, rdb and loginBll helpers,
	 * which must be assigned before any task runs.
	 */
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
								String[] floor = Pad.Floor().toString().replace(" ", "")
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
			if ("error".equals(result) || "error! time out".equals(result)) {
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

							// Check mode ends before GetRoomTask starts, since that task skips its fetch in it.
							StaticInfomation.isJustChafang = false;
							// runlock must be assigned before any tap, because comparing the
							// Boolean with false unboxes it. Each GetRoomTask runs on a new cached
							// thread pool.
							if (runlock == false) {
								new GetRoomTask()
										.executeOnExecutor(
												Executors.newCachedThreadPool(),
												bldcd, floor);
							}

							// 调用notifyDataSetChanged()刷新列表
							((BaseExpandableListAdapter) floorAdapter)
									.notifyDataSetChanged();

							return false;
						}

					});

		}

	}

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
					bitmap = null;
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

	private class GetPadHouseCheckLogTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... strings) {

			return idal.GetPadHouseCheckLog();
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
			return idal.getLostGoodsList(strings[0], strings[1], strings[2],
					strings[3]);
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
				msg_data = new ArrayList<Map<String, Object>>();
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

			// This runs on both paths: after an empty or error reply, msg_data is an empty list.
			// yswpLayout must already be inflated.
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
			return idal.GetGuestDetailInfo(strings[0], strings[1],
					strings[2]);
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
						String Item[] = fStrings[i].split("~", -1);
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
			return idal.GetHtldt();
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}
			// An empty reply or the empty-value placeholder stops here. Otherwise the date is kept
			// and wrapped between "guillemets" markers into the filter, so date D gives
			// "arr_dt=guillemetsDguillemets".
			if (!s.equals("") && !s.equals("anyType{}")) {
				jingrijiangdaoDate = s;
				new GuestInfoTask().execute("1", "arr_dt=guillemets"
						+ jingrijiangdaoDate + "guillemets", "");
			}

		}
	}

	/*
	 * Shows guest records and a goods-request flow backed by the IDal data layer, running each remote
	 * call in an AsyncTask and handling the result on the UI thread. GuestInfoTask splits a delimited
	 * guest string into a list, and tapping a row opens a detail dialog and starts
	 * GetGuestDetailInfoTask. IsConnectedTask fills the sp_xsd spinner; choosing an entry reloads
	 * mMainTenanceItems through mobileGetGoodListTask. The submit button then runs
	 * createNewTradeFormTask, which stores trandeIDBean and starts one createNewTradeGoodsTask per
	 * item that has a quantity. The tasks share proDialog, mMainTenanceItems, list and trandeIDBean,
	 * and report empty or refused replies to myHandler as numeric message codes.
	 */

	private class GuestInfoTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPreExecute() {

			// The progress dialog is shared by all tasks and created only when none is showing, so
			// overlapping tasks reuse one dialog and the first to finish closes it.
			if (proDialog == null) {
				proDialog = new ProgressDialog(MainLayout.this);
				proDialog.setTitle("请稍等");
				proDialog.setMessage("正在加载");
				proDialog.show();

			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Passes the three caller arguments through unchanged to IDal.GetGuestInfo.
			return idal.GetGuestInfo(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}

			// An empty reply, "anyType{}" or markup starting with "<?" all count as no guests and
			// go to the else branch.
			if (result != null && !result.equals("")
					&& !result.equals("anyType{}") && !result.startsWith("<?")) {
				Log.e("收到的字符串", result);
				String[] list;
				// Records are separated by '#' and fields by '~'; empty segments, such as the one
				// a leading '#' produces, are skipped.
				list = result.split("#");

				msg_data = new ArrayList<Map<String, Object>>();
				Log.e("获取到的条目数", list.length + "条目数");
				for (int i = 0; i < list.length; i++) {
					if (!list[i].equals("")) {
						String[] massage = list[i].split("~");
						int c = massage.length;
						Map<String, Object> map = new HashMap<String, Object>();
						// Field order differs from the keys: index 2 is fh and index 3 is xm. For
						// example "A1~K9~301~Li~0101~0105" gives zh=A1, ksh=K9, fh=301, xm=Li,
						// laidrq=0101, lidrq=0105.
						map.put("zh", massage[0]);
						map.put("ksh", massage[1]);
						map.put("xm", massage[3]);
						map.put("fh", massage[2]);
						map.put("laidrq", massage[4]);
						map.put("lidrq", massage[5]);
						msg_data.add(map);
					}
				}

				// 获得一个Simpleadapter的对象
				msg_adapter = new SimpleAdapter(
						MainLayout.this,
						msg_data,
						R.layout.new_guest__info_list_item,
						new String[] { "xm", "fh", "laidrq", "lidrq" },
						new int[] { R.id.tv_xm, R.id.tv_fh, R.id.tv_laidrq,
								R.id.tv_lidrq });
				// Looks the list up inside guestinfoLayout rather than the activity content, so
				// that view must be inflated before this task finishes.
				msg_list = (ListView) guestinfoLayout
						.findViewById(R.id.listView4krxx);
				msg_list.setAdapter(msg_adapter);

				msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
									View selectedView, int position, long id) {
						// Rows are the HashMaps built above, so zh and ksh read back the first two
						// fields of the tapped record.
						HashMap<String, Object> selectItem = (HashMap<String, Object>) msg_list
								.getItemAtPosition(position);
						String zh = selectItem.get("zh").toString();
						String ksh = selectItem.get("ksh").toString();

						LayoutInflater layoutInflater = LayoutInflater
								.from(MainLayout.this);
						View krxxLayout = layoutInflater.inflate(
								R.layout.new_guest_detail_info_dialog, null);
						krxxDetailDialog = new AlertDialog.Builder(
								MainLayout.this);
						// The builder is shown first and its window content is then replaced;
						// clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for inputs in
						// the custom layout.
						AlertDialog krxxAD = krxxDetailDialog.show();

						krxxAD.getWindow().setContentView(krxxLayout);
						krxxAD.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						krxxAD.setCanceledOnTouchOutside(true);

						tv_xm = (TextView) krxxLayout.findViewById(R.id.tv_xm);
						tv_sr = (TextView) krxxLayout.findViewById(R.id.tv_sr);
						tv_laiqi = (TextView) krxxLayout
								.findViewById(R.id.tv_laiqi);
						tv_liqi = (TextView) krxxLayout
								.findViewById(R.id.tv_liqi);
						tv_vipdj = (TextView) krxxLayout
								.findViewById(R.id.tv_vipdj);
						tv_ldcs = (TextView) krxxLayout
								.findViewById(R.id.tv_ldcs);
						tv_zjldrq = (TextView) krxxLayout
								.findViewById(R.id.tv_zjldrq);
						tv_bz = (TextView) krxxLayout.findViewById(R.id.tv_bz);
						tv_kstbyq = (TextView) krxxLayout
								.findViewById(R.id.tv_kstbyq);
						tv_krxh = (TextView) krxxLayout
								.findViewById(R.id.tv_krxh);

						if (flagxrxx) {
							new GetGuestDetailInfoTask()
									.execute("4", zh, ksh);
						} else {
							new GetGuestDetailInfoTask()
									.execute("1", zh, ksh);
						}
					}
				});

			} else {

				Log.e("空列表", "客人信息");
				Toast.makeText(MainLayout.this, "无客人信息", Toast.LENGTH_SHORT)
						.show();
				// Clears the previous guest rows and refreshes the adapter so the stale list
				// disappears.
				msg_data.clear();
				if (msg_adapter != null)
				msg_adapter.notifyDataSetChanged();
			}

		}
	}

    private class SubmitBuildYSWPTask extends AsyncTask<String, Void, String> {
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
        protected String doInBackground(String... params) {
            // Forwards eight caller arguments in order to buildLostGoodsList.
            return idal.buildLostGoodsList(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7]);

        }

        @Override
        protected void onPostExecute(String result) {
            // A reply of "0" is treated as success and any other text as failure; either way the
            // progress dialog is closed.
            if (result.equals("0")) {
                Toast.makeText(MainLayout.this, "提交成功", Toast.LENGTH_SHORT).show();
                proDialog.dismiss();
            } else {
                Toast.makeText(MainLayout.this, "提交失败", Toast.LENGTH_SHORT).show();
                proDialog.dismiss();

            }
        }
    }

    private class IsConnectedTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = idal.getIsConnected();
                // Only a non-empty reply other than the text "null" is parsed with fastjson into
                // SaleBean; its trncd list is kept in the list field.
                if (result != null && !result.equals("null") && !result.equals("")) {
                    SaleBean saleBean = JSON.parseObject(result, SaleBean.class);
                    list = saleBean.getTrncd();
                } else {
                    Message message = new Message();
                    message.what = 560;
                    myHandler.sendMessage(message);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Decides on the parsed list rather than the raw reply, so a missing or empty trncd
            // list also posts code 560.
            if (list == null || list.size() == 0) {
                Message message = new Message();
                message.what = 560;
                myHandler.sendMessage(message);
            } else {
                // The true flag is passed through to addAryBottomBean together with the new
                // entries.
                xsdadapter.addAryBottomBean(list, true);
                sp_xsd.setAdapter(xsdadapter);

                sp_xsd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Stores the chosen trnCode in the static ConfigBll.qj_xzBean, clears the
                        // current goods and reloads them for that code and serachname.
                        ConfigBll.qj_xzBean = ((SaleBean.TrncdBean) parent.getItemAtPosition(position)).getTrnCode();
                        mMainTenanceItems.clear();
                        if (mobilegetgoodlistadapter != null) {
                            mobilegetgoodlistadapter.notifyDataSetChanged();
                        }
                        new mobileGetGoodListTask().execute(ConfigBll.qj_xzBean, serachname);


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }


        }
    }

    private class createNewTradeGoodsTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Any JSONException from the data layer is printed and a null result is returned.
                result = idal.createNewTradeGoods(params[0],params[1],params[2],params[3]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs once per goods task, so with several items the toast appears and temp is
            // dismissed several times. An empty or missing reply means the line was not saved.
            if (s == null || s.equals("")) {
                Toast.makeText(MainLayout.this,"提交失败",Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(MainLayout.this,"提交成功",Toast.LENGTH_SHORT).show();
            temp.dismiss();
        }
    }

    private class createNewTradeFormTask extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
               result = idal.createNewTradeForm();
                if (result != null) {
                    // This server message means the creator has already made a form today; it
                    // posts code 550 instead of being parsed as a TrandeIDBean.
                    if (result.equals("一个人一天只能新建一次出库单，该创建人已经新建一次，所以不能再新建")) {

                        Message message = new Message();
                        message.what = 550;
                        myHandler.sendMessage(message);
                    } else {
                        trandeIDBean = JSON.parseObject(result, TrandeIDBean.class);
                         }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Skipped when the server refused or the call failed; otherwise every item with a
            // non-null num gets its own goods task carrying trade_id, goods_id, trn_cd and num.
            if(s != null && !s.equals("一个人一天只能新建一次出库单，该创建人已经新建一次，所以不能再新建")) {

                for (int i = 0; i < mMainTenanceItems.size(); i++) {
                    String num = mMainTenanceItems.get(i).getNum();
                    if (num != null && trandeIDBean != null) {
                        String trade_id = trandeIDBean.getTrade_id();
                        String goods_id = mMainTenanceItems.get(i).getGoods_id();
                        String trn_cd = mMainTenanceItems.get(i).getTrn_cd();
                        new createNewTradeGoodsTask().execute(trade_id,goods_id,trn_cd,num);

                    }
                }
            }

        }
    }

	private class mobileGetGoodListTask extends AsyncTask<String, Void, String> {
		ArrayList<MobileGetGoodList> loaded = new ArrayList<MobileGetGoodList>();

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = idal.getMobileGetGoodList(params[0], params[1]);
				// Any reply containing "null" is handled as no goods and posts code 800; otherwise
				// the JSON array is parsed.
				if (result.contains("null")) {

					Message message = new Message();
					message.what = 800;
					myHandler.sendMessage(message);

				} else {
					try {
						JSONArray jsonArray = new JSONArray(result);
						for (int i = 0; i < jsonArray.length(); i++) {
							MobileGetGoodList item = new MobileGetGoodList();
							org.json.JSONObject itemObject = jsonArray.getJSONObject(i);
							// optString yields an empty string for a missing key, so absent fields
							// do not stop the loop.
							item.setDisable_flg(itemObject.optString("disable_flg"));
							item.setGoods_id(itemObject.optString("goods_id"));
							item.setGoods_name(itemObject.optString("goods_name"));
							item.setNotice(itemObject.optString("notice"));
							item.setOrg_cd(itemObject.optString("org_cd"));
							item.setOrg_tm(itemObject.optString("org_tm"));
							item.setTrn_cd(itemObject.optString("trn_cd"));
							// Collected here and appended to the shared list on the UI thread; the
							// spinner listener clears it first, so a new selection replaces the old
							// goods.
							loaded.add(item);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String s) {
			 // A new adapter is built over the same shared list on every load.
			 mMainTenanceItems.addAll(loaded);
			 mobilegetgoodlistadapter = new MobileGetGoodListAdapter1(MainLayout.this, mMainTenanceItems);
			listView4bcly.setAdapter(mobilegetgoodlistadapter);
			mobilegetgoodlistadapter.notifyDataSetChanged();

			// Setting the click listener again on each load replaces the earlier one, so one
			// submit handler is active.
			sumbitl4bcly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mMainTenanceItems.size()>0){
						 int numsum = 0;
						for (int i = 0; i < mMainTenanceItems.size(); i++) {
							String num = mMainTenanceItems.get(i).getNum();
							if(num!=null) {
								// Sums the entered quantities, skipping items without a num; for
								// example "2", null and "3" give 5 and start the form task, while
								// all null or zero shows the prompt to enter a quantity.
								numsum = numsum + Integer.parseInt(num);
							}
						}
						if(numsum==0){
							Toast.makeText(MainLayout.this, "请输入数量", Toast.LENGTH_LONG).show();
						}else {
							new createNewTradeFormTask().execute("");
						}

					}
				}
			});
		}
}

	/*
	 * Hosts the click handlers for two room actions; both read the selected rooms as a comma list and
	 * accept exactly one room. When jfkz is set, that room must also equal the first entry of
	 * CommonMethod.xzroomnumlistTemp. The posting handler also needs IsGuaba and status "O". It then
	 * opens a dialog and loads guest details and the item catalogue in a background task. The user
	 * adds items into the shared StaticInfomation.selectItems4Guaba list and totelAmount, and submits
	 * them with SubmitGuabaItems for that room. The other handler runs the same room checks before
	 * calling btnSuoFang.
	 */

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
						// The item spinner starts with the items of the first group in the list, if any.
						final CsSpinnerAdapter adapterItem = new CsSpinnerAdapter<postraninfo>(MainLayout.this, list.size() > 0 ? list.get(0).getItems() : new ArrayList<postraninfo>(), "positem_name");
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
									if(selectPostranInfo != null && StaticInfomation.selectItems4Guaba.size() > 0)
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
									else if(selectPostranInfo != null && StaticInfomation.selectItems4Guaba.size() == 0)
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
									// closes when a duplicate was refused or no item was offered.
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
    // 封房：房态弹出框以及锁房的新建、修改、删除
	// 锁定房间
	private class onClickToSuofang implements OnClickListener
	{
		private TextView _dg_grid_rmnum;
        /**
         * Looked up under "RmDrpt" and shown as the room type, blank when the text is "null".
         */
		private String _dg_grid_roomType;
        /**
         * Status code looked up under "RmStusDrpt"; if it is the literal text "null" it is shown
         * blank.
         */
		private String _dg_grid_roomstus;
		private View convertView;
		private AlertDialog.Builder deleteInfo;
        /**
         * Content of the delete/cancel form; the same view is handed to deleteInfo on every open.
         */
		private View deleteLayout;
        /**
         * info is for the shared create form, info4update for the edit form and deleteInfo for the
         * delete form. Each show() call builds a new dialog from its builder.
         */
		private AlertDialog.Builder info;
		private AlertDialog.Builder info4update;
        /**
         * One view shared by the maintenance, pause and close create forms; only the title text
         * and the submit listener differ between them.
         */
		private View infoLayout;
		private View infoUpdateLayout;
		private View layout;
		private ListView listView;
        /**
         * Index of the lock row clicked last, used to fetch that row's map from the list adapter.
         */
		private int listViewPosition;
        /**
         * Reassigned from infoLayout on every submit, so it always refers to the note field of the
         * current form.
         */
		private EditText notice;
		private int position;
		/**
		 * Shadows the activity's field of the same name; all the tasks nested here open and close
		 * this one.
		 */
		private ProgressDialog proDialog;
        /**
         * Shadows the outer spinner field and is set from the create form's spinner1 when the
         * dialog is built.
         */
		private Spinner spinner;
		// 获取原因的字符串数组从服务器返回的数据
		private String[] spinnerString;
        // 使temp拿到setOnItemClickListener内dismiss
		private AlertDialog temp;
		// 删除按钮的对话框
		private AlertDialog tempDelete;
        /**
         * Its content at submit time is sent as reasonCode, the last argument of every new lock;
         * nothing in btnSuoFang appends to it.
         */
		/**
		 * Collects the chosen reason codes as a comma-joined list. It is reset only after a new
		 * lock, an update or a delete succeeds.
		 */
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

		/*
		 * Shows, for the room in rcl, a status dialog with the room's details and its lock list, and lets
		 * the user create, update, delete or cancel a maintenance, pause or close lock on it. btnSuoFang
		 * inflates four layouts and fills the status view from values looked up by key through
		 * CommonMethod. It then starts GetLockListTask for the room and wires every button and list click.
		 * Each create button, if its permission flag is set, swaps the status dialog for one shared entry
		 * form whose submit sends room, type code, note, two dates and reason codes to SendNewLockTask. A
		 * list click loads that row's map into an edit form that leads to UpdateLockTask or, through a
		 * delete form, to DeleteLockTask. rcl and clnSpinnerString must be set before these dialogs are
		 * opened.
		 */

        /**
         * Builds and shows the status dialog for rcl and wires all follow-up dialogs. Each call
         * inflates fresh layouts, so listeners from an earlier call stay on the old views.
         */
        private void btnSuoFang() {
            msg_data = new ArrayList<Map<String, Object>>();
            // equals is called on every looked-up value below, so a null result from any of these
            // keys would throw before the dialog is shown.
            _dg_grid_roomstus = CommonMethod.HashMaptoString("RmStusDrpt");
            _dg_grid_roomType = CommonMethod.HashMaptoString("RmDrpt");
            roomTyp = CommonMethod.HashMaptoString("UserTypNotice");
            room_kydm = CommonMethod.HashMaptoString("KyNmNotice");
            room_scdm = CommonMethod.HashMaptoString("MarketNm");
            room_notice = CommonMethod.HashMaptoString("MarketNmNotice");
            if (_dg_grid_roomstus.equals("A")
                    || _dg_grid_roomstus.equals("V")
                    || _dg_grid_roomstus.equals("B")
                    || _dg_grid_roomstus.equals("O")
                    || _dg_grid_roomstus.equals("U")
                    || _dg_grid_roomstus.equals("S")
                    || _dg_grid_roomstus.equals("I")) {
            } else {
            }
            // Inflated with a null parent, so it is attached only when the dialog window's
            // setContentView takes it.
            sflayout = LayoutInflater.from(MainLayout.this).inflate(
                    R.layout.room_status_grid, null);
            infoLayout = LayoutInflater.from(MainLayout.this).inflate(
                    R.layout.new_lock_dialog, null);
            infoUpdateLayout = LayoutInflater.from(MainLayout.this).inflate(
                    R.layout.update_lock_dialog, null);
            deleteLayout = LayoutInflater.from(MainLayout.this).inflate(
                    R.layout.delete_lock, null);
            TextView rmNumType = (TextView) sflayout
                    .findViewById(R.id.roomNum4rmStatus);
            TextView rmType = (TextView) sflayout
                    .findViewById(R.id.roomType4rmStatus);
            TextView rmStatus = (TextView) sflayout
                    .findViewById(R.id.roomStatus4rmStatus);
            TextView rmTyp = (TextView) sflayout.findViewById(R.id.roomTyp);
            TextView rm_kydm = (TextView) sflayout.findViewById(R.id.room_kydm);
            TextView rm_scdm = (TextView) sflayout.findViewById(R.id.room_scdm);
            TextView rm_notice = (TextView) sflayout
                    .findViewById(R.id.room_notice);

            // A looked-up field whose text is the word "null" is shown empty instead of printing
            // that word.
            if (roomTyp.equals("null")) {
                rmTyp.setText("");
            } else {
                rmTyp.setText(roomTyp);
            }
            if (room_kydm.equals("null")) {
                rm_kydm.setText("");
            } else {
                rm_kydm.setText(room_kydm);
            }
            if (room_scdm.equals("null")) {
                rm_scdm.setText("");
            } else {
                rm_scdm.setText(room_scdm);
            }
            if (room_notice.equals("null")) {
                rm_notice.setText("");
            } else {
                rm_notice.setText(room_notice);
            }

            // rcl is set directly, with no "null" check, unlike the looked-up fields.
            rmNumType.setText(rcl);
            if (_dg_grid_roomType.equals("null")) {
                rmType.setText("");
            } else {
                rmType.setText(_dg_grid_roomType);
            }
            if (_dg_grid_roomstus.equals("null")) {
                rmStatus.setText("");
            } else {
                rmStatus.setText(_dg_grid_roomstus);
            }

            // 获取所有的UI控件
            spinner = (Spinner) infoLayout.findViewById(R.id.spinner1);
            notice = (EditText) infoLayout.findViewById(R.id.editText1);
            // Builder.show() first creates and displays an empty dialog. Its window content is
            // then replaced by the custom layout, because a replacement made before show would be
            // overwritten when the dialog builds its own content.
            final AlertDialog temp2 = new AlertDialog.Builder(MainLayout.this)
                    .show();
            temp2.getWindow().setContentView(sflayout);
            // With the content replaced this way the window can keep the soft keyboard from
            // appearing. Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts in the custom layouts
            // take input.
            temp2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // An outside tap closes the status dialog, while the create forms below use false so a
            // stray tap does not discard typed notes and dates.
            temp2.setCanceledOnTouchOutside(true);
            // Created once per call and reused by every click for as long as this dialog's views
            // live.
            info = new AlertDialog.Builder(MainLayout.this);
            info4update = new AlertDialog.Builder(MainLayout.this);
            deleteInfo = new AlertDialog.Builder(MainLayout.this);

            // 创建弹窗时启动异步线程GetLockListTask
            // Started once per opening with the room number as its only argument; the dialog is
            // already visible, so the list can fill in after this call returns.
            new GetLockListTask().execute(rcl);

            // 1为关闭按钮
            ImageButton iButton1 = (ImageButton) sflayout
                    .findViewById(R.id.closeBtn4Status);
            iButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the status dialog; no request is sent.
                    temp2.dismiss();
                }
            });

            // 2为新建维修按钮
            ImageButton iButton2 = (ImageButton) sflayout
                    .findViewById(R.id.newWeiXiuBtn);
            iButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked on every press, so a flag changed while the dialog is open takes
                    // effect on the next press.
                    if (!IsmaintainRoom) { // 维修权限判断
                        showTipDialog("提示", "您没有权限", "确定");
                    } else {
                        // The status dialog is closed first so only one dialog is visible; nothing
                        // shown here reopens it.
                        temp2.dismiss();
                        TextView title = (TextView) infoLayout
                                .findViewById(R.id.title4newlock);
                        // The title is the only visible difference between the three create forms,
                        // because they share infoLayout.
                        title.setText("    新建维修");
                        // Stored in the inner temp so it can be dismissed later; each press
                        // replaces the reference with a new dialog.
                        temp = info.show();
                        temp.getWindow().setContentView(infoLayout);
                        temp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        temp.setCanceledOnTouchOutside(false);

                        // 异步加载维修原因
                        new GetTypeTask().execute("U");

                        // 封房确定按钮
                        ImageButton btn = (ImageButton) infoLayout
                                .findViewById(R.id.submitLock);
                        // setOnClickListener replaces the previous listener on this shared button,
                        // so the type sent is that of the create button pressed last. For example,
                        // a form opened from the pause button after one opened from this button
                        // submits "S".
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // rcl is read when submit is pressed, not when the form opened.
                                String roomNum = rcl;
                                // The same "U" was passed to GetTypeTask when the form opened.
                                String objType = "U";
                                notice = (EditText) infoLayout
                                        .findViewById(R.id.editText1);
                                // Only the maintenance path rejects an empty note; it shows the
                                // toast and returns without starting a task, leaving the form
                                // open.
                                if (notice.getText().toString().equals("")) {
                                    Toast.makeText(MainLayout.this, "请选择原因",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                String noticeString = notice.getText()
                                        .toString();
                                // Both pickers live on the shared layout, so they keep whatever
                                // was picked in an earlier opening of any of the three forms.
                                DatePicker datePickerTime = (DatePicker) infoLayout
                                        .findViewById(R.id.datePickerFROM);
                                DatePicker datePickerTimeTO = (DatePicker) infoLayout
                                        .findViewById(R.id.datePickerTO);
                                StringBuffer sb = new StringBuffer();
                                // DatePicker months are zero-based, so 1 is added. Parts are not
                                // zero-padded, so month index 2 and day 5 give the year followed
                                // by "-3-5".
                                sb.append(datePickerTime.getYear())
                                        .append("-")
                                        .append((datePickerTime.getMonth() + 1))
                                        .append("-")
                                        .append(datePickerTime.getDayOfMonth());
                                String dateFrom = sb.toString();

                                // The end date uses the same unpadded year-month-day form as
                                // dateFrom.
                                StringBuffer sb1 = new StringBuffer();
                                sb1.append(datePickerTimeTO.getYear())
                                        .append("-")
                                        .append((datePickerTimeTO.getMonth() + 1))
                                        .append("-")
                                        .append(datePickerTimeTO
                                                .getDayOfMonth());
                                String dateTO = sb1.toString();
                                Log.e("时间获取", "从：" + dateFrom + "到：" + dateTO);
                                // Whatever reasonCodes holds at this moment is sent; this listener
                                // does not clear it afterwards.
                                String reasonCode = reasonCodes.toString();
                                // Arguments go in the order room, type, note, from, to, reason;
                                // the task is started and the form stays open.
                                new SendNewLockTask().execute(roomNum, objType,
                                        noticeString, dateFrom, dateTO,
                                        reasonCode);
                            }
                        });
                    }
                }
            });

            // 3为新建暂停按钮
            ImageButton iButton3 = (ImageButton) sflayout
                    .findViewById(R.id.newZanTingBtn);
            // Same flow as the maintenance button, but gated by IsstopRoom and sending type "S".
            iButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!IsstopRoom) { // 暂停权限判断
                        showTipDialog("提示", "您没有权限", "确定");
                    } else {
                        // Closing the status dialog first keeps only the create form on screen.
                        temp2.dismiss();
                        TextView title = (TextView) infoLayout
                                .findViewById(R.id.title4newlock);
                        // Only the title marks this shared form as the pause form.
                        title.setText("    新建暂停");
                        temp = info.show();
                        temp.getWindow().setContentView(infoLayout);
                        temp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        temp.setCanceledOnTouchOutside(false);
                        // Loads reasons with "S", the same code later sent as objType.
                        new GetTypeTask().execute("S");
                        // 封房确定按钮
                        ImageButton btn = (ImageButton) infoLayout
                                .findViewById(R.id.submitLock);
                        // Replaces whatever submit listener the previously opened create form left
                        // on the shared button.
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String roomNum = rcl;
                                String objType = "S";
                                notice = (EditText) infoLayout
                                        .findViewById(R.id.editText1);
                                // There is no empty check on this path, so an empty note is sent
                                // as "".
                                String noticeString = notice.getText()
                                        .toString();
                                DatePicker datePickerTime = (DatePicker) infoLayout
                                        .findViewById(R.id.datePickerFROM);
                                DatePicker datePickerTimeTO = (DatePicker) infoLayout
                                        .findViewById(R.id.datePickerTO);
                                // Uses the same zero-based month adjustment as the maintenance
                                // form.
                                StringBuffer sb = new StringBuffer();
                                sb.append(datePickerTime.getYear())
                                        .append("-")
                                        .append((datePickerTime.getMonth() + 1))
                                        .append("-")
                                        .append(datePickerTime.getDayOfMonth());
                                String dateFrom = sb.toString();
                                StringBuffer sb1 = new StringBuffer();
                                sb1.append(datePickerTimeTO.getYear())
                                        .append("-")
                                        .append((datePickerTimeTO.getMonth() + 1))
                                        .append("-")
                                        .append(datePickerTimeTO
                                                .getDayOfMonth());
                                String dateTO = sb1.toString();
                                Log.e("时间获取", "从：" + dateFrom + "到：" + dateTO);
                                String reasonCode = reasonCodes.toString();
                                // Uses the same six-argument order as the maintenance submit.
                                new SendNewLockTask().execute(roomNum, objType,
                                        noticeString, dateFrom, dateTO,
                                        reasonCode);
                            }
                        });
                    }
                }
            });

            // 4为新建关闭按钮
            ImageButton iButton4 = (ImageButton) sflayout
                    .findViewById(R.id.newGuanBiBtn);

            // Close-lock flow, gated by IscloseRoom and sending type "I".
            iButton4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!IscloseRoom) { // 关闭权限判断
                        showTipDialog("提示", "您没有权限", "确定");
                    } else {
                        temp2.dismiss();
                        TextView title = (TextView) infoLayout
                                .findViewById(R.id.title4newlock);
                        // Only the title marks the shared form as the close form.
                        title.setText("    新建关闭");
                        temp = info.show();
                        temp.getWindow().setContentView(infoLayout);
                        temp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        temp.setCanceledOnTouchOutside(false);

                        // 异步加载关闭原因
                        new GetTypeTask().execute("I");
                        // 封房确定按钮
                        ImageButton btn = (ImageButton) infoLayout
                                .findViewById(R.id.submitLock);
                        // This listener replaces the previous one on the shared submit button.
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String roomNum = rcl;
                                // Matches the "I" passed to GetTypeTask when this form opened.
                                String objType = "I";
                                notice = (EditText) infoLayout
                                        .findViewById(R.id.editText1);
                                // An empty note is sent as is.
                                String noticeString = notice.getText()
                                        .toString();
                                DatePicker datePickerTime = (DatePicker) infoLayout
                                        .findViewById(R.id.datePickerFROM);
                                DatePicker datePickerTimeTO = (DatePicker) infoLayout
                                        .findViewById(R.id.datePickerTO);
                                StringBuffer sb = new StringBuffer();
                                sb.append(datePickerTime.getYear())
                                        .append("-")
                                        .append((datePickerTime.getMonth() + 1))
                                        .append("-")
                                        .append(datePickerTime.getDayOfMonth());
                                String dateFrom = sb.toString();

                                StringBuffer sb1 = new StringBuffer();
                                sb1.append(datePickerTimeTO.getYear())
                                        .append("-")
                                        .append((datePickerTimeTO.getMonth() + 1))
                                        .append("-")
                                        .append(datePickerTimeTO
                                                .getDayOfMonth());
                                String dateTO = sb1.toString();
                                Log.e("时间获取", "从：" + dateFrom + "到：" + dateTO);
                                String reasonCode = reasonCodes.toString();
                                // Uses the same argument order as the other two create paths.
                                new SendNewLockTask().execute(roomNum, objType,
                                        noticeString, dateFrom, dateTO,
                                        reasonCode);
                            }
                        });
                    }
                }
            });
            // Each row of this list is a map read by key when it is clicked.
            listView = (ListView) sflayout.findViewById(R.id.listView1);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // The status dialog is closed before the edit form opens.
                    listViewPosition = position;
                    temp2.dismiss();
                    // The row must hold non-null "notice", "dateFrom", "dateTo" and "type"
                    // entries, because toString is called on each; "shrNum" may be missing.
                    final Map<String, Object> infomation = (Map<String, Object>) listView
                            .getAdapter().getItem(listViewPosition);
                    Log.e("shrNum", infomation.get("shrNum") + "");
                    EditText editText = (EditText) infoUpdateLayout.findViewById(R.id.editText14update);
                    editText.setText(infomation.get("notice").toString());

                    DatePicker datePickerTime = (DatePicker) infoUpdateLayout
                            .findViewById(R.id.datePickerFROM4update);
                    DatePicker datePickerTimeTO = (DatePicker) infoUpdateLayout
                            .findViewById(R.id.datePickerTO4update);
                    String from = infomation.get("dateFrom").toString();
                    String to = infomation.get("dateTo").toString();
                    // Only the text before the first space is kept and then split on "-". A value
                    // like "Y-M-D hh:mm" gives three parts, and a month part of 7 is passed to
                    // init as 6 because DatePicker months are zero-based.
                    String[] dateFrom = from.split(" ")[0].split("-");
                    String[] dateTO = to.split(" ")[0].split("-");
                    // init with a null listener sets the shown date without change callbacks;
                    // fewer than three dash parts, or a non-numeric part, throws here.
                    datePickerTime.init(Integer.parseInt(dateFrom[0]),
                            Integer.parseInt(dateFrom[1]) - 1,
                            Integer.parseInt(dateFrom[2]), null);
                    datePickerTimeTO.init(Integer.parseInt(dateTO[0]),
                            Integer.parseInt(dateTO[1]) - 1,
                            Integer.parseInt(dateTO[2]), null);
                    // Unlike the create forms, the edit form closes on an outside tap.
                    temp = info4update.show();
                    temp.getWindow().setContentView(infoUpdateLayout);
                    temp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    temp.setCanceledOnTouchOutside(true);

                    // Final copies let the nested listeners read these views.
                    final EditText fEditText = editText;
                    final DatePicker dateFrom2 = datePickerTime;
                    final DatePicker dateTo2 = datePickerTimeTO;

                    // 1为封房确定按钮
                    ImageButton commitButton = (ImageButton) infoUpdateLayout
                            .findViewById(R.id.submitLock4update);
                    // Re-attached on every row click, so it always captures the map of the row
                    // clicked last.
                    commitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String roomNum = rcl;
                            // +"" 将Object转换成string类型
                            String shrNum = "";
                            // A missing shrNum is sent as an empty string on this path.
                            Object object = infomation.get("shrNum");
                            if (object != null) {
                                shrNum = object + "";
                            }
                            // Turns the row's type text back into the code the create forms send:
                            // "房间暂停使用" becomes "S", "关闭" becomes "I", "维修" becomes "U", and
                            // anything else becomes "".
                            String objType = infomation.get("type").toString();
                            if (objType.equals("房间暂停使用")) {
                                objType = "S";
                            } else if (objType.equals("关闭")) {
                                objType = "I";
                            } else if (objType.equals("维修")) {
                                objType = "U";
                            } else {
                                objType = "";
                            }

                            // "01" marks an update; the delete and cancel buttons send "1" and
                            // "2".
                            String actionFlag = "01";
                            // 备注信息
                            String noticeString = fEditText.getText()
                                    .toString();
                            // 若修改日期则读取DatePicker时间
                            DatePicker datePickerTime = dateFrom2;
                            // The pickers are read at click time, so untouched pickers send back
                            // the row's stored dates in unpadded year-month-day form.
                            String dateFrom = datePickerTime.getYear()
                                    + "-"
                                    + (datePickerTime.getMonth() + 1)
                                    + "-"
                                    + datePickerTime.getDayOfMonth();

                            DatePicker datePickerTimeTO = dateTo2;
                            String dateTO = datePickerTimeTO.getYear()
                                    + "-"
                                    + (datePickerTimeTO.getMonth() + 1)
                                    + "-"
                                    + datePickerTimeTO.getDayOfMonth();

                            // Arguments go in the order room, shrNum, type, action flag, note,
                            // from, to.
                            new UpdateLockTask().execute(roomNum, shrNum,
                                    objType, actionFlag, noticeString,
                                    dateFrom, dateTO);
                        }
                    });

                    // 2为删除按钮
                    Button deleteButton = (Button) infoUpdateLayout
                            .findViewById(R.id.deleteLock);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The edit dialog is closed before the delete form opens.
                            temp.dismiss();
                            // deleteInfo is reused, so its title and view are set again before
                            // each show.
                            deleteInfo.setTitle("删除/取消锁房信息");
                            deleteInfo.setView(deleteLayout);
                            tempDelete = deleteInfo.show();
                            // An outside tap does not close the delete form; closeBtn does.
                            tempDelete.setCanceledOnTouchOutside(false);
                            // 清洁类型
                            final Spinner deleteSpinner = (Spinner) deleteLayout
                                    .findViewById(R.id.deleteSpinner);
                            // Rebuilt on each opening, so the spinner shows clnSpinnerString as it
                            // is at this moment.
                            ArrayAdapter<String> clnAdapter = new ArrayAdapter<String>(
                                    MainLayout.this,
                                    android.R.layout.simple_spinner_item,
                                    clnSpinnerString);
                            clnAdapter
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            deleteSpinner.setAdapter(clnAdapter);
                            // 两个按钮

                            Button deBtn = (Button) deleteLayout
                                    .findViewById(R.id.deleteBtn);
                            // Sends action flag "1" together with the chosen clean status.
                            deBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Here + "" turns a missing shrNum into the text "null",
                                    // whereas the update path sends an empty string.
                                    String roomNum = rcl;
                                    // +"" 将Object转换成string类型
                                    String shrNum = infomation.get("shrNum")
                                            + "";
                                    String objType = infomation.get("type")
                                            .toString();
                                    if (objType.equals("房间暂停使用")) {
                                        objType = "S";
                                    } else if (objType.equals("关闭")) {
                                        objType = "I";
                                    } else if (objType.equals("维修")) {
                                        objType = "U";
                                    } else {
                                        objType = "";
                                    }
                                    String actionFlag = "1";
                                    EditText editText = (EditText) deleteLayout
                                            .findViewById(R.id.deleteEditText);
                                    String note = editText.getText().toString();
                                    // The spinner position indexes clnSpinnerString directly, so
                                    // the array must still match the adapter built when the form
                                    // opened.
                                    String cleanflag = clnSpinnerString[deleteSpinner
                                            .getSelectedItemPosition()];
                                    // 0代表干净，1代表脏，2代表微脏，3代表已查
                                    if (cleanflag.equals("脏")) {
                                        cleanflag = "1";
                                    } else if (cleanflag.equals("干净")) {
                                        cleanflag = "0";
                                    } else if (cleanflag.equals("微脏")) {
                                        cleanflag = "2";
                                    } else if (cleanflag.equals("已查")) {
                                        cleanflag = "3";
                                    } else {
                                        // A label that matches no branch leaves cleanflag null,
                                        // and the task is still started with that null.
                                        cleanflag = null;
                                        Log.e("清洁类型", "未知的清洁类型，程序错误");
                                    }
                                    // Arguments go in the order room, shrNum, type, action flag,
                                    // note, cleanflag.
                                    new DeleteLockTask().execute(roomNum,
                                            shrNum, objType, actionFlag, note,
                                            cleanflag);
                                }
                            });

                            Button canBtn = (Button) deleteLayout
                                    .findViewById(R.id.cancelBtn);
                            // Sends the same arguments as the delete button, except that the
                            // action flag is "2".
                            canBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String roomNum = rcl;
                                    // +"" 将Object转换成string类型
                                    String shrNum = infomation.get("shrNum")
                                            + "";
                                    String objType = infomation.get("type")
                                            .toString();
                                    if (objType.equals("房间暂停使用")) {
                                        objType = "S";
                                    } else if (objType.equals("关闭")) {
                                        objType = "I";
                                    } else if (objType.equals("维修")) {
                                        objType = "U";
                                    } else {
                                        objType = "";
                                    }
                                    // "2" is what tells this request apart from the delete
                                    // button's "1".
                                    String actionFlag = "2";
                                    EditText editText = (EditText) (deleteLayout
                                            .findViewById(R.id.deleteEditText));
                                    String note = editText.getText().toString();
                                    // Indexed by spinner position, as on the delete button.
                                    String cleanflag = clnSpinnerString[deleteSpinner
                                            .getSelectedItemPosition()];
                                    // 0代表干净，1代表脏，2代表微脏，3代表已查
                                    if (cleanflag.equals("脏")) {
                                        cleanflag = "1";
                                    } else if (cleanflag.equals("干净")) {
                                        cleanflag = "0";
                                    } else if (cleanflag.equals("微脏")) {
                                        cleanflag = "2";
                                    } else if (cleanflag.equals("已查")) {
                                        cleanflag = "3";
                                    } else {
                                        // An unmatched label again leaves cleanflag null and only
                                        // logs.
                                        cleanflag = null;
                                        Log.e("清洁类型", "未知的清洁类型，程序错误");
                                    }
                                    // Uses the same argument order as the delete button.
                                    new DeleteLockTask().execute(roomNum,
                                            shrNum, objType, actionFlag, note,
                                            cleanflag);
                                }
                            });

                            Button closeBtn = (Button) deleteLayout
                                    .findViewById(R.id.closeBtn);
                            closeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only closes the delete form; neither the edit nor the status
                                    // dialog is reopened.
                                    tempDelete.dismiss();

                                }
                            });
                        }
                    });

                    // Here + "" turns a missing type into "null", which matches none of the three
                    // names, so both buttons end up disabled.
                    String returnFlag = "" + infomation.get("type");
                    // Commit and delete stay enabled only for rows of the three lock types; for
                    // any other row both buttons are turned off, though the form still opens.
                    if (returnFlag.equals("维修") || returnFlag.equals("关闭")
                            || returnFlag.equals("房间暂停使用")) {
                        deleteButton.setEnabled(true);
                        commitButton.setEnabled(true);
                    } else {
                        // Disabling happens after the listeners are attached, so a disabled row
                        // ignores presses even though its listeners are set.
                        deleteButton.setEnabled(false);
                        commitButton.setEnabled(false);
                    }
                }
            });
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

					// One extra slot holds the prompt at index 0, and the non-empty pieces follow it
					// in order. For example, "A/x#B/y" and "A/x##B/y" both yield prompt, "A/x", "B/y".
					spinnerString=new String[str.length+1];
					spinnerString[0]="请选择原因";

					int filled=1;
					for (int index=1;index<str.length+1;index++) {
						if (!str[index-1].equals("")) {
							spinnerString[filled++]=str[index-1];
						}
					}
					spinnerString=Arrays.copyOf(spinnerString, filled);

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
					Toast.makeText(MainLayout.this, "无锁房信息或服务器异常", Toast.LENGTH_SHORT).show();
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
						Toast.makeText(MainLayout.this, "提交成功", Toast.LENGTH_SHORT).show();
						break;
					case "1":
						Toast.makeText(MainLayout.this, "此房间为哑房", Toast.LENGTH_SHORT).show();
						break;
					case "2":
						Toast.makeText(MainLayout.this, "此房间有锁房记录", Toast.LENGTH_SHORT).show();
						break;
					case "3":
						Toast.makeText(MainLayout.this, "输入日期有问题", Toast.LENGTH_SHORT).show();
						break;
					case "4":
						Toast.makeText(MainLayout.this, "原因代码为空", Toast.LENGTH_SHORT).show();
						break;
					case "5":
						Toast.makeText(MainLayout.this, "没有获取出房间基本信息", Toast.LENGTH_SHORT).show();
						break;
					case "6":
						Toast.makeText(MainLayout.this, "没有传入房号或者类型传入错误", Toast.LENGTH_SHORT).show();
						break;
					case "7":
						Toast.makeText(MainLayout.this, "其他错误", Toast.LENGTH_SHORT).show();
						break;
					case "-1":
						Toast.makeText(MainLayout.this, "功能校验失败", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(MainLayout.this, "未知错误", Toast.LENGTH_SHORT).show();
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
						Toast.makeText(MainLayout.this, "提交成功", Toast.LENGTH_SHORT).show();
						reasonCodes=new StringBuffer("");
						reflashRooms();
						break;
					case "1":
						Toast.makeText(MainLayout.this, "此房间为哑房", Toast.LENGTH_SHORT).show();
						break;
					case "2":
						Toast.makeText(MainLayout.this, "此房间有锁房记录", Toast.LENGTH_SHORT).show();
						break;
					case "3":
						Toast.makeText(MainLayout.this, "输入日期有问题", Toast.LENGTH_SHORT).show();
						break;
					case "6":
						Toast.makeText(MainLayout.this, "没有传入房号或者类型传入错误", Toast.LENGTH_SHORT).show();
						break;
					case "7":
						Toast.makeText(MainLayout.this, "其他错误", Toast.LENGTH_SHORT).show();
						break;
					case "-1":
						Toast.makeText(MainLayout.this, "功能校验失败", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(MainLayout.this, "未知错误", Toast.LENGTH_SHORT).show();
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
						Toast.makeText(MainLayout.this, "删除成功", Toast.LENGTH_SHORT).show();
						reasonCodes=new StringBuffer("");
						reflashRooms();
						break;
					case "1":
						Toast.makeText(MainLayout.this, "此房间为哑房", Toast.LENGTH_SHORT).show();
						break;
					case "2":
						Toast.makeText(MainLayout.this, "此房间有锁房记录", Toast.LENGTH_SHORT).show();
						break;
					case "6":
						Toast.makeText(MainLayout.this, "没有传入房号或者类型传入错误", Toast.LENGTH_SHORT).show();
						break;
					case "7":
						Toast.makeText(MainLayout.this, "其他错误", Toast.LENGTH_SHORT).show();
						break;
					case "-1":
						Toast.makeText(MainLayout.this, "功能校验失败", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(MainLayout.this, "未知错误", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}
	}

	/*
	 * Runs the room-status screen. A handler turns numeric message codes into room-list refreshes or
	 * toasts. Several AsyncTasks call the IDal service on a worker thread, then update dialogs,
	 * spinners and lists on the UI thread. The lock-room tasks share their enclosing listener's
	 * progress dialog, spinner, notice box and accumulated reason codes. Each task opens the dialog in
	 * onPreExecute only when none is showing, and clears it in onPostExecute, so overlapping tasks
	 * reuse one dialog and the first to finish closes it. Server replies are '#'-separated records
	 * whose fields are split on '~' or '/'.
	 */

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
			if (colorItems != null && colorItems.size() != 0) {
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

	/*
	 * Activity whose inner AsyncTasks call the IDal and bll service layers off the UI thread, then
	 * update dialogs, lists and buttons on the UI thread. The tasks share the activity's fields: idal
	 * and rdb for calls, rcl and checkRoomFlag as inputs, and spinnerString, borrowListinf,
	 * clnSpinnerString and bitmap as state that later tasks read or rebuild. Most tasks open a
	 * progress dialog in onPreExecute and close it in onPostExecute. A successful round submit clears
	 * the CommonMethod selection state and reloads rooms with GetRoomTask or GetCanCheckRooms.
	 */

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
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MainLayout.this, "类型异常，请退出重试",
								Toast.LENGTH_SHORT).show();
					}
				});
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
				bitmap = null;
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

}
