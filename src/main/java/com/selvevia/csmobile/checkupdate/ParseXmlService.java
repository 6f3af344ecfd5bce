/*
 * Builds SOAP requests that ask a web service for the latest app version and for the program file,
 * sends them through WSClass, and turns each reply into a string map that UpdateManager reads by
 * key. Replies are read by position, not by name. Both request methods write the shared Soj and
 * ReturnSoj fields, so two calls running at once on one instance would overwrite each other's
 * request and reply.
 */
package com.selvevia.csmobile.checkupdate;

import java.io.InputStream;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class ParseXmlService {

	/**
	 * This is a field, not a local, so when a GetAppProgram reply is null, the check below sees
	 * the message left by the previous call on this instance.
	 */
	private String errmsg = "";
	private SoapObject Soj;
	private SoapObject ReturnSoj;
	// 不读取输入流，直接返回固定的更新信息
	public  HashMap<String, String> parseXml(InputStream inputStream)
			throws Exception {
		HashMap<String, String> hashMap = null;
		hashMap = new HashMap<String, String>();
		hashMap.put("version", "2");
		hashMap.put("name", "程序更新包");
		hashMap.put("url","http://updates.example/index/111.rar");
		return hashMap;
	}
	/**
	 * Reply property 0 is the version and property 1 is the file size. A blank version, or one
	 * that is "anyType{}", becomes "-1". SplitByDot turns "-1" into -1000000, so no update is
	 * offered.
	 */
	public  HashMap<String, String> GetAppVersion(String Service_cd,String App_name,String Htl_cd) {
		HashMap<String, String> hashMap = null;
		String version = "";
		String size = "";
		hashMap = new HashMap<String, String>();
		Soj = GetSoapObject("GetAppVersion");
		Soj.addProperty("serviced", Service_cd);
		Soj.addProperty("appCd", App_name);
		Soj.addProperty("htlCd", Htl_cd);
		Soj.addProperty("pwdCode", "PWD_CODE_PLACEHOLDER");
		Soj.addProperty("fileSize",0);
		ReturnSoj = WSClass.GetFunByWebservice(Soj,"GetAppVersion");
		if (ReturnSoj != null) {
			version = ReturnSoj.getProperty(0).toString();
			size = ReturnSoj.getProperty(1).toString();
		}
		if ("".equals(version) || "anyType{}".equals(version)) {
			version = "-1";
		}
		// The size stays "" here, and the parseLong call in isUpdate then fails and falls back to
		// 0.
		if ("".equals(size) || "anyType{}".equals(size)) {
			size = "";
		}
		hashMap.put("version", version);
		// The static App_name is also used as the file name when the download is saved and
		// installed.
		hashMap.put("name", UpdateManager.App_name);
		hashMap.put("fileSize",size);
		return hashMap;

	}

	/**
	 * Asks for part Partid of size Partsize. Reply property 0 is a Base64 chunk, property 1 is the
	 * finish flag and property 2 is a message.
	 */
	public HashMap<String, String> GetAppProgram(String Service_cd,String App_name,String Htl_cd,int Partid,int Partsize) {
		HashMap<String, String> hashMap = null;
		String errorText = "";
		String url = "";
		String FileStr = "";
		String Finishflg = "";
		Soj = GetSoapObject("GetAppProgram");
		Soj.addProperty("serviced", Service_cd);
		Soj.addProperty("appCd", App_name);
		Soj.addProperty("htlCd", Htl_cd);
		Soj.addProperty("PartId",Partid);
		Soj.addProperty("Partsize",Partsize);
		Soj.addProperty("pwdCode", "PWD_CODE_PLACEHOLDER");
		Soj.addProperty("Finishflg",false);
		Soj.addProperty("errMsg","");
		ReturnSoj = WSClass.GetFunByWebservice(Soj,"GetAppProgram");
		if (ReturnSoj != null) {
			FileStr = ReturnSoj.getProperty(0).toString();
			Finishflg = ReturnSoj.getProperty(1).toString();
			errmsg = ReturnSoj.getProperty(2).toString();
		}
		hashMap = new HashMap<String, String>();
		// When the message's first "|" field is 文件链接, its second field is the download URL. For
		// example, "文件链接|X" gives the url "X". Any other non-empty message becomes errmsg. In both
		// cases the chunk is dropped.
		if (!"".equals(errmsg) && !"anyType{}".equals(errmsg)) {
			String[]  seterrmsg = errmsg.split("\\|");
			if (seterrmsg.length > 1 && "文件链接".equals(seterrmsg[0])){
				url = seterrmsg[1];
			} else {
				errorText = errmsg;
			}
			FileStr = "";
		}else {
			if ("".equals(FileStr) || "anyType{}".equals(FileStr)) {
				FileStr = "";
			}
		}
		hashMap.put("url", url);
		hashMap.put("filestr", FileStr);
		hashMap.put("finishflg",Finishflg);
		hashMap.put("errmsg", errorText);
		return hashMap;

	}
	/**
	 * Also stores the new request in Soj, so the caller and the field refer to the same object.
	 */
	private SoapObject GetSoapObject(String MethodName) {
		this.Soj = WSClass.GetSoapObject("http://tempuri.org/", MethodName);
		return Soj;
	}

}
