/*
 * Stand-in for the app's real server (which cannot be had), used by the tests and the start command.
 * It answers the calls of com.ALVERIA.https.IregisterService (and yejiser.php) on 127.0.0.1:443 (HTTPS, with
 * the self-signed certificate of stubs/tls.p12, System property stub.tls) and :80 from its own data, seeded
 * from stubs/seed.json (System property stub.seed), and serves uploaded images under /upload/.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubServer {
	/**
	 * Every image URL the server hands out starts with UP; load() and serveFile() strip UP to get
	 * the "dir/name" key that the files map and seededImages use.
	 */
	static final String HOST = "http://app.merchant.example", UP = HOST + "/upload/";
	static final String APPKEY = "alveria-sales-app", APPSECRET = "7d1f0c9a2b6e";
	static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
	/**
	 * Indexed by account level, so JB[level] gives the title directly; index 0 is unused, and a
	 * level outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	static final String[] JB = {"", "客户经理", "客户主管", "区域经理", "总经理"};
	static final ZoneId TZ = ZoneId.of("Asia/Shanghai");
	/**
	 * Page n covers rows (n-1)*10 up to n*10-1; see page().
	 */
	static final int PAGE_SIZE = 10;

	/** Entities are JSONObjects of text fields, as in seed.json. */
	static List<JSONObject> zones, accounts, categories, shops, claims, follows;
	/** Uploaded files by "dir/name" (dir logo, manuser); seeded image paths get a generated placeholder. */
	static final Map<String, byte[]> files = new HashMap<>();
	/**
	 * Keys taken from the image URLs in the seed; serveFile() draws a placeholder for these when
	 * nothing was uploaded under the same key.
	 */
	static final Set<String> seededImages = new HashSet<>();
	/**
	 * Used only by store() to keep file keys distinct; load() sets it back to 1000, while entity
	 * ids are computed as the current maximum plus one.
	 */
	static int nextId;

	/**
	 * A handler gets the parsed request and returns the whole reply envelope (see ok()), or throws
	 * Fail for a business error.
	 */
	interface Handler { JSONObject handle(Req r); }

	/**
	 * Keyed by the request path with trailing slashes removed; serve() looks it up under the class
	 * lock and calls a handler only after the appkey/appsecret check.
	 */
	static final Map<String, Handler> ROUTES = new HashMap<>();
	static {
		ROUTES.put("/salemanager/login.php", StubServer::login);
		// Returns every category, without a filter or paging.
		ROUTES.put("/shop/gtype.php", r -> ok(list(categories, c -> true, c -> pick(c, "id", "fname", "fid", "level", "btype"))));
		ROUTES.put("/salemanager/crshop.php", StubServer::crshop);
		ROUTES.put("/salemanager/editshop.php", StubServer::editshop);
		ROUTES.put("/salemanager/shopdel.php", StubServer::shopdel);
		ROUTES.put("/salemanager/mysignshop.php", StubServer::mysignshop);
		ROUTES.put("/salemanager/newshopmanagement.php", StubServer::newshopmanagement);
		ROUTES.put("/salemanager/yejiser.php", r -> ok(subJson(needAcct(r.need("manid")))));
		ROUTES.put("/salemanager/xshopinfo.php", StubServer::xshopinfo);
		ROUTES.put("/salemanager/addfollow.php", StubServer::addfollow);
		ROUTES.put("/salemanager/claimshow.php", StubServer::claimshow);
		ROUTES.put("/salemanager/checkclaim.php", r -> handleClaim(r, true));
		ROUTES.put("/salemanager/refuseclaim.php", r -> handleClaim(r, false));
		ROUTES.put("/salemanager/areasel.php", StubServer::areasel);
		// An empty pid means the top level, whose zones have pid "0".
		ROUTES.put("/area.php", r -> ok(list(zones, z -> z.getString("pid").equals(r.get("pid").isEmpty() ? "0" : r.get("pid")), z -> pick(z, "id", "name"))));
		ROUTES.put("/salemanager/mycreman.php", StubServer::mycreman);
		// Lists accounts whose level equals the level parameter as text, so a missing level
		// matches no account that has a level.
		ROUTES.put("/salemanager/highupsel.php", r -> ok(list(accounts, a -> a.getString("level").equals(r.get("level")), a -> pick(a, "manid", "name"))));
		ROUTES.put("/salemanager/creman.php", StubServer::creman);
		ROUTES.put("/salemanager/editman.php", StubServer::editman);
		ROUTES.put("/salemanager/infoedit.php", StubServer::infoedit);
		ROUTES.put("/salemanager/chpassword.php", StubServer::chpassword);
		ROUTES.put("/salemanager/himg.php", StubServer::himg);
	}

	// ---------------------------------------------------------------- start / reset

	/** The loopback address the hosts file names (stubs/hosts); 127.0.0.1 unless -Dstub.host says otherwise. */
	static final String ADDRESS = System.getProperty("stub.host", "127.0.0.1");

	/**
	 * The flag is a JVM-wide system property rather than a static field, so a second copy of this
	 * class loaded by another class loader still sees the server as running and does not try to
	 * bind the ports again.
	 */
	public static synchronized void start() {
		if (System.getProperty("stubserver.running") != null) return;
		try {
			// The data is loaded before either port is bound, so the first request already finds
			// it.
			load();
			HttpServer server = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
			HttpsServer tls = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
			// One cached pool of daemon threads serves both servers.
			Executor pool = Executors.newCachedThreadPool(run -> {
				Thread t = new Thread(run, "stubserver");
				t.setDaemon(true);
				return t;
			});
			// Every path on both ports goes to serve(), which does its own routing.
			for (HttpServer each : new HttpServer[] {server, tls}) {
				each.createContext("/", StubServer::serve);
				each.setExecutor(pool);
			}
			// Started from a daemon thread so that its dispatcher threads (which inherit that) never keep a JVM alive.
			Thread starter = new Thread(() -> {
				server.start();
				tls.start();
			});
			starter.setDaemon(true);
			starter.start();
			// Waits until both start() calls have returned before the server is marked as running.
			starter.join();
			System.setProperty("stubserver.running", "true");
		} catch (Exception e) {
			// Covers any failure here, such as a port already in use, a missing keystore or an
			// unreadable seed.
			throw new RuntimeException("stub server: cannot listen on 127.0.0.1:80 and :443", e);
		}
	}

	/** The TLS context of the stubs/tls.p12 key (app.merchant.example, app.sales-portal.example). */
	static SSLContext tlsContext() throws Exception {
		// The same password opens the PKCS12 file and its key entry.
		char[] password = "stubtls".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.tls", "stubs/tls.p12"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		// Null trust managers and a null SecureRandom make SSLContext fall back to the installed
		// defaults; only the key managers carry the server's own certificate.
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server listening on https://" + ADDRESS + ":443 and http://" + ADDRESS + ":80");
		// The latch is never counted down, so main blocks for good while the daemon threads serve.
		new CountDownLatch(1).await();
	}

	/** Resets the data to the seed, through the running server (whatever class loader started it). */
	public static void reset() {
		try {
			// Goes over HTTP instead of calling load() directly, so the reset reaches the static
			// data of the class copy that actually runs the server.
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + ADDRESS + "/__reset").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			// Closing the output stream sends the POST with an empty body.
			c.getOutputStream().close();
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IllegalStateException("reset answered " + c.getResponseCode());
			// The body is read to its end before disconnecting.
			c.getInputStream().readAllBytes();
			c.disconnect();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Replaces all six lists with fresh ones; it is synchronized on the class like serve()'s
	 * handler block, so a reset never runs in the middle of a request.
	 */
	static synchronized void load() {
		try {
			String path = System.getProperty("stub.seed", "stubs/seed.json");
			JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			zones = rows(seed, "zones");
			accounts = rows(seed, "accounts");
			categories = rows(seed, "categories");
			shops = rows(seed, "shops");
			claims = rows(seed, "claims");
			follows = rows(seed, "follows");
			files.clear();
			seededImages.clear();
			for (JSONObject a : accounts) {
				// def() fills only fields the seed leaves out, so seeded values always win over
				// these defaults.
				def(a, "password", MD5_123456);
				def(a, "jb", JB[lvl(a)]);
				def(a, "zone", zoneName(a.getString("zoneid")));
				for (String k : new String[]{"phone", "himgurl", "token"}) def(a, k, "");
				// After load(), every cretime is Unix seconds as text, which newestFirst() and
				// local() rely on.
				a.put("cretime", secs(a.getString("cretime")));
			}
			for (JSONObject s : shops) {
				// the located area the app shows before saddr: the city of the shop's district
				JSONObject sz = find(zones, "id", shopZoneid(s));
				// posaddr defaults to the name of the parent of the manager's zone; it is "" when
				// the manager or that zone is missing.
				def(s, "posaddr", sz == null ? "" : zoneName(sz.getString("pid")));
				// Default image URLs lie under UP, so the scan below registers them and
				// serveFile() answers them with placeholders.
				def(s, "slogourl", UP + "logo/s" + s.getString("sid") + ".png");
				def(s, "sttime", "09:00");
				def(s, "cltime", "22:00");
				def(s, "iswifi", "1");
				def(s, "slon", "104.0665");
				def(s, "slat", "30.5728");
				s.put("cretime", secs(s.getString("cretime")));
			}
			for (JSONObject c : claims) {
				def(c, "yyzzurl", UP + "yyzz/c" + c.getString("id") + ".png");
				def(c, "surl", UP + "idcard/c" + c.getString("id") + ".png");
				c.put("cretime", secs(c.getString("cretime")));
			}
			for (JSONObject f : follows) f.put("time", secs(f.getString("time")));
			for (List<JSONObject> l : List.of(accounts, shops, claims, follows))
				for (JSONObject o : l)
					for (Object v : o.values())
						for (String u : String.valueOf(v).split("#"))
							if (u.startsWith(UP)) seededImages.add(u.substring(UP.length()));
			nextId = 1000;
		} catch (IOException e) {
			throw new RuntimeException("stub server: cannot read the seed", e);
		}
	}

	static List<JSONObject> rows(JSONObject seed, String key) {
		List<JSONObject> l = new ArrayList<>();
		// getJSONArray gives null for a missing key, so the seed must contain all six arrays or
		// load() fails with a NullPointerException.
		JSONArray arr = seed.getJSONArray(key);
		for (int i = 0; i < arr.size(); i++) l.add(arr.getJSONObject(i));
		return l;
	}

	static void def(JSONObject o, String k, String v) {
		// Only a missing (null) field is filled in; a field the seed sets to "" stays empty.
		if (o.getString(k) == null) o.put(k, v);
	}

	/** "2019-05-12" or "2019-05-12 10:20" (Asia/Shanghai) to Unix seconds as text. */
	static String secs(String date) {
		// A missing or empty date becomes the current time.
		if (date == null || date.isEmpty()) return now();
		// A date without a time gets midnight; for example "2019-05-12" becomes "2019-05-12
		// 00:00", which at UTC+8 gives "1557590400".
		if (date.length() == 10) date += " 00:00";
		return "" + LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).atZone(TZ).toEpochSecond();
	}

	/** Instant.now() rather than System.currentTimeMillis(), which Robolectric swaps for its fake clock in the classes it loads. */
	static String now() { return "" + Instant.now().getEpochSecond(); }

	/**
	 * The inverse of secs(): the year/month filter of mysignshop() and the follow-up times of
	 * followJson() use it.
	 */
	static LocalDateTime local(String secs) {
		return LocalDateTime.ofInstant(Instant.ofEpochSecond(Long.parseLong(secs)), TZ);
	}

	// ---------------------------------------------------------------- HTTP plumbing

	static class Fail extends RuntimeException {
		final int info;
		Fail(int info) { super(null, null, false, false); this.info = info; }
	}

	/**
	 * params come from the query string and then from the form or multipart body, so a body field
	 * overwrites a query field of the same name.
	 */
	static class Req {
		final Map<String, String> params = new HashMap<>();
		/**
		 * file and fileName hold the last non-empty "file" part; uploads keeps all of them.
		 */
		byte[] file;
		String fileName;
		/** Every non-empty "file" part, in order (a follow-up's photos). */
		final List<FileItem> uploads = new ArrayList<>();
		/**
		 * get() trims and turns a missing key into "", so handlers never see null; need() treats a
		 * value of spaces alone as missing as well.
		 */
		String get(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }
		String need(String k) { String v = get(k); if (v.isEmpty()) throw new Fail(1); return v; }
		boolean has(String k) { return !get(k).isEmpty(); }
		/**
		 * A missing, non-numeric or zero/negative page gives 1; for example "0" and "abc" both
		 * give page 1.
		 */
		int page() { try { return Math.max(1, Integer.parseInt(get("page"))); } catch (NumberFormatException e) { return 1; } }
	}

	static void serve(HttpExchange ex) throws IOException {
		try {
			// Trailing slashes are stripped, so "/area.php/" routes like "/area.php", while "/"
			// stays as it is.
			String path = ex.getRequestURI().getPath();
			while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
			// Uploaded files are served before the body is read and without the appkey check.
			if (path.startsWith("/upload/")) {
				serveFile(ex, path.substring("/upload/".length()));
				return;
			}
			Req r = readReq(ex);
			JSONObject out;
			// Routing and the handler run under the class lock, so handlers run one at a time and
			// share the static lists without further locking; the reply is written only after the
			// lock is released.
			synchronized (StubServer.class) {
				Handler h = ROUTES.get(path);
				// The reset path needs no appkey and answers {"code":200,"info":0}.
				if (path.equals("/__reset")) {
					load();
					out = ok(null);
				} else if (h == null) {
					send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
					return;
				} else {
					try {
						// A missing or wrong appkey or appsecret never reaches the handler and
						// answers info 2.
						if (!APPKEY.equals(r.get("appkey")) || !APPSECRET.equals(r.get("appsecret"))) throw new Fail(2);
						out = h.handle(r);
					} catch (Fail f) {
						// The true argument makes an ordered JSONObject, so code comes before info
						// in the reply text.
						out = new JSONObject(true);
						out.put("code", 300);
						out.put("info", f.info);
					}
				}
			}
			send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Any other exception, for example a NumberFormatException from a non-numeric seeded
			// field, becomes HTTP 500 with the exception's text.
			e.printStackTrace();
			send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			// The exchange is closed on every path, including the early returns.
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// In HttpExchange a length of -1 means no body, whereas 0 would mean a chunked body of
		// unknown length.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(body); }
	}

	static Req readReq(HttpExchange ex) throws Exception {
		Req r = new Req();
		// The query string is read first, so a field in the body overwrites the same field from
		// the URL.
		formFields(r, ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			// The anonymous RequestContext adapts the exchange for commons-fileupload; -1 tells it
			// the length is unknown, and fields without a charset are read as UTF-8.
			Map<String, List<FileItem>> parts = new FileUpload(new DiskFileItemFactory()).parseParameterMap(new RequestContext() {
				public String getCharacterEncoding() { return "UTF-8"; }
				public String getContentType() { return type; }
				public int getContentLength() { return -1; }
				public InputStream getInputStream() { return ex.getRequestBody(); }
			});
			for (List<FileItem> items : parts.values()) for (FileItem it : items) {
				// Only parts named "file" that hold at least one byte count as uploads; other file
				// parts and empty files are dropped.
				if (it.isFormField()) r.params.put(it.getFieldName(), it.getString("UTF-8"));
				else if (it.getFieldName().equals("file") && it.getSize() > 0) {
					r.file = it.get();
					r.fileName = it.getName();
					r.uploads.add(it);
				}
			}
		} else {
			// Any body that is not multipart is parsed as URL-encoded pairs, whatever its
			// Content-Type says.
			formFields(r, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}
		return r;
	}

	static void formFields(Req r, String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			// Pairs without "=" or with an empty name are dropped; for example "a=1&b&=2" gives
			// only a=1.
			if (i > 0) r.params.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** GET /upload/dir/name; "slogo" and "smanuser" (the small copies the app asks for) give the same file. */
	static void serveFile(HttpExchange ex, String key) throws IOException {
		// For example "slogo/s3.png" becomes "logo/s3.png"; "smanuser/" likewise becomes
		// "manuser/".
		if (key.startsWith("slogo/")) key = key.substring(1);
		if (key.startsWith("smanuser/")) key = key.substring(1);
		byte[] data;
		synchronized (StubServer.class) {
			data = files.get(key);
			// The placeholder is drawn again on each request and never stored in files.
			if (data == null && seededImages.contains(key)) data = placeholder(key);
		}
		if (data == null) send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else send(ex, HttpURLConnection.HTTP_OK, key.endsWith(".png") ? "image/png" : "image/jpeg", data);
	}

	static byte[] placeholder(String key) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		// The hue comes from the low 8 bits of the key's hash, so a given key always gets the same
		// solid color.
		Color c = Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	/** Stores an uploaded file under dir and gives its absolute URL. */
	static String store(String dir, Req r) {
		return store(dir, r.file, r.fileName);
	}

	static String store(String dir, byte[] data, String name) {
		if (name == null) name = "";
		// The extension is taken from the last dot and lowercased; for example "Photo.PNG" gives
		// ".png" and a name without a dot gives ".jpg".
		String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
		// Anything other than a dot and 1 to 5 letters or digits, such as ".jpeg~1", also falls
		// back to ".jpg".
		if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
		// A key looks like "logo/u1000_1557590400.png"; the counter keeps two uploads within the
		// same second apart.
		String key = dir + "/u" + (nextId++) + "_" + now() + ext;
		files.put(key, data);
		return UP + key;
	}

	// ---------------------------------------------------------------- data helpers

	static JSONObject ok(Object res) {
		// The envelope every successful call returns: code 200, info 0 and res only when one is
		// given.
		JSONObject o = new JSONObject(true);
		o.put("code", 200);
		o.put("info", 0);
		if (res != null) o.put("res", res);
		return o;
	}

	static JSONObject pick(JSONObject src, String... keys) {
		JSONObject o = new JSONObject(true);
		// Every picked field comes out as text, with "" for a missing one.
		for (String k : keys) o.put(k, src.getString(k) == null ? "" : src.getString(k));
		return o;
	}

	static <T> JSONArray list(List<T> l, Predicate<T> keep, Function<T, Object> map) {
		// Keeps the list's order; the filter runs before the mapping.
		return l.stream().filter(keep).map(map).collect(Collectors.toCollection(JSONArray::new));
	}

	static List<JSONObject> page(List<JSONObject> l, int page) {
		// For example, with 23 rows page 3 gives subList(20, 23) and page 4 gives an empty list;
		// the result is a view of l.
		return l.subList(Math.min(l.size(), (page - 1) * PAGE_SIZE), Math.min(l.size(), page * PAGE_SIZE));
	}

	static JSONObject find(List<JSONObject> l, String key, String id) {
		// Gives the first match in list order, or null when none matches.
		for (JSONObject o : l) if (o.getString(key).equals(id)) return o;
		return null;
	}

	static JSONObject acct(String manid) { return find(accounts, "manid", manid); }

	static JSONObject needAcct(String manid) {
		JSONObject a = acct(manid);
		// An unknown manid answers info 6.
		if (a == null) throw new Fail(6);
		return a;
	}

	static int lvl(JSONObject a) { return Integer.parseInt(a.getString("level")); }

	static String zoneName(String id) {
		JSONObject z = find(zones, "id", id == null ? "" : id);
		return z == null ? "" : z.getString("name");
	}

	/** The zone and every zone under it. */
	static Set<String> zoneTree(String zoneid) {
		Set<String> t = new HashSet<>(Collections.singleton(zoneid));
		// Repeats full passes over zones until a pass adds nothing, so the result does not depend
		// on list order; for example province 1, city 2 (pid 1) and district 3 (pid 2) give {1, 2,
		// 3}.
		for (boolean grew = true; grew; ) {
			grew = false;
			for (JSONObject z : zones) if (t.contains(z.getString("pid"))) grew |= t.add(z.getString("id"));
		}
		return t;
	}

	/** The `zone` filter the app sends is a zone name; "" means no filter (null). */
	static Set<String> zoneFilter(Req r) {
		String name = r.get("zone");
		if (name.isEmpty()) return null;
		Set<String> t = new HashSet<>();
		// Takes every zone bearing that name, each with its subtree; a name that matches no zone
		// gives an empty set, which filters out everything, unlike null.
		for (JSONObject z : zones) if (z.getString("name").equals(name)) t.addAll(zoneTree(z.getString("id")));
		return t;
	}

	/** The manager and everyone whose chain of highupid leads to them. */
	static Set<String> tree(String manid) {
		// The same fixed-point passes over highupid; LinkedHashSet keeps the starting manid first,
		// and add() returning false ends the loop even if the chain of superiors forms a loop.
		Set<String> t = new LinkedHashSet<>(Collections.singleton(manid));
		for (boolean grew = true; grew; ) {
			grew = false;
			for (JSONObject a : accounts) if (t.contains(a.getString("highupid"))) grew |= t.add(a.getString("manid"));
		}
		return t;
	}

	static String shopZoneid(JSONObject s) {
		JSONObject m = acct(s.getString("manid"));
		// A shop has no zone of its own here: its zone is its manager's zoneid.
		return m == null ? "" : m.getString("zoneid");
	}

	static boolean contains(String s, String part) { return s != null && s.contains(part); }

	static List<JSONObject> newestFirst(List<JSONObject> l, String idKey) {
		// Sorts l in place by cretime (or time, for follow-ups) and then by id, both descending
		// after reversed(); for example two rows with the same time and ids 5 and 7 come out 7
		// first.
		l.sort(Comparator.comparingLong((JSONObject o) -> Long.parseLong(o.getString("cretime") != null ? o.getString("cretime") : o.getString("time")))
				.thenComparingInt(o -> Integer.parseInt(o.getString(idKey))).reversed());
		return l;
	}

	// ---------------------------------------------------------------- JSON views of the entities

	/** The account as info.Sign reads it (also the base of AccountNumber and QuerySubordinates). */
	static JSONObject acctJson(JSONObject a) {
		// The password is left out; numberJson() adds it.
		JSONObject o = pick(a, "manid", "user", "name", "phone", "level", "jb", "zoneid", "zone", "himgurl", "highupid", "cretime");
		o.put("id", a.getString("manid"));
		o.put("cremanid", a.getString("manid"));
		JSONObject up = acct(a.getString("highupid"));
		o.put("highupname", up == null ? "" : up.getString("name"));
		// thighupid is the superior's own superior, and "0" when the account has no known
		// superior.
		o.put("thighupid", up == null ? "0" : up.getString("highupid"));
		o.put("snum", "" + shops.stream().filter(s -> s.getString("manid").equals(a.getString("manid"))).count());
		o.put("crenum", "0");
		return o;
	}

	/** info.QuerySubordinates: counts over the person's tree. */
	static JSONObject subJson(JSONObject a) {
		JSONObject o = acctJson(a);
		Set<String> t = tree(a.getString("manid"));
		int[] n = new int[4];
		// Counts the shops of the whole tree by astate, which must be "0" to "3" or the array
		// index fails.
		for (JSONObject s : shops) if (t.contains(s.getString("manid"))) n[Integer.parseInt(s.getString("astate"))]++;
		o.put("dairenling", "" + n[0]);
		o.put("daishenhe", "" + n[1]);
		o.put("feixieyinum", "" + n[2]);
		o.put("xieyinum", "" + n[3]);
		// Worked example: 3 shops in state 3 and 2 in state 2 give yeji 3*2+2 = 8.
		o.put("yeji", "" + (n[3] * 2 + n[2]));
		o.put("snum", "" + (n[0] + n[1] + n[2] + n[3]));
		// Only direct subordinates are counted here, whereas the shop counts cover the whole tree.
		o.put("xiashunum", "" + accounts.stream().filter(x -> x.getString("highupid").equals(a.getString("manid"))).count());
		o.put("mission", "0");
		return o;
	}

	static final String[] SHOP_FIELDS = {"sid", "sname", "szone", "saddr", "posaddr", "stypeid", "stype", "btype", "stel", "owidcard",
			"spostcode", "semail", "week", "sdistribution", "suid", "manid", "vid", "lukadiscount", "ratio", "eratio", "discountrate",
			"cpi", "spoint", "popularity", "sactiveid", "slogourl", "sttime", "cltime", "iswifi", "owname", "charname", "charphone",
			"sdescrip", "syyurl", "astate", "checkmanid", "slon", "slat", "cretime", "time", "vipservice"};

	/** The shop as info.BusinessXq (a superset of info.Business). */
	static JSONObject shopJson(JSONObject s) {
		// szone is then replaced by the manager's zone name, so a szone stored on the shop is
		// never returned.
		JSONObject o = pick(s, SHOP_FIELDS);
		o.put("id", s.getString("sid"));
		JSONObject m = acct(s.getString("manid"));
		o.put("yewuyuan", m == null ? "" : m.getString("name"));
		o.put("szone", zoneName(shopZoneid(s)));
		return o;
	}

	/** info.Examine. */
	static JSONObject claimJson(JSONObject c) {
		// When the claimed shop is gone, the shop-derived fields come out as "".
		JSONObject s = find(shops, "sid", c.getString("sid"));
		JSONObject o = pick(c, "id", "uid", "sid", "owname", "surl", "yyzzurl", "mes", "state", "refusereason", "cretime",
				"owidcard", "charname", "charphone", "owimgurl", "shopimg");
		o.put("sname", s == null ? "" : s.getString("sname"));
		o.put("stype", s == null ? "" : s.getString("stype"));
		o.put("manid", s == null ? "" : s.getString("manid"));
		o.put("zone", s == null ? "" : zoneName(shopZoneid(s)));
		// time repeats cretime as Unix seconds; only followJson() formats its time as text.
		o.put("time", c.getString("cretime"));
		return o;
	}

	/** info.Record: the writer's name, title and avatar; time as "yyyy-MM-dd HH:mm" (the adapter shows it as is). */
	static JSONObject followJson(JSONObject f) {
		JSONObject m = acct(f.getString("manid"));
		JSONObject o = pick(f, "id", "sid", "manid", "content", "imgurl");
		// For example "1557590400" is shown as "2019-05-12 00:00".
		o.put("time", local(f.getString("time")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		o.put("name", m == null ? "" : m.getString("name"));
		o.put("jb", m == null ? "" : m.getString("jb"));
		o.put("himgurl", m == null ? "" : m.getString("himgurl"));
		return o;
	}

	// ---------------------------------------------------------------- calls

	static JSONObject login(Req r) {
		JSONObject a = find(accounts, "user", r.need("user"));
		if (a == null) throw new Fail(6);
		// The sent password is compared with the stored one ignoring case, so upper- and
		// lower-case hex digits both match.
		if (!a.getString("password").equalsIgnoreCase(r.need("password"))) throw new Fail(7);
		// Each login draws a new token and stores it on the account, replacing the previous one.
		a.put("token", UUID.randomUUID().toString().replace("-", ""));
		JSONObject o = acctJson(a);
		o.put("token", a.getString("token"));
		return ok(o);
	}

	/**
	 * On create every one of these fields is copied (missing ones as ""); on edit only the ones
	 * present in the request.
	 */
	static final String[] SHOP_INPUT = {"sname", "slon", "slat", "saddr", "posaddr", "stel", "stype", "btype", "stypeid", "sttime", "cltime", "iswifi", "sdescrip"};

	static JSONObject crshop(Req r) {
		JSONObject m = needAcct(r.need("manid"));
		r.need("sname");
		JSONObject s = new JSONObject(true);
		// The new sid is the highest existing one plus one; for example sids 1, 2 and 5 give 6,
		// and no shops give 1.
		s.put("sid", "" + (shops.stream().mapToInt(x -> Integer.parseInt(x.getString("sid"))).max().orElse(0) + 1));
		s.put("manid", m.getString("manid"));
		for (String k : SHOP_INPUT) s.put(k, r.get(k));
		// A new shop always starts in astate 0, which subJson() counts as dairenling.
		s.put("astate", "0");
		s.put("cretime", now());
		s.put("slogourl", r.file == null ? "" : store("logo", r));
		shops.add(s);
		return ok(shopJson(s));
	}

	/** The shop by sid, which must belong to manid's tree (4 unknown, 2 outside for editshop, 4 for shopdel). */
	static JSONObject ownShop(Req r, int outside) {
		String manid = r.need("manid");
		JSONObject s = find(shops, "sid", r.need("sid"));
		if (s == null) throw new Fail(4);
		// tree() includes manid itself, so a manager passes for their own shops; an unknown manid
		// still yields a tree of just itself.
		if (!tree(manid).contains(s.getString("manid"))) throw new Fail(outside);
		return s;
	}

	static JSONObject editshop(Req r) {
		JSONObject s = ownShop(r, 2);
		// containsKey means a field sent empty clears the stored value, unlike infoedit(), which
		// ignores empty values.
		for (String k : SHOP_INPUT) if (r.params.containsKey(k)) s.put(k, r.get(k));
		// Walks up the fid chain to the top-level category (fid "0") and copies its btype, even
		// when stypeid was not sent in this request.
		JSONObject c = find(categories, "id", s.getString("stypeid"));
		while (c != null && !c.getString("fid").equals("0")) c = find(categories, "id", c.getString("fid"));
		if (c != null) s.put("btype", c.getString("btype"));
		if (r.file != null) s.put("slogourl", store("logo", r));
		return ok(shopJson(s));
	}

	static JSONObject shopdel(Req r) {
		JSONObject s = ownShop(r, 4);
		// A shop in astate 3 cannot be deleted and answers info 49.
		if (s.getString("astate").equals("3")) throw new Fail(49);
		shops.remove(s);
		// Deleting a shop also drops its claims and follow-ups.
		claims.removeIf(c -> c.getString("sid").equals(s.getString("sid")));
		follows.removeIf(f -> f.getString("sid").equals(s.getString("sid")));
		return ok(null);
	}

	/** Shops of the given managers matching ser (name or address), newest first, one page. */
	static JSONObject shopPage(Req r, Predicate<JSONObject> keep) {
		String ser = r.get("ser");
		// ser matches as a substring of the name or the address; an empty ser keeps every shop
		// that keep accepts.
		List<JSONObject> l = shops.stream().filter(keep)
				.filter(s -> ser.isEmpty() || contains(s.getString("sname"), ser) || contains(s.getString("saddr"), ser))
				.collect(Collectors.toList());
		return ok(list(page(newestFirst(l, "sid"), r.page()), x -> true, StubServer::shopJson));
	}

	static JSONObject mysignshop(Req r) {
		String manid = needAcct(r.need("manid")).getString("manid");
		String y = r.get("year"), mo = r.get("month");
		return shopPage(r, s -> {
			LocalDateTime t = local(s.getString("cretime"));
			// Year and month are compared in Asia/Shanghai time, and one leading zero is stripped
			// from the month, so "05" and "5" both match May.
			return s.getString("manid").equals(manid) && (y.isEmpty() || y.equals("" + t.getYear()))
					&& (mo.isEmpty() || mo.replaceFirst("^0", "").equals("" + t.getMonthValue()));
		});
	}

	static JSONObject newshopmanagement(Req r) {
		JSONObject me = needAcct(r.need("manid"));
		Set<String> zf = zoneFilter(r);
		String ser = r.get("ser");
		List<JSONObject> l = new ArrayList<>();
		l.add(me);
		// The caller comes first, unfiltered, followed by direct subordinates that pass the zone
		// and ser filters; the list is not sorted, and the caller takes one of the 10 rows on page
		// 1 only.
		for (JSONObject a : accounts)
			if (a.getString("highupid").equals(me.getString("manid")) && (zf == null || zf.contains(a.getString("zoneid")))
					&& (ser.isEmpty() || contains(a.getString("name"), ser) || contains(zoneName(a.getString("zoneid")), ser)))
				l.add(a);
		return ok(list(page(l, r.page()), x -> true, StubServer::subJson));
	}

	static JSONObject xshopinfo(Req r) {
		JSONObject s = find(shops, "sid", r.need("sid"));
		if (s == null) throw new Fail(4);
		// The page parameter pages the follow-ups, while the shop itself is always returned whole.
		List<JSONObject> l = follows.stream().filter(f -> f.getString("sid").equals(s.getString("sid"))).collect(Collectors.toList());
		JSONObject o = ok(shopJson(s));
		o.put("follow", list(page(newestFirst(l, "id"), r.page()), x -> true, StubServer::followJson));
		return o;
	}

	static JSONObject addfollow(Req r) {
		JSONObject m = needAcct(r.need("manid"));
		String content = r.need("content");
		JSONObject s = find(shops, "sid", r.need("sid"));
		if (s == null) throw new Fail(4);
		JSONObject f = new JSONObject(true);
		// The new id is the highest follow-up id plus one, as for shops.
		f.put("id", "" + (follows.stream().mapToInt(x -> Integer.parseInt(x.getString("id"))).max().orElse(0) + 1));
		f.put("sid", s.getString("sid"));
		f.put("manid", m.getString("manid"));
		f.put("time", now());
		f.put("content", content);
		// Each uploaded photo is stored under "follow" and the URLs are joined with "#"; with no
		// photo imgurl is "".
		f.put("imgurl", r.uploads.stream().map(it -> store("follow", it.get(), it.getName())).collect(Collectors.joining("#")));
		follows.add(f);
		return ok(followJson(f));
	}

	static JSONObject claimshow(Req r) {
		JSONObject me = needAcct(r.need("manid"));
		// Accounts below level 2 get info 2.
		if (lvl(me) < 2) throw new Fail(2);
		// Only pending claims (state "0") whose shop's zone lies in the caller's zone subtree and
		// in the optional zone filter are listed.
		Set<String> mine = zoneTree(me.getString("zoneid")), zf = zoneFilter(r);
		String ser = r.get("ser");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : claims) {
			JSONObject s = find(shops, "sid", c.getString("sid"));
			if (s == null || !c.getString("state").equals("0")) continue;
			String zid = shopZoneid(s);
			if (mine.contains(zid) && (zf == null || zf.contains(zid)) && (ser.isEmpty() || contains(s.getString("sname"), ser) || contains(zoneName(zid), ser))) l.add(c);
		}
		return ok(list(page(newestFirst(l, "id"), r.page()), x -> true, StubServer::claimJson));
	}

	/** checkclaim (approve: claim 1, shop 2 with the claimant as contact) and refuseclaim (claim 2, shop back to 0). */
	static JSONObject handleClaim(Req r, boolean approve) {
		JSONObject me = needAcct(r.need("manid"));
		// Checks run in this order: level, then claim, then shop, then claim state, then shop
		// state, so the first failing one decides the info code.
		if (lvl(me) < 2) throw new Fail(15);
		JSONObject c = find(claims, "id", r.need("id"));
		if (c == null) throw new Fail(4);
		JSONObject s = find(shops, "sid", c.getString("sid"));
		if (s == null) throw new Fail(4);
		if (!c.getString("state").equals("0")) throw new Fail(33);
		// A shop already in astate 2 or 3 cannot be approved or refused again and answers info 55.
		if (s.getString("astate").equals("2") || s.getString("astate").equals("3")) throw new Fail(55);
		c.put("checkmanid", me.getString("manid"));
		if (approve) {
			c.put("state", "1");
			s.put("astate", "2");
			s.put("checkmanid", me.getString("manid"));
			// Approval copies the claimant's owner and contact fields onto the shop.
			for (String k : new String[]{"owname", "charname", "charphone", "owidcard"}) s.put(k, c.getString(k));
		} else {
			c.put("state", "2");
			c.put("refusereason", r.get("refusereason"));
			s.put("astate", "0");
		}
		return ok(claimJson(c));
	}

	static JSONObject areasel(Req r) {
		JSONObject z = find(zones, "id", r.get("zoneid"));
		if (z == null) throw new Fail(3);
		JSONObject o = pick(z, "id", "name");
		// Returns the zone with its children and grandchildren only; deeper levels are left out,
		// and a missing or unknown zoneid answers info 3.
		o.put("son", list(zones, c -> c.getString("pid").equals(z.getString("id")), c -> {
			JSONObject co = pick(c, "id", "name");
			co.put("son", list(zones, d -> d.getString("pid").equals(c.getString("id")), d -> pick(d, "id", "name")));
			return co;
		}));
		return ok(o);
	}

	/** info.AccountNumber: the account with its password md5 and highupname. */
	static JSONObject numberJson(JSONObject a) {
		JSONObject o = acctJson(a);
		o.put("password", a.getString("password"));
		return o;
	}

	static JSONObject mycreman(Req r) {
		JSONObject me = needAcct(r.need("manid"));
		if (lvl(me) < 2) throw new Fail(2);
		Set<String> t = tree(me.getString("manid")), zf = zoneFilter(r);
		// The caller is removed, so only the accounts beneath them are listed, highest manid
		// first.
		t.remove(me.getString("manid"));
		String ser = r.get("ser");
		List<JSONObject> l = accounts.stream().filter(a -> t.contains(a.getString("manid")))
				.filter(a -> zf == null || zf.contains(a.getString("zoneid")))
				.filter(a -> ser.isEmpty() || contains(a.getString("name"), ser) || contains(a.getString("user"), ser)
						|| contains(zoneName(a.getString("zoneid")), ser))
				.sorted(Comparator.comparingInt((JSONObject a) -> Integer.parseInt(a.getString("manid"))).reversed())
				.collect(Collectors.toList());
		return ok(list(page(l, r.page()), x -> true, StubServer::numberJson));
	}

	static final String[] MAN_FIELDS = {"user", "password", "phone", "name", "level", "highupid", "zoneid", "zone"};

	static JSONObject creman(Req r) {
		JSONObject me = needAcct(r.need("manid"));
		// All eight fields are required, including zone, which is stored as sent and not derived
		// from zoneid.
		for (String k : MAN_FIELDS) r.need(k);
		if (!r.get("level").matches("[1-4]")) throw new Fail(1);
		int level = Integer.parseInt(r.get("level"));
		if (acct(r.get("highupid")) == null) throw new Fail(1);
		// The creator must have level 2 or more and rank strictly above the new account; for
		// example a level-3 creator may create level 1 or 2 but not 3.
		if (lvl(me) < 2 || lvl(me) <= level) throw new Fail(18);
		// A user name already taken answers info 12.
		if (find(accounts, "user", r.get("user")) != null) throw new Fail(12);
		JSONObject a = new JSONObject(true);
		// The new manid is the highest existing one plus one; the password is stored as sent,
		// without the lowercasing chpassword() applies.
		a.put("manid", "" + (accounts.stream().mapToInt(x -> Integer.parseInt(x.getString("manid"))).max().orElse(0) + 1));
		for (String k : MAN_FIELDS) a.put(k, r.get(k));
		a.put("jb", JB[level]);
		a.put("himgurl", "");
		a.put("token", "");
		a.put("cretime", now());
		accounts.add(a);
		return ok(numberJson(a));
	}

	static JSONObject editman(Req r) {
		JSONObject editor = needAcct(r.need("bmanid")), a = needAcct(r.need("manid"));
		// The editor (bmanid) must outrank the account being edited, or the call answers info 2.
		if (lvl(editor) <= lvl(a)) throw new Fail(2);
		if (r.has("level") && !r.get("level").matches("[1-4]")) throw new Fail(1);
		if (r.has("highupid") && acct(r.get("highupid")) == null) throw new Fail(1);
		JSONObject other = find(accounts, "user", r.get("user"));
		// A user name held by another account answers info 5; keeping the account's own name is
		// allowed.
		if (r.has("user") && other != null && other != a) throw new Fail(5);
		for (String k : MAN_FIELDS) if (r.has(k)) a.put(k, r.get(k));
		// jb is recomputed in case level changed.
		a.put("jb", JB[lvl(a)]);
		return ok(numberJson(a));
	}

	static JSONObject infoedit(Req r) {
		JSONObject a = needAcct(r.need("manid"));
		if (r.has("name")) a.put("name", r.get("name"));
		if (r.has("phone")) a.put("phone", r.get("phone"));
		return ok(acctJson(a));
	}

	static JSONObject chpassword(Req r) {
		JSONObject a = needAcct(r.need("manid"));
		// The old password must match ignoring case; the new one is stored lowercased.
		if (!a.getString("password").equalsIgnoreCase(r.need("oldpass"))) throw new Fail(8);
		a.put("password", r.need("newpass").toLowerCase());
		return ok(null);
	}

	static JSONObject himg(Req r) {
		JSONObject a = needAcct(r.need("manid"));
		if (r.file == null) throw new Fail(1);
		// Stored under "manuser"; serveFile() also answers it under "smanuser".
		a.put("himgurl", store("manuser", r));
		JSONObject o = new JSONObject(true);
		o.put("himgurl", a.getString("himgurl"));
		return ok(o);
	}
}
