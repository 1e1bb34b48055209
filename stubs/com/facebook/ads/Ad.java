// Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK (not served by any
// registry): the type an ad listener is handed.
package com.facebook.ads;

public interface Ad {
}
