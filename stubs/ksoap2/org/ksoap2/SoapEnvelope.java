// Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served by any registry): the SOAP version
// constant and the request and reply bodies that HttpTransportSE reads and fills.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER10 = 100;

    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
    }
}
