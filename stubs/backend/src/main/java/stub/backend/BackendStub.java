/*
 * Stand-in for the app's backend, which can't be had here: a small PostgREST-style HTTP server
 * (POST /rest/v1/rpc/<name>, a JSON body of p_-named values, a JSON answer, errors as
 * {"message": ...}). State is in memory, seeded from a data file (seed.json beside this module).
 * The partner's side is this console: it prints each code. The AI service is not rebuilt: a plain
 * rule stands in for it (see askAi).
 */
package stub.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BackendStub {
    static final String RPC = "/rest/v1/rpc/";
    static final long MINUTE = 60_000L;
    /** Passes the AI gives per day, and the longest one. */
    static final int AI_PASSES = 3;
    static final int AI_MAX_MINUTES = 15;
    /** Minutes of use today after which the AI says no for that app. */
    static final int AI_USAGE_LIMIT = 60;

    /** A request from the lock screen, pending until its code is used. */
    static final class Request {
        String id, kind, site, reason, approver, code, status = "pending";
        int minutes;
        long opensAt, until;
    }

    /** One paired key and device with its lock. */
    static final class Pairing {
        String key, device;
        long lockEndsAt, unlockedUntil;
        boolean forever, blockSites, trackUsage, hasPartner;
        int waitMinutes;
        JsonArray blocklist, blockApps;
        final Map<String, Long> unlockedSites = new LinkedHashMap<>();
        Request request;
        final Map<String, Map<String, Integer>> usage = new HashMap<>();
        final Map<String, Integer> aiPasses = new HashMap<>();
    }

    static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, Pairing> pairings = new LinkedHashMap<>();
    private final HttpServer server;
    private final PrintStream console;
    private final SecureRandom random = new SecureRandom();

    public BackendStub(int port, String seedJson, PrintStream console) throws IOException {
        this.console = console;
        long now = System.currentTimeMillis();
        for (JsonElement e : JsonParser.parseString(seedJson).getAsJsonObject().getAsJsonArray("pairings")) {
            JsonObject o = e.getAsJsonObject();
            Pairing p = new Pairing();
            p.key = o.get("key").getAsString();
            p.device = o.get("device").getAsString();
            JsonElement lock = o.get("lock_minutes");
            p.forever = lock == null || lock.isJsonNull();
            p.lockEndsAt = p.forever ? Long.MAX_VALUE : now + lock.getAsLong() * MINUTE;
            p.blocklist = o.has("blocklist") ? o.getAsJsonArray("blocklist") : new JsonArray();
            p.blockSites = !o.has("block_sites") || o.get("block_sites").getAsBoolean();
            p.trackUsage = o.has("track_usage") && o.get("track_usage").getAsBoolean();
            p.blockApps = o.has("block_apps") ? o.getAsJsonArray("block_apps") : new JsonArray();
            p.hasPartner = o.has("has_partner") && o.get("has_partner").getAsBoolean();
            p.waitMinutes = o.has("wait_minutes") ? o.get("wait_minutes").getAsInt() : 0;
            pairings.put(p.key, p);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(RPC, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code of the request waiting for a code under this key, as the partner reads it; else null. */
    public synchronized String pendingCode(String key) {
        Pairing p = pairings.get(key);
        return p != null && p.request != null && p.request.status.equals("pending") ? p.request.code : null;
    }

    /** Runs the stand-in: {@code BackendStub [seed.json] [port]}. */
    public static void main(String[] args) throws IOException {
        String seed = Files.readString(Path.of(args.length > 0 ? args[0] : "stubs/backend/seed.json"));
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 54321;
        new BackendStub(port, seed, System.out).start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try (InputStream in = exchange.getRequestBody()) {
            // PostgREST also answers GET for functions declared stable or immutable, with
            // arguments in the query string; this stub refuses every method but POST with 405.
            if (!exchange.getRequestMethod().equals("POST")) throw new Refusal(405, "Use POST.");
            String name = exchange.getRequestURI().getPath().substring(RPC.length());
            JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            answer = call(name, body);
        } catch (Refusal r) {
            status = r.status;
            // PostgREST error bodies carry code, details and hint besides message; this stub's
            // errors, refusals and bad input alike, carry only message.
            answer = message(r.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = message("Bad request: " + e.getMessage());
        }
        byte[] bytes = new GsonBuilder().serializeNulls().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized JsonElement call(String name, JsonObject body) throws Refusal {
        Pairing p = pairing(body);
        long now = System.currentTimeMillis();
        switch (name) {
            case "get_lock_status":
                return snapshot(p, now);
            case "ask_unlock_by_key":
                return askPartner(p, body, now);
            case "unlock_with_code":
                return useCode(p, text(body, "p_code"), now);
            case "ask_ai_unlock":
                return askAi(p, body, now);
            case "report_usage":
                return reportUsage(p, body);
            default:
                throw new Refusal(404, "Unknown function " + name + ".");
        }
    }

    private Pairing pairing(JsonObject body) throws Refusal {
        Pairing p = pairings.get(text(body, "p_key"));
        if (p == null || !p.device.equals(text(body, "p_device"))) {
            throw new Refusal(401, "This key or device is not paired. Pair the app again.");
        }
        return p;
    }

    private JsonObject snapshot(Pairing p, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("lock_ends_at", p.forever ? "9999-12-31T23:59:59Z" : iso(p.lockEndsAt));
        o.add("unlocked_until", p.unlockedUntil > 0 ? new JsonPrimitive(iso(p.unlockedUntil)) : JsonNull.INSTANCE);
        JsonObject sites = new JsonObject();
        p.unlockedSites.forEach((site, until) -> sites.addProperty(site, iso(until)));
        o.add("unlocked_sites", sites);
        o.add("blocklist", p.blocklist);
        o.addProperty("block_sites", p.blockSites);
        o.addProperty("track_usage", p.trackUsage);
        o.add("block_apps", p.blockApps);
        o.addProperty("has_partner", p.hasPartner);
        Request r = p.request;
        if (r == null) {
            o.add("request", JsonNull.INSTANCE);
        } else {
            JsonObject req = new JsonObject();
            req.addProperty("status", r.status);
            req.addProperty("request_id", r.id);
            req.addProperty("kind", r.kind);
            req.addProperty("site", r.site);
            req.addProperty("minutes", r.minutes);
            req.addProperty("reason", r.reason);
            req.addProperty("approver", r.approver);
            req.addProperty("opens_at", r.opensAt > 0 ? iso(r.opensAt) : null);
            req.addProperty("unlocked_until", r.until > 0 ? iso(r.until) : null);
            o.add("request", req);
        }
        return o;
    }

    private JsonArray askPartner(Pairing p, JsonObject body, long now) throws Refusal {
        if (!p.hasPartner) throw new Refusal(400, "No partner is linked yet.");
        String kind = text(body, "p_kind");
        if (!"site".equals(kind) && !"end".equals(kind)) throw new Refusal(400, "Ask to open a site or to end the lock.");
        String reason = text(body, "p_reason");
        if (reason == null || reason.trim().length() < 3) throw new Refusal(400, "Give a reason of at least 3 characters.");
        if (now >= p.lockEndsAt) throw new Refusal(400, "The lock has already ended.");
        Request r = newRequest(kind, kind.equals("end") ? null : text(body, "p_site"), minutes(body), reason.trim(), "partner");
        if (p.request != null && p.request.status.equals("pending")) {
            console.println("[partner] " + p.key + ": request " + p.request.id + " is cancelled.");
        }
        p.request = r;
        console.println("[partner] " + p.key + ": " + describe(r) + " because \u201c" + r.reason + "\u201d. Code: " + r.code);
        JsonObject id = new JsonObject();
        id.addProperty("request_id", r.id);
        JsonArray answer = new JsonArray();
        answer.add(id);
        return answer;
    }

    private JsonObject useCode(Pairing p, String code, long now) throws Refusal {
        Request r = p.request;
        if (r == null || !r.status.equals("pending")) throw new Refusal(400, "There is no request waiting for a code.");
        if (code == null || !code.equals(r.code)) throw new Refusal(400, "That code is not right. Check it and try again.");
        r.status = "used";
        long opensAt = now + p.waitMinutes * MINUTE;
        if (r.kind.equals("end")) {
            p.lockEndsAt = Math.min(p.lockEndsAt, opensAt);
            p.forever = false;
        } else {
            r.until = opensAt + r.minutes * MINUTE;
            if (p.waitMinutes == 0) open(p, r.site, r.until);
        }
        if (p.waitMinutes > 0) r.opensAt = opensAt;
        console.println("[partner] " + p.key + ": code used, " + describe(r)
            + (p.waitMinutes > 0 ? " from " + iso(opensAt) : " now") + ".");
        JsonObject o = new JsonObject();
        o.addProperty("kind", r.kind);
        o.addProperty("site", r.site);
        o.addProperty("opens_at", r.opensAt > 0 ? iso(r.opensAt) : null);
        o.addProperty("unlocked_until", r.until > 0 ? iso(r.until) : null);
        return o;
    }

    /**
     * The AI's stand-in rule, as the lock screen describes it: one app or site at a time, up to
     * 15 minutes, 3 times a day, and no more once that app was used an hour today. When the
     * pairing waits after a code, a yes is a code to type (so the wait applies); else it opens now.
     */
    private JsonObject askAi(Pairing p, JsonObject body, long now) throws Refusal {
        String site = text(body, "p_site");
        int asked = minutes(body);
        String day = LocalDate.now().toString();
        int passes = p.aiPasses.getOrDefault(day, 0);
        int used = usedToday(p, site, day);
        int minutes = Math.min(asked, AI_MAX_MINUTES);
        String no = null;
        if (site == null) no = "I open one app or site at a time. Go back and pick one.";
        else if (passes >= AI_PASSES) no = "You already had " + AI_PASSES + " passes today. Ask your partner instead.";
        else if (used >= AI_USAGE_LIMIT) no = "You already spent " + used + " min there today. That is enough for now.";
        JsonObject o = new JsonObject();
        o.addProperty("approved", no == null);
        o.addProperty("asked", asked);
        o.addProperty("minutes", no == null ? minutes : 0);
        if (no != null) {
            o.addProperty("reply", no);
            return o;
        }
        p.aiPasses.put(day, passes + 1);
        o.addProperty("reply", "Okay, " + minutes + " min for " + site + ". Stay on task.");
        if (p.waitMinutes > 0) {
            Request r = newRequest("site", site, minutes, text(body, "p_reason"), "ai");
            p.request = r;
            o.addProperty("code", r.code);
        } else {
            open(p, site, now + minutes * MINUTE);
        }
        console.println("[ai] " + p.key + ": yes, " + minutes + " min for " + site + ".");
        return o;
    }

    private JsonObject reportUsage(Pairing p, JsonObject body) throws Refusal {
        String day = text(body, "p_day");
        if (day == null || !body.has("p_usage")) throw new Refusal(400, "Send a day and its usage.");
        Map<String, Integer> minutes = new HashMap<>();
        body.getAsJsonObject("p_usage").entrySet().forEach(e -> minutes.put(e.getKey(), e.getValue().getAsInt()));
        p.usage.put(day, minutes);
        JsonObject o = new JsonObject();
        o.addProperty("apps", minutes.size());
        return o;
    }

    /** Minutes used today in the apps of a site key: a package whose app key it is, or one named after the site. */
    private static int usedToday(Pairing p, String site, String day) {
        if (site == null) return 0;
        String name = site.contains(".") && !site.startsWith("com.") ? site.substring(0, site.indexOf('.')) : null;
        int total = 0;
        for (Map.Entry<String, Integer> e : p.usage.getOrDefault(day, Map.of()).entrySet()) {
            String pkg = e.getKey();
            List<String> parts = List.of(pkg.split("\\."));
            if (pkg.toLowerCase().replace('_', '-').equals(site) || (name != null && parts.contains(name))) total += e.getValue();
        }
        return total;
    }

    private static void open(Pairing p, String site, long until) {
        if (site == null) p.unlockedUntil = Math.max(p.unlockedUntil, until);
        else p.unlockedSites.put(site, until);
    }

    private Request newRequest(String kind, String site, int minutes, String reason, String approver) {
        Request r = new Request();
        r.id = UUID.randomUUID().toString();
        r.kind = kind;
        r.site = site;
        r.minutes = minutes;
        r.reason = reason;
        r.approver = approver;
        r.code = String.format("%08d", random.nextInt(100_000_000));
        return r;
    }

    private static String describe(Request r) {
        return r.kind.equals("end") ? "end the whole lock"
            : "open " + (r.site != null ? r.site : "all locked apps and sites") + " for " + r.minutes + " min";
    }

    private static int minutes(JsonObject body) throws Refusal {
        JsonElement m = body.get("p_minutes");
        int minutes = m == null || m.isJsonNull() ? 0 : m.getAsInt();
        if (minutes < 1 || minutes > 240) throw new Refusal(400, "Ask for 1 to 240 minutes.");
        return minutes;
    }

    private static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static String iso(long ms) {
        return Instant.ofEpochMilli(ms).toString();
    }
}
