/*
 * Holds a shared Date set to the epoch, millisecond zero.
 */
package io.dalrafen.v3io.util;

import java.util.Date;

public final class DateTimeUtils {
    
    public final static Date ZERO_DATE = new Date(0);


}
