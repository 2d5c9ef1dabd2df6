/*
 * STAND-IN for the SDKs' log server: on 127.0.0.1:8080 it keeps every posted log body and answers
 * OK.
 */
package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogServer {

	private static HttpServer server;
	private static final List<String> received = new CopyOnWriteArrayList<String>();

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		server.createContext("/", exchange -> {
			received.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] ok = "OK".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, ok.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(ok);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The log bodies received so far. */
	public static List<String> received() {
		return received;
	}
}
