/*
 * Groups two concrete TinyMetaObject variants: one carrying a caller-given value and one built
 * from a name alone.
 */
package io.dalrafen.v3io.kv.tiny;

import java.util.Date;

public final class TinyMetaObjects {

    public static final class ValueTinyMetaObject extends AbstractTinyMetaObject {

        public ValueTinyMetaObject(String name, Date date, TinyData tinyData) {
            super(name, date, tinyData);
        }

        public ValueTinyMetaObject(String name, Date date, PairedLong pairedLong) {
            // A bare PairedLong is wrapped in TinyData, which gives it the default RESET
            // operation.
            super(name, date, new TinyData(pairedLong));
        }

        public ValueTinyMetaObject(String name, PairedLong pairedLong) {
            super(name, new TinyData(pairedLong));
        }

        public ValueTinyMetaObject(String name, TinyData tinyData) {
            super(name, tinyData);
        }
    }

    public static final class FetcherTinyMetaObject extends AbstractTinyMetaObject {

        public FetcherTinyMetaObject(String name) {
            // Data is seeded with the value of Validation.EMPTY_VALIDATION and the time falls back
            // to the base default, so the caller supplies only the name.
            super(name, new TinyData(Validation.EMPTY_VALIDATION.getValue()));
        }
    }
}
