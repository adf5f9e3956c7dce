package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the forum's server, a host not here: users (password: name + "123"), tokens and
 * boxes in memory, JSON over HTTP. Alone: `java stubs/forum/ForumServer.java 8080`.
 */
public final class ForumServer {
	public final HttpServer http;
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, List<String[]>> boxes = new HashMap<>();
	private int lastId;

	public ForumServer(int port) throws IOException {
		for (String user : new String[] { "alice", "bob", "carol" })
			for (String box : new String[] { "/inbox", "/sent", "/conversations" })
				boxes.put(user + box, new ArrayList<>());
		for (int i = 1; i <= 12; i++)
			send(i % 2 == 0 ? "bob" : "carol", "alice", "Hello " + i, "<p>Message " + i + ", see <a href=\"http://localhost/\">the forum</a>.</p>");
		boxes.get("alice/conversations").add(new String[] { "c1", "bob", "Meeting", "", "At noon." });
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		new ForumServer(Integer.parseInt(args[0]));
	}

	private void send(String from, String to, String subject, String content) {
		String id = "" + ++lastId, date = LocalDateTime.now().withNano(0).toString();
		boxes.get(to + "/inbox").add(0, new String[] { id, from, subject, date, content });
		boxes.get(from + "/sent").add(0, new String[] { id, to, subject, date, content });
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<>();
		for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2)
				p.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
		}
		String path = exchange.getRequestURI().getPath();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (path.startsWith("/avatar/")) {
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 48 * 48; i++)
				image.setRGB(i % 48, i / 48, path.hashCode() | 0x404040);
			ImageIO.write(image, "png", out);
		} else {
			out.write(answer(path, p, tokens.get(p.get("token")), exchange.getRequestHeaders().getFirst("Host")).getBytes("UTF-8"));
		}
		exchange.sendResponseHeaders(200, out.size());
		out.writeTo(exchange.getResponseBody());
		exchange.close();
	}

	private String answer(String path, Map<String, String> p, String user, String host) {
		String name = p.get("user"), to = p.get("to"), token = UUID.randomUUID().toString(), list = "";
		if (path.equals("/config"))
			return ok("{\"allowSignUp\":\"1\",\"allowMessaging\":\"1\",\"allowConversation\":\"1\"}");
		if (path.equals("/signin")) {
			if (!boxes.containsKey(name + "/inbox") || !(name + "123").equals(p.get("password")))
				return refusal("Wrong user name or password.");
			tokens.put(token, name);
			return ok("{\"token\":\"" + token + "\",\"account\":{\"userName\":\"" + name + "\",\"avatarUrl\":\"http://" + host + "/avatar/" + name + "\"}}");
		}
		if (user == null)
			return refusal("Please sign in.");
		if (path.equals("/signout"))
			tokens.remove(p.get("token"));
		if (path.equals("/send")) {
			if (!boxes.containsKey(to + "/inbox"))
				return refusal("Unknown recipient: " + to);
			send(user, to, p.getOrDefault("subject", ""), p.getOrDefault("content", ""));
		}
		List<String[]> box = boxes.getOrDefault(user + "/" + p.get("box"), List.of());
		for (int i = 0; i < box.size(); i++) {
			if (path.equals("/message") && box.get(i)[0].equals(p.get("id")))
				return ok(json(box.get(i)));
			if (path.equals("/messages") && i / Integer.parseInt(p.get("size")) == Integer.parseInt(p.get("page")) - 1)
				list += (list.isEmpty() ? "" : ",") + json(box.get(i));
		}
		return path.equals("/message") ? refusal("No such message.") : ok("[" + list + "]");
	}

	private static String ok(String data) {
		return "{\"success\":true,\"data\":" + data + "}";
	}

	private static String refusal(String message) {
		return "{\"success\":false,\"message\":" + json(message) + "}";
	}

	private static String json(String[] m) {
		return "{\"id\":" + json(m[0]) + ",\"userName\":" + json(m[1]) + ",\"subject\":" + json(m[2]) + ",\"date\":" + json(m[3]) + ",\"content\":" + json(m[4]) + "}";
	}

	private static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
	}
}
