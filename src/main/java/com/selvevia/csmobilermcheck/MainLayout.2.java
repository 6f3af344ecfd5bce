/*
 * Runs a hotel room-operations screen. Clicks on the activity and on its dialogs all come back to
 * one onClick method, which branches on the view id. Each branch reads the selected rooms as a
 * comma-joined string and checks permission, room count and entered-room rules. It then opens the
 * round-check, repair, cleaning or enter-room dialog, or starts a background task against idal.
 * The fields carry state from one step to the next: rcl holds the room list read at click time and
 * is later passed to the submit and cancel tasks; checkRoomFlag holds the result picked inside the
 * round dialog; picTyp and getPicFlag decide what the picture dialog's confirm button does.
 */
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.SaleBean;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.NetworkUtil;
import com.selvevia.csmobile.common.SharedPrefsStrListUtil;
import com.selvevia.csmobile.common.postraninfo;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the click listener on views inside the dialogs it inflates, so those clicks
 * come back to the same onClick switch and read the fields that the dialog builders set.
 */
public class MainLayout extends Activity implements View.OnClickListener {

	// 进房控制
	boolean jfkz;

	/**
	 * Holds the repair dialog built by btnBaoXiu; that dialog's cancel button dismisses it.
	 */
	AlertDialog addGuabaItemDialog;

	// 单选多选切换
	private ImageButton selectionMod;
	
	private View layout; //查房布局
	private View bxlayout; //报修布局
	private View legendView;
	private Dialog legendDlg;

	//查房
	String rcl;
	/**
	 * Read only by the picture dialog's confirm button: 0 dismisses the dialog, 1 starts
	 * SubmitPicTask with rcl, and any other value shows an error toast.
	 */
	int getPicFlag = 0;
	IDal idal;
	TextView roomNum4Chafang;
	ImageView yichaImage, zhiyiImage;
	TextView yichaText, zhiyiText;
	Spinner spinner4reason;
	/**
	 * Round-check result: 1 or 2, set by the two result icons and reset to 1 each time btnChaFang
	 * builds the dialog; submit sends the spinner reason only when it is 2.
	 */
	int checkRoomFlag;
	ImageView getPic4Chafang;
	/**
	 * When false, the round-check buttons only show a no-permission tip.
	 */
	private boolean isSelRoom;
	
	//报修
	TextView roomnumbaoxiu;
	private EditText baoxiuEdit;
	View layoutvw;
	
	/**
	 * When false, the cleaning buttons only show a no-permission tip.
	 */
	private boolean IsCleanRoom;
	TextView roomnum;
	String flag;
	List<SaleBean.TrncdBean> list;
	
	ImageButton baoxiuOK, baoxiuCancel;
	private LayoutInflater inflater;
	private List<Map<String, Object>> msg_data;
	
	ListView borrowList4Round;

	/**
	 * Set to 1 by the round-check picture button and 2 by the repair picture button; with 2 the
	 * confirm button just dismisses, whatever getPicFlag holds.
	 */
	int picTyp;
	View getPicView;
	
	AlertDialog baoxiuDialog;// 报修对话框
	AlertDialog roundDialog;// 查房对话框
	AlertDialog cleanDialog;//清扫状态更改

	/**
	 * Shows the progress dialog on the UI thread, calls idal.GetCaorg off it, and hides the dialog
	 * afterwards; the fetched text stays in resultStr, and the returned value is always empty and
	 * ignored.
	 */
	private class GetCaorg extends AsyncTask<String, Void, String> {
		String resultStr = "";

		@Override
		protected void onPreExecute() {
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
	
	private static String NAME_PATTERN = "[0-9]*";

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

	AlertDialog picDialog;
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
					Toast.makeText(this, "设置网络", 1).show();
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
	        View roomjiezhang = inflater.inflate(R.layout.room_info_grid, null);
	        AlertDialog dialog= new AlertDialog.Builder(this).show();
			dialog.getWindow().setContentView(roomjiezhang);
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
		String[] str1List = new String[itemList.size()];
		for (int i = 0; i < str1List.length; i++) {
			str1List[i] = itemList.get(i).getPositem_cd();
		}

		return str1List;
	}

}
