/*
 * Stand-in for JXIO's EventReason: why a session or a message failed.
 */
package org.accelio.jxio;

public enum EventReason {
    CONNECTION_CLOSED,
    CONNECTION_ERROR,
    MSG_SIZE
}
