/*
 * Runs operator login against WSDal and records the outcome in the static Operator and Pad holders
 * that other code reads. operLogin must succeed first, because reLogin resends the credentials
 * Operator holds. GetPadUseArea asks the service which buildings and floors this pad covers and
 * writes them into Pad, joining several areas with "#". The hotel code is always read straight
 * from the shared preference store.
 */
package com.selvevia.csmobile.bill;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.SharedPrefsStrListUtil;
import com.selvevia.csmobile.webservicedal.WSDal;

import java.util.Arrays;

public class LoginBll {
    private String _StaffCd;
    private String _StaffPwd;
    /**
     * Static, so every instance shares it; both operLogin and the WSAsyncTask constructor
     * overwrite it.
     */
    private static Context _Context;
    private String staffCd;

    /**
     * Reads the store on every call and returns "" when no hotel code has been saved.
     */
    public static String getHtlCd()
    {
        return  SharedPrefsStrListUtil.getInstance().getString("htlcd", "");
    }
    /**
     * Only the exact result "1" counts as success: it saves the credentials and blanks building
     * and floor. Any other result clears the credentials and sets floor to "-1". The raw service
     * result is returned either way.
     */
    public String operLogin(Context context, String staffCd, String password,String htlcd)
    {
        String result = null;
        _Context=context;
        this.staffCd=staffCd;
        WSDal wsDal = new WSDal();
        result= wsDal.operLogin(staffCd, password,htlcd);
        if("1".equals(result))
        {
            Operator.setStaffcd(staffCd);
            Operator.setStaffPwd(password);
            Pad.SetBld_cd("");//pad对应楼区
            Pad.SetFloor("");
        }else {//登录错误
            Operator.setStaffcd("");
            Operator.setStaffPwd("");
            Pad.SetBld_cd("");//pad对应楼区
            Pad.SetFloor("-1");
        }
        return (result);
    }


    /**
     * Uses whatever Operator holds: empty strings after a failed login, null before any login. The
     * result is returned but never written back to Operator.
     */
    public String reLogin() {
        String result = null;

        String htlcd = SharedPrefsStrListUtil.getInstance().getString("htlcd", "");

        WSDal wsDal = new WSDal();
        result = wsDal.operLogin(Operator.staffcd(), Operator.staffPwd(), htlcd);

        return (result);
    }

    /**
     * An empty or "anyType{}" reply gives ""; otherwise the reply is split on "|" and the fifth
     * field is returned, so "a|b|c|d|Name" gives "Name", and a reply with fewer fields throws
     * ArrayIndexOutOfBoundsException to the caller.
     */
    public String OperName(String staffCd){
        String result="";
        WSDal wsDal = new WSDal();
        result=wsDal.getOperName(staffCd);

        Log.e("操作员信息","信息："+result);
        if("".equals(result) || "anyType{}".equals(result)){
            return "";
        }
        return result.split("\\|")[4];
    }

    public String GetPadUseArea(Context context) {

        String result = "";
        WSDal wSDal = new WSDal();
        String htlCd = "";
        //查询PAD对应楼区
        htlCd = SharedPrefsStrListUtil.getInstance().getString("htlcd", "");
        result = wSDal.GetPadUseArea("", htlCd, Operator.staffcd());
        // The pad code is the text after the last "/", or the whole result when it has none, and
        // it is set before the empty-reply check.
        Pad.SetPad_cd(result.substring(result.lastIndexOf("/") + 1));
        if ("".equals(result) || "anyType{}".equals(result)) {
            return "";
        } else {
            String[] areas = CommonMethod.splitStrings(result, "#");
            int i = areas.length;
            String bld = "", flr = "";
            String[] parts ;
            // One area appears as a "#" split with a blank second piece; the whole result is then
            // split on "/" and its first two pieces become building and floor, with any exception
            // swallowed.
            if (areas.length == 2 && areas[1].trim().length() == 0) {//只有一个楼区
                parts = CommonMethod.splitStrings(result, "/");
                try {
                    Log.e("接受到的pad所属楼区楼层", "为：" + Arrays.deepToString(parts));
                    Pad.SetBld_cd(parts[0].trim());//pad对应楼区
                    Pad.SetFloor(parts[1].trim());
                } catch (Exception e) {
                }
            } else {
                // Each "#" group is split on "/", and buildings and floors are joined in matching
                // order, e.g. "A/1" and "B/2" give building "A#B" and floor "1#2"; a group without
                // "/" throws outside the try.
                parts = CommonMethod.splitStrings(result, "#");
                bld = "";
                flr = "";
                for (int j = 0; j < parts.length; j++) {
                    String[] bldAndFlr = CommonMethod.splitStrings(parts[j], "/");
                    bld += bldAndFlr[0].trim();
                    flr += bldAndFlr[1].trim();
                    if (j < parts.length - 1) {

                        bld += "#";
                        flr += "#";
                    }
                }
                try {
                    Log.e("接受到的pad所属楼区楼层", "为：" + Arrays.deepToString(parts));
                    parts[0].trim();
                    Pad.SetBld_cd(parts[0].trim());//pad对应楼区
                    Pad.SetBld_cd(bld);//pad对应楼区
                    Pad.SetFloor(flr);
                } catch (Exception e) {
                }
            }
            // Returns the split pieces rendered by Arrays.deepToString, e.g. "[A/1, B/2]".
            return Arrays.deepToString(parts);
        }
    }
    /**
     * The constructor writes into the outer instance's fields, and doInBackground logs in with
     * them, returning "3" if the call throws. Operator is not updated.
     */
    class WSAsyncTask extends AsyncTask<String, Integer, String> {
        WSAsyncTask(Context context, String staffCd, String pwd) {
            _StaffCd = staffCd;
            _StaffPwd = pwd;
            _Context = context;
        }

        @Override
        protected String doInBackground(String... name) {
            IDal wsDal = new WSDal();
            String str = "3";
            try {
                String htlCd = SharedPrefsStrListUtil.getInstance().getString("htlcd", "");

                str = wsDal.operLogin(_StaffCd, _StaffPwd,htlCd);
            } catch (Exception ex) {
            }
            return (str);
        }

    }
}
