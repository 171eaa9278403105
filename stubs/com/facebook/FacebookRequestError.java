/* Stand-in for the Facebook SDK's FacebookRequestError: why a Graph request failed. */
package com.facebook;

public class FacebookRequestError {
    private final int httpStatus;
    private final String errorMessage;

    FacebookRequestError(int httpStatus, String errorMessage) {
        this.httpStatus = httpStatus;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError{httpStatus=" + httpStatus + ", errorMessage=" + errorMessage + "}";
    }
}
