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
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.Operator;
import com.selvevia.csmobile.bill.Pad;
import com.selvevia.csmobile.bill.PostranBll;
import com.selvevia.csmobile.bill.RoomDiagramBll;
import com.selvevia.csmobile.bill.SaleBean;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.DiagramAdapter;
import com.selvevia.csmobile.common.RmStusInfo;
import com.selvevia.csmobile.exception.LocalException;
import com.selvevia.csmobile.service.ScreenService;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 主界面
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MainLayout extends Activity implements View.OnClickListener {
    boolean jfkz;
    private ListView msg_list;
    private List<Map<String, Object>> msg_data;
    private SimpleAdapter msg_adapter;
    private ProgressDialog proDialog;
    private View layout;
    View layoutvw;
    private RmStusInfo rsi;
    RoomDiagramBll rdb;
    DiagramAdapter dadapter;
    List<SaleBean.TrncdBean> list;
    // Refresh mode flag: "0" means a foreground refresh that shows the waiting dialog and clears
    // Room_list/Check_list; ReflashRoom4JustChafang resets it to "0" when it finishes. It must be
    // non-null before that task runs, because onPreExecute calls equals on it.
    String backRun;
    /**
     * 再按一次退出
     */
    private long exitTime = 0;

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
        GetPadHouseCheckLogTask cp = new GetPadHouseCheckLogTask();
        cp.execute();
    }

    // Service client used by the background tasks; it must be assigned before any of them run, or
    // doInBackground fails on null.
    IDal idal;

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

    // Cleaning-status dialog; setrmstus dismisses it only when every room update succeeded, so it
    // must be showing by then.
    AlertDialog cleanDialog;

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

    // Picture currently shown for upload; it is recycled before a new one replaces it.
    Bitmap bitmap;
    // Set to 1 once a gallery or camera picture has been loaded into getPicView.
    int getPicFlag = 0;
    // Container holding imageView4pic and confirmBtn; it must be set before a picture result
    // arrives.
    View getPicView;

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
    // Shared by all tasks and the start/stop helpers; null whenever no waiting dialog is showing.
    private WaitingDialog waitingDialog;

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
        int jsonStr = -1;

        int Job = 0;
        int failJob = 0;
        String toastStr = "";
        String failStr = "";
        for (int j = 0; j < rmArr.length; j++) {
            if (rmArr[j].trim().equals("")) {
                continue;
            }
            try {
                jsonStr = pbll.SetRoomStus(rmArr[j].trim(), status, Operator.staffcd(), Operator.staffPwd());
            } catch (LocalException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            if (jsonStr == 0) {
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
                GetRoomSameTask cp = new GetRoomSameTask();
                cp.execute(bldcd, floor, clnStus, rmStatus);
            } else {
                reflashRooms();
            }

        }
        if (Job != 0 && failJob != 0) {
            Toast.makeText(this, Job + "个房间设置清扫状态成功!" + "房间号：" + toastStr + "\n" + failJob + "个房间设置清扫状态异常!房间号：" + failStr, Toast.LENGTH_SHORT).show();
        }

    }


    // Filter values passed to GetRoomSameTask after a successful status change; they start empty.
    String bldcd = "", floor = "", rmStatus = "", clnStus = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //拍照或选图回来的结果接收
        Log.e("参数", "requestCode:" + requestCode + "resultCode" + resultCode);
        // Gallery result: the file path is read from the "_data" column of the returned URI and
        // decoded at full size; a cancelled pick gives a null intent and loads nothing.
        if (requestCode == 2) {
            if (bitmap != null) {
                bitmap.recycle();//回收图片所占的内存
            }
            if (intent != null) {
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
            if (bitmap != null) {
                bitmap.recycle();//回收图片所占的内存
            }
            Bitmap photo = readBitMap();
            if (photo != null) {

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
            String str = "";
            str = idal.GetRmInMerge(Operator.staffcd(), Operator.staffPwd(), "1");
            return str;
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
                Toast.makeText(MainLayout.this, "无锁房信息或服务器异常", 0).show();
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
            String str = "";
            str = idal.GetRmInMerge(Operator.staffcd(), Operator.staffPwd(), "2");
            return str;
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
                Toast.makeText(MainLayout.this, "无锁房信息或服务器异常", 0).show();
            }
            msg_adapter = new SimpleAdapter(MainLayout.this, msg_data, R.layout.lock_room_list_item, new String[]{"rm_num", "oper", "startTime", "stopTime"}, new int[]{R.id.rnum4Lockroom, R.id.oper4Lockroom, R.id.start4Lockroom, R.id.end4Lockroom});
            msg_list = (ListView) layoutvw.findViewById(R.id.listViewRoom);
            msg_list.setAdapter(msg_adapter);
            stopProgressDialog();

        }
    }

    // Plain holder of four TextView fields and one ImageView, with no behaviour of its own.
    public class GuabaListHolder {
        TextView itemName4Guaba,numOfItem4Guaba,price4Guaba,Amount4Guaba;
        ImageView deleteBtn4Guaba;
    }

}
