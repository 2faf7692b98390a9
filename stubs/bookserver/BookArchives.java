/*
 * Part of the stand-in for the book server (stubs/bookserver/BookServer.java): serves each book's
 * archive, made from the server's own data, at content/{id}.zip or content/{id}.tar, with HTTP
 * Range support so a partial download can be resumed.
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers GET content/{id}.zip|tar: the book's archive, holding "book.json" (its metadata) and
 * "OPS/chapter1.xhtml" (its text). "Range: bytes=N-" or "bytes=N-M" gets 206 with that part, a
 * range past the end 416.
 */
class BookArchives implements HttpHandler {

    private static final Pattern PATH = Pattern.compile("/content/([^/]+)\\.(zip|tar)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private final BookServer server;

    BookArchives(BookServer server) {
        this.server = server;
    }

    /** @return the address of the book's archive, in the format the book's "archive" names (zip by default). */
    static String address(BookServer server, JSONObject book) throws Exception {
        return server.getRoot() + "content/" + book.get("id") + "." + book.optString("archive", "zip");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
            JSONObject book = path.matches() ? server.book(path.group(1)) : null;
            if (book == null || !"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] archive = archive(book, path.group(2));
            int from = 0, to = archive.length - 1;
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher asked = RANGE.matcher(range == null ? "" : range);
            boolean partial = asked.matches();
            if (partial) {
                from = Integer.parseInt(asked.group(1));
                to = asked.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(asked.group(2)));
            }
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("Content-Type", "zip".equals(path.group(2)) ? "application/zip" : "application/x-tar");
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + archive.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            if (partial) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + archive.length);
            }
            exchange.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(archive, from, to - from + 1);
            }
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    private static byte[] archive(JSONObject book, String format) throws Exception {
        Map<String, String> files = new LinkedHashMap<>();
        files.put("book.json", book.toString(2));
        files.put("OPS/chapter1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + book.optString("title")
                + "</title></head><body><h1>" + book.optString("title") + "</h1><p>" + book.optString("content") + "</p></body></html>");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if ("zip".equals(format)) {
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, String> file : files.entrySet()) {
                    ZipEntry entry = new ZipEntry(file.getKey());
                    entry.setTime(0);
                    zip.putNextEntry(entry);
                    zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
        } else {
            try (TarArchiveOutputStream tar = new TarArchiveOutputStream(bytes)) {
                for (Map.Entry<String, String> file : files.entrySet()) {
                    byte[] data = file.getValue().getBytes(StandardCharsets.UTF_8);
                    TarArchiveEntry entry = new TarArchiveEntry(file.getKey());
                    entry.setSize(data.length);
                    entry.setModTime(0);
                    tar.putArchiveEntry(entry);
                    tar.write(data);
                    tar.closeArchiveEntry();
                }
            }
        }
        return bytes.toByteArray();
    }
}
