/*
 * Defines two public string constants that serve as attribute names.
 */
package io.dalrafen.v3io.meta.client.api;

public class Constants {
    public static final String ATTRIBUTE_LOW_VALUE = "__tiny_low";
    public static final String ATTRIBUTE_HIGH_VALUE = "__tiny_high";
}
