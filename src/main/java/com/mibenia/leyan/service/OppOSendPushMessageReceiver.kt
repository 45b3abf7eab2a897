/*
 * Subclasses the HeyTap push CompatibleDataMessageCallbackService; its single override just
 * forwards configuration changes to the superclass.
 */
package com.mibenia.leyan.service

import android.content.res.Configuration
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService

class OppOSendPushMessageReceiver : CompatibleDataMessageCallbackService() {
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }
}
