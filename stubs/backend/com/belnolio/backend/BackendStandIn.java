/*
 * Stand-in for the product's own backend (Api.ashx and AgainstThe/DuiBaApi.ashx on several host
 * names), which cannot be had. One HTTP server on 127.0.0.1 that answers by path and cmd whatever
 * the host, keeps its state in memory and computes every answer from that state and the request.
 * The app reaches it through the JVM settings http.proxyHost/http.proxyPort. It also serves the
 * images and the downloadable file its answers point to, under /files/. Checksums are not checked.
 */
package com.belnolio.backend;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class BackendStandIn {

	public static class User {
		public String uid, mobilenum, password, imei, appkey;
		public BigDecimal balance = new BigDecimal("0.00"), sumbalance = new BigDecimal("0.00");
		public LocalDate lastDraw;
		public final List<String[]> records = new ArrayList<>(); // what, amount, date
		public final Map<String, Integer> trialLevels = new HashMap<>(); // adid -> level from 1
	}

	public static class Ad {
		public String adid, appname, appsize, appicon, downloadurl, webviewurl, money, downtype, packages;
		public String desc;
		public String[] levels;
	}

	public final List<User> users = new ArrayList<>();
	public final Map<String, String> registerCodes = new HashMap<>(); // code -> mobilenum
	public final Map<String, String> findCodes = new HashMap<>();
	public final Map<String, String> lastSms = new HashMap<>(); // mobilenum -> code
	public final List<String[]> feedback = new ArrayList<>(); // uid, message
	public final List<String[]> adClicks = new ArrayList<>(); // imei, adid
	public final Map<String, Map<String, String>> lastQuery = new ConcurrentHashMap<>(); // cmd -> its newest parameters
	public final List<Ad> ads = new ArrayList<>();
	public final List<Ad> trialApps = new ArrayList<>();
	public final List<Map<String, String>> banners = new ArrayList<>();
	public final Map<String, String> share = new LinkedHashMap<>();
	public final Map<String, String> newestVersion = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Random random = new Random();
	private int nextAd;
	private HttpServer server;

	public BackendStandIn(String newestVersion) {
		String base = "http://backend.example/files/";
		String[] names = { "banner1", "banner2", "banner3" };
		for (int i = 0; i < names.length; i++) {
			files.put(names[i] + ".png", png(new Color(60 * i, 120, 200)));
			Map<String, String> banner = new LinkedHashMap<>();
			banner.put("name", names[i] + ".png");
			banner.put("img", base + names[i] + ".png");
			banner.put("linkstr", i == 2 ? "" : "http://backend.example/page/" + names[i]);
			banners.add(banner);
		}
		for (int i = 1; i <= 2; i++) {
			Ad ad = new Ad();
			ad.adid = String.valueOf(100 + i);
			ad.appname = "App" + i;
			ad.appsize = String.valueOf(3 * i);
			ad.money = "0.5" + i;
			ad.downtype = "com.example.app" + i;
			ad.packages = ad.downtype;
			ad.appicon = base + "icon" + i + ".png";
			ad.downloadurl = base + "app" + i + ".apk";
			ad.webviewurl = "http://backend.example/page/app" + i;
			ad.desc = "试玩应用" + i + "，按等级领取奖励";
			ad.levels = new String[7];
			for (int l = 0; l < 7; l++) {
				ad.levels[l] = "第" + (l + 1) + "天 打开应用 奖励" + money(new BigDecimal("0.10").multiply(BigDecimal.valueOf(l + 1))) + "元";
			}
			files.put("icon" + i + ".png", png(new Color(200, 40 * i, 40)));
			files.put("ad" + ad.adid + ".png", png(new Color(20 * i, 20, 90)));
			byte[] apk = new byte[20000 * i];
			random.nextBytes(apk);
			files.put("app" + i + ".apk", apk);
			ads.add(ad);
			trialApps.add(ad);
		}
		share.put("content", "锁屏也能赚钱，快来一起玩");
		share.put("img", base + "banner1.png");
		share.put("link", "http://backend.example/page/invite");
		this.newestVersion.put("verssion", newestVersion);
		this.newestVersion.put("desc", "修复已知问题");
		this.newestVersion.put("downlink", base + "app1.apk");
	}

	/** Starts on 127.0.0.1 (port 0 = any free port) and returns the port. */
	public int start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		BackendStandIn stand = new BackendStandIn(args.length > 1 ? args[1] : "1.0");
		System.out.println("backend stand-in on 127.0.0.1:" + stand.start(Integer.parseInt(args[0])));
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
			body = files.get(path.substring(7));
		} else if (path.endsWith("/Api.ashx") || path.endsWith("/DuiBaApi.ashx")) {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			synchronized (this) {
				lastQuery.put(q.getOrDefault("cmd", ""), q);
				body = answer(q.getOrDefault("cmd", ""), q).getBytes(StandardCharsets.UTF_8);
			}
		} else {
			status = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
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

	String answer(String cmd, Map<String, String> q) {
		User user = byImei(q.get("imei"));
		String mobilenum = q.get("mobilenum");
		switch (cmd) {
		case "register":
			if (byNumber(mobilenum) != null) {
				return checksum(false, "该手机号已注册");
			}
			sendSms(registerCodes, mobilenum);
			return checksum(true, "验证码已发送至" + mobilenum + "，请注意查收");
		case "registerupdateuinfo": {
			String number = registerCodes.remove(q.get("identifyingcode"));
			if (number == null) {
				return checksum(false, "验证码错误");
			}
			User created = new User();
			created.uid = String.valueOf(10001 + users.size());
			created.mobilenum = number;
			created.appkey = "ak" + created.uid;
			users.add(created);
			bind(created, q.get("imei"));
			return checksum(true, "验证成功");
		}
		case "registersetpwd":
			if (user == null) {
				return checksum(false, "该设备没有注册用户");
			}
			user.password = q.get("password");
			return checksum(true, "注册成功");
		case "login": {
			User found = byNumber(mobilenum);
			if (found == null) {
				return checksum(false, "该手机号未注册");
			}
			if (found.password == null || !found.password.equals(q.get("password"))) {
				return checksum(false, "密码错误");
			}
			bind(found, q.get("imei"));
			return checksum(true, "登录成功");
		}
		case "findpwd":
			if (byNumber(mobilenum) == null) {
				return checksum(false, "该手机号未注册");
			}
			sendSms(findCodes, mobilenum);
			return checksum(true, "验证码已发送至" + mobilenum);
		case "findpwdupdate": {
			String code = q.get("identifyingcode");
			if (mobilenum == null || !mobilenum.equals(findCodes.get(code))) {
				return checksum(false, "验证码错误");
			}
			findCodes.remove(code);
			byNumber(mobilenum).password = q.get("password");
			return checksum(true, "密码修改成功，请重新登录");
		}
		case "updatepwd":
			if (user == null || !q.get("oldpassword").equals(user.password)) {
				return checksum(false, "原密码错误");
			}
			user.password = q.get("newpassword");
			return checksum(true, "密码修改成功");
		case "getbalancesum":
			return user == null ? "{}" : json("uid", user.uid, "appkey", user.appkey, "balance",
					money(user.balance), "sumbalance", money(user.sumbalance));
		case "getuinfousercenter":
			return user == null ? "{}" : json("uid", user.uid, "mobilenum", user.mobilenum, "money", money(user.balance));
		case "getuserisgavemoney":
			return json("status", String.valueOf(user != null));
		case "rightlockjie":
			if (user != null) {
				credit(user, "解锁奖励", new BigDecimal("0.02"));
			}
			return json("status", String.valueOf(user != null));
		case "getlockimage": {
			Ad ad = ads.get(nextAd++ % ads.size());
			return json("status", "true", "message", "", "adid", ad.adid, "downtype", ad.downtype, "imgurl",
					"http://backend.example/files/ad" + ad.adid + ".png", "leftdownload", download(ad),
					"money", ad.money, "rightmoney", "0.02", "isup", "false");
		}
		case "lockleftdown":
			Ad ad = byAdid(ads, q.get("adid"));
			return ad == null ? "{}" : download(ad);
		case "adsadclickhistoryadd":
			adClicks.add(new String[] { q.get("imei"), q.get("adid") });
			return checksum(true, "ok");
		case "getindexbanner":
			return JSON.toJSONString(banners);
		case "returnsharecontent":
			return JSON.toJSONString(share);
		case "iscjcache":
			return json("status", String.valueOf(user != null && LocalDate.now().equals(user.lastDraw)));
		case "choujiang": {
			if (user == null) {
				return checksum(false, "请先登录");
			}
			if (LocalDate.now().equals(user.lastDraw)) {
				return checksum(false, "您今天已经抽过奖了");
			}
			String[] prizes = { "0.05", "0.10", "0.20", "0.50", "1.00" };
			BigDecimal prize = new BigDecimal(prizes[random.nextInt(prizes.length)]);
			user.lastDraw = LocalDate.now();
			credit(user, "抽奖", prize);
			return checksum(true, money(prize));
		}
		case "getapiduiba":
		case "getapiduibaduihuan": {
			User owner = byUid(q.get("uid"));
			if (owner == null) {
				return "{}";
			}
			String page = cmd.equals("getapiduiba") ? "autoLogin" : "records";
			return json("url", "http://backend.example/mall/" + page + "?uid=" + owner.uid + "&credits=" + money(owner.balance));
		}
		case "gethdrecord": {
			User owner = byUid(q.get("uid"));
			if (owner == null) {
				return checksum(false, "");
			}
			List<String> names = new ArrayList<>(), amounts = new ArrayList<>();
			for (String[] r : owner.records) {
				names.add(r[0]);
				amounts.add(r[1] + "元 " + r[2]);
			}
			return checksum(String.join(",", names), String.join(",", amounts));
		}
		case "getnewbanben":
			return JSON.toJSONString(newestVersion);
		case "leavemessage":
			feedback.add(new String[] { user == null ? "" : user.uid, q.get("leavemessage") });
			return checksum(true, "感谢您的反馈");
		case "getusershendu": {
			List<String> names = new ArrayList<>(), descs = new ArrayList<>(), icons = new ArrayList<>(), ids = new ArrayList<>();
			for (Ad app : trialApps) {
				names.add(app.appname);
				descs.add(app.desc);
				icons.add(app.appicon);
				ids.add(app.adid);
			}
			return json("appname", String.join(",", names), "desc", String.join("!@", descs),
					"iconurl", String.join(",", icons), "adid", String.join(",", ids));
		}
		case "getshenducontent": {
			Ad app = byAdid(trialApps, q.get("adid"));
			if (app == null) {
				return "{}";
			}
			Map<String, String> list = new LinkedHashMap<>();
			list.put("rate", String.valueOf(user == null ? 1 : user.trialLevels.getOrDefault(app.adid, 1)));
			for (int l = 0; l < 7; l++) {
				list.put("rate" + (l + 1), app.levels[l]);
			}
			list.put("downlodeurl", app.downloadurl);
			list.put("packages", app.packages);
			return JSON.toJSONString(list);
		}
		default:
			return checksum(false, "unknown cmd " + cmd);
		}
	}

	private void sendSms(Map<String, String> codes, String mobilenum) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(code, mobilenum);
		lastSms.put(mobilenum, code);
		System.out.println("SMS to " + mobilenum + ": " + code);
	}

	private void bind(User user, String imei) {
		for (User other : users) {
			if (imei != null && imei.equals(other.imei)) {
				other.imei = null;
			}
		}
		user.imei = imei;
	}

	private void credit(User user, String what, BigDecimal amount) {
		user.balance = user.balance.add(amount);
		user.sumbalance = user.sumbalance.add(amount);
		user.records.add(new String[] { what, money(amount), LocalDate.now().toString() });
	}

	public User byImei(String imei) {
		for (User u : users) {
			if (imei != null && imei.equals(u.imei)) {
				return u;
			}
		}
		return null;
	}

	public User byNumber(String mobilenum) {
		for (User u : users) {
			if (u.mobilenum.equals(mobilenum)) {
				return u;
			}
		}
		return null;
	}

	private User byUid(String uid) {
		for (User u : users) {
			if (u.uid.equals(uid)) {
				return u;
			}
		}
		return null;
	}

	private static Ad byAdid(List<Ad> list, String adid) {
		for (Ad ad : list) {
			if (ad.adid.equals(adid)) {
				return ad;
			}
		}
		return null;
	}

	private static String download(Ad ad) {
		return json("appname", ad.appname, "appsize", ad.appsize, "money", ad.money, "appicon", ad.appicon,
				"downloadurl", ad.downloadurl, "webviewurl", ad.webviewurl);
	}

	static String money(BigDecimal amount) {
		return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static String checksum(Object status, String message) {
		return json("status", String.valueOf(status), "message", message);
	}

	private static String json(String... pairs) {
		Map<String, String> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return JSON.toJSONString(map);
	}

	private static byte[] png(Color color) {
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
