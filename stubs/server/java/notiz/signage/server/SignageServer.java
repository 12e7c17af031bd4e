// Signage server stand-in (the real signage server is not served here): a plain in-process server
// that lets the player's code run. It speaks Socket.IO to the player (io.socket:socket.io-server on
// an embedded Jetty 12), answers the player's REST calls, serves media and APK files, and has a small
// operator HTTP interface. All on one port on 127.0.0.1.
package notiz.signage.server;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.ee10.websocket.server.config.JettyWebSocketServletContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket.IO at /socket.io/; REST at /api/; files at /files/; operator interface at /operator/.
 * A screen is known by its mac; it joins by emitting "join" {"mac": ...} and gets "screen" back.
 */
public class SignageServer {

    public static final List<String> COMMANDS = Arrays.asList(
            "INSTANT_EVENT_RELOAD_SCREEN",
            "INSTANT_EVENT_REFRESH_SCREEN",
            "INSTANT_EVENT_CLOSE_SCREEN",
            "INSTANT_EVENT_LAUNCH_SCREEN",
            "INSTANT_EVENT_RESET_SCREEN");

    private final int requestedPort;
    private final File filesDir;
    private final Map<String, Screen> screens = new LinkedHashMap<>();
    private Server jetty;
    private EngineIoServer engineIo;
    private int port;
    private String apkVersion;
    private File apkFile;

    public SignageServer(int port, File filesDir) {
        this.requestedPort = port;
        this.filesDir = filesDir;
    }

    public synchronized void start() throws Exception {
        engineIo = new EngineIoServer(EngineIoServerOptions.newFromDefault());
        SocketIoServer socketIo = new SocketIoServer(engineIo);
        SocketIoNamespace namespace = socketIo.namespace("/");
        namespace.on("connection", args -> {
            SocketIoSocket socket = (SocketIoSocket) args[0];
            socket.on("join", joinArgs -> onJoin(socket, joinArgs));
            socket.on("disconnect", disconnectArgs -> onDisconnect(socket));
        });

        QueuedThreadPool threads = new QueuedThreadPool();
        threads.setName("signage-server");
        threads.setDaemon(true);
        jetty = new Server(threads);
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(requestedPort);
        connector.setIdleTimeout(60_000);
        jetty.addConnector(connector);

        ServletContextHandler context = new ServletContextHandler("/");
        JettyWebSocketServletContainerInitializer.configure(context, null);
        ServletHolder socketIoHolder = new ServletHolder(new SocketIoServlet(engineIo));
        socketIoHolder.setAsyncSupported(true);
        context.addServlet(socketIoHolder, "/socket.io/*");
        context.addServlet(new ServletHolder(new SignageHttpServlet(this)), "/");
        jetty.setHandler(context);
        jetty.start();
        port = connector.getLocalPort();
    }

    public void stop() throws Exception {
        // Jetty is stopped outside the lock: its threads take it to record the screens' disconnects.
        Server running;
        EngineIoServer engine;
        synchronized (this) {
            running = jetty;
            engine = engineIo;
            jetty = null;
            engineIo = null;
        }
        if (running != null) {
            running.stop();
        }
        if (engine != null) {
            engine.shutdown();
        }
        synchronized (this) {
            for (Screen screen : screens.values()) {
                screen.socket = null;
            }
        }
    }

    public synchronized int port() {
        return port;
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public File filesDir() {
        return filesDir;
    }

    /** Pairs the screen with a playlist and orientation; a connected screen gets the new state. */
    public void pair(String mac, JSONArray playlist, int orientation) {
        SocketIoSocket socket;
        JSONObject state;
        synchronized (this) {
            Screen screen = screen(mac);
            screen.paired = true;
            screen.playlist = playlist != null ? playlist : new JSONArray();
            screen.orientation = orientation;
            socket = screen.socket;
            state = screen.state();
        }
        if (socket != null) {
            socket.send("screen", state);
        }
    }

    /** Shows a message on the screen for duration seconds (if the screen is connected). */
    public void message(String mac, String message, int duration) {
        SocketIoSocket socket = socketOf(mac);
        if (socket != null) {
            JSONObject payload = new JSONObject();
            put(payload, "message", message);
            put(payload, "duration", String.valueOf(duration));
            socket.send("message_recieved", payload);
        }
    }

    /** Sends one of the COMMANDS events, with no payload (if the screen is connected). */
    public void command(String mac, String event) {
        if (!COMMANDS.contains(event)) {
            throw new IllegalArgumentException("unknown command " + event + ", expected one of " + COMMANDS);
        }
        SocketIoSocket socket = socketOf(mac);
        if (socket != null) {
            socket.send(event);
        }
    }

    public synchronized int joins(String mac) {
        Screen screen = screens.get(mac);
        return screen != null ? screen.joins : 0;
    }

    public synchronized int pings(String mac) {
        Screen screen = screens.get(mac);
        return screen != null ? screen.pings : 0;
    }

    public synchronized boolean isConnected(String mac) {
        Screen screen = screens.get(mac);
        return screen != null && screen.socket != null;
    }

    /** The screen's 6-digit pairing code (fixed per mac). */
    public synchronized String code(String mac) {
        return screen(mac).code;
    }

    /** Holds this APK as the newest release; /api/updates offers it to older players. */
    public synchronized void publishApk(String version, File apk) {
        apkVersion = version;
        apkFile = apk;
    }

    synchronized File apkFile() {
        return apkFile;
    }

    /** The answer to POST /api/updates for a player at the given version. */
    synchronized JSONObject updateFor(String playerVersion) {
        JSONObject answer = new JSONObject();
        boolean update = apkFile != null && compareVersions(apkVersion, playerVersion) > 0;
        put(answer, "update", update);
        if (update) {
            put(answer, "url", url() + "files/" + apkFile.getName());
        }
        return answer;
    }

    synchronized void recordPing(String mac) {
        screen(mac).pings++;
    }

    synchronized JSONArray screensJson() {
        JSONArray array = new JSONArray();
        for (Screen screen : screens.values()) {
            JSONObject json = new JSONObject();
            put(json, "mac", screen.mac);
            put(json, "code", screen.code);
            put(json, "connected", screen.socket != null);
            put(json, "paired", screen.paired);
            put(json, "joins", screen.joins);
            put(json, "pings", screen.pings);
            array.put(json);
        }
        return array;
    }

    /** Compares dotted numbers, e.g. 1.10.0 > 1.9.2; missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] left = a == null ? new String[0] : a.trim().split("\\.");
        String[] right = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = Long.compare(number(left, i), number(right, i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        String digits = parts[index].replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private void onJoin(SocketIoSocket socket, Object[] args) {
        if (args.length == 0 || !(args[0] instanceof JSONObject)) {
            return;
        }
        String mac = ((JSONObject) args[0]).optString("mac", "");
        if (mac.isEmpty()) {
            return;
        }
        JSONObject state;
        synchronized (this) {
            for (Screen other : screens.values()) {
                if (other.socket == socket) {
                    other.socket = null;
                }
            }
            Screen screen = screen(mac);
            screen.socket = socket;
            screen.joins++;
            state = screen.state();
        }
        socket.send("screen", state);
    }

    private synchronized void onDisconnect(SocketIoSocket socket) {
        for (Screen screen : screens.values()) {
            if (screen.socket == socket) {
                screen.socket = null;
            }
        }
    }

    private synchronized SocketIoSocket socketOf(String mac) {
        Screen screen = screens.get(mac);
        return screen != null ? screen.socket : null;
    }

    private Screen screen(String mac) {
        Screen screen = screens.get(mac);
        if (screen == null) {
            screen = new Screen(mac, newCode(mac));
            screens.put(mac, screen);
        }
        return screen;
    }

    private String newCode(String mac) {
        List<String> used = new ArrayList<>();
        for (Screen screen : screens.values()) {
            used.add(screen.code);
        }
        int code = Math.floorMod(mac.hashCode() * 31 + 7, 900_000) + 100_000;
        while (used.contains(String.valueOf(code))) {
            code = code == 999_999 ? 100_000 : code + 1;
        }
        return String.valueOf(code);
    }

    static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** What the server knows of one screen. */
    private static class Screen {

        final String mac;
        final String code;
        SocketIoSocket socket;
        boolean paired;
        JSONArray playlist = new JSONArray();
        int orientation;
        int joins;
        int pings;

        Screen(String mac, String code) {
            this.mac = mac;
            this.code = code;
        }

        JSONObject state() {
            JSONObject json = new JSONObject();
            put(json, "code", code);
            put(json, "connected", paired);
            put(json, "playlistStatus", paired && playlist.length() > 0);
            put(json, "orientation", String.valueOf(paired ? orientation : 0));
            put(json, "playlist", paired ? playlist : new JSONArray());
            return json;
        }
    }
}
