package com.oblatia.sdk.common.http.mountain;

public class HttpException extends RuntimeException {
    private final int code;
    private final String message;
    /**
     * The response is not serialized. The code and message fields keep the status after
     * deserialization.
     */
    private final transient Response<?> response;

    public HttpException(Response<?> response) {
        // The null check runs inside the super() argument, because nothing can run before super.
        // An example message is "HTTP 404 Not Found".
        super(formatMessage(response));
        this.code = response.code();
        this.message = response.message();
        this.response = response;
    }

    private static String formatMessage(Response<?> response) {
        Utils.checkNotNull(response, "response == null");
        return "HTTP " + response.code() + " " + response.message();
    }

    /** HTTP status code. */
    public int code() {
        return code;
    }

    /** HTTP status message. */
    public String message() {
        return message;
    }

    /**
     * The full HTTP response. This may be null if the exception was serialized.
     */
    public Response<?> response() {
        return response;
    }
}
