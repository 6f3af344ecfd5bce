/*
 * Wraps four hotel web-service operations (room status, guest info, chargeable goods list, goods
 * posting) and parses the goods list into postraninfo objects. Each public method packs its
 * arguments into a string map and passes it, with one of the flg codes, to an inner AsyncTask
 * whose doInBackground switches on that code to call WSDal. The caller's thread blocks on the task
 * until the reply comes back, and the two setter methods parse that reply as an integer.
 * postraninfosList parses the text GetRmTranGoods returns, given the record and field separators.
 */
package com.selvevia.csmobile.bill;

import android.os.AsyncTask;
import android.util.Log;

import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.postraninfo;
import com.selvevia.csmobile.exception.LocalException;
import com.selvevia.csmobile.webservicedal.WSDal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PostranBll {
    /**
     * flg1 to flg4 tell WSAsyncTask which service call to make; each public method passes exactly
     * one of them.
     */
    private final int flg1 = 1;
    private final int flg2 = 2;
    private final int flg3 = 3;
    private final int flg4 = 4;
    /**
     * 设置房态
     */
    public int SetRoomStus(String rmNum, String setStus, String operCd, String operPwd) throws LocalException, InterruptedException, ExecutionException {
        HashMap<String, String> _map = new HashMap <String, String>();

        _map.put("rmNum",rmNum);
        _map.put("setStus",setStus);
        _map.put("operCd",operCd);
        _map.put("operPwd",operPwd);

        // call() blocks the calling thread until the task ends; a failed call throws
        // ExecutionException with its cause.
        return Integer.parseInt(new WSAsyncTask(flg1, _map).call());
    }

    /**
     * 获取房间内客人信息
     */
    public String GetGuestInfo(String rmNum) throws LocalException, InterruptedException, ExecutionException {
        HashMap<String, String> _map = new HashMap <String, String>();

        _map.put("rmNum",rmNum);

        return new WSAsyncTask(flg2, _map).call();
    }
    /**
     * 获取可挂账的物品列表
     */
    public String GetRmTranGoods(String trnCd) throws LocalException, InterruptedException, ExecutionException {
        HashMap<String, String> _map = new HashMap<String, String>();
        _map.put("goodsCd", trnCd);

        // A failed call throws ExecutionException with its cause.
        String postran_info = new WSAsyncTask(flg3, _map).call();
        Log.e("获取到的挂吧物品", postran_info);

        return postran_info;
    }
    /**
     * 挂账物品
     */
    public int SetRmGoodsPost(String rmNum, String goodsCd, int count, String opercd  , String trn_ref) throws LocalException, InterruptedException, ExecutionException {
        HashMap<String, String> _map = new HashMap <String, String>();

        _map.put("rmNum",rmNum);
        _map.put("goodsCd",goodsCd);
        // count travels as text because the map holds strings; doInBackground parses it back to an
        // int.
        _map.put("count",count+"");
        _map.put("opercd",opercd);
        _map.put("trn_ref",trn_ref);

        // Same blocking wait and failure as SetRoomStus.
        return Integer.parseInt(new WSAsyncTask(flg4,_map).call());
    }

    /**
     * Runs one service call chosen by method, reading its arguments from map by key; error carries
     * any failure from the background thread to call().
     */
    class WSAsyncTask  extends AsyncTask<String, Integer, String>
    {
        private HashMap<String, String> map = null;
        private  int method=0;
        private Exception error;

        public WSAsyncTask(int method,HashMap<String, String> map) {
            this.map=map;
            this.method=method;
        }

        /**
         * Runs the call and waits for it; a failed call is thrown as ExecutionException with its
         * cause (thrown out of doInBackground it would end the process instead).
         */
        String call() throws InterruptedException, ExecutionException {
            String result = execute().get();
            if (error != null) throw new ExecutionException(error);
            return result;
        }

        /**
         * Any exception is kept for call().
         */
        protected String doInBackground(String... params) {
            //操作WS
            String wsReturnInfo = "";
            IDal dalObject = new WSDal();
            try
            {
                switch (method){
                    case flg1:
                        // += appends the returned value to the empty start, turning it into the
                        // text that SetRoomStus parses.
                        wsReturnInfo +=   dalObject.SetRoomStus(map.get("rmNum"),map.get("setStus"),map.get("operCd"),map.get("operPwd"));
                        break;
                    case flg2:
                        wsReturnInfo = dalObject.GetGuestInfo(map.get("rmNum"));
                        break;
                    case flg3:
                        wsReturnInfo = dalObject.GetRmTranGoods(map.get("goodsCd"));
                        break;
                    case flg4:
                        // For a map filled by SetRmGoodsPost this parse cannot fail, since the
                        // text came from an int.
                        int count=Integer.parseInt(map.get("count")) ;
                        wsReturnInfo += dalObject.RmGoodsPost(map.get("rmNum"),map.get("goodsCd"),map.get("trnCd"),count,map.get("opercd") ,map.get("trn_ref"));
                        break;
                }

            }
            catch (Exception e)
            {
                error = e;
            }
            // Stays "" if method matches no case or the call throws.
            return wsReturnInfo;
        }
    }

    /**
     * Splits rmTranGoods into records with reocdSpe and each record into fields with filedSpe,
     * then reads fields 0, 1, 2, 7 and 8, so a record needs at least nine fields. Quantity and
     * amount start at zero. Any exception, such as a short record or a price that is not a number,
     * ends the loop, and the list holds only the records read before it.
     */
    public List<postraninfo> postraninfosList(String rmTranGoods,String reocdSpe,String filedSpe){
        List<postraninfo> list = new ArrayList<postraninfo>();
        String[]  rmgoods =  CommonMethod.splitStrings( rmTranGoods,reocdSpe);
        try{
            for (int i =0;i<rmgoods.length;i++){
                String[]   gd = CommonMethod.splitStrings(rmgoods[i], filedSpe);
                postraninfo temp =  new postraninfo();
                temp.setPositem_cd(gd[0].trim());
                temp.setPositem_name(gd[1].trim());
                // A price field of "12.5" becomes 12.5; text that is not a number stops the
                // parsing here.
                temp.setPositem_price(Double.parseDouble(gd[2]));
                temp.setPositem_num(0);
                temp.setPositem_amount(0.0);
                temp.setTrn_cd(gd[7]);
                temp.setTrn_nm(gd[8]);
                list.add(temp);
            }
        }
        catch (Exception ex){
        }

        return   list;

    }
}
