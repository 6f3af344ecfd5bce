/*
 * Config is a settings screen: it fills its form from shared preferences, validates and saves the
 * ring, vibration, frequency, project, JFKZ and service-address choices, then asks for a login
 * before the remaining settings are saved. The login dialog starts LoginTask. A login result of
 * "1" starts GetPadRight with right code "4", and a granted right saves the address, frequency,
 * hotel code and BC address in that order. A worker thread then checks the web service and posts
 * the outcome to MyHandler, which closes the screen on success. The three String fields, the two
 * dialogs and the static ConfigBll.qj_setting_htlcd carry state from one step to the next, so the
 * steps must run in this order.
 */
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.bill.LoginBll;
import com.selvevia.csmobile.checkupdate.UpdateManager;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.SharedPrefsStrListUtil;
import com.selvevia.csmobile.webservicedal.WSDal;

import java.lang.ref.WeakReference;

public class Config extends Activity implements View.OnClickListener{
	
	private EditText ipEdit,pinglvEdit, edBCFW;//地址//频率
	
	private EditText edHtlcd; //区间价酒店代码
	
	private Button confirm,notificationTestBtn,updateApkBtn;
	private RadioGroup isMedia,isMedia2,isProject,IsJFKZ;
	private RadioButton isOk,isOkLong, isNo, isNoLong;
	private RadioButton prjYes,prjNo,rb_jfYes,rb_jfNo;
	private RadioGroup rg_all_xl,rg_all_zd;
	private RadioButton rb_xl,rb_xlLong,rb_zd,rb_zdLong;
	/**
	 * GetPadRight uses this to ask whether the logged-in user holds a right.
	 */
	IDal idal = new WSDal();
	/**
	 * Set in onClick and the login dialog, then read later by GetPadRight, so a confirm click must
	 * come before either task runs.
	 */
	String ipEditStr,pinglvEditStr, userNameValue;
	
	boolean JFKZ=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config);
		
		ipEdit = (EditText) findViewById(R.id.ipedit);
		pinglvEdit = (EditText) findViewById(R.id.pinlvEdit);
		edHtlcd = (EditText) findViewById(R.id.edHtlcd);
		edBCFW = (EditText) findViewById(R.id.edBCFW);
		confirm = (Button) findViewById(R.id.ipConfirm);
		updateApkBtn = (Button)findViewById(R.id.updateApkBtn);
		isMedia = (RadioGroup) findViewById(R.id.IsMedia);
		isOk = (RadioButton) findViewById(R.id.isOK);
		isOkLong = (RadioButton) findViewById(R.id.isOKLong);
		isMedia2 = (RadioGroup) findViewById(R.id.isMedia2);
		isNo = (RadioButton) findViewById(R.id.isNO);
		isNoLong = (RadioButton) findViewById(R.id.isNOLong);
		isProject = (RadioGroup) findViewById(R.id.IsProject);
		IsJFKZ = (RadioGroup) findViewById(R.id.IsJFKZ);
		
		prjYes = (RadioButton) findViewById(R.id.PrjYes);
		prjNo = (RadioButton) findViewById(R.id.PrjNo);
		rb_jfYes = (RadioButton) findViewById(R.id.rb_jfYes);
		rb_jfNo = (RadioButton) findViewById(R.id.rb_jfNo);
		
		updateApkBtn.setOnClickListener(this);
		confirm.setOnClickListener(this);

		
		// cBll is set by its field initializer further down, which runs before onCreate, so it can
		// be used here.
		if(cBll.getIsJFKZ(Config.this)){
			rb_jfYes.setChecked(true);
			rb_jfNo.setChecked(false);
		}else{
			rb_jfNo.setChecked(true);
			rb_jfYes.setChecked(false);
		}
		
		if(cBll.getIsPrj(Config.this)){
			prjYes.setChecked(true);
			prjNo.setChecked(false);
		}else{
			prjNo.setChecked(true);
			prjYes.setChecked(false);
		}
		
		SharedPreferences sharedPrefrences = SharedPrefsStrListUtil.getInstance().sharedPrefrences;
		// Only the exact label that onClick saves selects continuous ringing; a missing key
		// (default "") or any other value selects single ringing.
		String isMedia = sharedPrefrences.getString("isMedia", "");
		if("连续响铃".equals(isMedia)){
			isOkLong.setChecked(true);
		}else{
			isOk.setChecked(true);
		}
		
		String isMedia2 = SharedPrefsStrListUtil.getInstance().sharedPrefrences.getString("isMedia2", "");
		if("连续震动".equals(isMedia2)){
			isNoLong.setChecked(true);
		}else{
			isNo.setChecked(true);
		}

		// "noUrl" marks a first run: the hotel code and BC address fields are filled only when an
		// address was saved before, but the frequency is always loaded.
		String ipAdress = sharedPrefrences.getString("ServiceUrl", "noUrl");
		Log.e("获取到的URL", ipAdress);
		if(!"noUrl".equals(ipAdress)){
			ipEdit.setText(ipAdress);
			
			String htlcd = sharedPrefrences.getString("htlcd", "");
			edHtlcd.setText(htlcd);
			
			String BCIP = sharedPrefrences.getString("BCIP", "");
			edBCFW.setText(BCIP);
		}
		String pinglv = SharedPrefsStrListUtil.getInstance().sharedPrefrences.getString(
				"Frequency", "");
		pinglvEdit.setText(pinglv);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.updateApkBtn){
			// The update service's address is a setting, with the fixed address as its default.
			new UpdateManager(this,SharedPrefsStrListUtil.getInstance().getString("UpdateIp", "203.0.113.10"), "YOUR_APP_ID",
					"YOUR_PRODUCT_ID", "").checkUpdate(1); 
		}else if (v.getId() == R.id.ipConfirm) {			
			ipEditStr = ipEdit.getText().toString().trim();
			pinglvEditStr = pinglvEdit.getText().toString().trim();
			// Address is checked before frequency; the first failure marks its field and returns,
			// so nothing is saved.
			if ("".equals(ipEditStr)) {
				ipEdit.setError("请输入地址");
				ipEdit.requestFocus();
				return;
			}
			if ("".equals(pinglvEditStr)) {
				pinglvEdit.setError("请输入搜索频率");
				pinglvEdit.requestFocus();
				return;
			} else if(!"".equals(pinglvEditStr)&&!CommonMethod.CheckNum(pinglvEditStr)){
				pinglvEdit.setError("请输入阿拉伯数字");
				pinglvEdit.requestFocus();
				return;
			}
			
			String msgSet1="";
			String msgSet2="";
			// The labels saved here are the same strings onCreate compares against to restore the
			// radio choice.
			if(isOkLong.getId()==isMedia.getCheckedRadioButtonId()){
				msgSet1="连续响铃";
			}else{
				msgSet1="响铃";
			}
			
			if(isNoLong.getId()==isMedia2.getCheckedRadioButtonId()){
				msgSet2="连续震动";
			}else{
				msgSet2="震动";
			}
			
			// These settings are written before any login, so they stay saved even if the login
			// later fails.
			cBll.setIsMedia(Config.this, msgSet1);
			cBll.setIsMedia2(Config.this, msgSet2);
			cBll.setFrequency(Config.this, pinglvEditStr);
			cBll.setIsPrj(Config.this, isProject.getCheckedRadioButtonId()==R.id.PrjYes?true:false);
			cBll.setIsJFKZ(Config.this, IsJFKZ.getCheckedRadioButtonId()==R.id.rb_jfYes?true:false);
			cBll.setServiceUrl(Config.this, ipEditStr);
			// The hotel code is kept in a static field for now and only reaches preferences, under
			// "settinghtlcd", when LoginTask finishes.
			ConfigBll.qj_setting_htlcd=edHtlcd.getText().toString();
			showuserinfoDialog(ConfigBll.qj_setting_htlcd);
		}
	}
	
	public AlertDialog alertAllDialogDelete;
	private EditText _useredit;
	private EditText _pwdedit;
	
	/**
	 * 展示操作dialog
	 * 
	 */
	private void showuserinfoDialog(final String htl_cd) {

		// The dialog is shown before its window gets a layout. Clearing FLAG_ALT_FOCUSABLE_IM lets
		// the EditTexts inside the AlertDialog bring up the soft keyboard.
		alertAllDialogDelete = new AlertDialog.Builder(Config.this).create();
		alertAllDialogDelete.show();
		Window type_window = alertAllDialogDelete.getWindow();
		type_window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		type_window.setContentView(R.layout.dialog_all);
		alertAllDialogDelete.setCanceledOnTouchOutside(false);// 点击窗口外面，窗口不消失。
		_useredit = (EditText) type_window.findViewById(R.id.username4Login);
		_pwdedit = (EditText) type_window.findViewById(R.id.password4Login);
		Button btn_affirm_delete = (Button) type_window
				.findViewById(R.id.btn_affirm);
		btn_affirm_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kept in a field rather than a local, because GetPadRight later sends this name
				// with its rights query.
				userNameValue = _useredit.getText().toString().trim();
				final String pwdValue = _pwdedit.getText().toString().trim();

				if ("".equals(userNameValue)) {
					_useredit.setError("请输入登录名");
					_useredit.requestFocus();
					return;
				}
				if ("".equals(pwdValue)) {
					_pwdedit.setError("密码不能为空");
					_pwdedit.requestFocus();
					return;
				}
				// The argument order (name, password, hotel code) matches the indices read in
				// doInBackground.
				new LoginTask().execute(userNameValue, pwdValue, htl_cd);
			}
		});
		Button btn_cancel_delete = (Button) type_window
				.findViewById(R.id.btn_cancel);
		btn_cancel_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertAllDialogDelete.dismiss();
			}
		});

	}

	/**
	 * 展示无权限提示框
	 */
	private void showTipDialog(String title,String tipMsg,String sure){
		// A null listener on the positive button just closes the dialog.
		AlertDialog aLertDialog = new AlertDialog.Builder(Config.this)
		.setTitle(title)
		.setMessage(tipMsg)
		.setPositiveButton(sure, null)
		.show();
	}
	
	private ConfigBll cBll = new ConfigBll();
	private class LoginTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// A dialog is only built when none exists; each handled result sets it back to null,
			// so the next attempt shows a new one.
			if (proDialog == null) {
				proDialog = new ProgressDialog(Config.this);
				proDialog.setTitle("请稍等");
				proDialog.setMessage("正在登录");
				proDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String userName = params[0];
			String userPwd = params[1];
			String htl_cd=params[2];// 酒店代码
			LoginBll login = new LoginBll();
			// The returned string is a status code that onPostExecute maps to a message.
			return login.operLogin(getApplicationContext(), userName, userPwd,htl_cd);
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs before the result is checked, so the typed hotel code is stored even when the
			// login fails.
			SharedPrefsStrListUtil.getInstance().setString("settinghtlcd", ConfigBll.qj_setting_htlcd);
			cBll.setHtlCd(Config.this, edHtlcd.getText().toString());
			// On "1" the login dialog stays open, and only the progress dialog closes, while the
			// right check runs. For example "1" leads to GetPadRight("4").
			if ("1".equals(result)) {   
				new GetPadRight().execute("4");
				proDialog.cancel();
				proDialog=null;
			} else if ("2".equals(result)) {
				Toast.makeText(getApplicationContext(), "密码错误",
						Toast.LENGTH_SHORT).show();
				proDialog.cancel();
				proDialog=null;
			}else if("3".equals(result)){
				Toast.makeText(getApplicationContext(), "操作员不存在",
						Toast.LENGTH_SHORT).show();			
				proDialog.cancel();
				proDialog=null;
			}else if("4".equals(result)){
				Toast.makeText(getApplicationContext(), "未对该酒店或操作员授权",
						Toast.LENGTH_SHORT).show();			
				proDialog.cancel();
				proDialog=null;
			}else if("5".equals(result)){
				Toast.makeText(getApplicationContext(), "操作员没有移动查房的权限",
						Toast.LENGTH_SHORT).show();		

				proDialog.cancel();
				proDialog=null;
			}else if("6".equals(result)){
				Toast.makeText(getApplicationContext(), "服务找不到授权文件",
						Toast.LENGTH_SHORT).show();		
				proDialog.cancel();
				proDialog=null;
			}else if("7".equals(result)){
				Toast.makeText(getApplicationContext(), "登录信息认证失败",
						Toast.LENGTH_SHORT).show();		
				proDialog.cancel();
				proDialog=null;
			}else if ("".equals(result)) {
				Toast.makeText(getApplicationContext(), "网络连接错误",
						Toast.LENGTH_SHORT).show();
				proDialog.cancel();
				proDialog=null;
			} else if ("failed".equals(result)) {
				Toast.makeText(getApplicationContext(), "登录失败",
						Toast.LENGTH_SHORT).show();
				proDialog.cancel();
				proDialog=null;
			} 		
		}
	}
	
	private class GetPadRight extends  AsyncTask<String, Void, String>{
		
		String rightCode = "";
		
		@Override
		protected String doInBackground(String... params) {
			rightCode = params[0];
			// userNameValue comes from the login dialog click that started the login.
			return idal.GetUserRight(rightCode, userNameValue);
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// "1" means the right is granted and "0" means it is not; any other value leaves both
			// dialogs unchanged.
			if(result.equals("1")){
				
				alertAllDialogDelete.dismiss();
				// Each save runs only if the one before it returned true. The first false shows a
				// toast naming that setting and skips the connection check. Address and frequency
				// are written a second time here.
				if(cBll.setServiceUrl(Config.this, ipEditStr)){
					if(cBll.setFrequency(Config.this,pinglvEditStr)){
						if(cBll.setHtlCd(Config.this,edHtlcd.getText().toString())){
							if(cBll.setBCURL(Config.this,edBCFW.getText().toString())){
								try {
									// The network check runs off the main thread, and its result
									// reaches the UI only through myHandler. If checkWSConnection
									// throws, no message is sent and no toast appears.
									new Thread(new Runnable() {
										@Override
										public void run() {
											Message msg = new Message();
											Bundle bundle = new Bundle();
											msg.what = 1;
											try {
												String helloWorld=cBll.checkWSConnection();
												// Only the exact reply "Hello World" counts as a
												// working service; it is passed on as the marker
												// "HelloWorld".
												if ("Hello World".equals(helloWorld)) {
													bundle.putString("Loginmsg", "HelloWorld");
													msg.setData(bundle);
													myHandler.sendMessage(msg);
												} else {
													bundle.putString("Loginmsg", "failed");
													msg.setData(bundle);
													myHandler.sendMessage(msg);
												}
											} catch (Exception e) {
												
											}
										}
									}).start();
								} catch (Exception e) {
									
								}
							}else{
								Toast.makeText(getApplicationContext(), "布草服务IP设置失败", Toast.LENGTH_SHORT).show();
							}

						}else{
							Toast.makeText(getApplicationContext(), "酒店代码设置失败", Toast.LENGTH_SHORT).show();
						}

					}else{
						Toast.makeText(getApplicationContext(), "频率配置失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "地址配置失败", Toast.LENGTH_SHORT).show();
				}
			}else if(result.equals("0")){
				alertAllDialogDelete.dismiss();
				showTipDialog("提示", "该用户无权限", "确定");
				String htlcd = SharedPrefsStrListUtil.getInstance().getString("htlcd", "");
				edHtlcd.setText(htlcd);
			}
		
		}
	}

	/*
	 * 使用弱引用 弱引用防止内存泄露
	 */
	static class MyHandler extends Handler {
		/**
		 * A weak reference lets the activity be collected while messages are queued; a message for
		 * a collected activity is dropped.
		 */
		private WeakReference<Activity> actReference;

		public MyHandler(Activity act) {
			this.actReference = new WeakReference<Activity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			// The cast holds because this handler is only built with a Config in this class.
			Config act = (Config) actReference.get();
			if (act != null) {
				switch (msg.what) {
				case 1:
					String loginMsg =msg.getData().getString("Loginmsg");
					if ("HelloWorld".equals(loginMsg)) {
						Toast.makeText(act.getApplicationContext(), "设置成功",
								Toast.LENGTH_SHORT).show();
						// On success the settings screen closes; on failure it stays open so the
						// address can be changed.
						act.finish();
					} else {
						Toast.makeText(act.getApplicationContext(), "网络连接失败,请重新填写地址",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	}

	private ProgressDialog proDialog;
	/**
	 * Built during field initialization on the thread that creates the activity, so handleMessage
	 * runs on that thread's looper, the main thread.
	 */
	private Handler myHandler = new MyHandler(Config.this);
}
