// Stand-in for HeyTap push's service for older ColorOS messages: no push service runs on this host,
// so it never receives a message.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CompatibleDataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
