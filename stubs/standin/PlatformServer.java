/*
 * Stand-in for the app platform server "app-admin" (port 6621), which cannot be had: the form posts
 * under /app-admin/app/ answered with {code, msg, result}, accounts and SMS codes kept in memory
 * (an SMS code is printed and set as the system property sms.MOBILE, as if it reached the phone),
 * sub-apps, adverts and orders read from the platform-*.json files beside it, and the GETs of icons
 * (a solid-colour PNG per name) and apk files (/app-admin/apk/NAME.apk).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class PlatformServer {
    private static final String DIR = "stubs/standin/";
    private static final Map<String, String[]> accounts = new HashMap<>(); // mobile -> {accountId, password MD5}
    private static final Set<String> loggedIn = new HashSet<>();            // account ids
    private static final Map<String, String> verCodes = new HashMap<>();    // mobile -> last code sent
    private static final AtomicInteger nextId = new AtomicInteger(10001);
    private static final SecureRandom random = new SecureRandom();

    public static void register(HttpServer server) {
        server.createContext("/app-admin", PlatformServer::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/app-admin".length());
            if (path.startsWith("/app/") && "POST".equals(ex.getRequestMethod())) {
                Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject answer = answer(path.substring("/app/".length()), form);
                send(ex, answer == null ? 404 : 200, "application/json;charset=UTF-8",
                        answer == null ? new byte[0] : answer.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/icon/[^/]+\\.png")) {
                send(ex, 200, "image/png", icon(path));
            } else if (path.matches("/apk/[^/]+\\.apk")) {
                // Every apk request gets a short text naming its path, sent under the
                // package-archive type though it is not an archive, so installing or unpacking the
                // download fails where a real apk file would not.
                send(ex, 200, "application/vnd.android.package-archive", ("placeholder apk " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static synchronized JSONObject answer(String endpoint, Map<String, String> f) throws IOException {
        String mobile = f.get("mobile"), id = f.get("accountId");
        String[] account = mobile == null ? null : accounts.get(mobile);
        String[] byId = null;
        for (String[] a : accounts.values()) {
            if (a[0].equals(id)) byId = a;
        }
        switch (endpoint) {
            case "account/regist.do":
                if (empty(mobile) || empty(f.get("password"))) return reply(1, "手机号码和密码不能为空", null);
                if (account != null) return reply(4, "该账号已经注册", null);
                accounts.put(mobile, new String[] {String.valueOf(nextId.getAndIncrement()), f.get("password")});
                return reply(0, "注册成功", null);
            case "account/login.do":
                if (account == null || !account[1].equals(f.get("password"))) return reply(5, "用户名或密码错误", null);
                loggedIn.add(account[0]);
                return reply(0, "登录成功", account[0]);
            case "account/logout.do":
                if (byId == null) return reply(2, "账户不存在", null);
                loggedIn.remove(id);
                return reply(0, "登出成功", null);
            case "account/updatePwd.do":
                if (byId == null) return reply(2, "账户不存在", null);
                if (!loggedIn.contains(id)) return reply(3, "未登录", null);
                if (!byId[1].equals(f.get("oldPwd"))) return reply(5, "原密码错误", null);
                if (empty(f.get("newPwd"))) return reply(1, "新密码不能为空", null);
                byId[1] = f.get("newPwd");
                return reply(0, "修改密码成功", null);
            case "account/resetPwd.do": // the account by its mobile, as sms/sendVerCode.do takes it
                if (id == null || !accounts.containsKey(id)) return reply(2, "账户不存在", null);
                if (empty(f.get("newPwd"))) return reply(1, "新密码不能为空", null);
                accounts.get(id)[1] = f.get("newPwd");
                return reply(0, "重置密码成功", null);
            case "sms/sendVerCode.do":
                if (id == null || !accounts.containsKey(id)) return reply(2, "该手机号码未注册", null);
                String code;
                do {
                    code = String.format("%06d", random.nextInt(1000000));
                } while (code.equals(verCodes.get(id)));
                verCodes.put(id, code);
                // the SMS reaches the user's phone: printed, and kept as the property sms.<mobile>
                System.out.println("[sms to " + id + "] 验证码 " + code);
                System.setProperty("sms." + id, code);
                return reply(0, "验证码已发送", code);
            case "appManage/queryAppList.do": {
                List<JSONObject> apps = select("platform-subapps.json", "cityCode", f.get("cityCode"));
                int size = number(f.get("pageSize"), 10), from = (number(f.get("pageIndex"), 1) - 1) * size;
                JSONObject result = new JSONObject(true);
                result.put("appList", apps.subList(Math.min(Math.max(from, 0), apps.size()), Math.min(Math.max(from, 0) + size, apps.size())));
                return reply(0, "查询成功", result);
            }
            case "appManage/getLatestSubAppVersion.do":
                for (JSONObject app : select("platform-subapps.json", "aid", f.get("aid"))) {
                    if (app.getString("code").equals(f.get("code"))) {
                        JSONObject result = new JSONObject(true);
                        result.put("version", app.getString("versionCode") + "&" + app.getString("versionName"));
                        return reply(0, "查询成功", result);
                    }
                }
                return reply(2, "子应用不存在", null);
            case "advert/getAdvertList.do": {
                List<JSONObject> adverts = new ArrayList<>();
                for (JSONObject ad : select("platform-adverts.json", "position", f.get("position"))) {
                    if (ad.getString("type").equals(f.get("type")) && adverts.size() < number(f.get("size"), 10)) adverts.add(ad);
                }
                return reply(0, "查询成功", adverts);
            }
            case "order/queryOrderList.do": {
                List<JSONObject> orders = new ArrayList<>();
                for (JSONObject order : select("platform-orders.json", "mobile", mobile)) {
                    if (order.getString("status").equals(f.get("status"))) orders.add(order);
                }
                JSONObject result = new JSONObject(true);
                result.put("orderList", orders);
                return reply(0, "查询成功", result);
            }
            default:
                return null;
        }
    }

    /** The entries of a data file whose field key equals value. */
    private static List<JSONObject> select(String file, String key, String value) throws IOException {
        List<JSONObject> found = new ArrayList<>();
        String text = new String(Files.readAllBytes(Paths.get(DIR + file)), StandardCharsets.UTF_8);
        for (Object o : JSON.parseArray(text)) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) found.add((JSONObject) o);
        }
        return found;
    }

    private static JSONObject reply(int code, String msg, Object result) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("result", result);
        return reply;
    }

    /** A 48x48 PNG in one colour made from the icon's name. */
    private static byte[] icon(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.6f, 0.9f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) image.setRGB(x, y, colour.getRGB());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
