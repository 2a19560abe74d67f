/*
 * Stand-in for JXIO's JxioSessionClosedException.
 */
package org.accelio.jxio.exceptions;

public class JxioSessionClosedException extends Exception {
    public JxioSessionClosedException(String message) {
        super(message);
    }
}
