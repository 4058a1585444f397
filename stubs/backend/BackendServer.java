// Stands in for the app's backend server at Debug.API_HOSTNAME (and, at /gateway, for the card
// gateway at com.si.wayforpaylib.Const.URL): Backend's in-memory state served over HTTP with the
// JDK's com.sun.net.httpserver. Point the app at it with -Dim.urban.driver.api=<apiUrl()> and
// -Dim.urban.driver.gateway=<gatewayUrl()>.
//
// Start:  java -cp target/classes:<gson jar> backend.BackendServer 8090
//         (or BackendServer.start(port[, gateway]) in code; port 0 takes a free port; stop() ends it)
//
// App calls (shared/API.md, answers JSON, errors {"errorMessage": "..."}): /api/v1/...
// Card gateway: POST /gateway (declines unless the CardGateway given to start() approves)
// Files: GET /files/<name> (uploaded photos; trip-<transaction id>.png is the route of a trip)
//
// Passenger side (the same as the Java methods in brackets):
//   POST /passenger/order  {"from":{"address","lat","long"}, "to":{...}, "name", "phone", "p_ico_url",
//        "p_rating", "payment":"cash"|"card", "card_pan", "koeff", "driver_id"}  only "from" is needed
//        -> {"request_id"}                                             [createOrder(new Order(...))]
//   POST /passenger/cancel/{request_id}            cancels the order, or its trip   [cancelOrder]
//   POST /passenger/cancel-trip/{transaction_id}   the trip becomes CANCEL          [cancelTrip]
//   POST /passenger/finish/{transaction_id}        the trip becomes FINISH          [finishTrip]
//   POST /passenger/destination/{transaction_id}  {"address","lat","long"}         [changeDestination]
// Test side:
//   GET  /test/sms/{driver_id}     -> {"sms"} the code last sent                    [lastSmsCode]
//   GET  /test/driver/{driver_id}  -> my-status fields, profile, debt, cards, ...   [driverState]
//   POST /test/driver/{driver_id}  {"debt", "is_approved", "revoke_tokens"}         [setDebt, setApproved, revokeTokens]
//   PUT  /test/pickup-zones        [{"id","description","koeff","points":[{"id","lat","long"}]}]  [setPickupZones]
//   POST /test/settings            {"long_poll_hold_ms", "offer_timeout_ms"}       [longPollHoldMillis, offerTimeoutMillis]
// e.g. curl -d '{"from":{"address":"Sample Street 1","lat":51.5156,"long":31.2738}}' http://127.0.0.1:8090/passenger/order
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer extends Backend {

    private final HttpServer mHttp;
    private final ExecutorService mThreads = Executors.newCachedThreadPool();
    private final CardGateway mGateway;

    public static BackendServer start(int port) throws IOException {
        return start(port, new CardGateway());
    }

    public static BackendServer start(int port, CardGateway gateway) throws IOException {
        return new BackendServer(port, gateway);
    }

    private BackendServer(int port, CardGateway gateway) throws IOException {
        mGateway = gateway;
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(mThreads);
        mHttp.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        server.verbose = true;
        System.out.println("API:     " + server.apiUrl());
        System.out.println("Gateway: " + server.gatewayUrl());
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String apiUrl() {
        return baseUrl() + "api/v1/";
    }

    public String gatewayUrl() {
        return baseUrl() + "gateway";
    }

    public void stop() {
        mHttp.stop(0);
        mThreads.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Object answer = route(call);
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = call.path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                out = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            code = e.code;
            out = GSON.toJson(json("errorMessage", e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = e instanceof InterruptedException ? 503 : 400;
            out = GSON.toJson(json("errorMessage", "Bad request: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        log(call.method + " " + exchange.getRequestURI() + " -> " + code);
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, out.length);
            exchange.getResponseBody().write(out);
        } catch (IOException gone) {
            log("  (the client had gone)");
        } finally {
            exchange.close();
        }
    }

    private Object route(Call c) throws Exception {
        if (c.path.startsWith("/api/v1/")) {
            c.path = c.path.substring("/api/v1/".length());
            return api(c);
        }
        if (c.is("POST", "/gateway")) {
            JsonObject request;
            try {
                request = c.json();
            } catch (JsonParseException notJson) {
                request = new JsonObject();
            }
            return mGateway.answer(request, this);
        }
        if (c.is("GET", "/files/([^/]+)")) {
            byte[] file = file(c.arg(1));
            if (file == null) {
                throw new ApiError(404, "No such file");
            }
            return file;
        }
        if (c.is("POST", "/passenger/order")) {
            return json("request_id", createOrder(order(c.json())));
        } else if (c.is("POST", "/passenger/cancel/(\\d+)")) {
            cancelOrder(c.id(1));
        } else if (c.is("POST", "/passenger/cancel-trip/(\\d+)")) {
            cancelTrip(c.id(1));
        } else if (c.is("POST", "/passenger/finish/(\\d+)")) {
            finishTrip(c.id(1));
        } else if (c.is("POST", "/passenger/destination/(\\d+)")) {
            JsonObject b = c.json();
            changeDestination(c.id(1), text(b, "address"), b.get("lat").getAsDouble(), b.get("long").getAsDouble());
        } else if (c.is("GET", "/test/sms/(\\d+)")) {
            return json("sms", lastSmsCode(c.arg(1)));
        } else if (c.is("GET", "/test/driver/(\\d+)")) {
            return driverState(c.arg(1));
        } else if (c.is("POST", "/test/driver/(\\d+)")) {
            JsonObject b = c.json();
            driver(c.arg(1));
            if (b.has("debt")) {
                setDebt(c.arg(1), b.get("debt").getAsDouble());
            }
            if (b.has("is_approved")) {
                setApproved(c.arg(1), b.get("is_approved").getAsBoolean());
            }
            if (b.has("revoke_tokens") && b.get("revoke_tokens").getAsBoolean()) {
                revokeTokens(c.arg(1));
            }
            return driverState(c.arg(1));
        } else if (c.is("PUT", "/test/pickup-zones")) {
            setPickupZones(GSON.fromJson(c.text(), JsonArray.class));
            return pickupZones();
        } else if (c.is("POST", "/test/settings")) {
            JsonObject b = c.json();
            longPollHoldMillis = b.has("long_poll_hold_ms") ? b.get("long_poll_hold_ms").getAsLong() : longPollHoldMillis;
            offerTimeoutMillis = b.has("offer_timeout_ms") ? b.get("offer_timeout_ms").getAsLong() : offerTimeoutMillis;
            return json("long_poll_hold_ms", longPollHoldMillis, "offer_timeout_ms", offerTimeoutMillis);
        } else {
            throw new ApiError(404, "No such call: " + c.method + " " + c.path);
        }
        return new JsonObject();
    }

    /** The app's calls, path relative to /api/v1/. */
    private Object api(Call c) throws Exception {
        if (c.is("POST", "login")) {
            JsonObject b = c.json();
            return login(text(b, "username"), text(b, "password"));
        }
        if (c.is("POST", "d/request-sms") || c.is("POST", "d/resend-sms")) {
            return requestSms(text(c.json(), "driver_id"));
        }
        if (c.is("POST", "d/register")) {
            JsonObject b = c.json();
            return json("driverIdentifier", registerDriver(text(b, "full_name"), text(b, "email"), text(b, "phone")));
        }
        if (c.is("GET", "d/car-colors")) {
            return carColors();
        }
        if (c.is("GET", "d/transaction/(\\d+)/status")) {
            return transactionStatus(c.id(1));
        }

        Driver d = driverByAuthorization(c.exchange.getRequestHeaders().getFirst("Authorization"));
        if (c.is("GET", "d/profile")) {
            return profile(d);
        }
        if (c.is("PUT", "d/profile")) {
            return updateProfile(d, c.json());
        }
        if (c.is("POST", "d/profile/image")) {
            Part file = c.parts().get("file");
            String url = saveFile(d, "personal_photo", file == null ? null : file.fileName,
                    file == null ? null : file.data, c.filesUrl());
            // the avatar sizes the app shows in the drawer are the same picture here
            updateProfile(d, json("personal_photo_medium", url, "personal_photo_small", url));
            return json("url", url);
        }
        if (c.is("POST", "d/profile/upload-image")) {
            Part file = c.parts().get("file"), type = c.parts().get("type");
            saveFile(d, type == null ? null : new String(type.data, StandardCharsets.UTF_8),
                    file == null ? null : file.fileName, file == null ? null : file.data, c.filesUrl());
            return new JsonObject();
        }
        if (c.is("GET", "d/car-brands")) {
            return carBrands();
        }
        if (c.is("GET", "d/car-models-by-name/([^/]+)")) {
            return carModels(c.arg(1));
        }
        if (c.is("GET", "d/pickup-zones")) {
            return pickupZones();
        }
        if (c.is("POST", "d/start")) {
            return start(d, c.json());
        }
        if (c.is("POST", "d/stop")) {
            return stop(d);
        }
        if (c.is("POST", "d/my-location")) {
            return myLocation(d, c.json());
        }
        if (c.is("POST", "d/waiting-request")) {
            return waitForOrder(d, c.json());
        }
        if (c.is("POST", "d/accept-request/(\\d+)")) {
            return accept(d, c.id(1));
        }
        if (c.is("DELETE", "d/cancel-request/(\\d+)")) {
            return decline(d, c.id(1));
        }
        if (c.is("POST", "d/waiting-a-passenger/(\\d+)")) {
            return waitingForPassenger(d, c.id(1));
        }
        if (c.is("POST", "d/start-the-trip/(\\d+)")) {
            return startTrip(d, c.id(1), text(c.json(), "dest_address"));
        }
        if (c.is("POST", "d/end-the-trip/(\\d+)")) {
            return endTrip(d, c.id(1));
        }
        if (c.is("GET", "d/receipt/(\\d+)")) {
            return receipt(d, c.id(1), c.filesUrl());
        }
        if (c.is("POST", "d/rate/(\\d+)")) {
            return rate(d, c.id(1), c.json().get("rate").getAsInt());
        }
        if (c.is("GET", "d/my-status")) {
            return myStatus(d);
        }
        if (c.is("GET", "d/my-trips")) {
            return myTrips(d, c.filesUrl());
        }
        if (c.is("GET", "d/statistics")) {
            return statistics(d, c.query("date_start"), c.query("date_end"));
        }
        if (c.is("POST", "d/android/notifications/push-token")) {
            return pushToken(d, text(c.json(), "reg_id"));
        }
        if (c.is("GET", "d/cards")) {
            return cards(d);
        }
        if (c.is("DELETE", "d/cards/(\\d+)")) {
            return deleteCard(d, (int) c.id(1));
        }
        if (c.is("GET", "d/cards/add-params")) {
            return addCardParams(d);
        }
        throw new ApiError(404, "No such call: " + c.method + " " + c.path);
    }

    /** An order from the JSON of POST /passenger/order. */
    static Order order(JsonObject b) {
        JsonObject from = b.getAsJsonObject("from");
        Order o = new Order(text(from, "address"), from.get("lat").getAsDouble(), from.get("long").getAsDouble());
        if (b.has("to") && b.get("to").isJsonObject()) {
            JsonObject to = b.getAsJsonObject("to");
            o.to(text(to, "address"), to.get("lat").getAsDouble(), to.get("long").getAsDouble());
        }
        o.name = b.has("name") ? text(b, "name") : o.name;
        o.phone = b.has("phone") ? text(b, "phone") : o.phone;
        o.avatarUrl = b.has("p_ico_url") ? text(b, "p_ico_url") : o.avatarUrl;
        o.rating = b.has("p_rating") ? b.get("p_rating").getAsDouble() : o.rating;
        o.payment = b.has("payment") ? text(b, "payment") : o.payment;
        o.cardPan = b.has("card_pan") ? text(b, "card_pan") : o.cardPan;
        o.koeff = b.has("koeff") ? b.get("koeff").getAsDouble() : o.koeff;
        o.driverId = b.has("driver_id") ? text(b, "driver_id") : o.driverId;
        return o;
    }

    static class Part {
        String fileName;
        byte[] data;
    }

    /** One HTTP request: method, path, body, and the path pattern last matched. */
    static class Call {
        final HttpExchange exchange;
        final String method;
        String path;
        byte[] body;
        Matcher matcher;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
        }

        boolean is(String method, String pathPattern) {
            matcher = Pattern.compile(pathPattern).matcher(path);
            return this.method.equals(method) && matcher.matches();
        }

        String arg(int group) {
            return matcher.group(group);
        }

        long id(int group) {
            return Long.parseLong(matcher.group(group));
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            JsonObject o = text().trim().isEmpty() ? null : GSON.fromJson(text(), JsonObject.class);
            return o == null ? new JsonObject() : o;
        }

        String query(String name) throws IOException {
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name)) {
                    return URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8");
                }
            }
            return null;
        }

        /** Where this server's files are, as the caller reached it. */
        String filesUrl() {
            String host = exchange.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/files/";
        }

        /** The parts of a multipart/form-data body by name. */
        Map<String, Part> parts() {
            Map<String, Part> parts = new HashMap<>();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (!boundary.find()) {
                return parts;
            }
            // Bytes kept one to one as chars, so indexes in the text are indexes in the body.
            String all = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "\r\n--" + boundary.group(1);
            for (int at = all.indexOf(delimiter); at >= 0 && !all.startsWith("--", at + delimiter.length()); ) {
                int start = at + delimiter.length() + 2, next = all.indexOf(delimiter, start);
                int headersEnd = all.indexOf("\r\n\r\n", start);
                if (next < 0 || headersEnd < 0 || headersEnd > next) {
                    break;
                }
                String headers = all.substring(start, headersEnd);
                Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    Part part = new Part();
                    part.fileName = fileName.find() ? fileName.group(1) : null;
                    part.data = all.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                    parts.put(name.group(1), part);
                }
                at = next;
            }
            return parts;
        }
    }
}
