/*
 * Stand-in for JXIO's Msg: a request buffer, a response buffer and the caller's context.
 */
package org.accelio.jxio;

import java.nio.ByteBuffer;

public class Msg {

    private final MsgPool pool;
    private final ByteBuffer in;
    private final ByteBuffer out;
    private Object userContext;

    Msg(MsgPool pool, int inSize, int outSize) {
        this.pool = pool;
        this.in = ByteBuffer.allocate(inSize);
        this.out = ByteBuffer.allocate(outSize);
    }

    // Empty response, and the whole request buffer free to fill.
    void reset() {
        in.clear().limit(0);
        out.clear();
        userContext = null;
    }

    public ByteBuffer getIn() {
        return in;
    }

    public ByteBuffer getOut() {
        return out;
    }

    public Object getUserContext() {
        return userContext;
    }

    public void setUserContext(Object userContext) {
        this.userContext = userContext;
    }

    public void returnToParentPool() {
        pool.release(this);
    }

    @Override
    public String toString() {
        return "Msg[in=" + in + ", out=" + out + "]";
    }
}
