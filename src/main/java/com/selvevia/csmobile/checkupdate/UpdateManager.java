/*
 * Checks a SOAP service for a newer version of the app, downloads it and opens the installer.
 * checkUpdate starts GetAppVersionThread, which fills mHashMap and posts downloadversionFinish.
 * mHandler then runs checkUpdate1 on its own thread, which compares the versions and may show the
 * notice dialog. Accepting opens the progress dialog, and downloadApk deletes any earlier copy and
 * starts downloadApkThread. That thread appends parts, or a streamed URL, to a file in external
 * storage and posts progress and finish messages. The constructor writes the static Ip, App_name,
 * Service_cd and Htl_cd, which WSClass and ParseXmlService read, so the most recently constructed
 * instance sets them.
 */
package com.selvevia.csmobile.checkupdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selvevia.csmobilermcheck.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
* 软件的更新管理
*/
public class UpdateManager {

	/**
	 * These are message codes for mHandler. The worker threads post them, and handleMessage acts
	 * on them.
	 */
	private static final int downloadLoadUpdate = 1;
	private static final int downloadFinish = 2;
	private static final int downloadversionFinish = 3;
	private static final int downloadFail = 4;
	private Context mContext;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Written by fosWrite on the download thread and read by mHandler when it updates the bar.
	 */
	private int progress;
    /**
     * Set by the cancel button and checked once per loop pass in downloadApkThread, so a part that
     * is already being written still finishes.
     */
    private boolean cancelUpdate = false;
	private String mSavePath;

	public static String App_name = "更新程序包";
	public static String Ip = "10.0.2.2";
	public static String Service_cd;
	public static String Htl_cd;
 	/**
 	 * Holds the keys "version", "name" and "fileSize" from GetAppVersion. DelDownloadfile, the
 	 * download thread and installApk use "name" as the file name.
 	 */
 	HashMap<String, String> mHashMap;
	private String errmessage;
 	/**
 	 * When this is 1, a toast reports that no update exists. Any other value stays silent.
 	 */
 	private int Updateflag;
	/**
	 * The expected byte total, used as the divisor for progress.
	 */
	private long filesize = 0;
	/**
	 * Adds up the bytes over every fosWrite call, so progress covers the whole file and not just
	 * one part.
	 */
	private int  count=0;
	public UpdateManager(Context context,String ip,String AppName,String ServiceCd,String HtlCd){
		this.mContext = context;
		Ip = ip;
		App_name = AppName;
		Service_cd= ServiceCd;
		Htl_cd = HtlCd;


	}

	public void checkUpdate(int Ud) {
		ParseXmlService service = new ParseXmlService();
		this.Updateflag = Ud;
		try {

			new GetAppVersionThread().start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
 
	/**
	 * Compares the weighted versions from SplitByDot. For example, a local "1.2" gives 1002000 and
	 * a server "1.10" gives 1010000, so an update is found. fileSize is parsed only then.
	 */
	private boolean isUpdate() {
		int versionCode = SplitByDot(getVersionName(mContext));
		if (mHashMap != null) {
			int serviceCode = SplitByDot(mHashMap.get("version"));
			if (serviceCode > versionCode) {
				try {
					filesize = Long.parseLong(mHashMap.get("fileSize"));
				}catch (Exception e)
				{
					filesize = 0;
				}
				return true;
			}
		}
		return false;
	}
     
 
	private void checkUpdate1() {
		if (isUpdate()) {
			showNoticeDialog();
		} else {
            if (this.Updateflag == 1) {
                Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
            }
		}
	}
     
 
	/**
	 * Returns 0 when the package is not found.
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode =
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns "" when the package is not found, and SplitByDot maps "" to -1, so any valid server
	 * version counts as newer.
	 */
	private String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName =
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
     
 
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		// 更新
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
     
 
	/**
	 * mProgress must be assigned before downloadApk starts, because the download thread's progress
	 * messages call setProgress on it.
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar)v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		downloadApk();
	}

	/**
	 * The old file is deleted first because downloadApkThread opens the file in append mode, so
	 * new bytes would otherwise follow the old contents.
	 */
	private void downloadApk() {
		cancelUpdate = false;
   		DelDownloadfile();
		new downloadApkThread().start();
	}
     
 
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				ParseXmlService service = new ParseXmlService();
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "download";

					// Opened with append true, so each chunk written by fosWrite adds to the end
					// of the file.
					File file = new File(mSavePath,mHashMap.get("name"));
					FileOutputStream fos = new FileOutputStream(file,true);
				File ApkFile = new File(mSavePath);
				if (!ApkFile.exists()){
					ApkFile.mkdir();
				}
					boolean FileFinish = false;
				InputStream is = null;
				// Parts are numbered from 1 and requested 1000 at a time. partid advances only
				// after a Base64 chunk is written.
				int partid = 1;
					while (!cancelUpdate){
					HashMap<String, String> winhashMap = service.GetAppProgram(Service_cd,App_name,Htl_cd,partid,1000);
					// The flag is compared as the text "true", the string form of the SOAP value.
					if ("true".equals(winhashMap.get("finishflg"))){
						FileFinish = true;
					}
					// A URL reply streams the whole file over HTTP and ends the loop.
					if (!"".equals(winhashMap.get("url"))){
						URL url = new URL(winhashMap.get("url"));
						 HttpURLConnection conn = (HttpURLConnection) url.openConnection();

						  conn.connect();
						  int length = conn.getContentLength();
						is = conn.getInputStream();
						FileFinish = true;
						fosWrite(is,fos,FileFinish);
					}else{
						// No URL and no chunk counts as a failure, and the toast shows the
						// service's message.
						if ("".equals(winhashMap.get("filestr"))){
							errmessage = winhashMap.get("errmsg");
							mHandler.sendEmptyMessage(downloadFail);
							mDownloadDialog.dismiss();
							return;
						}
						String filestr = winhashMap.get("filestr");
						byte[] filebyte = Base64.decode(filestr,Base64.DEFAULT);
						is = new ByteArrayInputStream(filebyte);
						fosWrite(is,fos,FileFinish);
						partid +=1;
					}
					if (FileFinish){
						break;
					}
				}
				fos.close();
				is.close();
			}
			}catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mDownloadDialog.dismiss();  
		}
	}

	/**
	 * Copies the stream into fos in 1024-byte blocks and posts a progress message after each read.
	 * For example, a count of 500000 with a filesize of 2000000 gives 25. At end of stream,
	 * downloadFinish is posted only when FileFinish is true, so earlier parts do not start the
	 * install.
	 */
	private void fosWrite(InputStream is,FileOutputStream fos,boolean FileFinish){
		try{
		byte[] buffer = new byte[1024];
		int len = 0;
 		do{
			len = is.read(buffer);
			// A read of -1 is counted as 0, so count never goes down.
			if(len < 0) len = 0;
			count += len;
			progress = (int) (((float) count / filesize) * 100);
			mHandler.sendEmptyMessage(downloadLoadUpdate);
			if (len <= 0){
 					if(FileFinish) {
						mHandler.sendEmptyMessage(downloadFinish);
						break;
					}
			}
			if (len > 0) {
				fos.write(buffer, 0, len);
			}
		}while(len > 0);
	} catch (IOException e) {
		e.printStackTrace();
	}
	}
 
	/**
	 * A Handler built with no arguments is tied to the Looper of the thread that creates it, so
	 * the dialogs and toasts run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case downloadLoadUpdate:
					mProgress.setProgress(progress);
					break;
				case downloadFinish:
					installApk();
					break;
				case downloadversionFinish:
					checkUpdate1();
					break;
				case downloadFail:
					Toast.makeText(mContext, "下载失败 " + errmessage, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		};
	};
     
 
	private void installApk() {
		File apkfile = new File(mSavePath, mHashMap.get("name"));
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
	private int SplitByDot(String str){
	   int i = -1;
		try {
		  String[] result = str.split("\\.");
		   // The first three parts, each worth a thousand of the next: "1.10" gives 1010000, "2.0" 2000000.
		   int v = 0;
			for (int j=0;j<3;j++){
				v = v * 1000 + (j < result.length ? Integer.parseInt(result[j]) : 0);
			}
              i = v;
		}catch (Exception e){

		}
        return i;
	}



	  /**
	   * Creates the download directory if needed, then deletes the first regular file whose name
	   * matches mHashMap "name".
	   */
	  private void DelDownloadfile(){
		  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			  String sdpath = Environment.getExternalStorageDirectory() + "/";
			  mSavePath = sdpath + "download";

			  File file = new File(mSavePath);
			   if (!file.exists())
			   {
				   file.mkdir();
			   }
			  File[] files=file.listFiles();
			  for(File ft : files){
				  if (ft.exists()){
					  if (ft.isDirectory()){
						  continue;
					  }
				        if (ft.getName().equals(mHashMap.get("name"))){
						      ft.delete();
						      break;
						}
				  }
			  }
			  return;
	  }
	  }

	/**
	 * Runs the version request off the UI thread. GetAppVersion always returns a map, so the
	 * message is posted unless an exception is thrown.
	 */
	private class GetAppVersionThread extends Thread {
		@Override
		public void run() {
			try {
				ParseXmlService service = new ParseXmlService();
				mHashMap = service.GetAppVersion(Service_cd, App_name, Htl_cd);;
                if (mHashMap != null) {
                      mHandler.sendEmptyMessage(downloadversionFinish);
						}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
