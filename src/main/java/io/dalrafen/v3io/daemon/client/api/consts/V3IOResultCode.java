package io.dalrafen.v3io.daemon.client.api.consts;

/**
 * These codes are the negated Linux errno values.
 */
@SuppressWarnings("unused")
public class V3IOResultCode {
    /**
     * Codes are zero or negative; a positive value is not a defined result and falls to
     * UNKNOWN_ERROR in convertCodeToEnum.
     */
    public static final int OK                      = 0;
    public static final int ENOENT                  = -2; //no such file or directory
    public static final int ENOMEM                  = -12; // Not enough space/cannot allocate memory
    public static final int EACCES                  = -13; // Permission denied
    public static final int EEXIST                  = -17; // File exists
    public static final int EINVAL                  = -22; //Invalid argument
    /**
     * VECOMM uses the errno value 70 negated, the same rule as the other codes.
     */
    public static final int VECOMM                  = -70; //Communication error on send
    public static final int EBADF                   = -9; //Bad file descriptor
    public static final int EMFILE                  = -24; //Too many open files
    public static final int ENOTEMPTY               = -39; //Directory not empty
    public static final int ENOSPC                  = -28; //No space left on device
    public static final int EAGAIN                  = -11; //Resource temporarily unavailable:
    public static final int ERANGE                  = -34; //Numerical result out of range
    /**
     * -150 is outside the errno range used above, so it cannot collide with a negated errno.
     */
    public static final int UNKNOWN                 = -150; //Unknown error

    public enum Errors {
        OK(V3IOResultCode.OK),
        UNKNOWN_ERROR(V3IOResultCode.UNKNOWN),
        FILE_OR_DIR_NOT_FOUND(V3IOResultCode.ENOENT),
        OOM_ERROR(V3IOResultCode.ENOMEM),
        PERMISSION_DENIED(V3IOResultCode.EACCES),
        FILE_EXISTS(V3IOResultCode.EEXIST),
        INVALID_ARGUMENT(V3IOResultCode.EINVAL),
        COMMUNICATION_ERROR(V3IOResultCode.VECOMM),
        BAD_FILE_DESC(V3IOResultCode.EBADF),
        TOO_MANY_OPEN_FILES(V3IOResultCode.EMFILE),
        DIR_NOT_EMPTY(V3IOResultCode.ENOTEMPTY),
        NO_SPACE_LEFT_ON_DEVICE(V3IOResultCode.ENOSPC),
        TRY_AGAIN(V3IOResultCode.EAGAIN),
        OUT_OF_RANGE(V3IOResultCode.ERANGE);

        private int code;

        Errors(int code)
        {
            this.code = code;
        }

        public int getErrorCode(){
            return code;
        }
    }

    /**
     * Maps a raw result code to its enum; any code without a case, including OK, returns
     * UNKNOWN_ERROR.
     */
    public static Errors convertCodeToEnum(int resultCode){
        switch (resultCode){
            case V3IOResultCode.ENOENT: return Errors.FILE_OR_DIR_NOT_FOUND;
            case V3IOResultCode.ENOMEM: return Errors.OOM_ERROR;
            case V3IOResultCode.EACCES: return Errors.PERMISSION_DENIED;
            case V3IOResultCode.EEXIST: return Errors.FILE_EXISTS;
            case V3IOResultCode.EINVAL: return Errors.INVALID_ARGUMENT;
            case V3IOResultCode.VECOMM: return Errors.COMMUNICATION_ERROR;
            case V3IOResultCode.EBADF : return Errors.BAD_FILE_DESC;
            case V3IOResultCode.EMFILE: return Errors.TOO_MANY_OPEN_FILES;
            case V3IOResultCode.ENOTEMPTY: return Errors.DIR_NOT_EMPTY;
            case V3IOResultCode.ENOSPC: return Errors.NO_SPACE_LEFT_ON_DEVICE;
            case V3IOResultCode.EAGAIN: return Errors.TRY_AGAIN;
            case V3IOResultCode.ERANGE: return Errors.OUT_OF_RANGE;
            // OK has no case, so it also lands here even though Errors defines OK.
            default: return Errors.UNKNOWN_ERROR;
        }
    }

}
