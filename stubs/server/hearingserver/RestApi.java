/*
 * Part of the stand-in (stubs/) for the hearing server: its REST API, every endpoint of the app's
 * ApiService, answering {code, msg, data} from what the Store holds. Requests after login must
 * carry its token in Authorization (the record page in its token parameter); others get 401.
 */
package hearingserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;

import util.AesCipher;

class RestApi {
    private final Store store;
    private final SocketRelay relay;
    private final HttpServer server;

    RestApi(Store store, SocketRelay relay, String host, int port) throws IOException {
        this.store = store;
        this.relay = relay;
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        // each request on a thread of its own, as a client may hold one open
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, reply(500, e.toString(), null));
            } finally {
                exchange.close();
            }
        });
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    private static JSONObject reply(int code, String msg, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(exchange, status, bytes);
    }

    private static void sendBytes(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(key, value);
            }
        }
        return params;
    }

    private String tokenUser(HttpExchange exchange, String token) {
        if (token == null) {
            token = exchange.getRequestHeaders().getFirst("Authorization");
        }
        return token == null ? null : store.tokens.get(token);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange);
        Matcher m;
        // before login
        if (path.equals("/login/api/v1/litigantLogin")) {
            login(exchange, JSON.parseObject(new String(body(exchange), StandardCharsets.UTF_8)));
            return;
        }
        if (path.equals("/ots/api/v1/configuration")) {
            JSONObject config = (JSONObject) store.seed.getJSONObject("config").clone();
            for (Object key : store.seed.getJSONArray("encryptedConfig")) {
                config.put((String) key, encrypt(config.getString((String) key)));
            }
            send(exchange, 200, reply(200, "ok", config));
            return;
        }
        if ((m = match("/ots/api/v1/configuration/([^/]+)", path)) != null) {
            JSONObject court = store.seed.getJSONObject("courts").getJSONObject(m.group(1));
            send(exchange, 200, court == null ? reply(404, "无此法院配置", null) : reply(200, "ok", court));
            return;
        }
        if (path.equals("/update/api/v1/version/2")) {
            send(exchange, 200, reply(200, "ok", store.seed.getJSONObject("version")));
            return;
        }
        if (path.equals(store.seed.getJSONObject("version").getString("updateURL"))) {
            sendBytes(exchange, 200, Files.readAllBytes(Paths.get(store.seed.getString("updatePackage"))));
            return;
        }
        // after login
        // the record page is asked for under the app's base address, which ends in a slash, and so
        // comes as <base>//record
        boolean recordPage = path.endsWith("//record");
        String zjhm = tokenUser(exchange, recordPage ? query.get("token") : null);
        if (zjhm == null) {
            send(exchange, 401, reply(401, "未登录或登录已失效", null));
            return;
        }
        if ((m = match("/login/api/v1/([^/]+)/actions/logout", path)) != null) {
            store.tokens.values().removeIf(m.group(1)::equals);
            send(exchange, 200, reply(200, "ok", null));
        } else if (path.equals("/ots/api/v1/serverTime")) {
            send(exchange, 200, reply(200, "ok", JSON.parseObject("{\"serverTime\":" + System.currentTimeMillis() + "}")));
        } else if (path.equals("/ots/api/v1/discipline")) {
            send(exchange, 200, reply(200, "ok", store.seed.getJSONArray("rules")));
        } else if ((m = match("/ots/api/v1/meeting/([^/]+)", path)) != null) {
            meetings(exchange, m.group(1), query);
        } else if (path.equals("/ots/api/v1/file") && method.equals("POST")) {
            materialList(exchange, JSON.parseObject(new String(body(exchange), StandardCharsets.UTF_8)));
        } else if (path.equals("/ots/api/v1/files") && method.equals("POST")) {
            upload(exchange);
        } else if (path.equals("/ots/api/v1/files/download")) {
            byte[] bytes = store.files.get(String.valueOf(query.get("storageId")));
            if (bytes == null) {
                send(exchange, 404, reply(404, "文件不存在", null));
            } else {
                sendBytes(exchange, 200, bytes);
            }
        } else if ((m = match("/ots/api/v1/status/action/saveStatus/([^/]+)", path)) != null) {
            JSONObject input = JSON.parseObject(new String(body(exchange), StandardCharsets.UTF_8));
            store.status(input.getString("reserveId"), m.group(1)).add(input.getString("mark"));
            send(exchange, 200, reply(200, "ok", null));
        } else if ((m = match("/ots/api/v1/status/([^/]+)/action/search/([^/]+)", path)) != null) {
            JSONObject data = new JSONObject();
            data.put("participants", store.status(m.group(1), m.group(2)));
            send(exchange, 200, reply(200, "ok", data));
        } else if ((m = match("/ots/api/v1/status/([^/]+)/action/trial_search", path)) != null) {
            trialSearch(exchange, m.group(1));
        } else if ((m = match("/ots/api/v1/reserve-status/([^/]+)", path)) != null) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Object> e : store.reserveStatus(m.group(1)).entrySet()) {
                list.add(JSON.parseObject(JSON.toJSONString(Map.of("name", e.getKey(), "value", e.getValue()))));
            }
            send(exchange, 200, list);
        } else if (path.equals("/record/api/v1/signatures") && method.equals("POST")) {
            JSONObject input = JSON.parseObject(new String(body(exchange), StandardCharsets.UTF_8));
            JSONObject member = input.getJSONObject("currentMember");
            store.signatures.computeIfAbsent(input.getString("groupId") + "/" + member.getString("noteType"), k -> new HashMap<>())
                    .put(member.getString("id"), input);
            send(exchange, 200, reply(200, "ok", null));
        } else if (recordPage) {
            recordPage(exchange, query);
        } else {
            send(exchange, 404, reply(404, "no such endpoint: " + path, null));
        }
    }

    private static String encrypt(String value) {
        try {
            return AesCipher.getInstance().encrypt(value).trim();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void login(HttpExchange exchange, JSONObject input) throws IOException {
        JSONObject user = store.user(input.getString("username"));
        if (user == null || !Store.md5(user.getString("password")).equals(input.getString("password"))) {
            send(exchange, 200, reply(401, "证件号码或密码错误", null));
            return;
        }
        String token = UUID.randomUUID().toString();
        store.tokens.put(token, user.getString("zjhm"));
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("zjhm", user.getString("zjhm"));
        data.put("name", user.getString("name"));
        send(exchange, 200, reply(200, "登录成功", data));
    }

    private void meetings(HttpExchange exchange, String zjhm, Map<String, String> query) throws IOException {
        long from = query.containsKey("startTime") && !query.get("startTime").isEmpty() ? Long.parseLong(query.get("startTime")) : 0;
        JSONArray list = new JSONArray();
        for (JSONObject hearing : store.hearings()) {
            if (Store.takesPart(hearing, zjhm) && hearing.getLongValue("startTime") >= from) {
                list.add(hearing);
            }
        }
        JSONObject data = new JSONObject();
        data.put("reserveList", list);
        send(exchange, 200, reply(200, "ok", data));
    }

    private void materialList(HttpExchange exchange, JSONObject input) throws IOException {
        List<String> groups = Arrays.asList(input.getString("groupId").split(","));
        List<String> ascriptions = Arrays.asList(input.getString("ascription").split(","));
        JSONArray list = new JSONArray();
        store.materials.values().stream()
                .filter(mt -> groups.contains(mt.getString("groupId"))
                        && ascriptions.contains(mt.getString("ascription"))
                        && mt.getIntValue("fileStage") == input.getIntValue("fileStage"))
                .sorted((a, b) -> Long.compare(a.getLongValue("time"), b.getLongValue("time")))
                .forEach(list::add);
        send(exchange, 200, reply(200, "ok", list));
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        try {
            FileItemIterator items = new FileUpload().getItemIterator(new RequestContext() {
                public String getCharacterEncoding() {
                    return "UTF-8";
                }

                public int getContentLength() {
                    return -1;
                }

                public String getContentType() {
                    return exchange.getRequestHeaders().getFirst("Content-Type");
                }

                public InputStream getInputStream() {
                    return exchange.getRequestBody();
                }
            });
            while (items.hasNext()) {
                FileItemStream item = items.next();
                parts.put(item.getFieldName(), item.openStream().readAllBytes());
            }
        } catch (FileUploadException e) {
            throw new IOException(e);
        }
        JSONObject material = new JSONObject();
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            if (!part.getKey().equals("uploadFile")) {
                material.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
            }
        }
        JSONObject hearing = store.hearing(material.getString("groupId"));
        if (hearing == null || !parts.containsKey("uploadFile")) {
            send(exchange, 200, reply(400, "案件或文件不存在", null));
            return;
        }
        material.put("ascription", material.getIntValue("ascription"));
        material.put("source", material.getIntValue("source"));
        material.put("fileStage", hearing.getIntValue("caseStage"));
        material.put("caseName", caseName(hearing, material.getString("groupId")));
        store.addMaterial(material, parts.get("uploadFile"));
        JSONObject content = new JSONObject();
        content.put("type", "NEW_FILE_UPLOAD");
        content.put("data", material);
        JSONArray accounts = new JSONArray();
        for (Object o : hearing.getJSONArray("participants")) {
            String idNumber = ((JSONObject) o).getString("idNumber");
            if (idNumber != null && !idNumber.isEmpty()) {
                accounts.add(idNumber);
            }
        }
        relay.push(accounts, content);
        send(exchange, 200, reply(200, "ok", material));
    }

    private static String caseName(JSONObject hearing, String groupId) {
        for (Object c : hearing.getJSONArray("seriesCases")) {
            if (((JSONObject) c).getString("id").equals(groupId)) {
                return ((JSONObject) c).getString("name");
            }
        }
        return hearing.getString("name");
    }

    private void trialSearch(HttpExchange exchange, String reserveId) throws IOException {
        JSONObject hearing = store.hearing(reserveId);
        if (hearing == null) {
            send(exchange, 200, reply(404, "庭审不存在", null));
            return;
        }
        JSONObject data = new JSONObject();
        for (String kind : new String[]{"mute", "shieldScreen"}) {
            Map<String, Integer> state = store.trialState(reserveId, kind);
            JSONArray list = new JSONArray();
            for (Object mark : Store.marks(hearing)) {
                JSONObject entry = new JSONObject();
                entry.put("name", mark);
                entry.put("value", state.getOrDefault(mark, 0));
                list.add(entry);
            }
            data.put(kind, list);
        }
        send(exchange, 200, reply(200, "ok", data));
    }

    private void recordPage(HttpExchange exchange, Map<String, String> query) throws IOException {
        JSONObject data = JSON.parseObject(new String(Base64.getDecoder().decode(query.get("data")), StandardCharsets.UTF_8));
        String reserveId = data.getJSONObject("group").getString("id");
        String noteType = query.get("noteType");
        JSONObject records = store.seed.getJSONObject("records").getJSONObject(reserveId);
        String text = records == null ? "" : records.getString(noteType);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(data.getJSONObject("group").getString("name")).append("</h3><p>")
                .append(text == null ? "暂无内容" : text).append("</p><ul>");
        Map<String, JSONObject> signed = store.signatures.getOrDefault(reserveId + "/" + noteType, Map.of());
        for (JSONObject signature : signed.values()) {
            html.append("<li>").append(signature.getJSONObject("currentMember").getString("name")).append(" 已签名</li>");
        }
        html.append("</ul></body></html>");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        sendBytes(exchange, 200, html.toString().getBytes(StandardCharsets.UTF_8));
    }
}
