// Stands in for the app's backend server (the one at Debug.API_HOSTNAME that every service under
// im.urban.driver.network calls): the state it keeps in memory and the rules of its calls.
// BackendServer serves these over HTTP; runs and tests may also call the public methods directly.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Backend {

    /** An answer other than 2xx: the HTTP status and the errorMessage text. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** 403 texts of d/start; the debt text is followed by the amount, e.g. "Driver has debts: 600.0". */
    public static final String NO_CARDS = "Driver has no cards";
    public static final String HAS_DEBTS = "Driver has debts: ";
    public static final String NOT_APPROVED = "Driver is not approved";

    /** Tariff: a base fare for the pickup, then per km and per minute of the trip; all times koeff. */
    static final double PICKUP_COST = 25, COST_PER_KM = 7, COST_PER_MINUTE = 1;
    /** Speed used for the time to the pickup point. */
    static final double CITY_SPEED_KMH = 30;
    static final String MERCHANT_ACCOUNT = "urban_driver_test", MERCHANT_DOMAIN = "localhost";
    static final long DAY = 24 * 3600 * 1000L;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    /** How long d/waiting-request holds a request when no order comes (ms); then 408. */
    public volatile long longPollHoldMillis = 25000;
    /** How long an order offered to a driver can be accepted (ms). */
    public volatile long offerTimeoutMillis = 15000;
    /** Prints requests, SMS texts and the like to stdout. */
    public volatile boolean verbose;

    /** A passenger's order. Fields left as they are get the defaults below. */
    public static class Order {
        public String name = "Passenger", phone = "380000000000", avatarUrl;
        public double rating = 5.0;
        public String fromAddress, toAddress;
        public double fromLat, fromLon;
        public Double toLat, toLon;
        /** "cash" or "card"; a card trip is paid with cardPan. */
        public String payment = "cash", cardPan = "4111 **** **** 1111";
        public double koeff = 1.0;
        /** Only this driver gets the order; null offers it to any online driver. */
        public String driverId;

        long id, offeredAt;
        String state = PENDING, offeredTo;

        public Order(String fromAddress, double fromLat, double fromLon) {
            this.fromAddress = fromAddress;
            this.fromLat = fromLat;
            this.fromLon = fromLon;
        }

        public Order to(String address, double lat, double lon) {
            toAddress = address;
            toLat = lat;
            toLon = lon;
            return this;
        }
    }

    static final String PENDING = "PENDING", OFFERED = "OFFERED", ACCEPTED = "ACCEPTED", DECLINED = "DECLINED",
            EXPIRED = "EXPIRED", CANCELLED = "CANCELLED";

    /** A transaction: the trip that follows an accepted order. Status TO, WAITING, TRIP, FINISH or CANCEL. */
    static class Trip {
        long id, created, started, finished, cancelled;
        Order order;
        Driver driver;
        String status = "TO", receiptStatus, destAddress;
        Integer rate;
        final List<double[]> track = new ArrayList<>();

        boolean active() {
            return "TO".equals(status) || "WAITING".equals(status) || "TRIP".equals(status);
        }
    }

    static class Driver {
        String id, smsCode, pushToken;
        final JsonObject profile = new JsonObject();
        boolean online;
        double debt;
        Double lat, lon;
        /** {from, to} in ms; to is 0 while online. */
        final List<long[]> onlineTimes = new ArrayList<>();
        final List<Long> declines = new ArrayList<>(), losses = new ArrayList<>();
        final List<JsonObject> cards = new ArrayList<>();
        int activeCardId, pollSeq, polls;
        Trip trip;

        boolean bool(String field) {
            return profile.has(field) && profile.get(field).getAsBoolean();
        }
    }

    /** Add-card parameters handed to a driver, kept until the gateway uses them. */
    static class CardOrder {
        Driver driver;
        JsonObject params;
    }

    /** Profile keys (ProfileResponseModel names); the server keeps the first ones to itself. */
    static final Set<String> SERVER_FIELDS = new HashSet<>(Arrays.asList("id", "driver_identifier", "is_online",
            "is_approved", "balance", "rating", "created_date", "last_gps_lat", "last_gps_long"));
    static final Set<String> PROFILE_FIELDS = new HashSet<>(Arrays.asList("brand", "email", "fop_number", "phone",
            "model", "release_year", "car_color", "color_id", "license_number", "car_number", "personal_photo",
            "personal_photo_medium", "personal_photo_small", "license_photo", "car_photo_left", "car_photo_right",
            "car_photo_front_seat", "car_photo_back_seat", "car_photo_forward", "name", "full_name",
            "tech_passport_photo1", "tech_passport_photo2", "passport_photo1", "passport_photo2", "car_type_id",
            "corporate_photo", "is_allowed_cash", "good_conduct_cert_photo", "driving_license_photo",
            "insurance_photo", "app_version", "home_address", "home_address_lat", "home_address_long",
            "home_address_radius_km", "is_going_home"));
    static final Set<String> NOT_TEXT_FIELDS = new HashSet<>(Arrays.asList("is_allowed_cash", "is_going_home",
            "car_type_id", "home_address_lat", "home_address_long", "home_address_radius_km"));

    /** The car catalogue: brand, then its models. */
    static final String[][] CARS = {
            {"Chevrolet", "Aveo", "Lacetti", "Cruze"},
            {"Daewoo", "Lanos", "Nexia", "Matiz"},
            {"Hyundai", "Accent", "Elantra", "Sonata"},
            {"Kia", "Rio", "Ceed", "Optima"},
            {"Renault", "Logan", "Megane", "Fluence"},
            {"Skoda", "Fabia", "Octavia", "Superb"},
            {"Toyota", "Corolla", "Camry", "Prius"},
            {"Volkswagen", "Polo", "Golf", "Passat"}};
    static final String[] COLORS = {"White", "Black", "Silver", "Grey", "Red", "Blue", "Green", "Yellow", "Beige"};

    final Map<String, Driver> drivers = new LinkedHashMap<>();
    final Map<String, Driver> tokens = new HashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<Long, Trip> trips = new LinkedHashMap<>();
    final Map<String, CardOrder> cardOrders = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    JsonArray pickupZones = new JsonArray();
    final Random random = new Random();
    long nextDriverId = 100001, nextOrderId = 1, nextTripId = 1, nextFileId = 1;
    int nextCardId = 1, nextZoneId = 1;

    // ---- sign-up, SMS codes, tokens ----

    /** d/register: a new driver, not approved yet; 404 when the email is taken. Returns the driver id. */
    public synchronized String registerDriver(String fullName, String email, String phone) {
        if (empty(fullName) || empty(email) || empty(phone)) {
            throw new ApiError(400, "full_name, email and phone are required");
        }
        for (Driver other : drivers.values()) {
            if (email.equalsIgnoreCase(text(other.profile, "email"))) {
                throw new ApiError(404, "Email already exists");
            }
        }
        Driver d = new Driver();
        d.id = String.valueOf(nextDriverId++);
        d.profile.addProperty("full_name", fullName);
        d.profile.addProperty("name", fullName);
        d.profile.addProperty("email", email);
        d.profile.addProperty("phone", phone);
        d.profile.addProperty("is_approved", false);
        d.profile.addProperty("is_allowed_cash", true);
        d.profile.addProperty("rating", 5.0);
        d.profile.addProperty("created_date", time(now()));
        drivers.put(d.id, d);
        log("SMS to " + phone + ": your driver id is " + d.id);
        return d.id;
    }

    /** d/request-sms and d/resend-sms: a fresh 4-digit code for the driver, answered as {sms}. */
    public synchronized JsonObject requestSms(String driverId) {
        Driver d = driver(driverId);
        d.smsCode = String.format(Locale.US, "%04d", random.nextInt(10000));
        log("SMS to " + text(d.profile, "phone") + ": your code is " + d.smsCode);
        return json("sms", d.smsCode);
    }

    /** login: username is the driver id, password the last SMS code sent (used once). */
    public synchronized JsonObject login(String username, String password) {
        Driver d = drivers.get(username);
        if (d == null || d.smsCode == null || !d.smsCode.equals(password)) {
            throw new ApiError(400, "Wrong driver id or code");
        }
        d.smsCode = null;
        String token = UUID.randomUUID().toString();
        tokens.put(token, d);
        JsonArray roles = new JsonArray();
        roles.add("ROLE_DRIVER");
        return json("access_token", token, "expires_in", 30 * 24 * 3600, "refresh_token", UUID.randomUUID().toString(),
                "roles", roles, "token_type", "bearer", "username", d.id);
    }

    /** The driver that an "Authorization: Bearer ..." header belongs to; 401 otherwise. */
    synchronized Driver driverByAuthorization(String authorization) {
        Driver d = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer\\s+", ""));
        if (d == null) {
            throw new ApiError(401, "Unauthorized");
        }
        return d;
    }

    // ---- profile ----

    synchronized JsonObject profile(Driver d) {
        JsonObject p = d.profile.deepCopy();
        p.addProperty("id", Integer.valueOf(d.id));
        p.addProperty("driver_identifier", d.id);
        p.addProperty("is_online", d.online);
        p.addProperty("balance", d.debt == 0 ? 0 : -d.debt);
        p.addProperty("last_gps_lat", d.lat);
        p.addProperty("last_gps_long", d.lon);
        return p;
    }

    /** PUT d/profile: sets every given field; answers {is_going_home_time} (seconds, when going home). */
    synchronized JsonObject updateProfile(Driver d, JsonObject fields) {
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            setProfileField(d, field.getKey(), field.getValue());
        }
        boolean goingHome = fields.has("is_going_home") && fields.get("is_going_home").getAsBoolean();
        return json("is_going_home_time", goingHome ? 6 * 3600.0 : null);
    }

    void setProfileField(Driver d, String key, JsonElement value) {
        if (!PROFILE_FIELDS.contains(key)) {
            throw new ApiError(400, "Can not set profile field " + key);
        }
        if (value == null || value.isJsonNull()) {
            d.profile.remove(key);
        } else {
            d.profile.add(key, NOT_TEXT_FIELDS.contains(key) ? value : new JsonPrimitive(value.getAsString()));
        }
    }

    /** E7/E8: keeps the uploaded file, served at filesUrl + name, and sets the profile field to its URL. */
    synchronized String saveFile(Driver d, String field, String fileName, byte[] data, String filesUrl) {
        if (field == null || data == null) {
            throw new ApiError(400, "A file and its type are required");
        }
        String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = d.id + "-" + field + "-" + (nextFileId++) + ext.toLowerCase(Locale.US);
        String url = filesUrl + name;
        setProfileField(d, field, new JsonPrimitive(url));
        files.put(name, data);
        return url;
    }

    /** An uploaded file, or the route picture of a trip ("trip-<transaction id>.png"); null when none. */
    synchronized byte[] file(String name) throws IOException {
        if (name.matches("trip-\\d+\\.png") && trips.containsKey(Long.valueOf(name.replaceAll("\\D", "")))) {
            return tripImage(trips.get(Long.valueOf(name.replaceAll("\\D", ""))));
        }
        return files.get(name);
    }

    synchronized JsonObject pushToken(Driver d, String regId) {
        d.pushToken = regId;
        return new JsonObject();
    }

    // ---- catalogues ----

    JsonArray carBrands() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < CARS.length; i++) {
            list.add(json("id", i + 1, "name", CARS[i][0]));
        }
        return list;
    }

    /** Models of a brand by its name; model ids are brand * 100 + n. */
    JsonArray carModels(String brand) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < CARS.length; i++) {
            if (CARS[i][0].equalsIgnoreCase(brand)) {
                for (int m = 1; m < CARS[i].length; m++) {
                    list.add(json("id", (i + 1) * 100 + m, "name", CARS[i][m]));
                }
            }
        }
        return list;
    }

    JsonArray carColors() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < COLORS.length; i++) {
            list.add(json("id", i + 1, "name", COLORS[i]));
        }
        return list;
    }

    // ---- pickup zones ----

    synchronized JsonArray pickupZones() {
        return pickupZones.deepCopy();
    }

    /** Zones as d/pickup-zones answers them: [{id, description, koeff, points:[{id, lat, long}]}]; [] allows everywhere. */
    public synchronized void setPickupZones(JsonArray zones) {
        pickupZones = zones.deepCopy();
    }

    /** Adds a zone outlined by lat, lon pairs; returns its id. */
    public synchronized int addPickupZone(String description, double koeff, double... latLon) {
        JsonArray points = new JsonArray();
        for (int i = 0; i + 1 < latLon.length; i += 2) {
            points.add(json("id", i / 2 + 1, "lat", latLon[i], "long", latLon[i + 1]));
        }
        int id = nextZoneId++;
        pickupZones.add(json("id", id, "description", description, "koeff", koeff, "points", points));
        return id;
    }

    // ---- online, offline, location ----

    /** d/start: 404 when already online; 403 when not approved, with debts, or with no card while cash is off. */
    synchronized JsonObject start(Driver d, JsonObject body) {
        setLocation(d, body);
        if (d.online) {
            throw new ApiError(404, "Driver is already online");
        }
        if (!d.bool("is_approved")) {
            throw new ApiError(403, NOT_APPROVED);
        }
        if (d.debt > 0) {
            throw new ApiError(403, HAS_DEBTS + d.debt);
        }
        if (d.cards.isEmpty() && !d.bool("is_allowed_cash")) {
            throw new ApiError(403, NO_CARDS);
        }
        d.online = true;
        d.onlineTimes.add(new long[]{now(), 0});
        notifyAll();
        return new JsonObject();
    }

    /** d/stop: 404 when already offline. */
    synchronized JsonObject stop(Driver d) {
        if (!d.online) {
            throw new ApiError(404, "Driver is already offline");
        }
        d.online = false;
        d.onlineTimes.get(d.onlineTimes.size() - 1)[1] = now();
        notifyAll();
        return new JsonObject();
    }

    synchronized JsonObject myLocation(Driver d, JsonObject body) {
        setLocation(d, body);
        return new JsonObject();
    }

    /** Keeps {lat, long} (0, 0 means unknown) as the driver's place, and on the track of a running trip. */
    void setLocation(Driver d, JsonObject body) {
        if (body.has("lat") && body.has("long")) {
            double lat = body.get("lat").getAsDouble(), lon = body.get("long").getAsDouble();
            if (lat != 0 || lon != 0) {
                d.lat = lat;
                d.lon = lon;
                if (d.trip != null && "TRIP".equals(d.trip.status)) {
                    d.trip.track.add(new double[]{lat, lon});
                }
            }
        }
    }

    // ---- orders: long poll, accept, decline ----

    /** Passenger side: a new order, offered to the next online driver that waits; returns its request id. */
    public synchronized long createOrder(Order order) {
        order.id = nextOrderId++;
        orders.put(order.id, order);
        notifyAll();
        return order.id;
    }

    /**
     * d/waiting-request: holds until an order is offered to this online driver (the answer) or the
     * hold time ends (408). A newer poll of the same driver ends the older one with 408.
     */
    synchronized JsonObject waitForOrder(Driver d, JsonObject body) throws InterruptedException {
        setLocation(d, body);
        if (!d.online) {
            throw new ApiError(409, "Driver is offline");
        }
        int seq = ++d.pollSeq;
        notifyAll();
        long deadline = now() + longPollHoldMillis;
        d.polls++;
        try {
            while (true) {
                expireOffers();
                if (seq != d.pollSeq || !d.online || now() >= deadline) {
                    throw new ApiError(408, "No order");
                }
                Order order = currentOffer(d) == null && (d.trip == null || !d.trip.active()) ? nextOrder(d) : null;
                if (order != null) {
                    order.state = OFFERED;
                    order.offeredTo = d.id;
                    order.offeredAt = now();
                    return offer(order, d);
                }
                wait(Math.max(1, Math.min(deadline - now(), 500)));
            }
        } finally {
            d.polls--;
        }
    }

    Order nextOrder(Driver d) {
        for (Order o : orders.values()) {
            if (PENDING.equals(o.state) && (o.driverId == null || o.driverId.equals(d.id))) {
                return o;
            }
        }
        return null;
    }

    Order currentOffer(Driver d) {
        for (Order o : orders.values()) {
            if (OFFERED.equals(o.state) && d.id.equals(o.offeredTo)) {
                return o;
            }
        }
        return null;
    }

    /** Offers not accepted in time are lost for the driver they went to. */
    void expireOffers() {
        for (Order o : orders.values()) {
            if (OFFERED.equals(o.state) && now() - o.offeredAt > offerTimeoutMillis) {
                o.state = EXPIRED;
                drivers.get(o.offeredTo).losses.add(o.offeredAt + offerTimeoutMillis);
            }
        }
    }

    JsonObject offer(Order o, Driver d) {
        JsonObject details = json("p_phone", o.phone, "p_rating", o.rating, "p_name", o.name,
                "pickup_time", secondsToPickup(d, o), "from", place(o.fromAddress, o.fromLat, o.fromLon),
                "p_ico_url", o.avatarUrl, "payment", o.payment, "koeff", o.koeff);
        if (o.toAddress != null) {
            details.add("to", place(o.toAddress, o.toLat, o.toLon));
        }
        return json("name", text(d.profile, "full_name"),
                "data", json("request_id", o.id, "details", details));
    }

    /** d/accept-request: the offer becomes a transaction (TO); 404 when the offer is gone. */
    synchronized JsonObject accept(Driver d, long requestId) {
        expireOffers();
        Order o = orders.get(requestId);
        if (o == null || !OFFERED.equals(o.state) || !d.id.equals(o.offeredTo)) {
            throw new ApiError(404, "The request is no longer available");
        }
        o.state = ACCEPTED;
        Trip t = new Trip();
        t.id = nextTripId++;
        t.created = now();
        t.order = o;
        t.driver = d;
        t.destAddress = o.toAddress == null ? null : o.toAddress + "|" + o.toLat + "|" + o.toLon;
        trips.put(t.id, t);
        d.trip = t;
        return json("transaction_id", t.id);
    }

    /** d/cancel-request: the driver declines an offer. */
    synchronized JsonObject decline(Driver d, long requestId) {
        expireOffers();
        Order o = orders.get(requestId);
        if (o == null || !d.id.equals(o.offeredTo)) {
            throw new ApiError(404, "Request not found");
        }
        if (OFFERED.equals(o.state)) {
            o.state = DECLINED;
            d.declines.add(now());
        }
        return new JsonObject();
    }

    // ---- the trip ----

    Trip ownTrip(Driver d, long id) {
        Trip t = trips.get(id);
        if (t == null || t.driver != d) {
            throw new ApiError(404, "Transaction not found");
        }
        return t;
    }

    synchronized JsonObject waitingForPassenger(Driver d, long id) {
        Trip t = ownTrip(d, id);
        if (!"TO".equals(t.status) && !"WAITING".equals(t.status)) {
            throw new ApiError(409, "Transaction is " + t.status);
        }
        t.status = "WAITING";
        return new JsonObject();
    }

    /**
     * d/start-the-trip: TRIP, with dest_address "text|lat|lon" when given. A trip already over
     * (e.g. cancelled by the passenger) is answered {} and left as it is: the app reads the
     * transaction status next and shows the cancel.
     */
    synchronized JsonObject startTrip(Driver d, long id, String destAddress) {
        Trip t = ownTrip(d, id);
        if (!t.active()) {
            return new JsonObject();
        }
        if (!empty(destAddress)) {
            t.destAddress = destAddress;
        }
        if (!"TRIP".equals(t.status)) {
            t.status = "TRIP";
            t.started = now();
            if (d.lat != null) {
                t.track.add(new double[]{d.lat, d.lon});
            }
        }
        return new JsonObject();
    }

    /** d/end-the-trip: FINISH; a trip already over is answered {} as well. */
    synchronized JsonObject endTrip(Driver d, long id) {
        Trip t = ownTrip(d, id);
        if (t.active()) {
            finish(t);
        }
        return new JsonObject();
    }

    void finish(Trip t) {
        t.finished = now();
        if (t.started == 0) {
            t.started = t.finished;
        }
        if ("TRIP".equals(t.status) && t.driver.lat != null) {
            t.track.add(new double[]{t.driver.lat, t.driver.lon});
        }
        t.status = "FINISH";
        t.receiptStatus = "NOT RATED";
    }

    /** Passenger side: cancels an order not accepted yet, or the trip of an accepted one. */
    public synchronized void cancelOrder(long requestId) {
        expireOffers();
        Order o = orders.get(requestId);
        if (o == null) {
            throw new ApiError(404, "Order not found");
        }
        if (ACCEPTED.equals(o.state)) {
            for (Trip t : trips.values()) {
                if (t.order == o) {
                    cancelTrip(t.id);
                }
            }
        } else if (PENDING.equals(o.state) || OFFERED.equals(o.state)) {
            o.state = CANCELLED;
        } else {
            throw new ApiError(409, "Order is " + o.state);
        }
    }

    /** Passenger side: the trip becomes CANCEL; the driver stays online. */
    public synchronized void cancelTrip(long transactionId) {
        Trip t = activeTrip(transactionId);
        t.status = "CANCEL";
        t.cancelled = now();
    }

    /** Server side: the trip becomes FINISH, as when the driver ends it. */
    public synchronized void finishTrip(long transactionId) {
        finish(activeTrip(transactionId));
    }

    /** Passenger side: a new destination, seen by the driver in the transaction status. */
    public synchronized void changeDestination(long transactionId, String address, double lat, double lon) {
        activeTrip(transactionId).destAddress = address + "|" + lat + "|" + lon;
    }

    Trip activeTrip(long id) {
        Trip t = trips.get(id);
        if (t == null) {
            throw new ApiError(404, "Transaction not found");
        }
        if (!t.active()) {
            throw new ApiError(409, "Transaction is " + t.status);
        }
        return t;
    }

    synchronized JsonObject rate(Driver d, long id, int rate) {
        Trip t = ownTrip(d, id);
        t.rate = rate;
        t.receiptStatus = "RATED";
        return new JsonObject();
    }

    // ---- statuses ----

    synchronized JsonObject myStatus(Driver d) {
        expireOffers();
        Order offer = currentOffer(d);
        Trip t = d.trip;
        Order o = offer != null ? offer : t != null ? t.order : null;
        JsonObject details = o == null ? null : json("p_name", o.name, "p_ico_url", o.avatarUrl, "p_phone", o.phone,
                "payment", o.payment, "koeff", String.valueOf(o.koeff), "p_rating", String.valueOf(o.rating));
        return json("status", d.online ? "ONLINE" : "OFFLINE", "receipt_status", t == null ? null : t.receiptStatus,
                "request_id", offer == null ? null : offer.id, "transaction_id", t == null ? null : t.id,
                "transaction_status", t == null ? null : t.status, "details", details);
    }

    /** d/transaction/{id}/status: gps_* and start_address are the pickup point. */
    synchronized JsonObject transactionStatus(long id) {
        Trip t = trips.get(id);
        if (t == null) {
            throw new ApiError(404, "Transaction not found");
        }
        Order o = t.order;
        return json("status", t.status, "dest_address", t.destAddress, "transaction_id", t.id,
                "start_address", o.fromAddress, "gps_lat", o.fromLat, "gps_long", o.fromLon,
                "time_to_pickup", "TO".equals(t.status) ? secondsToPickup(t.driver, o) : 0.0);
    }

    double secondsToPickup(Driver d, Order o) {
        return d.lat == null ? 0.0 : Math.round(km(d.lat, d.lon, o.fromLat, o.fromLon) / CITY_SPEED_KMH * 3600);
    }

    // ---- receipts, history, statistics ----

    /** A trip as d/my-trips lists it; times in seconds, distance in km, costs from the tariff. */
    JsonObject tripJson(Trip t, String filesUrl) {
        Order o = t.order;
        long end = t.finished > 0 ? t.finished : t.cancelled > 0 ? t.cancelled : now();
        int seconds = t.started > 0 ? (int) ((end - t.started) / 1000) : 0;
        double km = 0;
        for (int i = 1; i < t.track.size(); i++) {
            km += km(t.track.get(i - 1)[0], t.track.get(i - 1)[1], t.track.get(i)[0], t.track.get(i)[1]);
        }
        Object[] dest = parseAddress(t.destAddress);
        if (km == 0 && t.started > 0 && dest[1] != null) {
            km = km(o.fromLat, o.fromLon, (Double) dest[1], (Double) dest[2]);
        }
        double pickupCost = round(PICKUP_COST * o.koeff), distanceCost = round(km * COST_PER_KM * o.koeff);
        double timeCost = round(seconds / 60.0 * COST_PER_MINUTE * o.koeff);
        return json("id", t.id, "created", time(t.created), "from", o.fromAddress, "to", dest[0],
                "passenger_id", o.id, "passenger_name", o.name, "passenger_phone", o.phone, "passenger_avatar", o.avatarUrl,
                "driver_id", Integer.valueOf(t.driver.id), "driver_name", text(t.driver.profile, "full_name"),
                "driver_avatar", text(t.driver.profile, "personal_photo"), "rate_passenger", t.rate, "rate_driver", null,
                "start_time", t.started > 0 ? time(t.started) : null, "finish_time", t.finished > 0 ? time(t.finished) : null,
                "total_time", seconds, "total_distance", round(km), "pickup_cost", pickupCost, "time_cost", timeCost,
                "distance_cost", distanceCost, "total_cost", round(pickupCost + distanceCost + timeCost),
                "trip_image", filesUrl + "trip-" + t.id + ".png", "trip_image_square", filesUrl + "trip-" + t.id + ".png",
                "car_type", null);
    }

    synchronized JsonObject receipt(Driver d, long id, String filesUrl) {
        Trip t = ownTrip(d, id);
        Order o = t.order;
        boolean card = "card".equalsIgnoreCase(o.payment);
        Object[] dest = parseAddress(t.destAddress);
        JsonObject data = tripJson(t, filesUrl);
        data.add("from", place(o.fromAddress, o.fromLat, o.fromLon));
        data.add("to", dest[0] == null ? null : place((String) dest[0], (Double) dest[1], (Double) dest[2]));
        data.addProperty("passenger_total_rating", o.rating);
        data.addProperty("payment_method_id", card ? 2 : 1);
        data.addProperty("card_pan", card ? o.cardPan : null);
        data.addProperty("card_type", card ? cardType(o.cardPan) : null);
        return json("data", data);
    }

    /** d/my-trips: the driver's finished trips, newest first. */
    synchronized JsonArray myTrips(Driver d, String filesUrl) {
        JsonArray list = new JsonArray();
        for (Trip t : trips.values()) {
            if (t.driver == d && "FINISH".equals(t.status)) {
                list.add(tripJson(t, filesUrl));
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newestFirst.add(list.get(i));
        }
        return newestFirst;
    }

    /** d/statistics: one row per day (GMT) from dateStart to dateEnd, both "yyyy-MM-dd". */
    synchronized JsonArray statistics(Driver d, String dateStart, String dateEnd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(GMT);
        format.setLenient(false);
        long first, last;
        try {
            first = format.parse(dateStart).getTime();
            last = format.parse(dateEnd).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new ApiError(400, "date_start and date_end must be yyyy-MM-dd");
        }
        expireOffers();
        JsonArray rows = new JsonArray();
        for (long day = first; day <= last && rows.size() < 400; day += DAY) {
            int completed = 0, canceled = 0, lost = 0;
            double pay = 0, online = 0;
            for (Trip t : trips.values()) {
                if (t.driver == d && "FINISH".equals(t.status) && in(t.finished, day)) {
                    completed++;
                    pay += tripJson(t, "").get("total_cost").getAsDouble();
                }
                if (t.driver == d && "CANCEL".equals(t.status) && in(t.cancelled, day)) {
                    canceled++;
                }
            }
            for (long time : d.declines) {
                canceled += in(time, day) ? 1 : 0;
            }
            for (long time : d.losses) {
                lost += in(time, day) ? 1 : 0;
            }
            for (long[] span : d.onlineTimes) {
                long from = Math.max(span[0], day), to = Math.min(span[1] == 0 ? now() : span[1], day + DAY);
                online += Math.max(0, to - from) / 1000.0;
            }
            rows.add(json("date_st", format.format(day), "day_pay", round(pay), "time_online", Math.floor(online),
                    "completed_orders", completed, "canceled_orders", canceled, "lost_orders", lost,
                    "driver_id", Integer.valueOf(d.id)));
        }
        return rows;
    }

    static boolean in(long time, long day) {
        return time >= day && time < day + DAY;
    }

    // ---- payment cards (E31-E33) ----

    synchronized JsonObject cards(Driver d) {
        JsonArray list = new JsonArray();
        for (JsonObject card : d.cards) {
            list.add(card.deepCopy());
        }
        return json("cards", list, "active_card_id", d.activeCardId);
    }

    synchronized JsonObject deleteCard(Driver d, int id) {
        for (Iterator<JsonObject> i = d.cards.iterator(); i.hasNext(); ) {
            if (i.next().get("id").getAsInt() == id) {
                i.remove();
                if (d.activeCardId == id) {
                    d.activeCardId = d.cards.isEmpty() ? 0 : d.cards.get(0).get("id").getAsInt();
                }
                return new JsonObject();
            }
        }
        throw new ApiError(404, "Card not found");
    }

    /** d/cards/add-params: a new order reference for the gateway to check a card against. */
    synchronized JsonObject addCardParams(Driver d) {
        CardOrder order = new CardOrder();
        order.driver = d;
        order.params = json("merchantAccount", MERCHANT_ACCOUNT, "merchantDomainName", MERCHANT_DOMAIN,
                "orderReference", "card-" + d.id + "-" + UUID.randomUUID(), "orderDate", now() / 1000,
                "amount", 1L, "currency", "UAH", "productName", "Card check");
        cardOrders.put(order.params.get("orderReference").getAsString(), order);
        return order.params.deepCopy();
    }

    /** The add-card parameters the backend issued under this reference and not used yet, or null. */
    synchronized JsonObject cardOrder(String orderReference) {
        CardOrder order = cardOrders.get(orderReference);
        return order == null ? null : order.params.deepCopy();
    }

    /** The gateway approved the card: it joins the list of the driver the reference was issued to. */
    synchronized void addCard(String orderReference, String cardNumber) {
        Driver d = cardOrders.remove(orderReference).driver;
        int id = nextCardId++;
        String pan = cardNumber.substring(0, 4) + " **** **** " + cardNumber.substring(cardNumber.length() - 4);
        d.cards.add(json("id", id, "card_pan", pan, "card_type", cardType(cardNumber)));
        if (d.activeCardId == 0) {
            d.activeCardId = id;
        }
    }

    static String cardType(String number) {
        return number.startsWith("4") ? "visa" : number.startsWith("5") ? "mastercard" : "card";
    }

    // ---- test side ----

    /** The SMS code last sent to the driver and not used yet (null when none). */
    public synchronized String lastSmsCode(String driverId) {
        return driver(driverId).smsCode;
    }

    /** Everything about a driver at a glance: my-status fields plus profile, debt, place, cards, open polls. */
    public synchronized JsonObject driverState(String driverId) {
        Driver d = driver(driverId);
        JsonObject state = myStatus(d);
        state.addProperty("driver_id", d.id);
        state.addProperty("debt", d.debt);
        state.addProperty("lat", d.lat);
        state.addProperty("long", d.lon);
        state.addProperty("push_token", d.pushToken);
        state.addProperty("sms_code", d.smsCode);
        state.addProperty("long_poll_open", d.polls > 0);
        state.add("profile", profile(d));
        state.add("cards", cards(d));
        return state;
    }

    public synchronized void setDebt(String driverId, double debt) {
        driver(driverId).debt = debt;
    }

    public synchronized void setApproved(String driverId, boolean approved) {
        driver(driverId).profile.addProperty("is_approved", approved);
    }

    /** Every token of the driver stops working (calls answer 401). */
    public synchronized void revokeTokens(String driverId) {
        tokens.values().removeIf(d -> d.id.equals(driverId));
    }

    Driver driver(String id) {
        Driver d = id == null ? null : drivers.get(id);
        if (d == null) {
            throw new ApiError(404, "Driver not found");
        }
        return d;
    }

    // ---- helpers ----

    /** The route of a trip drawn on a plain square: pickup (green), the driven track, destination (red). */
    static byte[] tripImage(Trip t) throws IOException {
        List<double[]> points = new ArrayList<>();
        points.add(new double[]{t.order.fromLat, t.order.fromLon});
        points.addAll(t.track);
        Object[] dest = parseAddress(t.destAddress);
        if (dest[1] != null) {
            points.add(new double[]{(Double) dest[1], (Double) dest[2]});
        }
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (double[] p : points) {
            minLat = Math.min(minLat, p[0]);
            maxLat = Math.max(maxLat, p[0]);
            minLon = Math.min(minLon, p[1]);
            maxLon = Math.max(maxLon, p[1]);
        }
        double span = Math.max(Math.max(maxLat - minLat, maxLon - minLon), 0.001);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 400, 400);
        g.setStroke(new BasicStroke(5));
        int[] xs = new int[points.size()], ys = new int[points.size()];
        for (int i = 0; i < points.size(); i++) {
            xs[i] = (int) (200 + (points.get(i)[1] - (minLon + maxLon) / 2) / span * 340);
            ys[i] = (int) (200 - (points.get(i)[0] - (minLat + maxLat) / 2) / span * 340);
        }
        g.setColor(new Color(0x3366CC));
        g.drawPolyline(xs, ys, xs.length);
        g.setColor(new Color(0x2E9E3E));
        g.fillOval(xs[0] - 9, ys[0] - 9, 18, 18);
        g.setColor(new Color(0xD03030));
        g.fillOval(xs[xs.length - 1] - 9, ys[ys.length - 1] - 9, 18, 18);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** "text|lat|lon" as {text, lat, lon}; the coordinates are null when missing. */
    static Object[] parseAddress(String address) {
        if (address == null) {
            return new Object[]{null, null, null};
        }
        int b = address.lastIndexOf('|'), a = b > 0 ? address.lastIndexOf('|', b - 1) : -1;
        try {
            if (a >= 0) {
                return new Object[]{address.substring(0, a), Double.valueOf(address.substring(a + 1, b)),
                        Double.valueOf(address.substring(b + 1))};
            }
        } catch (NumberFormatException ignored) {
        }
        return new Object[]{a >= 0 ? address.substring(0, a) : address, null, null};
    }

    static JsonObject place(String address, Double lat, Double lon) {
        return json("lat", lat, "long", lon, "address", address);
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(GMT);
        return format.format(millis);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** A JSON object from key, value pairs; null values are written as null. */
    static JsonObject json(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    void log(String line) {
        if (verbose) {
            System.out.println(line);
        }
    }
}
