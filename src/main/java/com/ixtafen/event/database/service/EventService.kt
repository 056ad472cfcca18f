/*
 * Binds the shared service operations to Event rows, reading each cursor row through EventDao's
 * own readEntity at the offset given.
 */
package com.ixtafen.event.database.service

import android.database.Cursor
import com.ixtafen.event.database.dao.DaoSession
import com.ixtafen.event.database.dao.EventDao
import com.ixtafen.event.database.model.Event

internal class EventService(daoSession: DaoSession) : BaseService<Event, EventDao>(daoSession) {

    override fun readEntity(cursor: Cursor, index: Int): Event? {
        return mDao.readEntity(cursor, index)
    }
}
