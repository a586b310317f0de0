// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (the SOAP library is not on Maven Central).
package org.ksoap2;

/** A SOAP request/reply pair: bodyOut is sent by HttpTransportSE.call, bodyIn is set from the reply. */
public class SoapEnvelope {
	/** SOAP 1.1 envelope version. */
	public static final int VER10 = 100;

	public Object bodyIn;
	public Object bodyOut;

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
