/*
 * Holds int status codes for network communication as constants that callers compare against
 * result codes. Positive 2xx, 4xx and 5xx values sit beside negative and small positive values, so
 * a code's sign alone does not separate success from failure.
 */
package com.oblatia.app.common.constants;

/**
 * 
 * @ClassName: StatusCode 
 * 网络通信状态码
 *
 */
@Deprecated
public interface StatusCode {
    /**
     * CODE_OK is the only constant equal to 200, so a check against it alone does not match the
     * other 2xx constants.
     */
    public static final int CODE_OK = 200;
    public static final int CODE_UNKNOWN = -1;
    public static final int CODE_FAILED = -2;
    public static final int CODE_ABORTED = -3;
    public static final int CODE_CREATED = 201;
    public static final int CODE_ACCEPTED = 202;
    public static final int CODE_PARTIAL = 203;
    
    public static final int CODE_NEGATIVE_HUNDRED = -100;
    public static final int CODE_ELEVEN_MILLION = 11000110;
    public static final int CODE_ELEVEN_MILLION_B = 11001105;
    
    
    public static final int CODE_UNAUTHORIZED = 401;
    public static final int CODE_FORBIDDEN = 405;
    public static final int CODE_NOT_ACCEPTABLE = 406;
    public static final int CODE_SERVER_ERROR = 500;
    public static final int CODE_EXPIRED = -168;
    public static final int CODE_SIXTEEN = 16;
    public static final int CODE_ELEVEN = 11;
    public static final int CODE_430 = 430;
    public static final int CODE_TWELVE = 12;
    public static final int CODE_THIRTEEN = 13;
    public static final int CODE_LIMIT = 10;
   
}
