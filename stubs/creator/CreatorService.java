// Stand-in for the Creator web service (publish API v2), which can't be reached from here. It keeps
// the records of one owner's application in memory and serves them over HTTPS with the JVM's
// default key store (javax.net.ssl.keyStore). Its port also answers HTTP CONNECT for the Creator
// host, so it serves as that host's proxy too.
package creator;

import com.calvodex.ads.fw.api.CreatorAPIConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreatorService {
    private static final int PAGE_SIZE = 200;
    private final String owner;
    private final String app;
    private final String formLink;
    private final String reportLink;
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    private long nextId = 1;
    private HttpsServer server;
    private ServerSocket front;

    public CreatorService(String owner, String app, String formPrivateLink, String reportPrivateLink) {
        this.owner = owner;
        this.app = app;
        this.formLink = formPrivateLink;
        this.reportLink = reportPrivateLink;
    }

    /**
     * Listens on the given port of all addresses; requests go on to an HTTPS server on a loopback
     * port, either directly (TLS) or after an HTTP CONNECT for the Creator host.
     */
    public void start(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/publishapi/v2/", this::handle);
        server.start();
        front = new ServerSocket(port);
        Thread acceptor = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    daemon(() -> tunnel(client));
                } catch (Exception e) {
                    // closed by stop()
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws Exception {
        front.close();
        server.stop(0);
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private void tunnel(Socket client) {
        try (client; Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            client.setTcpNoDelay(true);
            back.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(client.getInputStream());
            in.mark(1);
            boolean tls = in.read() == 0x16;
            in.reset();
            if (!tls) {
                String requestLine = readLine(in);
                while (!readLine(in).isEmpty()) {
                    // skips the CONNECT request's headers
                }
                String host = new URL(CreatorAPIConstants.CREATOR_FORM_URL).getHost();
                if (!requestLine.startsWith("CONNECT " + host + ":")) {
                    client.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    return;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            }
            daemon(() -> {
                try {
                    back.getInputStream().transferTo(client.getOutputStream());
                    client.shutdownOutput();
                } catch (Exception e) {
                    // either side closed
                }
            });
            in.transferTo(back.getOutputStream());
            back.shutdownOutput();
        } catch (Exception e) {
            // either side closed
        }
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.US_ASCII);
    }

    private void handle(HttpExchange exchange) {
        try (exchange) {
            Object[] result;
            synchronized (this) {
                try {
                    result = answer(exchange);
                } catch (RuntimeException e) {
                    result = reply(400, 3020, "Invalid request: " + e.getMessage());
                }
            }
            byte[] body = result[1].toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders((Integer) result[0], body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            // the client went away
        }
    }

    private static Object[] reply(int status, int code, String message) {
        return new Object[] {status, new JSONObject().put("code", code).put("message", message)};
    }

    /**
     * Path: /publishapi/v2/{owner}/{app}/form|report/{name}, query: privatelink, criteria, from.
     */
    private Object[] answer(HttpExchange exchange) throws Exception {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        if (path.length != 7 || !path[3].equals(owner) || !path[4].equals(app) || !path[5].matches("form|report")) {
            return reply(401, 2945, "Invalid owner, application or URL");
        }
        boolean form = path[5].equals("form");
        if (!(form ? formLink : reportLink).equals(query.get("privatelink"))) {
            return reply(401, 2945, "Invalid private link");
        }
        String method = exchange.getRequestMethod();
        if (form ? !method.equals("POST") : !method.matches("GET|PATCH|DELETE")) {
            return reply(405, 2900, "Method not allowed");
        }
        List<JSONObject> list = records.computeIfAbsent(path[6], name -> new ArrayList<>());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        if (form) {
            JSONObject record = new JSONObject(request.getJSONObject("data").toMap());
            record.put("ID", String.valueOf(nextId++));
            list.add(record);
            return new Object[] {200, new JSONObject().put("code", 3000).put("data", new JSONObject().put("ID", record.get("ID"))).put("message", "Data Added Successfully")};
        }
        Predicate<JSONObject> matches = new CriteriaParser(method.equals("GET") ? query.get("criteria") : request.optString("criteria", null)).parse();
        if (method.equals("GET")) {
            JSONArray page = new JSONArray();
            // The page starts at from and holds up to 200 records. A limit parameter is never read
            // here, whereas the Creator v2 API lets limit set a smaller page.
            int skip = Integer.parseInt(query.getOrDefault("from", "1")) - 1;
            for (JSONObject record : list) {
                if (matches.test(record) && skip-- <= 0 && page.length() < PAGE_SIZE) {
                    page.put(record);
                }
            }
            return page.isEmpty() ? reply(404, 3100, "No Data Available") : new Object[] {200, new JSONObject().put("code", 3000).put("data", page)};
        }
        int count = 0;
        for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
            JSONObject record = it.next();
            if (!matches.test(record)) {
                continue;
            }
            count++;
            if (method.equals("DELETE")) {
                it.remove();
            } else {
                JSONObject data = request.getJSONObject("data");
                for (String key : data.keySet()) {
                    if (!key.equals("ID")) {
                        record.put(key, data.get(key));
                    }
                }
            }
        }
        if (count == 0) {
            return reply(404, 3100, "No Data Available");
        }
        return new Object[] {200, new JSONObject().put("code", 3000).put("message", count + " record(s) " + (method.equals("DELETE") ? "deleted" : "updated"))};
    }

    /**
     * Criteria: Field == value and Field != value (a quoted string or a number), joined by && and
     * ||, in optional parentheses. A null or blank criteria matches every record.
     */
    private static class CriteriaParser {
        private final String text;
        private int pos;

        CriteriaParser(String text) {
            this.text = text == null ? "" : text;
        }

        Predicate<JSONObject> parse() {
            if (text.isBlank()) {
                return record -> true;
            }
            Predicate<JSONObject> predicate = or();
            if (!peek().isEmpty()) {
                throw new IllegalArgumentException("unexpected " + peek());
            }
            return predicate;
        }

        private Predicate<JSONObject> or() {
            Predicate<JSONObject> predicate = and();
            while (accept("||")) {
                predicate = predicate.or(and());
            }
            return predicate;
        }

        private Predicate<JSONObject> and() {
            Predicate<JSONObject> predicate = primary();
            while (accept("&&")) {
                predicate = predicate.and(primary());
            }
            return predicate;
        }

        /**
         * Only == and != against a quoted string or a number are parsed. The Creator service's
         * criteria also accept relational operators such as < and >, which here end in a 400 with
         * code 3020.
         */
        private Predicate<JSONObject> primary() {
            if (accept("(")) {
                Predicate<JSONObject> predicate = or();
                if (!accept(")")) {
                    throw new IllegalArgumentException("missing )");
                }
                return predicate;
            }
            String field = token("[A-Za-z_][A-Za-z0-9_]*");
            boolean equal = accept("==");
            if (!equal && !accept("!=")) {
                throw new IllegalArgumentException("expected == or != after " + field);
            }
            String value;
            if (accept("\"")) {
                value = token("[^\"]*");
                if (!accept("\"")) {
                    throw new IllegalArgumentException("unclosed string");
                }
            } else {
                value = token("-?[0-9]+(\\.[0-9]+)?");
            }
            return record -> (record.has(field) && value.equals(record.get(field).toString())) == equal;
        }

        private String peek() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            return text.substring(pos, Math.min(pos + 2, text.length()));
        }

        private boolean accept(String symbol) {
            if (peek().startsWith(symbol)) {
                pos += symbol.length();
                return true;
            }
            return false;
        }

        private String token(String regex) {
            Matcher matcher = Pattern.compile(regex).matcher(text).region(pos, text.length());
            if (!matcher.lookingAt()) {
                throw new IllegalArgumentException("unexpected text at " + pos);
            }
            pos = matcher.end();
            return matcher.group();
        }
    }
}
