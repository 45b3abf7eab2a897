/*
 * Every field is mutable and has a default, so it can be built without arguments.
 */
package com.mibenia.leyan.model

data class SelectSubInfo(
    var id: String = "",
    var name: String = "",
    var descr: String = "",
    var portrait: String = "",
    var subscribe: Boolean = false
)
