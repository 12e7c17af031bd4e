// Part of the signage server stand-in (the real signage server is not served here): carries
// Socket.IO's Engine.IO transports (HTTP long-polling and WebSocket) over Jetty 12 for
// io.socket:socket.io-server.
package notiz.signage.server;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoWebSocket;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import org.eclipse.jetty.ee10.websocket.server.JettyWebSocketServlet;
import org.eclipse.jetty.ee10.websocket.server.JettyWebSocketServletFactory;
import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;

/** Hands WebSocket upgrades to Jetty and every other request to the Engine.IO server. */
class SocketIoServlet extends JettyWebSocketServlet {

    private final EngineIoServer engineIo;

    SocketIoServlet(EngineIoServer engineIo) {
        this.engineIo = engineIo;
    }

    @Override
    protected void configure(JettyWebSocketServletFactory factory) {
        factory.setIdleTimeout(Duration.ofSeconds(60));
        // Query and headers are copied during the upgrade: Jetty recycles the request after it.
        factory.setCreator((request, response) -> new WebSocketConnection(
                engineIo, firstValues(request.getParameterMap()), new HashMap<>(request.getHeaders())));
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            super.service(request, response);
        } else {
            engineIo.handleRequest(request, response);
        }
    }

    private static Map<String, String> firstValues(Map<String, List<String>> parameters) {
        Map<String, String> query = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : parameters.entrySet()) {
            List<String> values = entry.getValue();
            query.put(entry.getKey(), values.isEmpty() ? "" : values.get(0));
        }
        return query;
    }

    /**
     * One WebSocket connection, seen by Engine.IO as an EngineIoWebSocket. Public: Jetty finds the
     * listener methods through a public lookup.
     */
    public static class WebSocketConnection extends EngineIoWebSocket implements Session.Listener.AutoDemanding {

        private final EngineIoServer engineIo;
        private final Map<String, String> query;
        private final Map<String, List<String>> headers;
        private Session session;

        WebSocketConnection(EngineIoServer engineIo, Map<String, String> query, Map<String, List<String>> headers) {
            this.engineIo = engineIo;
            this.query = query;
            this.headers = headers;
        }

        @Override
        public void onWebSocketOpen(Session session) {
            this.session = session;
            engineIo.handleWebSocket(this);
        }

        @Override
        public void onWebSocketText(String message) {
            emit("message", message);
        }

        @Override
        public void onWebSocketBinary(ByteBuffer payload, Callback callback) {
            byte[] bytes = new byte[payload.remaining()];
            payload.get(bytes);
            callback.succeed();
            emit("message", (Object) bytes);
        }

        @Override
        public void onWebSocketClose(int statusCode, String reason) {
            emit("close");
        }

        @Override
        public void onWebSocketError(Throwable cause) {
            emit("error", "write error", String.valueOf(cause.getMessage()));
        }

        @Override
        public Map<String, String> getQuery() {
            return query;
        }

        @Override
        public Map<String, List<String>> getConnectionHeaders() {
            return headers;
        }

        @Override
        public synchronized void write(String message) throws IOException {
            Callback.Completable done = new Callback.Completable();
            session.sendText(message, done);
            await(done);
        }

        @Override
        public synchronized void write(byte[] message) throws IOException {
            Callback.Completable done = new Callback.Completable();
            session.sendBinary(ByteBuffer.wrap(message), done);
            await(done);
        }

        @Override
        public void close() {
            session.close();
        }

        private static void await(Callback.Completable done) throws IOException {
            try {
                done.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("interrupted while writing", e);
            } catch (ExecutionException e) {
                throw new IOException("websocket write failed", e.getCause());
            }
        }
    }
}
