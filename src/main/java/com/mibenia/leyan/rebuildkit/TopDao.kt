package com.mibenia.leyan.rebuildkit

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TopDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(tops: List<TopEntity>)

    @Query("SELECT * FROM topTable WHERE update_state = 0")
    fun getNotUpdated(): List<TopEntity>
}
