/*
 * Builds a SOAP request from named parameters and sends it with ksoap2 over HTTP.
 * getFunByWebservice fills the request, and call does the transport, which WSClassNew reuses with
 * its own URL.
 */
package com.selvevia.csmobile.common;

import com.selvevia.csmobile.bill.ConfigBll;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls one operation of the hotel's SOAP service at ConfigBll.ServiceUrl(); null when the call
 * fails.
 */
public class WSClass {

	public static final String NAMESPACE = "http://tempuri.org/";

	/**
	 * Each map entry becomes one request property in HashMap iteration order, which is not fixed.
	 * An empty map sends the operation with no parameters.
	 */
	public static SoapObject getFunByWebservice(HashMap<String, Object> para, String MethodName) {
		SoapObject Soj = new SoapObject(NAMESPACE, MethodName);
		for (Map.Entry<String, Object> entry : para.entrySet()) {
			Soj.addProperty(entry.getKey(), entry.getValue());
		}
		return call(Soj, ConfigBll.ServiceUrl(), MethodName);
	}

	static SoapObject call(SoapObject Soj, String Url, String MethodName) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = Soj;
		// dotNet makes ksoap2 write the request in the form a .NET service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Soj);
		HttpTransportSE httpTransportSE = new HttpTransportSE(Url);
		SoapObject result = null;
		try {
			// The SOAP action is NAMESPACE with the operation name appended.
			httpTransportSE.call(NAMESPACE + MethodName, envelope);
			result = (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
