/*
 * Stand-in for the company's ERP web API and its image host (the real ones are outside servers
 * that can't be had here). It serves what the app's client, com.jp.utils.GetDataFromUrl, calls:
 * /token, /api/ED|EN/<procedure>, /api/om, /api/sms and the image files, answering from the data
 * file stubs/erp-data.json and from what earlier calls saved (in memory). Every SMS it "sends" is
 * printed and kept in its outbox, which GET /outbox lists as "mobile<TAB>text" lines.
 *
 * Start: java stubs/erp/ErpStub.java [port] [stubs folder]   (JDK only; default port 8085)
 */
package erp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

@SuppressWarnings("unchecked")
public class ErpStub {
    static File dir;
    static Map<String, Object> data;
    static final Map<String, String> tokens = new LinkedHashMap<>();
    static final List<String> outbox = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085, new File(args.length > 1 ? args[1] : "stubs"));
        System.out.println("ERP stand-in on http://127.0.0.1:" + port);
    }

    /** Serves on 127.0.0.1 (port 0 picks a free one) and returns the port. */
    public static int start(int port, File stubsDir) throws IOException {
        dir = stubsDir;
        data = (Map<String, Object>) new Json(new String(Files.readAllBytes(new File(dir, "erp-data.json").toPath()), StandardCharsets.UTF_8)).value();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "erp-stub");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", ErpStub::handle);
        server.start();
        return server.getAddress().getPort();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        synchronized (ErpStub.class) {
            if (ex.getRequestMethod().equals("GET")) {
                if (path.equals("/outbox")) {
                    reply = String.join("\n", outbox);
                } else {
                    sendFile(ex, path);
                    return;
                }
            } else if (path.equals("/token")) {
                Map<String, String> form = form(body);
                String user = form.getOrDefault("username", "");
                if (!user.matches("\\d{10}")) {
                    status = 400;
                    reply = Json.write(map("error", "invalid_grant", "error_description", "The user name must be a 10-digit mobile number."));
                } else {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, user);
                    String password = form.getOrDefault("password", "");
                    String result = password.equals("nosms") ? "sms not sent" : sms(user, password);
                    reply = Json.write(map("access_token", token, "token_type", "bearer", "Result", result));
                }
            } else if (path.equals("/api/sms")) {
                Map<String, String> p = params(body);
                reply = table(List.of(map("Result", sms(p.getOrDefault("MobileNumbers", ""), p.getOrDefault("Message", "")))));
            } else if (path.equals("/api/om")) {
                reply = open(params(body));
            } else if (path.startsWith("/api/ED/") || path.startsWith("/api/EN/")) {
                String auth = "" + ex.getRequestHeaders().getFirst("Authorization");
                String user = tokens.get(auth.replaceFirst("^Bearer ", ""));
                if (user == null) {
                    status = 401;
                    reply = Json.write(map("Message", "Authorization has been denied for this request."));
                } else {
                    reply = procedure(path.substring(8), params(body), user);
                }
            } else {
                status = 404;
                reply = Json.write(map("Message", "No such address: " + path));
            }
        }
        send(ex, status, reply.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static String sms(String mobile, String text) {
        if (!mobile.matches("\\d{10}"))
            return "0 sms send sucessfully";
        outbox.add(mobile + "\t" + text);
        System.out.println("SMS to " + mobile + ": " + text);
        return "1 sms send sucessfully";
    }

    /** The open part of the API (/api/om): the "Query" entry names the procedure. */
    static String open(Map<String, String> p) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String query = p.getOrDefault("Query", "");
        if (query.equals("A_CheckAccountUser")) {
            Map<String, Object> account = find("accounts", "Mobile", p.get("MobileNo"));
            if (account != null)
                rows.add(map("AccountId", account.get("AccountId")));
        } else if (query.equals("A_StateList")) {
            rows = rows("states");
        }
        return table(rows);
    }

    static String procedure(String name, Map<String, String> p, String user) {
        Map<String, Object> company = (Map<String, Object>) data.get("company");
        List<Map<String, Object>> out = new ArrayList<>();
        switch (name) {
            case "SQLSPA_GetProductGroup":
                for (Map<String, Object> g : rows("groups"))
                    if (g.get("BID").equals(p.get("BID")))
                        out.add(pick(g, "GroupId", "GroupName", "ImagePath", "ImagePath2"));
                break;
            case "SQLSPA_GetCategoryFromGroup":
                for (Map<String, Object> c : rows("categories"))
                    if (c.get("GroupId").equals(p.get("GroupId")) && find("groups", "GroupId", c.get("GroupId")).get("BID").equals(p.get("BID")))
                        out.add(pick(c, "Id", "ItemName", "Type", "ImagePath", "Value", "Detail", "CategoryImagePath"));
                break;
            case "SQLSPA_GetProductFromCategory":
                for (Map<String, Object> pr : rows("products"))
                    if (pr.get("CategoryId").equals(p.get("CategoryId")) && company.get("BID").equals(p.get("BID")))
                        out.add(pick(pr, "ProductId", "ProductName", "ProductCode", "InOutStock", "IsZoom", "ImagePath", "Sale_rate"));
                break;
            case "SQLSPA_ReportSetup":
                out.add(pick(company, "CompanyName", "ImagePath", "Line1", "Line2", "Line3", "Line4", "Line5"));
                break;
            case "storeGetAccountForLogin":
                Map<String, Object> account = find("accounts", "Mobile", p.get("Mobile"));
                if (account != null)
                    out.add(account);
                break;
            case "SQLSPA_SaveAccount":
                return saveAccount(p, company);
            case "storeSaveOrder":
                return saveOrder(p, user);
            case "SQLSPA_GetOrderFromAccount":
                return Json.write(p.containsKey("T_id") ? orderLines(p) : orders(p));
            default:
                return "Could not find stored procedure '" + name + "'.";
        }
        return Json.write(out);
    }

    static String saveAccount(Map<String, String> p, Map<String, Object> company) {
        String mobile = p.getOrDefault("Mobile", "");
        if (find("accounts", "Mobile", mobile) != null)
            return Json.write(List.of(map("Result", "Mobile number " + mobile + " is already registered")));
        Map<String, Object> state = find("states", "stateid", p.get("StateId"));
        Map<String, Object> account = pick(company, "BID", "UID", "FirstUID", "TFyrid", "Fyrid", "Fyrfrdt", "Fyrtodt", "AccGroupId", "AccountType", "CompanyType", "Tax_mstid");
        account.put("MainId", next("accounts", "MainId"));
        account.put("AccountId", next("accounts", "AccountId"));
        account.put("Mobile", mobile);
        account.put("AccountName", p.getOrDefault("AccountName", ""));
        account.put("Descr", p.getOrDefault("Alias", ""));
        account.put("Address3", p.getOrDefault("Address3", ""));
        account.put("City", p.getOrDefault("Address3", ""));
        account.put("state_name", state == null ? "" : state.get("state_name"));
        rows("accounts").add(account);
        return Json.write(List.of(map("Result", "Account saved successfully")));
    }

    static String saveOrder(Map<String, String> p, String user) {
        Map<String, Object> account = find("accounts", "AccountId", p.get("AccountId"));
        if (account == null || !account.get("Mobile").equals(user))
            return "Error: the order's account is not the one logged in.";
        String[] ids = p.getOrDefault("ProductId", "").split("#", -1);
        String[] qty = p.getOrDefault("Quantity", "").split("#", -1);
        String[] rate = p.getOrDefault("Rate", "").split("#", -1);
        if (ids[0].isEmpty() || qty.length != ids.length || rate.length != ids.length)
            return "Error: the order has no lines, or its line fields differ in count.";
        List<Object> lines = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            if (find("products", "ProductId", ids[i]) == null)
                return "Error: no product " + ids[i] + ".";
            lines.add(map("ProductId", ids[i], "Quantity", qty[i], "Sale_rate", rate[i], "UF_ApQty", "0"));
        }
        Map<String, Object> order;
        String tid = p.getOrDefault("T_id", "0");
        if (tid.equals("0")) {
            order = map("T_id", next("orders", "T_id"), "Vch_no", next("orders", "Vch_no"), "AccountId", account.get("AccountId"),
                    "BID", p.get("BID"), "Fyrid", p.get("Fyrid"));
            rows("orders").add(order);
        } else {
            order = find("orders", "T_id", tid);
            if (order == null || !order.get("AccountId").equals(account.get("AccountId")))
                return "Error: no order " + tid + " of this account.";
            if (sum(order, "UF_ApQty") > 0)
                return "Error: order " + tid + " is already approved in part and can't be changed.";
        }
        order.put("Vch_date", p.getOrDefault("Vch_date", ""));
        order.put("Narration", p.getOrDefault("Narration", ""));
        order.put("lines", lines);
        return "Order saved successfully";
    }

    static List<Map<String, Object>> orders(Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : rows("orders"))
            if (o.get("AccountId").equals(p.get("AccountId")) && o.get("BID").equals(p.get("BID")) && o.get("Fyrid").equals(p.get("Fyrid"))) {
                Map<String, Object> row = pick(o, "T_id", "Vch_no", "Vch_date", "Narration");
                row.put("TotalQuantity", number(sum(o, "Quantity")));
                row.put("UT_UF_ApQty", number(sum(o, "UF_ApQty")));
                out.add(0, row);
            }
        return out;
    }

    static List<Map<String, Object>> orderLines(Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> o = find("orders", "T_id", p.get("T_id"));
        if (o == null || !o.get("AccountId").equals(p.get("AccountId")))
            return out;
        for (Map<String, Object> line : (List<Map<String, Object>>) o.get("lines")) {
            Map<String, Object> product = find("products", "ProductId", line.get("ProductId"));
            Map<String, Object> category = find("categories", "Id", product.get("CategoryId"));
            Map<String, Object> group = find("groups", "GroupId", category.get("GroupId"));
            Map<String, Object> row = pick(o, "T_id", "Vch_no", "Vch_date");
            row.putAll(pick(line, "ProductId", "Quantity", "Sale_rate", "UF_ApQty"));
            row.putAll(pick(product, "ProductName", "ImagePath"));
            row.putAll(map("ItemId", category.get("Id"), "ItemName", category.get("ItemName"), "GroupId", group.get("GroupId"), "GroupName", group.get("GroupName")));
            out.add(row);
        }
        return out;
    }

    // ---- data helpers

    static List<Map<String, Object>> rows(String table) {
        return (List<Map<String, Object>>) data.get(table);
    }

    static Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : rows(table))
            if (row.get(key).equals(value))
                return row;
        return null;
    }

    static String next(String table, String key) {
        long max = 0;
        for (Map<String, Object> row : rows(table))
            max = Math.max(max, Long.parseLong((String) row.get(key)));
        return "" + (max + 1);
    }

    static double sum(Map<String, Object> order, String key) {
        double total = 0;
        for (Map<String, Object> line : (List<Map<String, Object>>) order.get("lines"))
            total += Double.parseDouble((String) line.get(key));
        return total;
    }

    static String number(double d) {
        return d == Math.rint(d) ? "" + (long) d : "" + d;
    }

    static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys)
            out.put(k, row.getOrDefault(k, ""));
        return out;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    static String table(List<Map<String, Object>> rows) {
        return Json.write(map("Table", rows));
    }

    /** The app's parameters: a JSON array of {"ColumnName", "ColumnData"}; an empty body has none. */
    static Map<String, String> params(String body) {
        Map<String, String> out = new LinkedHashMap<>();
        if (body.isBlank())
            return out;
        for (Object o : (List<Object>) new Json(body).value()) {
            Map<String, Object> m = (Map<String, Object>) o;
            out.put("" + m.get("ColumnName"), "" + m.get("ColumnData"));
        }
        return out;
    }

    static Map<String, String> form(String body) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    // ---- HTTP helpers

    /** Image files under stubs/images, asked for as /erp/jpp/images/x.png or /images/x.png. */
    static void sendFile(HttpExchange ex, String path) throws IOException {
        File images = new File(dir, "images").getCanonicalFile();
        File file = new File(dir, path.replaceFirst("^/erp/[^/]+", "")).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(images.getPath() + File.separator)) {
            send(ex, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        send(ex, 200, Files.readAllBytes(file.toPath()), file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
    }

    static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A small JSON reader (objects, arrays, strings, and other values as their text) and writer. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String key = string();
                    skip();
                    i++; // ':'
                    m.put(key, value());
                    if (skip() == ',')
                        i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    l.add(value());
                    if (skip() == ',')
                        i++;
                }
                i++;
                return l;
            }
            if (c == '"')
                return string();
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0)
                i++;
            return s.substring(start, i);
        }

        char skip() {
            while (Character.isWhitespace(s.charAt(i)))
                i++;
            return s.charAt(i);
        }

        String string() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if (c == 'n') {
                        c = '\n';
                    } else if (c == 't') {
                        c = '\t';
                    } else if (c == 'r') {
                        c = '\r';
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            if (o instanceof Map) {
                b.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                    b.append(b.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
                return b.append('}').toString();
            }
            if (o instanceof List) {
                b.append('[');
                for (Object e : (List<?>) o)
                    b.append(b.length() > 1 ? "," : "").append(write(e));
                return b.append(']').toString();
            }
            b.append('"');
            for (char c : String.valueOf(o).toCharArray())
                b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
            return b.append('"').toString();
        }
    }
}
