/*
 * Holds an Android Context given at construction and declares no other members.
 */
package com.mibenia.leyan.control

import android.content.Context

class OppoBadgeHandler(private val context: Context) {
}
