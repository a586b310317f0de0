package com.melsaria.backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the app's web service: the SOAP endpoint CwtService.asmx (one method GetData, one
 * string parameter "request" holding the DataPackage JSON) and the HTTP host of its pictures and
 * APK (/files/). Listens on 127.0.0.1 at an ephemeral port; state lives in memory, seeded from the
 * class-path files /backend/*.json. Each area registers its request types from its own class.
 */
public final class CwtServer {
	static final Gson GSON = new Gson();
	/** A session not seen for this long is gone (the app pings type 3 every 300 s). */
	private static final long SESSION_IDLE_MS = 30 * 60 * 1000L;
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
			+ "<soap:Body><GetDataResponse xmlns=\"http://tempuri.org/\"><GetDataResult>";
	private static final String TAIL = "</GetDataResult></GetDataResponse></soap:Body></soap:Envelope>";
	private static CwtServer shared;

	private final Map<Integer, RequestHandler> handlers = new HashMap<>();
	private final KeyPair keyPair = Crypto.newRsaKeyPair();
	private final Map<String, Session> sessions = new HashMap<>();
	private final List<Member> members = new ArrayList<>();
	/** Seeded vehicles that no member has registered yet; 300 takes the VIN from here. */
	final List<Vehicle> spareVehicles = new ArrayList<>();
	/** The latest SMS code per phone. */
	final Map<String, SmsCode> codes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private Clock clock = Clock.systemDefaultZone();
	private int lastNumber;
	private String version = "";
	private HttpServer http;
	private ExecutorService pool;

	public CwtServer() {
		Account.register(this);
		Content.register(this);
		Catalogue catalogue = Catalogue.register(this);
		MemberCentre.register(this);
		Coupons.register(this);
		PointServices.register(this, catalogue);
		Inspection.register(this);
		Profile.register(this);
		Insurance.register(this);
	}

	/** One started server per JVM; sets the system property "cwt.endpoint" to its url(). */
	public static synchronized CwtServer shared() {
		if (shared == null) {
			shared = new CwtServer().start();
			System.setProperty("cwt.endpoint", shared.url());
		}
		return shared;
	}

	public synchronized CwtServer start() {
		if (http != null) {
			return this;
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			s.createContext("/CwtService.asmx", this::soap);
			s.createContext("/files/", this::file);
			pool = Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "cwt-backend");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(pool);
			// The HTTP dispatcher thread inherits the daemon flag of the thread that starts it, so
			// starting from a daemon thread keeps the server from holding the JVM open.
			Thread starter = new Thread(s::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			http = s;
			return this;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
	}

	private String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT/CwtService.asmx */
	public synchronized String url() {
		return base() + "/CwtService.asmx";
	}

	/** URL of a file served under /files/, or "" for an empty name. */
	public synchronized String fileUrl(String name) {
		return name == null || name.isEmpty() ? "" : base() + "/files/" + name;
	}

	/** Replaces "{files}" in seeded HTML with the /files base URL (the port is known only at start). */
	synchronized String html(String s) {
		return s.replace("{files}", base() + "/files");
	}

	/** Keeps data to be served at /files/name and returns its URL. */
	public synchronized String storeFile(String name, byte[] data) {
		files.put(name, data);
		return fileUrl(name);
	}

	public synchronized void register(int type, RequestHandler handler) {
		handlers.put(type, handler);
	}

	/** Registers a type that needs a live session: without one the reply is Status 8 (login expired). */
	public void registerWithSession(int type, RequestHandler handler) {
		register(type, req -> req.session == null ? Reply.status(8) : handler.handle(req));
	}

	/** A class-path seed file /backend/name as JSON. */
	public JsonObject seed(String name) {
		try (InputStream in = CwtServer.class.getResourceAsStream("/backend/" + name)) {
			if (in == null) {
				throw new IllegalStateException("missing seed /backend/" + name);
			}
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---- state ----

	public synchronized void setClock(Clock clock) {
		this.clock = clock;
	}

	public synchronized Clock clock() {
		return clock;
	}

	public synchronized long now() {
		return clock.millis();
	}

	/** Today in the server's clock. */
	public synchronized LocalDate today() {
		return LocalDate.now(clock);
	}

	/** A new number for an order, log row or appointment, unique in this server. */
	public synchronized int nextNumber() {
		return ++lastNumber;
	}

	/** The version request 6 reports. */
	public synchronized String version() {
		return version;
	}

	public synchronized void setVersion(String version) {
		this.version = version;
	}

	/** The member whose phone or ID card (case-insensitive) equals account, or null. */
	public synchronized Member member(String account) {
		if (account == null) {
			return null;
		}
		String a = account.trim();
		for (Member m : members) {
			if (a.equals(m.phone) || a.equalsIgnoreCase(m.idCard)) {
				return m;
			}
		}
		return null;
	}

	public synchronized List<Member> members() {
		return Collections.unmodifiableList(members);
	}

	synchronized Member addMember() {
		Member m = new Member(members.size() + 1);
		members.add(m);
		return m;
	}

	/** The last SMS code made for phone (type 5), or null. */
	public synchronized String lastCode(String phone) {
		SmsCode c = codes.get(phone);
		return c == null ? null : c.code;
	}

	// ---- sessions and crypto ----

	/** The live session with this id (refreshing its last-seen), or null. */
	public synchronized Session session(String id) {
		Session s = id == null ? null : sessions.get(id);
		if (s == null) {
			return null;
		}
		long now = now();
		if (now - s.lastSeen > SESSION_IDLE_MS) {
			sessions.remove(id);
			return null;
		}
		s.lastSeen = now;
		return s;
	}

	synchronized Session openSession(Member member, PublicKey clientKey) {
		Session s = new Session(UUID.randomUUID().toString().replace("-", ""), member, clientKey, now());
		sessions.put(s.id, s);
		return s;
	}

	synchronized boolean closeSession(String id) {
		return sessions.remove(id) != null;
	}

	String serverExponent() {
		return Crypto.unsignedB64(((RSAPublicKey) keyPair.getPublic()).getPublicExponent());
	}

	String serverModulus() {
		return Crypto.unsignedB64(((RSAPublicKey) keyPair.getPublic()).getModulus());
	}

	/** An encrypted reply: random 3DES key/iv, RSA-encrypted with the session's client key. */
	public Reply encryptReply(Session session, int status, String json) {
		byte[] key = Crypto.randomAscii(24).getBytes(StandardCharsets.US_ASCII);
		byte[] iv = Crypto.randomAscii(8).getBytes(StandardCharsets.US_ASCII);
		try {
			String data = Crypto.b64(Crypto.des(Cipher.ENCRYPT_MODE, key, iv, json.getBytes(StandardCharsets.UTF_8)));
			return new Reply(status, data, Crypto.rsaEncrypt(session.clientKey, key),
					Crypto.rsaEncrypt(session.clientKey, iv));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public Reply encryptReply(Session session, String json) {
		return encryptReply(session, 0, json);
	}

	private String decrypt(String key, String iv, String data) throws GeneralSecurityException {
		byte[] k = Crypto.rsaDecrypt(keyPair.getPrivate(), key);
		byte[] v = Crypto.rsaDecrypt(keyPair.getPrivate(), iv);
		byte[] plain = Crypto.des(Cipher.DECRYPT_MODE, k, v, java.util.Base64.getDecoder().decode(data));
		return new String(plain, StandardCharsets.UTF_8);
	}

	// ---- SOAP ----

	private void soap(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				ex.sendResponseHeaders(405, -1);
				return;
			}
			String json = GSON.toJson(dispatch(requestParameter(ex.getRequestBody().readAllBytes())));
			byte[] out = (HEAD + escape(json) + TAIL).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} finally {
			ex.close();
		}
	}

	/** The text of the "request" element (any or no namespace), or null if absent, nil or empty. */
	static String requestParameter(byte[] body) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			NodeList l = f.newDocumentBuilder().parse(new ByteArrayInputStream(body))
					.getElementsByTagNameNS("*", "request");
			if (l.getLength() == 0) {
				return null;
			}
			Element e = (Element) l.item(0);
			NamedNodeMap attrs = e.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Node a = attrs.item(i);
				if ("nil".equals(a.getLocalName()) && ("true".equals(a.getNodeValue()) || "1".equals(a.getNodeValue()))) {
					return null;
				}
			}
			String text = e.getTextContent();
			return text.trim().isEmpty() ? null : text;
		} catch (Exception e) {
			return null;
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Turns one request DataPackage (null = missing) into the reply DataPackage. */
	synchronized JsonObject dispatch(String text) {
		int type = 0;
		int flag = 0;
		String sid = "";
		Reply reply;
		try {
			if (text == null) {
				reply = Reply.status(9);
			} else {
				JsonObject p = JsonParser.parseString(text).getAsJsonObject();
				type = Request.num(p, "Type");
				flag = Request.num(p, "Flag");
				sid = Request.str(p, "SessionID");
				reply = handle(type, flag, sid, Request.str(p, "Key"), Request.str(p, "Iv"), Request.str(p, "Data"));
			}
		} catch (RuntimeException e) {
			System.err.println("[backend] type " + type + " failed: " + e);
			reply = Reply.status(9);
		}
		JsonObject out = new JsonObject();
		out.addProperty("Type", type);
		out.addProperty("Flag", flag);
		out.addProperty("SessionID", sid);
		out.addProperty("Status", reply.status);
		if (reply.key != null) {
			out.addProperty("Key", reply.key);
			out.addProperty("Iv", reply.iv);
		}
		out.addProperty("Data", reply.data == null ? "" : reply.data);
		return out;
	}

	private Reply handle(int type, int flag, String sid, String key, String iv, String data) {
		RequestHandler h = handlers.get(type);
		if (h == null) {
			return Reply.status(9);
		}
		if (key.length() > 2) {
			try {
				data = decrypt(key, iv, data);
			} catch (GeneralSecurityException | IllegalArgumentException e) {
				System.err.println("[backend] type " + type + " undecryptable: " + e);
				return Reply.status(9);
			}
		}
		return h.handle(new Request(this, type, flag, sid, session(sid), data));
	}

	// ---- files ----

	private void file(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring("/files/".length());
			byte[] b = "GET".equals(ex.getRequestMethod()) ? file(name) : null;
			if (b == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", contentType(name));
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		} finally {
			ex.close();
		}
	}

	/** A stored file, else a seeded one from the class path /backend/files/; null if neither. */
	private synchronized byte[] file(String name) throws IOException {
		byte[] b = files.get(name);
		if (b == null && !name.isEmpty() && !name.contains("/") && !name.contains("..")) {
			try (InputStream in = CwtServer.class.getResourceAsStream("/backend/files/" + name)) {
				if (in != null) {
					b = in.readAllBytes();
				}
			}
		}
		return b;
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (n.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}
}
