/*
 * Stand-in for the news feed server (the HTTPS host of the RSS URLs in news.NewsCategory). It is an
 * HTTPS server on this machine that answers GET <path> with the file <folder>/<path>, or 404 when
 * there is none; a path can be made to answer a redirect (308) instead. The JVM reaches it under the
 * feed's own host name: the build maps that host to 127.0.0.1 (jdk.net.hosts.file) and trusts this
 * server's certificate (javax.net.ssl.trustStore); the key pair it serves with is made by keytool
 * during the build and named by the system property newsfeed.keystore (see pom.xml).
 * It listens on port 443, where the feed URLs point (binding it needs root).
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedServerStandIn implements Closeable {

	/** port of the feed URLs (https, no port given) */
	public static final int PORT = 443;
	/** password of the key store keytool writes in the build */
	private static final char[] PASSWORD = "changeit".toCharArray();

	private final File folder;
	private final Map<String, String> redirects = new ConcurrentHashMap<>();
	private final HttpsServer server;

	/** Starts serving the files of folder by path. */
	public FeedServerStandIn(File folder) throws IOException, GeneralSecurityException {
		this.folder = folder;
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("newsfeed.keystore"))) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * From now on, path answers 308 (Permanent Redirect) with the Location given; the JVM's
	 * HttpURLConnection leaves 308 to its caller, so NewsLoadingTask's own redirect handling runs.
	 */
	public void redirect(String path, String location) {
		redirects.put(path, location);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(folder, path);
		if (redirects.containsKey(path)) {
			exchange.getResponseHeaders().set("Location", redirects.get(path));
			exchange.sendResponseHeaders(308, -1);
		} else if (file.isFile()) {
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
