// Plain stand-in of the game's server, used by the start command and the tests: the in-memory
// state (players, topics, seasons, achievements, games), seeded from stubs/server/seed.json, and
// the JSON views the app's clients parse. All access goes through the World's monitor.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class World {

    static final class Player {
        long id;
        String name, username, email, password, country, title, avatar;
        long points, coins;
        boolean priv, sound = true, sfx = true, notifications = true, removeAds, defaultAvatar = true;
        int adsGamesFree = 3;
        int careerGames, careerWins, careerPerfect;
        final Map<String, String> social = new HashMap<>();
        final Set<Long> groups = new LinkedHashSet<>();
        final Set<String> products = new LinkedHashSet<>();
        final Set<Long> seenAchievements = new LinkedHashSet<>();
    }

    static final class Option { long id; String text; boolean correct; }

    static final class Question { long id; String text, image; final List<Option> options = new ArrayList<>(); }

    static final class Topic {
        long id;
        String name, description, image, type, productId, category;
        Group group;
        final List<Question> questions = new ArrayList<>();
    }

    static final class Category { long id; String name; final List<Topic> topics = new ArrayList<>(); }

    static final class Group { long id; String name, code; final List<Topic> topics = new ArrayList<>(); }

    static final class Standing { long player, topic, points; int games, wins, loses, draws, theirTurns; }

    static final class Season {
        long id; String name; long startAt, finishAt;
        final List<Standing> standings = new ArrayList<>();

        Standing standing(long player, long topic) {
            for (Standing s : standings) if (s.player == player && s.topic == topic) return s;
            Standing s = new Standing();
            s.player = player;
            s.topic = topic;
            standings.add(s);
            return s;
        }
    }

    static final class Achievement { long id; String title, description, image, metric; long target; int coins; }

    /** One line of a ranking: a player's sums over the standings in scope and the place. */
    static final class Row { Player player; long points; int games, wins, loses, draws, theirTurns, position; }

    final Map<Long, Player> players = new LinkedHashMap<>();
    final Map<Long, Topic> topics = new LinkedHashMap<>();
    final List<Category> categories = new ArrayList<>();
    final List<Group> groups = new ArrayList<>();
    final List<Season> seasons = new ArrayList<>();
    final List<Achievement> achievements = new ArrayList<>();
    final List<Achievement> comingSoon = new ArrayList<>();
    final JsonArray powerUps;
    final JsonObject version;
    final JsonObject countries;
    final Map<String, Match> games = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    long nextPlayerId = 1, nextGameId = 1, nextUpload = 1;

    World(File seedFile) throws IOException {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        powerUps = seed.getAsJsonArray("powerUps");
        version = seed.getAsJsonObject("version");
        countries = seed.getAsJsonObject("countries");
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            JsonObject o = c.getAsJsonObject();
            Category cat = new Category();
            cat.id = o.get("id").getAsLong();
            cat.name = str(o, "name");
            for (JsonElement t : o.getAsJsonArray("topics")) cat.topics.add(readTopic(t.getAsJsonObject(), cat.name, null));
            categories.add(cat);
        }
        for (JsonElement g : seed.getAsJsonArray("groups")) {
            JsonObject o = g.getAsJsonObject();
            Group group = new Group();
            group.id = o.get("id").getAsLong();
            group.name = str(o, "name");
            group.code = str(o, "code");
            for (JsonElement t : o.getAsJsonArray("topics")) group.topics.add(readTopic(t.getAsJsonObject(), group.name, group));
            groups.add(group);
        }
        for (JsonElement e : seed.getAsJsonArray("players")) {
            JsonObject o = e.getAsJsonObject();
            Player p = new Player();
            p.id = o.get("id").getAsLong();
            p.name = str(o, "name");
            p.username = str(o, "username");
            p.email = str(o, "email");
            p.password = str(o, "password");
            p.country = str(o, "country");
            p.title = str(o, "title");
            p.points = num(o, "points", 0);
            p.coins = num(o, "coins", 0);
            p.sound = bool(o, "soundEnabled", true);
            p.sfx = bool(o, "sfxEnabled", true);
            p.notifications = bool(o, "notificationsEnabled", true);
            p.priv = bool(o, "private", false);
            p.adsGamesFree = (int) num(o, "adsGamesFree", 3);
            p.removeAds = bool(o, "removeAds", false);
            p.avatar = "avatar-" + p.id + ".png";
            JsonObject career = o.has("career") ? o.getAsJsonObject("career") : new JsonObject();
            p.careerGames = (int) num(career, "games", 0);
            p.careerWins = (int) num(career, "wins", 0);
            p.careerPerfect = (int) num(career, "perfect", 0);
            if (o.has("social")) for (Map.Entry<String, JsonElement> s : o.getAsJsonObject("social").entrySet()) p.social.put(s.getKey(), s.getValue().getAsString());
            if (o.has("groups")) for (JsonElement g : o.getAsJsonArray("groups")) p.groups.add(g.getAsLong());
            if (o.has("products")) for (JsonElement g : o.getAsJsonArray("products")) p.products.add(g.getAsString());
            if (o.has("seenAchievements")) for (JsonElement g : o.getAsJsonArray("seenAchievements")) p.seenAchievements.add(g.getAsLong());
            players.put(p.id, p);
            nextPlayerId = Math.max(nextPlayerId, p.id + 1);
        }
        long day = 24L * 3600 * 1000, today = System.currentTimeMillis() / day * day;
        for (JsonElement e : seed.getAsJsonArray("seasons")) {
            JsonObject o = e.getAsJsonObject();
            Season s = new Season();
            s.id = o.get("id").getAsLong();
            s.name = str(o, "name");
            s.startAt = today + num(o, "startOffsetDays", 0) * day;
            s.finishAt = today + num(o, "finishOffsetDays", 0) * day;
            for (JsonElement st : o.getAsJsonArray("standings")) {
                JsonObject so = st.getAsJsonObject();
                Standing x = s.standing(so.get("player").getAsLong(), so.get("topic").getAsLong());
                x.points = num(so, "points", 0);
                x.games = (int) num(so, "games", 0);
                x.wins = (int) num(so, "wins", 0);
                x.loses = (int) num(so, "loses", 0);
                x.draws = (int) num(so, "draws", 0);
                x.theirTurns = (int) num(so, "theirTurns", 0);
            }
            seasons.add(s);
        }
        seasons.sort(Comparator.comparingLong(s -> s.startAt));
        for (JsonElement e : seed.getAsJsonArray("achievements")) achievements.add(readAchievement(e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("comingSoon")) comingSoon.add(readAchievement(e.getAsJsonObject()));
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("games")) Match.replay(this, e.getAsJsonObject(), now);
    }

    private Topic readTopic(JsonObject o, String category, Group group) {
        Topic t = new Topic();
        t.id = o.get("id").getAsLong();
        t.name = str(o, "name");
        t.description = str(o, "description");
        t.image = str(o, "image");
        t.type = str(o, "type");
        t.productId = str(o, "productId");
        t.category = category;
        t.group = group;
        for (JsonElement qe : o.getAsJsonArray("questions")) {
            JsonObject qo = qe.getAsJsonObject();
            Question q = new Question();
            q.id = qo.get("id").getAsLong();
            q.text = str(qo, "question");
            q.image = str(qo, "image");
            int correct = 0;
            for (JsonElement oe : qo.getAsJsonArray("options")) {
                JsonObject oo = oe.getAsJsonObject();
                Option op = new Option();
                op.id = oo.get("id").getAsLong();
                op.text = str(oo, "option");
                op.correct = bool(oo, "correct", false);
                if (op.correct) correct++;
                q.options.add(op);
            }
            if (q.options.size() != 4 || correct != 1) throw new IllegalStateException("seed question " + q.id + " needs 4 options with one correct");
            t.questions.add(q);
        }
        if (t.questions.size() < Match.QUESTIONS) throw new IllegalStateException("seed topic " + t.id + " needs at least " + Match.QUESTIONS + " questions");
        topics.put(t.id, t);
        return t;
    }

    private static Achievement readAchievement(JsonObject o) {
        Achievement a = new Achievement();
        a.id = o.get("id").getAsLong();
        a.title = str(o, "title");
        a.description = str(o, "description");
        a.image = str(o, "image");
        a.metric = str(o, "metric");
        a.target = num(o, "target", 1);
        a.coins = (int) num(o, "coins", 0);
        return a;
    }

    // ---------------------------------------------------------------- look-ups and rules

    Player playerByLogin(String login) {
        if (login == null) return null;
        for (Player p : players.values())
            if (login.equalsIgnoreCase(p.email) || login.equalsIgnoreCase(p.username)) return p;
        return null;
    }

    Season currentSeason() {
        long now = System.currentTimeMillis();
        for (Season s : seasons) if (s.startAt <= now && now < s.finishAt) return s;
        return seasons.get(seasons.size() - 1);
    }

    Season season(long id) {
        for (Season s : seasons) if (s.id == id) return s;
        return null;
    }

    Season neighbour(Season s, int step) {
        int i = seasons.indexOf(s) + step;
        Season current = currentSeason();
        if (i < 0 || i >= seasons.size() || (step > 0 && seasons.indexOf(current) < i)) return null;
        return seasons.get(i);
    }

    boolean hasAccess(Player p, Topic t) {
        if ("closed".equals(t.type)) return t.group != null && p.groups.contains(t.group.id);
        if ("paid".equals(t.type)) return p.products.contains(t.productId);
        return true;
    }

    /** Visible in the topic lists: public topics, and private ones of a group the player joined. */
    boolean visible(Player p, Topic t) {
        return t.group == null || p.groups.contains(t.group.id);
    }

    /** Public open topics take turns, one hour each. */
    Topic topicOfTheHour() {
        List<Topic> open = new ArrayList<>();
        for (Category c : categories) for (Topic t : c.topics) if ("open".equals(t.type)) open.add(t);
        if (open.isEmpty()) return null;
        open.sort(Comparator.comparingLong(t -> t.id));
        return open.get((int) ((System.currentTimeMillis() / 3600000L) % open.size()));
    }

    static long levelStart(long level) { return 50L * (level - 1) * level; }

    /** Same rule as the client: the highest level whose starting points are below the points. */
    static long level(long points) {
        long level = 1;
        while (levelStart(level + 1) < points) level++;
        return level;
    }

    static long regionId(String country) {
        if (country == null || country.length() != 2) return 0;
        String c = country.toUpperCase(Locale.ROOT);
        return (c.charAt(0) - 'A' + 1) * 100L + (c.charAt(1) - 'A' + 1);
    }

    String countryName(String code) {
        if (code == null) return null;
        if (countries.has(code)) return str(countries.getAsJsonObject(code), "name");
        String n = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
        return n.isEmpty() ? code : n;
    }

    String regionName(String code) {
        if (code == null) return null;
        if (countries.has(code)) return str(countries.getAsJsonObject(code), "region");
        return countryName(code);
    }

    /** Players ranked in a season, overall (topic 0) or for a topic, optionally in one region. */
    List<Row> ranking(Season s, long topic, long region) {
        Map<Long, Row> rows = new LinkedHashMap<>();
        for (Standing st : s.standings) {
            if (topic != 0 && st.topic != topic) continue;
            Player p = players.get(st.player);
            if (p == null || (region != 0 && regionId(p.country) != region)) continue;
            Row r = rows.get(p.id);
            if (r == null) { r = new Row(); r.player = p; rows.put(p.id, r); }
            r.points += st.points; r.games += st.games; r.wins += st.wins; r.loses += st.loses;
            r.draws += st.draws; r.theirTurns += st.theirTurns;
        }
        List<Row> list = new ArrayList<>();
        for (Row r : rows.values()) if (r.games > 0 || r.points > 0) list.add(r);
        list.sort(new Comparator<Row>() {
            public int compare(Row a, Row b) {
                return a.points != b.points ? Long.compare(b.points, a.points) : Long.compare(a.player.id, b.player.id);
            }
        });
        for (int i = 0; i < list.size(); i++) list.get(i).position = i + 1;
        return list;
    }

    int position(Season s, long topic, long region, Player p) {
        for (Row r : ranking(s, topic, region)) if (r.player == p) return r.position;
        return 0;
    }

    long metric(Player p, String metric) {
        if ("games".equals(metric)) return p.careerGames;
        if ("wins".equals(metric)) return p.careerWins;
        if ("perfect".equals(metric)) return p.careerPerfect;
        if ("points".equals(metric)) return p.points;
        return 0;
    }

    List<Achievement> completed(Player p) {
        List<Achievement> done = new ArrayList<>();
        for (Achievement a : achievements) if (metric(p, a.metric) >= a.target) done.add(a);
        return done;
    }

    // ---------------------------------------------------------------- JSON views

    /** ProfileResource (Gson). Settings and ads are only shown to the player themself. */
    JsonObject profile(Player p, boolean self) {
        Season season = currentSeason();
        Row overall = null;
        for (Row r : ranking(season, 0, 0)) if (r.player == p) overall = r;
        int rank = overall == null ? 0 : overall.position;
        JsonObject o = obj("id", p.id, "name", p.name, "level", level(p.points), "rank", rank, "position", rank,
                "hasDefaultAvatar", p.defaultAvatar, "points", p.points, "avatar", p.avatar, "title", p.title,
                "country", p.country, "countryName", countryName(p.country), "region", regionName(p.country),
                "regionId", regionId(p.country), "regionRank", position(season, 0, regionId(p.country), p),
                "coins", p.coins, "score", overall == null ? 0 : overall.points, "private", p.priv,
                "gameInfo", obj("total", overall == null ? 0 : overall.games, "wins", overall == null ? 0 : overall.wins,
                        "loses", overall == null ? 0 : overall.loses, "draws", overall == null ? 0 : overall.draws,
                        "theirTurns", overall == null ? 0 : overall.theirTurns));
        if (self) {
            o.addProperty("soundEnabled", p.sound);
            o.addProperty("sfxEnabled", p.sfx);
            o.addProperty("notificationsEnabled", p.notifications);
            o.add("adsSettings", obj("adsGamesFree", p.adsGamesFree, "removeAds", p.removeAds));
        }
        return o;
    }

    /** EventResponse.PlayerInfo, the data of a "selected" event. */
    JsonObject playerInfo(Player p) {
        return obj("id", p.id, "name", p.name, "avatar", p.avatar, "country", p.country, "title", p.title,
                "coins", p.coins, "level", level(p.points), "position", position(currentSeason(), 0, 0, p),
                "points", p.points, "email", p.email, "private", p.priv);
    }

    /**
     * A topic. jackson = the Kotlin client's names (v2/topics, strict: only the properties
     * pelnotia.model.topic.Topic declares); otherwise the Java field names Gson reads.
     */
    JsonObject topic(Topic t, Player me, boolean jackson) {
        Topic hour = topicOfTheHour();
        boolean isHour = hour == t;
        Season season = currentSeason();
        int position = position(season, t.id, 0, me);
        long topicPoints = 0;
        for (Standing st : season.standings) if (st.player == me.id && st.topic == t.id) topicPoints += st.points;
        JsonObject o = obj("id", t.id, "name", t.name, "image", t.image, "level", level(topicPoints),
                "category", t.category, "type", t.type);
        o.addProperty(jackson ? "description" : "content", t.description);
        o.addProperty(jackson ? "topicOfTheHour" : "hour", isHour);
        o.addProperty(jackson ? "userHasAccess" : "enable", hasAccess(me, t));
        if (isHour) o.addProperty(jackson ? "timeLeftAsTopicOfTheHour" : "time", 3600000L - System.currentTimeMillis() % 3600000L);
        if (position > 0) o.addProperty(jackson ? "rankingPosition" : "position", position);
        if (t.productId != null) o.addProperty(jackson ? "productId" : "product", t.productId);
        return o;
    }

    JsonObject question(Question q, List<Option> order) {
        JsonArray options = new JsonArray();
        for (int i = 0; i < order.size(); i++) {
            Option op = order.get(i);
            options.add(obj("id", op.id, "option", op.text, "correct", op.correct, "question_id", q.id, "pos", i));
        }
        return obj("id", q.id, "question", q.text, "image", q.image, "type", 1, "options", options);
    }

    JsonObject achievement(Achievement a, Player p, boolean next) {
        JsonObject o = obj("title", a.title, "description", a.description, "image", a.image, "coins", a.coins);
        if (next) o.addProperty("id", a.id);
        else o.addProperty("progress", (int) Math.min(100, metric(p, a.metric) * 100 / Math.max(1, a.target)));
        return o;
    }

    // ---------------------------------------------------------------- JSON helpers

    static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** An object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) continue;
            o.add((String) kv[i], json(v));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String k, long dflt) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? dflt : e.getAsLong();
    }

    static boolean bool(JsonObject o, String k, boolean dflt) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? dflt : e.getAsBoolean();
    }

    static <T> List<T> shuffled(List<T> in, java.util.Random random) {
        List<T> out = new ArrayList<>(in);
        Collections.shuffle(out, random);
        return out;
    }
}
