/*
 * Names bit masks for 64-bit values as long constants and for 128-bit values as hex strings, each
 * in low-half, high-half and full forms.
 */
package io.dalrafen.v3io.util;

public final class MaskUtils {

    public static enum Mask64Bit {
        LOW_32BIT(0x00000000FFFFFFFFL),
        HIGH_32BIT(0xFFFFFFFF00000000L),
        FULL_64BIT(0xFFFFFFFFFFFFFFFFL);
        private final long mask;

        private Mask64Bit(long mask) {
            this.mask = mask;
        }

        public long getMask() {
            return mask;
        }
    }

    public static enum Mask128Bit {
        /**
         * Each string has 32 hex digits of four bits each, so the last 16 digits cover the low 64
         * bits.
         */
        LOW_64BIT("0000000000000000FFFFFFFFFFFFFFFF"),
        HIGH_64BIT("FFFFFFFFFFFFFFFF0000000000000000"),
        FULL_128BIT("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        private final String mask;

        private Mask128Bit(String mask) {
            this.mask = mask;
        }

        public String getMask() {
            return mask;
        }
    }
}
