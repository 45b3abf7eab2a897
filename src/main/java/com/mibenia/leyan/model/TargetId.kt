/*
 * Pairs a type string with an id as an immutable value.
 */
package com.mibenia.leyan.model

data class TargetId(
    val type: String,
    val id: String
)
