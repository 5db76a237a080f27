/*
 * Room database holding one table of WInstaApsFullModelSPS rows. It is opened lazily, as one
 * shared instance per process.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [WInstaApsFullModelSPS::class], version = 1, exportSchema = false)
internal abstract class SPSAdDatabase : RoomDatabase() {
    abstract fun impDao(): WInstaApsDaoSPS

    companion object {
        @Volatile
        private var instance: SPSAdDatabase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is built. The
         * second check inside synchronized stops concurrent first calls from building two
         * databases. The application context keeps no activity alive, and allowMainThreadQueries
         * lets the DAO run on the UI thread.
         */
        fun getInstance(context: Context): SPSAdDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, SPSAdDatabase::class.java, "sps_ad_db")
                .allowMainThreadQueries().build().also { instance = it }
        }
    }
}
