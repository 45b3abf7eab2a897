/*
 * Pairs a favIds list with a TargetId list, with no size check between them.
 */
package com.mibenia.leyan.model

data class FrowardRequest(val favIds: List<String>, val targetIds: List<TargetId>)
