/*
 * Room data-access interface over trajectory_info. Rows are inserted, flagged as uploaded by id,
 * fetched by their upload flag, or all deleted.
 */
package com.mibenia.leyan.rebuildkit

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TrajectoryInfoDao {
    /**
     * REPLACE overwrites any row with the same id. An id of 0 counts as unset, so Room generates a
     * new key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(trajectoryInfo: TrajectoryInfo)

    @Query("UPDATE trajectory_info SET upload = :upload WHERE id = :id")
    fun update(upload: Boolean, id:Int)

    @Query("DELETE From trajectory_info")
    fun deleteAll()

    /**
     * With the default of false, this returns only rows not yet marked as uploaded.
     */
    @Query("SELECT * from trajectory_info where upload = :upload")
    fun getList(upload:Boolean=false):List<TrajectoryInfo>
}
