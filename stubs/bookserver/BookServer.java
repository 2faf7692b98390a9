/*
 * Stand-in for the book server (the real one cannot be had): a small HTTP server on 127.0.0.1 at
 * the port it is given, answering the book-service endpoints from its own data file (books.json
 * beside this class) and from what it was sent, and the books' archives (BookArchives.java). The
 * licence endpoint always refuses. Start it with
 * BookServer.main(port), or from code with new BookServer(port).start().
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import security.HashUtils;

/**
 * The stand-in book server. Every endpoint answers HTTP 200 with a JSON body whose "responseCode"
 * tells success (200) from failure; a failure carries "responseMsg" and "invalidFields". A signed
 * route (one with a salt) refuses a request whose "hash" header does not sign it, with 401. An
 * endpoint is added with {@link #route}: its method, the pattern of its path after
 * "services/api/", and the {@link Endpoint} that answers it.
 */
public class BookServer {

    /** Key salt of the signed book-info reply, as BookInfoRequest checks it. */
    static final String BOOK_INFO_SALT = "E+DL{c9P";
    /** Key salts of the signed catalogue replies, as the three catalogue requests check them. */
    static final String VIEWED_SALT = "URL_KEY_PLACEHOLDER", ADDED_SALT = "<SECURE_KEY>",
            CATEGORIES_SALT = "<message-encryption-key>";
    private static final String API = "/services/api/";

    /** One call to an endpoint: the groups of its path, its query, headers and body. */
    static class Call {
        final Matcher path;
        final Map<String, String> query = new HashMap<>();
        final HttpExchange exchange;
        final String body;

        Call(Matcher path, HttpExchange exchange) throws IOException {
            this.path = path;
            this.exchange = exchange;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JSONObject json() throws Exception {
            return new JSONObject(body);
        }
    }

    /** Answers one endpoint. */
    interface Endpoint {
        JSONObject answer(Call call) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern path;
        final String salt;
        final Endpoint endpoint;

        Route(String method, Pattern path, String salt, Endpoint endpoint) {
            this.method = method;
            this.path = path;
            this.salt = salt;
            this.endpoint = endpoint;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    final List<JSONObject> books = new ArrayList<>();
    private final List<JSONObject> collections = new ArrayList<>();
    private final Map<String, List<JSONObject>> viewed = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> shelfStates = new ConcurrentHashMap<>();

    public BookServer(int port) throws Exception {
        try (InputStream in = BookServer.class.getResourceAsStream("books.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray list = data.getJSONArray("books");
            for (int i = 0; i < list.length(); i++) {
                books.add(list.getJSONObject(i));
            }
            list = data.getJSONArray("collections");
            for (int i = 0; i < list.length(); i++) {
                collections.add(list.getJSONObject(i));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
        server.createContext("/content/", new BookArchives(this));
        route("GET", "reader/license/[^/]+/(ANDROID|PC)/[^/]+/releaseDevice", null,
                call -> error(403, "Licence release refused", "license"));
        route("POST", "elasticsearch/distribution/[^/]+/ANDROID/searchV2", null, this::search);
        route("GET", "reader/distribution/[^/]+/Android/book/bookInfo", BOOK_INFO_SALT, this::bookInfo);
        route("POST", "reader/distribution/[^/]+/ANDROID/bookshelfStateData", null, call -> {
            shelfStates.put(String.valueOf(call.header("usertoken")), call.json().getJSONObject("user"));
            return ok();
        });
        route("GET", "reader/distribution/[^/]+/ANDROID/bookshelfStateData", null, call ->
                ok().put("user", shelfStates.getOrDefault(String.valueOf(call.header("usertoken")), new JSONObject())));
        route("GET", "reader/user/[^/]+/ANDROID/smoreInfoViewList", VIEWED_SALT, call ->
                bookList(call, viewed.getOrDefault(String.valueOf(call.header("usertoken")), new ArrayList<>())));
        route("GET", "reader/distribution/[^/]+/ANDROID/sfetchBookList", ADDED_SALT, call -> {
            List<JSONObject> newest = new ArrayList<>();
            for (JSONObject book : books) {
                newest.add(0, new JSONObject().put("book", book));
            }
            return bookList(call, newest);
        });
        route("GET", "reader/user/[^/]+/ANDROID/smultiCategories", CATEGORIES_SALT, this::subCategories);
        new ServiceEndpoints(this);
    }

    /**
     * Adds an endpoint.
     *
     * @param method HTTP method
     * @param path   regular expression of the path after "services/api/"
     * @param salt   for a request and reply signed with a "hash" header, the salt of their keys, else null
     */
    void route(String method, String path, String salt, Endpoint endpoint) {
        routes.add(new Route(method, Pattern.compile(path), salt, endpoint));
    }

    public BookServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * @return the root URL to set as the app's server root, ending in "/".
     */
    public String getRoot() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("responseCode", 200);
    }

    static JSONObject error(int code, String message, String field) throws Exception {
        return new JSONObject().put("responseCode", code).put("responseMsg", message)
                .put("invalidFields", new JSONObject().put(field, code));
    }

    private void handle(HttpExchange exchange) throws Exception {
        JSONObject reply = error(404, "No such endpoint", "path");
        String salt = null;
        try {
            String path = exchange.getRequestURI().getPath();
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(path.startsWith(API) ? path.substring(API.length()) : "");
                if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                    salt = route.salt;
                    reply = salt != null && !signed(exchange, salt) ? error(401, "Hash does not match", "hash")
                            : route.endpoint.answer(new Call(matcher, exchange));
                    break;
                }
            }
        } catch (Exception e) {
            reply = error(400, "Bad request: " + e.getMessage(), "request");
        }
        String body = reply.toString();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        if (salt != null) {
            String signed = HashUtils.hash(body.trim()) + ":" + System.currentTimeMillis() + ":"
                    + exchange.getRequestHeaders().getFirst("usertoken");
            exchange.getResponseHeaders().set("hash", HashUtils.encrypt(signed, bytes.length + salt));
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * @return whether the request's "hash" header signs its own URL (host, path and query) and user
     * token the way the clients make it: "digest of the URL:time:user token", keyed by the URL's
     * length and the salt.
     */
    private static boolean signed(HttpExchange exchange, String salt) {
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
        String[] signed = String.valueOf(HashUtils.decrypt(exchange.getRequestHeaders().getFirst("hash"),
                url.length() + salt)).split(":", 3);
        return signed.length == 3 && signed[0].equals(HashUtils.hash(url))
                && signed[2].equals(exchange.getRequestHeaders().getFirst("usertoken"));
    }

    /**
     * Searches the books: "searchText" (partial, any case) in the "searchField" fields, or in the
     * metadata, and in the content too unless "searchOn" is "metadata"; only the ids in "books" when
     * given; only the "Interest Level" term of "advancedFilter" when given; "size" hits from "from".
     */
    private JSONObject search(Call call) throws Exception {
        JSONObject query = call.json();
        String text = query.optString("searchText", "").toLowerCase(Locale.ROOT);
        JSONArray only = query.optJSONArray("books");
        JSONArray fields = query.optJSONArray("searchField");
        JSONObject filter = query.optJSONObject("advancedFilter");
        String level = filter == null ? null : filter.getJSONObject("Interest Level").getString("term");
        List<String> searched = new ArrayList<>();
        for (int i = 0; fields != null && i < fields.length(); i++) {
            searched.add(fields.getString(i));
        }
        if (searched.isEmpty()) {
            searched.addAll(List.of("title", "author", "category", "description"));
        }
        if (!"metadata".equals(query.optString("searchOn"))) {
            searched.add("content");
        }
        JSONArray hits = new JSONArray();
        for (JSONObject book : books) {
            boolean listed = only == null;
            for (int i = 0; !listed && i < only.length(); i++) {
                listed = only.get(i).toString().equals(book.get("id").toString());
            }
            if (!listed || level != null && !level.equalsIgnoreCase(book.optString("Interest Level"))) {
                continue;
            }
            for (String field : searched) {
                if (book.optString(field).toLowerCase(Locale.ROOT).contains(text)) {
                    hits.put(book);
                    break;
                }
            }
        }
        int from = query.optInt("from"), size = query.optInt("size", 10);
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < hits.length() && page.length() < size; i++) {
            page.put(hits.get(i));
        }
        return ok().put("searchResult", new JSONObject().put("total", hits.length()).put("hits", page));
    }

    /**
     * The entries from the "startIndex"th to the "endIndex"th (counting from 1) as the "bookList".
     * The callers give the books newest (last in books.json) first, and the user's views newest first.
     */
    private static JSONObject bookList(Call call, List<JSONObject> entries) throws Exception {
        int start = Integer.parseInt(call.header("startIndex")), end = Integer.parseInt(call.header("endIndex"));
        JSONArray list = new JSONArray();
        synchronized (entries) {
            for (int i = Math.max(start, 1) - 1; i < Math.min(end, entries.size()); i++) {
                list.put(entries.get(i));
            }
        }
        return ok().put("bookList", list);
    }

    /**
     * The sub-categories of the category named (in Base64) by "base64CategoryLevel2", each with its
     * numbers of books and of collections.
     */
    private JSONObject subCategories(Call call) throws Exception {
        String category = new String(Base64.getDecoder().decode(call.header("base64CategoryLevel2")), StandardCharsets.UTF_8);
        Map<String, int[]> counts = new TreeMap<>();
        for (int kind = 0; kind < 2; kind++) {
            for (JSONObject item : kind == 0 ? books : collections) {
                if (item.optString("category").equalsIgnoreCase(category) && !item.optString("subCategory").isEmpty()) {
                    counts.computeIfAbsent(item.getString("subCategory"), name -> new int[2])[kind]++;
                }
            }
        }
        if (counts.isEmpty()) {
            return error(404, "No such category", "category");
        }
        JSONArray categories = new JSONArray();
        for (Map.Entry<String, int[]> count : counts.entrySet()) {
            categories.put(new JSONObject().put("name", count.getKey()).put("bookCount", count.getValue()[0])
                    .put("collectionCount", count.getValue()[1]));
        }
        return ok().put("categories", categories);
    }

    /**
     * One book's metadata by "bookID", in a reply signed for the caller's user token; the book goes
     * first in the user's recently viewed list.
     */
    private JSONObject bookInfo(Call call) throws Exception {
        JSONObject book = book(call.query.get("bookID"));
        if (book == null) {
            return noBook();
        }
        List<JSONObject> seen = viewed.computeIfAbsent(String.valueOf(call.header("usertoken")), t -> new ArrayList<>());
        synchronized (seen) {
            seen.removeIf(entry -> entry.optJSONObject("book") == book);
            seen.add(0, new JSONObject().put("book", book).put("timestamp", System.currentTimeMillis()));
        }
        return ok().put("book", book);
    }

    /** @return the book of the id, or null. */
    JSONObject book(String id) throws Exception {
        for (JSONObject book : books) {
            if (book.get("id").toString().equals(id)) {
                return book;
            }
        }
        return null;
    }

    static JSONObject noBook() throws Exception {
        return error(404, "No such book", "bookID");
    }

    public static void main(String[] args) throws Exception {
        BookServer server = new BookServer(Integer.parseInt(args[0])).start();
        System.out.println("Book server stand-in at " + server.getRoot());
    }
}
