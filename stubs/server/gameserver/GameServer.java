// Plain stand-in of the game's server, used by the start command and the tests. The real server
// cannot be had; this one answers the endpoints the app's clients call (notes/jobs.md, section
// 2.3) from in-memory state seeded by stubs/server/seed.json, and speaks the game-event stream
// (section 3). It listens on 127.0.0.1 at the port of the "api" URL in src/main/res/values.
// Start it with GameServer.start() (once per JVM), stop it with stop(); main() runs it by hand.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static gameserver.World.obj;

public final class GameServer {

    static final long TOKEN_SECONDS = 3600;
    static final long EVENT_HOLD_MILLIS = 2000;

    private static GameServer running;

    /** While set, requests for this path (e.g. "rankings", no query) answer 503: tests meet a failed request. */
    public static volatile String failing;

    private final World world;
    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl, clientKey, removeAdsProduct;
    private final Map<String, long[]> sessions = new HashMap<>();     // access token -> {player id, expiry millis}
    private final Map<String, Long> refreshTokens = new HashMap<>();  // refresh token -> player id
    private final SecureRandom random = new SecureRandom();

    /** Starts the stand-in once per JVM (later calls return the running one). */
    public static synchronized GameServer start() {
        if (running == null) {
            try {
                running = new GameServer(new File(System.getProperty("user.dir")));
            } catch (IOException e) {
                throw new IllegalStateException("The game server stand-in could not start: " + e, e);
            }
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        final GameServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() { public void run() { server.stop(); } }));
        System.out.println("Game server stand-in listening at " + server.baseUrl() + " (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    private GameServer(File root) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Map<String, String> config = readConfig(new File(root, "src/main/res/values"));
        baseUrl = config.get("api");
        if (baseUrl == null) throw new IOException("no <string name=\"api\"> in src/main/res/values (run from the project root)");
        clientKey = config.containsKey("key_auth") ? config.get("key_auth") : "quiz-android-client";
        removeAdsProduct = config.containsKey("key_in_app_purchase_advert") ? config.get("key_in_app_purchase_advert") : "remove_ads";
        world = new World(new File(root, "stubs/server/seed.json"));
        URI uri = URI.create(baseUrl);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort() > 0 ? uri.getPort() : 80), 64);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Stops listening; a later start() builds a new one from the seed. */
    public void stop() {
        synchronized (GameServer.class) {
            if (running == this) running = null;
        }
        http.stop(0);
        pool.shutdownNow();
        try { pool.awaitTermination(3, TimeUnit.SECONDS); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
    }

    public String baseUrl() { return baseUrl; }

    private static Map<String, String> readConfig(File dir) throws IOException {
        Map<String, String> out = new HashMap<>();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".xml"));
        if (files == null) return out;
        Arrays.sort(files);
        Pattern p = Pattern.compile("<string\\s+name=\"(api|key_auth|key_in_app_purchase_advert)\"[^>]*>\\s*([^<]*?)\\s*</string>");
        for (File f : files) {
            Matcher m = p.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            while (m.find()) if (!out.containsKey(m.group(1))) out.put(m.group(1), m.group(2));
        }
        return out;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** An answer other than 200 with a JSON error body. */
    static final class Fail extends RuntimeException {
        final int status;
        private static final long serialVersionUID = 1L;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    static final class Req {
        final HttpExchange ex;
        final String method;
        final String[] seg;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        World.Player me;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            List<String> parts = new ArrayList<>();
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) path = uri.getRawAuthority() + "/" + path;  // "//players/me"
            for (String s : path.split("/")) if (!s.isEmpty()) parts.add(decode(s));
            seg = parts.toArray(new String[0]);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                query.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
            body = readAll(ex.getRequestBody());
        }

        boolean is(String m, String... path) {
            if (!method.equals(m) || seg.length != path.length) return false;
            for (int i = 0; i < path.length; i++) if (!path[i].equals("*") && !path[i].equals(seg[i])) return false;
            return true;
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            try {
                JsonElement e = new JsonParser().parse(text);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // answered below
            }
            throw new Fail(400, "the body must be a JSON object");
        }

        long longParam(String name, long dflt) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) return dflt;
            try { return Long.parseLong(v.trim()); } catch (NumberFormatException e) { throw new Fail(400, name + " must be a number"); }
        }
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { return s; }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            if (r.seg.length >= 3 && r.seg[0].equals("image") && r.method.equals("GET")) {
                image(r);
            } else if (r.is("GET", "games", "*", "events")) {
                events(r);
            } else {
                JsonElement out;
                synchronized (world) {
                    out = route(r);
                    world.notifyAll();
                }
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Fail | Match.Refused e) {
            int status = e instanceof Fail ? ((Fail) e).status : ((Match.Refused) e).status;
            if (status == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
            sendError(ex, status, e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();   // stop() while a stream was waiting
        } catch (Exception e) {
            e.printStackTrace();
            sendError(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void sendError(HttpExchange ex, int status, String message) {
        String code = status == 400 ? "bad_request" : status == 401 ? "unauthorized" : status == 403 ? "forbidden"
                : status == 404 ? "not_found" : status == 409 ? "conflict" : "server_error";
        try {
            send(ex, status, "application/json; charset=utf-8", obj("error", code, "message", message).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    // ---------------------------------------------------------------- tokens

    private JsonObject issueToken(World.Player p) {
        String access = token(), refresh = token();
        sessions.put(access, new long[]{p.id, System.currentTimeMillis() + TOKEN_SECONDS * 1000});
        refreshTokens.put(refresh, p.id);
        return obj("access_token", access, "refresh_token", refresh, "expires_in", TOKEN_SECONDS);
    }

    private String token() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private World.Player authenticate(Req r) {
        String h = r.ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) throw new Fail(401, "a Bearer access token is required");
        long[] s = sessions.get(h.substring(7).trim());
        if (s == null) throw new Fail(401, "unknown access token");
        if (s[1] < System.currentTimeMillis()) throw new Fail(401, "the access token has expired");
        World.Player p = world.players.get(s[0]);
        if (p == null) throw new Fail(401, "unknown player");
        return p;
    }

    // ---------------------------------------------------------------- routes

    private JsonElement route(Req r) {
        if (String.join("/", r.seg).equals(failing)) throw new Fail(503, "/" + failing + " fails on purpose");
        // Without a token
        if (r.is("POST", "auth", "token")) return authToken(r.json());
        if (r.is("POST", "auth", "signup")) return signUp(r.json());
        if (r.is("POST", "auth", "password")) return recoverPassword(r.json());
        if (r.is("POST", "v2", "login")) return socialLogin(r.json());
        if (r.is("GET", "version", "*", "*", "*", "upgradable")) return upgradable(r.seg[3]);

        r.me = authenticate(r);
        World.Player me = r.me;
        if (r.is("GET", "players", "me")) return world.profile(me, true);
        if (r.is("PUT", "players", "me")) return updateMe(r);
        if (r.is("GET", "players")) return players(r);
        if (r.is("GET", "players", "*", "ranking")) return seasonRanking(player(r.seg[1], me), r);
        if (r.is("GET", "players", "*", "achievements")) return achievements(player(r.seg[1], me), "true".equals(r.query.get("completed")));
        if (r.is("GET", "players", "*")) { World.Player p = player(r.seg[1], me); return world.profile(p, p == me); }
        if (r.is("GET", "rankings")) return rankings(r);
        if (r.is("GET", "seasons", "current")) return currentSeason();
        if (r.is("GET", "games")) return games(r);
        if (r.is("POST", "games", "mark-as-seen")) return markAsSeen(r);
        if (r.is("GET", "games", "*")) return game(r.seg[1], me).details();
        if (r.is("POST", "games")) return createGame(r.json(), me);
        if (r.is("POST", "games", "*", "actions")) return gameAction(r);
        if (r.is("GET", "v2", "topics", "highlights")) return highlights(me);
        if (r.is("GET", "v2", "topics")) return categories(r);
        if (r.is("POST", "v2", "topics", "join")) return joinGroup(r.json(), me);
        if (r.is("GET", "topics")) return topicList(r);
        if (r.is("POST", "iap", "google")) return purchase(r.json(), me);
        if (r.is("GET", "news")) return news(me);
        if (r.is("PUT", "news", "type", "*")) return readNews(r.seg[2], me);
        if (r.is("POST", "social", "players")) return socialPlayers(r.json(), me);
        throw new Fail(404, "no endpoint " + r.method + " /" + String.join("/", r.seg));
    }

    private static String required(JsonObject o, String key) {
        String v = World.str(o, key);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, key + " is required");
        return v.trim();
    }

    private World.Player player(String id, World.Player me) {
        if ("me".equals(id)) return me;
        try {
            World.Player p = world.players.get(Long.parseLong(id));
            if (p != null) return p;
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Fail(404, "no player " + id);
    }

    // ---------------------------------------------------------------- auth

    /** Login {username, password, type, key} or refresh {refreshToken}. */
    private JsonObject authToken(JsonObject body) {
        if (body.has("refreshToken")) {
            Long id = refreshTokens.get(World.str(body, "refreshToken"));
            if (id == null || !world.players.containsKey(id)) throw new Fail(401, "unknown refresh token");
            return issueToken(world.players.get(id));
        }
        if (!clientKey.equals(World.str(body, "key"))) throw new Fail(401, "unknown client key");
        World.Player p = world.playerByLogin(World.str(body, "username") == null ? null : World.str(body, "username").trim());
        String password = World.str(body, "password");
        if (p == null || p.password == null || password == null || !p.password.equals(password.trim()))
            throw new Fail(401, "wrong user name or password");
        return issueToken(p);
    }

    private JsonObject signUp(JsonObject body) {
        if (!clientKey.equals(World.str(body, "key"))) throw new Fail(400, "unknown client key");
        String name = required(body, "name"), username = required(body, "username"), email = required(body, "email"), password = required(body, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "email is not a mail address");
        if (password.length() < 4) throw new Fail(400, "password needs at least 4 characters");
        for (World.Player p : world.players.values()) {
            if (username.equalsIgnoreCase(p.username)) throw new Fail(409, "The user name " + username + " is already taken.");
            if (email.equalsIgnoreCase(p.email)) throw new Fail(409, "The mail " + email + " is already registered.");
        }
        World.Player p = newPlayer(name);
        p.username = username;
        p.email = email;
        p.password = password;
        return obj("id", p.id, "name", p.name, "username", p.username, "email", p.email);
    }

    private World.Player newPlayer(String name) {
        World.Player p = new World.Player();
        p.id = world.nextPlayerId++;
        p.name = name;
        p.title = "Rookie";
        p.coins = 100;
        p.avatar = "avatar-" + p.id + ".png";
        world.players.put(p.id, p);
        return p;
    }

    private JsonObject recoverPassword(JsonObject body) {
        if (!clientKey.equals(World.str(body, "key"))) throw new Fail(400, "unknown client key");
        String email = required(body, "email");
        World.Player p = world.playerByLogin(email);
        if (p == null || !email.equalsIgnoreCase(p.email)) throw new Fail(400, "no account uses the mail " + email);
        return obj("message", "Instructions to choose a new password were sent to " + p.email + ".");
    }

    /** {type: fb|google, token}: the token names the social account; a new account gets a new player. */
    private JsonObject socialLogin(JsonObject body) {
        String type = required(body, "type"), token = required(body, "token");
        if (!type.equals("fb") && !type.equals("google")) throw new Fail(400, "type must be fb or google");
        for (World.Player p : world.players.values()) if (token.equals(p.social.get(type))) return issueToken(p);
        World.Player p = newPlayer(type.equals("fb") ? "Facebook Player" : "Google Player");
        p.name = p.name + " " + p.id;
        p.username = type + p.id;
        p.social.put(type, token);
        return issueToken(p);
    }

    private JsonObject upgradable(String version) {
        String latest = World.str(world.version, "latest"), minimum = World.str(world.version, "minimum");
        boolean upgradable = compareVersions(version, latest) < 0;
        return obj("optional", minimum == null || compareVersions(version, minimum) >= 0, "upgradable", upgradable,
                "latest", obj("url", World.str(world.version, "url"), "version", latest));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ---------------------------------------------------------------- players

    private JsonElement updateMe(Req r) {
        World.Player me = r.me;
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            byte[] image = multipartPart(r.body, type, "avatar");
            if (image == null || image.length == 0) throw new Fail(400, "the part avatar is missing");
            boolean jpeg = image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
            String name = "avatar-" + me.id + "-" + (world.nextUpload++) + (jpeg ? ".jpg" : ".png");
            world.uploads.put(name, image);
            me.avatar = name;
            me.defaultAvatar = false;
            return obj("avatar", name);
        }
        JsonObject body = r.json();
        if (body.has("countryCode")) {
            String c = World.str(body, "countryCode");
            if (c == null || !c.trim().toUpperCase(Locale.ROOT).matches("[A-Z]{2}")) throw new Fail(400, "countryCode must be a two-letter country code");
            me.country = c.trim().toUpperCase(Locale.ROOT);
        }
        if (body.has("private")) me.priv = World.bool(body, "private", me.priv);
        if (body.has("soundEnabled")) me.sound = World.bool(body, "soundEnabled", me.sound);
        if (body.has("sfxEnabled")) me.sfx = World.bool(body, "sfxEnabled", me.sfx);
        if (body.has("notificationsEnabled")) me.notifications = World.bool(body, "notificationsEnabled", me.notifications);
        return world.profile(me, true);
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    static byte[] multipartPart(byte[] body, String contentType, String name) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) throw new Fail(400, "multipart body without boundary");
        byte[] boundary = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headersStart = at + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) return null;
            int next = indexOf(body, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
            if (next < 0) return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.matches("(?is).*content-disposition:[^\r\n]*\\bname=\"" + Pattern.quote(name) + "\".*"))
                return Arrays.copyOfRange(body, headersEnd + 4, next);
            at = next + 2;
        }
        return null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Recently played (no query), or a search by name, optionally among players who can play a topic. */
    private JsonObject players(Req r) {
        World.Player me = r.me;
        Set<World.Player> found = new LinkedHashSet<>();
        String name = r.query.get("query[name]");
        long topicId = r.longParam("query[topicId]", 0);
        if (name == null && topicId == 0) {
            for (Match m : byRecent()) {
                if (m.seatOf(me) == null) continue;
                for (Match.Seat s : m.seats) if (s.player != me && found.size() < 20) found.add(s.player);
            }
        } else {
            World.Topic t = topicId == 0 ? null : world.topics.get(topicId);
            String needle = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
            List<World.Player> all = new ArrayList<>(world.players.values());
            all.sort(Comparator.comparing(p -> p.name.toLowerCase(Locale.ROOT)));
            for (World.Player p : all) {
                boolean match = p.name.toLowerCase(Locale.ROOT).contains(needle)
                        || (p.username != null && p.username.toLowerCase(Locale.ROOT).contains(needle));
                if (match && (t == null || world.hasAccess(p, t)) && found.size() < 50) found.add(p);
            }
        }
        JsonArray list = new JsonArray();
        for (World.Player p : found) list.add(world.profile(p, p == me));
        return obj("list", list);
    }

    private World.Season season(Req r, String param) {
        long id = r.longParam(param, 0);
        if (id == 0) return world.currentSeason();
        World.Season s = world.season(id);
        if (s == null) throw new Fail(404, "no season " + id);
        return s;
    }

    private JsonObject rankings(Req r) {
        World.Season s = season(r, "query[seasonId]");
        long from = r.longParam("query[position][$gte]", 1), to = r.longParam("query[position][$lte]", Long.MAX_VALUE);
        long limit = Math.min(100, r.longParam("limit", 11));
        JsonArray list = new JsonArray();
        for (World.Row row : world.ranking(s, r.longParam("query[topicId]", 0), r.longParam("query[regionId]", 0))) {
            if (row.position < from || row.position > to || list.size() >= limit) continue;
            list.add(obj("position", row.position, "games", row.games, "wins", row.wins, "loses", row.loses, "draws", row.draws,
                    "theirTurns", row.theirTurns, "score", row.points, "seasonId", s.id, "player", world.profile(row.player, row.player == r.me)));
        }
        return obj("list", list);
    }

    private JsonObject currentSeason() {
        World.Season s = world.currentSeason();
        World.Season next = world.neighbour(s, 1), prev = world.neighbour(s, -1);
        return obj("current", seasonJson(s), "next", next == null ? null : seasonJson(next), "previous", prev == null ? null : seasonJson(prev));
    }

    private static JsonObject seasonJson(World.Season s) {
        return obj("id", s.id, "name", s.name, "startAt", World.date(s.startAt));
    }

    /** SeasonResourceList: the player's places in a season, overall and per topic played. */
    private JsonObject seasonRanking(World.Player p, Req r) {
        World.Season s = season(r, "seasonId");
        World.Season next = world.neighbour(s, 1), prev = world.neighbour(s, -1);
        long region = World.regionId(p.country);
        JsonArray ranking = new JsonArray();
        int overall = world.position(s, 0, 0, p);
        if (overall > 0) {
            ranking.add(obj("topicName", "Overall", "globalRanking", overall, "regionRanking", world.position(s, 0, region, p)));
            for (World.Topic t : world.topics.values()) {
                int place = world.position(s, t.id, 0, p);
                if (place > 0) ranking.add(obj("topicName", t.name, "globalRanking", place, "regionRanking", world.position(s, t.id, region, p)));
            }
        }
        String base = "players/" + (p == r.me ? "me" : String.valueOf(p.id)) + "/ranking?seasonId=";
        return obj("season", obj("name", s.name, "startAt", World.date(s.startAt), "finishAt", World.date(s.finishAt),
                        "next", next == null ? null : obj("id", next.id), "previous", prev == null ? null : obj("id", prev.id)),
                "ranking", ranking,
                "_links", obj("next", next == null ? null : base + next.id, "previous", prev == null ? null : base + prev.id));
    }

    private JsonObject achievements(World.Player p, boolean completedOnly) {
        List<World.Achievement> done = world.completed(p);
        JsonArray list = new JsonArray(), next = new JsonArray();
        for (World.Achievement a : world.achievements) if (!completedOnly || done.contains(a)) list.add(world.achievement(a, p, false));
        for (World.Achievement a : world.comingSoon) next.add(world.achievement(a, p, true));
        return obj("list", list, "comingSoon", next);
    }

    private JsonObject news(World.Player me) {
        int unseen = 0;
        for (World.Achievement a : world.completed(me)) if (!me.seenAchievements.contains(a.id)) unseen++;
        return obj("achievements", unseen);
    }

    private JsonObject readNews(String type, World.Player me) {
        if (!"achievements".equals(type)) throw new Fail(404, "no news of type " + type);
        for (World.Achievement a : world.completed(me)) me.seenAchievements.add(a.id);
        return obj("type", type, "read", true);
    }

    private JsonObject socialPlayers(JsonObject body, World.Player me) {
        String type = required(body, "type");
        Set<String> ids = new LinkedHashSet<>();
        if (body.has("ids") && body.get("ids").isJsonArray()) for (JsonElement e : body.getAsJsonArray("ids")) ids.add(e.getAsString());
        JsonArray list = new JsonArray();
        for (World.Player p : world.players.values()) if (p != me && ids.contains(p.social.get(type))) list.add(world.profile(p, false));
        return obj("list", list);
    }

    // ---------------------------------------------------------------- topics and purchases

    /** The topic of the hour first, then the other public topics (up to five in all). */
    private JsonObject highlights(World.Player me) {
        List<World.Topic> picked = new ArrayList<>();
        World.Topic hour = world.topicOfTheHour();
        if (hour != null) picked.add(hour);
        for (World.Category c : world.categories) for (World.Topic t : c.topics) if (!picked.contains(t) && picked.size() < 5) picked.add(t);
        JsonArray list = new JsonArray();
        for (World.Topic t : picked) list.add(world.topic(t, me, true));
        return obj("list", list);
    }

    /** CategoryList: public categories, and the groups the player (and the opponent, if given) joined. */
    private JsonObject categories(Req r) {
        World.Player me = r.me;
        long opponentId = r.longParam("query[opponentId]", 0);
        World.Player opponent = opponentId == 0 ? null : player(String.valueOf(opponentId), me);
        JsonArray pub = new JsonArray(), priv = new JsonArray();
        for (World.Category c : world.categories) {
            JsonArray topics = new JsonArray();
            for (World.Topic t : c.topics) topics.add(world.topic(t, me, true));
            pub.add(obj("id", c.id, "category", c.name, "topics", topics));
        }
        for (World.Group g : world.groups) {
            if (!me.groups.contains(g.id) || (opponent != null && !opponent.groups.contains(g.id))) continue;
            JsonArray topics = new JsonArray();
            for (World.Topic t : g.topics) topics.add(world.topic(t, me, true));
            priv.add(obj("id", g.id, "category", g.name, "topics", topics));
        }
        return obj("id", me.id, "public", pub, "private", priv);
    }

    private JsonObject joinGroup(JsonObject body, World.Player me) {
        String code = required(body, "code");
        for (World.Group g : world.groups) {
            if (!g.code.equalsIgnoreCase(code)) continue;
            me.groups.add(g.id);
            World.Topic first = g.topics.get(0);
            return obj("id", first.id, "name", first.name);
        }
        throw new Fail(404, "no group uses the code " + code);
    }

    /** The older topic list (Gson field names), for the player or the one named by the query. */
    private JsonObject topicList(Req r) {
        long other = r.longParam("query[playerId]", r.longParam("query[opponentId]", 0));
        World.Player viewer = other == 0 ? r.me : player(String.valueOf(other), r.me);
        JsonArray list = new JsonArray();
        for (World.Topic t : world.topics.values()) if (world.visible(viewer, t)) list.add(world.topic(t, viewer, false));
        return obj("list", list);
    }

    private JsonObject purchase(JsonObject body, World.Player me) {
        String product = required(body, "productId");
        required(body, "token");
        if (product.equals(removeAdsProduct)) {
            me.removeAds = true;
            return obj("productId", product, "granted", true);
        }
        for (World.Topic t : world.topics.values()) {
            if (product.equals(t.productId)) {
                me.products.add(product);
                return obj("productId", product, "granted", true, "topicId", t.id);
            }
        }
        throw new Fail(404, "no product " + product);
    }

    // ---------------------------------------------------------------- games

    private List<Match> byRecent() {
        List<Match> list = new ArrayList<>(world.games.values());
        list.sort((a, b) -> Long.compare(b.updatedAt, a.updatedAt));
        return list;
    }

    private Match game(String id, World.Player me) {
        Match m = world.games.get(id);
        if (m == null) throw new Fail(404, "no game " + id);
        if (m.seatOf(me) == null) throw new Fail(403, "you do not play game " + id);
        return m;
    }

    /** games?query[status]=invited|finished&query[seenResult]=..&query[state][$not]=.. */
    private JsonObject games(Req r) {
        String status = r.query.get("query[status]"), seen = r.query.get("query[seenResult]");
        String state = r.query.get("query[state]"), notState = r.query.get("query[state][$not]");
        JsonArray list = new JsonArray();
        for (Match m : byRecent()) {
            Match.Seat s = m.seatOf(r.me);
            if (s == null) continue;
            if ("invited".equals(status) && !"invited".equals(s.state)) continue;
            if ("finished".equals(status) && s.finalName == null) continue;
            if (seen != null && s.seen != Boolean.parseBoolean(seen)) continue;
            if (state != null && !state.equals(s.state)) continue;
            if (notState != null && notState.equals(s.state)) continue;
            list.add(m.listItem(r.me));
        }
        return obj("list", list);
    }

    /** {topicId, playerIds} creates; {id} accepts an invitation; {id, decline: true} declines it. */
    private JsonObject createGame(JsonObject body, World.Player me) {
        String id = World.str(body, "id");
        boolean decline = World.bool(body, "decline", false);
        if (id != null) {
            Match m = game(id, me);
            if (decline) m.decline(m.seatOf(me));
            else m.accept(m.seatOf(me));
            return obj("game", m.details());
        }
        if (decline) throw new Fail(400, "decline needs the id of the game");
        World.Topic topic = world.topics.get(World.num(body, "topicId", 0));
        if (topic == null) throw new Fail(404, "no topic " + World.str(body, "topicId"));
        if (!world.visible(me, topic) || !world.hasAccess(me, topic)) throw new Fail(403, "unlock or buy the topic " + topic.name + " first");
        World.Player opponent = null;
        JsonArray ids = body.has("playerIds") && body.get("playerIds").isJsonArray() ? body.getAsJsonArray("playerIds") : new JsonArray();
        if (ids.size() > 1) throw new Fail(400, "a game has one opponent at most");
        if (ids.size() == 1) {
            opponent = player(ids.get(0).getAsString(), me);
            if (opponent == me) throw new Fail(400, "you cannot challenge yourself");
            if (!world.visible(opponent, topic) || !world.hasAccess(opponent, topic)) throw new Fail(400, opponent.name + " cannot play " + topic.name);
        }
        return obj("game", Match.create(world, me, topic, opponent).details());
    }

    private JsonObject gameAction(Req r) {
        Match m = game(r.seg[1], r.me);
        JsonObject body = r.json();
        String serverId = World.str(body, "serverId");
        if (serverId != null && !serverId.equals(m.serverId)) throw new Fail(400, "serverId does not match the game");
        String type = World.str(body, "type");
        JsonElement params = body.get("parameters");
        m.action(m.seatOf(r.me), type, params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject());
        return obj("id", m.id, "type", type, "lastEventId", m.nextEventId - 1);
    }

    private JsonObject markAsSeen(Req r) {
        JsonArray marked = new JsonArray();
        JsonObject body = r.json();
        if (body.has("gameIds") && body.get("gameIds").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("gameIds")) {
                Match m = world.games.get(e.getAsString());
                Match.Seat s = m == null ? null : m.seatOf(r.me);
                if (s == null) continue;
                s.seen = true;
                marked.add(m.id);
            }
        }
        return obj("gameIds", marked);
    }

    /**
     * The event stream: one JSON object per line, only events after lastEventId. Waits up to two
     * seconds for new ones, sends what there is, and ends the body.
     */
    private void events(Req r) throws IOException, InterruptedException {
        List<String> lines = new ArrayList<>();
        synchronized (world) {
            r.me = authenticate(r);
            Match m = game(r.seg[1], r.me);
            String serverId = r.query.get("serverId");
            if (serverId != null && !serverId.isEmpty() && !serverId.equals(m.serverId)) throw new Fail(400, "serverId does not match the game");
            long last = r.longParam("lastEventId", -1);
            long deadline = System.currentTimeMillis() + EVENT_HOLD_MILLIS;
            while (true) {
                for (JsonObject e : m.events) if (e.get("id").getAsLong() > last) lines.add(e.toString());
                long left = deadline - System.currentTimeMillis();
                if (!lines.isEmpty() || left <= 0) break;
                world.wait(left);
            }
        }
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(line).append('\n');
        try {
            send(r.ex, 200, "application/x-ndjson; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the client stopped reading: it left the game
        }
    }

    // ---------------------------------------------------------------- images

    private final Map<String, byte[]> placeholders = new HashMap<>();

    /** image/{w}x{h}/{name}: an uploaded avatar as sent, or a plain PNG of that size in a colour of the name. */
    private void image(Req r) throws IOException {
        Matcher size = Pattern.compile("(\\d{1,5})x(\\d{1,5})").matcher(r.seg[1]);
        if (!size.matches()) throw new Fail(404, "image paths look like image/{width}x{height}/{name}");
        String name = String.join("/", Arrays.copyOfRange(r.seg, 2, r.seg.length));
        byte[] upload;
        synchronized (world) { upload = world.uploads.get(name); }
        if (upload != null) {
            boolean jpeg = upload.length > 2 && (upload[0] & 0xff) == 0xff;
            send(r.ex, 200, jpeg ? "image/jpeg" : "image/png", upload);
            return;
        }
        int w = Math.max(1, Math.min(1024, Integer.parseInt(size.group(1)))), h = Math.max(1, Math.min(1024, Integer.parseInt(size.group(2))));
        String key = w + "x" + h + "/" + name;
        byte[] png;
        synchronized (placeholders) { png = placeholders.get(key); }
        if (png == null) {
            float hue = (name.hashCode() & 0xffff) / 65536f;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.getHSBColor(hue, 0.35f, 0.95f));
            g.fillOval(w / 4, h / 4, w / 2, h / 2);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            synchronized (placeholders) { if (placeholders.size() < 256) placeholders.put(key, png); }
        }
        send(r.ex, 200, "image/png", png);
    }
}
