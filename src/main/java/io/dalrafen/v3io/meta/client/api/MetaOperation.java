/*
 * Lists four operation kinds: update, reset, increment and decrement.
 */
package io.dalrafen.v3io.meta.client.api;

public enum MetaOperation {
    UPDATE,
    RESET,
    INCREMENT,
    DECREMENT
}
