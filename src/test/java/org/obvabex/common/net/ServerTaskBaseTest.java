/*
 * Robolectric tests of ServerTaskBase against a loopback HTTP server. EchoTask posts "hello" and
 * succeeds only if the answer body is "olleh". TestServer accepts connections on a daemon thread
 * and records each request head. It closes the first drops connections unanswered, then reads the
 * chunked body and replies with the set status and the body reversed. Each test sets drops or
 * status, runs the task through execute().get() and checks the SessionStat passed to
 * onServerFinished, together with how many connections the server saw. JUnit builds a new instance
 * for each test, so each test gets its own server, and @After closes it.
 */
package org.obvabex.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerTaskBaseTest {

    /** A loopback HTTP server for the test: it drops the first {@code drops} connections, then answers with {@code status} and the (chunked) request body reversed. */
    static class TestServer implements AutoCloseable {
        final ServerSocket socket;
        /**
         * Atomic because the accept thread increments it while the test thread reads it.
         */
        final AtomicInteger connections = new AtomicInteger();
        /**
         * Guarded by synchronized since the server thread appends while the test thread later
         * reads.
         */
        final List<String> heads = new ArrayList<>();
        /**
         * Volatile so values the test thread sets are seen by the server thread at the next
         * connection.
         */
        volatile int drops;
        volatile int status = 200;

        TestServer() throws IOException {
            // Port 0 lets the system choose a free port, with a backlog of 10, bound to loopback
            // only.
            socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
            Thread thread = new Thread(() -> {
                // The loop ends when close() shuts the socket: accept then throws, the catch
                // swallows it, and the loop condition fails.
                while (!socket.isClosed()) {
                    try (Socket client = socket.accept()) {
                        answer(client);
                    } catch (Exception e) {
                        // closed
                    }
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        String url(String host) {
            return "http://" + host + ":" + socket.getLocalPort() + "/task";
        }

        private void answer(Socket client) throws IOException {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            // Reading one byte at a time stops exactly at the blank line, so no body bytes are
            // consumed before the chunk reader starts.
            while (!head.toString("UTF-8").endsWith("\r\n\r\n")) {
                head.write(in.read());
            }
            String text = head.toString("UTF-8");
            synchronized (heads) {
                heads.add(text);
            }
            // Connections numbered up to drops return here, and try-with-resources closes them
            // without a reply; with drops = 1 the first is dropped and the second answered.
            if (connections.incrementAndGet() <= drops) {
                return;
            }
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            // Each chunk is a hex size line followed by that many bytes, and the CRLF after the
            // data is skipped by line(in) in the update step; "5\r\nhello\r\n0\r\n" reads size 5
            // and "hello", skips the CRLF, then size 0 ends the loop.
            for (int size; (size = Integer.parseInt(line(in), 16)) > 0; line(in)) {
                for (int i = 0; i < size; i++) {
                    received.write(in.read());
                }
            }
            byte[] body = received.toByteArray();
            int length = body.length;
            // Swaps ends toward the middle: for "hello" (length 5), i runs over 0 and 1, swapping
            // h with o and e with l, which leaves the middle l and gives "olleh".
            for (int i = 0; i < length / 2; i++) {
                byte b = body[i];
                body[i] = body[length - 1 - i];
                body[length - 1 - i] = b;
            }
            OutputStream out = client.getOutputStream();
            // Content-Length and Connection: close let the client read exactly the body, then see
            // the end of the stream.
            out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
        }

        /** One line of the chunked body. */
        private static String line(InputStream in) throws IOException {
            StringBuilder line = new StringBuilder();
            // Reads up to '\n' and drops every '\r', so a CRLF-ended line comes back as bare text.
            for (int c; (c = in.read()) != '\n'; ) {
                if (c != '\r') {
                    line.append((char) c);
                }
            }
            return line.toString();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    /** Sends "hello" and expects it back reversed. */
    static class EchoTask extends ServerTaskBase {
        SessionStat finished;
        String answer;

        EchoTask(Context context, String url, String host) {
            super(context, url, host);
        }

        @Override
        protected HttpEntity buildRequestEntity() {
            return new ByteArrayEntity("hello".getBytes(StandardCharsets.UTF_8));
        }

        @Override
        protected int initRequest() {
            return 1;
        }

        @Override
        protected int parse(InputStream in) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) >= 0) {
                    out.write(b);
                }
                answer = out.toString("UTF-8");
                // Any other answer, an empty one included, counts as a parse error.
                return "olleh".equals(answer) ? ERROR_SUCCEED : ERROR_PARSE_ERROR;
            } catch (IOException e) {
                return ERROR_PARSE_ERROR;
            }
        }

        @Override
        protected void onServerFinished(SessionStat stat) {
            finished = stat;
        }
    }

    private final TestServer server;

    /**
     * The server starts in the constructor, so it is already listening before any test method
     * runs.
     */
    public ServerTaskBaseTest() throws IOException {
        server = new TestServer();
    }

    @After
    public void stop() throws IOException {
        server.close();
    }

    private EchoTask run(String host, String hostHeader) throws Exception {
        EchoTask task = new EchoTask(RuntimeEnvironment.getApplication(), server.url(host), hostHeader);
        Integer code = task.execute().get();
        // The Future's result must equal the error code reported to onServerFinished, so both ways
        // of reporting agree.
        assertEquals(code, (Integer) task.finished.errorCode);
        return task;
    }

    @Test
    public void postsTheTaskBodyAndParsesTheAnswer() throws Exception {
        EchoTask task = run("localhost", "tasks.example");
        assertEquals(ServerTaskBase.ERROR_SUCCEED, task.finished.errorCode);
        assertEquals(200, task.finished.statusCode);
        // Five bytes, the length of "olleh" as sent in Content-Length.
        assertEquals(5, task.finished.contentLength);
        // The clock stands still here, so the 5 bytes took the 1 ms floor: 5,000 bytes/s >> 10.
        assertEquals(4, task.finished.transferRate);
        String head = server.heads.get(0);
        assertTrue(head, head.startsWith("POST /task HTTP/1.1"));
        // The URL targets localhost while the third constructor argument becomes the Host header.
        assertTrue(head, head.contains("Host: tasks.example"));
        assertTrue(head, head.contains("Connection: Close"));
        assertTrue(head, head.contains("Content-Type: application/octet-stream"));
    }

    @Test
    public void aDroppedConnectionIsRetriedOnce() throws Exception {
        server.drops = 1;
        EchoTask task = run("127.0.0.1", null);
        assertEquals(ServerTaskBase.ERROR_SUCCEED, task.finished.errorCode);
        // The first connection is dropped and the retry is answered, so the server sees exactly
        // two.
        assertEquals(2, server.connections.get());
    }

    @Test
    public void noAnswerAfterTheRetryIsANetworkError() throws Exception {
        server.drops = 5;
        EchoTask task = run("127.0.0.1", null);
        assertEquals(ServerTaskBase.ERROR_NETWORK_ERROR, task.finished.errorCode);
        // Five drops are allowed but only two connections arrive: the task retries once, then
        // reports a network error.
        assertEquals(2, server.connections.get());
    }

    @Test
    public void anErrorStatusIsNotParsed() throws Exception {
        server.status = 500;
        EchoTask task = run("127.0.0.1", null);
        assertEquals(ServerTaskBase.ERROR_HTTP_ERROR, task.finished.errorCode);
        assertEquals(500, task.finished.statusCode);
        // With status 500 parse is never called, so answer stays null.
        assertEquals(null, task.answer);
    }
}
