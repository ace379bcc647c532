/*
 * Runs a JDK HttpServer on a free local port that records each request and its body, then replies
 * pong with status 500 on /fail and 200 elsewhere. Each test calls HttpManager against it and
 * checks both the request the server received and the native callback line logged for the reply.
 */
package com.obsavik.hps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obsavik.util.HttpManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** HTTP GET and POST, against a server on 127.0.0.1. */
public class NetworkTest extends GameTestBase {
	private HttpServer m_cServer;
	private final BlockingQueue<HttpExchange> m_cRequests = new LinkedBlockingQueue<>();
	private final BlockingQueue<String> m_cBodies = new LinkedBlockingQueue<>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and url() reads it back from the server
		// address.
		m_cServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_cServer.createContext("/", cExchange -> {
			// The body is queued before the exchange, so a test that has taken an exchange can
			// take its body without waiting.
			m_cBodies.add(new String(cExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			m_cRequests.add(cExchange);
			byte[] abReply = "pong".getBytes(StandardCharsets.UTF_8);
			cExchange.sendResponseHeaders(cExchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, abReply.length);
			cExchange.getResponseBody().write(abReply);
			cExchange.close();
		});
		m_cServer.start();
	}

	@After
	public void stopServer() {
		m_cServer.stop(0);
	}

	private String url(String szPath) {
		return "http://127.0.0.1:" + m_cServer.getAddress().getPort() + szPath;
	}

	private HttpExchange request() throws InterruptedException {
		// Waits up to ten seconds and returns null on timeout, so a request that never arrives
		// fails the test when dereferenced.
		return m_cRequests.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void getReachesTheServerWithSpacesEncoded() throws Exception {
		HttpManager.FetchURL(url("/score?name=Happy Pet"));
		HttpExchange cRequest = request();
		assertEquals("GET", cRequest.getRequestMethod());
		// The space in the query arrives encoded as %20, as the raw query shows.
		assertEquals("/score?name=Happy%20Pet", cRequest.getRequestURI().getRawPath() + "?" + cRequest.getRequestURI().getRawQuery());
		await("onResponse:pong");
	}

	@Test
	public void postSendsJsonAndTheKeyAndAnswersNative() throws Exception {
		HttpManager.doSimpleHttpPost(url("/post"), "{\"id\":1}", 42L, "secret");
		HttpExchange cRequest = request();
		assertEquals("POST", cRequest.getRequestMethod());
		assertEquals("{\"id\":1}", m_cBodies.take());
		List<String> cTypes = cRequest.getRequestHeaders().get("Content-Type");
		assertEquals(List.of("application/json"), cTypes);
		assertEquals("secret", cRequest.getRequestHeaders().getFirst("x-api-key"));
		await("SimpleHttpPostCallback(true,pong,42)");
	}

	@Test
	public void postFailuresAnswerNativeWithNoBody() throws Exception {
		HttpManager.doSimpleHttpPost(url("/post"), "{}", 1L, null);
		// A null key sends no x-api-key header at all.
		assertFalse(request().getRequestHeaders().containsKey("x-api-key"));
		await("SimpleHttpPostCallback(true,pong,1)");

		HttpManager.doSimpleHttpPost(url("/fail"), "{}", 2L, null);
		await("SimpleHttpPostCallback(false,null,2)");

		// With the server stopped the connection itself fails, and that failure is also answered
		// with false and a null body.
		m_cServer.stop(0);
		HttpManager.doSimpleHttpPost(url("/post"), "{}", 3L, null);
		await("SimpleHttpPostCallback(false,null,3)");

		// Before OnCreate there is no queue: the failure is answered at once.
		setStatic(HttpManager.class, "m_cRequestQueue", null);
		HttpManager.doSimpleHttpPost(url("/post"), "{}", 4L, null);
		assertEquals(1, count("SimpleHttpPostCallback(false,null,4)"));
	}
}
