package com.oblatia.period.base.net;

import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.Response;

/**
 * A request that came back without usable data: kind 2 is an unsuccessful HTTP status, 1 an empty
 * body, 0 a body whose data field is null (with the body's code and message).
 */
public class NetWorkException extends Exception {
    private final transient Response<?> response;

    public NetWorkException(Call<?> call, Response<?> response, int kind) {
        this(call, response, kind, response == null ? 0 : response.code(), response == null ? null : response.message());
    }

    public NetWorkException(Call<?> call, Response<?> response, int kind, int code, String msg) {
        super("kind " + kind + ", code " + code + ": " + msg);
        this.response = response;
    }

    public Response<?> getResponse() {
        return response;
    }
}
