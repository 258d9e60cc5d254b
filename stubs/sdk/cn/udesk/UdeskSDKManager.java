// Stand-in for the Udesk customer-service SDK, which no registry here serves: entryChat keeps what
// it was handed instead of opening the chat service.
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager instance = new UdeskSDKManager();
    public UdeskConfig config;
    public String customerId;

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void entryChat(Context context, UdeskConfig config, String customerId) {
        this.config = config;
        this.customerId = customerId;
    }
}
