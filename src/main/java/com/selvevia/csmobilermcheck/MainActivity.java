/*
 * Runs the login screen, the first step before the main room-check layout. onCreate checks the
 * service address through ConfigBll and opens Config if none is set. It then refills the user
 * name, password and check boxes from shared preferences. A login click checks the trimmed fields
 * and starts LoginTask with the stored htlcd value. LoginTask runs LoginBll off the UI thread, and
 * onPostExecute maps the returned code to saving the preferences and opening MainLayout, showing a
 * Toast, or returning to Config. The proDialog field holds the progress dialog between the task's
 * callbacks.
 */
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.bill.LoginBll;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.SharedPrefsStrListUtil;

public class MainActivity extends Activity implements View.OnClickListener {

    private EditText _useredit;
    private EditText _pwdedit;
    private TextView tv_setting;
    private ConfigBll cbll;
    CheckBox remember;
    CheckBox autologin;
    private String userNameValue, passwordValue;
    private SharedPrefsStrListUtil sharedPrefsStrListUtil;
    SharedPreferences sp;
    private ProgressDialog proDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //监听服务器设置

        cbll = new ConfigBll();
         // When getServiceUrl returns false, Config is opened on top of this screen, but the rest
         // of onCreate still runs, so the login form is ready when the user comes back.
         if(cbll.getServiceUrl(MainActivity.this)==false)
         {
             Intent _serviceSetIntent = new Intent(MainActivity.this, Config.class);
             startActivity(_serviceSetIntent);
         }
        cbll.getBCURL(MainActivity.this);
        tv_setting = (TextView)findViewById(R.id.tv_setting);
        tv_setting.setOnClickListener(this);
        _useredit = (EditText) findViewById(R.id.username4Login);
        _pwdedit = (EditText) findViewById(R.id.password4Login);
        remember = (CheckBox) findViewById(R.id.cb_mima);
        autologin = (CheckBox) findViewById(R.id.cb_auto);
        //实例化SharedPrefsStrListUtil
        sharedPrefsStrListUtil = SharedPrefsStrListUtil.getInstance();
        //实例化SharedPreferences
        sp = SharedPrefsStrListUtil.getInstance().sharedPrefrences;
        ImageButton _loginButton = (ImageButton) findViewById(R.id.LoginBtn);
        _loginButton.setOnClickListener(this);
        // The keys USER_NAME, PASSWORD, remember and autologin are the same ones
        // LoginTask.onPostExecute writes after a successful login.
        String _username = sp.getString("USER_NAME", "");
        String _password = sp.getString("PASSWORD", "");
        boolean choseRemember =sp.getBoolean("remember", false);
        boolean choseAutoLogin =sp.getBoolean("autologin", false);
        //判断记住密码多选框的状态
        if(choseRemember){
            //设置默认是记录密码状态
            _useredit.setText(_username);
            _pwdedit.setText(_password);
            remember.setChecked(true);
        }
        //判断自动登录多选框状态
        if(choseAutoLogin){
            //设置默认是自动登录状态
            autologin.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Trimmed copies of the entered name and password. These are what get sent to the login call.
     */
    String staffcd;
    String pwd;

    /**
     * 按钮点击事件对应的处理
     *
     * @param v 当前点击的按钮
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.LoginBtn) { //登录按钮
            userNameValue = _useredit.getText().toString();
            passwordValue = _pwdedit.getText().toString();
            // Only the trimmed values are checked and sent, but userNameValue keeps the raw text
            // for saving. For example, "  abc " logs in as "abc" but is stored as "  abc ".
            staffcd = userNameValue.trim();
            pwd     = passwordValue.trim();
            if("".equals(staffcd)){
                _useredit.setError("请输入登录名");
                _useredit.requestFocus();
                return;
            }
            if("".equals(pwd)){
                _pwdedit.setError("密码不能为空");
                _pwdedit.requestFocus();
                return;
            }

            // The htlcd value comes from the same preference store and defaults to "". It is
            // passed on as the third login parameter.
            String htlcd = SharedPrefsStrListUtil.getInstance().getString("htlcd", "");

            new LoginTask().execute(staffcd,pwd,htlcd);

        }
        else if(v.getId()==R.id.tv_setting){
            Intent _serviceSetIntent = new Intent(MainActivity.this, Config.class);
            startActivity(_serviceSetIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Shows a progress dialog, calls the login service in the background, and then acts on the
     * returned code on the UI thread.
     */
    private class LoginTask extends AsyncTask<String, Void, String> {

        /**
         * If the task is cancelled, the dialog is closed and the field cleared, so the next login
         * creates a fresh dialog.
         */
        @Override
        protected void onCancelled() {
            if(proDialog!=null){
                proDialog.cancel();
                proDialog=null;

            }
            super.onCancelled();
        }
        @Override
        protected void onPreExecute() {
            // A dialog is created only when none is held. Every onPostExecute branch clears the
            // field, so each new login gets its own dialog.
            if(proDialog==null){
                proDialog = new ProgressDialog(MainActivity.this);
                proDialog.setTitle("请稍等");
                proDialog.setMessage("正在登录");
                proDialog.show();
            }

        }
        @Override
        protected String doInBackground(String... params) {
            //Call Web Service , Login pagram: String staffcd, String pwd
            String staffCo = params[0];
            String password = params[1];
            String htcd = params[2];
	        LoginBll bll = new LoginBll();
            // The credentials are written to static fields on ConfigBll before the login call, so
            // any code reading those fields sees them even if the login fails.
            ConfigBll.qj_staffcd = staffCo;
            ConfigBll.qj_pwd = password;
            // params follow the order given to execute: name, password, htlcd. r is the result
            // code that onPostExecute handles.
            String r = bll.operLogin(getApplicationContext(),staffCo, password, htcd);
            // This runs after operLogin whatever its result.
            bll.GetPadUseArea(MainActivity.this);


            return r;

        }



        /**
         * Codes "2" to "7" show a message and leave the user on this screen. The code "1" is the
         * only one that saves the preferences and opens MainLayout, and any other value, including
         * "" and "failed", opens Config.
         */
        @Override
        protected void onPostExecute(String result) {
            //Do action by result identification
            if ("1".equals(result)) {
                sharedPrefsStrListUtil.setString("USER_NAME",userNameValue);
                // The password is stored only if remember is checked; otherwise "" is written, so
                // an old saved password is overwritten.
                sharedPrefsStrListUtil.setString("PASSWORD",remember.isChecked() ? passwordValue : "");
                sharedPrefsStrListUtil.putBoolean("remember", remember.isChecked());
                sharedPrefsStrListUtil.putBoolean("autologin", autologin.isChecked());
                if(proDialog!=null) proDialog.cancel();
                proDialog=null;

                Intent _intent = new Intent(MainActivity.this, MainLayout.class);
                startActivity(_intent);
                // The saved fjh value is used once: the temporary room list is cleared, seeded
                // with fjh if it is non-empty, and the preference is reset to "".
                String fjh = sharedPrefsStrListUtil.getString("fjh","");
                CommonMethod.xzroomnumlistTemp.clear();
                if(!"".equals(fjh)){
                    CommonMethod.xzroomnumlistTemp.add(fjh);
                }
                sharedPrefsStrListUtil.setString("fjh","");
            } else if ("2".equals(result)) {
                Toast.makeText(getApplicationContext(), "密码错误", Toast.LENGTH_SHORT).show();
                if(proDialog!=null) proDialog.cancel();
                proDialog=null;
            } else if ("3".equals(result)) {
                Toast.makeText(getApplicationContext(), "操作员不存在", Toast.LENGTH_SHORT).show();
                if(proDialog!=null) proDialog.cancel();
                proDialog=null;
            } else if ("4".equals(result)) {
                Toast.makeText(getApplicationContext(), "未对该酒店或操作员授权", Toast.LENGTH_SHORT).show();
                if(proDialog!=null) proDialog.cancel();
                proDialog=null;
            }else if ("5".equals(result)) {
                Toast.makeText(getApplicationContext(), "操作员没有移动查房的权限", Toast.LENGTH_SHORT).show();
                if(proDialog!=null) proDialog.cancel();
                proDialog=null;
            }else if ("6".equals(result)) {
                Toast.makeText(getApplicationContext(), "服务找不到授权文件", Toast.LENGTH_SHORT).show();
                if(proDialog!=null) proDialog.cancel();
                proDialog=null;

            }else if ("7".equals(result)) {
                Toast.makeText(getApplicationContext(), "登录信息认证失败", Toast.LENGTH_SHORT).show();
                if(proDialog!=null) proDialog.cancel();
                proDialog=null;

            }else if ("".equals(result)) {
                // An empty result is treated as a network error and also sends the user to the
                // server settings.
                Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
                //进入平台配置
                Intent _serviceSetIntent = new Intent(MainActivity.this, Config.class);
                startActivity(_serviceSetIntent);
                if(proDialog!=null) proDialog.cancel();
                proDialog=null;

            } else if ("failed".equals(result)) {
                Intent _serviceSetIntent = new Intent(MainActivity.this, Config.class);
                startActivity(_serviceSetIntent);
                if(proDialog!=null) proDialog.cancel();
                proDialog=null;
            }
            else{
                // This branch catches every unrecognised code and behaves like "failed".
                Intent _serviceSetIntent = new Intent(MainActivity.this, Config.class);
                startActivity(_serviceSetIntent);
                if(proDialog!=null) proDialog.cancel();
                proDialog=null;
            }
        }


    }
}
