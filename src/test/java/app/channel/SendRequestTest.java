/*
 * Runs MultiplexHandler.sendRequest against a local HttpServer whose answer each case sets through
 * the fields: status, an optional Location header, a body and whether it is gzipped. The server
 * keeps the last exchange and the gunzipped request body, so a case can check both what was sent
 * and what sendRequest made of the answer. JUnit makes a new instance for each test, so these
 * fields start fresh in every case.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendRequestTest {
	private HttpServer server;
	private HttpExchange last;
	private String lastBody;
	private int status;
	private String location;
	private byte[] answer = new byte[0];
	private boolean gzipAnswer;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which port() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			last = exchange;
			// Every request body is gunzipped, so a request sent without gzip would fail here.
			lastBody = new String(ByteStreams.toByteArray(new GZIPInputStream(exchange.getRequestBody())),
					StandardCharsets.UTF_8);
			if (location != null) {
				exchange.getResponseHeaders().set("Location", location);
			}
			if (gzipAnswer) {
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// -1 tells HttpServer there is no body; 0 sends the body chunked with no length.
			exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : 0);
			if (answer.length > 0) {
				// Closing the gzip stream in the try writes its trailer before the exchange
				// closes.
				try (OutputStream out = gzipAnswer ? new GZIPOutputStream(exchange.getResponseBody())
						: exchange.getResponseBody()) {
					out.write(answer);
				}
			}
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static MultiplexHandler backend(boolean encodesBodies) {
		// With encoding on, the request body type is turned into a map under "logRequest"; with it
		// off no encoder exists, which the last case expects to give 400.
		Map<Class<?>, Function<Object, ?>> encoders = encodesBodies
				? Collections.singletonMap(q2.i_2.class, body -> Collections.singletonMap("logRequest", ((q2.i_2) body).a))
				: Collections.emptyMap();
		return new MultiplexHandler(0, new p2.b_2(new A0.j_2(new H3.d_2(encoders, Collections.emptyMap(), null, true)), 5000));
	}

	private o0.g_2 send(MultiplexHandler backend, int port, String apiKey) throws IOException {
		q2.i_2 body = new q2.i_2(Collections.singletonList(Collections.singletonMap("event", "play")));
		return backend.sendRequest(new n1.w(new URL("http://127.0.0.1:" + port + "/log"), body, apiKey));
	}

	private int port() {
		return server.getAddress().getPort();
	}

	@Test
	public void postsGzippedJsonAndReadsTheNextWaitFromTheAnswer() throws Exception {
		status = 200;
		// The wait comes as a JSON string here and as a number below; both are expected to be
		// read.
		answer = "{\"nextRequestWaitMillis\": \"4000\"}".getBytes(StandardCharsets.UTF_8);
		gzipAnswer = true;
		o0.g_2 response = send(backend(true), port(), "key-1");
		assertEquals(200, response.a);
		assertNull(response.b);
		assertEquals(4000L, response.c);
		assertEquals("POST", last.getRequestMethod());
		assertEquals("gzip", last.getRequestHeaders().getFirst("Content-Encoding"));
		assertEquals("application/json", last.getRequestHeaders().getFirst("Content-Type"));
		assertEquals("key-1", last.getRequestHeaders().getFirst("X-Goog-Api-Key"));
		assertEquals("play", new JSONObject(lastBody).getJSONArray("logRequest").getJSONObject(0).getString("event"));

		gzipAnswer = false;
		answer = "{\"nextRequestWaitMillis\": 1500}".getBytes(StandardCharsets.UTF_8);
		// Without an API key, no X-Goog-Api-Key header is sent.
		assertEquals(1500L, send(backend(true), port(), null).c);
		assertNull(last.getRequestHeaders().getFirst("X-Goog-Api-Key"));
	}

	@Test
	public void redirectsGiveTheirLocationAndOtherStatusesPassThrough() throws Exception {
		// Points back at this server; each redirect is expected to report its own status and this
		// location.
		location = "http://127.0.0.1:" + port() + "/moved";
		for (int redirect : new int[] {301, 302, 307}) {
			status = redirect;
			o0.g_2 response = send(backend(true), port(), null);
			assertEquals(redirect, response.a);
			assertEquals(new URL(location), response.b);
		}
		location = null;
		status = 503;
		o0.g_2 response = send(backend(true), port(), null);
		assertEquals(503, response.a);
		assertNull(response.b);
		// A failing status with no body gives a wait of 0.
		assertEquals(0L, response.c);
	}

	@Test
	public void anUnreachableHostIs500AndABodyThatCantBeEncoded400() throws Exception {
		int closedPort;
		// Binding port 0 and closing at once leaves a known port with nothing listening, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closedPort = socket.getLocalPort();
		}
		assertEquals(500, send(backend(true), closedPort, null).a);
		// The server would answer 200, so the 400 can only come from the body failing to encode.
		status = 200;
		assertEquals(400, send(backend(false), port(), null).a);
	}
}
