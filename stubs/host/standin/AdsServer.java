// Stand-in for the ads server (ads./amazonads.config-host.example:8080, reached through stubs/hosts):
// GET /ads-server/felad answers the config text stubs/ads-server/felad.txt, POST /ads-server/<service>
// answers stubs/ads-server/<service>.json; anything else is 404.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class AdsServer {
	public static final int PORT = 8080;

	// One server per JVM: each Robolectric sandbox loads this class anew, so the state lives in a
	// map kept in the system properties, which every sandbox shares.
	@SuppressWarnings("unchecked")
	private static final Map<String, Object> state = (Map<String, Object>) System.getProperties()
			.computeIfAbsent(AdsServer.class.getName(), k -> Collections.synchronizedMap(new HashMap<String, Object>()));

	/** Starts the server once per JVM, on daemon threads; later calls do nothing. */
	public static synchronized void start() {
		synchronized (state) {
			if (state.containsKey("server")) {
				return;
			}
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
				server.createContext("/ads-server/", AdsServer::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "AdsServer");
					t.setDaemon(true);
					return t;
				}));
				// The dispatcher thread takes its daemon flag from the thread that starts it.
				Thread starter = new Thread(server::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
				state.put("server", server);
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("ads server cannot start on port " + PORT, e);
			}
		}
	}

	/** Test hook: answers name ("felad" or a service) with text from now on; null answers 404. */
	public static void answer(String name, String text) {
		state.put("answer:" + name, text);
	}

	/** Test hook: drops the answers set and what was recorded. */
	public static void reset() {
		state.keySet().removeIf(k -> !k.equals("server"));
	}

	/** The body of the last request to name ("" for the config GET), or null. */
	public static String lastBody(String name) {
		return (String) state.get("body:" + name);
	}

	/** The Host header of the last request to name, e.g. "ads.config-host.example:8080", or null. */
	public static String lastHost(String name) {
		return (String) state.get("host:" + name);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/ads-server/".length());
		boolean get = ex.getRequestMethod().equals("GET");
		state.put("host:" + name, ex.getRequestHeaders().getFirst("Host"));
		state.put("body:" + name, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String text = null;
		if (state.containsKey("answer:" + name)) {
			text = (String) state.get("answer:" + name);
		} else if (name.matches("\\w+") && get == name.equals("felad")) {
			Path file = Paths.get("stubs/ads-server", name + (get ? ".txt" : ".json"));
			text = Files.isRegularFile(file) ? Files.readString(file) : null;
		}
		byte[] out = (text == null ? "Not Found" : text).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (get ? "text/plain" : "application/json") + "; charset=UTF-8");
		ex.sendResponseHeaders(text == null ? 404 : 200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}
}
