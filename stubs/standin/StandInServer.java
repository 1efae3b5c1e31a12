// Stand-in for the BraveGames app's backend, used for runs and tests.
// All state lives in memory, loaded from stubs/standin-data.json (relative to the working
// directory); it speaks the app's JSON wire formats. Uses only the JDK HttpServer and Gson 2.8.5.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private static final Path DATA_FILE = Paths.get("stubs/standin-data.json");
    private static final Path MEDIA_DIR = Paths.get("stubs/media");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Set<String> BET_TYPES = Set.of("single_ank", "jodi", "half_sangam", "full_sangam");
    private static final Set<String> STARLINE_TYPES = Set.of("single_ank", "pana");
    private static final String[] TIME_FIELDS = {"open_time", "close_time", "open_bid_time", "close_bid_time"};

    /** Route key (the path below api/, "{id}" for a number) -> allowed methods. */
    private static final Map<String, String> ROUTES = Map.ofEntries(
            Map.entry("register", "POST"), Map.entry("login", "POST"),
            Map.entry("change-password", "POST"), Map.entry("users/me", "GET"), Map.entry("users", "GET"),
            Map.entry("games", "GET POST"), Map.entry("games/{id}", "GET PUT DELETE"),
            Map.entry("results", "GET POST"), Map.entry("results/active", "GET"), Map.entry("results/{id}", "GET"),
            Map.entry("bets", "GET POST"), Map.entry("bets/{id}", "GET"),
            Map.entry("wallet", "GET"), Map.entry("wallet/balance", "GET"),
            Map.entry("transactions", "GET"), Map.entry("transactions/{id}", "GET"),
            Map.entry("starline-results", "GET"), Map.entry("starline-settings", "GET"),
            Map.entry("starline-bids", "GET POST"), Map.entry("payment-qr", "GET"),
            Map.entry("payment-requests", "GET POST"), Map.entry("withdrawals", "GET POST"),
            Map.entry("cashback-banner", "GET"), Map.entry("app-update", "GET"),
            Map.entry("contact-info", "GET"), Map.entry("help-links", "GET"));
    private static final Set<String> AUTH_ROUTES = Set.of("change-password", "users/me", "users", "bets",
            "bets/{id}", "wallet", "wallet/balance", "transactions", "transactions/{id}", "starline-bids",
            "payment-requests", "withdrawals");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path uploadDir;
    private final Map<String, Integer> tokens = new HashMap<>();
    private JsonObject state;

    private record Reply(int status, String type, byte[] body) {}

    private record Part(String filename, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    /** Thrown by handlers; becomes {"error": message} with the given status. */
    private static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private interface IoCall<T> {
        T call() throws IOException;
    }

    private StandInServer(HttpServer server, ExecutorService executor, Path uploadDir) {
        this.server = server;
        this.executor = executor;
        this.uploadDir = uploadDir;
    }

    // ------------------------------------------------------------------ public API

    public static synchronized StandInServer start(int port) {
        HttpServer http = io(() -> HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        StandInServer s = new StandInServer(http, pool, io(() -> Files.createTempDirectory("standin-uploads")));
        s.reset();
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Reloads the data file: fresh state, all tokens forgotten. */
    public synchronized void reset() {
        String text = io(() -> new String(Files.readAllBytes(DATA_FILE), StandardCharsets.UTF_8));
        state = new JsonParser().parse(text).getAsJsonObject();
        tokens.clear();
        for (JsonElement e : state.getAsJsonArray("results")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "date") == null) {
                r.addProperty("date", LocalDate.now().toString());
            }
            r.addProperty("reveal_at", System.currentTimeMillis() + 1000 * optLong(r, "countdown_remaining"));
        }
    }

    /** The live state (the parsed data file), mutated in place by requests; tests may tweak it. */
    public synchronized JsonObject state() {
        return state;
    }

    /** Stops the server and its threads (an extra; tests may simply let the JVM exit). */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = route(ex);
            }
        } catch (ApiError e) {
            reply = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "Server error: " + e);
        }
        try (OutputStream out = ex.getResponseBody()) {
            if (reply.type != null) {
                ex.getResponseHeaders().set("Content-Type", reply.type);
            }
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            out.write(reply.body);
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex) {
        String path = ex.getRequestURI().getPath().substring(1);
        String method = ex.getRequestMethod();
        if (path.startsWith("media/")) {
            return method.equals("GET") ? media(path.substring(6)) : error(405, "Method not allowed");
        }
        if (!path.startsWith("api/") || !path.endsWith("/") || path.length() < 6) {
            return error(404, "Not found");
        }
        String[] seg = path.substring(4, path.length() - 1).split("/", -1);
        Integer id = seg.length == 2 && seg[1].matches("\\d{1,9}") ? Integer.valueOf(seg[1]) : null;
        String key = seg.length == 1 ? seg[0] : seg.length == 2 ? seg[0] + "/" + (id != null ? "{id}" : seg[1]) : "";
        String allowed = ROUTES.get(key);
        if (allowed == null) {
            return error(404, "Not found");
        }
        if (!(" " + allowed + " ").contains(" " + method + " ")) {
            return error(405, "Method " + method + " not allowed");
        }
        JsonObject user = AUTH_ROUTES.contains(key) ? authUser(ex) : null;
        if (AUTH_ROUTES.contains(key) && user == null) {
            return error(401, "Authentication credentials were not provided.");
        }
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        switch (method + " " + key) {
            case "POST register": return register(jsonBody(ex));
            case "POST login": return login(jsonBody(ex));
            case "POST change-password": return changePassword(user, jsonBody(ex));
            case "GET users/me": return json(200, userWire(user));
            case "GET users": return json(200, array(userWire(user)));
            case "GET games": return listGames("true".equalsIgnoreCase(query.get("active")));
            case "POST games": return createGame(jsonBody(ex));
            case "GET games/{id}": return json(200, gameWire(need(find("games", id), "Game not found")));
            case "PUT games/{id}": return updateGame(need(find("games", id), "Game not found"), jsonBody(ex));
            case "DELETE games/{id}":
                state.getAsJsonArray("games").remove(need(find("games", id), "Game not found"));
                return new Reply(204, null, new byte[0]);
            case "GET results": return listResults(query.get("game"), query.get("date"), false);
            case "GET results/active": return listResults(null, null, true);
            case "GET results/{id}": return json(200, resultWire(need(find("results", id), "Result not found")));
            case "POST results": return createResult(jsonBody(ex));
            case "POST bets": return placeBet(user, jsonBody(ex));
            case "GET bets": return json(200, userRecords("bets", user));
            case "GET bets/{id}": return json(200, without(needOwn("bets", id, user), "user"));
            case "GET wallet/balance": return json(200, balanceWire(user));
            case "GET wallet": return json(200, array(balanceWire(user)));
            case "GET transactions": return json(200, userRecords("transactions", user));
            case "GET transactions/{id}": return json(200, without(needOwn("transactions", id, user), "user"));
            case "GET starline-results": return json(200, state.get("starline_results"));
            case "GET starline-settings": return json(200, state.get("starline_settings"));
            case "POST starline-bids": return placeStarlineBids(user, jsonBody(ex));
            case "GET starline-bids": return json(200, userRecords("starline_bids", user));
            case "GET payment-qr": return json(200, obj("qr_image_url", mediaUrl("payment_qr")));
            case "POST payment-requests": return createPaymentRequest(user, multipart(ex));
            case "GET payment-requests": return json(200, userRecords("payment_requests", user, "screenshot"));
            case "POST withdrawals": return createWithdrawal(user, multipart(ex));
            case "GET withdrawals": return json(200, userRecords("withdrawals", user, "qr_code"));
            case "GET cashback-banner": return json(200, obj("image_url", mediaUrl("cashback_banner")));
            case "GET app-update": return json(200, state.get("app_update"));
            case "GET contact-info": return json(200, state.get("contact_info"));
            case "GET help-links": return json(200, obj("success", true, "help_links", state.get("help_links")));
            default: return error(404, "Not found");
        }
    }

    // ------------------------------------------------------------------ users

    private Reply register(JsonObject body) {
        for (String field : new String[] {"name", "phone", "password"}) {
            failIf(blank(str(body, field)), 400, "Field " + field + " is required");
        }
        failIf(userByPhone(str(body, "phone")) != null, 400, "Phone number already registered");
        JsonObject u = obj("id", nextId("users"), "name", str(body, "name").trim(),
                "phone", str(body, "phone").trim(), "password", str(body, "password"),
                "balance", 0, "withdrawal_balance", 0);
        state.getAsJsonArray("users").add(u);
        return json(201, tokenReply(u));
    }

    private Reply login(JsonObject body) {
        JsonObject u = userByPhone(str(body, "phone"));
        failIf(u == null || !str(u, "password").equals(str(body, "password")), 401,
                "Invalid phone number or password");
        return json(200, tokenReply(u));
    }

    private Reply changePassword(JsonObject user, JsonObject body) {
        failIf(!str(user, "password").equals(str(body, "old_password")), 400, "Old password is incorrect");
        String newPassword = str(body, "new_password");
        failIf(newPassword == null || newPassword.isEmpty(), 400, "New password is required");
        user.addProperty("password", newPassword);
        return json(200, obj("message", "Password changed successfully"));
    }

    private JsonObject tokenReply(JsonObject u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.get("id").getAsInt());
        return obj("token", token, "name", u.get("name"), "phone", u.get("phone"));
    }

    private JsonObject authUser(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        Integer id = header == null || !header.startsWith("Token ") ? null : tokens.get(header.substring(6).trim());
        return id == null ? null : find("users", id);
    }

    private JsonObject userByPhone(String phone) {
        for (JsonElement e : state.getAsJsonArray("users")) {
            if (phone != null && phone.trim().equals(str(e.getAsJsonObject(), "phone"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userWire(JsonObject u) {
        return obj("id", u.get("id"), "name", u.get("name"), "phone", u.get("phone"));
    }

    private static JsonObject balanceWire(JsonObject u) {
        return obj("balance", money(u.get("balance")), "withdrawal_balance", money(u.get("withdrawal_balance")));
    }

    // ------------------------------------------------------------------ games

    private Reply listGames(boolean activeOnly) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("games")) {
            if (!activeOnly || bool(e.getAsJsonObject(), "is_active", true)) {
                out.add(gameWire(e.getAsJsonObject()));
            }
        }
        return json(200, out);
    }

    private Reply createGame(JsonObject body) {
        failIf(blank(str(body, "name")), 400, "Field name is required");
        JsonObject g = obj("id", nextId("games"), "name", str(body, "name").trim());
        for (String f : TIME_FIELDS) {
            g.addProperty(f, time(str(body, f), f));
        }
        g.addProperty("is_active", bool(body, "is_active", true));
        state.getAsJsonArray("games").add(g);
        return json(201, gameWire(g));
    }

    private Reply updateGame(JsonObject g, JsonObject body) {
        if (!blank(str(body, "name"))) {
            g.addProperty("name", str(body, "name").trim());
        }
        for (String f : TIME_FIELDS) {
            if (str(body, f) != null) {
                g.addProperty(f, time(str(body, f), f));
            }
        }
        if (str(body, "is_active") != null) {
            g.addProperty("is_active", bool(body, "is_active", true));
        }
        return json(200, gameWire(g));
    }

    /** Normalises "HH:mm", "HH:mm:ss" or "h:mm a" to "HH:mm:ss"; 400 when missing or unreadable. */
    private static String time(String value, String field) {
        for (String pattern : new String[] {"H:mm[:ss]", "h:mm a"}) {
            try {
                LocalTime t = LocalTime.parse(String.valueOf(value).trim().toUpperCase(Locale.ROOT),
                        DateTimeFormatter.ofPattern(pattern, Locale.US));
                return t.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
            } catch (DateTimeParseException ignored) {
                // try the next pattern
            }
        }
        throw new ApiError(400, "Field " + field + " must be a time like 14:30:00");
    }

    private JsonObject gameWire(JsonObject g) {
        LocalTime now = LocalTime.now();
        JsonObject latest = null;
        for (JsonElement e : state.getAsJsonArray("results")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("game").getAsInt() == g.get("id").getAsInt()
                    && (latest == null || r.get("id").getAsInt() > latest.get("id").getAsInt())) {
                latest = r;
            }
        }
        return obj("id", g.get("id"), "name", g.get("name"), "open_time", g.get("open_time"),
                "close_time", g.get("close_time"), "open_bid_time", g.get("open_bid_time"),
                "close_bid_time", g.get("close_bid_time"), "is_active", bool(g, "is_active", true),
                "is_betting_open", now.isBefore(LocalTime.parse(str(g, "close_bid_time"))),
                "is_betting_closed", !now.isBefore(LocalTime.parse(str(g, "close_time"))),
                "latest_result", latest == null ? null : obj("result", latest.get("result"),
                        "is_loading_active", bool(latest, "is_loading_active", false)));
    }

    // ------------------------------------------------------------------ results

    private Reply listResults(String game, String date, boolean activeOnly) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("results")) {
            JsonObject r = e.getAsJsonObject();
            if ((game == null || game.equals(r.get("game").getAsString()))
                    && (date == null || date.equals(str(r, "date")))
                    && (!activeOnly || bool(r, "is_active", true))) {
                out.add(resultWire(r));
            }
        }
        return json(200, out);
    }

    private Reply createResult(JsonObject body) {
        BigDecimal game = dec(body.get("game"));
        failIf(game == null || find("games", game.intValue()) == null, 400, "Unknown game");
        long countdown = Math.max(0, optLong(body, "countdown_remaining"));
        JsonObject r = obj("id", nextId("results"), "game", game.intValue(),
                "result", str(body, "result") == null ? "" : str(body, "result"),
                "date", blank(str(body, "date")) ? LocalDate.now().toString() : str(body, "date"),
                "countdown_remaining", countdown, "reveal_at", System.currentTimeMillis() + 1000 * countdown,
                "is_loading_active", bool(body, "is_loading_active", false), "is_active", true);
        state.getAsJsonArray("results").add(r);
        return json(201, resultWire(r));
    }

    /** countdown_remaining is recomputed from the stored reveal instant on every request. */
    private JsonObject resultWire(JsonObject r) {
        JsonObject g = find("games", r.get("game").getAsInt());
        long remaining = !r.has("reveal_at") ? optLong(r, "countdown_remaining")
                : (r.get("reveal_at").getAsLong() - System.currentTimeMillis() + 999) / 1000;
        return obj("id", r.get("id"), "game", r.get("game"), "game_name", g == null ? null : g.get("name"),
                "result", r.get("result"), "date", r.get("date"), "countdown_remaining", Math.max(0, remaining),
                "is_loading_active", bool(r, "is_loading_active", false));
    }

    // ------------------------------------------------------------------ bets and starline

    private Reply placeBet(JsonObject user, JsonObject body) {
        BigDecimal gameId = dec(body.get("game"));
        JsonObject game = gameId == null ? null : find("games", gameId.intValue());
        failIf(game == null, 400, "Unknown game");
        String type = str(body, "bet_type");
        String number = blank(str(body, "number")) ? "" : str(body, "number").trim();
        String session = blank(str(body, "session")) ? "" : str(body, "session").trim().toLowerCase(Locale.ROOT);
        BigDecimal amount = dec(body.get("amount"));
        failIf(!BET_TYPES.contains(type) || number.isEmpty() || !Set.of("open", "close").contains(session)
                || amount == null, 400, "Invalid bet");
        failIf(amount.compareTo(BigDecimal.TEN) < 0, 400, "Minimum bet amount is 10");
        debit(user, "balance", amount, "Insufficient balance");
        String date = blank(str(body, "date")) ? LocalDate.now().toString() : str(body, "date");
        JsonObject bet = obj("id", nextId("bets"), "user", user.get("id"), "username", user.get("name"),
                "game", game.get("id"), "game_name", game.get("name"), "bet_type", type, "number", number,
                "amount", num(amount), "date", date, "session", session, "created_at", now());
        state.getAsJsonArray("bets").add(bet);
        addTransaction(user, "bet", amount);
        return json(201, without(bet, "user"));
    }

    private Reply placeStarlineBids(JsonObject user, JsonObject body) {
        String gameTime = str(body, "game_time");
        failIf(blank(gameTime), 400, "Field game_time is required");
        JsonElement bids = body.get("bids");
        failIf(bids == null || !bids.isJsonArray() || bids.getAsJsonArray().size() == 0, 400, "No bids provided");
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : bids.getAsJsonArray()) {
            JsonObject b = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            failIf(!STARLINE_TYPES.contains(str(b, "bet_type")) || blank(str(b, "number")), 400,
                    "Invalid bid: bet_type must be single_ank or pana, with a number");
            BigDecimal amount = dec(b.get("amount"));
            failIf(amount == null || amount.compareTo(BigDecimal.ONE) < 0, 400, "Minimum bid amount is 1");
            total = total.add(amount);
        }
        debit(user, "balance", total, "Insufficient balance");
        String gameName = str(body, "game_name") == null ? "" : str(body, "game_name");
        for (JsonElement e : bids.getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            state.getAsJsonArray("starline_bids").add(obj("id", nextId("starline_bids"), "user", user.get("id"),
                    "username", user.get("name"), "game_time", gameTime, "game_name", gameName,
                    "bet_type", str(b, "bet_type"), "number", str(b, "number").trim(),
                    "amount", num(dec(b.get("amount"))), "created_at", now()));
        }
        addTransaction(user, "starline_bet", total);
        return json(201, obj("message", "Bids placed successfully", "new_balance", money(user.get("balance"))));
    }

    private void debit(JsonObject user, String field, BigDecimal amount, String message) {
        BigDecimal have = user.get(field).getAsBigDecimal();
        failIf(amount.compareTo(have) > 0, 400, message);
        user.addProperty(field, num(have.subtract(amount)));
    }

    private void addTransaction(JsonObject user, String type, BigDecimal amount) {
        state.getAsJsonArray("transactions").add(obj("id", nextId("transactions"), "user", user.get("id"),
                "type", type, "amount", num(amount), "created_at", now()));
    }

    // ------------------------------------------------------------------ payments and withdrawals

    private Reply createPaymentRequest(JsonObject user, Map<String, Part> parts) {
        BigDecimal amount = positiveAmount(parts.get("amount"));
        Part shot = parts.get("screenshot");
        failIf(shot == null || shot.data.length == 0, 400, "Screenshot is required");
        int id = nextId("payment_requests");
        JsonObject p = obj("id", id, "user", user.get("id"), "amount", num(amount), "status", "pending",
                "created_at", now(), "remarks", "", "screenshot", saveUpload("payment-" + id, shot));
        state.getAsJsonArray("payment_requests").add(p);
        return json(201, without(p, "user", "screenshot"));
    }

    private Reply createWithdrawal(JsonObject user, Map<String, Part> parts) {
        BigDecimal amount = positiveAmount(parts.get("amount"));
        failIf(amount.compareTo(user.get("withdrawal_balance").getAsBigDecimal()) > 0, 400,
                "Insufficient withdrawal balance");
        String method = parts.containsKey("payment_method") ? parts.get("payment_method").text() : "";
        String phone = parts.containsKey("phone_number") ? parts.get("phone_number").text() : "";
        Part qr = parts.get("qr_code");
        failIf(method.equals("phone") && phone.isEmpty(), 400, "Phone number is required");
        failIf(method.equals("qr") && (qr == null || qr.data.length == 0), 400, "QR code image is required");
        failIf(!method.equals("phone") && !method.equals("qr"), 400, "Payment method must be phone or qr");
        debit(user, "withdrawal_balance", amount, "Insufficient withdrawal balance");
        int id = nextId("withdrawals");
        boolean byQr = method.equals("qr");
        JsonObject w = obj("id", id, "user", user.get("id"), "amount", num(amount), "payment_method", method,
                "phone_number", byQr ? null : phone, "status", "pending", "created_at", now(),
                "qr_code", byQr ? saveUpload("withdrawal-qr-" + id, qr) : null);
        state.getAsJsonArray("withdrawals").add(w);
        addTransaction(user, "withdrawal", amount);
        return json(201, without(w, "user", "qr_code"));
    }

    private static BigDecimal positiveAmount(Part part) {
        BigDecimal amount = part == null ? null : dec(new JsonPrimitive(part.text()));
        failIf(amount == null || amount.signum() <= 0, 400, "Amount must be a positive number");
        return amount;
    }

    /** Writes an uploaded file into the uploads folder; returns its name (served under media/). */
    private String saveUpload(String prefix, Part part) {
        Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(String.valueOf(part.filename));
        String name = prefix + "-" + UUID.randomUUID().toString().substring(0, 8)
                + (m.find() ? "." + m.group(1).toLowerCase(Locale.ROOT) : ".bin");
        io(() -> Files.write(uploadDir.resolve(name), part.data));
        return name;
    }

    private Reply media(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return error(404, "Not found");
        }
        for (Path dir : new Path[] {MEDIA_DIR, uploadDir}) {
            Path file = dir.resolve(name);
            if (Files.isRegularFile(file)) {
                String type = name.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "application/octet-stream";
                return new Reply(200, type, io(() -> Files.readAllBytes(file)));
            }
        }
        return error(404, "Not found");
    }

    /** baseUrl + "media/" + the section's image, or null (JSON null) when it has none. */
    private String mediaUrl(String section) {
        String image = str(state.getAsJsonObject(section), "image");
        return blank(image) ? null : baseUrl() + "media/" + image;
    }

    // ------------------------------------------------------------------ request parsing

    private static JsonObject jsonBody(HttpExchange ex) {
        String text = new String(io(() -> ex.getRequestBody().readAllBytes()), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = new JsonParser().parse(text);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (JsonParseException ignored) {
            // reported below
        }
        throw new ApiError(400, "Request body must be a JSON object");
    }

    /** Minimal multipart/form-data parser: part name -> (optional filename, raw bytes). */
    private static Map<String, Part> multipart(HttpExchange ex) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        failIf(!type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !bm.find(), 400,
                "Expected multipart/form-data");
        // ISO-8859-1 maps bytes 1:1 to chars, so string search finds the byte boundaries.
        String body = new String(io(() -> ex.getRequestBody().readAllBytes()), StandardCharsets.ISO_8859_1);
        String delim = "--" + bm.group(1);
        Map<String, Part> parts = new HashMap<>();
        int pos = body.indexOf(delim);
        while (pos >= 0 && !body.startsWith("--", pos + delim.length())) {
            int headerEnd = body.indexOf("\r\n\r\n", pos);
            int end = headerEnd < 0 ? -1 : body.indexOf("\r\n" + delim, headerEnd + 4);
            if (end < 0) {
                break; // truncated body
            }
            String headers = new String(body.substring(pos, headerEnd).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            Matcher nm = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
            Matcher fm = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            if (nm.find()) {
                byte[] data = body.substring(headerEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
                parts.put(nm.group(1), new Part(fm.find() ? fm.group(1) : null, data));
            }
            pos = end + 2;
        }
        return parts;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject find(String array, int id) {
        for (JsonElement e : state.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject needOwn(String array, int id, JsonObject user) {
        JsonObject o = find(array, id);
        return need(o == null || o.get("user").getAsInt() != user.get("id").getAsInt() ? null : o, "Not found");
    }

    private static JsonObject need(JsonObject o, String message) {
        failIf(o == null, 404, message);
        return o;
    }

    private static void failIf(boolean condition, int status, String message) {
        if (condition) {
            throw new ApiError(status, message);
        }
    }

    private static <T> T io(IoCall<T> call) {
        try {
            return call.call();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private int nextId(String array) {
        int max = 0;
        for (JsonElement e : state.getAsJsonArray(array)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** The user's records of one kind, newest (highest id) first, without "user" and the hidden fields. */
    private JsonArray userRecords(String array, JsonObject user, String... hidden) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(array)) {
            if (e.getAsJsonObject().get("user").getAsInt() == user.get("id").getAsInt()) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject o : mine) {
            JsonObject w = without(o, hidden);
            w.remove("user");
            out.add(w);
        }
        return out;
    }

    private static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!Arrays.asList(keys).contains(e.getKey())) {
                copy.add(e.getKey(), e.getValue());
            }
        }
        return copy;
    }

    /** Builds an object from key/value pairs; values may be JsonElement, String, Number, Boolean or null. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean bool(JsonObject o, String key, boolean dflt) {
        String s = str(o, key);
        return s == null ? dflt : Boolean.parseBoolean(s);
    }

    private static long optLong(JsonObject o, String key) {
        BigDecimal d = dec(o.get(key));
        return d == null ? 0 : d.longValue();
    }

    /** A JSON number or numeric string as BigDecimal; null when absent or not a number. */
    private static BigDecimal dec(JsonElement e) {
        if (e == null || !e.isJsonPrimitive() || e.getAsJsonPrimitive().isBoolean()) {
            return null;
        }
        try {
            return new BigDecimal(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** Whole amounts become longs (sent as 50, not 50.0), others doubles. */
    private static Number num(BigDecimal d) {
        BigDecimal s = d.stripTrailingZeros();
        return s.scale() <= 0 ? (Number) s.longValue() : (Number) s.doubleValue();
    }

    private static String money(JsonElement amount) {
        return amount.getAsBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        return json(status, obj("error", message));
    }
}
