/*
 * Shared base for TinyMetaObject implementations that holds a name, a modification time and a
 * TinyData value, all fixed at construction because no setters exist.
 */
package io.dalrafen.v3io.kv.tiny;

import io.dalrafen.v3io.util.DateTimeUtils;

import java.util.Date;

abstract class AbstractTinyMetaObject implements TinyMetaObject {
    private String name;
    private Date modificationTime;
    private TinyData data;

    AbstractTinyMetaObject(String name, TinyData data) {
        // Without a time argument, the modification time defaults to DateTimeUtils.ZERO_DATE
        // rather than null.
        this(name, DateTimeUtils.ZERO_DATE, data);
    }

    AbstractTinyMetaObject(String name, Date modificationTime, TinyData data) {
        this.name = name;
        this.modificationTime = modificationTime;
        this.data = data;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Date getModificationTime() {
        return modificationTime;
    }

    @Override
    public TinyData getData() {
        return data;
    }


}
