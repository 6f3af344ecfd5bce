/*
 * Builds the building and floor drop-down lists for the room diagram and fetches room-status, area
 * and setup text from the hotel web service. The list builders split the service reply on "#" into
 * records and, for buildings, split each record on "/" into code and name; an empty reply or
 * "anyType{}" yields null. Some calls go straight to WSDal on the calling thread, and others go
 * through an inner AsyncTask whose get() blocks until it ends. The task's constructors store
 * building, floor, pad name and staff code in the outer fields, which doInBackground then reads,
 * so these fields hold the values of the latest task created.
 */
package com.selvevia.csmobile.bill;

import android.content.Context;
import android.os.AsyncTask;

import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.RmStusInfo;
import com.selvevia.csmobile.usercontrol.DDListInfo;
import com.selvevia.csmobile.webservicedal.WSDal;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class RoomDiagramBll
{
   /**
    * Written by WSAsyncTask's constructors and read by its doInBackground; shared by every task
    * this instance creates.
    */
   private String _bldCd ;
   private String _floor ;
   private String _padNm ;
   private String _staffCd ;
   public ArrayList<RmStusInfo> RmInfos;

    /**
     * 构建查询条件的下拉列表数据源
     */
    public ArrayList<DDListInfo> GetHtlBldsInfobylist()
   {
       try
       {
           ArrayList<DDListInfo> dropCollection = new ArrayList<DDListInfo>();
           String ws = GetHtlBldsInfo();
           if ("".equals(ws) || "anyType{}".equals(ws))
           {
               return null;
           }
           else
           {
               // A record such as "A/Main" gives the value "A" and the text "Main".
               String[] BldsArr = CommonMethod.splitStrings(ws,"#");
               for (int i = 0; i <= BldsArr.length - 1; i++)
               {
                   if (!("".equals(BldsArr[i].trim())))
                   {
                       String[] RmArr =  CommonMethod.splitStrings(BldsArr[i],"/");
                       // Pad.Bld_cd() is split on "," into the building codes to show. A building
                       // is added once for each entry that is empty or equals its code, so an
                       // empty entry lets every building through.
                       String[] nameString =  CommonMethod.splitStrings((Pad.Bld_cd()),",");
                       String datsString = Pad.Bld_cd();
                       System.out.print(datsString);
                       for (int j =0;j<nameString.length;j++) {
                           if ("".equals(nameString[j]) || RmArr[0].trim().equals(nameString[j].trim())) {
                               DDListInfo dropInfo = new DDListInfo();
                               dropInfo.SetSelectText(RmArr[1].trim());
                               dropInfo.SetSelectValue(RmArr[0].trim());
                               dropCollection.add(dropInfo);
                           }
                       }
                   }
               }
               return dropCollection;
           }
       }
       catch (Exception ex)
       {
           // Any exception, such as a record without "/", returns null instead of a partial list.
           return null;
       }
   }

    /**
     * 构建楼层层数信息
     */
    public  ArrayList<DDListInfo> GetHtlBldFlrInfobylist(String bldCd,boolean _useWebService,Context context)
   {
       try
       {
           ArrayList<DDListInfo> dropCollection = new ArrayList<DDListInfo>();
           // Goes through WSAsyncTask or calls WSDal directly, as _useWebService chooses.
           String wlf = GetHtlBldFlrInfo(bldCd, _useWebService, LoginBll.getHtlCd(),context);
           if (("".equals(wlf) || "anyType{}".equals(wlf)))
           {
               return null;
           }
           else
           {
               // The first entry has an empty value so the user can leave the floor unselected.
               DDListInfo droInfo2 = new DDListInfo();
               droInfo2.SetSelectText("不选楼层");
               droInfo2.SetSelectValue("");
               dropCollection.add(droInfo2);
               String[] RmFlrs = CommonMethod.splitStrings(wlf,"#");
               for (int i = 0; i <= RmFlrs.length - 1; i++)
               {
                   // One blank floor record makes the whole result null.
                   if ("".equals(RmFlrs[i].trim()))
                   {
                       return null;
                   }
                   else
                   {
                       DDListInfo droInfo = new DDListInfo();
                       // A floor "3" shows as "3层" with the value "3".
                       droInfo.SetSelectText(RmFlrs[i].trim() + "层");
                       droInfo.SetSelectValue(RmFlrs[i].trim());
                       dropCollection.add(droInfo);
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
     * 获取绑定设备的查房区域
     */
   public String GetPadUseArea(String CacheFgNum , Context context) throws InterruptedException, ExecutionException {
       String _result;
       // "GetPadUseArea" in the first position selects that call in doInBackground, and get()
       // blocks until the reply arrives; CacheFgNum becomes the pad name and the staff code comes
       // from Operator.staffcd().
       _result = new WSAsyncTask(CacheFgNum,"","",Operator.staffcd(),LoginBll.getHtlCd()).execute("GetPadUseArea","","","").get();
       return _result;
   }

    /**
     * 获取房态信息
     */
   public String GetRmStusInfo(String bldId, String floor,String staffCd) throws InterruptedException, ExecutionException {
       String _result;
       // Calls WSDal directly on the calling thread rather than through WSAsyncTask.
       _result = new WSDal().GetRmStusInfo(bldId, floor, staffCd);
       return _result;
   }

    /**
     * 相同楼层的拼房
     */
   public String GetRmStusSameInfo(String bldId, String floor,String staffCd,String rmNum,String holocde) throws InterruptedException, ExecutionException {
       String _result;
       _result = new WSDal().GetRmStusInfoSame(bldId, floor, staffCd, rmNum,holocde);
       return _result;
   }

   public String GetIniparagraphForGCB(){
       return new WSDal().GetIniparagraphForGCB();
   }

   public String GetHtlBldsInfo() throws InterruptedException, ExecutionException {
       return new WSDal().GetHtlBldsInfo();
   }

   public String GetHtlBldFlrInfo(String bldId,boolean _useWebService,String hotelCd,Context context) throws InterruptedException, ExecutionException {
       if (_useWebService)
       {
            // The operation name sits in the fourth position, which doInBackground checks last;
            // _staffCd is written back into the fields unchanged.
            return new WSAsyncTask("",bldId,"", _staffCd,hotelCd,context).execute("","","", "GetHtlBldFlrInfo").get();
       }
       else
       {
           return new WSDal().GetHtlBldFlrInfo(bldId);
       }
   }

   /**
    * Keeps its inputs in the outer fields rather than in fields of its own.
    */
   class WSAsyncTask  extends AsyncTask<String, Integer, String>
   {
       private Context context;
       WSAsyncTask( String padNm,String bldCd,String floor,String staffCd,String hotelCd)

       {
           _padNm = padNm;
           _bldCd = bldCd;
           _floor = floor;
           _staffCd = staffCd;
       }
       WSAsyncTask( String padNm,String bldCd,String floor,String staffCd,String hotelCd,Context context)
       {
           _padNm = padNm;
           _bldCd = bldCd;
           _floor = floor;
           _staffCd = staffCd;
           this.context = context;
       }

       //在doInBackground 方法中进行异步任务的处理.
       protected String doInBackground(String... params)
       {
           //操作WS
           String wsReturnInfo = "";
           IDal dalObject = new WSDal();
           try
           {
               // The positions are checked in order and only the first match runs, so a caller
               // puts the operation name in the slot of its call and leaves the other slots
               // non-matching. Each call needs four arguments, otherwise reading params throws and
               // the result stays empty.
               if (params[0] == "GetPadUseArea")
               {
                   wsReturnInfo = dalObject.GetPadUseArea(_padNm,LoginBll.getHtlCd(),_staffCd);
               }
               else if (params[1] == "GetRmStusInfo")
               {
                   wsReturnInfo = dalObject.GetRmStusInfo(_bldCd, _floor, _staffCd);
               }
               else if (params[2] == "GetHtlBldsInfo")
               {
                   wsReturnInfo = dalObject.GetHtlBldsInfo();
               }
               else if (params[3] == "GetHtlBldFlrInfo")
               {
                   wsReturnInfo = dalObject.GetHtlBldFlrInfo(_bldCd);
               }
           }
           catch (Exception e)
           {

           }
           // Returns "" if no position matches or the call throws.
           return wsReturnInfo;
       }
   }
}
