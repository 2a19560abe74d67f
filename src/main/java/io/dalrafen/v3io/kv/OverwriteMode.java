/*
 * Enumerates four overwrite modes as bare constants, with no behavior attached here.
 */
package io.dalrafen.v3io.kv;

public enum OverwriteMode {
    OVERWRITE,
    APPEND,
    APPEND_NEW,
    REPLACE
}
