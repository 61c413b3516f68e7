// Stand-in for the maker's login server (not the real server), on the JDK's HTTP server: one
// record a channel user (userId, latest token, game-coin balance), its orders, and the answers
// that the plug-in reads. New users' balance and the login notice are its settings.
package loginserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginServer {
	/** Game coins that a new user starts with. */
	public volatile int newUserBalance;
	/** The notice address sent with each login answer; empty for none. */
	public volatile String notice = "";

	private static class Account {
		String userId, token;
		int balance;
	}

	private final HttpServer server;
	private final Map<String, Account> byChannelUser = new HashMap<>();
	private final Map<String, Account> byUserId = new HashMap<>();
	private final Map<String, Account> orders = new HashMap<>();
	private int lastUserId = 10000, lastOrder = 0;

	public LoginServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/login", handler("login"));
		server.createContext("/order", handler("order"));
		server.createContext("/check", handler("check"));
		server.createContext("/paycheck", handler("paycheck"));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private HttpHandler handler(final String path) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body;
				int status = 200;
				try {
					body = answer(path, form(exchange.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8);
				} catch (JSONException | RuntimeException e) {
					status = 400;
					body = e.toString().getBytes(StandardCharsets.UTF_8);
				}
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(status, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		};
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
		JSONObject json = new JSONObject();
		switch (path) {
			case "login": {
				json.put("transType", "CREATE_USER");
				String channelUserId = form.get("channelUserId");
				if (isEmpty(channelUserId) || isEmpty(form.get("channelToken"))) {
					return json.put("code", 1).put("msg", "渠道账号或令牌为空");
				}
				String key = form.get("appId") + "/" + form.get("channelId") + "/" + channelUserId;
				Account account = byChannelUser.get(key);
				if (account == null) {
					account = new Account();
					account.userId = String.valueOf(++lastUserId);
					account.balance = newUserBalance;
					byChannelUser.put(key, account);
					byUserId.put(account.userId, account);
				}
				account.token = UUID.randomUUID().toString();
				return json.put("code", 0).put("msg", "success").put("userId", account.userId).put("token", account.token)
						.put("notice", notice).put("isCertified", "1").put("isControl", "0").put("isAdult", "1");
			}
			case "order": {
				json.put("transType", "CREATE_ORDER");
				Account account = session(form);
				if (account == null) {
					return json.put("code", 1).put("msg", "登录已失效");
				}
				String orderId = "DJ" + (++lastOrder);
				orders.put(orderId, account);
				return json.put("code", 0).put("msg", "success").put("orderId", orderId)
						.put("ext", new JSONObject().put("balance", account.balance).toString());
			}
			case "check":
				return session(form) == null ? json.put("code", 1).put("msg", "登录已失效") : json.put("code", 0).put("msg", "success");
			default: {
				JSONObject data = new JSONObject(form.containsKey("data") ? form.get("data") : "{}");
				Account account = orders.get(data.optString("billno"));
				int amt = Integer.parseInt(data.optString("amt", "0"));
				if (account == null || account.balance < amt) {
					return json.put("result", "fail");
				}
				account.balance -= amt;
				orders.remove(data.optString("billno"));
				return json.put("result", "success");
			}
		}
	}

	/** The account whose userId and latest token the request carries, or null. */
	private Account session(Map<String, String> form) {
		Account account = byUserId.get(form.get("userId"));
		return account != null && account.token.equals(form.get("token")) ? account : null;
	}
}
