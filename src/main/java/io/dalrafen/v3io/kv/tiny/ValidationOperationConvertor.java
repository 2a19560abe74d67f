/*
 * Maps the six listed Validation.Type comparisons to Rv3ioValidationOperationType command values
 * through the single constant INSTANCE, whose override holds the switch; callers use
 * ValidationOperationConvertor.INSTANCE.toCommand(type).
 */
package io.dalrafen.v3io.kv.tiny;

import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands;

enum ValidationOperationConvertor {
    INSTANCE {
        @Override
        Rv3ioCommands.Rv3ioValidationOperationType toCommand(Validation.Type type) {
            switch (type) {
                case EQUALS:
                    return Rv3ioCommands.Rv3ioValidationOperationType.VALIDATE_EQ;
                case NOT_EQUALS:
                    return Rv3ioCommands.Rv3ioValidationOperationType.VALIDATE_NEQ;
                case LESS_THAN:
                    return Rv3ioCommands.Rv3ioValidationOperationType.VALIDATE_LT;
                case LESS_THAN_OR_EQUALS:
                    return Rv3ioCommands.Rv3ioValidationOperationType.VALIDATE_LT_OR_EQ;
                case GREATER_THAN:
                    return Rv3ioCommands.Rv3ioValidationOperationType.VALIDATE_GT;
                case GREATER_THAN_OR_EQUALS:
                    return Rv3ioCommands.Rv3ioValidationOperationType.VALIDATE_GT_OR_EQ;
                default:
                    // A Validation.Type without a case here throws IllegalStateException, so each
                    // new comparison type needs a matching mapping.
                    throw new IllegalStateException("Unknown conversion " + type);
            }
        }
    };

    Rv3ioCommands.Rv3ioValidationOperationType toCommand(Validation.Type type) {
        // Base body for constants that lack an override; INSTANCE overrides it, so this throws
        // only if another constant is added without one.
        throw new UnsupportedOperationException("Must be override by types");
    }
}
