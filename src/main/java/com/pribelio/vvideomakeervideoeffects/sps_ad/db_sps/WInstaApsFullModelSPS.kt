/*
 * Room entity for one ad_sps_table row, holding cid, time and format.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ad_sps_table")
data class WInstaApsFullModelSPS(


    @ColumnInfo(name = "cid")
    val cid: Long? = null,

    @ColumnInfo(name = "time")
    val time: Long,
    @ColumnInfo(name = "format")
    val format: Long
) {
    /**
     * Left at 0 so Room assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
}
