// Plain stand-in of the game's server, used by the start command and the tests: one game, its
// seats and the rules that turn the players' actions into the game's event list (the stream the
// client reads from GET /games/{id}/events). Callers hold the World's monitor.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class Match {

    static final int QUESTIONS = 5;
    static final int SECONDS = 10;
    static final String[] FINALS = {"won", "lose", "draw", "theirTurn", "noResult"};

    /** A refused action: the server answers it with this HTTP status and message. */
    static final class Refused extends RuntimeException {
        final int status;
        private static final long serialVersionUID = 1L;
        Refused(int status, String message) { super(message); this.status = status; }
    }

    final class Seat {
        final World.Player player;
        final int index;
        String state;                // invited, playing, declined, or the last final event name
        String finalName;            // last final event sent to this seat, null while playing
        boolean started, answered, surrendered, seen = true, counted, perfectCounted;
        int question = -1;
        long grantedPoints, grantedCoins;
        final List<JsonObject> answers = new ArrayList<>();
        final List<JsonObject> powerUps = new ArrayList<>();   // used on the current question
        final List<JsonObject> extraBonus = new ArrayList<>(); // level and achievement rewards already granted

        Seat(World.Player player, int index, String state) { this.player = player; this.index = index; this.state = state; }

        Seat other() {
            for (Seat s : seats) if (s != this) return s;
            return null;
        }

        long answerPoints() { long n = 0; for (JsonObject a : answers) n += a.get("points").getAsLong(); return n; }
        long answerCoins() { long n = 0; for (JsonObject a : answers) n += a.get("coins").getAsLong(); return n; }
        int correct() { int n = 0; for (JsonObject a : answers) if (a.get("points").getAsLong() > 0) n++; return n; }
    }

    final World world;
    final String id, serverId = "srv-1";
    final World.Topic topic;
    final boolean hourTopic;
    final List<World.Question> questions = new ArrayList<>();
    final List<List<World.Option>> optionOrder = new ArrayList<>();
    final List<Seat> seats = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();
    long nextEventId = 1, createdAt, updatedAt;
    boolean seeding;

    private Match(World world, World.Topic topic, List<World.Question> picked) {
        this.world = world;
        this.id = "g" + (world.nextGameId++);
        this.topic = topic;
        this.hourTopic = world.topicOfTheHour() == topic;
        Random random = new Random();
        for (World.Question q : picked) {
            questions.add(q);
            optionOrder.add(World.shuffled(q.options, random));
        }
        createdAt = updatedAt = System.currentTimeMillis();
        world.games.put(id, this);
    }

    /** A new game of the topic: 5 of its questions; the creator seated, the opponent invited. */
    static Match create(World world, World.Player creator, World.Topic topic, World.Player opponent) {
        Match m = new Match(world, topic, World.shuffled(topic.questions, new Random()).subList(0, QUESTIONS));
        m.seat(creator, "playing");
        if (opponent != null) m.seat(opponent, "invited");
        return m;
    }

    private void seat(World.Player p, String state) {
        Seat s = new Seat(p, seats.size(), state);
        seats.add(s);
        emit(s, "selected", World.obj("playerInfo", world.playerInfo(p)));
    }

    Seat seatOf(World.Player p) {
        for (Seat s : seats) if (s.player == p) return s;
        return null;
    }

    private void emit(Seat s, String name, JsonObject data) {
        events.add(World.obj("id", nextEventId++, "name", name, "playerId", s.player.id, "playerIndex", s.index, "data", data));
        updatedAt = System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- invitation

    /** Accepting again before playing (matchmaking left and re-entered) is allowed. */
    void accept(Seat s) {
        if (!"invited".equals(s.state) && !("playing".equals(s.state) && !s.started && s.index > 0))
            throw new Refused(409, "this game is not waiting for your answer");
        s.state = "playing";
        updatedAt = System.currentTimeMillis();
    }

    void decline(Seat s) {
        if (!"invited".equals(s.state)) throw new Refused(409, "this game is not waiting for your answer");
        s.state = "declined";
        s.seen = true;
        emit(s, "declined", new JsonObject());
        Seat o = s.other();
        if (o != null && "theirTurn".equals(o.finalName)) finalEvent(o, "noResult");
    }

    // ---------------------------------------------------------------- actions

    void action(Seat s, String type, JsonObject params) {
        if ("invited".equals(s.state) || "declined".equals(s.state)) throw new Refused(409, "accept the invitation first");
        if (type == null) throw new Refused(400, "type is required");
        switch (type) {
            case "ready": ready(s); break;
            case "start": if (!s.started && s.finalName == null) begin(s); break;
            case "answer": answer(s, params); break;
            case "powerUp": powerUp(s, params); break;
            case "surrender": surrender(s); break;
            default: throw new Refused(400, "unknown action " + type);
        }
    }

    /** Before the start: starts at once when the opponent has already started; later: next question. */
    private void ready(Seat s) {
        if (s.finalName != null) return;
        if (!s.started) {
            Seat o = s.other();
            if (o != null && (o.started || o.finalName != null)) begin(s);   // the client shows no Start button then
            return;
        }
        if (!s.answered) return;
        if (s.question < QUESTIONS - 1) {
            s.question++;
            s.answered = false;
            s.powerUps.clear();
            emit(s, "questioned", World.obj("questionIndex", s.question, "questionId", questions.get(s.question).id));
        } else {
            finish(s);
        }
    }

    private void begin(Seat s) {
        s.started = true;
        s.question = 0;
        s.answered = false;
        emit(s, "questioned", World.obj("questionIndex", 0, "questionId", questions.get(0).id));
    }

    private void answer(Seat s, JsonObject params) {
        if (!s.started || s.answered || s.finalName != null) return;   // a late timeout after an answer
        long optionId = World.num(params, "optionId", 0);
        long timeLeft = Math.max(0, Math.min(SECONDS, World.num(params, "timeLeft", 0)));
        World.Question q = questions.get(s.question);
        World.Option chosen = null, right = null;
        for (World.Option o : q.options) {
            if (o.id == optionId) chosen = o;
            if (o.correct) right = o;
        }
        if (optionId != 0 && chosen == null) throw new Refused(400, "option " + optionId + " is not an option of the current question");
        boolean bonusQuestion = s.question == QUESTIONS - 1;
        long points = 0, coins = 0, multiplier = 1;
        for (JsonObject p : s.powerUps) multiplier *= Math.max(1, p.get("multiplier").getAsLong());
        if (chosen != null && chosen.correct) {
            points = (50 + 10 * timeLeft) * (bonusQuestion ? 2 : 1) * multiplier;
            coins = bonusQuestion ? 10 : 5;
        }
        JsonArray used = new JsonArray();
        for (JsonObject p : s.powerUps) used.add(p);
        JsonObject a = World.obj("points", points, "questionIndex", s.question, "correctOptionId", right.id,
                "optionId", optionId, "timeLeft", chosen == null ? 0 : timeLeft, "coins", coins, "powerUps", used);
        s.answers.add(a);
        s.answered = true;
        emit(s, chosen == null ? "notAnswered" : chosen.correct ? "correctlyAnswered" : "incorrectlyAnswered", a);
        emit(s, "scored", World.obj("questionIndex", s.question, "points", s.answerPoints()));
    }

    private void powerUp(Seat s, JsonObject params) {
        if (!s.started || s.answered || s.finalName != null) throw new Refused(409, "no question is open");
        String type = World.str(params, "type");
        JsonObject def = null;
        for (JsonElement e : world.powerUps) if (e.getAsJsonObject().get("type").getAsString().equals(type)) def = e.getAsJsonObject();
        if (def == null) throw new Refused(400, "unknown power-up " + type);
        for (JsonObject p : s.powerUps) if (p.get("type").getAsString().equals(type)) throw new Refused(400, type + " was already used on this question");
        long cost = def.get("coins").getAsLong();
        if (!seeding) {
            if (s.player.coins < cost) throw new Refused(400, "not enough coins for " + type);
            s.player.coins -= cost;
        }
        s.powerUps.add(def.deepCopy());
        emit(s, "powered", World.obj("type", type, "timeLeft", Math.max(0, Math.min(SECONDS, World.num(params, "timeLeft", 0)))));
    }

    private void surrender(Seat s) {
        if (s.finalName != null) return;
        s.surrendered = true;
        emit(s, "surrendered", new JsonObject());
        Seat o = s.other();
        if (o != null && "theirTurn".equals(o.finalName)) finalEvent(o, "won");
        finalEvent(s, "lose");
    }

    /** After the last question: the outcome against the opponent, if there is one who played. */
    private void finish(Seat s) {
        Seat o = s.other();
        if (o == null) { finalEvent(s, "theirTurn"); return; }
        if ("declined".equals(o.state)) { finalEvent(s, "noResult"); return; }
        if (o.surrendered) { finalEvent(s, "won"); return; }
        if (o.finalName == null) { finalEvent(s, "theirTurn"); return; }
        long mine = s.answerPoints(), theirs = o.answerPoints();
        String me = mine > theirs ? "won" : mine < theirs ? "lose" : "draw";
        finalEvent(o, mine > theirs ? "lose" : mine < theirs ? "won" : "draw");   // theirs first: the client stops reading at its own
        finalEvent(s, me);
    }

    private void finalEvent(Seat s, String name) {
        long levelBefore = World.level(s.player.points);
        List<JsonObject> bonus = baseBonus(s, name);
        if (!seeding) grant(s, name, bonus);
        bonus.addAll(s.extraBonus);
        long points = s.answerPoints(), coins = s.answerCoins();
        JsonArray bonusJson = new JsonArray();
        for (JsonObject b : bonus) {
            points += b.get("points").getAsLong();
            coins += b.get("coins").getAsLong();
            bonusJson.add(b);
        }
        JsonArray levels = new JsonArray();
        for (long l = levelBefore; l < levelBefore + 4; l++) levels.add(World.obj("level", l, "points", World.levelStart(l)));
        JsonArray answers = new JsonArray();
        for (JsonObject a : s.answers) answers.add(a);
        s.finalName = name;
        s.state = name;
        s.seen = false;
        emit(s, name, World.obj("playerResult", World.obj("points", points, "coins", coins,
                "levelProgression", levels, "bonus", bonusJson, "answers", answers)));
    }

    private List<JsonObject> baseBonus(Seat s, String name) {
        List<JsonObject> bonus = new ArrayList<>();
        if (s.surrendered) return bonus;
        if (s.answers.size() == QUESTIONS) bonus.add(bonus("finishedMatch", 20, 5));
        if (s.correct() == QUESTIONS) bonus.add(bonus("perfectMatch", 100, 20));
        if ("won".equals(name)) bonus.add(bonus("won", 100, 20));
        if (hourTopic && s.answerPoints() > 0) bonus.add(bonus("doublePoints", s.answerPoints(), 0));
        return bonus;
    }

    private static JsonObject bonus(String name, long points, long coins) {
        return World.obj("name", name, "points", points, "coins", coins);
    }

    /** Adds what this final brings beyond what the seat already got to the player and the season. */
    private void grant(Seat s, String name, List<JsonObject> bonus) {
        World.Player p = s.player;
        long points = s.answerPoints(), coins = s.answerCoins();
        for (JsonObject b : bonus) { points += b.get("points").getAsLong(); coins += b.get("coins").getAsLong(); }
        List<World.Achievement> doneBefore = world.completed(p);
        long levelBefore = World.level(p.points);
        World.Standing st = world.currentSeason().standing(p.id, topic.id);
        if (!s.counted) { s.counted = true; st.games++; p.careerGames++; }
        else count(st, s.finalName, -1);
        count(st, name, 1);
        if ("won".equals(name) && !"won".equals(s.finalName)) p.careerWins++;
        if (!s.perfectCounted && s.correct() == QUESTIONS) { s.perfectCounted = true; p.careerPerfect++; }
        p.points += points - s.grantedPoints;
        st.points += points - s.grantedPoints;
        s.grantedPoints = points;
        long gained = World.level(p.points) - levelBefore;
        if (gained > 0) s.extraBonus.add(bonus("changeLevel", 0, 10 * gained));
        for (World.Achievement a : world.completed(p)) if (!doneBefore.contains(a)) s.extraBonus.add(bonus(a.title, 0, a.coins));
        for (JsonObject b : s.extraBonus) coins += b.get("coins").getAsLong();   // rewards already paid are in grantedCoins
        p.coins += coins - s.grantedCoins;
        s.grantedCoins = coins;
    }

    private static void count(World.Standing st, String name, int step) {
        if ("won".equals(name)) st.wins += step;
        else if ("lose".equals(name)) st.loses += step;
        else if ("draw".equals(name)) st.draws += step;
        else if ("theirTurn".equals(name)) st.theirTurns += step;
    }

    // ---------------------------------------------------------------- views

    /** GameResponse.GameDetails. */
    JsonObject details() {
        JsonArray players = new JsonArray();
        for (Seat s : seats) {
            JsonArray mine = new JsonArray();
            for (JsonObject e : events) if (e.get("playerId").getAsLong() == s.player.id) mine.add(e);
            players.add(World.obj("fsm", World.obj("events", mine)));
        }
        JsonArray qs = new JsonArray();
        for (int i = 0; i < questions.size(); i++) qs.add(world.question(questions.get(i), optionOrder.get(i)));
        return World.obj("id", id, "serverId", serverId, "topicId", topic.id, "powerUps", world.powerUps.deepCopy(),
                "players", players, "questions", qs);
    }

    /** GameListResource.GameDetail, as the viewer sees it. */
    JsonObject listItem(World.Player viewer) {
        JsonArray players = new JsonArray();
        for (Seat s : seats) {
            JsonObject p = world.profile(s.player, s.player == viewer);
            p.addProperty("state", s.state);
            long points = s.answerPoints(), coins = s.answerCoins();
            if (s.finalName != null) {
                JsonObject result = lastFinal(s);
                points = result.get("points").getAsLong();
                coins = result.get("coins").getAsLong();
            }
            p.add("scoreInGame", World.obj("points", points, "coins", coins));
            players.add(p);
        }
        return World.obj("id", id, "serverId", serverId, "topic", world.topic(topic, viewer, false), "players", players);
    }

    private JsonObject lastFinal(Seat s) {
        JsonObject found = null;
        for (JsonObject e : events)
            if (e.get("playerId").getAsLong() == s.player.id && e.get("name").getAsString().equals(s.finalName))
                found = e.getAsJsonObject("data").getAsJsonObject("playerResult");
        return found;
    }

    // ---------------------------------------------------------------- seed games

    /** Plays a past game of the seed through the same rules (no stats are added to the players). */
    static void replay(World world, JsonObject g, long now) {
        World.Topic topic = world.topics.get(g.get("topic").getAsLong());
        List<World.Question> picked = new ArrayList<>();
        for (JsonElement id : g.getAsJsonArray("questions"))
            for (World.Question q : topic.questions) if (q.id == id.getAsLong()) picked.add(q);
        if (picked.size() != QUESTIONS) throw new IllegalStateException("a seed game needs " + QUESTIONS + " questions of its topic");
        JsonObject c = g.getAsJsonObject("creator"), o = g.getAsJsonObject("opponent");
        Match m = new Match(world, topic, picked);
        m.seeding = true;
        m.seat(world.players.get(c.get("player").getAsLong()), "playing");
        if (o != null) m.seat(world.players.get(o.get("player").getAsLong()), "invited");
        m.play(m.seats.get(0), c);
        if (o != null && World.bool(o, "declined", false)) {
            m.decline(m.seats.get(1));
        } else if (o != null && !World.bool(o, "invited", false)) {
            m.accept(m.seats.get(1));
            m.play(m.seats.get(1), o);
        }
        m.seats.get(0).seen = World.bool(c, "seen", true);
        if (o != null) m.seats.get(1).seen = World.bool(o, "seen", true);
        m.seeding = false;
        m.createdAt = m.updatedAt = now - World.num(g, "minutesAgo", 0) * 60000L;
    }

    private void play(Seat s, JsonObject seed) {
        action(s, "start", null);
        for (JsonElement e : seed.getAsJsonArray("answers")) {
            JsonArray a = e.getAsJsonArray();
            action(s, "answer", World.obj("optionId", a.get(0).getAsLong(), "timeLeft", a.get(1).getAsLong()));
            action(s, "ready", null);
        }
    }
}
