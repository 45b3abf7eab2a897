/*
 * Room insert for conversation top states; a row with an existing targetId replaces the old one.
 */
package com.mibenia.leyan.rebuildkit

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

@Dao
interface TopDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(tops: List<TopEntity>)
}
