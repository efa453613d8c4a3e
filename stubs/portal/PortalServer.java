// Stand-in for the IPTV portal server (which can't be had here): JDK only, in-memory data seeded below.
// `active` and `login` are a licence check and are always refused; no input makes them accept.
// The other modes answer from the seed data; comments and demands are kept in memory per server instance.
// Run: java stubs/portal/PortalServer.java [port]   (default 8080; POST a JSON object with a "mode" to any path)
// Tests: PortalServer.start(0) gives a fresh server with fresh data on a free port.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
    private static final DateTimeFormatter DTIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final int LATEST = -2;
    private static final int LATEST_MAX = 10;
    private static final int LIVE_PACKAGE = 3; // live channel categories: 6 News, 7 Sports

    record Category(int id, String title, int packageId, int kids) { }
    record Movie(int id, int categoryId, String title, String releaseDate, String overview, String cast,
                 String genres, double rating) { }
    record Series(int id, int categoryId, String title, String releaseDate, String plot, String cast,
                  String genre, double rating, int... episodesPerSeason) { }
    record Channel(int id, String name, int categoryId) { }

    // Seed data. "Added" order is id order: a higher id is newer.
    private final List<Category> vodCategories = List.of(
            new Category(1, "Action", 1, 0), new Category(2, "Drama", 1, 0), new Category(3, "Cartoons", 2, 1));
    private final List<Category> seriesCategories = List.of(
            new Category(4, "Crime", 1, 0), new Category(5, "Kids Series", 2, 1));
    private final List<Movie> movies = List.of(
            new Movie(101, 1, "Iron Harbor Run", "2019-05-10", "A dock worker races a storm to stop a heist.",
                    "Dana Voss, Miles Orrin", "Action, Thriller", 7.1),
            new Movie(102, 1, "Midnight Convoy Zero", "2021-09-03", "Six trucks, one mountain pass, no way back.",
                    "Rafe Kellan, Ina Moro", "Action", 6.4),
            new Movie(103, 2, "The Glass Orchard", "2018-02-14", "Two sisters inherit a failing greenhouse.",
                    "Clara Denholm, Ruth Ames", "Drama", 7.8),
            new Movie(104, 2, "Letters from Ashford Lane", "2022-11-20", "A postman reads the letters nobody collected.",
                    "Owen Pryce, Lia Marsh", "Drama, Romance", 7.2),
            new Movie(105, 3, "Pip and the Moon Kite", "2020-07-01", "A small mouse builds a kite big enough to reach the moon.",
                    "Voice cast", "Animation, Family", 6.9),
            new Movie(106, 3, "Captain Whiskers Ahoy", "2023-03-15", "A ship's cat takes the wheel for one wild night.",
                    "Voice cast", "Animation, Comedy", 6.5));
    private final List<Series> series = List.of(
            new Series(201, 4, "Dockside Precinct", "2017-10-02", "Detectives work the night shift at a harbour station.",
                    "Nora Quill, Ben Hask", "Crime, Drama", 8.1, 3, 2),
            new Series(202, 4, "The Ledger Men", "2020-04-18", "Two accountants find out where the money really went.",
                    "Ivo Brandt, Sam Keel", "Crime", 7.4, 3),
            new Series(203, 5, "Bramble Burrow Friends", "2021-01-09", "Woodland friends solve small problems together.",
                    "Voice cast", "Animation, Kids", 7.0, 2, 2));
    private final List<Channel> channels = List.of(
            new Channel(301, "Portal News 24", 6), new Channel(302, "World Report Live", 6),
            new Channel(303, "Stadium One", 7), new Channel(304, "Goal Line TV", 7));

    // Mutable state: comments keyed "movie:101" / "series:201", guarded by `this`.
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    private final List<String> demands = new ArrayList<>();
    private final AtomicInteger osdReads = new AtomicInteger();

    public static HttpServer start(int port) throws IOException {
        PortalServer portal = new PortalServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", portal::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "portal-http");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Portal stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/portal.php");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (method.equals("GET") && path.startsWith("/posters/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", poster(path));
            } else if (method.equals("GET") && path.startsWith("/media/")) {
                sendJson(ex, 404, obj("status", 404, "message", "Nothing is streamed here"));
            } else if (!method.equals("POST")) {
                ex.getResponseHeaders().set("Allow", "POST");
                sendJson(ex, 405, obj("status", 405, "message", "Method not allowed"));
            } else {
                Map<String, Object> reply;
                int code = 200;
                try {
                    if (!(Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                            instanceof Map<?, ?> body)) throw new IllegalArgumentException("not an object");
                    String mode = str(body.get("mode"));
                    System.out.println("[portal] " + mode);
                    reply = reply(mode, body, host(ex));
                    if (reply == null) {
                        code = 400;
                        reply = obj("status", 400, "message", "Unknown mode");
                    }
                } catch (IllegalArgumentException e) { // malformed JSON or base64
                    code = 400;
                    reply = obj("status", 400, "message", "Bad request");
                }
                sendJson(ex, code, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (ex.getResponseCode() == -1) sendJson(ex, 500, obj("status", 500, "message", "Server error"));
        } finally {
            ex.close();
        }
    }

    /** The answer for one mode, or null if the mode is unknown. */
    private Map<String, Object> reply(String mode, Map<?, ?> req, String host) {
        int categoryId = num(req.get("category_id"), 0);
        return switch (mode) {
            case "active" -> refused("code");
            case "login" -> refused("user");
            case "vod_categories" -> obj("status", 100, "categories", vodCategories.stream().map(PortalServer::category).toList());
            case "series_categories" -> obj("status", 100, "categories", seriesCategories.stream().map(PortalServer::category).toList());
            case "vod_list" -> obj("status", 100, "movies",
                    inCategory(movies, Movie::id, Movie::categoryId, categoryId, m -> movie(m, host)));
            case "vod_info" -> {
                Movie m = find(movies, Movie::id, num(req.get("movie_id"), -1));
                yield m == null ? obj("status", 404, "message", "Movie not found") : obj("status", 100, "movie", movie(m, host));
            }
            case "series_list" -> obj("status", 100, "series",
                    inCategory(series, Series::id, Series::categoryId, categoryId, s -> seriesSummary(s, host)));
            case "series_info" -> {
                Series s = find(series, Series::id, num(req.get("series_id"), -1));
                yield s == null ? obj("status", 404, "message", "Series not found") : obj("status", 100, "series", seriesInfo(s, host));
            }
            case "live_channels" -> obj("status", 100, "channels", channels.stream()
                    .filter(c -> categoryId == 0 || c.categoryId() == categoryId)
                    .map(c -> obj("id", c.id(), "name", c.name(), "logo", url(host, "/posters/" + c.id() + ".png"),
                            "stream_url", url(host, "/media/" + c.id() + ".mp4"), "category_id", c.categoryId(),
                            "package_id", LIVE_PACKAGE)).toList());
            case "packages" -> obj("status", 100, "packages", List.of(obj("id", 1, "name", "Movies & Series"),
                    obj("id", 2, "name", "Kids"), obj("id", 3, "name", "Live TV")));
            case "comment_add" -> addComment(req);
            case "comment_get" -> {
                synchronized (this) {
                    yield obj("status", 100, "comments", new ArrayList<>(comments.getOrDefault(commentKey(req), List.of())));
                }
            }
            case "osd_read" -> {
                osdReads.incrementAndGet();
                yield obj("status", 100, "message", "Message marked as read");
            }
            case "user_demand" -> addDemand(str(req.get("demand")).strip());
            default -> null;
        };
    }

    private static Map<String, Object> refused(String what) {
        Map<String, Object> answer = obj("status", 103, "message", "Activation refused: this portal stand-in activates no " + what);
        for (String field : List.of("username", "password", "expire", "code_id", "update_url", "apk_page",
                "force_update", "host", "user_agent", "osd_msg", "osd_msg_global")) {
            answer.put(field, "");
        }
        return answer;
    }

    /** The items of a category in seed order, or for LATEST the newest LATEST_MAX of all, newest first. */
    private static <T> List<Map<String, Object>> inCategory(List<T> items, ToIntFunction<T> id, ToIntFunction<T> category,
                                                            int categoryId, Function<T, Map<String, Object>> toJson) {
        if (categoryId != LATEST) return items.stream().filter(t -> category.applyAsInt(t) == categoryId).map(toJson).toList();
        return items.stream().sorted(Comparator.comparingInt(id).reversed()).limit(LATEST_MAX).map(toJson).toList();
    }

    private static <T> T find(List<T> items, ToIntFunction<T> id, int wanted) {
        return items.stream().filter(t -> id.applyAsInt(t) == wanted).findFirst().orElse(null);
    }

    private Map<String, Object> addComment(Map<?, ?> req) {
        String key = commentKey(req);
        if (key == null) return obj("status", 404, "message", "Not found");
        String text = str(req.get("comment"));
        if (text.startsWith("base64:")) {
            text = new String(Base64.getMimeDecoder().decode(text.substring(7)), StandardCharsets.UTF_8);
        }
        double rating = number(req.get("ratingPoints"), 0);
        Map<String, Object> comment = obj("name", str(req.get("name")).replace("%20", " "), "comment", text,
                "dtime", LocalDateTime.now().format(DTIME), "rating", rating == Math.rint(rating) ? (Object) (long) rating : rating);
        synchronized (this) {
            comments.computeIfAbsent(key, k -> new ArrayList<>()).add(comment);
        }
        return obj("status", 100, "message", "Your comment has been added");
    }

    /** "movie:101" / "series:201" for an existing item, else null. */
    private String commentKey(Map<?, ?> req) {
        String kind = str(req.get("for"));
        int id = num(req.get(kind + "_id"), -1);
        boolean found = kind.equals("movie") ? find(movies, Movie::id, id) != null
                : kind.equals("series") && find(series, Series::id, id) != null;
        return found ? kind + ":" + id : null;
    }

    private synchronized Map<String, Object> addDemand(String demand) {
        if (demand.isEmpty()) return obj("status", 400, "message", "The demand is empty");
        demands.add(demand);
        return obj("status", 100, "message", "Your demand has been sent");
    }

    private static Map<String, Object> category(Category c) {
        return obj("id", c.id(), "title", c.title(), "package_id", c.packageId(), "kids", c.kids());
    }

    private static Map<String, Object> movie(Movie m, String host) {
        return obj("id", m.id(), "category_id", m.categoryId(), "title", m.title(),
                "poster", url(host, "/posters/" + m.id() + ".png"), "stream_url", url(host, "/media/" + m.id() + ".mp4"),
                "release_date", m.releaseDate(), "overview", m.overview(), "cast", m.cast(), "genres", m.genres(),
                "rating", m.rating());
    }

    private static Map<String, Object> seriesSummary(Series s, String host) {
        return obj("id", s.id(), "category_id", s.categoryId(), "title", s.title(),
                "cover", url(host, "/posters/" + s.id() + ".png"), "release_date", s.releaseDate(), "plot", s.plot(),
                "cast", s.cast(), "genre", s.genre(), "rating", s.rating());
    }

    private static Map<String, Object> seriesInfo(Series s, String host) {
        List<Object> seasons = new ArrayList<>();
        int episodeId = 0;
        for (int season = 1; season <= s.episodesPerSeason().length; season++) {
            List<Object> episodes = new ArrayList<>();
            for (int e = 1; e <= s.episodesPerSeason()[season - 1]; e++) {
                episodeId++;
                episodes.add(obj("id", episodeId, "title", episodeId == 1 ? "Pilot" : "Episode " + e,
                        "url", url(host, "/media/" + s.id() + "-" + season + "-" + episodeId + ".mp4")));
            }
            seasons.add(obj("id", season, "name", String.valueOf(season), "episodes", episodes));
        }
        Map<String, Object> info = seriesSummary(s, host);
        info.put("seasons", seasons);
        return info;
    }

    /** The address the client reached us on, so that URLs we hand out point back here. */
    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isBlank() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host.strip();
    }

    private static String url(String host, String path) {
        return "http://" + host + path;
    }

    /** A small solid-colour PNG, the colour taken from the file name's hash. */
    private static byte[] poster(String path) throws IOException {
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.75f);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int code, Map<String, Object> body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(data);
        }
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String str(Object value) {
        return value == null ? "" : value.toString();
    }

    /** A number or a numeric string (requests may send either); anything else gives the fallback. */
    private static double number(Object value, double fallback) {
        double d = fallback;
        if (value instanceof Number n) {
            d = n.doubleValue();
        } else if (value instanceof String s) {
            try {
                d = Double.parseDouble(s.strip());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return Double.isFinite(d) ? d : fallback;
    }

    private static int num(Object value, int fallback) {
        return (int) number(value, fallback);
    }

    /** Minimal JSON. parse() throws IllegalArgumentException on malformed input; write() takes Maps, Collections, scalars. */
    static final class Json {
        private static final Pattern NUMBER = Pattern.compile("-?(?:0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?");
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            if (p.skipSpace() != text.length()) throw p.error();
            return value;
        }

        private Object value() {
            if (skipSpace() >= s.length()) throw error();
            switch (s.charAt(i)) {
                case '{': {
                    Map<String, Object> map = new LinkedHashMap<>();
                    i++;
                    if (eat('}')) return map;
                    do {
                        skipSpace();
                        String key = string();
                        expect(':');
                        map.put(key, value());
                    } while (eat(','));
                    expect('}');
                    return map;
                }
                case '[': {
                    List<Object> list = new ArrayList<>();
                    i++;
                    if (eat(']')) return list;
                    do {
                        list.add(value());
                    } while (eat(','));
                    expect(']');
                    return list;
                }
                case '"': return string();
                case 't': return literal("true", Boolean.TRUE);
                case 'f': return literal("false", Boolean.FALSE);
                case 'n': return literal("null", null);
                default: {
                    Matcher m = NUMBER.matcher(s).region(i, s.length());
                    if (!m.lookingAt()) throw error();
                    i = m.end();
                    return m.group(1) == null && m.group(2) == null ? (Object) Long.parseLong(m.group()) : Double.parseDouble(m.group());
                }
            }
        }

        private String string() {
            if (next() != '"') throw error();
            StringBuilder b = new StringBuilder();
            for (char c = next(); c != '"'; c = next()) {
                if (c < 0x20) throw error();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = next();
                switch (e) {
                    case '"', '\\', '/' -> b.append(e);
                    case 'b' -> b.append('\b');
                    case 'f' -> b.append('\f');
                    case 'n' -> b.append('\n');
                    case 'r' -> b.append('\r');
                    case 't' -> b.append('\t');
                    case 'u' -> {
                        String hex = s.substring(i, Math.min(i += 4, s.length()));
                        if (!hex.matches("[0-9a-fA-F]{4}")) throw error();
                        b.append((char) Integer.parseInt(hex, 16));
                    }
                    default -> throw error();
                }
            }
            return b.toString();
        }

        private Object literal(String word, Object value) {
            if (!s.startsWith(word, i)) throw error();
            i += word.length();
            return value;
        }

        private char next() {
            if (i >= s.length()) throw error();
            return s.charAt(i++);
        }

        private boolean eat(char c) {
            if (skipSpace() >= s.length() || s.charAt(i) != c) return false;
            i++;
            return true;
        }

        private void expect(char c) {
            if (!eat(c)) throw error();
        }

        private int skipSpace() {
            while (i < s.length() && " \t\r\n".indexOf(s.charAt(i)) >= 0) i++;
            return i;
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("Malformed JSON at " + i);
        }

        static String write(Object value) {
            StringBuilder b = new StringBuilder();
            write(value, b);
            return b.toString();
        }

        private static void write(Object value, StringBuilder b) {
            if (value == null || value instanceof Double d && !Double.isFinite(d)) {
                b.append("null");
            } else if (value instanceof Number || value instanceof Boolean) {
                b.append(value);
            } else if (value instanceof Map<?, ?> map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    b.append(sep);
                    quote(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (value instanceof Collection<?> list) {
                b.append('[');
                String sep = "";
                for (Object item : list) {
                    b.append(sep);
                    write(item, b);
                    sep = ",";
                }
                b.append(']');
            } else {
                quote(value.toString(), b);
            }
        }

        private static void quote(String text, StringBuilder b) {
            b.append('"');
            for (char c : text.toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            b.append('"');
        }
    }
}
