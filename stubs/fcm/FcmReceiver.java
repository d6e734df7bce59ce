package fcm;

import android.app.ActivityThread;
import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Cloud Messaging's legacy send endpoint (https://fcm.googleapis.com/fcm/send,
 * a server that passes messages on to other machines): an HTTP server on 127.0.0.1 that records
 * each message POSTed to it, parsed, and answers as FCM does. start() starts it once per process
 * and answers its URL, for TallenoConstants' send URL; messages() lists what the current
 * application sent, so a new application starts with none.
 */
public final class FcmReceiver {

    private static final SecureRandom RANDOM = new SecureRandom();

    private static String url;
    private static long messageCount;
    private static Application owner;
    private static List<JSONObject> messages = new ArrayList<>();

    private FcmReceiver() {
    }

    /** Starts the receiver, if not yet started, and answers its send URL. */
    public static synchronized String start() throws IOException {
        if (url == null) {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
            HttpServer server = HttpServer.create(address, 0);
            server.createContext("/fcm/send", FcmReceiver::receive);
            // Started from a daemon thread, whose daemon state the server's thread takes on, so
            // that the receiver does not keep the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted while starting the receiver", e);
            }
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/fcm/send";
        }
        return url;
    }

    /** The messages the current application has sent, in the order received. */
    public static synchronized List<JSONObject> messages() {
        return new ArrayList<>(current());
    }

    private static List<JSONObject> current() {
        Application application = ActivityThread.currentApplication();
        if (owner != application) {
            owner = application;
            messages = new ArrayList<>();
        }
        return messages;
    }

    private static void receive(HttpExchange exchange) throws IOException {
        try {
            JSONObject message;
            try {
                message = new JSONObject(read(exchange.getRequestBody()));
            } catch (JSONException e) {
                answer(exchange, 400, "text/plain", "JSON_PARSING_ERROR: " + e.getMessage());
                return;
            }
            if (!message.has("to")) {
                answer(exchange, 400, "text/plain", "Missing \"to\" field");
                return;
            }
            String messageId;
            synchronized (FcmReceiver.class) {
                current().add(message);
                messageCount++;
                messageId = "0:" + System.currentTimeMillis() + "%" + Long.toHexString(messageCount);
            }
            JSONObject reply = new JSONObject()
                    .put("multicast_id", RANDOM.nextLong() & Long.MAX_VALUE)
                    .put("success", 1)
                    .put("failure", 0)
                    .put("canonical_ids", 0)
                    .put("results", new JSONArray().put(new JSONObject().put("message_id", messageId)));
            answer(exchange, 200, "application/json; charset=UTF-8", reply.toString());
        } catch (JSONException e) {
            answer(exchange, 500, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] block = new byte[8192];
        for (int n; (n = in.read(block)) != -1; ) {
            bytes.write(block, 0, n);
        }
        return bytes.toString(StandardCharsets.UTF_8.name());
    }

    private static void answer(HttpExchange exchange, int status, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
