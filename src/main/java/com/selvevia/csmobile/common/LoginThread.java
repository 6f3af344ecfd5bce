/*
 * Runs the login off the main thread. run reads the stored htlcd value, calls LoginBll.operLogin
 * and then GetPadUseArea. It posts the login result string under the key Loginmsg, in a message
 * with what 100, to the given handler, whose thread receives it.
 */
package com.selvevia.csmobile.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvevia.csmobile.bill.LoginBll;

public class LoginThread extends Thread {

	private String _Staffcd;
	private String _Pwd;
	
	private Context _context = null;
	
	private Handler _Myhandler = null;
	
	public LoginThread(Handler myhandler,String staffcd, String pwd, Context context){
		_Myhandler = myhandler;
		this._Staffcd = staffcd;
		this._Pwd = pwd;
		this._context  = context;
	}
	
	/**
	 * A second call throws IllegalThreadStateException, so each login needs a new LoginThread.
	 */
	public void DoStart(){
		start();
	}
	
	@Override
	public void run() {
		super.run();
		
		LoginBll loginBll = new LoginBll();
		Message msg = new Message();
		msg.what = 100;
		// 设置消息内容，把登录结果带过去
		Bundle bundle = new Bundle();
		
		String htlCd = SharedPrefsStrListUtil.getInstance().getString("htlcd","");
		String loginMsg = loginBll.operLogin(_context, _Staffcd, _Pwd,htlCd);
		
		loginBll.GetPadUseArea(_context);
		
		bundle.putString("Loginmsg", loginMsg);
		msg.setData(bundle);

		// 发送消息
		_Myhandler.sendMessage(msg);
	}
}
