/*
 * An exception carrying a detail string beside its message, plus a helper that renders any
 * throwable's stack trace as text.
 */
package com.base.log.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ApiException extends Exception {
    private final String detail;

    public ApiException(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    /**
     * Same as the constructor; msg becomes the exception message.
     */
    public static ApiException getJsonException(String msg, String detail) {
        return new ApiException(msg, detail);
    }

    public String getDetail() {
        return detail;
    }

    /**
     * The stack trace as text.
     */
    public static String getString(Throwable t) {
        // printStackTrace writes into the StringWriter, including any cause chain.
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
