/*
 * A subscription post's content as an immutable Serializable data class. Every field defaults to
 * empty text, so SubContent() builds an all-empty instance.
 */
package com.mibenia.leyan.model

import java.io.Serializable

/**
 * A subscription post's content. type is TEXT, IMAGE, VIDEO, AUDIO or ARTICLE; fileUrl holds the
 * media (comma-separated pictures), duration the audio/video length.
 */
data class SubContent(
    @JvmField val name: String = "",
    @JvmField val duration: String = "",
    @JvmField val content: String = "",
    @JvmField val type: String = "",
    @JvmField val fileUrl: String = "",
    @JvmField val descr: String = "",
    @JvmField val description: String = ""
) : Serializable {
    fun getName(): String = name

    fun getContent(): String = content

    fun getFileUrl(): String = fileUrl
}
