// Stand-in for com.fyber.ads.AdFormat of the Fyber SDK (not served by any registry): the kind of
// ad a request was for.
package com.fyber.ads;

public enum AdFormat {
    OFFER_WALL
}
