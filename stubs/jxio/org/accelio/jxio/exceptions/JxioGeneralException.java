/*
 * Stand-in for JXIO's JxioGeneralException.
 */
package org.accelio.jxio.exceptions;

public class JxioGeneralException extends Exception {
    public JxioGeneralException(String message) {
        super(message);
    }
}
