// Stand-in for the store's server, which can't be had: it answers the app's list, app-info and
// version-check requests from stubs/catalogue.json on port 80, and serves the images in stubs/img
// and a generated package file for each download link and for the new version's /appcake.apk. The
// system property store.version is the version that the check compares against (110 when unset).
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * start reads the catalogue's apps array into a shared static list once, then binds an HTTP server
 * that sends every request to handle, which picks a reply by path. applist filters that list by
 * the type parameter; it sorts top by totaldl and keeps the first 20, and it cuts home and search
 * into pages of 20 chosen by p. appinfo gathers the details for the matching id and gives each
 * link a url under /pkg/<id>.apk on its hoster. packageFile seeds its random bytes with the link
 * id, so repeated requests get the same bytes. sendRange answers a Range header with 206 and the
 * asked bytes, or with 416 when the start is at or past the file's end or after the end byte. An
 * error while handling a request becomes a 404 whose body is the exception's text.
 */
public class StoreServer {
	public static final Path DIR = Paths.get("stubs");
	private static final int PAGE = 20;
	private static List<JSONObject> apps;

	/** Starts the server once; a server already on port 80 is taken to be this one. */
	public static synchronized void start() throws IOException, JSONException {
		if (apps != null) {
			return;
		}
		JSONArray all = new JSONObject(new String(Files.readAllBytes(DIR.resolve("catalogue.json")),
				StandardCharsets.UTF_8)).getJSONArray("apps");
		apps = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			apps.add(all.getJSONObject(i));
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", StoreServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		} catch (BindException e) {
			System.out.println("port 80 in use, taking it as the store server");
		}
	}

	public static List<JSONObject> apps() {
		return apps;
	}

	/** The package file of a link (0: the new version's): its bytes, the same on every request. */
	public static byte[] packageFile(int linkId) {
		byte[] b = new byte[10240 + 531 * linkId];
		new Random(linkId).nextBytes(b);
		return b;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.endsWith("/applist.php")) {
				send(ex, 200, "application/json", applist(q).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/appinfo.php")) {
				send(ex, 200, "application/json", appinfo(Integer.parseInt(q.get("id"))).toString()
						.getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/version.php")) {
				boolean older = Integer.parseInt(q.get("v")) < Integer.getInteger("store.version", 110);
				send(ex, 200, "text/plain", (older ? "yes" : "no").getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", Files.readAllBytes(DIR.resolve("img").resolve(
						Paths.get(path).getFileName())));
			} else if (path.equals("/appcake.apk")) {
				sendRange(ex, packageFile(0));
			} else if (path.startsWith("/pkg/") && path.endsWith(".apk")) {
				sendRange(ex, packageFile(Integer.parseInt(path.substring(5, path.length() - 4))));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			send(ex, 404, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JSONObject applist(Map<String, String> q) throws JSONException {
		String type = q.getOrDefault("type", "");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject app : apps) {
			if (type.equals("home") || type.equals("top")
					|| type.equals("search") && app.getString("name").toLowerCase()
							.contains(q.getOrDefault("key", "").toLowerCase())
					|| type.equals("cate") && app.getString("cate").equals(q.get("cate"))
							&& String.valueOf(app.getInt("subcate")).equals(q.get("subcate"))) {
				found.add(app);
			}
		}
		if (type.equals("top")) {
			found.sort((a, b) -> b.optInt("totaldl") - a.optInt("totaldl"));
			found = found.subList(0, Math.min(PAGE, found.size()));
		} else if (type.equals("home") || type.equals("search")) {
			int from = Math.min((Integer.parseInt(q.getOrDefault("p", "1")) - 1) * PAGE, found.size());
			found = found.subList(from, Math.min(from + PAGE, found.size()));
		}
		JSONArray list = new JSONArray();
		for (JSONObject app : found) {
			JSONObject row = new JSONObject();
			for (String key : new String[] {"appid", "id", "name", "seller", "totaldl", "version"}) {
				row.put(key, app.get(key));
			}
			row.put("icon", image(app.getString("icon")));
			list.put(row);
		}
		return new JSONObject().put("list", list);
	}

	private static JSONObject appinfo(int id) throws JSONException {
		JSONArray info = new JSONArray();
		JSONArray links = new JSONArray();
		for (JSONObject app : apps) {
			if (app.getInt("id") != id) {
				continue;
			}
			JSONObject row = new JSONObject();
			for (String key : new String[] {"name", "version", "seller", "release", "size", "description", "totaldl"}) {
				row.put(key, app.get(key));
			}
			row.put("icon", image(app.getString("icon")));
			row.put("subcate", app.getString("category"));
			JSONArray screen = new JSONArray();
			JSONArray files = app.getJSONArray("screen");
			for (int i = 0; i < files.length(); i++) {
				screen.put(image(files.getString(i)));
			}
			row.put("screen", screen);
			info.put(row);
			JSONArray appLinks = app.getJSONArray("links");
			for (int i = 0; i < appLinks.length(); i++) {
				JSONObject link = new JSONObject(appLinks.getJSONObject(i).toString());
				link.put("url", "http://" + link.getString("hoster") + "/pkg/" + link.getInt("id") + ".apk");
				links.put(link);
			}
		}
		return new JSONObject().put("info", info).put("links", links);
	}

	private static String image(String file) {
		return "http://store.example/img/" + file;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	/** Sends the whole file, or from the first byte that a "bytes=S-" or "bytes=S-E" Range asks. */
	private static void sendRange(HttpExchange ex, byte[] file) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null || !range.startsWith("bytes=")) {
			send(ex, 200, "application/vnd.android.package-archive", file);
			return;
		}
		String[] se = range.substring(6).split("-", -1);
		int start = Integer.parseInt(se[0].trim());
		int end = se[1].trim().isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(se[1].trim()), file.length - 1);
		if (start >= file.length || start > end) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
		byte[] part = new byte[end - start + 1];
		System.arraycopy(file, start, part, 0, part.length);
		send(ex, 206, "application/vnd.android.package-archive", part);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
