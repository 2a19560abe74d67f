/*
 * Maps MetaOperation values to Rv3ioSetOperationType command values through the single constant
 * INSTANCE, whose override holds the switch; callers use
 * MetaOperationConvertor.INSTANCE.toOperation(op).
 */
package io.dalrafen.v3io.kv.tiny;

import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands;
import io.dalrafen.v3io.meta.client.api.MetaOperation;

enum MetaOperationConvertor {
    INSTANCE {
        @Override
        Rv3ioCommands.Rv3ioSetOperationType toOperation(MetaOperation operation) {
            switch (operation) {
                case RESET:
                    return Rv3ioCommands.Rv3ioSetOperationType.OPERATION_RESET;
                case UPDATE:
                    return Rv3ioCommands.Rv3ioSetOperationType.OPERATION_UPDATE;
                case INCREMENT:
                    return Rv3ioCommands.Rv3ioSetOperationType.OPERATION_INC;
                case DECREMENT:
                    return Rv3ioCommands.Rv3ioSetOperationType.OPERATION_DEC;
                default:
                    // Any MetaOperation outside the four listed cases throws
                    // IllegalStateException, so each new operation needs a case here.
                    throw new IllegalStateException("Unknown conversion " + operation);
            }
        }
    };

    Rv3ioCommands.Rv3ioSetOperationType toOperation(MetaOperation operation) {
        // Base body for constants that lack an override; INSTANCE overrides it, so this throws
        // only if another constant is added without one.
        throw new UnsupportedOperationException("Must be overriden by types");
    }
}
