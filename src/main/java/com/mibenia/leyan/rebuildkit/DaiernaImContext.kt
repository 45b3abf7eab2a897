/*
 * Holds the application context for the IM caches and builds both member-info singletons at once,
 * so later lookups may pass a null context.
 */
package com.mibenia.leyan.rebuildkit

import android.content.Context

/**
 * The context of the logged-in user's IM caches, set once the IM connection is up.
 */
object DaiernaImContext {
    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
        DUserInfoCrash.instance(context)
        DGroupUserInfoCrash.instance(context)
    }
}
