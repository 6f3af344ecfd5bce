/*
 * Keeps the app's connection settings (service host, BC host, hotel code, polling frequency) in
 * static fields and mirrors them to the SharedPrefsStrListUtil store. Each set* method writes the
 * store first and then updates the static field, returning true only if no exception was thrown.
 * Each get* loader copies a stored value into its static field and returns whether it did.
 * ServiceUrl() and BCUrl() read the static hosts on every call, so they reflect the last
 * successful load or set. Callers therefore need to run the loaders before building URLs.
 */
package com.selvevia.csmobile.bill;

import android.content.Context;
import android.os.AsyncTask;

import com.selvevia.csmobile.common.SharedPrefsStrListUtil;
import com.selvevia.csmobile.webservicedal.WSDal;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ConfigBll {

    private static String _ServiceIp = "192.168.134.50";
    public static String METHOD = "GoodsServiceEntry";


    public static String ServiceUrl() {
        return "http://" + _ServiceIp + "/CshisPadInterface.asmx";
    }

    private static String _BCIP="";
    /**
     * _BCIP starts empty, so this URL has no host until getBCURL or setBCURL has stored one.
     */
    public static String BCUrl() {

        return "http://" + _BCIP + "/NetIndexingService/MobileGoodsService.asmx?op=GoodsServiceEntry";

    }


    private static String _htlCd = "";

    public static String htlCd() {
        return _htlCd;
    }

    /**
     * Stays 10 unless getFrequency or setFrequency parses a stored value.
     */
    private static int _Frequency = 10;
    public static int Frequency(){
        return _Frequency;
    }
    public static boolean flag=false;

    /**
     * Reads "ServiceUrl" with "noUrl" as the fallback and replaces the static host, returning
     * true, only when the check against that fallback passes; any exception leaves the host as it
     * was and returns false.
     */
    public boolean getServiceUrl(Context context) {
        boolean flag = false;
        try {

            String ServiceIp = SharedPrefsStrListUtil.getInstance().getString("ServiceUrl", "noUrl");
            if (ServiceIp != "noUrl") {
                _ServiceIp = ServiceIp;
                flag = true;
            }

        } catch (Exception ex) {
        }

        return flag;
    }

    /**
     * The store is written before the field, so if the write throws, _ServiceIp keeps its old host
     * and false is returned.
     */
    public boolean setServiceUrl(Context context, String ServiceIp) {
        boolean flag = false;
        try {
            SharedPrefsStrListUtil.getInstance().setString("ServiceUrl", ServiceIp);
            _ServiceIp = ServiceIp;
            flag = true;
        } catch (Exception ex) {
        }

        return flag;
    }

    /**
     * Stores the text under "isMedia" with no static mirror; true unless the store throws.
     */
    public boolean setIsMedia(Context context, String f) {
        boolean flag = false;
        try {
            SharedPrefsStrListUtil.getInstance().setString("isMedia", f);
            flag = true;
        } catch (Exception ex) {

        }

        return flag;
    }
    public boolean setIsMedia2(Context context, String f) {
        boolean flag = false;
        try {
            SharedPrefsStrListUtil.getInstance().setString("isMedia2", f);
            flag = true;
        } catch (Exception ex) {

        }

        return flag;
    }
    /**
     * Stores a boolean under "isJFKZ"; getIsJFKZ reads it back with false as the default.
     */
    public boolean setIsJFKZ(Context context, boolean f) {
        boolean flag = false;
        try {
            SharedPrefsStrListUtil.getInstance().putBoolean("isJFKZ", f);
            flag = true;
        } catch (Exception ex) {

        }

        return flag;
    }

    /**
     * These static fields are shared by every caller in the process; nothing in this class assigns
     * them.
     */
    public static List<SaleBean.TrncdBean> xsdlist;

    public static String qj_staffcd;
    public static String qj_pwd;
    public static String qj_xzBean;
    public static String qj_serachname;

    public static String qj_setting_htlcd;

    public boolean setIsPrj(Context context, boolean f) {
        boolean flag = false;
        try {
            SharedPrefsStrListUtil.getInstance().putBoolean("isPrj", f);
            flag = true;
        } catch (Exception ex) {

        }

        return flag;
    }

    /**
     * Returns false both when "isPrj" was never stored and when reading it throws.
     */
    public boolean getIsPrj(Context context) {
        boolean isPrj = false;

        try {
            isPrj = SharedPrefsStrListUtil.getInstance().getBoolean("isPrj", false);
        } catch (Exception ex) {

        }

        return isPrj;
    }

    public boolean getIsJFKZ(Context context) {
        boolean flag = false;

        try {
            flag = SharedPrefsStrListUtil.getInstance().getBoolean("isJFKZ", false);
        } catch (Exception ex) {

        }

        return flag;
    }

    /**
     * Persists the code and mirrors it into _htlCd, which htlCd() returns.
     */
    public boolean setHtlCd(Context context, String htlcd) {
        boolean flag = false;
        try {
            SharedPrefsStrListUtil.getInstance().setString("htlcd", htlcd);
            _htlCd = htlcd;
            flag = true;
        } catch (Exception ex) {

        }

        return flag;
    }

    /**
     * Loads "htlcd" with "" as the fallback, copying it into _htlCd only when the check against ""
     * passes.
     */
    public boolean getHtlCd(Context context) {
        boolean flag = false;

        try {
            String htlcd = SharedPrefsStrListUtil.getInstance().getString("htlcd", "");

            if (htlcd != "") {
                _htlCd = htlcd;
                flag = true;
            }
        } catch (Exception ex) {
        }

        return flag;
    }


    public boolean setBCURL(Context context, String url) {
        boolean flag = false;
        try {
            SharedPrefsStrListUtil.getInstance().setString("BCIP", url);
            _BCIP = url;
            flag = true;
        } catch (Exception ex) {

        }

        return flag;
    }

    /**
     * Same pattern as getHtlCd, but for the "BCIP" key and the _BCIP field that BCUrl() uses.
     */
    public boolean getBCURL(Context context) {
        boolean flag = false;

        try {
            String bcIp = SharedPrefsStrListUtil.getInstance().getString("BCIP", "");

            if (bcIp != "") {
                _BCIP = bcIp;
                flag = true;
            }
        } catch (Exception ex) {
        }

        return flag;
    }

    /**
     * The frequency is stored as text with "-1" as the fallback; "30" sets _Frequency to 30 and
     * returns true, while a non-numeric value makes parseInt throw, which is caught, so the old
     * value is kept and false is returned.
     */
    public boolean getFrequency(Context context) {
        boolean flag = false;

        try {
            String fre = SharedPrefsStrListUtil.getInstance().getString("Frequency", "-1");
            if (fre != "-1") {
                _Frequency = Integer.parseInt(fre);
                flag = true;
            }
        } catch (Exception ex) {
        }

        return flag;
    }

    /**
     * The text is stored before it is parsed, so a non-numeric value ends up persisted while
     * _Frequency keeps its old value and false is returned.
     */
    public boolean setFrequency(Context context, String Frequency) {
        boolean flag = false;
        try {
            SharedPrefsStrListUtil.getInstance().setString("Frequency", Frequency);
            _Frequency = Integer.parseInt(Frequency);
            flag = true;
        } catch (Exception ex) {

        }
        return flag;
    }

    /**
     * Calls a new WSDal synchronously on the caller's thread and passes its result through
     * unchanged.
     */
    public String checkWSConnection() throws InterruptedException, ExecutionException {
        String result = null;
        WSDal wsDal = new WSDal();

        result = wsDal.CheckWSConnection();
        return result;
    }

    class WSAsyncTask extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... name) {
            String str = null;
            try {
                str = "Hello World1";
            } catch (Exception ex) {
            }

            return (str);

        }

    }

}
