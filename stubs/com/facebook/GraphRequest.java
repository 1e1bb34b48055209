// Stand-in for com.facebook.GraphRequest of the Facebook SDK: only its TAG, which the code uses as
// a log tag. Sends no request.
package com.facebook;

public class GraphRequest {

    public static final String TAG = "GraphRequest";
}
