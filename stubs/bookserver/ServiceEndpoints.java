/*
 * Part of the stand-in for the book server (stubs/bookserver/BookServer.java): the endpoints of
 * the requests KitabooServiceAdapter sends, doing their work from the server's books, this file's
 * data (service.json beside it) and what they were sent. The user's theme, the app update and the
 * school classes are read from service.json. The sign-in is a plain stand-in (the first password a
 * user signs in with is theirs); licence use is always refused.
 */
package bookserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import security.HashUtils;

/**
 * Adds the service endpoints to a {@link BookServer} and keeps what they save: sign-ins, last
 * pages, page visits, users' content, teachers' annotations, shared notes, pictures and settings.
 */
class ServiceEndpoints {

    private static final String USER = "reader/user/[^/]+/ANDROID/";
    private static final String DISTRIBUTION = "reader/distribution/[^/]+/ANDROID/";

    private final BookServer server;
    private final JSONObject data;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** What a POST saved: key = usertoken + path. */
    private final Map<String, JSONObject> saved = new HashMap<>();
    private final List<JSONObject> pageVisits = new ArrayList<>();
    private final List<JSONObject> ugc = new ArrayList<>();
    private final List<JSONObject> teacherAnnotations = new ArrayList<>();
    /** Shared notes by book, each by its ugcID. */
    private final Map<String, Map<String, JSONObject>> collaboration = new HashMap<>();

    ServiceEndpoints(BookServer server) throws Exception {
        this.server = server;
        try (InputStream in = ServiceEndpoints.class.getResourceAsStream("service.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        licenceAndAccount();
        booksAndLists();
        progress();
        contentAndCollaboration();
        linksAndScorm();
    }

    private void licenceAndAccount() {
        server.route("GET", "reader/license/[^/]+/(ANDROID|PC)/[^/]+/consumeLicense", null,
                call -> BookServer.error(403, "Licence use refused", "license"));
        server.route("POST", USER + "authenticateUser", null, call -> {
            JSONObject body = call.json();
            String name = body.optString("userName"), password = body.optString("password");
            if (name.isEmpty() || password.isEmpty() || !password.equals(passwords.getOrDefault(name, password))) {
                return BookServer.error(401, "Wrong user name or password", "password");
            }
            passwords.put(name, password);
            String token = "tok-" + UUID.randomUUID(), refresh = "ref-" + UUID.randomUUID();
            tokens.put(token, name);
            refreshTokens.put(refresh, name);
            return BookServer.ok().put("user", new JSONObject().put("userName", name)
                    .put("userToken", token).put("refreshToken", refresh));
        });
        server.route("GET", USER + "validateUserToken", null, call -> user(call) == null
                ? BookServer.error(401, "Invalid user token", "usertoken") : BookServer.ok().put("userName", user(call)));
        server.route("GET", USER + "refreshUserToken", null, call -> {
            String name = refreshTokens.get(call.header("refreshtoken"));
            if (name == null) {
                return BookServer.error(401, "Invalid refresh token", "refreshtoken");
            }
            tokens.remove(call.header("usertoken"));
            String token = "tok-" + UUID.randomUUID();
            tokens.put(token, name);
            return BookServer.ok().put("userToken", token);
        });
        server.route("POST", USER + "changePassword", null, call -> {
            JSONObject body = call.json();
            String name = user(call), newPassword = body.optString("newPassword");
            if (name == null) {
                return BookServer.error(401, "Invalid user token", "usertoken");
            } else if (newPassword.isEmpty() || !newPassword.equals(body.optString("confirmPassword"))) {
                return BookServer.error(400, "The new passwords differ", "confirmPassword");
            } else if (!body.optString("currentPassword").equals(passwords.get(name))) {
                return BookServer.error(401, "Wrong current password", "currentPassword");
            }
            passwords.put(name, newPassword);
            return BookServer.ok();
        });
        server.route("GET", USER + "resetPassword", null, call -> {
            if (user(call) == null) {
                return BookServer.error(401, "Invalid user token", "usertoken");
            }
            passwords.remove(user(call));
            return BookServer.ok().put("responseMsg", "Password reset: the next sign-in sets it");
        });
        server.route("POST", USER + "profilePic", null, call -> call.json().optString("image").isEmpty()
                ? BookServer.error(400, "No picture", "image") : save(call, call.json()));
        server.route("GET", USER + "theme", null, call -> BookServer.ok().put("theme", data.get("theme")));
        server.route("GET", DISTRIBUTION + "applicationUpdate", null, call -> BookServer.ok().put("update", data.get("appUpdate")));
        server.route("GET", USER + "immersiveReaderToken", null, call -> BookServer.ok().put("expiresIn", 600)
                .put("token", HashUtils.hash(call.header("usertoken") + ":" + System.currentTimeMillis())));
    }

    private void booksAndLists() {
        server.route("GET", "elasticsearch/book/([^/]+)/authenticate", null, call -> server.book(call.path.group(1)) == null
                ? BookServer.noBook() : BookServer.ok().put("authToken", HashUtils.hash(call.header("usertoken") + ":" + call.path.group(1))));
        server.route("GET", DISTRIBUTION + "book/([^/]+)/details", null, call -> server.book(call.path.group(1)) == null
                ? BookServer.noBook() : BookServer.ok().put("book", server.book(call.path.group(1))));
        server.route("GET", DISTRIBUTION + "fetchBookList", null, call -> {
            JSONArray list = new JSONArray();
            for (JSONObject book : select(b -> !"true".equals(call.query.get("downloadable")) || b.optBoolean("downloadable"))) {
                list.put(new JSONObject(book.toString()).put("downloadURL", BookArchives.address(server, book)));
            }
            return BookServer.ok().put("bookList", list);
        });
        server.route("GET", "reader/user/[^/]+/ANDROID/categoryBookList(Insight)?", null, call -> {
            Map<String, JSONArray> byCategory = new TreeMap<>();
            for (JSONObject book : server.books) {
                byCategory.computeIfAbsent(book.optString("category"), c -> new JSONArray()).put(book);
            }
            List<JSONObject> categories = new ArrayList<>();
            for (Map.Entry<String, JSONArray> category : byCategory.entrySet()) {
                categories.add(new JSONObject().put("name", category.getKey()).put("bookList", category.getValue()));
            }
            return BookServer.ok().put("total", categories.size()).put("categories", page(categories, call, "size"));
        });
        server.route("GET", DISTRIBUTION + "collectionBooks", null, call -> {
            String from = call.query.getOrDefault("startDate", ""), to = call.query.getOrDefault("endDate", "");
            List<JSONObject> found = select(b -> b.optString("assignedOn").compareTo(from) >= 0
                    && (to.isEmpty() || b.optString("assignedOn").compareTo(to) <= 0));
            Comparator<JSONObject> byTitle = Comparator.comparing(b -> b.optString("title"));
            found.sort("desc".equalsIgnoreCase(call.query.get("sort")) ? byTitle.reversed() : byTitle);
            return BookServer.ok().put("total", found.size()).put("bookList", page(found, call, "count"));
        });
        server.route("GET", USER + "collectionCbmId", null, call -> {
            JSONArray ids = new JSONArray();
            select(b -> true).stream().map(b -> b.opt("collectionID")).distinct().forEach(ids::put);
            return BookServer.ok().put("collectionIDs", ids);
        });
        server.route("GET", USER + "favouriteBooks", null, call -> BookServer.ok().put("bookList", new JSONArray(select(b ->
                b.optBoolean("favourite") && any(call.query.get("isbn"), b.optString("isbn"))))));
        server.route("GET", USER + "recentlyViewed", null, call -> {
            Map<String, JSONObject> viewed = new LinkedHashMap<>();
            for (int i = pageVisits.size() - 1; i >= 0; i--) {
                JSONObject visit = pageVisits.get(i), book = server.book(visit.getString("bookID"));
                if (visit.optString("loginID").equals(call.query.get("loginID")) && book != null
                        && any(call.query.get("filterID"), book.optString("category"))) {
                    viewed.putIfAbsent(visit.getString("bookID"), book);
                }
            }
            return BookServer.ok().put("bookList", new JSONArray(viewed.values()));
        });
        server.route("POST", DISTRIBUTION + "refreshBookList", null, call -> {
            JSONArray asked = call.json().getJSONArray("books"), changed = new JSONArray();
            for (int i = 0; i < asked.length(); i++) {
                JSONObject book = server.book(asked.getJSONObject(i).get("bookID").toString());
                if (book != null && book.optString("assignedOn").compareTo(asked.getJSONObject(i).optString("lastSync")) > 0) {
                    changed.put(book);
                }
            }
            return BookServer.ok().put("bookList", changed);
        });
        server.route("POST", DISTRIBUTION + "downloadAllBooks", null, call -> {
            String only = call.json().optString("bookID");
            JSONArray downloads = new JSONArray();
            for (JSONObject book : select(b -> b.optBoolean("downloadable") && any(only, b.get("id")))) {
                downloads.put(download(book));
            }
            return BookServer.ok().put("downloads", downloads);
        });
        server.route("GET", DISTRIBUTION + "book/([^/]+)/download", null, call -> {
            JSONObject book = server.book(call.path.group(1));
            return book == null ? BookServer.noBook() : !book.optBoolean("downloadable")
                    ? BookServer.error(403, "Not downloadable", "bookID") : BookServer.ok().put("download", download(book));
        });
    }

    private void progress() {
        String lastPage = USER + "book/[^/]+/lastPageAccessed";
        server.route("POST", lastPage, null, call -> save(call, call.json().put("savedOn", now())));
        server.route("GET", lastPage, null, call -> {
            JSONObject page = saved.get(key(call));
            return BookServer.ok().put("folioID", page == null ? "" : page.getString("folioID"));
        });
        server.route("POST", USER + "book/([^/]+)/pageTracking", null, call -> {
            pageVisits.add(call.json().put("bookID", call.path.group(1)).put("time", System.currentTimeMillis()));
            return BookServer.ok();
        });
        server.route("GET", USER + "book/([^/]+)/analytics", null, call -> {
            List<JSONObject> visits = visits(call.path.group(1), call.query.get("loginID"));
            return BookServer.ok().put("pagesVisited", visits.size())
                    .put("pages", visits.stream().map(v -> v.optString("folioID")).distinct().count());
        });
        server.route("GET", USER + "book/([^/]+)/readingSpeed", null, call -> {
            List<JSONObject> visits = visits(call.path.group(1), null);
            double minutes = visits.isEmpty() ? 1 : Math.max(1, (visits.get(visits.size() - 1).getLong("time")
                    - visits.get(0).getLong("time")) / 60000.0);
            return BookServer.ok().put("pagesPerMinute", visits.size() / minutes);
        });
        server.route("GET", "reader/user/tocTimeIndex", null, call -> {
            JSONObject index = new JSONObject();
            for (JSONObject book : select(b -> b.has("tocTimeIndex"))) {
                index.put(book.get("id").toString(), book.get("tocTimeIndex"));
            }
            return BookServer.ok().put("tocTimeIndex", index);
        });
    }

    private void contentAndCollaboration() {
        server.route("POST", "ugc/book/([^/]+)/saveUgc", null, call -> {
            String id = "ugc-" + (ugc.size() + 1);
            ugc.add(call.json().put("ugcID", id).put("bookID", call.path.group(1))
                    .put("usertoken", call.header("usertoken")).put("savedOn", now()));
            return BookServer.ok().put("ugcID", id);
        });
        server.route("POST", "ugc/book/([^/]+)/fetchUgc", null, call -> {
            JSONObject asked = call.json();
            return BookServer.ok().put("ugc", content(call, call.path.group(1), "", c ->
                    c.optLong("userQuizID") == asked.optLong("userQuizID")
                            && any(asked.optString("submittedType"), c.optString("submittedType"))));
        });
        server.route("GET", "ugc/user/[^/]+/book/([^/]+)/annotations", null, call -> BookServer.ok().put("annotations",
                content(call, call.path.group(1), call.query.getOrDefault("lastSyncDateTime", ""), c -> true)));
        server.route("POST", "ugc/user/[^/]+/submitStudentData", null, call -> {
            JSONArray submitted = content(call, null, "", c -> !c.optBoolean("submitted"));
            for (int i = 0; i < submitted.length(); i++) {
                submitted.getJSONObject(i).put("submitted", true);
            }
            return BookServer.ok().put("submitted", submitted.length());
        });
        server.route("POST", "ugc/user/([^/]+)/teacherAnnotations", null, call -> {
            teacherAnnotations.add(call.json().put("userID", call.path.group(1))
                    .put("accessType", call.query.get("accessType")).put("savedOn", now()));
            return BookServer.ok();
        });
        server.route("GET", "ugc/user/([^/]+)/book/[^/]+/teacherAnnotations", null, call -> {
            JSONArray found = new JSONArray();
            for (JSONObject annotation : teacherAnnotations) {
                if (annotation.getString("userID").equals(call.path.group(1))
                        && annotation.getString("savedOn").compareTo(call.query.getOrDefault("lastSyncDateTime", "")) > 0) {
                    found.put(annotation);
                }
            }
            return BookServer.ok().put("annotations", found);
        });
        server.route("POST", "ugc/book/[^/]+/highlightSetting", null, call -> save(call, call.json()));
        server.route("GET", "reader/user/[^/]+/school/([^/]+)/classes", null, call -> {
            JSONArray all = data.getJSONArray("classes"), found = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).get("schoolID").toString().equals(call.path.group(1))) {
                    found.put(all.getJSONObject(i));
                }
            }
            return BookServer.ok().put("classes", found);
        });
        server.route("POST", "collaboration/book/([^/]+)/saveCollabData", null, call -> {
            JSONArray notes = call.json().getJSONArray("collabData");
            for (int i = 0; i < notes.length(); i++) {
                shared(call.path.group(1)).put(notes.getJSONObject(i).getString("ugcID"),
                        notes.getJSONObject(i).put("sharedBy", call.json().get("fixedKey").toString()));
            }
            return BookServer.ok().put("saved", notes.length());
        });
        server.route("POST", "collaboration/book/([^/]+)/fetchCollabData", null, call -> {
            JSONObject asked = call.json();
            JSONArray found = new JSONArray();
            for (JSONObject note : shared(call.path.group(1)).values()) {
                if ("true".equalsIgnoreCase(asked.optString("isAdmin")) || receivers(note).contains(asked.optString("collabKey"))) {
                    found.put(note);
                }
            }
            return BookServer.ok().put("collabData", found);
        });
        server.route("POST", "collaboration/book/([^/]+)/fetchShareData", null, call -> {
            Map<String, JSONArray> byReceiver = new TreeMap<>();
            for (JSONObject note : shared(call.path.group(1)).values()) {
                for (String receiver : receivers(note)) {
                    byReceiver.computeIfAbsent(receiver, r -> new JSONArray()).put(note.getString("ugcID"));
                }
            }
            JSONArray shares = new JSONArray();
            byReceiver.forEach((receiver, ids) -> shares.put(new JSONObject(Map.of("id", receiver, "ugcIDs", ids))));
            return BookServer.ok().put("shares", shares);
        });
        server.route("GET", "collaboration/user/[^/]+/ANDROID/notifyShared", null, call -> {
            long receivers = collaboration.values().stream().flatMap(notes -> notes.values().stream())
                    .filter(note -> note.optString("sharedBy").equals(call.header("usertoken")))
                    .flatMap(note -> receivers(note).stream()).distinct().count();
            return BookServer.ok().put("notified", receivers);
        });
    }

    private void linksAndScorm() {
        server.route("GET", "reader/secureLink", null, call -> secure(call.query.get("url"), call));
        server.route("POST", DISTRIBUTION + "secureUrl", null, call -> secure(call.json().optString("url"), call));
        server.route("POST", DISTRIBUTION + "vimeoUrl", null, call -> {
            String id = call.json().optString("videoId");
            for (JSONObject book : select(b -> b.has("videos") && b.getJSONObject("videos").has(id))) {
                return BookServer.ok().put("videoURL", sign(book.getJSONObject("videos").getString(id), call));
            }
            return BookServer.error(404, "No such video", "videoId");
        });
        server.route("GET", "scorm/user/[^/]+/book/([^/]+)/list", null, call -> server.book(call.path.group(1)) == null
                ? BookServer.noBook() : BookServer.ok().put("scorm", server.book(call.path.group(1)).optJSONArray("scorm") == null
                ? new JSONArray() : server.book(call.path.group(1)).getJSONArray("scorm")));
        server.route("GET", "scorm/([^/]+)/userData", null, call -> {
            for (JSONObject book : server.books) {
                JSONArray scorm = book.optJSONArray("scorm");
                for (int i = 0; scorm != null && i < scorm.length(); i++) {
                    if (scorm.getJSONObject(i).getString("scormID").equals(call.path.group(1))) {
                        return BookServer.ok().put("scorm", scorm.getJSONObject(i));
                    }
                }
            }
            return BookServer.error(404, "No such SCORM package", "scormID");
        });
    }

    private String user(BookServer.Call call) {
        return tokens.get(call.header("usertoken"));
    }

    private String key(BookServer.Call call) {
        return call.header("usertoken") + call.exchange.getRequestURI().getPath();
    }

    private JSONObject save(BookServer.Call call, JSONObject value) throws Exception {
        saved.put(key(call), value);
        return BookServer.ok();
    }

    /** Whether the value is the one wanted, or nothing in particular is wanted. */
    private static boolean any(String wanted, Object value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(String.valueOf(value));
    }

    private interface Test {
        boolean test(JSONObject item) throws Exception;
    }

    private List<JSONObject> select(Test test) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject book : server.books) {
            if (test.test(book)) {
                found.add(book);
            }
        }
        return found;
    }

    /** The page (from 1) of "page" in the query, of as many items as the query's sizeKey says. */
    private static JSONArray page(List<JSONObject> items, BookServer.Call call, String sizeKey) {
        int size = Integer.parseInt(call.query.getOrDefault(sizeKey, "10"));
        int from = (Integer.parseInt(call.query.getOrDefault("page", "1")) - 1) * size;
        return new JSONArray(items.subList(Math.min(Math.max(from, 0), items.size()), Math.min(Math.max(from, 0) + size, items.size())));
    }

    private JSONObject download(JSONObject book) throws Exception {
        return new JSONObject().put("bookID", book.get("id")).put("downloadURL", BookArchives.address(server, book));
    }

    private List<JSONObject> visits(String bookId, String loginId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject visit : pageVisits) {
            if (visit.optString("bookID").equals(bookId) && (loginId == null || loginId.equals(visit.optString("loginID")))) {
                found.add(visit);
            }
        }
        return found;
    }

    /** The caller's content, of the book unless null, saved after the date, that passes the test. */
    private JSONArray content(BookServer.Call call, String bookId, String after, Test test) throws Exception {
        JSONArray found = new JSONArray();
        for (JSONObject item : ugc) {
            if (item.optString("usertoken").equals(call.header("usertoken")) && (bookId == null || bookId.equals(item.getString("bookID")))
                    && item.getString("savedOn").compareTo(after) > 0 && test.test(item)) {
                found.put(item);
            }
        }
        return found;
    }

    private Map<String, JSONObject> shared(String bookId) {
        return collaboration.computeIfAbsent(bookId, b -> new LinkedHashMap<>());
    }

    private static List<String> receivers(JSONObject note) {
        List<String> ids = new ArrayList<>();
        JSONArray receivers = note.optJSONArray("receivers");
        for (int i = 0; receivers != null && i < receivers.length(); i++) {
            ids.add(String.valueOf(receivers.optJSONObject(i).opt("id")));
        }
        return ids;
    }

    private JSONObject secure(String url, BookServer.Call call) throws Exception {
        return url == null || url.isEmpty() ? BookServer.error(400, "No address", "url")
                : BookServer.ok().put("secureURL", sign(url, call));
    }

    /** The address with an hour's expiry and a signature over it, the expiry and the caller's token. */
    private static String sign(String url, BookServer.Call call) {
        long expires = System.currentTimeMillis() / 1000 + 3600;
        return url + (url.contains("?") ? "&" : "?") + "expires=" + expires
                + "&signature=" + HashUtils.hash(url + expires + call.header("usertoken"));
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
