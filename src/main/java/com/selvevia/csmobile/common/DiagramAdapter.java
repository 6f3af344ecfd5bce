/*
 * Feeds a grid of room tiles from the room list held by a RoomDiagramBll and turns presses on a
 * tile into selection changes and web-service dialogs. Each getView inflates a fresh tile, colours
 * it from the room-status and clean-status maps loaded in the constructor, shows flag icons,
 * starts a stay timer and draws the selection frame from CommonMethod.Check_list. A tap flips the
 * tile's flag in Check_list and adds or removes a summary map in CommonMethod.Room_list, so those
 * shared lists must describe the same rooms as this adapter. A long press opens a guest dialog
 * filled by an AsyncTask through the IDal web-service layer. The lock-management listener follows
 * the same pattern: a progress dialog, an IDal call off the UI thread, then a reload of the
 * hosting MainLayout after a successful submit.
 */
package com.selvevia.csmobile.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.bill.Operator;
import com.selvevia.csmobile.bill.RoomDiagramBll;
import com.selvevia.csmobile.webservicedal.WSDal;
import com.selvevia.csmobilermcheck.ColorItem;
import com.selvevia.csmobilermcheck.MainLayout;
import com.selvevia.csmobilermcheck.MainLayoutBLL;
import com.selvevia.csmobilermcheck.R;
import com.selvevia.csmobilermcheck.StaticInfomation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are built from gridArrayList by position, while selection state lives in CommonMethod's
 * static lists: Check_list is indexed by the same position and Room_list is matched by room
 * number.
 */
public class DiagramAdapter extends BaseAdapter{
	
	/**
	 * Clean-status colours keyed by each ColorItem's FieldValue, built once in the constructor
	 * from JSON; getView reads the codes "1", "2" and "3".
	 */
	private  HashMap<String,ColorItem> cleanMap=null;//清洁状态集合
	
	/**
	 * Room-status colours keyed by status code as returned by MainLayoutBLL; getView looks up A,
	 * B, 1, V, O, U, S and I.
	 */
	private  HashMap<String,ColorItem> roomMap=null;//房间状态集合
	
	/**
	 * Holds the very list object of RoomDiagramBll.RmInfos rather than a copy, so getCount and
	 * getView follow whatever that list contains at call time.
	 */
	private ArrayList<RmStusInfo> gridArrayList;//房间状态对象集合,来自bll层构造器
	
	private LayoutInflater inflater = null;
	
	/**
	 * Shared by every getView call and replaced on each one, so it only describes the row built
	 * most recently; each row keeps its own holder in its tag.
	 */
	private DiaHolder Holder = null;
	
	private Context context;
	
	/**
	 * Selection frame and tick of the last row touched; getView and the tap listener both reassign
	 * these from their own row before use, so they carry no state from one row to another.
	 */
	private LinearLayout _dg_grid_mainlayout;
	
	private ImageView iv_newselected;
	
	/**
	 * Reference to the hosting screen, used by the lock tasks to reload rooms after a successful
	 * change; it stays null when the context is not a MainLayout.
	 */
	WeakReference<MainLayout> weak;
	
	/**
	 * Rows of the lock list in the long-press dialog, one map per lock with the keys type,
	 * dateFrom, dateTo, oper, shrNum and notice.
	 */
	private List<Map<String, Object>> msg_data = new ArrayList<Map<String, Object>>();
	
	private ListView msg_list;
	
	private SimpleAdapter msg_adapter;
	
	/**
	 * Web-service data layer that every AsyncTask here calls from doInBackground.
	 */
	private IDal idal = new WSDal();
	
	private int _selected = R.color.dg_grid_selected;
	
	private int _background = 0;
	
	public void SetRoomMap(String roomStatusStr,String cleanStatusStr){
	}

	/**
	 * Loads both colour tables and binds to the shared room list; the context is also used for
	 * every dialog and toast, so it has to be the hosting Activity.
	 */
	public DiagramAdapter(RoomDiagramBll rdbll,Context context){

		roomMap=new MainLayoutBLL().GetRmStatus();
		// Clean status arrives as a JSON array of ColorItem, while MainLayoutBLL already returns
		// room status as a map.
		String cleanStatusJson=new MainLayoutBLL().GetCleanStatus();
		//初始化清洁状态
		Gson gson=new Gson();
		List<ColorItem> citems=gson.fromJson(cleanStatusJson, new TypeToken<List<ColorItem>>(){}.getType());
		cleanMap=new HashMap<String,ColorItem>();
		// Gson yields null for empty input, so this guard leaves cleanMap empty instead of
		// failing. A later item with the same FieldValue replaces an earlier one.
		if(citems!=null && citems.size()!=0)
		{
			for(ColorItem _item:citems)
			{
				cleanMap.put(_item.FieldValue, _item);
			}
		}

		this.context=context;
		gridArrayList=rdbll.RmInfos;
		inflater = LayoutInflater.from(context);
		try{
		// The cast throws ClassCastException for any other Context type; the catch only logs it
		// and leaves weak null.
		weak=new WeakReference<MainLayout>((MainLayout) context);
		}catch(Exception e){
			Log.e("进入异常", "全选");
			Log.e("异常内容", e.getMessage());
		}
		
	}
	
	@Override
	public int getCount() {
		// getView indexes CommonMethod.Check_list with the same position, so that list must hold
		// at least this many entries.
		return gridArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return gridArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id stays tied to a room only while the list
		// order is unchanged.
		return position;
	}
	
	/**
	 * Keeps the low 24 bits of a packed RGB value and returns them as an opaque Android colour.
	 * For 0x00FF8040, r=255, g=128, b=64 and the result is 0xFFFF8040. Any alpha byte in the input
	 * is dropped, and 0 gives opaque black.
	 */
	private int getColorId(Integer displayColor){
		int r=0x00ff0000&displayColor;
		r=r>>16;
		int g=0x0000ff00&displayColor;
		g=g>>8;
		int b=0x000000ff&displayColor;
		int color = Color.rgb(r, g, b);
		return color;
	}

	/**
	 * Inflates a fresh tile on every call instead of reusing convertView, so the listeners bound
	 * at the end always capture the view they were made for. Any exception while binding is
	 * printed, and the partly bound tile is still returned.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		  try {

			Holder = new DiaHolder();
			convertView = inflater.inflate(R.layout.room_grid_item, null);
			  
			  Holder.rl_itemall=(RelativeLayout) convertView.findViewById(R.id.rl_itemall);
				Holder.rl_top=(RelativeLayout) convertView.findViewById(R.id.rl_top);
			Holder.roomNumForGrid=(TextView) convertView.findViewById(R.id.roomNumForGrid);
			Holder.roomTypForGrid=(TextView) convertView.findViewById(R.id.roomTypForGrid);
			Holder.roomStatusBackGround=(RelativeLayout) convertView.findViewById(R.id.roomStatusBackGround);
			Holder.canCheckForGrid=(ImageView) convertView.findViewById(R.id.canCheckForGrid);
			Holder.canCheckForGrid_kai=(ImageView) convertView.findViewById(R.id.canCheckForGrid_kai);
			Holder.canCheckForGrid_jie=(ImageView) convertView.findViewById(R.id.canCheckForGrid_jie);
			Holder.canCheckForGrid_huan=(ImageView) convertView.findViewById(R.id.canCheckForGrid_huan);
			Holder.cleanStatusForGrid=(ImageView) convertView.findViewById(R.id.cleanStatusForGrid);
			Holder.roomYuliForGrid=(ImageView) convertView.findViewById(R.id.roomYuliForGrid);
			Holder.roomYulaiForGrid=(ImageView) convertView.findViewById(R.id.roomYulaiForGrid);
			Holder.roomzlwpForGrid=(ImageView) convertView.findViewById(R.id.roomzlwpForGrid);
			Holder.roomvipForGrid=(ImageView) convertView.findViewById(R.id.roomvipForGrid);
			Holder.roomldsfForGrid=(ImageView) convertView.findViewById(R.id.roomldsfForGrid);
			Holder.timer=(Chronometer) convertView.findViewById(R.id.timer);
			// The holder is stored under a key id rather than as the plain tag, so it has to be
			// read back with getTag(R.id.gridofRoom).
			convertView.setTag(R.id.gridofRoom,Holder);
			
			_dg_grid_mainlayout=(LinearLayout) convertView.findViewById(R.id.selectFlag);
			iv_newselected=(ImageView) convertView.findViewById(R.id.iv_newselected);
				
				// Check_list holds "0" for unselected and anything else for selected, the same
				// strings the tap listener writes.
				if ("0".equals(CommonMethod.Check_list.get(position))) {
					_dg_grid_mainlayout.setBackgroundResource(R.drawable.u41);
					iv_newselected.setVisibility(View.GONE);
				} else {
					_dg_grid_mainlayout.setBackgroundResource(R.drawable.u41xz);
					iv_newselected.setVisibility(View.VISIBLE);
				}
			
			Holder.roomNumForGrid.setText(gridArrayList.get(position).RmNum());
			Holder.roomTypForGrid.setText(gridArrayList.get(position).get_RmDrpt());
			
			
			String roomNum=gridArrayList.get(position).RmNum();
			System.out.print(roomNum);
			String RoomTyp=gridArrayList.get(position).RmTyp();
			System.out.print(RoomTyp);
			// The in-room time is either "0", meaning no timer, or text in yyyy-MM-dd HH:mm:ss
			// form that is parsed below.
			String time=	gridArrayList.get(position).get_inroom_date();
			if("0".equals(time)){
				Holder.timer.setVisibility(View.INVISIBLE);
				Holder.timer.setBase(SystemClock.elapsedRealtime());
			}else{
				
			String roomN=gridArrayList.get(position).RmNum();
			// Each occupied room's number is appended to this shared list and stored under the fjh
			// preference. getView can run many times for one row, so the same number can be
			// appended more than once, and the preference keeps the occupied room bound last.
			CommonMethod.xzroomnumlistTemp.add(roomN);
			SharedPrefsStrListUtil.getInstance().setString("fjh", roomN);		

			// The current time is formatted and parsed in the device's local zone, the same zone
			// used to parse the in-room time, so the difference is not shifted by the time zone. A
			// malformed in-room time throws ParseException into the outer catch.
			String TheRightTiem = getNowTime();
			long tasktime=stringToLong(time, "yyyy-MM-dd HH:mm:ss");
			// ab is the time since check-in in milliseconds: check-in at 10:00:00 and now at
			// 10:30:15 give 1,815,000.
			long ab=stringToLong(TheRightTiem, "yyyy-MM-dd HH:mm:ss")-tasktime;

			Holder.timer.setVisibility(View.VISIBLE);
			// Setting the base that far before the current elapsed time makes the Chronometer
			// start at the stay so far, 30:15 in that example, and count up from there.
			Holder.timer.setBase(SystemClock.elapsedRealtime()-ab);
			Holder.timer.start();

			}
			
			String hg=null;
			try{
				
			// Any failure during this lookup is swallowed and treated like a missing entry, which
			// hides the icon.
			hg	=	StaticInfomation.canCheckRooms1.get(gridArrayList.get(position).RmNum());
		
			}catch(Exception e){}
			
			if(hg==null)
			{
				Holder.canCheckForGrid.setVisibility(View.GONE);
				
			}
			else
			{
				Holder.canCheckForGrid.setVisibility(View.VISIBLE);
			
			}
			
			// A service type of 0, 1, 4, 5 or -1 overrides the visibility just set and shows at
			// most one of the four icons. Any other code keeps the canCheckRooms1 result and
			// leaves the other three icons as inflated.
			String clstu=gridArrayList.get(position).get_Service_typ();
			
			if ("0".equals(clstu.trim())){
				Holder.canCheckForGrid.setVisibility(View.VISIBLE);
				Holder.canCheckForGrid_kai.setVisibility(View.GONE);
				Holder.canCheckForGrid_jie.setVisibility(View.GONE);
				Holder.canCheckForGrid_huan.setVisibility(View.GONE);
			}
			else if ("1".equals(clstu.trim())){
				Holder.canCheckForGrid.setVisibility(View.GONE);
				Holder.canCheckForGrid_kai.setVisibility(View.VISIBLE);
				Holder.canCheckForGrid_jie.setVisibility(View.GONE);
				Holder.canCheckForGrid_huan.setVisibility(View.GONE);
			}
			else if ("4".equals(clstu.trim())){
				Holder.canCheckForGrid.setVisibility(View.GONE);
				Holder.canCheckForGrid_kai.setVisibility(View.GONE);
				Holder.canCheckForGrid_jie.setVisibility(View.VISIBLE);
				Holder.canCheckForGrid_huan.setVisibility(View.GONE);
			}
			else if ("5".equals(clstu.trim())){
				Holder.canCheckForGrid.setVisibility(View.GONE);
				Holder.canCheckForGrid_kai.setVisibility(View.GONE);
				Holder.canCheckForGrid_jie.setVisibility(View.GONE);
				Holder.canCheckForGrid_huan.setVisibility(View.VISIBLE);
			}
			else if ("-1".equals(clstu.trim())){
				Holder.canCheckForGrid.setVisibility(View.GONE);
				Holder.canCheckForGrid_kai.setVisibility(View.GONE);
				Holder.canCheckForGrid_jie.setVisibility(View.GONE);
				Holder.canCheckForGrid_huan.setVisibility(View.GONE);
			}

			// Each flag hides its icon only for the exact text "0"; null or any other value shows
			// it. INVISIBLE keeps the icon's space, so the tile layout does not shift.
			if ("0".equals(gridArrayList.get(position).Yuli())){
				Holder.roomYuliForGrid.setVisibility(View.INVISIBLE);
			}else{
				Holder.roomYuliForGrid.setVisibility(View.VISIBLE);
			}
			if ("0".equals(gridArrayList.get(position).Yulai())){
				Holder.roomYulaiForGrid.setVisibility(View.INVISIBLE);
			}else{
				Holder.roomYulaiForGrid.setVisibility(View.VISIBLE);
			}
			if ("0".equals(gridArrayList.get(position).Jiewu())){
				Holder.roomzlwpForGrid.setVisibility(View.INVISIBLE);
			}else{
				Holder.roomzlwpForGrid.setVisibility(View.VISIBLE);
			}
			if ("0".equals(gridArrayList.get(position).get_Vip())){
				Holder.roomvipForGrid.setVisibility(View.INVISIBLE);
			}else{
				Holder.roomvipForGrid.setVisibility(View.VISIBLE);
			}
			if ("0".equals(gridArrayList.get(position).Suofang())){
				Holder.roomldsfForGrid.setVisibility(View.INVISIBLE);
			}else{
				Holder.roomldsfForGrid.setVisibility(View.VISIBLE);
			}

			// Status codes are matched case-insensitively by upper-casing them. A code with no map
			// entry, or one outside this list, keeps the layout's default background.
			if ("A".equals(gridArrayList.get(position).RmStus().toUpperCase())){
				if(roomMap.containsKey("A"))
				Holder.roomStatusBackGround.setBackgroundColor(getColorId(roomMap.get("A").DisplayColor));
			}else if("1".equals(gridArrayList.get(position).RmStus().toUpperCase())){
				// Status 1 prefers the B colour and falls back to the 1 colour. With neither
				// present, id stays 0 and getColorId paints opaque black.
				int id=0;
				if(roomMap.containsKey("B"))
					id=roomMap.get("B").DisplayColor;
				else if(roomMap.containsKey("1"))
					id=roomMap.get("1").DisplayColor;
				Holder.roomStatusBackGround.setBackgroundColor(getColorId(id));
			}else if("V".equals(gridArrayList.get(position).RmStus().toUpperCase())){
				if(roomMap.containsKey("V"))
				{
					String s=Integer.toHexString(roomMap.get("V").DisplayColor);
					Holder.roomStatusBackGround.setBackgroundColor(getColorId(roomMap.get("V").DisplayColor));
				}
			}else if("O".equals(gridArrayList.get(position).RmStus().toUpperCase())){
				if(roomMap.containsKey("O"))
				Holder.roomStatusBackGround.setBackgroundColor(getColorId(roomMap.get("O").DisplayColor));
			}else if("U".equals(gridArrayList.get(position).RmStus().toUpperCase())){
				if(roomMap.containsKey("U"))
				Holder.roomStatusBackGround.setBackgroundColor(getColorId(roomMap.get("U").DisplayColor));
			}else if("S".equals(gridArrayList.get(position).RmStus().toUpperCase())){
				if(roomMap.containsKey("S"))
				Holder.roomStatusBackGround.setBackgroundColor(getColorId(roomMap.get("S").DisplayColor));
			}else if("I".equals(gridArrayList.get(position).RmStus().toUpperCase())){
				if(roomMap.containsKey("I"))
				Holder.roomStatusBackGround.setBackgroundColor(getColorId(roomMap.get("I").DisplayColor));
			}



			// The top strip shows the room-status colour while the clean status is 0, and a
			// clean-status colour for 1, 2 and 3, so a tile shows both states at once.
			if("0".equals(gridArrayList.get(position).ClearStus())){
				if ("A".equals(gridArrayList.get(position).RmStus().toUpperCase())){
					if(roomMap.containsKey("A"))
					Holder.rl_top.setBackgroundColor(getColorId(roomMap.get("A").DisplayColor));
				}else if("1".equals(gridArrayList.get(position).RmStus().toUpperCase())){
					int id=0;
					if(roomMap.containsKey("B"))
						id=roomMap.get("B").DisplayColor;
					else if(roomMap.containsKey("1"))
						id=roomMap.get("1").DisplayColor;
					Holder.rl_top.setBackgroundColor(getColorId(id));
				}else if("V".equals(gridArrayList.get(position).RmStus().toUpperCase())){
					if(roomMap.containsKey("V"))
					{
						String s=Integer.toHexString(roomMap.get("V").DisplayColor);
						Holder.rl_top.setBackgroundColor(getColorId(roomMap.get("V").DisplayColor));
					}
				}else if("O".equals(gridArrayList.get(position).RmStus().toUpperCase())){
					if(roomMap.containsKey("O"))
					Holder.rl_top.setBackgroundColor(getColorId(roomMap.get("O").DisplayColor));
				}else if("U".equals(gridArrayList.get(position).RmStus().toUpperCase())){
					if(roomMap.containsKey("U"))
					Holder.rl_top.setBackgroundColor(getColorId(roomMap.get("U").DisplayColor));
				}else if("S".equals(gridArrayList.get(position).RmStus().toUpperCase())){
					if(roomMap.containsKey("S"))
					Holder.rl_top.setBackgroundColor(getColorId(roomMap.get("S").DisplayColor));
				}else if("I".equals(gridArrayList.get(position).RmStus().toUpperCase())){
					if(roomMap.containsKey("I"))
					Holder.rl_top.setBackgroundColor(getColorId(roomMap.get("I").DisplayColor));
				}

			}
			else if("1".equals(gridArrayList.get(position).ClearStus())){
				if (cleanMap.containsKey("1")){
				String s=Integer.toHexString(cleanMap.get("1").DisplayColor);
				
				// getColorId always returns alpha 0xFF, so toHexString gives eight digits, such as
				// #ffff8040, which parseColor turns back into the same colour.
				Holder.rl_top.setBackgroundColor(Color.parseColor("#"+Integer.toHexString(getColorId(cleanMap.get("1").DisplayColor))));
				}else{
					Log.e("AAAAAA", "SSSSSSSSSSSSSSS");
				}
			}else if("2".equals(gridArrayList.get(position).ClearStus())){
				if(cleanMap.containsKey("2"))
				Holder.rl_top.setBackgroundColor(Color.parseColor("#"+Integer.toHexString(getColorId(cleanMap.get("2").DisplayColor))));
			}else if("3".equals(gridArrayList.get(position).ClearStus())){
				if(cleanMap.containsKey("3"))
				Holder.rl_top.setBackgroundColor(Color.parseColor("#"+Integer.toHexString(getColorId(cleanMap.get("3").DisplayColor))));
			}else{
				//其他清洁状态按"3"的颜色显示
				Holder.rl_top.setBackgroundColor(Color.parseColor("#"+Integer.toHexString(getColorId(cleanMap.get("3").DisplayColor))));
			}

			// Listeners are created per row with its own position and view, so the handlers act on
			// this tile even after the shared holder field has moved on.
			Holder.roomStatusBackGround.setOnClickListener(new COnClickListener(position,convertView));
			// A long press on a tile opens the guest-information dialog of NLongClickListener.
			Holder.roomStatusBackGround.setOnLongClickListener(new NLongClickListener(position,convertView));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	/**
	 * 将字符串日期转成长整型
	 * 可以将格式如：yyyy-MM-dd HH:mm:ss 的时间格式，进行时分秒获取
	 * @param strTime
	 * @param formatType
	 * @return 返回具体时间戳的时间
	 * @throws ParseException
	 */
	public static long stringToLong(String strTime,String formatType) throws ParseException {
        // Returns epoch milliseconds for a date string parsed in the default time zone. A string
        // that does not match the pattern throws ParseException instead of returning 0.
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date); // date类型转成long类型
            return currentTime;
        }
    }
	 /**
     * String类型转换为date类型
     * strTime要转换的String类型的时间
     * formatType时间格式
     * strTime的时间格式和formatType的时间格式必须相同
     * @throws ParseException 
     */
	public static Date stringToDate(String strTime, String formatType) throws ParseException {
          // A new formatter is made on each call, because SimpleDateFormat keeps internal state
          // while parsing. parse(String) reads from the start and ignores any trailing text after
          // the pattern.
          SimpleDateFormat formatter = new SimpleDateFormat(formatType);
          Date date = null;
          date = formatter.parse(strTime);
          return date;
  }
	 /**
     * date类型转换为long类型
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }
	
	/**获得当前的时间**/
    public String getNowTime(){
    	// Builds the current local time as yyyy-MM-dd HH:mm:ss, the pattern getView parses, with
    	// each field zero-padded by thanTen. Time.month counts from 0, hence the +1.
    	Time t=new Time(); 
  		t.setToNow(); 
  		
  		String year=thanTen(t.year);
  		String month=thanTen(t.month+1);
  		String day=thanTen(t.monthDay);
  		String hour=thanTen(t.hour);
  		String minute=thanTen(t.minute);
  		String second=thanTen(t.second);
  		
  		String nowTime = year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
    	return nowTime;
    }

    public String thanTen(int number){
    	// Pads values below 10 to two digits: 7 becomes "07", and 12 stays "12".
    	String t="";
    	
    	if (number<10){
    		t="0"+number;
    	}else{
    		t=number+"";
    	}
    	
    	return t;
    }

	/**
	 * Toggles one tile's selection. It keeps CommonMethod.Check_list, indexed by position, in step
	 * with CommonMethod.Room_list, which holds one summary map per selected room keyed by its
	 * number.
	 */
	class COnClickListener implements View.OnClickListener{
		private View convertView;
		private TextView _dg_grid_rmnum;
		
		private int position;
		COnClickListener(int position,View convertView){
			this.position=position;
			this.convertView=convertView;
		}

		@Override
		public void onClick(View v) {
			
			// Views are looked up from this tile's own view on each tap, so the adapter-level
			// fields point at the tapped tile before they are changed.
			_dg_grid_rmnum=(TextView) convertView.findViewById(R.id.roomNumForGrid);
			_dg_grid_mainlayout=(LinearLayout) convertView.findViewById(R.id.selectFlag);
			iv_newselected=(ImageView) convertView.findViewById(R.id.iv_newselected);
			// Every tap, selecting or deselecting, clears the select-all marker kept in
			// CommonMethod.
			CommonMethod.Allselected="";
			
			if ("1".equals(CommonMethod.Check_list.get(position))) {
				_dg_grid_mainlayout.setBackgroundResource(R.drawable.u41);
				iv_newselected.setVisibility(View.GONE);
				CommonMethod.Check_list.set(position, "0");
				// Only the first summary whose room number matches the tile's text is found and
				// removed, so a room added twice keeps one entry.
				int qu=-1;
				for (int i=0;i<=CommonMethod.Room_list.size()-1;i++){
	        		if (CommonMethod.Room_list.get(i).get("Rmnum_comma_list").equals(_dg_grid_rmnum.getText().toString())){
	        			qu=i;
	        			break;
	        		}
	        	}
				CommonMethod.Room_list.remove(qu);
				
				
			}else{
				_dg_grid_mainlayout.setBackgroundResource(R.drawable.u41xz);
				iv_newselected.setVisibility(View.VISIBLE);
				CommonMethod.Check_list.set(position, "1");
				// The summary copies the row's fields under fixed keys; _inroom_date keeps the raw
				// text, including "0" for rooms without a timer.
				HashMap<String,String> themap=new HashMap<String,String>();
				themap.put("Rmnum_comma_list", _dg_grid_rmnum.getText().toString());
				themap.put("ClearStus", gridArrayList.get(position).ClearStus());
				themap.put("RoomStus", gridArrayList.get(position).RmStus());
				themap.put("RmStusDrpt", gridArrayList.get(position).get_RmStusDrpt());
				themap.put("RmDrpt", gridArrayList.get(position).get_RmDrpt());
				themap.put("UserTypNotice", gridArrayList.get(position).get_UserTypNotice());
				themap.put("KyNmNotice", gridArrayList.get(position).get_KyNmNotice());
				themap.put("MarketNm", gridArrayList.get(position).get_MarketNm());
				themap.put("MarketNmNotice", gridArrayList.get(position).get_MarketNmNotice());
				themap.put("_inroom_date", gridArrayList.get(position).get_inroom_date());
				CommonMethod.Room_list.add(themap);
			}
		}
	}

	/**
	 * Long-press handler for room locks: shows the room's details and current locks, and lets the
	 * user create, edit, delete or cancel a maintenance (U), suspension (S) or closure (I) lock.
	 * The dialogs chain through this listener's fields: temp is the open create or edit dialog and
	 * tempDelete the delete dialog, and the tasks dismiss these on success.
	 */
	class CLongClickListener implements View.OnLongClickListener{
		private View convertView;
		private View layout;
		private View infoLayout;
		private View infoUpdateLayout;
		private View deleteLayout;
		private TextView _dg_grid_rmnum;
		private String _dg_grid_roomstus;
		private String _dg_grid_roomType;
		private String roomTyp;
		private String room_kydm;
		private String room_scdm;
		private String room_notice;
		private AlertDialog temp;
		private AlertDialog tempDelete;
		private ListView listView;
		private int listViewPosition;
		private EditText notice;
		/**
		 * Shared by all tasks of this listener: a task creates it only when none exists, and the
		 * first task to finish dismisses it for all.
		 */
		private ProgressDialog proDialog;
		//设置spinner码的容器
		private StringBuffer reasonCodes=new StringBuffer("");
		private Spinner spinner;
		//设置spinner的容器
		private String[] spinnerString;
		private AlertDialog.Builder info;
		//修改用
		private AlertDialog.Builder info4update;
		//删除用
		private AlertDialog.Builder deleteInfo;
		
		private String roomnum;

		private int position;
		CLongClickListener(int position,View convertView){
			this.position=position;
			this.convertView=convertView;
		}
		/**
		 * Inflates the status layout plus the create, edit and delete layouts once per long press,
		 * so every dialog opened from this press reuses those view trees and any text entered in
		 * them.
		 */
		@Override
		public boolean onLongClick(View v) {
			//初始化容器
			msg_data=new ArrayList<Map<String, Object>>();
			
			_dg_grid_rmnum=(TextView) convertView.findViewById(R.id.roomNumForGrid);
			_dg_grid_roomstus=gridArrayList.get(position).get_RmStusDrpt();
			_dg_grid_roomType=gridArrayList.get(position).get_RmDrpt();
			roomTyp=gridArrayList.get(position).get_UserTypNotice();
			room_kydm=gridArrayList.get(position).get_KyNmNotice();
			room_scdm=gridArrayList.get(position).get_MarketNm();
			room_notice=gridArrayList.get(position).get_MarketNmNotice();
			String roomNum=_dg_grid_rmnum.getText().toString();


			if ("A".equals(_dg_grid_roomstus)){
			}else if("V".equals(_dg_grid_roomstus)){
			}else if("B".equals(_dg_grid_roomstus)){
			}else if("O".equals(_dg_grid_roomstus)){
			}else if("U".equals(_dg_grid_roomstus)){
			}else if("S".equals(_dg_grid_roomstus)){
			}else if("I".equals(_dg_grid_roomstus)){
			}
			
			//声明布局
			layout=inflater.inflate(R.layout.room_status_grid, null);
			//声明层
			infoLayout=inflater.inflate(R.layout.new_lock_dialog, null);
			infoUpdateLayout=inflater.inflate(R.layout.update_lock_dialog, null);
			
			deleteLayout=inflater.inflate(R.layout.delete_lock, null);
			
			TextView roomnum=(TextView) layout.findViewById(R.id.roomNum4rmStatus);
			TextView roomType=(TextView) layout.findViewById(R.id.roomType4rmStatus);
			TextView roomStatus=(TextView) layout.findViewById(R.id.roomStatus4rmStatus);
			TextView tv_roomTyp = (TextView) layout.findViewById(R.id.roomTyp);
			TextView tv_room_kydm = (TextView) layout.findViewById(R.id.room_kydm);
			TextView tv_room_scdm = (TextView) layout.findViewById(R.id.room_scdm);
			TextView tv_room_notice = (TextView) layout.findViewById(R.id.room_notice);
			
			
			tv_roomTyp.setText(roomTyp);
			tv_room_kydm.setText(room_kydm);
			tv_room_scdm.setText(room_scdm);
			tv_room_notice.setText(room_notice);
			
			
			
			roomnum.setText(_dg_grid_rmnum.getText());
			roomType.setText(_dg_grid_roomType);
			roomStatus.setText(_dg_grid_roomstus);
			
			spinner=(Spinner) infoLayout.findViewById(R.id.spinner1);
			notice=(EditText) infoLayout.findViewById(R.id.editText1);
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			// The dialog is shown first and its window content is then replaced with the custom
			// layout. Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for edit fields
			// in that layout.
			final AlertDialog alertDialog=builder.show();
			alertDialog.getWindow().setContentView(layout);
			alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			alertDialog.setCanceledOnTouchOutside(true);
			
			info=new AlertDialog.Builder(context);
			info4update=new AlertDialog.Builder(context);
			deleteInfo = new AlertDialog.Builder(context);
			
			// The lock list is fetched while the dialog is already visible; GetLockListTask binds
			// its result to listView1 of this same layout.
			String _roomnum=_dg_grid_rmnum.getText().toString();
			new GetLockListTask().execute(new String[]{_roomnum});
			
			//关闭信息窗口
			ImageButton closeBtn=(ImageButton) layout.findViewById(R.id.closeBtn4Status);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			//新建维修
			ImageButton newWeiXiuBtn=(ImageButton) layout.findViewById(R.id.newWeiXiuBtn);
			// Each create button dismisses the status dialog and reuses infoLayout with its own
			// title and lock type. Text typed for one type therefore stays when another type is
			// opened from the same long press.
			newWeiXiuBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					
					TextView title=(TextView) infoLayout.findViewById(R.id.title4newlock);
					title.setText("    新建维修");
					 temp=info.show();
					temp.getWindow().setContentView(infoLayout);
					temp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					temp.setCanceledOnTouchOutside(false);
					
					// Loads the reason list for type U into the spinner. Picking reasons fills
					// reasonCodes and the notice text that submit reads.
					new GetTypeTask().execute(new String[]{"U"});
					
					
					ImageButton submit=(ImageButton) infoLayout.findViewById(R.id.submitLock);
					submit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Value order expected by SendNewLockTask: room number, lock type,
							// notice, start date, end date, collected reason codes.
							String[] str=new String[6];
							str[0]=_dg_grid_rmnum.getText().toString();
							str[1]="U";
							
							notice=(EditText) infoLayout.findViewById(R.id.editText1);
							// Only the maintenance form requires a notice. Choosing a reason
							// appends its description, so the notice is empty only when nothing
							// was chosen or typed.
							if ("".equals(notice.getText().toString())){
								Toast.makeText(context, "请选择原因", Toast.LENGTH_SHORT).show();
								return;
							}
							str[2]=notice.getText().toString();
							
							DatePicker datePickerFROM=(DatePicker) infoLayout.findViewById(R.id.datePickerFROM);
							DatePicker datePickerTO=(DatePicker) infoLayout.findViewById(R.id.datePickerTO);
							
							// DatePicker months count from 0, hence the +1. The parts are not
							// zero-padded, so month 3, day 5 give -3-5.
							str[3]=datePickerFROM.getYear()+"-"+(datePickerFROM.getMonth()+1)+"-"+datePickerFROM.getDayOfMonth();
							str[4]=datePickerTO.getYear()+"-"+(datePickerTO.getMonth()+1)+"-"+datePickerTO.getDayOfMonth();
							
							Log.e("时间获取", "从："+str[3]+"到："+str[4]);
							
							str[5]=reasonCodes.toString();
							
							new SendNewLockTask().execute(str);
						}
					});
				}
			});
			//新建暂停
			ImageButton newZanTingBtn=(ImageButton) layout.findViewById(R.id.newZanTingBtn);
			newZanTingBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					
					TextView title=(TextView) infoLayout.findViewById(R.id.title4newlock);
					title.setText("    新建暂停");
					 temp=info.show();
					temp.getWindow().setContentView(infoLayout);
					temp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					temp.setCanceledOnTouchOutside(false);
					// The suspension form follows the maintenance flow but submits without
					// checking the notice.
					new GetTypeTask().execute(new String[]{"S"});
					
					ImageButton submit=(ImageButton) infoLayout.findViewById(R.id.submitLock);
					submit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String[] str=new String[6];
							str[0]=_dg_grid_rmnum.getText().toString();
							str[1]="S";
							
							notice=(EditText) infoLayout.findViewById(R.id.editText1);
							str[2]=notice.getText().toString();
							
							DatePicker datePickerFROM=(DatePicker) infoLayout.findViewById(R.id.datePickerFROM);
							DatePicker datePickerTO=(DatePicker) infoLayout.findViewById(R.id.datePickerTO);
							
							str[3]=datePickerFROM.getYear()+"-"+(datePickerFROM.getMonth()+1)+"-"+datePickerFROM.getDayOfMonth();
							str[4]=datePickerTO.getYear()+"-"+(datePickerTO.getMonth()+1)+"-"+datePickerTO.getDayOfMonth();
							
							Log.e("时间获取", "从："+str[3]+"到："+str[4]);
							
							str[5]=reasonCodes.toString();
							
							new SendNewLockTask().execute(str);
						}
					});
					
				}
			});
			//新建关闭
			ImageButton newGuanBiBtn=(ImageButton) layout.findViewById(R.id.newGuanBiBtn);
			newGuanBiBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					
					TextView title=(TextView) infoLayout.findViewById(R.id.title4newlock);
					title.setText("    新建关闭");
					 temp=info.show();
					temp.getWindow().setContentView(infoLayout);
					temp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					temp.setCanceledOnTouchOutside(false);
					
					// The closure form matches the suspension form apart from type I.
					new GetTypeTask().execute(new String[]{"I"});
					
					ImageButton submit=(ImageButton) infoLayout.findViewById(R.id.submitLock);
					submit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String[] str=new String[6];
							str[0]=_dg_grid_rmnum.getText().toString();
							str[1]="I";
							
							notice=(EditText) infoLayout.findViewById(R.id.editText1);
							str[2]=notice.getText().toString();
							
							DatePicker datePickerFROM=(DatePicker) infoLayout.findViewById(R.id.datePickerFROM);
							DatePicker datePickerTO=(DatePicker) infoLayout.findViewById(R.id.datePickerTO);
							
							str[3]=datePickerFROM.getYear()+"-"+(datePickerFROM.getMonth()+1)+"-"+datePickerFROM.getDayOfMonth();
							str[4]=datePickerTO.getYear()+"-"+(datePickerTO.getMonth()+1)+"-"+datePickerTO.getDayOfMonth();
							
							Log.e("时间获取", "从："+str[3]+"到："+str[4]);
							
							str[5]=reasonCodes.toString();
							
							new SendNewLockTask().execute(str);
							
						}
					});
				}
			});
			
			listView=(ListView) layout.findViewById(R.id.listView1);
			
			// Tapping a lock row opens the edit dialog pre-filled from that row's map; the inner
			// position parameter shadows the listener's tile position.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					listViewPosition=position;
					alertDialog.dismiss();
					// The adapter item is the map GetLockListTask built for that row in msg_data.
					final Map<String, Object> information=(Map<String, Object>) listView.getAdapter().getItem(listViewPosition);
					Log.e("shrNum", information.get("shrNum")+"");
					
					//获取描述控件
					final EditText drpt=(EditText) infoUpdateLayout.findViewById(R.id.editText14update);
					//给予初始值
					drpt.setText(information.get("notice").toString());
					//获取开始日期控件
					final DatePicker dateFrom=(DatePicker) infoUpdateLayout.findViewById(R.id.datePickerFROM4update);
					//获取结束日期控件
					final DatePicker dateTo=(DatePicker) infoUpdateLayout.findViewById(R.id.datePickerTO4update);
					//获取开始日期
					String dateFromStr=information.get("dateFrom").toString();
					//获取结束日期
					String dateToStr=information.get("dateTo").toString();
					
					// Only the part before the first space is used, split on - into year, month
					// and day. A month part of 03 becomes DatePicker month 2.
					String[] from=dateFromStr.split(" ")[0].split("-");
					String[] to=dateToStr.split(" ")[0].split("-");
					
					//初始化日期
					dateFrom.init(Integer.parseInt(from[0]), Integer.parseInt(from[1])-1, Integer.parseInt(from[2]), null);
					dateTo.init(Integer.parseInt(to[0]), Integer.parseInt(to[1])-1, Integer.parseInt(to[2]), null);
					
					temp=info4update.show();
					temp.getWindow().setContentView(infoUpdateLayout);
					temp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					temp.setCanceledOnTouchOutside(true);
					//确认锁房
					final ImageButton submit=(ImageButton) infoUpdateLayout.findViewById(R.id.submitLock4update);
					//绑定点击事件
					submit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Value order expected by UpdateLockTask: room, lock record number
							// (empty if absent), type code, the fixed "01", description, start
							// date, end date.
							String[] str=new String[7];
							str[0]=_dg_grid_rmnum.getText().toString();
							
							Object objectStr=information.get("shrNum");
							
							if (objectStr!=null)
								str[1]=objectStr+"";
							else
								str[1]="";
							
							String typStr=information.get("type").toString();
							if ("房间暂停使用".equals(typStr)){
								str[2]="S";
							}else if("关闭".equals(typStr)){
								str[2]="I";
							}else if("维修".equals(typStr)){
								str[2]="U";
							}else{
								str[2]="";
							}
							str[3]="01";
							str[4]=drpt.getText().toString();
							str[5]=dateFrom.getYear()+"-"+(dateFrom.getMonth()+1)+"-"+dateFrom.getDayOfMonth();
							str[6]=dateTo.getYear()+"-"+(dateTo.getMonth()+1)+"-"+dateTo.getDayOfMonth();
							
							new UpdateLockTask().execute(str);
						}
					});
					//删除锁房
					final Button deleteLock=(Button) infoUpdateLayout.findViewById(R.id.deleteLock);
					// Delete closes the edit dialog and opens a separate dialog. Its two actions
					// differ only in the operation code sent: 1 for delete, 2 for cancel.
					deleteLock.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//隐藏原来弹出的活动层
							temp.dismiss();
							
							deleteInfo.setTitle("删除/取消锁房信息");
							deleteInfo.setView(deleteLayout);
							tempDelete=deleteInfo.show();
							tempDelete.setCanceledOnTouchOutside(false);
							
							// The four clean-state labels map to codes 0 to 3 in array order, so
							// the selected index always matches one of the branches below.
							final String[] clnSpinnerString={"脏","干净","touch up","已查"};
							final Spinner clnSpinner=(Spinner) deleteLayout.findViewById(R.id.deleteSpinner);
							
							ArrayAdapter<String> spinnerAdapter=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, clnSpinnerString);
							spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							clnSpinner.setAdapter(spinnerAdapter);
							
							Button submit=(Button) deleteLayout.findViewById(R.id.deleteBtn);
							submit.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String[] str=new String[6];
									str[0]=_dg_grid_rmnum.getText().toString();
									
									str[1]=information.get("shrNum")+"";
									
									String typStr=information.get("type").toString();
									if ("房间暂停使用".equals(typStr)){
										str[2]="S";
									}else if("关闭".equals(typStr)){
										str[2]="I";
									}else if("维修".equals(typStr)){
										str[2]="U";
									}else{
										str[2]="";
									}
									str[3]="1";
									
									EditText et=(EditText) deleteLayout.findViewById(R.id.deleteEditText);
									str[4]=et.getText().toString();
			
									String spinnerStr=clnSpinnerString[clnSpinner.getSelectedItemPosition()];
									if("脏".equals(spinnerStr)){
										str[5]="0";
									}else if("干净".equals(spinnerStr)){
										str[5]="1";
									}else if("touch up".equals(spinnerStr)){
										str[5]="2";
									}else if("已查".equals(spinnerStr)){
										str[5]="3";
									}else{
										Log.e("清洁类型", "未知的清洁类型，程序错误");
									}
									
									new DeleteLockTask().execute(str);
								}
							});
							
							Button cancel=(Button) deleteLayout.findViewById(R.id.cancelBtn);
							cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//锁房取消
									String[] str=new String[6];
									str[0]=_dg_grid_rmnum.getText().toString();;
									
									str[1]=information.get("shrNum")+"";
									
									String typStr=information.get("type").toString();
									if ("房间暂停使用".equals(typStr)){
										str[2]="S";
									}else if("关闭".equals(typStr)){
										str[2]="I";
									}else if("维修".equals(typStr)){
										str[2]="U";
									}else{
										str[2]="";
									}
									str[3]="2";
									
									EditText et=(EditText) deleteLayout.findViewById(R.id.deleteEditText);
									str[4]=et.getText().toString();
							
									String spinnerStr=clnSpinnerString[clnSpinner.getSelectedItemPosition()];
									if("脏".equals(spinnerStr)){
										str[5]="0";
									}else if("干净".equals(spinnerStr)){
										str[5]="1";
									}else if("touch up".equals(spinnerStr)){
										str[5]="2";
									}else if("已查".equals(spinnerStr)){
										str[5]="3";
									}else{
										Log.e("清洁类型", "未知的清洁类型，程序错误");
									}
									
									new DeleteLockTask().execute(str);
								}
							});
							
							Button close=(Button) deleteLayout.findViewById(R.id.closeBtn);
							close.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									//隐藏界面
									tempDelete.dismiss();
								}
							});
						}
					});
					
					// Edit and delete stay enabled only for locks whose type label is one of the
					// three the mapping above understands.
					String typeStr=""+information.get("type");
					
					if ("维修".equals(typeStr)||"关闭".equals(typeStr)||"房间暂停使用".equals(typeStr)){
						deleteLock.setEnabled(true);
						submit.setEnabled(true);
					}else{
						deleteLock.setEnabled(false);
						submit.setEnabled(false);
					}
					
				}
				
			});
			
			return true;
		}
		
		/**
		 * Fetches the room's lock list and rebuilds the dialog's list from msg_data. On an empty
		 * or failed reply it still binds the list, which is then empty because onLongClick reset
		 * msg_data.
		 */
		private class GetLockListTask extends AsyncTask<String, Void, String>{

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			@Override
			protected void onPreExecute() {
				if (proDialog==null){
					proDialog=new ProgressDialog(context);
					proDialog.setTitle("请稍等");
					proDialog.setMessage("正在加载");
					proDialog.show();
				}
			}
			@Override
			protected String doInBackground(String... params) {
				String rmNum=params[0];
				//获取该房间的锁房信息
				return idal.getRoomLockList(rmNum, Operator.staffcd(), Operator.staffPwd());
			}
			@Override
			protected void onPostExecute(String result) {
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}

				// Rejects null, empty, the literal anyType{} and any reply starting with <?, the
				// way an XML document begins.
				if(null != result && !("".equals(result)) && !"anyType{}".equals(result) && !(result.startsWith("<?"))){

					Log.e("收到的字符串", result);

					// Records are separated by # and fields by ~. Field 0 goes to shrNum, 1 and 2
					// to the start and end, 3 to the type label, 4 to notice and 6 to oper, so
					// each record needs at least seven fields. For example 12~a~b~t~n~x~op# yields
					// one row with shrNum 12 and oper op.
					String str[] = result.split("#");

					Log.e("获取到的条目数", str.length+"条目数");
					
					for(int i = 0; i < str.length; i++){
						if (!"".equals(str[i])){
							String[] mSubStr = str[i].split("~");
							//创建用于存储项目信息的map
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("type", mSubStr[3]);
							map.put("dateFrom", mSubStr[1]);
							map.put("dateTo",mSubStr[2]);
							map.put("oper", mSubStr[6]);
							map.put("shrNum",mSubStr[0]);
							map.put("notice",mSubStr[4]);
							msg_data.add(map);
						}
					}
					
				}else{
					Log.e("空列表", "锁房列表为空");
					Toast.makeText(context, "无锁房信息或服务器异常", Toast.LENGTH_SHORT).show();
				}
				
				// The from/to arrays pair type, start, end and operator with the four TextViews of
				// lock_inf_list_item by position.
				msg_adapter = new SimpleAdapter(
						context,
						msg_data,R.layout.lock_inf_list_item,
						new String[]{"type","dateFrom","dateTo","oper"},
						new int[] {R.id.type4LockInf,R.id.start4LockInf,R.id.end4LockInf,R.id.oper4LockInf});

				// layout is the status view tree inflated by this listener's latest long press,
				// the same tree its dialog shows.
				msg_list = (ListView) layout.findViewById(R.id.listView1);
				msg_list.setAdapter(msg_adapter);
            }
		}
		
		/**
		 * service.执行装载原因码列表
		 */
		private class GetTypeTask extends AsyncTask<String, Void, String>{

			/**
			 * Loads the reason list for one lock type into the create form's spinner.
			 */
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			@Override
			protected void onPreExecute() {
				if (proDialog==null){
					proDialog=new ProgressDialog(context);
					proDialog.setTitle("请稍等");
					proDialog.setMessage("正在加载");
					proDialog.show();
				}
			}
			@Override
			protected String doInBackground(String... params) {
				String setType=params[0];
				//service.执行装载原因码列表
				return idal.GetRmSetStusReasons(setType, Operator.staffcd(), Operator.staffPwd());
			}
			@Override
			protected void onPostExecute(String result) {
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}

				if(null != result && !("".equals(result)) && !"anyType{}".equals(result)){

					Log.e("收到的字符串", result);

					String str[] = result.split("#");
					
					Log.e("获取到的条目数", str.length+"条目数");
					
					// Slot 0 holds a prompt, so entry i of the reply lands in slot i+1; an empty
					// entry leaves its slot null.
					spinnerString=new String[str.length+1];
					spinnerString[0]="请选择原因";
					for (int i=1;i<str.length+1;i++){
						if (!"".equals(str[i-1]))
							spinnerString[i]=str[i-1];
					}
					
		            ArrayAdapter<String> adp = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerString);  
		            
		            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		            spinner.setAdapter(adp);  
		            // Entries have the form code/description. Each pick other than the prompt
		            // appends its code to reasonCodes with no separator and its description to the
		            // notice on a new line, so picks accumulate: A1/x then B2/y give codes A1B2.
		            // reasonCodes is reset only after a successful submit.
		            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
		                @Override  
		                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {  
		                	//条目格式为 原因码/原因描述
		                	if (pos!=0){
		                		String[] split = spinnerString[pos].split("/");
		                		reasonCodes.append(split[0]);
		                		notice.setText(notice.getText().toString()+"\n"+split[1]);
		                	}
		                }  
		  
		                @Override  
		                public void onNothingSelected(AdapterView<?> parent) {  
		                }  
		            });  
		            spinner.setVisibility(View.VISIBLE);
				}else{
					// On a bad reply the array is replaced, but the spinner keeps whatever adapter
					// it had.
					spinnerString=new String[]{""};
				}
            }
		}
		
		/**
		 * service.进行创新建锁房
		 */
		private class SendNewLockTask extends AsyncTask<String, Void, String>{

			/**
			 * These fields receive copies of the values, but the web-service calls below read
			 * params directly.
			 */
			String rmNum="";
			String setType="";
			String rsCd="";
			String notice="";
			String operCd="";
			String operPwd="";
			String arrDt="";
			String dptDt="";
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			@Override
			protected void onPreExecute() {
				if (proDialog==null){
					proDialog=new ProgressDialog(context);
					proDialog.setTitle("请稍等");
					proDialog.setMessage("正在提交");
					proDialog.show();
				}
			}
			/**
			 * The call takes room, type, reason codes, notice, operator code, password, start
			 * date, end date and the project flag; the operator credentials come from Operator,
			 * not from the caller.
			 */
			@Override
			protected String doInBackground(String... params) {
				//启用工程部配置且为维修类型(U)时最后一个参数传true
				rmNum = params[0];// 房间号
				setType = params[1];// 锁房类型
				rsCd=params[5];
				notice = params[2];// 锁房描述
				arrDt=params[3];
				dptDt=params[4];
				if(new ConfigBll().getIsPrj(context)){
					if("U".equals(setType.toUpperCase().trim())){
						return ""+idal.SetNewRmStus(params[0], params[1], params[5], 
								params[2], Operator.staffcd(), Operator.staffPwd(), 
								params[3], params[4],true);
					}else{
						return ""+idal.SetNewRmStus(params[0], params[1], params[5], 
								params[2], Operator.staffcd(), Operator.staffPwd(), 
								params[3], params[4],false);
					}
				}else{
					return ""+idal.SetNewRmStus(params[0], params[1], params[5], 
							params[2], Operator.staffcd(), Operator.staffPwd(), 
							params[3], params[4],false);
				}
			}
			@Override
			protected void onPostExecute(String result) {
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				
				// Only 0 counts as success: it closes the form, clears the accumulated reason
				// codes and reloads the room grid through the hosting MainLayout. Any other code
				// keeps the form open and shows a message. The string concatenation in
				// doInBackground lets the result be compared as text.
				if("0".equals(result)){
					temp.dismiss();

					reasonCodes=new StringBuffer("");
					weak.get().reflashRooms();
					
					new ConfigBll().getIsPrj(context);
					
					Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
				}else if("1".equals(result)){
					Toast.makeText(context, "此房间为哑房", Toast.LENGTH_SHORT).show();
				}else if("2".equals(result)){
					Toast.makeText(context, "此房间有锁房记录", Toast.LENGTH_SHORT).show();
				}else if("3".equals(result)){
					Toast.makeText(context, "输入日期有问题", Toast.LENGTH_SHORT).show();
				}else if("4".equals(result)){
					Toast.makeText(context, "原因代码为空", Toast.LENGTH_SHORT).show();
				}else if("5".equals(result)){
					Toast.makeText(context, "没有获取出房间基本信息", Toast.LENGTH_SHORT).show();
				}else if("6".equals(result)){
					Toast.makeText(context, "没有传入房号或者类型传入错误", Toast.LENGTH_SHORT).show();
				}else if("7".equals(result)){
					Toast.makeText(context, "其他错误", Toast.LENGTH_SHORT).show();
				}else if("-1".equals(result)){
					Toast.makeText(context, "功能校验失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		/**
		 * service.进行修改锁房
		 */
		private class UpdateLockTask extends AsyncTask<String, Void, String>{

			/**
			 * Sends the seven edit values, with the operator credentials inserted between the
			 * description and the dates.
			 */
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			@Override
			protected void onPreExecute() {
				
				if (proDialog==null){
					proDialog=new ProgressDialog(context);
					proDialog.setTitle("请稍等");
					proDialog.setMessage("正在提交");
					proDialog.show();
				}
				
			}
			@Override
			protected String doInBackground(String... params) {
				return ""+idal.SetModiRmStus(params[0], params[1], params[2], params[3], params[4], Operator.staffcd(), Operator.staffPwd(), params[5], params[6]);
			}
			
			@Override
			protected void onPostExecute(String result) {
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				
				// Success closes the edit dialog held in temp and reloads the rooms. Codes 4 and 5
				// have no message of their own here and get the generic one.
				if("0".equals(result)){
					temp.dismiss();
					
					Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();

					reasonCodes=new StringBuffer("");
					weak.get().reflashRooms();
				}else if("1".equals(result)){
					Toast.makeText(context, "此房间为哑房", Toast.LENGTH_SHORT).show();
				}else if("2".equals(result)){
					Toast.makeText(context, "此房间有锁房记录", Toast.LENGTH_SHORT).show();
				}else if("3".equals(result)){
					Toast.makeText(context, "输入日期有问题", Toast.LENGTH_SHORT).show();
				}else if("6".equals(result)){
					Toast.makeText(context, "没有传入房号或者类型传入错误", Toast.LENGTH_SHORT).show();
				}else if("7".equals(result)){
					Toast.makeText(context, "其他错误", Toast.LENGTH_SHORT).show();
				}else if("-1".equals(result)){
					Toast.makeText(context, "功能校验失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		/**
		 * service.进行删除锁房
		 */
		private class DeleteLockTask extends AsyncTask<String, Void, String>{

			/**
			 * Serves both delete and cancel; the operation code in the fourth value decides which
			 * one the service performs.
			 */
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			@Override
			protected void onPreExecute() {
				
				if (proDialog==null){
					proDialog=new ProgressDialog(context);
					proDialog.setTitle("请稍等");
					proDialog.setMessage("正在提交");
					proDialog.show();
				}
				
			}
			@Override
			protected String doInBackground(String... params) {
				return ""+idal.SetDelRmStus(params[0], params[1], params[2], params[3], params[4], params[5], Operator.staffcd(), Operator.staffPwd());
			}
			
			@Override
			protected void onPostExecute(String result) {
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				
				// Success closes the delete dialog, not temp, which was already dismissed when the
				// delete dialog opened.
				if("0".equals(result)){
					tempDelete.dismiss();
					
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();

					reasonCodes=new StringBuffer("");
					weak.get().reflashRooms();
				}else if("1".equals(result)){
					Toast.makeText(context, "此房间为哑房", Toast.LENGTH_SHORT).show();
				}else if("2".equals(result)){
					Toast.makeText(context, "此房间有锁房记录", Toast.LENGTH_SHORT).show();
				}else if("6".equals(result)){
					Toast.makeText(context, "没有传入房号或者类型传入错误", Toast.LENGTH_SHORT).show();
				}else if("7".equals(result)){
					Toast.makeText(context, "其他错误", Toast.LENGTH_SHORT).show();
				}else if("-1".equals(result)){
					Toast.makeText(context, "功能校验失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		/**
		 * 提交维修项目信息
		 */
		private class PrjAsyncTask extends AsyncTask<Void, Void, Integer>{
			
			String rmNum="";
			String applyDept="";
			String rsCd="";
			String maintainType="";
			String applyItem="";
			String arrDt="";
			String dptDt="";
			
			
			/**
			 * Submits a maintenance item through PadEditObject with the staff code. The
			 * constructor stores every value because doInBackground takes no parameters. Results
			 * 1, -1 and -2 show a message that includes the code.
			 */
			public PrjAsyncTask(String rmNum,String applyDept,String rsCd,String maintainType,
					String applyItem,String arrDt,String dptDt){
				
				this.rmNum=rmNum;
				this.rsCd=rsCd;
				this.maintainType=maintainType;
				this.applyItem=applyItem;
				this.arrDt=arrDt;
				this.dptDt=dptDt;
				this.applyDept=applyDept;
			}
			
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPreExecute() {
				if (proDialog==null){
					proDialog=new ProgressDialog(context);
					proDialog.setTitle("请稍等");
					proDialog.setMessage("正在提交");
					proDialog.show();
				}
			}

			@Override
			protected Integer doInBackground(Void... params) {
				return idal.PadEditObject(rmNum, Operator.staffcd(), applyDept, rsCd, maintainType, applyItem, arrDt, dptDt);
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				
				if(result==0){
					Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
				}else if(result==1){
					Toast.makeText(context, "维修设置成功，但是该房间维修信息未进入工程部，代码："+result, Toast.LENGTH_SHORT).show();
				}else if(result==-1){
					Toast.makeText(context, "维修设置成功，但是该房间维修信息未进入工程部代码："+result, Toast.LENGTH_SHORT).show();
				}else if(result==-2){
					Toast.makeText(context, "维修设置成功，但是该房间维修信息未进入工程部代码："+result, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	
	/**
	 * Shows guest details for the pressed tile's room in a dialog and loads them with
	 * GetInf4Chafang.
	 */
	class NLongClickListener implements View.OnLongClickListener{
		private View convertView;
		private TextView _dg_grid_rmnum;
		private View layout;
		private TextView roomnum;
		private ProgressDialog proDialog;
		private ListView lv;
		private int position;

		
		
		public NLongClickListener(int position,View convertView){

			this.position=position;
			this.convertView=convertView;
		}
		
		
		@Override
		public boolean onLongClick(View arg0) {
			
			_dg_grid_rmnum=(TextView) convertView.findViewById(R.id.roomNumForGrid);
			// A fresh layout is inflated per press, so the task writes into the dialog that this
			// press opened.
			layout=inflater.inflate(R.layout.new_guest_info1, null);
			roomnum=(TextView) layout.findViewById(R.id.newroomNum4Chafang);
			roomnum.setText(_dg_grid_rmnum.getText().toString());
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			final AlertDialog alertDialog=builder.show();
			alertDialog.getWindow().setContentView(layout);
			alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			alertDialog.setCanceledOnTouchOutside(true);
			
			
			// The constructor argument is used only for the title text; the fetch reads the tile's
			// room number again.
			GetInf4Chafang gi=new GetInf4Chafang(_dg_grid_rmnum.getText().toString());
			gi.execute(_dg_grid_rmnum.getText().toString());
			
			// Consumes the long press, so its release does not also click (select) the room.
			return true;
		}
		
		
		/**
		 * The reply travels in guestResult rather than in the task result, which is always empty.
		 * A failed call leaves the field null, which onPostExecute treats as no guests.
		 */
		private class GetInf4Chafang extends AsyncTask<String, Void, String >{

			String guestResult;
			private String rmNum;
			public GetInf4Chafang(String rmNum) {
				this.rmNum=rmNum;
			}
			
			@Override
			protected void onPreExecute() {
				if (proDialog == null) {
					proDialog = new ProgressDialog(context);
					proDialog.setTitle("请稍等");
					proDialog.setMessage("正在加载");
					proDialog.show();
				}
				
				// Replaces the plain room number set in onLongClick with a labelled one.
				roomnum.setText("房号: "+rmNum);
			}
			
			@Override
			protected String doInBackground(String... params) {
				
				try {

					guestResult = idal.GetGuestInfo(_dg_grid_rmnum.getText().toString());
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return "";
			}
			
			@Override
			protected void onPostExecute(String result) {
				
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				
				
				//dialog绑定的listview
				ListView guestlist=(ListView) layout.findViewById(R.id.gstList);
				List<Map<String, Object>> guestInf=new ArrayList<Map<String,Object>>();
				//得到返回的字符串
					
				String[] spl=(guestResult==null?"":guestResult).split("~");

				// Records are separated by ~, and only those containing / are parsed.
				// CommonMethod.splitStrings splits the fields, and indexes 2 to 4 and 6 to 9 are
				// read, so each record needs at least ten fields.
				for(int i=0;i<=spl.length-1;i++){
					if (spl[i].contains("/")){
						String[] information=CommonMethod.splitStrings(spl[i],"/");
						
						final Map<String,Object> itemMap=new HashMap<>();
						// The dates drop a midnight suffix only when it has the exact form "
						// 0:00:00".
						itemMap.put("time4Chafang",
								"来期: "+information[3].trim().replace(" 0:00:00","")+
								" 离期: "+information[4].trim().replace(" 0:00:00",""));
						itemMap.put("name4Chafang",information[2].trim());
						
						int age=0;
						// A birth field of five characters or fewer, or one containing 1900,
						// leaves age at 0.
						if (information[7].trim().length()>5&&!information[7].contains("1900")){
							// java.sql.Date.valueOf needs yyyy-[m]m-[d]d, so only the part before
							// the first space is parsed.
							java.sql.Date _d=java.sql.Date.valueOf(CommonMethod.splitStrings(information[7], " ")[0].trim());
							// Age is the difference of two getYear values, both counted from 1900,
							// so month and day are ignored: a birth year 30 below the current one
							// gives 30 even before the birthday.
							age=(new java.sql.Date(System.currentTimeMillis())).getYear()-_d.getYear();
						}
						// Only the last four characters of the document number are shown; a value
						// of four or fewer characters shows a placeholder.
						itemMap.put("inf4Chafang",
								"性别: "+information[6].trim()+
								"  年龄: "+age+
								"  国籍: "+information[8].trim()+
								"  证件: "+((information[9].length()>4)?(information[9].substring(information[9].length()-4, information[9].length())):("暂无")));
						
						guestInf.add(itemMap);
					}

				}
				

				// With no parsed guests the list is hidden instead of showing an empty adapter.
				if (guestInf.size()>0){
					SimpleAdapter simpleAdapter=new SimpleAdapter(context, 
							guestInf, R.layout.guestinfo, 
							new String[]{"time4Chafang","name4Chafang","inf4Chafang"}, 
							new int[]{R.id.time4Chafang,R.id.name4Chafang,R.id.inf4Chafang});
					
					guestlist.setAdapter(simpleAdapter);
				}else{
					guestlist.setVisibility(View.GONE);
				}
					
			}
			
		}
		
	}

}
