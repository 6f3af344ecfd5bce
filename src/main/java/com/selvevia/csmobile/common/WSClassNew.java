package com.selvevia.csmobile.common;

import com.selvevia.csmobile.bill.ConfigBll;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Calls the linen goods service: operation ConfigBll.METHOD at ConfigBll.BCUrl(), with the JSON
 * text as its one parameter; null when the call fails.
 */
public class WSClassNew {

	public static SoapObject GetFunByWebservice(JSONObject params) {
		SoapObject Soj = new SoapObject(WSClass.NAMESPACE, ConfigBll.METHOD);
		Soj.addProperty("jsonStr", params.toString());
		return WSClass.call(Soj, ConfigBll.BCUrl(), ConfigBll.METHOD);
	}
}
