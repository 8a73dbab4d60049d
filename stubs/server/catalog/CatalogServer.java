// Stand-in for the cross-promotion catalog server that the app's staticlink, exitlink and fixlink
// name, which cannot be had here. It reads a catalog file, a JSON array of apps with app_name,
// app_desc, package_name and app_icon, and answers each POST on those paths with {"data":[...]}:
// the catalog's apps other than the posted packagename. stubs/hosts points the links' host names
// at this machine, where it listens on port 80.
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogServer {
	private static final String[] PATHS = { "/getadstatic.php", "/catalog/exit.php",
			"/catalog/camera/app.php" };

	public final AtomicInteger requests = new AtomicInteger();
	private final JSONArray catalog;
	private final HttpServer server;

	public CatalogServer(File catalogFile) throws IOException, JSONException {
		catalog = new JSONArray(new String(Files.readAllBytes(catalogFile.toPath()),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(80), 0);
		for (String path : PATHS) {
			server.createContext(path, this::answer);
		}
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		requests.incrementAndGet();
		if (!exchange.getRequestMethod().equals("POST")) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		String packageName = "";
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : form.split("&")) {
			if (field.startsWith("packagename=")) {
				packageName = URLDecoder.decode(field.substring("packagename=".length()),
						StandardCharsets.UTF_8);
			}
		}
		byte[] body;
		try {
			JSONArray data = new JSONArray();
			for (int i = 0; i < catalog.length(); i++) {
				JSONObject app = catalog.getJSONObject(i);
				if (!app.getString("package_name").equals(packageName)) {
					data.put(app);
				}
			}
			body = new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
