package com.mibenia.leyan.rebuildkit

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A conversation's top state as the server keeps it; updateState 1 once applied to the IM client.
 */
@Entity(tableName = "topTable")
class TopEntity(
    @PrimaryKey val targetId: String,
    @ColumnInfo(name = "top_statue") val topStatue: Boolean,
    @ColumnInfo(name = "update_state") var updateState: Int,
    val conversationType: Int,
)
