// Stands in for the app's backend server (POST /cst_api/api, picture upload and download) and for the Baidu weather API it calls.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜市通后台的替身：记录都在内存里，启动时从类路径上的 /backend/seed.json 读入种子数据。
 * 应答 {"cmd","result","resultNote","totalRecordNum","pageNum","pageNo","detail"}：
 * result "0" 成功，"11" 空列表，"1" 拒绝（resultNote 说明原因），"2" 价格偏离需说明。
 * 分页从 0 开始，pageNum 是总页数，最新的在前。
 */
public class BackendStub {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM月dd日");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** modifyInfo 可改的资料字段 */
    private static final String[] PROFILE = {"name", "sex", "mobile", "telephone", "email", "qq", "provinceId", "cityId",
            "areaId", "streetId", "address", "company", "duty", "avatar"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;

    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> experts = new ArrayList<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private final List<JsonObject> sells = new ArrayList<>();
    private final List<JsonObject> buys = new ArrayList<>();
    private final List<JsonObject> needCars = new ArrayList<>();
    private final List<JsonObject> haveCars = new ArrayList<>();
    private final List<JsonObject> productions = new ArrayList<>();
    private final List<JsonObject> productionIIs = new ArrayList<>();
    private final List<JsonObject> priceCollections = new ArrayList<>();
    private final List<JsonObject> questions = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private JsonObject version;
    private JsonObject weather;

    /** 上传的图片：路径 → 内容、类型；timeStamp → 路径 */
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, String> pictureTypes = new HashMap<>();
    private final Map<String, String> uploadByTimeStamp = new HashMap<>();

    /** 新记录的 id，所有种类共用一个计数，从种子里最大的 id 之后开始 */
    private int nextId;

    private BackendStub(int port) throws IOException {
        loadSeed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BackendStub.this.handle(exchange);
            }
        });
        server.start();
    }

    /** 在 127.0.0.1 的端口上启动（0 = 任一空闲端口） */
    public static BackendStub start(int port) throws IOException {
        return new BackendStub(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18060;
        BackendStub stub = start(port);
        System.out.println("BackendStub listening on http://127.0.0.1:" + stub.getPort());
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() throws IOException {
        InputStream in = BackendStub.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            throw new IOException("/backend/seed.json is not on the class path");
        }
        JsonObject seed;
        try {
            seed = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        addAll(users, seed, "users");
        addAll(experts, seed, "experts");
        addAll(notices, seed, "notices");
        addAll(sells, seed, "sells");
        addAll(buys, seed, "buys");
        addAll(needCars, seed, "needCars");
        addAll(haveCars, seed, "haveCars");
        addAll(productionIIs, seed, "productionIIs");
        version = seed.getAsJsonObject("version");
        weather = seed.getAsJsonObject("weather");

        int max = 0;
        for (JsonObject u : users) {
            max = Math.max(max, Integer.parseInt(str(u, "uid")));
        }
        for (List<JsonObject> kind : Arrays.asList(experts, sells, buys, needCars, haveCars, productionIIs)) {
            for (JsonObject o : kind) {
                max = Math.max(max, Integer.parseInt(str(o, "id")));
            }
        }
        nextId = max + 1;
    }

    /** 把种子里的一组记录加进来；daysAgo 换成相对今天的 time */
    private static void addAll(List<JsonObject> kind, JsonObject seed, String key) {
        if (!seed.has(key)) return;
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("daysAgo")) {
                o.addProperty("time", LocalDateTime.now().minusDays(o.get("daysAgo").getAsInt()).format(TIME));
                o.remove("daysAgo");
            }
            kind.add(o);
        }
    }

    // ---------------------------------------------------------------- http

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = path(ex.getRequestURI());
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && "/cst_api/api".equals(path)) {
                JsonObject answer = api(new String(body, StandardCharsets.UTF_8));
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && "/cst_api/api/OnePicUpload".equals(path)) {
                upload(ex, body);
            } else if ("GET".equals(method) && "/telematics/v3/weather".equals(path)) {
                // Only the location parameter is read here, and any other query parameters such as
                // ak or output are ignored, whereas Baidu's weather service required an ak access
                // key on each request.
                JsonObject answer = weather(query(ex.getRequestURI()).get("location"));
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && pictures.containsKey(path)) {
                send(ex, 200, pictureTypes.get(path), pictures.get(path));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            JsonObject answer = result("1", "服务器错误：" + e);
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** 请求路径；"//upload/x" 会被 URI 当成主机名 upload，这里拼回来并合并开头的多个 "/" */
    private static String path(URI uri) {
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            path = "/" + uri.getRawAuthority() + path;
        }
        return path.replaceFirst("^/+", "/");
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> map = new HashMap<>();
        String q = uri.getRawQuery();
        if (q == null) return map;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- commands

    private JsonObject api(String text) {
        JsonObject req;
        try {
            req = new JsonParser().parse(text).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return withCmd("", result("1", "请求格式错误"));
        }
        String cmd = str(req, "cmd");
        JsonObject p = req.has("params") && req.get("params").isJsonObject() ? req.getAsJsonObject("params") : new JsonObject();
        JsonObject r;
        switch (cmd) {
            case "login": r = login(p); break;
            case "register": r = register(p); break;
            case "forgetPassword": r = forgetPassword(p); break;
            case "modifyInfo": r = modifyInfo(p); break;
            case "version": r = ok(version.deepCopy()); break;
            case "notice": r = notice(); break;
            case "feedback": r = feedback(p); break;
            case "sellReport": r = report(sells, buys, p); break;
            case "buyReport": r = report(buys, sells, p); break;
            case "sellList": r = offerList(sells, p, "暂无供应信息"); break;
            case "buyList": r = offerList(buys, p, "暂无采购信息"); break;
            case "needCar": save(needCars, p); r = ok(null); break;
            case "haveCar": save(haveCars, p); r = ok(null); break;
            case "needCarList": r = page(ofUser(needCars, p), p, "暂无货运需求"); break;
            case "haveCarList": r = page(ofUser(haveCars, p), p, "暂无车源信息"); break;
            case "productionReport": save(productions, p); r = ok(null); break;
            case "production": r = page(ofUser(productions, p), p, "暂无生产信息"); break;
            case "productionReportII": r = productionReportII(p); break;
            case "productionII": r = page(ofUser(productionIIs, p), p, "暂无采集信息"); break;
            case "priceCollectionReport": save(priceCollections, p); r = ok(null); break;
            case "priceCollection": r = page(ofUser(priceCollections, p), p, "暂无价格采集信息"); break;
            case "expertList": r = expertList(p); break;
            case "ask": r = ask(p); break;
            case "questionList": r = questionList(p); break;
            case "questionInfo": r = questionInfo(p); break;
            case "reply": r = reply(p); break;
            default: r = result("1", "未知的命令：" + cmd); break;
        }
        return withCmd(cmd, r);
    }

    /** 登录：帐号密码对上则返回用户资料 */
    private JsonObject login(JsonObject p) {
        JsonObject user = find(users, "userName", str(p, "userName"));
        if (user == null || !str(user, "password").equals(str(p, "password"))) {
            return result("1", "帐号或密码错误");
        }
        JsonObject detail = user.deepCopy();
        detail.remove("password");
        detail.remove("userName");
        return ok(detail);
    }

    /** 注册：帐号已被占用则拒绝，新用户为普通农户（rank 4） */
    private JsonObject register(JsonObject p) {
        if (find(users, "userName", str(p, "userName")) != null) {
            return result("1", "该帐号已被注册");
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(nextId++));
        user.addProperty("userName", str(p, "userName"));
        user.addProperty("password", str(p, "password"));
        for (String key : PROFILE) {
            user.addProperty(key, str(p, key));
        }
        user.addProperty("rank", 4);
        users.add(user);
        return ok(null);
    }

    /** 忘记密码：手机号须是该帐号的 */
    private JsonObject forgetPassword(JsonObject p) {
        JsonObject user = find(users, "userName", str(p, "userName"));
        if (user == null) {
            return result("1", "帐号不存在");
        }
        if (!str(user, "mobile").equals(str(p, "mobile"))) {
            return result("1", "手机号与帐号不符");
        }
        user.addProperty("password", str(p, "password"));
        return ok(null);
    }

    /** 修改个人资料 */
    private JsonObject modifyInfo(JsonObject p) {
        JsonObject user = find(users, "uid", str(p, "uid"));
        if (user == null) {
            return result("1", "用户不存在");
        }
        for (String key : PROFILE) {
            if (p.has(key)) user.addProperty(key, str(p, key));
        }
        return ok(null);
    }

    private JsonObject notice() {
        if (notices.isEmpty()) return result("11", "暂无公告");
        return ok(listOf(notices));
    }

    private JsonObject feedback(JsonObject p) {
        JsonObject fb = new JsonObject();
        fb.addProperty("content", str(p, "content"));
        fb.addProperty("contact", str(p, "contact"));
        fb.addProperty("time", now());
        feedbacks.add(fb);
        return ok(null);
    }

    /** 发布供应/采购：保存后返回该条，带上对方同品种的记录作推荐 */
    private JsonObject report(List<JsonObject> kind, List<JsonObject> otherSide, JsonObject p) {
        JsonObject saved = save(kind, p).deepCopy();
        JsonArray recommend = new JsonArray();
        for (JsonObject o : newestFirst(otherSide)) {
            if (str(o, "subVarietyId").equals(str(saved, "subVarietyId"))) recommend.add(o.deepCopy());
        }
        saved.add("recommendList", recommend);
        JsonArray list = new JsonArray();
        list.add(saved);
        JsonObject detail = new JsonObject();
        detail.add("list", list);
        return ok(detail);
    }

    /** 供应/采购列表，空的条件不筛选 */
    private JsonObject offerList(List<JsonObject> kind, JsonObject p, String emptyNote) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : kind) {
            if (matches(o, p, "uid") && matches(o, p, "varietyId") && matches(o, p, "subVarietyId")
                    && matches(o, p, "provinceId") && matches(o, p, "cityId") && matches(o, p, "areaId")) {
                found.add(o);
            }
        }
        return page(found, p, emptyNote);
    }

    /**
     * 信息采集上报：没有说明而价格与该品种上次（或一年前）的价格相差超过 20% 时，
     * 返回 "2" 和价格对比，不保存；否则保存。
     */
    private JsonObject productionReportII(JsonObject p) {
        double price;
        try {
            price = Double.parseDouble(str(p, "price"));
        } catch (NumberFormatException e) {
            return result("1", "价格须为数字");
        }
        if (str(p, "explain").isEmpty()) {
            String yearAgo = LocalDateTime.now().minusYears(1).format(TIME);
            JsonObject last = null;
            JsonObject lastYear = null;
            for (JsonObject o : newestFirst(productionIIs)) {
                if (!str(o, "subVarietyId").equals(str(p, "subVarietyId"))) continue;
                if (last == null) last = o;
                if (lastYear == null && str(o, "time").compareTo(yearAgo) <= 0) lastYear = o;
            }
            boolean farFromLast = last != null && far(price, Double.parseDouble(str(last, "price")));
            boolean farFromLastYear = lastYear != null && far(price, Double.parseDouble(str(lastYear, "price")));
            if (farFromLast || farFromLastYear) {
                JsonObject detail = new JsonObject();
                detail.addProperty("price", num(price));
                compare(detail, "lastYear", price, lastYear);
                compare(detail, "last", price, last);
                JsonObject answer = result("2", "价格与以往相差较大，请填写说明");
                answer.add("detail", detail);
                return answer;
            }
        }
        save(productionIIs, p);
        return ok(null);
    }

    private static boolean far(double price, double before) {
        return before != 0 && Math.abs(price - before) / before > 0.2;
    }

    /** 填 xxxPrice、xxxDiff、xxxPer；没有可比的记录时为 "无" */
    private static void compare(JsonObject detail, String prefix, double price, JsonObject before) {
        if (before == null) {
            detail.addProperty(prefix + "Price", "无");
            detail.addProperty(prefix + "Diff", "无");
            detail.addProperty(prefix + "Per", "无");
            return;
        }
        double old = Double.parseDouble(str(before, "price"));
        detail.addProperty(prefix + "Price", num(old));
        detail.addProperty(prefix + "Diff", num(price - old));
        detail.addProperty(prefix + "Per", old == 0 ? "无" : num((price - old) / old * 100) + "%");
    }

    /** 某类专家，按标签分组 */
    private JsonObject expertList(JsonObject p) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject e : experts) {
            if (!str(e, "type").equals(str(p, "type"))) continue;
            String label = str(e, "label");
            if (!groups.containsKey(label)) groups.put(label, new JsonArray());
            groups.get(label).add(e.deepCopy());
        }
        if (groups.isEmpty()) return result("11", "该类别暂无专家");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("header", g.getKey());
            group.add("experts", g.getValue());
            list.add(group);
        }
        JsonObject detail = new JsonObject();
        detail.add("list", list);
        return ok(detail);
    }

    /** 提问：同一 timeStamp 上传的图片作为问题图片 */
    private JsonObject ask(JsonObject p) {
        JsonObject q = save(questions, p);
        if (!q.has("expertId")) q.addProperty("expertId", "");
        if (!q.has("imgs")) q.addProperty("imgs", "");
        q.add("replies", new JsonArray());
        return ok(null);
    }

    /** 问题列表：专家（rank 7）看问他的，其他人看自己提的 */
    private JsonObject questionList(JsonObject p) {
        String owner = "7".equals(str(p, "rank")) ? "expertId" : "uid";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject q : questions) {
            if (!str(q, owner).equals(str(p, "uid"))) continue;
            if (!matches(q, p, "varietyId") || !matches(q, p, "subVarietyId")) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", str(q, "id"));
            item.addProperty("title", str(q, "title"));
            item.addProperty("isSolved", q.getAsJsonArray("replies").size() > 0);
            item.addProperty("varietyId", str(q, "varietyId"));
            item.addProperty("subVarietyId", str(q, "subVarietyId"));
            item.addProperty("time", str(q, "time"));
            found.add(item);
        }
        return page(found, p, "暂无提问");
    }

    private JsonObject questionInfo(JsonObject p) {
        JsonObject q = find(questions, "id", str(p, "id"));
        if (q == null) return result("1", "问题不存在");
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"id", "title", "content", "imgs", "varietyId", "subVarietyId"}) {
            detail.addProperty(key, str(q, key));
        }
        detail.add("list", q.getAsJsonArray("replies").deepCopy());
        return ok(detail);
    }

    /** 回复：回复人 replyId 的姓名头像，专家另带学历专业；同一 timeStamp 上传的图片作为回复图片 */
    private JsonObject reply(JsonObject p) {
        JsonObject q = find(questions, "id", str(p, "id"));
        if (q == null) return result("1", "问题不存在");
        JsonObject user = find(users, "uid", str(p, "replyId"));
        if (user == null) return result("1", "用户不存在");
        JsonObject expert = find(experts, "id", str(p, "replyId"));
        String pic = uploadByTimeStamp.get(str(p, "timeStamp"));
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(nextId++));
        r.addProperty("name", str(user, "name"));
        r.addProperty("avatar", str(user, "avatar"));
        r.addProperty("education", expert == null ? "" : str(expert, "education"));
        r.addProperty("study", expert == null ? "" : str(expert, "study"));
        r.addProperty("isExpert", "7".equals(str(user, "rank")));
        r.addProperty("reply", str(p, "reply"));
        r.addProperty("imgs", pic == null ? "" : pic);
        r.addProperty("time", now());
        q.getAsJsonArray("replies").add(r);
        return ok(null);
    }

    // ---------------------------------------------------------------- upload and weather

    /** multipart 表单里的文件 pic 存起来，按 timeStamp 记下，答复其路径 */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        byte[] pic = null;
        String picType = "application/octet-stream";
        String fileName = "";
        if (at >= 0) {
            String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int dataStart = indexOf(body, headEnd, start);
                int next = dataStart < 0 ? -1 : indexOf(body, delim, dataStart + 4);
                if (next < 0) break;
                String head = new String(body, start, dataStart - start, StandardCharsets.UTF_8);
                if (head.contains("name=\"pic\"")) {
                    pic = Arrays.copyOfRange(body, dataStart + 4, next - 2);
                    fileName = headerValue(head, "filename=\"", "\"");
                    String partType = headerValue(head, "Content-Type:", "\r\n").trim();
                    if (!partType.isEmpty()) picType = partType;
                }
                pos = next;
            }
        }
        if (pic == null) {
            JsonObject answer = withCmd("OnePicUpload", result("1", "没有收到图片"));
            send(ex, 400, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String timeStamp = query(ex.getRequestURI()).get("timeStamp");
        int dot = fileName.lastIndexOf('.');
        String ext = dot >= 0 ? fileName.substring(dot) : ".jpg";
        String path = "/upload/" + (pictures.size() + 1) + "_" + timeStamp + ext;
        pictures.put(path, pic);
        pictureTypes.put(path, picType);
        uploadByTimeStamp.put(timeStamp, path);
        JsonObject answer = withCmd("OnePicUpload", result("0", ""));
        answer.addProperty("detail", path);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static String headerValue(String head, String from, String to) {
        int a = head.indexOf(from);
        if (a < 0) return "";
        a += from.length();
        int b = head.indexOf(to, a);
        return b < 0 ? head.substring(a) : head.substring(a, b);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) j++;
            if (j == part.length) return i;
        }
        return -1;
    }

    /** 百度天气的形状；日期从今天起 */
    private JsonObject weather(String location) {
        String city = location == null ? "" : location;
        if (!weather.has(city) && city.endsWith("市")) city = city.substring(0, city.length() - 1);
        LocalDate today = LocalDate.now();
        JsonObject answer = new JsonObject();
        if (!weather.has(city)) {
            answer.addProperty("error", -3);
            answer.addProperty("status", "No result available");
            answer.addProperty("date", today.format(DAY));
            return answer;
        }
        JsonArray days = new JsonArray();
        int i = 0;
        for (JsonElement e : weather.getAsJsonArray(city)) {
            LocalDate day = today.plusDays(i++);
            JsonObject w = new JsonObject();
            w.addProperty("date", WEEK[day.getDayOfWeek().getValue() - 1] + " " + day.format(MONTH_DAY));
            for (String key : new String[]{"weather", "wind", "temperature"}) {
                w.addProperty(key, str(e.getAsJsonObject(), key));
            }
            days.add(w);
        }
        JsonObject result = new JsonObject();
        result.addProperty("currentCity", city);
        result.add("weather_data", days);
        JsonArray results = new JsonArray();
        results.add(result);
        answer.addProperty("error", 0);
        answer.addProperty("status", "success");
        answer.addProperty("date", today.format(DAY));
        answer.add("results", results);
        return answer;
    }

    // ---------------------------------------------------------------- records

    /** 保存一条记录：id 为空或找不到则新建，否则替换那条（移到最后）；带上时间和同一 timeStamp 上传的图片 */
    private JsonObject save(List<JsonObject> kind, JsonObject p) {
        JsonObject rec = p.deepCopy();
        rec.remove("timeStamp");
        JsonObject old = find(kind, "id", str(p, "id"));
        if (old == null) {
            rec.addProperty("id", String.valueOf(nextId++));
            kind.add(rec);
        } else {
            kind.remove(old);
            kind.add(rec);
        }
        String pic = uploadByTimeStamp.get(str(p, "timeStamp"));
        if (pic != null) rec.addProperty("imgs", pic);
        rec.addProperty("time", now());
        return rec;
    }

    /** 某用户的记录（uid 为空则全部） */
    private static List<JsonObject> ofUser(List<JsonObject> kind, JsonObject p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : kind) {
            if (matches(o, p, "uid")) found.add(o);
        }
        return found;
    }

    /** 一页记录，最新的在前；pageNo 从 0 起 */
    private JsonObject page(List<JsonObject> found, JsonObject p, String emptyNote) {
        int pageNo = p.has("pageNo") ? p.get("pageNo").getAsInt() : 0;
        int pageSize = p.has("pageSize") ? p.get("pageSize").getAsInt() : 10;
        if (pageSize <= 0) pageSize = 10;
        int total = found.size();
        int pageNum = (total + pageSize - 1) / pageSize;
        JsonObject answer;
        if (total == 0) {
            answer = result("11", emptyNote);
        } else if (pageNo < 0 || pageNo >= pageNum) {
            answer = result("11", "没有更多了");
        } else {
            List<JsonObject> sorted = newestFirst(found);
            answer = result("0", "");
            answer.add("detail", listOf(sorted.subList(pageNo * pageSize, Math.min(total, (pageNo + 1) * pageSize))));
        }
        answer.addProperty("totalRecordNum", total);
        answer.addProperty("pageNum", pageNum);
        answer.addProperty("pageNo", pageNo);
        return answer;
    }

    /** 按时间从新到旧；同一秒的，后存的在前 */
    private static List<JsonObject> newestFirst(List<JsonObject> kind) {
        List<JsonObject> sorted = new ArrayList<>(kind);
        Collections.reverse(sorted);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "time").compareTo(str(a, "time"));
            }
        });
        return sorted;
    }

    private static JsonObject listOf(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject o : items) list.add(o.deepCopy());
        JsonObject detail = new JsonObject();
        detail.add("list", list);
        return detail;
    }

    private static JsonObject find(List<JsonObject> kind, String key, String value) {
        for (JsonObject o : kind) {
            if (str(o, key).equals(value)) return o;
        }
        return null;
    }

    /** 条件为空时匹配全部 */
    private static boolean matches(JsonObject o, JsonObject p, String key) {
        String want = str(p, key);
        return want.isEmpty() || want.equals(str(o, key));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject result(String result, String note) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("resultNote", note);
        answer.addProperty("totalRecordNum", 0);
        answer.addProperty("pageNum", 0);
        answer.addProperty("pageNo", 0);
        return answer;
    }

    /** 应答以 cmd 开头 */
    private static JsonObject withCmd(String cmd, JsonObject r) {
        JsonObject answer = new JsonObject();
        answer.addProperty("cmd", cmd);
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            answer.add(e.getKey(), e.getValue());
        }
        return answer;
    }

    private static JsonObject ok(JsonObject detail) {
        JsonObject answer = result("0", "");
        if (detail != null) answer.add("detail", detail);
        return answer;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** 数字最多两位小数 */
    private static String num(double d) {
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
