// Stand-in for the TSM server (POST tsm-c/mocam.do, XML in and out), a server that commands the
// card and cannot be had here. Only the commands the app sends: 100001 login, 100005 app list,
// 100101 install and 100102 delete. Its catalogue comes from tsm-apps.json beside it; it remembers
// per SEID which applets are on the card. An install or delete sends APDUs (SELECT the main
// security domain, then INSTALL or DELETE of the applet's AID), reads the card's answer (CardPOR)
// in the next request and ends with status 000000 and an empty APDU list, recording the new state,
// or with a failure status, recording nothing.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class TsmServer implements HttpHandler {
    private static final String OK = "000000";
    // the main security domain that each install and delete selects first (AppConts.Value.MAIN_AID)
    private static final String MAIN_SD = "A000000151000000";

    private static final Map<String, String> ROOTS = new HashMap<String, String>();

    static {
        ROOTS.put("100001", "tsm:loginOrRegister");
        ROOTS.put("100005", "tsm:ApplicationListACK");
        ROOTS.put("100101", "tsm:ExecAPDUsCmd");
        ROOTS.put("100102", "tsm:ExecAPDUsCmd");
    }

    private final List<JSONObject> apps = new ArrayList<JSONObject>();
    private final Map<String, Set<String>> cards = new HashMap<String, Set<String>>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private int nextSession;

    private static class Session {
        String command, seid, aid;
        List<String> apdus;
    }

    public TsmServer() throws IOException {
        File file = new File(System.getProperty("basedir", "."), "stubs/standin/tsm-apps.json");
        for (Object app : JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))) {
            apps.add((JSONObject) app);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String answer = null;
        if ("POST".equals(ex.getRequestMethod()) && "/tsm-c/mocam.do".equals(ex.getRequestURI().getPath())) {
            try {
                Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
                answer = answer(req);
            } catch (Exception e) {
                // not XML: answered with 400
            }
        }
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        ex.sendResponseHeaders(answer == null ? 400 : 200, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private synchronized String answer(Element req) throws Exception {
        String command = text(req, "tsm:CommandID");
        String root = command == null ? null : ROOTS.get(command);
        if (root == null) {
            return null;
        }
        Document d = reply(root, command);
        String seid = text(req, "tsm:SEID");
        if (seid == null) {
            status(d, "000002", "缺少SEID");
        } else if ("100001".equals(command)) {
            status(d, OK, "登录成功");
            add(d, d.getDocumentElement(), "tsm:SessionID", newSessionId());
        } else if ("100005".equals(command)) {
            status(d, OK, "查询成功");
            Element list = add(d, d.getDocumentElement(), "tsm:AppInfoList", null);
            for (JSONObject app : apps) {
                list.appendChild(appInfo(d, app, card(seid).contains(app.getString("aid"))));
            }
            add(d, d.getDocumentElement(), "tsm:PageNumber", "1");
            add(d, d.getDocumentElement(), "tsm:TotalPages", "1");
            add(d, d.getDocumentElement(), "tsm:TotalCount", String.valueOf(apps.size()));
        } else {
            execApdus(d, req, command, seid);
        }
        return write(d);
    }

    /** One step of an install or delete session. */
    private void execApdus(Document d, Element req, String command, String seid) {
        Element root = d.getDocumentElement();
        String sessionId = text(req, "tsm:SessionID");
        String aid = text(req, "tsm:CurrentAppAid");
        add(d, root, "tsm:CurrentAppAid", aid);
        if (sessionId == null) {
            JSONObject app = find(aid);
            if (app == null) {
                status(d, "000004", "应用不存在: " + aid);
                return;
            }
            Session s = new Session();
            s.command = command;
            s.seid = seid;
            s.aid = app.getString("aid");
            s.apdus = new ArrayList<String>();
            s.apdus.add(apdu("00A40400", MAIN_SD));
            String aidLv = String.format("%02X", s.aid.length() / 2) + s.aid;
            s.apdus.add("100101".equals(command) ? apdu("80E60C00", aidLv) : apdu("80E40000", "4F" + aidLv));
            sessionId = newSessionId();
            sessions.put(sessionId, s);
            status(d, OK, "请执行指令");
            add(d, root, "tsm:SessionID", sessionId);
            Element list = add(d, root, "tsm:APDUList", null);
            for (String apdu : s.apdus) {
                add(d, list, "tsm:APDU", apdu);
            }
            return;
        }
        Session s = sessions.remove(sessionId);
        add(d, root, "tsm:SessionID", sessionId);
        if (s == null || !s.command.equals(command) || !s.seid.equals(seid)) {
            status(d, "000003", "会话无效");
            return;
        }
        // the card ran the whole batch when it reports as many APDUs as were sent, the last one
        // among them, answered with 9000
        String sum = text(req, "tsm:APDUSum");
        String last = text(req, "tsm:LastApdu");
        String sw = text(req, "tsm:LastApduSW");
        String lastSent = s.apdus.get(s.apdus.size() - 1);
        if (!String.valueOf(s.apdus.size()).equals(sum) || !lastSent.equalsIgnoreCase(last) || !"9000".equals(sw)) {
            status(d, "000005", "卡片执行失败: " + last + " " + sw);
            return;
        }
        if ("100101".equals(command)) {
            card(seid).add(s.aid);
        } else {
            card(seid).remove(s.aid);
        }
        status(d, OK, "执行成功");
        // an empty list ends the session
        add(d, root, "tsm:APDUList", null);
    }

    private Element appInfo(Document d, JSONObject app, boolean onCard) {
        Element info = d.createElement("tsm:AppInfo");
        add(d, info, "tsm:AppAID", app.getString("aid"));
        add(d, info, "tsm:appName", app.getString("name"));
        add(d, info, "tsm:AppDesc", app.getString("desc"));
        add(d, info, "tsm:AppMark", app.getString("mark"));
        add(d, info, "tsm:AppVersion", app.getString("versionName"));
        add(d, info, "tsm:AppUpdateInfo", app.getString("updateInfo"));
        add(d, info, "tsm:AppLogoURL", app.getString("logoUrl"));
        add(d, info, "tsm:AppShowURL", app.getString("pictureUrl"));
        Element pictures = add(d, info, "tsm:PictureURLList", null);
        add(d, pictures, "tsm:PictureURL", app.getString("pictureUrl"));
        add(d, info, "tsm:AppStatus", onCard ? "1" : "0");
        Element client = add(d, info, "tsm:ClientInfo", null);
        add(d, client, "tsm:ClientName", app.getString("clientName"));
        add(d, client, "tsm:ClientPackageName", app.getString("packageName"));
        add(d, client, "tsm:ClientClassName", app.getString("className"));
        add(d, client, "tsm:AppAID", app.getString("aid"));
        add(d, client, "tsm:ClientVersionName", app.getString("versionName"));
        add(d, client, "tsm:ClientVersionCode", app.getString("versionCode"));
        add(d, client, "tsm:ClientLoadURL", app.getString("apkUrl"));
        add(d, client, "tsm:UpdateInfo", app.getString("updateInfo"));
        return info;
    }

    private JSONObject find(String aid) {
        for (JSONObject app : apps) {
            if (app.getString("aid").equalsIgnoreCase(aid)) {
                return app;
            }
        }
        return null;
    }

    private Set<String> card(String seid) {
        Set<String> aids = cards.get(seid);
        if (aids == null) {
            aids = new HashSet<String>();
            cards.put(seid, aids);
        }
        return aids;
    }

    private String newSessionId() {
        return String.format("S%08d", ++nextSession);
    }

    private static String apdu(String header, String data) {
        return header + String.format("%02X", data.length() / 2) + data;
    }

    /** The text of the first element of that name, or null when it is missing or empty. */
    private static String text(Element root, String name) {
        NodeList nodes = root.getElementsByTagName(name);
        String text = nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
        return text == null || text.isEmpty() ? null : text;
    }

    private static Document reply(String rootName, String command) throws Exception {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = d.createElement(rootName);
        root.setAttribute("xmlns:tsm", "urn:valrevia:tsm");
        d.appendChild(root);
        add(d, root, "tsm:CommandID", command);
        add(d, root, "tsm:TimeStamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        return d;
    }

    private static void status(Document d, String code, String description) {
        Element status = add(d, d.getDocumentElement(), "tsm:ExecStatus", null);
        add(d, status, "tsm:StatusCode", code);
        add(d, status, "tsm:StatusDescription", description);
    }

    private static Element add(Document d, Element parent, String name, String text) {
        Element e = d.createElement(name);
        if (text != null) {
            e.setTextContent(text);
        }
        parent.appendChild(e);
        return e;
    }

    private static String write(Document d) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        t.transform(new DOMSource(d), new StreamResult(out));
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + out;
    }
}
