/*
 * Stand-in for the driver web service that the app calls through helper/App_Data (Volley) and
 * network/ServiceGenerator / TestServiceGenerator (Retrofit), because the real service cannot be
 * had here. It is written from the app's own callers: same paths, query parameter names, HTTP
 * methods and JSON keys. It answers from the data file driver-data.json (loaded from the class
 * path, a fresh copy per started server) and keeps its changes in memory for as long as it runs.
 * Only the JDK's HTTP server and Gson are used.
 */
package driverservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DriverServiceStub {

    /** The live and test base paths of App_Data (Volley) and of the two Retrofit generators. */
    static final String[] BASE_PATHS = {
            "/DriverMobileApi/api/v1/",
            "/DriverMobileTestApi/api/v1/",
            "/QLDriverMobileApi/api/v1/",
            "/QLDriverMobileTestApi/api/v1/"
    };

    static final String DATA_RESOURCE = "/driver-data.json";

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final Gson gson = new Gson();
    /** "METHOD path" of every request, in order, so tests can see which base path a call used. */
    private final List<String> requests = new ArrayList<String>();
    /** The call that answers failingCode instead (see failWith). */
    private String failingCall;
    private int failingCode;

    /** An answer that ends a call early: 400, 403 or 404 with a short text. */
    static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Answer {
        final int code;
        final String contentType;
        final String body;

        Answer(int code, String contentType, String body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private DriverServiceStub(int port) throws IOException {
        data = loadData();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "driver-service-stub");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static DriverServiceStub start(int port) throws IOException {
        DriverServiceStub stub = new DriverServiceStub(port);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value for the driverServiceRoot system property. */
    public String root() {
        return "http://127.0.0.1:" + port();
    }

    /** The requests served so far, as "METHOD path". */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Changes the version VersionCheck announces (the data file starts with 1.6.1, optional); null announces none. */
    public synchronized void setCurrentVersion(String version, boolean mandatory) {
        JsonObject v = data.getAsJsonObject("version");
        v.addProperty("Version", version);
        v.addProperty("Mandatory", mandatory ? "True" : "False");
    }

    /** From now on answers this one call (e.g. "ShipmentNotes") with this status (e.g. 502). */
    public synchronized void failWith(String call, int code) {
        failingCall = call;
        failingCode = code;
    }

    /** Whether the app marked this message read (PUT Messages with messageId). */
    public synchronized boolean isMessageRead(long driverId, long messageId) {
        for (JsonElement e : data.getAsJsonArray("drivers")) {
            JsonObject driver = e.getAsJsonObject();
            if (driver.get("driverId").getAsLong() == driverId) {
                JsonObject message = message(driver, messageId);
                return message != null && message.has("Read") && message.get("Read").getAsBoolean();
            }
        }
        return false;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        DriverServiceStub stub = start(port);
        System.out.println(stub.root());
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = DriverServiceStub.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            throw new IOException("driver-data.json is not on the class path");
        }
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getRawPath();
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + path);
            }
            String call = null;
            for (String base : BASE_PATHS) {
                if (path.startsWith(base)) {
                    call = path.substring(base.length());
                }
            }
            if (call == null) {
                answer = text(404, "Not Found");
            } else {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                synchronized (this) {
                    answer = answer(exchange.getRequestMethod(), call, query, body);
                }
            }
        } catch (Failure f) {
            answer = text(f.code, f.getMessage());
        } catch (RuntimeException e) {
            answer = text(500, "Internal Server Error: " + e);
        }
        byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Splits a raw query; empty pairs (the app sends "Messages?&driverId=...") are skipped. */
    private static Map<String, String> parseQuery(String rawQuery) throws Failure {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                query.put(name, value);
            } catch (IllegalArgumentException e) {
                throw new Failure(400, "Bad Request: malformed query");
            } catch (IOException e) {
                throw new Failure(400, "Bad Request: malformed query");
            }
        }
        return query;
    }

    private static Answer text(int code, String body) {
        return new Answer(code, "text/plain; charset=utf-8", body);
    }

    private Answer json(JsonElement element) {
        return new Answer(200, "application/json; charset=utf-8", gson.toJson(element));
    }

    // ------------------------------------------------------------------ calls

    private Answer answer(String method, String call, Map<String, String> q, byte[] body) throws Failure {
        if (call.equals(failingCall)) {
            return text(failingCode, "Failing as the test asked");
        }
        if (method.equals("GET") && call.equals("Login")) {
            return login(q);
        } else if (method.equals("GET") && call.equals("VersionCheck")) {
            checkAppKey(q);
            JsonArray result = new JsonArray();
            if (!data.getAsJsonObject("version").get("Version").isJsonNull()) {
                result.add(data.getAsJsonObject("version").deepCopy());
            }
            return json(result);
        } else if (method.equals("GET") && call.equals("ActiveShipments")) {
            return activeShipments(driver(q));
        } else if (method.equals("GET") && call.equals("ShipmentDetails")) {
            JsonObject driver = driver(q);
            return shipmentDetails(shipment(driver, longParam(q, "shipmentId")));
        } else if (method.equals("GET") && call.equals("ShipmentNotes")) {
            JsonObject driver = driver(q);
            JsonObject shipment = shipment(driver, longParam(q, "shipmentId"));
            JsonArray result = new JsonArray();
            for (JsonElement note : shipment.getAsJsonArray("notes")) {
                JsonObject row = new JsonObject();
                row.add("Description", note.deepCopy());
                result.add(row);
            }
            return json(result);
        } else if (method.equals("GET") && call.equals("ShipmentDetailOrders")) {
            JsonObject driver = driver(q);
            JsonObject stop = stop(driver, longParam(q, "shipmentDetailId"));
            return json(stop.getAsJsonArray("orders").deepCopy());
        } else if (method.equals("PUT") && call.equals("ShipmentDetail")) {
            return setStopState(driver(q), q);
        } else if (method.equals("GET") && call.equals("FileCategories")) {
            driver(q);
            return json(data.getAsJsonArray("fileCategories").deepCopy());
        } else if (method.equals("GET") && call.equals("Messages")) {
            return newMessages(driver(q));
        } else if ((method.equals("PUT") || method.equals("POST")) && call.equals("Messages")) {
            return markMessages(driver(q), q);
        } else if (method.equals("POST") && call.equals("DocumentUpload")) {
            return documentUpload(driver(q), q, body);
        }
        return text(404, "Not Found");
    }

    /** GET Login: phone (country code + number, as Login sends it) and password give the driver a new key. */
    private Answer login(Map<String, String> q) throws Failure {
        String phone = q.get("phoneNumber");
        String password = q.get("password");
        if (phone == null || password == null || phone.trim().isEmpty() || password.isEmpty()) {
            throw new Failure(400, "Bad Request: phoneNumber and password are needed");
        }
        checkAppKey(q);
        for (JsonElement e : data.getAsJsonArray("drivers")) {
            JsonObject driver = e.getAsJsonObject();
            if (driver.get("phoneNumber").getAsString().equals(phone.trim())
                    && driver.get("password").getAsString().equals(password)) {
                String key = UUID.randomUUID().toString().replace("-", "");
                driver.addProperty("apiKey", key);
                JsonObject user = new JsonObject();
                user.add("driverId", driver.get("driverId"));
                user.add("userId", driver.get("userId"));
                user.add("userFullName", driver.get("userFullName"));
                user.addProperty("userApiKey", key);
                JsonArray result = new JsonArray();
                result.add(user);
                return json(result);
            }
        }
        // Login shows 403 as its sign-in error ("Unsuccessful").
        throw new Failure(403, "Forbidden: wrong phone number or password");
    }

    private void checkAppKey(Map<String, String> q) throws Failure {
        if (!data.get("appKey").getAsString().equals(q.get("apiKey"))) {
            throw new Failure(403, "Forbidden: wrong app key");
        }
    }

    /** The driver named by driverId whose current key is apiKey; 403 otherwise. */
    private JsonObject driver(Map<String, String> q) throws Failure {
        long driverId = longParam(q, "driverId");
        String key = q.get("apiKey");
        for (JsonElement e : data.getAsJsonArray("drivers")) {
            JsonObject driver = e.getAsJsonObject();
            if (driver.get("driverId").getAsLong() == driverId) {
                if (key != null && key.equals(driver.get("apiKey").getAsString())) {
                    return driver;
                }
                break;
            }
        }
        throw new Failure(403, "Forbidden: the key is not this driver's current key");
    }

    private static long longParam(Map<String, String> q, String name) throws Failure {
        String value = q.get(name);
        if (value == null) {
            throw new Failure(400, "Bad Request: " + name + " is needed");
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, "Bad Request: " + name + " is not a number");
        }
    }

    private static JsonObject shipment(JsonObject driver, long shipmentId) throws Failure {
        for (JsonElement e : driver.getAsJsonArray("shipments")) {
            if (e.getAsJsonObject().get("Id").getAsLong() == shipmentId) {
                return e.getAsJsonObject();
            }
        }
        throw new Failure(404, "Not Found: no shipment " + shipmentId + " for this driver");
    }

    private static JsonObject stop(JsonObject driver, long stopId) throws Failure {
        for (JsonElement s : driver.getAsJsonArray("shipments")) {
            for (JsonElement e : s.getAsJsonObject().getAsJsonArray("stops")) {
                if (e.getAsJsonObject().get("Id").getAsLong() == stopId) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new Failure(404, "Not Found: no shipment detail " + stopId + " for this driver");
    }

    private static JsonObject order(JsonObject driver, long orderId) throws Failure {
        for (JsonElement s : driver.getAsJsonArray("shipments")) {
            for (JsonElement t : s.getAsJsonObject().getAsJsonArray("stops")) {
                for (JsonElement e : t.getAsJsonObject().getAsJsonArray("orders")) {
                    if (e.getAsJsonObject().get("Ordr100Id").getAsLong() == orderId) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        throw new Failure(404, "Not Found: no order " + orderId + " for this driver");
    }

    /** 2 when every stop is completed (3), 1 when some stop is arrived or completed, else 0. */
    private static int shipmentState(JsonObject shipment) {
        JsonArray stops = shipment.getAsJsonArray("stops");
        int completed = 0;
        boolean started = false;
        for (JsonElement e : stops) {
            int state = e.getAsJsonObject().get("State").getAsInt();
            if (state == 3) {
                completed++;
            }
            if (state >= 2) {
                started = true;
            }
        }
        if (stops.size() > 0 && completed == stops.size()) {
            return 2;
        }
        return started ? 1 : 0;
    }

    /** GET ActiveShipments: model/ShipmentList_Data keys; first loading and last unloading stop. */
    private Answer activeShipments(JsonObject driver) {
        JsonArray result = new JsonArray();
        for (JsonElement s : driver.getAsJsonArray("shipments")) {
            JsonObject shipment = s.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("Id", shipment.get("Id"));
            row.add("ShipmentCode", shipment.get("ShipmentCode"));
            row.add("ShipmentDate", shipment.get("ShipmentDate"));
            row.add("TrailerPlateNr", shipment.get("TrailerPlateNr"));
            row.add("TrackPlateNr", shipment.get("TrackPlateNr"));
            row.add("SecondDriver", shipment.get("SecondDriver"));
            row.add("TrailerIluCode", shipment.get("TrailerIluCode"));
            int loading = 0;
            int unloading = 0;
            JsonObject firstLoading = null;
            JsonObject lastUnloading = null;
            for (JsonElement e : shipment.getAsJsonArray("stops")) {
                JsonObject stop = e.getAsJsonObject();
                String action = stop.get("Action").getAsString();
                if (action.equals("LOADING")) {
                    loading++;
                    if (firstLoading == null) {
                        firstLoading = stop;
                    }
                } else if (action.equals("UNLOADING")) {
                    unloading++;
                    lastUnloading = stop;
                }
            }
            row.addProperty("LoadingPointCount", loading);
            row.addProperty("UnloadingPointCount", unloading);
            addPlace(row, "Sfl", firstLoading);
            addPlace(row, "Slu", lastUnloading);
            row.addProperty("ShipmentState", shipmentState(shipment));
            result.add(row);
        }
        return json(result);
    }

    private static void addPlace(JsonObject row, String prefix, JsonObject stop) {
        if (stop == null) {
            return;
        }
        row.add(prefix + "EtaDate", stop.get("EtaDate"));
        row.add(prefix + "CompanyName", stop.get("CompanyName"));
        row.addProperty(prefix + "CountryCodePostalCode",
                stop.get("CountryCode").getAsString() + "-" + stop.get("PostalCode").getAsString());
        row.add(prefix + "CityName", stop.get("CityName"));
        row.add(prefix + "Address", stop.get("Address"));
    }

    /** GET ShipmentDetails: the shipment's stops; weights, volume, ldm and count from its orders. */
    private Answer shipmentDetails(JsonObject shipment) {
        JsonArray result = new JsonArray();
        for (JsonElement e : shipment.getAsJsonArray("stops")) {
            JsonObject stop = e.getAsJsonObject();
            JsonArray orders = stop.getAsJsonArray("orders");
            JsonObject row = new JsonObject();
            row.add("Id", stop.get("Id"));
            row.add("ShipmentId", shipment.get("Id"));
            row.add("Action", stop.get("Action"));
            row.add("CompanyName", stop.get("CompanyName"));
            row.add("EtaDate", stop.get("EtaDate"));
            row.add("CountryCode", stop.get("CountryCode"));
            row.add("PostalCode", stop.get("PostalCode"));
            row.add("CityName", stop.get("CityName"));
            row.add("Address", stop.get("Address"));
            row.add("GrossWeight", sum(orders, "GrossWeight"));
            row.add("Volume", sum(orders, "Volume"));
            row.add("Ldm", sum(orders, "Ldm"));
            row.addProperty("OrderCount", orders.size());
            row.add("State", stop.get("State"));
            row.add("ActionDate", stop.get("ActionDate"));
            row.add("AllowFreeSelection", stop.get("AllowFreeSelection"));
            result.add(row);
        }
        return json(result);
    }

    private static JsonPrimitive sum(JsonArray orders, String key) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : orders) {
            JsonElement value = e.getAsJsonObject().get(key);
            if (value != null && !value.isJsonNull()) {
                total = total.add(new BigDecimal(value.getAsString()));
            }
        }
        return new JsonPrimitive(total);
    }

    /** PUT ShipmentDetail: state 2 (arrived) or 3 (completed) for one stop of this driver. */
    private Answer setStopState(JsonObject driver, Map<String, String> q) throws Failure {
        long stopId = longParam(q, "shipmentDetailId");
        long state = longParam(q, "state");
        if (state != 2 && state != 3) {
            throw new Failure(400, "Bad Request: state must be 2 or 3");
        }
        JsonObject stop = stop(driver, stopId);
        stop.addProperty("State", state);
        stop.addProperty("ActionDate", q.get("actionDate"));
        return text(200, "OK");
    }

    /** GET Messages: this driver's messages not yet acknowledged. */
    private Answer newMessages(JsonObject driver) {
        JsonArray result = new JsonArray();
        for (JsonElement e : driver.getAsJsonArray("messages")) {
            JsonObject message = e.getAsJsonObject();
            if (message.has("Received") && message.get("Received").getAsBoolean()) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("Id", message.get("Id"));
            row.add("MessageSender", message.get("MessageSender"));
            row.add("ShipmentCode", message.get("ShipmentCode"));
            row.add("Description", message.get("Description"));
            row.addProperty("NoteDate", noteDate(message));
            result.add(row);
        }
        return json(result);
    }

    /** yyyyMMddHHmmss: a NoteDate from the data, or today minus DaysAgo at Time (HHmmss). */
    private static String noteDate(JsonObject message) {
        if (message.has("NoteDate")) {
            return message.get("NoteDate").getAsString();
        }
        LocalDate day = LocalDate.now().minusDays(message.get("DaysAgo").getAsLong());
        return day.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + message.get("Time").getAsString();
    }

    /** PUT/POST Messages: messages=12;15;20 acknowledges those ids, messageId=N marks one read. */
    private Answer markMessages(JsonObject driver, Map<String, String> q) throws Failure {
        String list = q.get("messages");
        String one = q.get("messageId");
        if (list == null && one == null) {
            throw new Failure(400, "Bad Request: messages or messageId is needed");
        }
        if (list != null) {
            for (String id : list.split(";")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                JsonObject message = message(driver, parseId(id, "messages"));
                if (message != null) {
                    message.addProperty("Received", true);
                }
            }
        }
        if (one != null) {
            JsonObject message = message(driver, parseId(one, "messageId"));
            if (message != null) {
                message.addProperty("Received", true);
                message.addProperty("Read", true);
            }
        }
        return text(200, "OK");
    }

    private static long parseId(String value, String name) throws Failure {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, "Bad Request: " + name + " holds a value that is not a number");
        }
    }

    private static JsonObject message(JsonObject driver, long id) {
        for (JsonElement e : driver.getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("Id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * POST DocumentUpload?driverId&orderIds=12;15&documentTypeId&fileName&apiKey, body the file:
     * adds 1 to the category Code's count in each order's DocumentTypesCounts ("CMR:1;INV:2").
     */
    private Answer documentUpload(JsonObject driver, Map<String, String> q, byte[] body) throws Failure {
        long typeId = longParam(q, "documentTypeId");
        String orderIds = q.get("orderIds");
        String fileName = q.get("fileName");
        if (orderIds == null || orderIds.trim().isEmpty()) {
            throw new Failure(400, "Bad Request: orderIds is needed");
        }
        if (fileName == null || fileName.trim().isEmpty()) {
            throw new Failure(400, "Bad Request: fileName is needed");
        }
        if (body.length == 0) {
            throw new Failure(400, "Bad Request: the file is empty");
        }
        String code = null;
        for (JsonElement e : data.getAsJsonArray("fileCategories")) {
            if (e.getAsJsonObject().get("Id").getAsLong() == typeId) {
                code = e.getAsJsonObject().get("Code").getAsString();
            }
        }
        if (code == null) {
            throw new Failure(400, "Bad Request: unknown documentTypeId " + typeId);
        }
        // All ids are checked before any count changes.
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (String id : orderIds.split(";")) {
            if (!id.trim().isEmpty()) {
                orders.add(order(driver, parseId(id, "orderIds")));
            }
        }
        for (JsonObject order : orders) {
            order.addProperty("DocumentTypesCounts", addCount(order.get("DocumentTypesCounts"), code));
        }
        return text(200, "OK");
    }

    private static String addCount(JsonElement counts, String code) {
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        if (counts != null && !counts.isJsonNull()) {
            for (String part : counts.getAsString().split(";")) {
                int colon = part.indexOf(':');
                if (colon > 0) {
                    map.put(part.substring(0, colon), Integer.parseInt(part.substring(colon + 1).trim()));
                }
            }
        }
        map.put(code, map.containsKey(code) ? map.get(code) + 1 : 1);
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (out.length() > 0) {
                out.append(';');
            }
            out.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return out.toString();
    }
}
