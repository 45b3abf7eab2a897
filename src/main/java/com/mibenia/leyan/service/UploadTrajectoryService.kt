/*
 * Declares an IntentService named UploadTrajectoryService whose handler takes no action on
 * delivered intents.
 */
package com.mibenia.leyan.service

import android.app.IntentService
import android.content.Intent

class UploadTrajectoryService : IntentService("UploadTrajectoryService") {

    override fun onHandleIntent(intent: Intent?) {

    }

}
