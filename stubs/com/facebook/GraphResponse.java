/* Stand-in for the Facebook SDK's GraphResponse: the raw JSON body of a Graph answer, or its error. */
package com.facebook;

public class GraphResponse {
    private final String rawResponse;
    private final FacebookRequestError error;

    GraphResponse(String rawResponse, FacebookRequestError error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    /** The JSON body, or null when the request failed. */
    public String getRawResponse() {
        return rawResponse;
    }

    /** Null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }
}
