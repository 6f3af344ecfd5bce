/*
 * Raises an alert when rooms are flagged in StaticInfomation.canCheckRooms1. Binding builds a
 * broadcast receiver, a timer task and a handler; a later start schedules the task to run every
 * ten seconds. Each run counts the entries whose value is "1", resets them to "0", records the
 * foreground activity and posts message 369. The handler then posts a notification with ring,
 * lights or vibration, unless nothing was counted or one of three listed screens is in front. A
 * "stop" broadcast posts message 370, which silences the alert, and a "play" broadcast runs the
 * count at once.
 */
package com.selvevia.csmobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.selvevia.csmobile.bill.RoomRoundsBll;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.SharedPrefsStrListUtil;
import com.selvevia.csmobilermcheck.MainLayout;
import com.selvevia.csmobilermcheck.R;
import com.selvevia.csmobilermcheck.StaticInfomation;

import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenService extends Service {

	/**
	 * Clients bound in the same process call getService to reach this running instance directly.
	 */
	public class MyBinder extends Binder {
		public ScreenService getService() {
			return ScreenService.this; // 返回Service
		}
	}

	private Handler myHandler;

	private MediaPlayer player; // 播放报警音

	/* 震动 */
	private Vibrator vib;

	/* 计时器 */
	private Timer aTimer = new Timer(true);

	private MyBinder myBinder = new MyBinder();

	private int roomCount = 0;

	private TimerTask timeTask;

	/**
	 * Set by onStart after scheduling and never cleared, so the task is scheduled at most once per
	 * service instance.
	 */
	private boolean polling = false;
	
	/**
	 * Component string from CommonMethod.GetTopActivity; written on the timer thread and read by
	 * the handler.
	 */
	private String topActivity = "";

	@Override
	public IBinder onBind(Intent intent) { // 创建Binder对象，返回对应的Binder
		Log.d("ScreenService", "onBind");
		// Fetched once and kept for the handler's continuous vibration and for cancelling it on
		// message 370.
		if (vib == null) {
			vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		 
			// Broadcasts for this action must carry a "flag" extra of "stop" or "play", which
			// myReceiver reads.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.selvevia.csmoblile.screenservice");
			registerReceiver(myReceiver, filter);
			// 添加timeTask
			timeTask = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					// Resetting every counted entry to "0" means a room is announced once per
					// flagging; e.g. {A:"1", B:"0", C:"1"} gives roomCount 2, and the next run
					// gives 0 unless a room is flagged again.
					roomCount = 0;
					for (Entry<String, String> s : StaticInfomation.canCheckRooms1.entrySet()) {
						String roomNum = s.getKey().toString().trim();
						String isCanCheck = s.getValue().toString().trim();
						if ("1".equals(isCanCheck)) {
							roomCount += 1;
							s.setValue("0");
						}
					}
					topActivity = CommonMethod.GetTopActivity(getApplicationContext());
					message.what = 369;
					myHandler.sendMessage(message);
				}
			};
			
			// The handler runs on the thread that called onBind, so notification and playback
			// happen there rather than on the timer thread.
			myHandler = new Handler() {
				public void handleMessage(Message msg) {
					// The message carries no data; it reads roomCount and topActivity as last set
					// by the timer task or the "play" broadcast.
					if (msg.what == 369
							&& roomCount != 0
							&& !"ComponentInfo{com.Client.cspadrmcheck/com.Client.cspadrmcheck.RoomRounds}".equals(topActivity) 
							&& !"ComponentInfo{com.Client.cspadrmcheck/com.Client.cspadrmcheck.Config}".equals(topActivity) 
							&& !"ComponentInfo{com.Client.cspadrmcheck/com.Client.cspadrmcheck.PadpostTran}".equals(topActivity) ) {
						NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						long when = System.currentTimeMillis();
						Notification notification = new Notification(R.drawable.icon, "报房信息", when);
						notification.flags|=Notification.FLAG_ONGOING_EVENT;
						notification.flags|=Notification.FLAG_AUTO_CANCEL;
						notification.flags|=Notification.FLAG_SHOW_LIGHTS;

						// "isMedia" picks the ring and "isMedia2" the vibration, as Config saves them;
						// an empty or unknown value gives no sound or no vibration.
						String isMedia = SharedPrefsStrListUtil.getInstance().getString("isMedia", "");
						String isMedia2 = SharedPrefsStrListUtil.getInstance().getString("isMedia2", "");
						// The player is built on first alert and reused; onUnbind releases it and
						// sets it to null, so the next alert after a rebind builds a new one.
						if (player == null) {
							player = MediaPlayer.create(ScreenService.this, R.raw.r);
							player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									String isMedia = SharedPrefsStrListUtil.getInstance()
											.getString("isMedia", "");
									// With "连续响铃" each finished playback restarts the clip, so the
									// ring loops until message 370 pauses it.
									if ("连续响铃".equals(isMedia)) {
										player.start(); // 重放

									}
								}
							});
						}
						if ("响铃".equals(isMedia) || "连续响铃".equals(isMedia)) {
							notification.defaults = Notification.DEFAULT_LIGHTS;
							try {
								player.start();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						if ("震动".equals(isMedia2)) {
							// defaults is assigned, not combined, so choosing both a ring and "震动"
							// leaves only DEFAULT_VIBRATE and drops DEFAULT_LIGHTS.
							notification.defaults = Notification.DEFAULT_VIBRATE;
						} else if ("连续震动".equals(isMedia2)) {
							// Vibrates for 10000 ms; message 370 can cancel it sooner.
							vib.vibrate(10000);
						}
						Intent notificationIntent = new Intent(ScreenService.this, MainLayout.class);
						PendingIntent contentIntent = PendingIntent.getActivity(ScreenService.this, 0, notificationIntent, 0);
						notification.contentIntent = contentIntent;
						
						// Fixed id 0 means each new alert replaces the previous notification
						// instead of adding another.
						nm.notify(0, notification);
					
					} else if(msg.what == 370){
						if (player != null) {
							// Pausing and seeking to 0 rewinds the player, so the next alert plays
							// the clip from the start.
							player.pause();
							player.seekTo(0);
						}
						if (vib != null) {
							vib.cancel();
						}
					}
				};
			};
		
		return myBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d("ScreenService", "onRebind");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("ScreenService", "onUnbind");
		// Releases the player when the last client unbinds; the timer keeps running.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		Log.d("ScreenService", "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.d("ScreenService", "onDestroy");
		aTimer.cancel();
		// onBind registers the receiver as it makes the task.
		if (timeTask != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();

		
	}
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("ScreenService", "onStart");
		super.onStart(intent, startId);
		
		// Runs now, then every 10 * 1000 ms, once a bind has made the task; a later start leaves
		// the polling as it is, since a TimerTask is scheduled only once.
		if (timeTask != null && !polling) {
			aTimer.schedule(timeTask, 0, 10*1000);
			polling = true;
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("ScreenService", "onStartCommand" + "-->flags=" + flags + "  startId=" + startId);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 接收广播 BroadcastReceiver
	 */
	BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Assumes the broadcast has extras; a broadcast with none leaves bundle null.
			Bundle bundle = intent.getExtras();
			String flag = bundle.getString("flag");
			if ("stop".equals(flag)) {
				Message message = new Message();
				message.what = 370;
				myHandler.sendMessage(message);
			} else if ("play".equals(flag)) {
				Message message = new Message();
				// Same count and reset as the timer task, but it runs at once on the receiver's
				// thread rather than waiting for the next ten-second run.
				roomCount = 0;
				for (Entry<String, String> s : StaticInfomation.canCheckRooms1.entrySet()) {
					String roomNum = s.getKey().toString().trim();
					String isCanCheck = s.getValue().toString().trim();
					if ("1".equals(isCanCheck)) {
						roomCount += 1;
						s.setValue("0");
					}
				}
				topActivity = CommonMethod.GetTopActivity(getApplicationContext());
				message.what = 369;
				myHandler.sendMessage(message);
			}
		}

	};
	
	/**
	 * Returns RoomRoundsBll's warning count; any exception gives 0, so a failed call reads the
	 * same as no warnings.
	 */
	private int GetPadRmCheckWarn(String hostip, String userid) {
		int rmCheckWarnCount = 0;

		RoomRoundsBll roomRoundsBll = new RoomRoundsBll();
		try {
			rmCheckWarnCount = roomRoundsBll.GetPadRmCheckWarn(hostip, userid);
		} catch (Exception e) {
			rmCheckWarnCount = 0;
		}

		return rmCheckWarnCount;
	}
}
