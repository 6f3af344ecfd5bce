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
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.bill.Operator;
import com.selvevia.csmobile.bill.Pad;
import com.selvevia.csmobile.bill.RoomDiagramBll;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.DiagramAdapter;
import com.selvevia.csmobile.common.RmStusInfo;
import com.selvevia.csmobile.common.postraninfo;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class MainLayout extends Activity implements View.OnClickListener {


    /**
     * Set true while a GetRoomTask is inside rdb.GetRmStusInfo; a task that finds it true skips
     * the call and returns an empty result. It must hold a value before any GetRoomTask runs,
     * because unboxing null throws.
     */
    Boolean runlock;

    IDal idal;
    RoomDiagramBll rdb;
    DiagramAdapter dadapter;
    /**
     * Each grid task schedules timeTask on this timer at a fixed rate after it has refreshed the
     * adapter.
     */
    private Timer aTimer;
    TimerTask timeTask;
    //为"0"时不是后台更新，此时显示进度框
    String backRun;
    /**
     * Holds what CommonMethod.HashMaptoString returns for "Rmnum_comma_list", reassigned at the
     * end of each grid parse that does not throw.
     */
    String rcl;
    /**
     * Each loop pass assigns a new RmStusInfo here, so objects already added to rdb.RmInfos are
     * never overwritten by later records.
     */
    private RmStusInfo rsi;
    /**
     * SubmitGuabaItems dismisses this dialog when the post returns "0" or "-3" and leaves it open
     * on other results.
     */
    AlertDialog guaZhangDialog;
    private TextView justKaifangNum;
    private ImageView justKaifangBackGround;
    private TextView justjiezhangNum;
    private ImageView justjiezhangBackGround;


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
            String result = "";

            result = idal.GetRmInMerge(Pad.Bld_cd(), Pad.Floor(), "1");

            return result;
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
            String result = "";

            result = idal.GetRmInMerge(Pad.Bld_cd(), Pad.Floor(), "2");

            return result;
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
                e.printStackTrace();
            } catch (ExecutionException e) {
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
                        String vip = sa[16].trim();
                        rsi.set_Vip(vip);
                        String roomTypDescription = sa[17].trim();
                        rsi.set_inroom_date(roomTypDescription);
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
                        String vip = sa[16].trim();
                        rsi.set_Vip(vip);
                        String roomTypDescription = sa[17].trim();
                        rsi.set_inroom_date(roomTypDescription);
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


                    // Codes -1 and 1 append the item name and a comma; any other code replaces the
                    // whole result with that code and discards earlier names. Example: 1 for Tea
                    // then -1 for Cola gives "Tea,Cola,", while 1 for Tea then 0 gives "0".
                    if (msg_index == -1 || msg_index == 1) {
                        //返回-1或1时记录该品名
                        result += pri.getPositem_name() + ",";
                    } else {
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



}
