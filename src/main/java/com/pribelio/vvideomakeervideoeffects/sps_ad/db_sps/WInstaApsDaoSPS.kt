/*
 * Room data access interface for ad_sps_table that inserts rows one by one, by vararg or as a
 * list, and reads back all rows, the row count or the newest row.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
internal interface WInstaApsDaoSPS {

    @Query("select * from ad_sps_table order by id desc limit 1")
    fun getLast(): WInstaApsFullModelSPS

    @Query("select * from ad_sps_table")
    fun getAllListFull(): List<WInstaApsFullModelSPS>

    @Insert
    fun winsertInstaApsFull(vararg winstaApsFullModel: WInstaApsFullModelSPS)

    @Insert
    fun winstaApsFullNuList(winstaApsFullModelList: List<WInstaApsFullModelSPS>)

    @Query("SELECT COUNT(*) FROM ad_sps_table ")
    fun countRows(): Int

}
