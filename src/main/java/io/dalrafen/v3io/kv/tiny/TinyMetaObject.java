/*
 * Read-only contract for a named entry with a modification time and TinyData.
 */
package io.dalrafen.v3io.kv.tiny;

import java.util.Date;

public interface TinyMetaObject {
    String getName();

    Date getModificationTime();

    TinyData getData();
}
