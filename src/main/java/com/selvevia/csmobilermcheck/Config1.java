/*
 * Configuration screen that collects a service address, a polling frequency, a notification style,
 * two yes/no flags, the edHtlcd code and a second address, and saves most of them only after an
 * operator logs in and holds a given right. onCreate fills the widgets from ConfigBll and shared
 * preferences. The confirm click validates input, saves some settings at once and opens a login
 * dialog, which starts LoginTask. A successful login starts GetPadRight, which saves the rest and
 * checks the service on a plain thread that reports through MyHandler. Fields such as
 * userNameValue, ipEditStr and pinglvEditStr carry input from the click handlers to those later
 * tasks.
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

public class Config1 extends Activity implements View.OnClickListener {
    private EditText ipEdit;
    private EditText pinglvEdit;
    private Button confirm;
    private Button updateApkBtn;
    private Button notificationTestBtn;
    // 判断媒介
    private RadioGroup isMedia;
    private RadioGroup IsJFKZ;
    private RadioGroup isMedia2;
    boolean JFKZ = false;
    /**
     * Trimmed address text captured on confirm and read again by GetPadRight when it saves the
     * address.
     */
    String ipEditStr;
    /**
     * Trimmed frequency text captured on confirm; GetPadRight saves it only after the right check
     * passes.
     */
    String pinglvEditStr;

	private RadioButton isOk;
	private RadioButton isOkLong;
	private RadioButton isNo;
	private RadioButton isNoLong;
	private RadioButton prjYes;
    private RadioButton prjNo;
    private RadioButton rb_jfYes;
    private RadioButton rb_jfNo;
    private EditText edHtlcd;
    private EditText edBCFW;
    /**
     * Data access used by GetPadRight to ask whether the logged-in user holds a right.
     */
    IDal idal = new WSDal();
	private RadioGroup rg_all_zd;
	private RadioGroup rg_all_xl;
	private RadioButton rb_zd;
	private RadioButton rb_zdLong;
	private RadioButton rb_xl;
	private RadioButton rb_xlLong;
    private RadioGroup isProject;
    private ConfigBll cBll = new ConfigBll();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);
        ipEdit = (EditText) findViewById(R.id.ipedit);
        pinglvEdit = (EditText) findViewById(R.id.pinlvEdit);
        edHtlcd = (EditText) findViewById(R.id.edHtlcd);
        edBCFW = (EditText) findViewById(R.id.edBCFW);
        confirm = (Button) findViewById(R.id.ipConfirm);
        updateApkBtn = (Button) findViewById(R.id.updateApkBtn);

        isMedia = (RadioGroup) findViewById(R.id.IsMedia);
		isOk = (RadioButton) findViewById(R.id.isOK);
		isOkLong = (RadioButton) findViewById(R.id.isOKLong);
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
        // Each pair of radio buttons is set both ways so that exactly one reflects the stored
        // flag.
        if (cBll.getIsJFKZ(this)) {
            rb_jfYes.setChecked(true);
            rb_jfNo.setChecked(false);
        } else {
            rb_jfNo.setChecked(true);
            rb_jfYes.setChecked(false);
        }

        if (cBll.getIsPrj(this)) {
            prjYes.setChecked(true);
            prjNo.setChecked(false);
        } else {
            prjNo.setChecked(true);
            prjYes.setChecked(false);
        }
        SharedPreferences sp = SharedPrefsStrListUtil.getInstance().sharedPrefrences;
        // An empty or unrecognised stored value falls through to isOk, so that option is the
        // default.
        String readMedia = sp.getString("mediaType", "");
        if ("震动".equals(readMedia)) {
            isNo.setChecked(true);
        } else if ("连续震动".equals(readMedia)) {
            isNoLong.setChecked(true);
        } else if ("连续响铃".equals(readMedia)) {
            isOkLong.setChecked(true);
        } else {
            isOk.setChecked(true);
        }
        // 加载保存的URL
		String storedUrl=sp.getString("ServiceUrl", "noUrl");
        Log.e("获取到的URL", storedUrl);
		if(!"noUrl".equals(storedUrl)){
		ipEdit.setText(storedUrl);
			String htlcd = sp.getString("htlcd", "");
			edHtlcd.setText(htlcd);
			String bcip = sp.getString("BCIP", "");
			edBCFW.setText(bcip);
		}
    }

    @Override
    public void onClick(View v) {
		if(v.getId()==R.id.updateApkBtn){
				// 更新检测
				UpdateManager updateManager=new UpdateManager(this,"203.0.113.10", "A1502","S0000015","");
				updateManager.checkUpdate(1);
		}
		else if (v.getId() == R.id.ipConfirm) {
			ipEditStr = ipEdit.getText().toString().trim();
            pinglvEditStr = pinglvEdit.getText().toString().trim();
            // 判断地址是否为空
            if ("".equals(ipEditStr)) {
                ipEdit.setError("请输入地址");
                ipEdit.requestFocus();
                return;
            }

            if ("".equals(pinglvEditStr)) {
                pinglvEdit.setError("请输入搜索频率");
                pinglvEdit.requestFocus();
                return;
            }
            if (!"".equals(pinglvEditStr)) {
                // CheckNum decides what counts as a number; only text it accepts reaches
                // setFrequency later.
                if (!CommonMethod.CheckNum(pinglvEditStr)) {
                    pinglvEdit.setError("请输入阿拉伯数字");
                    pinglvEdit.requestFocus();
                    return;
                }
            }
            String storeMedia = "响铃";

			// Maps the checked button back to the same strings onCreate reads, so the two mappings
			// must stay in step.
			if (isNo.getId() == isMedia.getCheckedRadioButtonId()) {
				storeMedia = "震动";
			}else if (isOkLong.getId() == isMedia.getCheckedRadioButtonId()){
				storeMedia = "连续响铃";
			}else if (isNoLong.getId() == isMedia.getCheckedRadioButtonId()){
				storeMedia = "连续震动";
			}
			else {
				storeMedia = "响铃";
			}
            // These four settings are written before the login, so they persist even if the login
            // or the right check fails later.
            cBll.setIsMedia(this, storeMedia);
            cBll.setIsPrj(this, isProject.getCheckedRadioButtonId() == R.id.PrjYes);
            cBll.setIsJFKZ(this, IsJFKZ.getCheckedRadioButtonId() == R.id.rb_jfYes);
            cBll.setServiceUrl(this, ipEditStr);
            String add_htlcd = edHtlcd.getText().toString();
//            判断用户权限

			ConfigBll.qj_setting_htlcd=add_htlcd;
			showuserinfoDialog(add_htlcd);


		}

    }
	public AlertDialog alertAllDialogDelete;
	private EditText _useredit;
	private EditText _pwdedit;
	private void showuserinfoDialog(String htlcd) {
		alertAllDialogDelete = new AlertDialog.Builder(this).create();
		alertAllDialogDelete.show();
		Window window = alertAllDialogDelete.getWindow();
		// A dialog built without an input view keeps this flag set, which stops the soft keyboard
		// from appearing for EditTexts added through setContentView; clearing it lets the user
		// type.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_all);
		// Touches outside do not close it, so it stays up while the login and the right check run.
		alertAllDialogDelete.setCanceledOnTouchOutside(false);
		_useredit = (EditText) window.findViewById(R.id.username4Login);
		_pwdedit = (EditText) window.findViewById(R.id.password4Login);
		Button login = (Button) window.findViewById(R.id.btn_affirm);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kept in a field because GetPadRight needs the name after the login and receives
				// only the right type as a parameter.
				userNameValue = _useredit.getText().toString().trim();
				String passwordValue = _pwdedit.getText().toString().trim();
				if ("".equals(userNameValue)) {
					_useredit.setError("请输入登录名");
					_useredit.requestFocus();
					return;
				}
				if ("".equals(passwordValue)) {
					_pwdedit.setError("密码不能为空");
					_pwdedit.requestFocus();
					return;
				}
				// The code passed is what edHtlcd held when confirm was clicked, not what it holds
				// now.
				new LoginTask().execute(userNameValue, passwordValue, htlcd);
			}
		});
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertAllDialogDelete.dismiss();
			}
		});
	}
	// 提示框
	private void showTipDialog(String tilte, String conent, String button) {
		new AlertDialog.Builder(this)
				.setTitle(tilte)
				.setMessage(conent)
				.setPositiveButton(button, null).show();
	}
	// 登录
	private class LoginTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// Only one progress dialog exists at a time; each branch that cancels it also sets it
			// to null so the next login can create a fresh one.
			if (proDialog == null) {
				proDialog = new ProgressDialog(Config1.this);
				proDialog.setTitle("请稍等");
				proDialog.setMessage("正在登录");
				proDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String theUsername = params[0];
			String thePassword = params[1];
			String htlcd=params[2];
			LoginBll loginBll = new LoginBll();
			// LoginBll returns a status string; onPostExecute reacts to 1 through 6, an empty
			// string and failed, and ignores anything else.
			String result = loginBll.operLogin(getApplicationContext(),
					theUsername, thePassword,htlcd);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Both codes are saved before the result is checked, so they are kept even when the
			// login fails.
			SharedPrefsStrListUtil.getInstance().setString("settinghtlcd",ConfigBll.qj_setting_htlcd);
			cBll.setHtlCd(Config1.this, edHtlcd.getText().toString());
			// Code 1 is the only path that continues; it asks for right type 4, and GetPadRight
			// finishes the save.
			if ("1".equals(result)) {
				GetPadRight getPadRight = new GetPadRight();
				getPadRight.execute("4");
				proDialog.cancel();
				proDialog = null;
			} else if ("2".equals(result)) {
				Toast.makeText(getApplicationContext(), "密码错误",
						Toast.LENGTH_SHORT).show();
				proDialog.cancel();
				proDialog = null;
			} else if ("3".equals(result)) {
				Toast.makeText(getApplicationContext(), "操作员不存在",
						Toast.LENGTH_SHORT).show();
				proDialog.cancel();
				proDialog = null;
			} else if ("4".equals(result)) {
				Toast.makeText(getApplicationContext(), "操作员无法操作该酒店",
						Toast.LENGTH_SHORT).show();
				proDialog.cancel();
				proDialog = null;
			} else if ("5".equals(result)) {
				Toast.makeText(getApplicationContext(), "操作员没有移动查房的权限",
						Toast.LENGTH_SHORT).show();
				proDialog.cancel();
				proDialog = null;
			} else if ("6".equals(result)) {
				Toast.makeText(getApplicationContext(), "移动查房服务没有授权",
						Toast.LENGTH_SHORT).show();
			} else if ("".equals(result)) {
				Toast.makeText(getApplicationContext(), "网络连接错误",
						Toast.LENGTH_SHORT).show();
				proDialog.cancel();
				proDialog = null;
			} else if ("failed".equals(result)) {
				Toast.makeText(getApplicationContext(), "登录失败",
						Toast.LENGTH_SHORT).show();
				proDialog.cancel();
				proDialog = null;
			}
		}
	}
	private class GetPadRight extends AsyncTask<String, Void, String> {
		String rightType = "";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			rightType = params[0];
			// Runs off the main thread and relies on userNameValue having been set by the login
			// dialog.
			String result = idal.GetUserRight(rightType, userNameValue);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// On 1 the settings are saved in a fixed order; the first setter that returns false
			// shows its toast and stops the rest, while settings saved before it stay saved.
			if (result.equals("1")) {
				alertAllDialogDelete.dismiss();
				if (cBll.setServiceUrl(Config1.this, ipEditStr)) {
					if (cBll.setFrequency(Config1.this, pinglvEditStr)) {
						if (cBll.setHtlCd(Config1.this, edHtlcd.getText().toString())) {
							if(cBll.setBCURL(Config1.this,edBCFW.getText().toString())){

								try {
									// The service check runs on a plain thread and posts a message
									// with what set to 1 to myHandler, so the outcome is handled
									// back on the main thread where the toasts and finish are
									// called.
									new Thread(new Runnable() {
										@Override
										public void run() {
											Message msg = new Message();
											Bundle bd = new Bundle();
											msg.what = 1;
											try {
												String result = cBll.checkWSConnection();
												// Only an exact Hello World reply counts as
												// reachable; any other reply, including null, is
												// reported as failed. If the check throws, no
												// message is sent and the screen stays open.
												if ("Hello World".equals(result)) {
													bd.putString("Loginmsg", "HelloWorld");
													msg.setData(bd);
													myHandler.sendMessage(msg);
												} else {
													bd.putString("Loginmsg", "failed");
													msg.setData(bd);
													myHandler.sendMessage(msg);
												}
											} catch (Exception e) {

											}
										}
									}).start();
								} catch (Exception e) {

								}
							}else {
								Toast.makeText(getApplicationContext(), "布草服务IP设置失败",
										Toast.LENGTH_SHORT).show();
							}
							}else {
							Toast.makeText(getApplicationContext(), "酒店代码设置失败",
									Toast.LENGTH_SHORT).show();
						}
				} else {
							Toast.makeText(getApplicationContext(), "频率配置失败",
									Toast.LENGTH_SHORT).show();
				}
				} else {
					Toast.makeText(getApplicationContext(), "地址配置失败",
							Toast.LENGTH_SHORT).show();
				}
			} else if (result.equals("0")) {
				alertAllDialogDelete.dismiss();
				showTipDialog("提示", "该用户无权限", "确定");
				SharedPrefsStrListUtil settings = SharedPrefsStrListUtil.getInstance();
				String htlcd = settings.getString("htlcd", "");
				edHtlcd.setText(htlcd);
				
			}
		}
	}

	/**
	 * Written by the login dialog on the main thread and read by GetPadRight in the background.
	 */
	String userNameValue;

	private ProgressDialog proDialog;


	/**
	 * Static so it holds no implicit reference to the activity; the weak reference lets a finished
	 * activity be collected while a message is still pending, and such messages are then ignored.
	 */
	static class MyHandler extends Handler {

		// 持有弱引用HandlerActivity,GC回收时会被回收掉.
		private WeakReference<Activity> mActivity;

		public MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Config1 theActivity = (Config1) mActivity.get();
			if (theActivity != null) {
				// what set to 1 is the only message posted here, by the service check started in
				// GetPadRight.
				if (msg.what == 1) {
					Bundle bd = msg.getData();
					String result = bd.getString("Loginmsg");
					if ("HelloWorld".equals(result)) {
						Toast.makeText(theActivity.getApplicationContext(), "设置成功",
								Toast.LENGTH_SHORT).show();
						// Closing the screen is the only exit after a fully successful save; a
						// failure leaves the fields for the user to correct.
						theActivity.finish();
					} else {
						Toast.makeText(theActivity.getApplicationContext(),
								"网络连接失败,请重新填写地址",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so the handler is tied to the
	 * main looper.
	 */
	private Handler myHandler = new MyHandler(this);

    
}
