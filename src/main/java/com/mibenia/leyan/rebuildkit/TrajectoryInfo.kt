package com.mibenia.leyan.rebuildkit

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "trajectory_info")
class TrajectoryInfo(content: String, upload: Boolean) {
    @PrimaryKey(autoGenerate = true)
    var id = 0

    var content: String = ""

    var upload = false

    /**
     * Copies the constructor arguments into the mutable properties that Room reads and writes.
     */
    init {
        this.content = content
        this.upload = upload
    }
}
