package io.dalrafen.v3io.kv.tiny;

import java.util.Objects;

/**
 * A condition on a tiny object's stored value: the update goes through only when the stored value
 * compares to this value as the type says.
 */
public final class Validation {

    public enum Type {
        NONE,
        EQUALS,
        NOT_EQUALS,
        LESS_THAN,
        LESS_THAN_OR_EQUALS,
        GREATER_THAN,
        GREATER_THAN_OR_EQUALS
    }

    /**
     * No condition: the update always goes through.
     */
    public static final Validation EMPTY_VALIDATION = new Validation(Type.NONE, new PairedLong(0L, 0L));

    private final Type type;
    private final PairedLong value;

    public Validation(Type type, PairedLong value) {
        this.type = type;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public PairedLong getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Validation)) return false;
        Validation that = (Validation) o;
        return type == that.type && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, value);
    }

    @Override
    public String toString() {
        return String.format("%s[type=%s, value=%s]", getClass().getSimpleName(), type, value);
    }
}
