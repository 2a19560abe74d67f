/*
 * Stand-in for JXIO's ClientSession, which no registry serves here and which needs a native
 * library. It carries each message over TCP to the daemon at the URI's host and port.
 *
 * Framing, the same both ways: an 8-byte tag, a 4-byte length, then that many bytes of the
 * message (big-endian). A request is the bytes of msg.getOut() up to its position; the daemon's
 * answer carries the request's tag, so it finds its Msg.
 */
package org.accelio.jxio;

import org.accelio.jxio.exceptions.JxioGeneralException;
import org.accelio.jxio.exceptions.JxioQueueOverflowException;
import org.accelio.jxio.exceptions.JxioSessionClosedException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ClientSession {

    /** What the session reports; each call runs on the thread inside runEventLoop. */
    public interface Callbacks {
        void onResponse(Msg msg);

        void onSessionEstablished();

        void onSessionEvent(EventName name, EventReason reason);

        void onMsgError(Msg msg, EventReason reason);
    }

    private final EventQueueHandler eqh;
    private final Callbacks callbacks;
    private final Map<Long, Msg> inFlight = new ConcurrentHashMap<>();
    private final AtomicLong tags = new AtomicLong();
    private final Socket socket = new Socket();
    private DataOutputStream out;
    private volatile boolean closed = false;

    public ClientSession(EventQueueHandler eqh, URI uri, Callbacks callbacks) {
        this.eqh = eqh;
        this.callbacks = callbacks;
        try {
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()));
            out = new DataOutputStream(socket.getOutputStream());
            eqh.post(callbacks::onSessionEstablished);
            Thread reader = new Thread(this::readAnswers, "jxio-session-reader");
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            fail(EventName.SESSION_ERROR, EventReason.CONNECTION_ERROR);
        }
    }

    public void sendRequest(Msg msg) throws JxioGeneralException, JxioSessionClosedException, JxioQueueOverflowException {
        if (closed) {
            throw new JxioSessionClosedException("session is closed");
        }
        long tag = tags.incrementAndGet();
        ByteBuffer request = msg.getOut().duplicate();
        request.flip();
        byte[] bytes = new byte[request.remaining()];
        request.get(bytes);
        inFlight.put(tag, msg);
        try {
            synchronized (out) {
                out.writeLong(tag);
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            }
        } catch (IOException e) {
            inFlight.remove(tag);
            throw new JxioGeneralException("sending failed: " + e.getMessage());
        }
    }

    private void readAnswers() {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                long tag = in.readLong();
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                Msg msg = inFlight.remove(tag);
                if (msg == null) {
                    continue;
                }
                ByteBuffer answer = msg.getIn();
                answer.clear();
                if (bytes.length > answer.capacity()) {
                    answer.limit(0);
                    eqh.post(() -> callbacks.onMsgError(msg, EventReason.MSG_SIZE));
                } else {
                    answer.put(bytes).flip();
                    eqh.post(() -> callbacks.onResponse(msg));
                }
            }
        } catch (IOException e) {
            fail(closed ? EventName.SESSION_CLOSED : EventName.SESSION_ERROR,
                    closed ? EventReason.CONNECTION_CLOSED : EventReason.CONNECTION_ERROR);
        }
    }

    // Every message in flight fails, then the session reports its end.
    private void fail(EventName name, EventReason reason) {
        closed = true;
        List<Msg> failed = new ArrayList<>(inFlight.values());
        inFlight.clear();
        for (Msg msg : failed) {
            eqh.post(() -> callbacks.onMsgError(msg, reason));
        }
        eqh.post(() -> callbacks.onSessionEvent(name, reason));
    }

    public void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
