/*
 * Immutable pair of signed long halves that also precomputes their combined value, high * 2^64 +
 * low, as a BigInteger. The static factories fill one half and leave the other zero. The has*
 * checks test halves against zero. Equality and hashing use only the two longs.
 */
package io.dalrafen.v3io.kv.tiny;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

public final class PairedLong implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long high;
    private final long low;
    private final BigInteger bigInteger;

    public PairedLong(long high, long low) {
        this.high = high;
        this.low = low;
        // Both halves are taken as signed, so a negative low subtracts: for high=1 and low=-1 the
        // result is 2^64 - 1, not 2^65 - 1.
        BigInteger highBI = BigInteger.valueOf(high);
        highBI = highBI.shiftLeft(64);
        BigInteger lowBI = BigInteger.valueOf(low);
        highBI = highBI.add(lowBI);
        this.bigInteger = highBI;
    }

    public static PairedLong withHigh(long high) {
        return new PairedLong(high, 0L);
    }

    public static PairedLong withLow(long low) {
        return new PairedLong(0L, low);
    }

    public BigInteger asBigInteger() {
        return this.bigInteger;
    }

    public long getHigh() {
        return high;
    }

    public long getLow() {
        return low;
    }

    public boolean hasHigh() {
        return high != 0;
    }

    public boolean hasLow() {
        return low != 0;
    }

    /**
     * True only when both halves are nonzero, so any instance built by withHigh or withLow returns
     * false.
     */
    public boolean hasPair() {
        return hasHigh() && hasLow();
    }

    @Override
    public String toString() {
        return String.format("%s[high=%d, low=%d, big=%s]", getClass().getSimpleName(), high, low, bigInteger);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PairedLong)) return false;
        PairedLong pl = (PairedLong) o;
        return high == pl.high &&
                low == pl.low;
    }

    @Override
    public int hashCode() {

        return Objects.hash(high, low);
    }
}
