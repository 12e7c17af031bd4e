// Part of the signage server stand-in (the real signage server is not served here): the player's REST
// calls (/api/), the media and APK files (/files/) and the operator interface (/operator/).
package notiz.signage.server;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Routes every request outside /socket.io/ by method and path. */
class SignageHttpServlet extends HttpServlet {

    private static final Map<String, String> CONTENT_TYPES = new HashMap<>();

    static {
        CONTENT_TYPES.put("apk", "application/vnd.android.package-archive");
        CONTENT_TYPES.put("mp4", "video/mp4");
        CONTENT_TYPES.put("webm", "video/webm");
        CONTENT_TYPES.put("pdf", "application/pdf");
    }

    private final SignageServer server;

    SignageHttpServlet(SignageServer server) {
        this.server = server;
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String method = request.getMethod();
        String path = request.getServletPath() + (request.getPathInfo() != null ? request.getPathInfo() : "");
        try {
            if ("POST".equals(method) && path.equals("/api/updates")) {
                updates(request, response);
            } else if ("GET".equals(method) && path.startsWith("/api/screens/") && path.endsWith("/ping")) {
                String mac = path.substring("/api/screens/".length(), path.length() - "/ping".length());
                server.recordPing(mac);
                JSONObject answer = new JSONObject();
                SignageServer.put(answer, "ok", true);
                sendJson(response, 200, answer.toString());
            } else if ("GET".equals(method) && path.startsWith("/files/")) {
                file(path.substring("/files/".length()), response);
            } else if (path.startsWith("/operator/")) {
                operator(method, path.substring("/operator/".length()), request, response);
            } else {
                sendError(response, 404, "no such endpoint: " + method + " " + path);
            }
        } catch (IllegalArgumentException | JSONException e) {
            sendError(response, 400, e.getMessage());
        }
    }

    private void updates(HttpServletRequest request, HttpServletResponse response)
            throws IOException, JSONException {
        String body = readBody(request).trim();
        String version = body.isEmpty() ? "0" : new JSONObject(body).optString("version", "0");
        sendJson(response, 200, server.updateFor(version).toString());
    }

    private void file(String name, HttpServletResponse response) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            sendError(response, 404, "no such file: " + name);
            return;
        }
        File apk = server.apkFile();
        File file = apk != null && apk.getName().equals(name) ? apk : new File(server.filesDir(), name);
        if (!file.isFile()) {
            sendError(response, 404, "no such file: " + name);
            return;
        }
        response.setStatus(200);
        response.setContentType(contentType(name));
        response.setContentLengthLong(file.length());
        try (OutputStream out = response.getOutputStream()) {
            Files.copy(file.toPath(), out);
        }
    }

    private void operator(String method, String action, HttpServletRequest request, HttpServletResponse response)
            throws IOException, JSONException {
        if ("GET".equals(method) && action.equals("screens")) {
            sendJson(response, 200, server.screensJson().toString());
            return;
        }
        if (!"POST".equals(method)) {
            sendError(response, 405, "use POST for /operator/" + action);
            return;
        }
        // The body is read before any parameter, so that a container never takes it for form fields
        // (curl's -d sends it as a form).
        String body = readBody(request).trim();
        if (action.equals("publish")) {
            File apk = new File(server.filesDir(), required(request, "file"));
            if (!apk.isFile()) {
                throw new IllegalArgumentException("no such file in " + server.filesDir() + ": " + apk.getName());
            }
            server.publishApk(required(request, "version"), apk);
            sendJson(response, 200, server.updateFor("0").toString());
            return;
        }
        String mac = required(request, "mac");
        switch (action) {
            case "pair":
                JSONArray playlist = body.isEmpty() ? new JSONArray() : new JSONArray(body);
                String orientation = request.getParameter("orientation");
                server.pair(mac, playlist, orientation == null ? 0 : Integer.parseInt(orientation));
                break;
            case "message":
                String duration = request.getParameter("duration");
                server.message(mac, required(request, "message"), duration == null ? 10 : Integer.parseInt(duration));
                break;
            case "command":
                server.command(mac, required(request, "event"));
                break;
            default:
                sendError(response, 404, "no such operator action: " + action);
                return;
        }
        JSONObject answer = new JSONObject();
        SignageServer.put(answer, "ok", true);
        SignageServer.put(answer, "connected", server.isConnected(mac));
        sendJson(response, 200, answer.toString());
    }

    private static String required(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing parameter " + name);
        }
        return value;
    }

    private static String readBody(HttpServletRequest request) throws IOException {
        return new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String contentType(String name) {
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = CONTENT_TYPES.get(extension);
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        return type != null ? type : "application/octet-stream";
    }

    private static void sendJson(HttpServletResponse response, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        response.setStatus(status);
        response.setContentType("application/json; charset=utf-8");
        response.setContentLength(bytes.length);
        try (OutputStream out = response.getOutputStream()) {
            out.write(bytes);
        }
    }

    private static void sendError(HttpServletResponse response, int status, String message) throws IOException {
        JSONObject answer = new JSONObject();
        SignageServer.put(answer, "error", String.valueOf(message));
        sendJson(response, status, answer.toString());
    }
}
