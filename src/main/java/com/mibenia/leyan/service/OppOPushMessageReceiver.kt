/*
 * Subclasses the HeyTap push DataMessageCallbackService, overriding configuration changes only to
 * defer to the parent.
 */
package com.mibenia.leyan.service

import android.content.res.Configuration
import com.heytap.msp.push.service.DataMessageCallbackService

class OppOPushMessageReceiver : DataMessageCallbackService() {
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }
}
