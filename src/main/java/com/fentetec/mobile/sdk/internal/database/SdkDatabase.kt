/*
 * Declares a Room database whose abstract accessors return the EventDao, SessionDao and PushDao,
 * so callers reach each table group through one database object.
 */
package com.fentetec.mobile.sdk.internal.database

import androidx.room.RoomDatabase
import com.fentetec.mobile.sdk.internal.dao.EventDao
import com.fentetec.mobile.sdk.internal.dao.PushDao
import com.fentetec.mobile.sdk.internal.dao.SessionDao

abstract class SdkDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao
    abstract fun sessionDao(): SessionDao
    abstract fun pushDao(): PushDao
}
