/*
 * Drives NetworkChangeReceiver by swapping the NetworkInfo objects that ShadowConnectivityManager
 * reports, broadcasting CONNECTIVITY_ACTION, and idling the main looper so the receiver runs
 * before the next step. Each callback value is appended to a list, so the order of steps is what
 * the single assertion checks.
 */
package com.prisavan;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.prisavan.utils.NetworkChangeReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkChangeReceiverTest extends AppTestBase {
    private NetworkInfo info(int type, boolean connected) {
        // Builds a NetworkInfo in CONNECTED or DISCONNECTED state for the given type.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** A null mobile is a device without a mobile radio. */
    private void change(ShadowConnectivityManager connectivity, Boolean mobile, boolean wifi) {
        // Mobile wins as the active network when both are up. Wi-Fi is active only if mobile is
        // not connected, and null means no network.
        connectivity.setActiveNetworkInfo(mobile == Boolean.TRUE ? info(TYPE_MOBILE, true) : wifi ? info(TYPE_WIFI, true) : null);
        connectivity.setNetworkInfo(TYPE_MOBILE, mobile == null ? null : info(TYPE_MOBILE, mobile));
        connectivity.setNetworkInfo(TYPE_WIFI, info(TYPE_WIFI, wifi));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so idling is needed before the next
        // change or the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsMobileWifiOrNoneUntilUnregistered() {
        List<Integer> states = new ArrayList<>();
        // Broadcasts reach the receiver without a separate register call, so the constructor
        // registers it.
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(app, states::add);
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        change(connectivity, false, true);
        change(connectivity, true, true);
        change(connectivity, false, false);
        change(connectivity, null, true);
        receiver.unregister();
        change(connectivity, true, false);
        // Mobile gives 0, Wi-Fi alone gives 1, and nothing gives -1. A device with no mobile radio
        // but with Wi-Fi still gives 1, and the change after unregister adds nothing.
        assertEquals(Arrays.asList(1, 0, -1, 1), states);
    }
}
