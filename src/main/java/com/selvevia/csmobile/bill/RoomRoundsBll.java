/*
 * Loads the refusal-reason and status-type lists for room rounds, fetches room-check, lease and
 * guest data, and sets room-check status through the hotel web service. Arguments for calls made
 * through the inner AsyncTask go into the shared _map; the task reads them by key, and the
 * position of the operation name among five strings picks the service call. Callers wait on
 * call(), which blocks and rethrows a background failure as ExecutionException. The list builders
 * split the reply on "#" into records and each record on "/" into fields, with a placeholder that
 * has an empty value first.
 */
package com.selvevia.csmobile.bill;

import android.os.AsyncTask;

import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.usercontrol.DDListInfo;
import com.selvevia.csmobile.usercontrol.YSWPLXListInfo;
import com.selvevia.csmobile.webservicedal.WSDal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class RoomRoundsBll
{
   /**
    * Shared by every call on this instance and by its tasks; keys from earlier calls stay, and
    * each call overwrites only the keys it puts.
    */
   private HashMap<String,Object> _map = new HashMap<String, Object>();

   public RoomRoundsBll()
   {

   }

    /**
     * 加载酒店的拒敲原因
     */
    public ArrayList<DDListInfo> GetRmOppugnReasonsbylist()
    {
        try
        {
            ArrayList<DDListInfo> dropCollection = new ArrayList<DDListInfo>();
            String ws = GetRmOppugnReasons();
            if ("".equals(ws) || "anyType{}".equals(ws))
            {
                return null;
            }
            else
            {
                // The empty value marks the "取消选择" placeholder, which clears the choice.
                DDListInfo droInfo2 = new DDListInfo();
                droInfo2.SetSelectText("取消选择");
                droInfo2.SetSelectValue("");
                dropCollection.add(droInfo2);
                String[] RmOppugnArr =  CommonMethod.splitStrings(ws,"#");
                for (int i = 0; i <= RmOppugnArr.length - 1; i++)
                {
                    // One blank record makes the whole result null.
                    if ("".equals(RmOppugnArr[i].trim()))
                    {
                        return null;
                    }
                    else
                    {
                        String[] ReasonsArr =  CommonMethod.splitStrings(RmOppugnArr[i],"/");
                        DDListInfo dropinfo = new DDListInfo();
                        // Field 1 supplies both text and value, so a record "01/Noise" gives
                        // "Noise" for each; a record without "/" throws, and the method returns
                        // null.
                        dropinfo.SetSelectText(ReasonsArr[1].trim());
                        dropinfo.SetSelectValue(ReasonsArr[1].trim());
                        dropCollection.add(dropinfo);
                    }
                }
                return dropCollection;
            }
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * 获取查房状态
     */
    public ArrayList<YSWPLXListInfo> GetYSWPLXlist()
    {
        try
        {
            ArrayList<YSWPLXListInfo> dropCollection = new ArrayList<YSWPLXListInfo>();
            String ws = GetYSWPLX();
            if ("".equals(ws) || "anyType{}".equals(ws))
            {
                return null;
            }
            else
            {
                YSWPLXListInfo droInfo2 = new YSWPLXListInfo();
                // The "全部" placeholder has an empty value.
                droInfo2.SetSelectText("全部");
                droInfo2.SetSelectValue("");
                dropCollection.add(droInfo2);
               String[] TypeArr =  CommonMethod.splitStrings(ws,"#");
                for (int i = 0; i <= TypeArr.length - 1; i++)
                {
                    if ("".equals(TypeArr[i].trim()))
                    {
                        return null;
                    }
                    else
                    {
                        String[] YswTypeArr =  CommonMethod.splitStrings(TypeArr[i],"/");
                        YSWPLXListInfo dropinfo = new YSWPLXListInfo();
                        // Here field 0 is the text and field 1 is the value: "Clean/2" shows
                        // "Clean" with the value "2".
                        dropinfo.SetSelectText(YswTypeArr[0].trim());
                        dropinfo.SetSelectValue(YswTypeArr[1].trim());
                        dropCollection.add(dropinfo);
                    }
                }
                return dropCollection;
            }
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * 状态类型
     */
   public String GetYSWPLX() throws InterruptedException, ExecutionException {
       String _result = "";
       // Direct WSDal calls like this one run on the calling thread, not through WSAsyncTask.
       _result =new WSDal().getYSType();
       return _result;
   }

    /**
     * 拒敲原因
     */
   public String GetRmOppugnReasons() throws InterruptedException, ExecutionException {
       String _result = "";
       _result = new WSDal().GetRmOppugnReasons();
       return _result;
   }

    /**
     * 获取查房信息
     */
   public String GetRmCheckInfo(String bldId, String rmFlr) throws InterruptedException, ExecutionException {
       String wsReturnInfo;
       _map.put("bldCd",bldId);
       _map.put("rmFlr",rmFlr);

       // The second position selects GetRmCheckInfo.
       wsReturnInfo = new WSAsyncTask(_map).call("","GetRmCheckInfo","","","").toString();

       return wsReturnInfo;
   }

    /**
     * 直接调用WS获取查房信息
     */
    public  String  GetRmCheckInfo(String bldId, String rmFlr,String s){
        // Calls WSDal on the calling thread, unlike the two-argument overload, which goes through
        // WSAsyncTask.
        return   new WSDal().GetRmCheckInfo(bldId,rmFlr);
    }


    /**
     * 获取发送的次数
     */
    public int GetPadRmCheckWarn(String bldCd ,String floor){
        return  new WSDal().GetPadRmCheckWarn(bldCd,floor);

    }

    /**
     * 获取客人的续租信息
     */
   public String GetRmLeaseInfo(String rmNum) throws InterruptedException, ExecutionException {
       String _result = "";
       _result = new WSDal().GetRmLeaseInfo(rmNum);
       return _result;
   }

    /**
     * 获取住客信息(GetRmLease)表的信息项
     */
   public String GetGuestInfo(String rmNum) throws InterruptedException, ExecutionException {
       String _result = "";
       _map.put("rmNum",rmNum);
       // The fourth position selects GetGuestInfo; a failed call throws
       // ExecutionException with its cause.
       _result = new WSAsyncTask(_map).call("","","","GetGuestInfo","").toString();
       return _result;
   }

    /**
     * 设置房态
     */
   public int SetRmCheckStus(String rmNum, String setStus, String setTxt, String operCd, String operPwd) throws InterruptedException, ExecutionException {

       _map.put("rmNum",rmNum);
       _map.put("setStus",setStus);
       _map.put("setTxt",setTxt);
       _map.put("operCd",operCd);
       _map.put("operPwd",operPwd);

       String wsReturnInfo = new WSAsyncTask(_map).call("","","","","SetRmCheckStus").toString();

       // Integer.parseInt throws NumberFormatException if the reply is not a whole number.
       return Integer.parseInt(wsReturnInfo);
   }

    /**
     * Its constructor stores the given map into the outer _map, which the callers have already
     * filled, so doInBackground reads that same object.
     */
    class WSAsyncTask  extends AsyncTask<String, Integer, Object>
    {
        WSAsyncTask(HashMap<String, Object> map)
        {
            _map = map;
        }

        private Exception error;

        /**
         * Runs the call and waits for it; a failed call is thrown as ExecutionException with its
         * cause (thrown out of doInBackground it would end the process instead).
         */
        Object call(String... params) throws InterruptedException, ExecutionException {
            // execute hands the five strings on to doInBackground.
            Object result = execute(params).get();
            if (error != null) throw new ExecutionException(error);
            return result;
        }

        protected Object doInBackground(String... params)
        {
            // Stays null when no branch matches; a failed call is kept for call().
            Object wsReturnInfo = null;
            IDal dalObject = new WSDal();
            try
            {
                // Each call needs five arguments. The positions are checked in order and only the
                // first match runs, so the operation name goes in its own slot and the other slots
                // stay empty.
                if (params[0] == "GetRmOppugnReasons")
                {
                    wsReturnInfo = dalObject.GetRmOppugnReasons();
                }
                else if (params[1] == "GetRmCheckInfo")
                {
                    // toString() on a missing key throws NullPointerException, which call() reports.
                    wsReturnInfo = dalObject.GetRmCheckInfo(_map.get("bldCd").toString(), _map.get("rmFlr").toString());
                }
                else if (params[2] == "GetRmLeaseInfo")
                {
                    wsReturnInfo = dalObject.GetRmLeaseInfo(_map.get("rmNum").toString());
                }
                else if (params[3] == "GetGuestInfo")
                {
                    wsReturnInfo = dalObject.GetGuestInfo(_map.get("rmNum").toString());
                }
                else if (params[4] == "SetRmCheckStus")
                {
                    wsReturnInfo = dalObject.SetRmCheckStus(_map.get("rmNum").toString(),_map.get("setStus").toString(),_map.get("setTxt").toString(),_map.get("operCd").toString(),_map.get("operPwd").toString());
                }

            }
            catch (Exception e)
            {
                error = e;
            }
            return wsReturnInfo;
        }
    }
}
