package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend, which can't be had here. It answers the GET calls that
 * util/HttpHelper makes under /Aets/ (register, login, logout, forgetpwd, obtain, obtainPurchase)
 * from its own state, held in memory. Ownership follows UserStatusCheck's permission rows and
 * purchase codes; nothing is bought unless buy() is called, which only tests do. Content and prices
 * come from the data folder beside it.
 * Start: java -cp target/classes:fastjson.jar backend.BackendServer [port] [data folder]
 */
public class BackendServer {
	/** first permission row of each category, as in UserStatusCheck; the last row is 12 */
	private static final int[] CATEGORY_ROWS = {0, 4, 9, 10, 12, 13};
	private static final int ROWS = 13;
	private static final int POSITIONS = 7;
	/** the cells that are open to everybody, as PepecApplication sets them */
	private static final int[][] FREE = {{0, 0}, {1, 0}, {4, 0}, {5, 0}, {9, 0}, {10, 0}, {11, 0}, {12, 0}};

	private static class Account {
		String pwd;
		boolean loggedIn;
		Set<Integer> cells = new HashSet<Integer>();
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final File dataDir;
	private HttpServer server;

	public BackendServer(File dataDir) {
		this.dataDir = dataDir;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File data = new File(args.length > 1 ? args[1] : "stubs/backend/data");
		int bound = new BackendServer(data).start(port);
		System.out.println("backend on http://127.0.0.1:" + bound + "/Aets/");
	}

	/** Starts on 127.0.0.1 at port, 0 for a free one; answers the port it is on. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/Aets/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getRawPath();
				JSONObject answer = answer(path.substring(path.lastIndexOf('/') + 1),
						query(exchange.getRequestURI().getRawQuery()));
				byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Records that email has bought the item of purchaseType. */
	public synchronized void buy(String email, String purchaseType) {
		accounts.get(email).cells.addAll(cells(purchaseType));
	}

	/** HttpHelper does not encode, so values are taken as they come. */
	private static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return params;
	}

	synchronized JSONObject answer(String name, Map<String, String> p) throws IOException {
		Account account = accounts.get(p.get("email"));
		if ("register".equals(name)) {
			if (account != null) {
				return message(1, "该邮箱已注册！");
			}
			account = new Account();
			account.pwd = p.get("pwd");
			accounts.put(p.get("email"), account);
			return user(account);
		} else if ("login".equals(name)) {
			if (account == null || !account.pwd.equals(p.get("pwd"))) {
				return message(2, "邮箱或密码错误！");
			}
			account.loggedIn = true;
			return user(account);
		} else if ("logout".equals(name) || "forgetpwd".equals(name)) {
			if (account == null) {
				return message(3, "该邮箱未注册！");
			}
			if ("logout".equals(name)) {
				account.loggedIn = false;
			}
			return message(0, null);
		} else if ("obtainPurchase".equals(name)) {
			String type = p.get("purchase_type");
			JSONObject prices = readData("prices.json");
			JSONObject price = prices.getJSONObject(type);
			if (price == null && type != null && type.length() > 1) {
				// an item or a single set is priced by its category ("0x" for an opi item)
				price = prices.getJSONObject(type.charAt(0) + "x");
			}
			if (price == null) {
				return message(6, "没有该商品！");
			}
			price.put("code", 0);
			price.put("purchaseType", type);
			return price;
		} else if ("obtain".equals(name)) {
			if (account == null || !account.loggedIn) {
				return message(7, "登录已过期，请重新登录！");
			}
			if (!owned(account).containsAll(cells(p.get("purchase_type")))) {
				return message(5, "您还未购买该内容！");
			}
			JSONObject content = readData("obtain/" + p.get("purchase_type") + ".json");
			if (content == null) {
				return message(4, "暂无该内容！");
			}
			content.put("code", 0);
			return content;
		}
		return message(404, "未知请求：" + name);
	}

	private JSONObject readData(String name) throws IOException {
		File file = new File(dataDir, name);
		return file.isFile() ? JSON.parseObject(new String(Files.readAllBytes(file.toPath()),
				StandardCharsets.UTF_8)) : null;
	}

	private static JSONObject message(int code, String msg) {
		JSONObject json = new JSONObject();
		json.put("code", code);
		json.put("msg", msg);
		return json;
	}

	private static JSONObject user(Account account) {
		int[][] permission = new int[ROWS][POSITIONS];
		for (int cell : owned(account)) {
			permission[cell / POSITIONS][cell % POSITIONS] = 1;
		}
		JSONObject json = message(0, null);
		json.put("status", account.loggedIn ? 1 : 0);
		json.put("permission", permission);
		return json;
	}

	private static Set<Integer> owned(Account account) {
		Set<Integer> cells = new HashSet<Integer>(account.cells);
		for (int[] free : FREE) {
			cells.add(free[0] * POSITIONS + free[1]);
		}
		return cells;
	}

	/**
	 * The permission cells (row * POSITIONS + position) a purchase or content code covers: "-1" all,
	 * a category alone its rows, "2"+type a test set (with a section after it, that set's content),
	 * and category, type, position one item, the row being the category's first plus type, except
	 * for the answer category 4, which has one row.
	 */
	static Set<Integer> cells(String code) {
		Set<Integer> cells = new HashSet<Integer>();
		int first = 0, last = ROWS;
		if (code == null || code.isEmpty()) {
			return cells;
		}
		if (!code.equals("-1")) {
			int category = code.charAt(0) - '0';
			first = CATEGORY_ROWS[category];
			last = CATEGORY_ROWS[category + 1];
			if (category == 2 && code.length() > 1) {
				cells.add(first * POSITIONS + code.charAt(1) - '0');
				return cells;
			} else if (code.length() == 3) {
				int row = first + (category == 4 ? 0 : code.charAt(1) - '0');
				cells.add(row * POSITIONS + code.charAt(2) - '0');
				return cells;
			}
		}
		for (int cell = first * POSITIONS; cell < last * POSITIONS; cell++) {
			cells.add(cell);
		}
		return cells;
	}
}
