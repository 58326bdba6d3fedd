/*
 * Stand-in for the content servers and the sign-in service that the app's URLs name. It listens on
 * 127.0.0.1:80 and :443 (stubs/hosts points every host there) and serves the data folder given by
 * the system property stubs.data:
 * - a GET is answered with <data>/<host>/<path>, or <path>?<query> where such a file exists
 *   (a path ending in "/" reads "index");
 * - /articleresultsjson.php?q= searches the articles (*.json under an "articles" folder);
 * - the POST /home/Authenticate_/app_login checks the Base64 username and password against
 *   <data>/users.txt ("username password" lines).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	private static boolean started = false;
	private final File data;

	public StubServer(File data) {
		this.data = data;
	}

	/** Starts the server once per JVM, on the folder and key store that the system properties name. */
	public static synchronized void startOnce() throws Exception {
		if (started)
			return;
		StubServer handler = new StubServer(new File(System.getProperty("stubs.data", "stubs/data")));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", handler);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();

		char[] password = System.getProperty("stubs.storepass", "changeit").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", handler);
		https.setExecutor(Executors.newFixedThreadPool(2));
		https.start();
		started = true;
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			String path = exchange.getRequestURI().getRawPath();
			String query = exchange.getRequestURI().getRawQuery();
			if (path.endsWith("/home/Authenticate_/app_login") && exchange.getRequestMethod().equals("POST")) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				send(exchange, 200, "application/json", login(form(body)).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/articleresultsjson.php")) {
				String q = form(query == null ? "" : query).getOrDefault("q", "");
				send(exchange, 200, "application/json", search(q).getBytes(StandardCharsets.UTF_8));
			} else {
				File file = new File(data, host + (path.endsWith("/") ? path + "index" : path));
				if (query != null && new File(file.getPath() + "?" + query).isFile())
					file = new File(file.getPath() + "?" + query);
				if (file.isFile())
					send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
				else
					send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String login(Map<String, String> fields) throws Exception {
		Base64.Decoder decoder = Base64.getDecoder();
		String username = new String(decoder.decode(fields.getOrDefault("username", "")), StandardCharsets.UTF_8);
		String password = new String(decoder.decode(fields.getOrDefault("password", "")), StandardCharsets.UTF_8);
		File users = new File(data, "users.txt");
		for (String line : users.isFile() ? Files.readAllLines(users.toPath()) : new ArrayList<String>()) {
			String[] pair = line.trim().split("\\s+");
			if (pair.length == 2 && pair[0].equals(username) && pair[1].equals(password))
				return new JSONObject().put("OK", "1").put("ZW5vaFBpDQo=", UUID.randomUUID().toString()).toString();
		}
		return new JSONObject().put("OK", "0").toString();
	}

	/** Articles whose headline, abstract or body holds q, in the shape of a headlines feed. */
	private String search(String q) throws Exception {
		JSONArray results = new JSONArray();
		List<File> articles = new ArrayList<File>();
		collectArticles(data, articles);
		for (File file : articles) {
			JSONObject article = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			String text = (article.optString("headline") + " " + article.optString("abstract") + " "
					+ article.optString("body")).toLowerCase();
			if (q.trim().equals("") || !text.contains(q.trim().toLowerCase()))
				continue;
			String url = "http://" + data.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
			results.put(new JSONObject().put("headline", article.optString("headline"))
					.put("snippet", article.optString("abstract")).put("imgsrc", article.optString("imgsrc"))
					.put("smallURL", article.optString("smallURL")).put("filename", url)
					.put("url", url.replaceAll("\\.json$", ".html")));
		}
		return new JSONObject().put("headlines", results).toString();
	}

	private static void collectArticles(File dir, List<File> out) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory())
				collectArticles(f, out);
			else if (f.getName().endsWith(".json") && f.getParentFile().getName().equals("articles"))
				out.add(f);
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static String contentType(String name) {
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".jpg"))
			return "image/jpeg";
		if (name.endsWith(".html"))
			return "text/html";
		if (name.startsWith("api"))
			return "text/xml";
		return "application/json";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}
