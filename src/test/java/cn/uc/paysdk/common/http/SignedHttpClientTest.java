/*
 * Posts signed parameters through SignedHttpClient to a loopback server that replays queued
 * answers and records each request's body and host. The form body is one field d holding the
 * URL-encoded JSON of the parameters. A 200 returns the reply bytes, and a failure without retry
 * returns null. With retry on, the request goes again to the resolved IP. The listener keeps only
 * each event's state, so each test checks the order of states.
 */
package cn.uc.paysdk.common.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.uc.paysdk.LoopbackServer;
import cn.uc.paysdk.common.httpdns.HttpDnsHelper;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignedHttpClientTest {
    private LoopbackServer server;
    /**
     * Filled by the listener in call order; JUnit makes a new instance for each test, so it starts
     * empty every time.
     */
    private final List<Integer> states = new ArrayList<Integer>();
    private SignedHttpClient client;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer(0);
        client = new SignedHttpClient(RuntimeEnvironment.getApplication());
        client.setListener((state, url, ip, useDns, message) -> states.add(state));
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void signedPostReturnsTheBodyAndNullWhenTheDomainFailsWithoutRetry() throws Exception {
        String url = "http://test.gamehost.example:" + server.port() + "/api/pay";
        // Answers are queued and used one per request, in order.
        server.answer(200, "paid=no");
        byte[] reply = client.post(url, Collections.singletonMap("order", "A1"), false);
        assertArrayEquals("paid=no".getBytes(StandardCharsets.UTF_8), reply);
        String body = server.bodies.get(0);
        assertTrue(body.startsWith("d="));
        // Strips the d= prefix before URL-decoding the JSON.
        JSONObject signed = new JSONObject(URLDecoder.decode(body.substring(2), "UTF-8"));
        assertEquals("A1", signed.getString("order"));
        assertEquals(200, client.getLastStatusCode());

        server.answer(500, "down");
        assertNull(client.post(url, Collections.singletonMap("order", "A1"), false));
        assertEquals(500, client.getLastStatusCode());
        // The two posts together give the states 0, 3, 0, 1 in this order.
        assertEquals(List.of(0, 3, 0, 1), states);
    }

    @Test
    public void domainFailureFallsBackToTheResolvedIp() throws Exception {
        String url = "http://localhost:" + server.port() + "/api/pay";
        // The 500 fails the domain request; the 200 answers the retry by IP.
        server.answer(500, "down").answer(200, "by-ip");
        byte[] reply = client.post(url, Collections.singletonMap("order", "A2"), true);
        assertArrayEquals("by-ip".getBytes(StandardCharsets.UTF_8), reply);
        assertEquals("127.0.0.1:" + server.port(), server.hosts.get(1));
        assertEquals(List.of(0, 1, 5), states);
        // The fallback leaves HTTP DNS switched on for the host.
        assertTrue(HttpDnsHelper.isHttpDnsEnabled("localhost"));

        // an https request stays https by IP: nothing goes to the plain server
        String https = "https://localhost:" + server.port() + "/api/pay";
        assertThrows(IOException.class, () -> client.post(https, Collections.singletonMap("order", "A3"), true));
        // The two bodies are the domain attempt and the IP retry above; the https post added none.
        assertEquals(2, server.bodies.size());
    }
}
