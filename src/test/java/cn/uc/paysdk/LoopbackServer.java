/*
 * A loopback HTTP server for tests. Each request on any path goes to handle, which takes the next
 * queued reply or the 200 "OK" default, records the Host header and body, and sends the reply.
 * Tests queue replies with answer before the client runs, then await the expected request count
 * and inspect hosts and bodies. close stops the server at once.
 */
package cn.uc.paysdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/** Test HTTP server on 127.0.0.1: records Host headers and bodies, answers the queued replies, then 200 "OK". */
public class LoopbackServer implements AutoCloseable {
    public final List<String> hosts = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Guarded by this object's monitor, which answer and handle share. Replies are used first in,
     * first out.
     */
    private final Deque<Object[]> answers = new ArrayDeque<Object[]>();
    private final HttpServer server;

    public LoopbackServer(int port) throws IOException {
        // Port 0 lets the system pick a free port, which port() then reports. A backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The "/" context matches every request path.
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized LoopbackServer answer(int status, String body) {
        answers.add(new Object[] {status, body});
        return this;
    }

    /** Waits until n requests came in; returns the count seen. */
    public int await(int n) throws InterruptedException {
        // Polls up to 100 × 50 ms = 5 s. The count may still be below n, so callers compare the
        // returned value.
        for (int i = 0; i < 100 && bodies.size() < n; i++) {
            Thread.sleep(50);
        }
        return bodies.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object[] answer;
        synchronized (this) {
            // Takes the oldest queued reply. With none left, each further request gets 200 "OK".
            answer = answers.isEmpty() ? new Object[] {200, "OK"} : answers.poll();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        // Recorded only after the whole body is read, but before the reply is sent. So await can
        // return while a response is still being written.
        hosts.add(exchange.getRequestHeaders().getFirst("Host"));
        bodies.add(body.toString(StandardCharsets.UTF_8));
        byte[] reply = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        // The length counts UTF-8 bytes, not characters. An empty body gives 0, which the JDK
        // server treats as a chunked response rather than an empty one.
        exchange.sendResponseHeaders((Integer) answer[0], reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    @Override
    public void close() {
        // stop(0) does not wait for exchanges still in progress.
        server.stop(0);
    }
}
