/*
 * Stand-in for JXIO's JxioQueueOverflowException.
 */
package org.accelio.jxio.exceptions;

public class JxioQueueOverflowException extends Exception {
    public JxioQueueOverflowException(String message) {
        super(message);
    }
}
