/*
 * Resolves a color resource id to its int value, using ContextCompat on API 23 and later and the
 * Resources call below that.
 */
package com.mibenia.leyan.utils

import android.content.Context
import android.os.Build
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ColorUtil {
    @Suppress("DEPRECATION")
    fun getColor(context: Context, @ColorRes id: Int): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.getColor(context, id)
        } else {
            context.resources.getColor(id)
        }
    }
}
