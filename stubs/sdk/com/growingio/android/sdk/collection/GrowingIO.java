// Stand-in for the GrowingIO analytics client, which no registry here serves: it keeps the user id
// it is given and sends nothing.
package com.growingio.android.sdk.collection;

public class GrowingIO {
    private static final GrowingIO instance = new GrowingIO();
    private String userId;

    public static GrowingIO getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
