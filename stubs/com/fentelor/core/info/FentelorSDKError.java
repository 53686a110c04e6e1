// Stand-in for the platform SDK's error type (sign-in, payment, push and event services).
package com.fentelor.core.info;

/**
 * An error built from its cause: the domain names the service, the code is the stand-in's own, the
 * messages come from the cause.
 */
public class FentelorSDKError {
    private final String errorDomain;
    private final int code;
    private final Exception exception;

    public FentelorSDKError(String errorDomain, int code, Exception exception) {
        this.errorDomain = errorDomain;
        this.code = code;
        this.exception = exception;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public int getDomainCode() {
        return code;
    }

    public String getDomainMessage() {
        return exception == null ? "" : exception.getClass().getSimpleName();
    }

    public int getClientCode() {
        return code;
    }

    public String getClientMessage() {
        return exception == null ? "" : exception.getMessage();
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "FentelorSDKError{" + errorDomain + ", " + code + ", " + exception + "}";
    }
}
