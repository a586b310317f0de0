// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: a small SOAP 1.1 client over HttpURLConnection.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
	private static final int TIMEOUT_MS = 15000;

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * POSTs envelope.bodyOut (a SoapObject) and sets envelope.bodyIn to the first element of the
	 * reply's Body, whose properties are its child elements' texts. HTTP errors and SOAP faults
	 * throw IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		boolean dotNet = envelope instanceof SoapSerializationEnvelope
				&& ((SoapSerializationEnvelope) envelope).dotNet;
		byte[] request = writeRequest((SoapObject) envelope.bodyOut, dotNet).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			if (status < 200 || status > 299) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				envelope.bodyIn = readReply(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String writeRequest(SoapObject body, boolean dotNet) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:xsi=\"").append(XSI_NS)
				.append("\" xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>");
		// .NET style puts the children in the method's namespace (default namespace);
		// otherwise only the method element is qualified.
		String tag = dotNet ? body.getName() : "n0:" + body.getName();
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(body.getNamespace())).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			Object value = body.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
			} else {
				sb.append('<').append(name).append('>').append(escape(value.toString()))
						.append("</").append(name).append('>');
			}
		}
		sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\r': sb.append("&#13;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static SoapObject readReply(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		// Find soap:Body, then its first element.
		int type;
		while ((type = p.next()) != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG && "Body".equals(p.getName()) && SOAP_NS.equals(p.getNamespace())) {
				break;
			}
		}
		if (type == XmlPullParser.END_DOCUMENT) {
			throw new IOException("SOAP reply has no Body");
		}
		p.nextTag();
		if (p.getEventType() != XmlPullParser.START_TAG) {
			throw new IOException("SOAP reply Body is empty");
		}
		SoapObject result = new SoapObject(p.getNamespace(), p.getName());
		// A Body whose first element is soap:Fault makes call throw IOException with the
		// faultstring, whereas ksoap2 sets bodyIn to a SoapFault and does not throw from call.
		boolean fault = "Fault".equals(p.getName()) && SOAP_NS.equals(p.getNamespace());
		while (p.nextTag() == XmlPullParser.START_TAG) {
			String name = p.getName();
			// Each child is stored as a String, with any nested elements flattened into their
			// joined text, where ksoap2 gives SoapPrimitive values and nested SoapObjects.
			result.addProperty(name, readText(p));
		}
		if (fault) {
			StringBuilder msg = new StringBuilder("SOAP fault");
			for (int i = 0; i < result.getPropertyCount(); i++) {
				if ("faultstring".equals(result.getPropertyName(i))) {
					msg.append(": ").append(result.getProperty(i));
				}
			}
			throw new IOException(msg.toString());
		}
		return result;
	}

	/** Text of the current element (nested elements' text included); "" for nil or empty. Ends on its END_TAG. */
	private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
		boolean nil = "true".equals(p.getAttributeValue(XSI_NS, "nil"));
		StringBuilder sb = new StringBuilder();
		int depth = 1;
		while (depth > 0) {
			int type = p.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.TEXT) {
				sb.append(p.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new IOException("SOAP reply ends inside an element");
			}
		}
		return nil ? "" : sb.toString();
	}
}
