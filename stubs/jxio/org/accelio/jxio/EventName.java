/*
 * Stand-in for JXIO's EventName: how a session ended.
 */
package org.accelio.jxio;

public enum EventName {
    SESSION_CLOSED,
    SESSION_ERROR
}
