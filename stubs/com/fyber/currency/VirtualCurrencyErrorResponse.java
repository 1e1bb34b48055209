// Stand-in for com.fyber.currency.VirtualCurrencyErrorResponse of the Fyber SDK (not served by any
// registry): an error answer of the currency server.
package com.fyber.currency;

public class VirtualCurrencyErrorResponse {

    private final String errorMessage;

    public VirtualCurrencyErrorResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
