/*
 * Implements IDal by turning each data request into a call to the hotel back-end web service and
 * returning the reply as text. Most methods fill a HashMap with validStr, the hotel code from
 * LoginBll and their own arguments, then pass it with a remote method name to
 * WSClass.getFunByWebservice. Four methods instead build a JSON envelope through buildParams,
 * holding a URL-encoded reqBody plus the hotel code and ConfigBll credentials, send it through
 * WSClassNew and decode respBody from the JSON reply. Every call stores its SoapObject in the
 * shared returnSoj field and reads property 0 as text. Hotel code and credentials are read from
 * static state at call time.
 */
package com.selvevia.csmobile.webservicedal;

import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.selvevia.csmobile.IDAL.IDal;
import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.bill.LoginBll;
import com.selvevia.csmobile.bill.Operator;
import com.selvevia.csmobile.bill.Pad;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.SharedPrefsStrListUtil;
import com.selvevia.csmobile.common.WSClass;
import com.selvevia.csmobile.common.WSClassNew;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;

/**
 * String results fall back to "" when the service call yields null, and int results fall back to a
 * per-method default (-1, 0, 1 or -3), so callers must know each method's sentinel.
 */
public class WSDal implements IDal {

    // validStr验证
    private static String validStr = "YOUR_VALID_STR";

	/**
	 * Assigned from SharedPrefsStrListUtil.getInstance() by the two colour-table methods just
	 * before they read the stored "USER_NAME"; no other method reads it.
	 */
	private SharedPrefsStrListUtil sharedPrefsStrListUtil;

    // 接口调用封装数据
    private SoapObject returnSoj;

    //操作员登录
    @Override
    public String operLogin(String staffId, String password, String HtlCd) {

        // Login takes the hotel code as an argument instead of reading LoginBll, and sends staff
        // code and password as plain parameters to OperLoginMerge.
        HashMap<String, Object> para = new HashMap<String, Object>();
        para.put("validStr", validStr);
        para.put("staffCd", staffId);
        para.put("staffPwd", password);
        para.put("htl_cd", HtlCd);

        returnSoj = WSClass.getFunByWebservice(para, "OperLoginMerge");

        // Yields the first response property as text, or "" when the service call returns null.
        return returnSoj != null ? returnSoj.getProperty(0).toString() : "";
    }

	/**
	 * Checks back-end reachability for the current hotel through the JSON envelope path and
	 * returns the decoded respBody, or "" when no reply arrives.
	 */
	@Override
	public String getIsConnected() throws JSONException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "isConnected");
		JSONObject reqBody = new JSONObject();

		try {
			// dataBaseType "1" is sent both inside the request body and again at envelope level by
			// buildParams.
			reqBody.put("dataBaseType", "1");
			reqBody.put("hotelId", LoginBll.getHtlCd());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("reqBody", reqBody.toString());

		// buildParams URL-encodes reqBody and adds the hotel code and ConfigBll credentials, so
		// params here holds only the method name and the body.
		JSONObject jsonObject = buildParams(params);

		returnSoj = WSClassNew.GetFunByWebservice(jsonObject);
		String result = "";
		if (returnSoj != null) {
			// The reply is JSON text whose respBody member carries a URL-encoded payload; new
			// JSONObject throws JSONException, which this method passes on, if the reply is not
			// JSON.
			result = returnSoj.getProperty(0).toString();

            if (result != null) {
                JSONObject tempResult = new JSONObject(result);
                result = tempResult.optString("respBody");
                // optString gives "" when respBody is missing, and decoding "" stays "". The
                // one-argument URLDecoder.decode uses the platform default charset, while
                // buildParams encodes requests as UTF-8.
                result = URLDecoder.decode(result);
                Log.d("aa", result);
            }
        }

		return result;
	}

	// 移动商场
	@Override
	public String getMobileGetGoodList(String trn_cd, String goods_name) throws JSONException {

		// Stays "" when WSClassNew returns no SoapObject.
		String result = "";

		// 要传过去的数据,map集合主要在于区分是哪一个接口
		HashMap<String, String> params = new HashMap<String, String>();
		// In the JSON envelope the "method" entry selects the back-end operation, unlike WSClass
		// calls where the name is a separate argument.
		params.put("method", "Mobile_GetGoodsList");

		JSONObject reqBody = new JSONObject();

		try {
			reqBody.put("trn_cd", trn_cd);
			reqBody.put("goods_id", "");
			reqBody.put("goods_name", goods_name);
			reqBody.put("goods_id", "");
			// Requests one page starting at index "1" with up to "200" rows, so a single call asks
			// for no more than that page.
			reqBody.put("startIndex", "1");
			reqBody.put("pageSize", "200");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("reqBody", reqBody.toString());

		// 加入数据
		JSONObject jsonObject = buildParams(params);

		returnSoj = WSClassNew.GetFunByWebservice(jsonObject);
		// Same reply handling as getIsConnected: parse the JSON, take respBody and URL-decode it;
		// a non-JSON reply throws JSONException to the caller.
		if (returnSoj != null) {
			result = returnSoj.getProperty(0).toString();

			if (result != null) {
				JSONObject tempResult = new JSONObject(result);
				result = tempResult.optString("respBody");
				result = URLDecoder.decode(result);
				Log.d("aa", result);
			}
		}
		return result;
	}

	// 仓库迁移-新建出库单
	@Override
	public String createNewTradeForm() throws JSONException {
		String result = "";
		// The trade name is the fixed prefix plus the staff code from ConfigBll, so staff "0012"
		// gives "出库单_0012"; the same code is also sent as org_cd.
		String trade_name = "出库单_" + ConfigBll.qj_staffcd;

		this.getNowTime();

		// 要传过去的数据,map集合主要在于区分是哪一个接口
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "createNewTradeForm");
		JSONObject reqBody = new JSONObject();

		try {
			reqBody.put("trade_name", trade_name);
			reqBody.put("trade_name_en", "");
			reqBody.put("checknum", "");
			reqBody.put("shipnum", "");
			reqBody.put("produce_dt", "");
			reqBody.put("instorage_dt", "");
			reqBody.put("trade_type", "2");
			reqBody.put("notice", "");
			// org_cd is filled from the staff code rather than from a separate organisation field.
			reqBody.put("org_cd", ConfigBll.qj_staffcd);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("reqBody", reqBody.toString());

		// 加入数据
		JSONObject jsonObject = buildParams(params);

		returnSoj = WSClassNew.GetFunByWebservice(jsonObject);
		if (returnSoj != null) {
			result = returnSoj.getProperty(0).toString();

			// When the staff member has already created an outbound form that day, the service
			// answers with this plain message; it is returned as is before JSON parsing, because
			// that text is not JSON and new JSONObject would throw on it.
			if (("一个人一天只能新建一次出库单，该创建人已经新建一次，所以不能再新建").equals(result)) return result;

			if (result != null) {
				JSONObject tempResult = new JSONObject(result);
				result = tempResult.optString("respBody");
				result = URLDecoder.decode(result);
				Log.d("aa", result);
			}
		}

		return result;
	}

	// 仓库迁移 - 新建出库单明细
	@Override
	public String createNewTradeGoods(String tradeId, String goodsId, String trn_cd, String goodQty) throws JSONException {
		String result = "";

		// tradeId must be a decimal integer and goodQty a decimal number; otherwise
		// NumberFormatException is thrown here, before any request is sent.
		int trade_id = Integer.parseInt(tradeId);
		// The quantity is negated so the outbound line is recorded as a withdrawal: goodQty "3.5"
		// becomes -3.5 and "-2" becomes 2.
		BigDecimal goods_quantity = new BigDecimal(goodQty).multiply(new BigDecimal(-1));

		// 要传过去的数据,map集合主要在于区分是哪一个接口
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "createNewTradeGoods");
		JSONObject reqBody = new JSONObject();

		try {
			reqBody.put("trade_id", trade_id);
			reqBody.put("goods_id", goodsId);
			reqBody.put("trn_cd", trn_cd);
			// Stored as a Number, so reqBody.toString writes it unquoted, unlike the string fields
			// around it.
			reqBody.put("goods_quantity", goods_quantity);
			// Putting a null value removes the key in org.json's JSONObject, so goods_amount is
			// absent from the body that is sent.
			reqBody.put("goods_amount", null);
			reqBody.put("notice", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("reqBody", reqBody.toString());

		// 加入数据
		JSONObject jsonObject = buildParams(params);

		returnSoj = WSClassNew.GetFunByWebservice(jsonObject);
		if (returnSoj != null) {
			result = returnSoj.getProperty(0).toString();

			if (result != null) {
				// A reply that is not JSON makes new JSONObject throw JSONException, which this
				// method passes on to the caller.
				JSONObject tempResult = new JSONObject(result);
				result = tempResult.optString("respBody");
				result = URLDecoder.decode(result);

				Log.d("aa", result);
			}
		}

		return result;
	}

    /**
     * Formats the current local time as "yyyy-MM-dd HH:mm:ss" by padding each
     * android.text.format.Time field through thanTen.
     */
    public String getNowTime() {
        Time t = new Time();

        t.setToNow();

        String year = thanTen(t.year);
        // Time.month counts from 0, so the +1 turns index 2 into "03" for March.
        String month = thanTen(t.month + 1);
        String day = thanTen(t.monthDay);
        String hour = thanTen(t.hour);
        String minute = thanTen(t.minute);
        String sec = thanTen(t.second);

        // For example, hour 9, minute 5 and second 3 produce the time part "09:05:03".
        return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + sec;
    }

    /**
     * Left-pads values below 10 with one zero: 7 gives "07", 10 gives "10". Any value below 10
     * gets the prefix, including negatives, so -1 gives "0-1".
     */
    public String thanTen(int i) {
        if (i < 10) {
            return "0" + i;
        }
        return i + "";
    }

	/**
	 * Builds the JSON envelope sent through WSClassNew: fixed identity fields first, then every
	 * entry of params, with reqBody URL-encoded.
	 */
	private JSONObject buildParams(HashMap<String, String> params) throws JSONException {
		JSONObject result = new JSONObject();

		// Parameters Passed to WebService
		result.put("htlCd", LoginBll.getHtlCd());
		result.put("userName", ConfigBll.qj_staffcd);
		result.put("userCd", ConfigBll.qj_staffcd);
		result.put("userPassword", ConfigBll.qj_pwd);
		result.put("dataBaseType", "1");


		// Entries are written after the fixed fields, so a params key with the same name, such as
		// "dataBaseType", would replace the envelope value.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			//对于请求体进行URL编码
			if ("reqBody".equals(key)) {
				try {
					// Only reqBody is encoded, so the JSON text with its Chinese characters
					// travels as one URL-safe string; a space becomes "+". Every Java platform
					// must support UTF-8, so the catch does not run in practice.
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			result.put(key, value);
		}

		return result;
	}

	///根据楼栋、楼层获取房间信息
	@Override
	public String GetRmCheckInfo(String bldCd,String rmFlr){
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("bldCd",bldCd);
		para.put("rmFlr", rmFlr);
		para.put("validStr", validStr);
        // padCd is empty when no hotel code is set and comes from Pad.Pad_cd() otherwise;
        // "".equals(null) is false, so a null code also takes the Pad_cd branch.
        String htlCd =LoginBll.getHtlCd();
        para.put("htl_cd", htlCd);
        if("".equals(htlCd)){
            para.put("padCd", "");
        }else {
            para.put("padCd", Pad.Pad_cd());
        }

		// The raw reply is "#"-separated room records that are filtered below before being
		// returned.
		returnSoj = WSClass.getFunByWebservice(para,"GetRmCheckInfoMergeByPadCd");
		String strResult = "";
		if (returnSoj != null){
			strResult = returnSoj.getProperty(0).toString();
		}

		String return_value = "";
        String htl_cd = LoginBll.getHtlCd();

        Log.d("yzg", "Interface_GetRmCheckInfo：before:" + strResult);
        System.out.print(htl_cd);

        // 筛选出不显示的房间
        if (!"anyType{}".equals(strResult)) {
            return_value = handleGetRmCheckInfoResult(strResult);

        }
        Log.d("yzg", "Interface_GetRmCheckInfo：After:" + return_value);

        return return_value;
    }

    /**
     * 处理GetRmCheckInfo 的返回值，主要用于返回客房筛选掉应该隐藏的客房
     *
     * @param getRmCheckInfo 接口返回的字符串
     * @return 处理之后的字符串
     */
    public String handleGetRmCheckInfoResult(String getRmCheckInfo) {
        String result = "";
        if (!TextUtils.isEmpty(getRmCheckInfo)) {
            String[] msgs = CommonMethod.splitStrings(getRmCheckInfo, "#");
            for (String msg : msgs) {
                // Trimming before both the check and the append drops whitespace around "#" from
                // the output.
                msg = msg.trim();
                // Each record must split into at least two '/' parts, or attributes[1] throws
                // ArrayIndexOutOfBoundsException and the whole call fails.
                String[] attributes = CommonMethod.splitStrings(msg, "/");
                if (!"4".equals(attributes[1].trim()))  //attributes[1].trim()表示的是客房的状态，此处只显示状态不为 非出租 的信息
                {
                    // The separator is added only before the second and later kept records, so the
                    // result has no leading or trailing "#", and "" means every record was
                    // filtered out.
                    if (!TextUtils.isEmpty(result)) {
                        result += "#";
                    }
                    result += msg;
                }
            }
        }
        return result;
    }

    // 根据楼栋、楼层、房态获取房间信息
    @Override
    public String GetRmInMerge(String bldCd,String rmFlr,String isOpen){
        HashMap<String, Object> para = new HashMap<String, Object>();
        para.put("bldCd",bldCd);
        para.put("rmFlr", rmFlr);
        para.put("validStr", validStr);
        para.put("htl_cd", LoginBll.getHtlCd());
        // isOpen is passed through unchanged as text; this method does no filtering on the reply.
        para.put("isOpen",isOpen);
        returnSoj = WSClass.getFunByWebservice(para,"GetRmInMerge");
        String str = "";
        if (returnSoj != null)
            str = returnSoj.getProperty(0).toString();
        return str;

    }

	//根据房号获取房间租赁详情
	@Override
	public String GetRmLeaseInfo(String rmNum){
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("rmNum", rmNum);
		para.put("validStr", validStr);
		para.put("htl_cd", LoginBll.getHtlCd());
		// Returns the reply text for the given room number, or "" when no response arrives.
		returnSoj = WSClass.getFunByWebservice(para,"GetRmLeaseInfoMerge");
        String str = "";
        if (returnSoj != null)
            str = returnSoj.getProperty(0).toString();
        return str;

    }

	//更改房间清洁状态
	@Override
	public int SetRmCheckStus(String Num,String Stus,String Txt,String operCd,String operPwd){
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("rmNum", Num);
		para.put("setStus", Stus);
		para.put("setTxt", Txt);
		para.put("operCd", operCd);
		para.put("operPwd", operPwd);
        para.put("htl_cd", LoginBll.getHtlCd());
		para.put("validStr", validStr);
		returnSoj = WSClass.getFunByWebservice(para,"SetRmCheckStus");
		// -1 covers both "no response" and "reply is not an integer", because the parse exception
		// is swallowed.
		int i	= -1;
        if (returnSoj != null)
        {
            try
            {
                i = Integer.parseInt(returnSoj.getProperty(0).toString());
            } catch (Exception e){

            }
        }
        return i;

	}

	//获取房间查房状态原因
	@Override
	public String GetRmOppugnReasons(){
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("validStr", validStr);
        para.put("htl_cd", LoginBll.getHtlCd());
		returnSoj = WSClass.getFunByWebservice(para,"GetRmOppugnReasonsMerge");
        String str = "";
        if (returnSoj != null)
            str = returnSoj.getProperty(0).toString();
        return str;

	}

	@Override
	public String GetPadUseArea(String padNm, String htl_cd,String operCd) {
		// Unlike most methods, the hotel code comes from the htl_cd argument rather than LoginBll.
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("padNm", padNm);
		para.put("validStr", validStr);
		para.put("htl_cd", htl_cd);
		para.put("staffCd",operCd);
		returnSoj = WSClass.getFunByWebservice(para,"GetPadUseAreaMerge");
		String str = "";
		if (returnSoj != null)
			str = returnSoj.getProperty(0).toString();
		return str;
	}

	//获取房间状态信息
	@Override
	public String GetRmStusInfo(String bldCd,String floor,String opercd){
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("bldCd", bldCd);
		para.put("floor", floor);
		para.put("opercd", opercd);
        para.put("htl_cd", LoginBll.getHtlCd());

        String result = "";
        String HTLCD= LoginBll.getHtlCd();
        // Same padCd rule as GetRmCheckInfo: empty hotel code sends an empty padCd, otherwise the
        // device code from Pad.Pad_cd().
        if ("".equals(HTLCD)){
            para.put("padCd", "");
        }else {
            para.put("padCd", Pad.Pad_cd());
        }
		para.put("validStr", validStr);
		returnSoj = WSClass.getFunByWebservice(para,"GetRmStusInfoByPadCd");
		if (returnSoj != null)
		{
		    result = returnSoj.getProperty(0).toString();
			System.out.print(result);
		}

      	return result;

	}

	/**
	 * Calls the same remote GetRmStusInfoByPadCd as GetRmStusInfo, adding clean-status and
	 * room-status filters, and always sends Pad.Pad_cd() even when the hotel code is empty.
	 */
	@Override
	public String GetRmStusInfoSame(String bldCd,String floor,String clnStus,String rmStatus,String opercd){
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("bldCd", bldCd);
		para.put("floor", floor); //楼层
		para.put("clnStus", clnStus);
		para.put("rmStatus", rmStatus);
		para.put("opercd", opercd);
        para.put("htl_cd", LoginBll.getHtlCd());
		para.put("validStr", validStr);
		para.put("padCd", Pad.Pad_cd());
		returnSoj = WSClass.getFunByWebservice(para,"GetRmStusInfoByPadCd");
        String result = "";
        if (returnSoj != null)
		{
		    result = returnSoj.getProperty(0).toString();
			System.out.print(result);
		}

      	return result;
	}

	//更改房间迁出状态-卡退房
	 @Override
    public int SetRoomStus(String Num,String Type,String Oper_cd,String Oper_pwd) {
     	HashMap<String, Object> pararm = new HashMap<String, Object>();
		pararm.put("rmNum", Num);
		pararm.put("setStus", Type);
		pararm.put("operCd", Oper_cd);
		pararm.put("operPwd", Oper_pwd);
        pararm.put("htl_cd", LoginBll.getHtlCd());
		pararm.put("validStr", validStr);
		returnSoj = WSClass.getFunByWebservice(pararm,"SetRoomStus");
		// -1 is returned when no reply arrives or the reply text is not an integer.
		int result = -1;
        if (returnSoj != null)
		{
		    try {
                result= Integer.parseInt(returnSoj.getProperty(0).toString());
            }catch (Exception e){

            }

		}

		return result;

    }
    //根据商品代码获取客房营业商品信息
	 @Override
	 public String GetRmTranGoods(String goodsCd){
     	HashMap<String, Object> para = new HashMap<String, Object>();
		 para.put("goodsCd", goodsCd);
		 para.put("validStr", validStr);
        para.put("htl_cd", LoginBll.getHtlCd());
		returnSoj = WSClass.getFunByWebservice(para,"GetRmTranGoodsMerge");

		 String str = "";
        if (returnSoj != null)
            str = returnSoj.getProperty(0).toString();
        return str;

	 }

	//房间营业数据增加
	@Override
	public int RmGoodsPost(String rmNum,String itemCd,String trnCd,int itemVlu,String operCd,String trn_ref){
		HashMap<String,Object> para = new HashMap<String, Object>();
     	para.put("rmNum", rmNum);
     	para.put("itemCd",itemCd);
     	para.put("trnCd", trnCd);
     	// itemVlu is sent as an Integer, while the other parameters are strings.
     	para.put("itemVlu", itemVlu);
     	para.put("operCd", operCd);
        para.put("htl_cd", LoginBll.getHtlCd());
		para.put("validStr", validStr);
		para.put("trn_ref", trn_ref);
		returnSoj = WSClass.getFunByWebservice(para,"RmGoodsPostMerge");
     	// Same -1 fallback for a missing or non-numeric reply.
     	int i = -1;
        if (returnSoj != null)
		{
		    try
            {
                i = Integer.parseInt(returnSoj.getProperty(0).toString());
            } catch (Exception ex){

            }

		}

		return i;
	}

	//模糊获取客人信息
	@Override
	public String GetGuestInfo(String rmNum){
     	HashMap<String,Object> para = new HashMap<String,Object>();
		para.put("rmNum", rmNum);
		para.put("validStr", validStr);
        para.put("htl_cd", LoginBll.getHtlCd());
		returnSoj = WSClass.getFunByWebservice(para,"GetGuestInfoMerge");
		String str = "";
        if (returnSoj != null)
            str = returnSoj.getProperty(0).toString();
        return str;

		 }
	  ///测试CAS连通性
	@Override
     public String CheckWSConnection(){
     	HashMap<String, Object> para = new HashMap<String, Object>();
		 // Sends an empty parameter map, with no validStr or hotel code, so this only tests that
		 // the service answers at all.
		 returnSoj =WSClass.getFunByWebservice(para,"HelloWorld");
		 String str = "";
        if (returnSoj != null)
            str = returnSoj.getProperty(0).toString();
        return str;

	 }
	  //获取所有酒店楼号信息

	@Override
     public String GetHtlBldsInfo(){
     	HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("validStr", validStr);
        para.put("htl_cd", LoginBll.getHtlCd());
		returnSoj = WSClass.getFunByWebservice(para,"GetHtlBldsInfoMerge");

		String str = "";
        if (returnSoj != null)
            str = returnSoj.getProperty(0).toString();
        return str;
    }

	//根据楼栋号获取所有楼层信息
	@Override
	public String GetHtlBldFlrInfo(String bldCd){
     	HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("bldCd",bldCd);
		para.put("validStr", validStr);
        para.put("htl_cd", LoginBll.getHtlCd());
		returnSoj = WSClass.getFunByWebservice(para,"GetHtlBldFlrInfoMerge");
		String str = "";
        if (returnSoj != null)
            str = returnSoj.getProperty(0).toString();
        return str;

	}

	//根据楼栋号、楼层获取需查房的房间信息
	@Override
	public int GetPadRmCheckWarn(String bldCd,String rmFlr){
     	HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("bldCd", bldCd);
		para.put("rmFlr", rmFlr);
		para.put("validStr", validStr);
        para.put("htl_cd", LoginBll.getHtlCd());
		returnSoj = WSClass.getFunByWebservice(para,"GetPadRmCheckWarnMerge");
		// The fallback here is 0, not -1, so a missing or non-numeric reply cannot be told apart
		// from a reply of 0.
		int result = 0;
        if (returnSoj != null)
		{
		    try
            {
                result= Integer.parseInt(returnSoj.getProperty(0).toString());
            }
		    catch (Exception e){

            }

		}


		return result;

	}

	//获取打印锁单PAD所有在住房间门锁信息,模糊查询
	@Override
	public String getRoomLockList(String rmNum, String operCd, String operPwd){
     	HashMap<String,Object> para = new HashMap<String,Object>();
     	para.put("rmNum", rmNum);
		para.put("operCd", operCd);
		para.put("operPwd", operPwd);
		para.put("validStr", validStr);
        para.put("htl_cd", LoginBll.getHtlCd());
		// Operator code and password travel with the room number as plain parameters to
		// GetRmLockInfo.
		returnSoj = WSClass.getFunByWebservice(para,"GetRmLockInfo");
		String str = "";
        if (returnSoj != null)
            str = returnSoj.getProperty(0).toString();
        return str;

	}


    //获取失物招领信息
	@Override
	public String getLostGoodsList(String goodsnm, String goods_stus, String goods_typ, String goodsHandler) {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("goodsnm", goodsnm);
		para.put("goods_stus", goods_stus);
		para.put("goods_typ", goods_typ);
		para.put("goodsHandler", goodsHandler);
		para.put("validStr", validStr);
		para.put("htl_cd",LoginBll.getHtlCd());
		returnSoj = WSClass.getFunByWebservice(para,"GetLostGoods");
		String str = "";
		if (returnSoj != null)
			str = returnSoj.getProperty(0).toString();
		return str;


	}

    //新建遗失物品信息
	@Override
	public String buildLostGoodsList(String goodsnm, String goods_stus, String goods_typ, String goodsHandler, String pickupPlace, String keepPlace, String notice, String operCd) {
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("goodsnm", goodsnm);
		para.put("goods_stus", goods_stus);
		para.put("goods_typ", goods_typ);
		para.put("goodsHandler", goodsHandler);
		// Parameter names must match the service exactly, which mixes snake case "pickup_place"
		// with camel case "keepPlace".
		para.put("pickup_place", pickupPlace);
		para.put("keepPlace", keepPlace);
		para.put("notice", notice);
		para.put("operCd", operCd);
		para.put("validStr", validStr);
		para.put("htl_cd", LoginBll.getHtlCd());
		returnSoj = WSClass.getFunByWebservice(para, "NewLostGoods");
		String str = "";
		if (returnSoj != null)
			str = returnSoj.getProperty(0).toString();
		return str;

	}

    //取得简单账户信息(根据账户或房号，获取当前宾客账户的简单信息)
	@Override
	public String GetGuestInfo(String acct_stus, String condition, String acctOrRm) {
		// Overload of GetGuestInfo that sends account status, a search condition and acctOrRm to
		// GetSimpAccount instead of GetGuestInfoMerge.
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("acct_stus", acct_stus);
		para.put("condition", condition);
		para.put("acctOrRm", acctOrRm);
		para.put("validStr", validStr);
		para.put("htl_cd", LoginBll.getHtlCd());
		returnSoj = WSClass.getFunByWebservice(para,"GetSimpAccount");
		String str = "";
		if (returnSoj != null)
			str = returnSoj.getProperty(0).toString();
		return str;

	}

	  // 酒店日期时间
	@Override
	public String GetHtldt(){
		HashMap<String, Object> para = new HashMap<String, Object>();
		// Sends only the hotel code, without validStr.
		para.put("htl_cd", LoginBll.getHtlCd() );
		returnSoj = WSClass.getFunByWebservice(para, "GetHtldt");
		String str = "";
		if (returnSoj != null)
			str = returnSoj.getProperty(0).toString();
		return str;

	}

    //获取住客明细历史信息
	@Override
	public String GetGuestDetailInfo(String acct_stus, String acct_num, String gh_num){
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("acct_stus", acct_stus);
		para.put("acct_num", acct_num);
		para.put("gh_num", gh_num );
		para.put("validStr", validStr);
		para.put("htl_cd", LoginBll.getHtlCd());
		// Returns the reply for the given account and gh_num, or "" when no response arrives.
		returnSoj=WSClass.getFunByWebservice(para, "GetAcctHistory");
		String str = "";
		if (returnSoj != null)
			str = returnSoj.getProperty(0).toString();
		return str;
	}

    //营业点类型
	@Override
	public String getYSType(){
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("validStr", validStr);
		para.put("htl_cd", LoginBll.getHtlCd());
		returnSoj=WSClass.getFunByWebservice(para, "GetYSType");
		String str = "";
		if (returnSoj != null)
			str = returnSoj.getProperty(0).toString();
		return str;

	}

	//获取房态设置原因
	@Override
	public String GetRmSetStusReasons(String setType,String operCd,String operPwd){
		HashMap<String, Object> para = new HashMap<String, Object>();
		// The setType argument is sent under the key "getType".
		para.put("getType",setType);
		para.put("operCd",operCd);
		para.put("operPwd", operPwd);
		para.put("validStr", validStr);
		para.put("htl_cd", LoginBll.getHtlCd());
		returnSoj=WSClass.getFunByWebservice(para, "GetRmSetStusReasons");
		String str = "";
		if (returnSoj != null)
			str = returnSoj.getProperty(0).toString();
		return str;

	}
	 ////取用户信息
	@Override
	public String GetCaorg(){
			HashMap<String, Object> para = new HashMap<String, Object>();
			para.put("htl_cd",LoginBll.getHtlCd());
			para.put("validStr", validStr);
			returnSoj = WSClass.getFunByWebservice(para,"GetCaorg");
			String str = "";
			if(returnSoj !=null){
				str =returnSoj.getProperty(0).toString();
			}
			return str;

	}

	//获取所有会议室信息
	@Override
	public String GetprjconfBytyp(){
			HashMap<String, Object> para = new HashMap<String, Object>();
 			para.put("htl_cd", LoginBll.getHtlCd());
			para.put("validStr", validStr);
			returnSoj = WSClass.getFunByWebservice(para, "GetprjconfBytyp");
			String str = "";
			if (returnSoj != null)
				str= returnSoj.getProperty(0).toString();
			return str;
	}

	//更改PAD房间理由
	@Override
	public String PadChangeUsi(String rmNum, String shrNum, String flag, String Rs_cd, String Notice,
								String Oper_cd, String Oper_pwd, String arrDt, String dptDt){
		// Sends to the remote method "PadDeleteUsi" with a reason code, notice and
		// arrival/departure dates, and without validStr or hotel code.
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("rmNum", rmNum);
        para.put("shr_Num",shrNum);
		para.put("flag",flag);
		para.put("rsCd", Rs_cd);
		para.put("notice", Notice);
		para.put("operCd",Oper_cd);
		para.put("operPwd",Oper_pwd);
		para.put("arr_dt",arrDt);
		para.put("dpt_dt", dptDt);

		returnSoj = WSClass.getFunByWebservice(para,"PadDeleteUsi");
		String str = "";
		if (returnSoj != null)
			str = returnSoj.getProperty(0).toString();
		return str;

	}

	//更改PAD数据
	@Override
	public String PadUsiInf(String rmNum, String flag, String operCd, String operPwd){
		// Sends no validStr or hotel code, only room, flag and operator credentials.
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("rmNum", rmNum);
		para.put("flag", flag);
		para.put("operCd", operCd);
		para.put("operPwd", operPwd);
		returnSoj = WSClass.getFunByWebservice(para,"PadUsiInf");
		String str = "";
		if (returnSoj != null)
			str = returnSoj.getProperty(0).toString();
		return str;
	}

	//更改PAD数据
	@Override
	public String PadDeleteUsi(String rmNum, String shr_Num, String flag, String flgp, String Rs_drpt,
							   String Cln_stus, String Oper_cd, String Oper_pwd){
		// Sends no validStr or hotel code; the room, flags, reason text and clean status go to
		// PadDeleteUsi together with the operator credentials.
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("rmNum", rmNum);
		para.put("shr_Num",shr_Num);
		para.put("flag", flag);
		para.put("flgp",flgp);
		para.put("rsDrpt", Rs_drpt);
		para.put("clnStus", Cln_stus);
		para.put("operCd", Oper_cd);
		para.put("operPwd", Oper_pwd);
		returnSoj = WSClass.getFunByWebservice(para,"PadDeleteUsi");
		String str = "";
		if (returnSoj != null)
			str = returnSoj.getProperty(0).toString();
		return str;
	}

	//房态变更
	@Override
	public int SetNewRmStus(String rmNum,String setType,String rsCd,String notice,String operCd,
				 			String operPwd,String arrDt, String dptDt, boolean isPrj){
		HashMap<String,Object> para = new HashMap<String,Object>();
		para.put("rmNum",rmNum);
		para.put("setType",setType);
		para.put("rsCd",rsCd);
		para.put("notice",notice);
		para.put("operCd",operCd);
		para.put("operPwd",operPwd);
		para.put("arrDt",arrDt);
		para.put("dptDt",dptDt);
		// isPrj is put as a Boolean object, the only boolean parameter in this class.
		para.put("isPrj",isPrj);
		para.put("validStr",validStr);
        para.put("htl_cd",LoginBll.getHtlCd());
		returnSoj = WSClass.getFunByWebservice(para,"SetNewRmStus");
		// -1 when no reply arrives or the reply is not an integer.
		int result = -1;
		if (returnSoj != null){
		    try
            {
                result = Integer.parseInt(returnSoj.getProperty(0).toString());
            } catch (Exception e) {

            }

		}
		return result;
	}

	//房态调整变更
	@Override
    public int SetModiRmStus(String rmNum, String shrnum, String setType, String rsCd, String notice, String operCd,
    String operPwd,String arrDt,String dptDt){
        HashMap<String,Object> para = new HashMap<String,Object>();
        para.put("rmNum",rmNum);
        para.put("setType",setType);
        para.put("rsCd",rsCd);
        para.put("notice",notice);
        para.put("operCd",operCd);
        para.put("operPwd",operPwd);
        para.put("arrDt",arrDt);
        para.put("dptDt", dptDt);
        para.put("validStr",validStr);
        // The share number travels as "shrNum" here, while PadDeleteUsi and PadChangeUsi send it
        // as "shr_Num".
        para.put("shrNum",shrnum);
        para.put("htl_cd",LoginBll.getHtlCd());
        returnSoj = WSClass.getFunByWebservice(para,"SetModiRmStus");
        int result = -1 ;
        if(returnSoj != null){
            try {
                result = Integer.parseInt(returnSoj.getProperty(0).toString());
            } catch (Exception e) {

            }
        }
        return result;

    }



	//用途删除
	@Override
    public int SetDelRmStus(String rmNum,String shrnum,String setType,String delType,String rsDrpt, String clnStus,
                            String operCd, String operPwd){
        HashMap<String,Object> para = new HashMap<String,Object>();
        para.put("rmNum",rmNum);
        para.put("setType",setType);
        para.put("delType",delType);
        para.put("rsDrpt",rsDrpt);
        para.put("operCd",operCd);
        para.put("operPwd",operPwd);
        para.put("clnStus",clnStus);
        para.put("validStr",validStr);
        para.put("htl_cd",LoginBll.getHtlCd());
        para.put("shrNum",shrnum);
        returnSoj = WSClass.getFunByWebservice(para,"SetDelRmStus");
        // -1 when no reply arrives or the reply is not an integer.
        int result = -1 ;
        if(returnSoj != null){
            try {
                result = Integer.parseInt(returnSoj.getProperty(0).toString());
            } catch (Exception e) {

            }
        }
        return result;

    }

    //获取用户名
	@Override
	public String getOperName(String operCd){
		HashMap<String,Object> para = new HashMap<String,Object>();
		para.put("validStr",validStr);
		para.put("operCd",operCd);
		para.put("htl_cd",LoginBll.getHtlCd());
		// Returns the reply text for the given operator code, or "" when no response arrives.
		returnSoj = WSClass.getFunByWebservice(para, "GetOperInfoMerge");
		String str = "";
		if(returnSoj != null){
			str = returnSoj.getProperty(0).toString();
		}
		return str;
	}
	///用户权限
	@Override
	public String GetUserRight(String oper_typ,String oper_cd){
		HashMap<String, Object> para = new HashMap<String, Object>();
		para.put("validStr", validStr);
		para.put("oper_typ", oper_typ);
		para.put("oper_cd", oper_cd);
        String HTLCD= LoginBll.getHtlCd();
        // HTLCD.equals needs a non-null code from LoginBll; an empty code falls back to the
        // "settinghtlcd" preference, which itself defaults to "".
        if (HTLCD.equals(""))
            para.put("htl_cd", SharedPrefsStrListUtil.getInstance().getString("settinghtlcd", ""));
        else {
            para.put("htl_cd", HTLCD);
        }
		returnSoj = WSClass.getFunByWebservice(para, "GetPadRight");
		String str = "";
		if (returnSoj != null)
			str = returnSoj.getProperty(0).toString();
		return str;

	}

	//发送房间图片流信息
	@Override
	public int SendPic(String rmNum, byte[] bs){
		HashMap<String,Object> para = new HashMap<String,Object>();
		// The image bytes are Base64-encoded so they can travel as a text parameter; an empty
		// array gives "".
		String data = Base64.encode(bs);
		para.put("rmNum", rmNum);
		para.put("picStream", data);
		para.put("validStr", validStr);
		returnSoj = WSClass.getFunByWebservice(para,"SendPic");
		// Defaults to 1 only when no reply arrives; the parse is not guarded, so a non-numeric
		// reply throws NumberFormatException to the caller.
		int result = 1;
		if (returnSoj != null)
			result = Integer.parseInt(returnSoj.getProperty(0).toString());
		return result;

    }
	 //发送房间维修信息
	 @Override
	 public int SetBaoxiu(String rmNum ,String notice){
		 HashMap<String,Object> para = new HashMap<String,Object>();
		 // This request uses lowercase keys "htlcd", "rmnum" and "opercd", and the staff code
		 // comes from Operator.staffcd() rather than an argument.
		 para.put("htlcd", LoginBll.getHtlCd());
         para.put("rmnum", rmNum);
         para.put("opercd", Operator.staffcd());
         para.put("notice", notice);
		 para.put("validStr", validStr);
		 returnSoj = WSClass.getFunByWebservice(para, "SetBaoxiu");
         // Same convention as SendPic: 1 on no reply, NumberFormatException on a non-numeric
         // reply.
         int result = 1;
         if (returnSoj != null)
                result = Integer.parseInt(returnSoj.getProperty(0).toString());
            return result;

	 }

	 ////取消客房查房
	 @Override
	 public int HouseCheckCancel(String rmNum) {
		 HashMap<String, Object> para = new HashMap<String, Object>();
		 // The room number is logged at error level before the request, and a null rmNum would
		 // make Log.e throw.
		 Log.e("接受到的房号", rmNum);
		 para.put("rmNum", rmNum);
		 para.put("validStr", validStr);
		 returnSoj = WSClass.getFunByWebservice(para,"HouseCheckCancel");
		 // 1 when no reply arrives; a non-numeric reply throws NumberFormatException.
		 int result = 1;
		 if (returnSoj != null)
			 result = Integer.parseInt(returnSoj.getProperty(0).toString());
		 return result;
	 }

	 ////获取查房日志记录
	 @Override
	 public String GetPadHouseCheckLog() {

		 HashMap<String, Object> para = new HashMap<String, Object>();
		 para.put("validStr", validStr);
		 // The log is requested for the current staff code from Operator and the hotel code from
		 // LoginBll.
		 para.put("oper_cd", Operator.staffcd());
         para.put("htl_cd", LoginBll.getHtlCd());
		 returnSoj = WSClass.getFunByWebservice(para,
				"GetPadHouseCheckLog");
		 String str = "";
			if (returnSoj != null)
				str = returnSoj.getProperty(0).toString();
		 return str;

	 }
	 //客房状态颜色表
	 @Override
	 public String GetRmStatusColor(String defaultValue){
		 // The operator code is taken from the stored "USER_NAME" preference, defaulting to "",
		 // not from the login state.
		 sharedPrefsStrListUtil=SharedPrefsStrListUtil.getInstance();
     	HashMap<String,Object> para = new HashMap<String,Object>();
		 para.put("validStr", validStr);
		 para.put("htl_cd",LoginBll.getHtlCd());
		 para.put("operCd",sharedPrefsStrListUtil.getString("USER_NAME", ""));
		 returnSoj = WSClass.getFunByWebservice(para, "GetStatusColorMerge");
		 String str = "";
		 if (returnSoj != null)
			 str = returnSoj.getProperty(0).toString();
		 return str;

	 }

	 //清洁状态颜色表
	 @Override
	 public String GetCleanStatusColor( String defaultValue){
		 sharedPrefsStrListUtil=SharedPrefsStrListUtil.getInstance();
		 HashMap<String,Object> para = new HashMap<String,Object>();
		 para.put("validStr", validStr);
		 para.put("htl_cd",LoginBll.getHtlCd());
		 // Same preference lookup as GetRmStatusColor, but the request goes to GetCleanColorMerge.
		 para.put("operCd",sharedPrefsStrListUtil.getString("USER_NAME", ""));
		 returnSoj = WSClass.getFunByWebservice(para, "GetCleanColorMerge");
		 String str = "";
		 if (returnSoj != null)
			 str = returnSoj.getProperty(0).toString();
		 return str;
	 }

	 //开始客房查房
	 @Override
	 public String PadHouseCheck(String rmNum, String oper_typ, String operCd){
     	HashMap<String,Object> para = new HashMap<String,Object>();
		para.put("validStr", validStr);
		para.put("rmNum", rmNum);
		para.put("oper_typ", oper_typ);
		para.put("operCd", operCd);
		para.put("htl_cd",LoginBll.getHtlCd());
		// Returns the reply text, or "" when no response arrives.
		returnSoj = WSClass.getFunByWebservice(para, "PadHouseCheck");
     	String str = "";
         if (returnSoj != null)
             str = returnSoj.getProperty(0).toString();
         return str;

	 }

	 //修改 PAD 房间迁入迁出故障申报信息
	 @Override
	 public int PadEditObject(String rmNum,String operCd, String apply_dept, String rs_cd,
							  String maintain_typ, String apply_item, String arr_dt, String dpt_dt){
		 // -3 means an exception was thrown anywhere in the block (including a non-numeric reply),
		 // -1 means no reply, and any other value is the parsed reply.
		 int i = -3;
		 try {
			 HashMap<String,Object> para = new HashMap<String,Object>();
			 para.put("validStr", validStr);
			 para.put("Rm", rmNum);
			 para.put("Oper_cd",operCd);
			 para.put("Apply_dept", apply_dept);
			 para.put("Rs_cd", rs_cd);
			 para.put("Maintain_typ", maintain_typ);
			 para.put("Apply_item", apply_item);
			 para.put("Arr_dt", arr_dt);
			 para.put("Dpt_dt", dpt_dt);
			 // This service expects capitalised keys such as "Htl_cd" and "Oper_cd", unlike the
			 // lowercase keys used elsewhere.
			 para.put("Htl_cd",LoginBll.getHtlCd());
			 returnSoj = WSClass.getFunByWebservice(para,"PadEditObject");
			 if (returnSoj != null)
			 	i = Integer.parseInt(returnSoj.getProperty(0).toString());
			 else
			 	i = -1;

		 }catch  (Exception e) {
		 }
		 return i;

	 }

	 //读取 GCB 内容

	@Override
	public String GetIniparagraphForGCB(){
     	// Text sentinels mirror PadEditObject: "-3" after an exception, "-1" when no reply
     	// arrives, otherwise the reply text.
     	String result = "-3";
		try {
			HashMap<String, Object> para = new HashMap<String, Object>();
			para.put("validStr", validStr);
			para.put("htl_cd",LoginBll.getHtlCd());
			returnSoj = WSClass.getFunByWebservice(para,"GetIniparagraphForGCB");
			if (returnSoj != null)
				result = returnSoj.getProperty(0).toString();
			else
				result = "-1";
		} catch (Exception e) {
		}
		return result;

	}

	//获取配置项 -- 接口参数配置

	@Override
	public String GetIniparagraph(String itemNm){
     	String result = "";
		try {
			HashMap<String, Object> para = new HashMap<String, Object>();
			para.put("validStr", validStr);
			para.put("htl_cd", LoginBll.getHtlCd());
			// The paragraph name is fixed, so only items in that one configuration section can be
			// read, and "NO" is always sent as defaultValue.
			para.put("paragraph_nm","客房");
			para.put("item_nm", itemNm);
			para.put("defaultValue", "NO");
			returnSoj = WSClass.getFunByWebservice(para, "GetIniparagraph");
			if (returnSoj != null)
				result = returnSoj.getProperty(0).toString();
		} catch (Exception e) {
		}
		// "" after an exception or when no reply arrives, otherwise the reply text.
		return result;
	}
}
