/*
 * Serves the pay SDK's calls on loopback. start binds an HTTP server and an HTTPS server to free
 * loopback ports, and the proxy socket to the given port. A daemon thread hands each proxy
 * connection to relay, which reads the request head byte by byte and then pipes the connection to
 * one of the two servers. Both servers share handle, which records every request in requests and
 * picks the answer by path. All order state lives in this one instance under its lock: a captcha
 * fetched with an accountid stores its code under that id, and a later order must send that id as
 * random and the code as captchaValue; orders, read by page, and knownCards, read by bankCardInfo,
 * are filled only by order.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the vendor's pay server: platform list, face values, captcha images, order
 * creation, order state, bank list and bank card info. A plain stand-in, not a rebuild. The SDK
 * reaches it as an HTTP proxy (http.proxyHost / http.proxyPort), so each request carries the
 * vendor's host; it routes by path, and by host where two hosts share a path. HTTPS requests come
 * as CONNECT tunnels and end in TLS here, with a certificate made at start for the vendor's hosts;
 * a client trusts it through sslContext(). Answers are computed from the request; an order stays
 * unpaid until a test calls markPaid.
 */
public class PayServer {
	private static final String CURRENCY = "兔兔币";
	private static final int RATE = 10;//每元兑换的货币数
	private static final int CUSTOM = 99;//自定义面值卡的序号
	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	/** 直充方式：面额之外另有一张自定义面值卡（面值1，由数量决定金额），电话支付除外 */
	private static final List<Integer> DIRECT = Arrays.asList(171, 188, 196, 197, 200, 224, 229, 304, 446);
	/** 支付方式：iId|名称|描述|图标|子图标|支付编号|是否入口|是否新|是否直充|子渠道iId|子类型 */
	private static final String[] PLATFORMS = {
		"1|短信充值|短信充值|snailpay_icon_sms||203|1|0|0|101|",
		"2|支付宝|支付宝手机支付|snailpay_icon_alipay||200|1|0|1||",
		"3|银联支付|银行卡支付|snailpay_icon_upomp||446|1|0|1||",
		"4|微信支付|微信支付|snailpay_icon_wechat||196|1|1|1||",
		"5|手机QQ|手机QQ支付|snailpay_icon_qq||224|1|0|1||",
		"6|快捷支付|快捷/电话支付|snailpay_icon_quick||229|1|0|0||",
		"7|支付宝网页|支付宝网页|snailpay_icon_alipayweb||171|1|0|0||",
		"8|财付通|财付通|snailpay_icon_tenpay||188|1|0|0||",
		"9|易动短信|易动短信|snailpay_icon_umpay||197|1|0|0||",
		"10|游戏点卡|游戏点卡|snailpay_icon_gamecard||223|1|0|0|201,202,203,204|",
		"11|雪域一卡通|雪域一卡通|snailpay_icon_junw||227|1|0|0|205|",
		"12|一卡通|一卡通|snailpay_icon_wnykt||100|1|0|0||",
		"13|手机充值卡|手机充值卡|snailpay_icon_mobile||181|1|0|0||",
		"14|牛牛卡|牛牛卡|snailpay_icon_nnk||507|1|0|0||",
		"101|银联宝|银联宝|||212|0|0|0||",
		"201|街舞一卡通|街舞一卡通||snailpay_icon_sub_jwykt|223|0|0|0||10",
		"202|石器一卡通|石器一卡通||snailpay_icon_sub_sdykt|223|0|0|0||7",
		"203|Q币充值卡|Q币充值卡||snailpay_icon_sub_qbczk|223|0|0|0||19",
		"204|网易一卡通|网易一卡通||snailpay_icon_sub_wyykt|223|0|0|0||8",
		"205|雪域卡|雪域卡||snailpay_icon_sub_wnykt|227|0|0|0||" };
	/** 银行：类型|名称|描述|图标|银行代码 */
	private static final String[] BANKS = {
		"credit|招商银行|信用卡|snailpay_bank_cmb|CMB",
		"debit|工商银行|储蓄卡|snailpay_bank_icbc|ICBC",
		"debit|招商银行|储蓄卡|snailpay_bank_cmb|CMB" };

	/** 证书所列主机：下单与银行卡信息走 HTTPS */
	private static final String HOSTS = "dns:imprest.api.example,dns:telepay.imprest.api.example,dns:card.api.example";

	private final ServerSocket proxy;
	private final HttpServer server;
	private final HttpsServer secure;
	private final SSLContext tls;
	private final SecureRandom random = new SecureRandom();
	private final List<String> requests = new ArrayList<String>();
	private final Map<String, String> captchas = new HashMap<String, String>();
	private final Map<String, Double> orders = new HashMap<String, Double>();
	private final Set<String> paid = new HashSet<String>();
	/** 已补充持卡人信息的银行卡，再次查询时无需补充 */
	private final Set<String> knownCards = new HashSet<String>();
	private int seq;
	private String lastOrderNo;

	private PayServer(int port) throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		tls = tlsContext();
		server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		server.createContext("/", this::handle);
		secure = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", this::handle);
		proxy = new ServerSocket(port, 50, loopback);
	}

	public static PayServer start(int port) {
		System.setProperty("java.awt.headless", "true");
		try {
			PayServer s = new PayServer(port);
			s.server.start();
			s.secure.start();
			daemon(s::accept);
			return s;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) {
		PayServer s = start(Integer.parseInt(args[0]));
		System.out.println("PayServer listening on 127.0.0.1:" + s.port() + " (use it as the HTTP proxy)");
	}

	public int port() {
		return proxy.getLocalPort();
	}

	/** Trusts this server's certificate: a client's TLS setting. */
	public SSLContext sslContext() {
		return tls;
	}

	public synchronized void markPaid(String orderNo) {
		paid.add(orderNo);
	}

	public synchronized String captchaCode(String uuid) {
		return captchas.get(uuid);
	}

	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public synchronized String lastOrderNo() {
		return lastOrderNo;
	}

	//===========================================================================================
	/** 代理端口：CONNECT 转到 HTTPS 服务，其余请求原样转到 HTTP 服务 */
	private void accept() {
		while (true) {
			try {
				Socket client = proxy.accept();
				daemon(() -> relay(client));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void relay(Socket client) {
		try {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int last = 0; last != 0x0D0A0D0A; ) {
				int c = in.read();
				if (c < 0) throw new IOException("closed before the request head ended");
				head.write(c);
				last = last << 8 | c;
			}
			// Any CONNECT is answered here with 200 and tunnelled to this instance's own HTTPS
			// listener, whatever host and port it names; any other request goes to the HTTP
			// listener with its head forwarded unchanged. An ordinary HTTP proxy would instead
			// open a connection to the host the request names.
			boolean tunnel = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
			Socket back = new Socket(InetAddress.getLoopbackAddress(), (tunnel ? secure : server).getAddress().getPort());
			(tunnel ? client : back).getOutputStream().write(tunnel
					? "HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1) : head.toByteArray());
			daemon(() -> copy(back, client));
			copy(client, back);
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "PayServer-proxy");
		t.setDaemon(true);
		t.start();
	}

	private static void copy(Socket from, Socket to) {
		try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
			in.transferTo(out);
		} catch (IOException ignored) {
		}
	}

	/** 启动时用 keytool 生成自签名证书 */
	private static SSLContext tlsContext() throws Exception {
		File file = File.createTempFile("payserver", ".p12");
		file.delete();
		char[] pass = "standin".toCharArray();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "payserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=imprest.api.example", "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12",
				"-keystore", file.getPath(), "-storepass", new String(pass)).redirectErrorStream(true).start();
		keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
		if (keytool.waitFor() != 0) throw new IOException("keytool failed");
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, pass);
		} finally {
			file.delete();
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(store, pass);
		TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		trust.init(store);
		SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
		c.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return c;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			}
			String path = uri.getPath();
			Map<String, String> f = new LinkedHashMap<String, String>();
			parse(uri.getRawQuery(), f);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
			synchronized (this) {
				String scheme = ex instanceof HttpsExchange ? "https://" : "http://";
				StringBuilder line = new StringBuilder(ex.getRequestMethod() + " " + scheme + host + path);
				String sep = "?";
				for (Map.Entry<String, String> e : f.entrySet()) {
					line.append(sep).append(e.getKey()).append('=').append(e.getValue());
					sep = "&";
				}
				requests.add(line.toString());
			}
			if (path.endsWith("/sdkPaymentDefine_1.7.json")) {
				send(ex, "application/json", platforms());
			} else if (path.endsWith("/banklist_freestore_android-1.0.js")) {
				send(ex, "application/json", banks());
			} else if (path.startsWith("/m/ajax/cards/query/")) {
				send(ex, "application/json", cards(toInt(path.substring(path.lastIndexOf('/') + 1))));
			} else if (path.equals("/Captcha.jpg")) {
				send(ex, "image/png", captcha(f.get("accountid")));
			} else if (path.startsWith("/app/order/state/query/")) {
				send(ex, "application/json", orderState(path.substring(path.lastIndexOf('/') + 1)));
			} else if (path.equals("/app/pre/order/create")) {
				send(ex, "application/json", bankCardInfo(f));
			} else if (path.startsWith("/app/") && path.matches(".*/(order/create|diancard|junwcard|phonecard|wncard)")) {
				send(ex, "application/json", order(host, path, f));
			} else if (path.startsWith("/pay/")) {
				send(ex, "text/html", page(path.substring(5), f.get("amount")));
			} else {
				byte[] b = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(404, b.length);
				ex.getResponseBody().write(b);
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + (body instanceof String ? ";charset=UTF-8" : ""));
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}

	/** 表单或查询串：缺值或空值都记为 "" */
	private static void parse(String s, Map<String, String> f) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			if (!k.isEmpty()) f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	//===========================================================================================
	private static String platforms() {
		List<Object> data = new ArrayList<Object>();
		for (String p : PLATFORMS) {
			String[] c = p.split("\\|", -1);
			List<Object> content = new ArrayList<Object>();
			for (String id : c[9].split(",")) {
				if (!id.isEmpty()) content.add(new Object[] {"iId", toInt(id)});
			}
			String extra = c[10].isEmpty() ? "{}" : json(new Object[] {"cSubPayPlatformId", toInt(c[10])});
			data.add(Arrays.<Object>asList(toInt(c[0]), c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], json(content), extra));
		}
		List<Object> header = Arrays.<Object>asList("iId", "sName", "sDescription", "cImageName", "cSubImageName",
				"cPayPlatformId", "cIsEntry", "cIsNew", "cDirectPayment", "sContent", "sExtra");
		return json(new Object[] {"code", "1", "message", "ok", "version", 1,
				"list", new Object[] {"header", header, "data", data}});
	}

	/** 各支付方式的面额（元） */
	private static int[] prices(int pid) {
		switch (pid) {
		case 181: case 507:
			return new int[] {50, 100};
		case 212: case 223: case 227:
			return new int[] {5, 10, 30, 50, 100};
		default:
			return DIRECT.contains(pid) ? new int[] {6, 30, 100} : new int[0];
		}
	}

	/** 面额ID = 支付编号 × 100 + 序号；返回其价格，无此面额为 -1 */
	private static int price(int cardId) {
		int pid = cardId / 100, i = cardId % 100;
		if (i == CUSTOM && DIRECT.contains(pid)) return 1;
		int[] p = prices(pid);
		return i < p.length ? p[i] : -1;
	}

	private static String cards(int pid) {
		List<Object> list = new ArrayList<Object>();
		int[] p = prices(pid);
		for (int i = 0; i < p.length; i++) {
			String name = p[i] * RATE + CURRENCY;
			if (pid == 181 || pid == 507) name = "充值卡" + p[i] + "元";
			else if (!DIRECT.contains(pid)) name = "点卡" + p[i] + "元";
			list.add(card(pid * 100 + i, name, p[i], p[i] * RATE, pid));
		}
		// 电话支付(304)只有固定面额
		if (DIRECT.contains(pid) && pid != 304) list.add(card(pid * 100 + CUSTOM, "自定义面值", 1, 1, pid));
		return json(new Object[] {"code", "1", "message", "ok", "cards", list});
	}

	private static Object[] card(int id, String name, int price, int money, int pid) {
		return new Object[] {"ID", id, "CARD_NAME", name, "PRICE", price, "MONEY", money, "POINT", money,
				"CURRENCY_NAME", CURRENCY, "CURRENCY", "TTB", "PLATMENT_ID", pid};
	}

	private static String banks() {
		List<Object> credit = new ArrayList<Object>(), debit = new ArrayList<Object>();
		for (String b : BANKS) {
			String[] c = b.split("\\|");
			("credit".equals(c[0]) ? credit : debit).add(new Object[] {"name", c[1], "description", c[2],
					"imageName", c[3], "bankcd", c[4], "extra", "", "isuser", true});
		}
		return json(new Object[] {"credit", credit, "debit", debit});
	}

	//===========================================================================================
	/** 生成验证码图片，并按请求号记住其中的字符 */
	private byte[] captcha(String uuid) throws IOException {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
		if (uuid != null) {
			synchronized (this) {
				captchas.put(uuid, code.toString());
			}
		}
		BufferedImage img = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 36);
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			g.drawLine(random.nextInt(100), random.nextInt(36), random.nextInt(100), random.nextInt(36));
		}
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 24 + random.nextInt(8));
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private synchronized String orderState(String orderNo) {
		// Both states become "1" only after markPaid for this order number, whether or not order
		// created it. No request path adds to paid, so following the pay page's link never changes
		// them; that link's path gets the 404 answer here.
		String state = paid.contains(orderNo) ? "1" : "0";
		return json(new Object[] {"orderNo", orderNo, "payState", state, "imprestState", state});
	}

	/** 电话支付预下单：未登记的银行卡需补充持卡人信息 */
	private synchronized String bankCardInfo(Map<String, String> f) {
		String card = f.get("bankcardno");
		double amount = toDouble(f.get("orderamount"));
		if (knownCards.contains(card)) {
			return json(new Object[] {"code", "0000", "message", "ok", "amount", amount, "accountNum", card});
		}
		return json(new Object[] {"code", "0001", "message", "请补充持卡人信息", "amount", amount, "accountNum", card,
				"reference", "1|0|0|0", "refname", "name|idtype|ip|saleaddr"});
	}

	//===========================================================================================
	/** 下单：diancard/junwcard 游戏点卡，phonecard 手机充值卡，wncard 一卡通，order/create 其余（telepay 主机为电话支付） */
	private synchronized String order(String host, String path, Map<String, String> f) {
		String kind = path.substring(path.lastIndexOf('/') + 1);
		boolean game = kind.equals("diancard") || kind.equals("junwcard");
		boolean tele = host.startsWith("telepay.");
		int pid = toInt(f.get("paymentId"));
		String fail = game ? "fail" : "0";
		List<String> need = new ArrayList<String>(Arrays.asList("gameId", "paymentId", "passport"));
		if (kind.equals("create")) need.addAll(Arrays.asList("cardTypeId", "amount", "productName"));
		if (pid == 229) need.add("bankcd");
		if (tele) need.addAll(Arrays.asList("mobileno", "bankcardno"));
		if (tele && !knownCards.contains(f.get("bankcardno"))) need.add("transdata");
		if (game) need.addAll(Arrays.asList("cardTypeId", "cardNo", "cardPassword", "dcardMoney"));
		if (kind.equals("phonecard")) need.addAll(Arrays.asList("cardTypeId", "cardNo", "cardPassword"));
		if (kind.equals("wncard")) need.add("cardPassword");
		for (String k : need) {
			if (empty(f.get(k))) return json(new Object[] {"code", fail, "message", "缺少参数 " + k});
		}
		// 快捷支付与电话支付不弹验证码
		if (pid != 229 && !tele) {
			String code = captchas.get(f.get("random"));
			if (code == null || !code.equalsIgnoreCase(String.valueOf(f.get("captchaValue")).trim())) {
				return json(new Object[] {"code", fail, "message", "验证码错误"});
			}
		}
		Double money = null;
		if (game) {
			money = toDouble(f.get("dcardMoney"));
		} else if (!kind.equals("wncard")) {
			int price = price(toInt(f.get("cardTypeId")));
			int amount = kind.equals("phonecard") ? 1 : toInt(f.get("amount"));
			if (price < 0 || amount <= 0) return json(new Object[] {"code", fail, "message", "面额或数量错误"});
			money = (double) price * amount;
		}
		String orderNo = String.format("SP%tY%<tm%<td%06d", new Date(), ++seq);
		lastOrderNo = orderNo;
		orders.put(orderNo, money);
		if (tele) knownCards.add(f.get("bankcardno"));
		Object[] imprestOrder = money == null ? new Object[] {"orderNo", orderNo} : new Object[] {"orderNo", orderNo, "money", money};
		return json(new Object[] {"code", game ? "success" : "1", "message", "下单成功", "imprestOrder", imprestOrder,
				"passport", new Object[] {"account", f.get("passport")}, "currency", new Object[] {"name", CURRENCY},
				"payUrl", "http://" + host + "/pay/" + orderNo, "paymentParams", payParams(pid, kind, orderNo, money, f)});
	}

	/** 各支付方式客户端所读的参数 */
	private Object[] payParams(int pid, String kind, String orderNo, Double money, Map<String, String> f) {
		String yuan = money == null ? "0.00" : String.format("%.2f", money);
		if (kind.equals("phonecard")) return new Object[] {"orderNo", orderNo, "msgcode", "200"};
		switch (kind.equals("create") ? pid : 0) {
		case 200:
			String s = "out_trade_no=" + orderNo + "&total_fee=" + yuan + "&subject=" + f.get("productName");
			return new Object[] {"source", s + "&sign=" + md5(s) + "&sign_type=MD5"};
		case 446:
			String tn = String.format("%tY%<tm%<td%<tH%<tM%<tS", new Date()) + orderNo.substring(10);
			return new Object[] {"unionMobilePayImprestSubmit", "orderId=" + orderNo + "&tn=" + tn + "&txnAmt=" + Math.round(money * 100)};
		case 196:
			String appid = "wx" + md5("app" + f.get("gameId")).substring(0, 16);
			String partnerid = "19" + String.format("%08d", toInt(f.get("gameId")));
			String prepayid = "wx" + md5(orderNo);
			String noncestr = md5(orderNo + random.nextLong()).toUpperCase();
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			String sign = md5("appid=" + appid + "&noncestr=" + noncestr + "&package=Sign=WXPay&partnerid=" + partnerid
					+ "&prepayid=" + prepayid + "&timestamp=" + timestamp).toUpperCase();
			return new Object[] {"appid", appid, "partnerid", partnerid, "prepayid", prepayid, "noncestr", noncestr,
					"timestamp", timestamp, "package", "Sign=WXPay", "sign", sign};
		case 224:
			return new Object[] {"tokenId", md5(orderNo + random.nextLong())};
		default:
			return new Object[] {"orderNo", orderNo, "amount", yuan};
		}
	}

	/** 网页支付页：点“支付”跳到支付通知地址（以订单号结尾） */
	private synchronized String page(String orderNo, String amount) {
		if (!orders.containsKey(orderNo)) return "<html><body>订单不存在: " + orderNo + "</body></html>";
		return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>订单 " + orderNo + "，金额 "
				+ (amount == null ? orders.get(orderNo) : amount) + " 元</p>"
				+ "<a id=\"pay\" href=\"http://www.99bill.com/gwfnotify/notifyMerchant.htm?orderId=" + orderNo + "\">支付</a> "
				+ "<a id=\"close\" href=\"javascript:window.close()\">取消</a></body></html>";
	}

	//===========================================================================================
	/** 键值交替的数组为对象，List 为数组，String 为字符串，其余原样输出 */
	private static String json(Object v) {
		if (v instanceof String) {
			return "\"" + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof Object[]) {
			Object[] kv = (Object[]) v;
			for (int i = 0; i < kv.length; i += 2) {
				b.append(i == 0 ? "" : ",").append(json(kv[i])).append(':').append(json(kv[i + 1]));
			}
			return "{" + b + "}";
		}
		if (v instanceof List) {
			for (Object o : (List<?>) v) b.append(b.length() == 0 ? "" : ",").append(json(o));
			return "[" + b + "]";
		}
		return String.valueOf(v);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
