/*
 * Immutable pairing of a MetaOperation with a PairedLong value, compared and hashed by both
 * fields.
 */
package io.dalrafen.v3io.kv.tiny;

import io.dalrafen.v3io.meta.client.api.MetaOperation;

import java.util.Objects;

public final class TinyData {
    private final MetaOperation operation;
    private final PairedLong value;

    public TinyData(PairedLong value) {
        // The one-argument form defaults the operation to RESET.
        this(MetaOperation.RESET, value);
    }

    public TinyData(MetaOperation operation, PairedLong value) {
        this.operation = operation;
        this.value = value;
    }

    public MetaOperation getOperation() {
        return operation;
    }

    public PairedLong getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TinyData)) return false;
        TinyData tinyData = (TinyData) o;
        // Operations are compared with ==, which suffices for the enum constants the switch over
        // MetaOperation uses, and values with Objects.equals, so two null values count as equal.
        return operation == tinyData.operation &&
                Objects.equals(value, tinyData.value);
    }

    @Override
    public int hashCode() {

        return Objects.hash(operation, value);
    }

    @Override
    public String toString() {
        return String.format("%s[operation=%s, value=%s]", getClass().getSimpleName(), operation, value);
    }
}
