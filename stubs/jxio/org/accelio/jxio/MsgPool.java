/*
 * Stand-in for JXIO's MsgPool: up to count messages, made on first need and reused.
 */
package org.accelio.jxio;

import java.util.ArrayDeque;

public class MsgPool {

    private final int count;
    private final int inSize;
    private final int outSize;
    private final ArrayDeque<Msg> free = new ArrayDeque<>();
    private int created = 0;

    public MsgPool(int count, int inSize, int outSize) {
        this.count = count;
        this.inSize = inSize;
        this.outSize = outSize;
    }

    public synchronized boolean isEmpty() {
        return free.isEmpty() && created == count;
    }

    /** A message with cleared buffers, or null when all are taken. */
    public synchronized Msg getMsg() {
        Msg msg = free.poll();
        if (msg == null && created < count) {
            created++;
            msg = new Msg(this, inSize, outSize);
        }
        if (msg != null) {
            msg.reset();
        }
        return msg;
    }

    synchronized void release(Msg msg) {
        free.push(msg);
    }

    public synchronized void deleteMsgPool() {
        free.clear();
    }
}
