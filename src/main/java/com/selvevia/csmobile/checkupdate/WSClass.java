/*
 * Sends a ksoap2 request to the AppDownloadService.asmx endpoint on UpdateManager.Ip and returns
 * the reply body, or null if the call throws.
 */
package com.selvevia.csmobile.checkupdate;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WSClass {
	public  static SoapObject GetSoapObject(String namespace,String methodname){
		return new SoapObject(namespace,methodname);
	}
	  public static SoapObject GetFunByWebservice(SoapObject Soj,String MethodName){

		 String Url = "http://" + UpdateManager.Ip +"/appdownloadws/AppDownloadService.asmx";
		 // The SOAPAction is the tempuri.org namespace followed by the method name, matching the
		 // namespace ParseXmlService uses for its requests.
		 String soap = "http://tempuri.org/" + MethodName;

		 SoapSerializationEnvelope  envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10); 
		 envelope.bodyOut = Soj;
		 // Uses the .NET style of SOAP encoding that ASMX services expect.
		 envelope.dotNet = true;
		 envelope.setOutputSoapObject(Soj);
		 HttpTransportSE httpTransportSE=new HttpTransportSE(Url);
		 SoapObject result = null;
		 try{
			  httpTransportSE.call(soap, envelope);
			  Object resultObject= envelope.bodyIn;
			   result = (SoapObject) envelope.bodyIn; 
		  }catch(Exception e ){e.printStackTrace();}

		return result;
		 
	}
}
