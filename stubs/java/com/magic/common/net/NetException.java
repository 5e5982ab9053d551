// Stand-in for the maker's com.magic.common library (not served): a request error with a code (server
// code, or 1001-1005 set by mvp/BaseObserver). Unchecked, so the Retrofit converter can throw it.
package com.magic.common.net;

public class NetException extends RuntimeException {

    private final int code;
    private final String errorMsg;

    public NetException(String msg, Throwable cause, int code) {
        super(msg, cause);
        this.errorMsg = msg;
        this.code = code;
    }

    public NetException(String msg, int code) {
        this(msg, null, code);
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
