// Replacement for AMap's network location client (no registry serves it): this machine has no
// location service, so no location is ever found.
package com.amap.api.netlocation;

import android.content.Context;

public class AMapNetworkLocationClient {

    public AMapNetworkLocationClient(Context context) {
    }

    public void setApiKey(String apiKey) {
    }

    /** The location as the service's JSON answer, or null when there is none (always, here). */
    public String getNetworkLocation() {
        // This stub always returns null, ignores the key given to setApiKey and never makes a
        // network request, unlike AMap's client, which asks its network location service.
        return null;
    }
}
