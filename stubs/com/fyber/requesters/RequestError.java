// Stand-in for com.fyber.requesters.RequestError of the Fyber SDK (not served by any registry): a
// request that could not be made.
package com.fyber.requesters;

public class RequestError {

    private final String description;

    public RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
