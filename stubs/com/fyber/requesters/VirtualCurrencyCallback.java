// Stand-in for com.fyber.requesters.VirtualCurrencyCallback of the Fyber SDK (not served by any
// registry): the answer to a virtual currency request.
package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public interface VirtualCurrencyCallback {

    void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse);

    void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse);

    void onRequestError(RequestError requestError);
}
