// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET style: the request's child elements are written in the method's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		// Only SOAP 1.1 (VER10) is spoken.
	}
}
