package com.mibenia.leyan.rebuildkit

import io.rong.imlib.model.Message

/**
 * Posted (sticky) for every message received, with the receive listener's arguments.
 */
data class NewMessageEvent(val message: Message, val left: Int, val hasPackage: Boolean, val offline: Boolean)
