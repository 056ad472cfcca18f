/*
 * Binds the shared service operations to EventParam rows, passing cursor-to-entity conversion to
 * EventParamDao at the offset the raw-SQL helpers supply.
 */
package com.ixtafen.event.database.service

import android.database.Cursor
import com.ixtafen.event.database.dao.DaoSession
import com.ixtafen.event.database.dao.EventParamDao
import com.ixtafen.event.database.model.EventParam

internal class ParamService(daoSession: DaoSession) : BaseService<EventParam, EventParamDao>(daoSession) {

    override fun readEntity(cursor: Cursor, index: Int): EventParam? {
        return mDao.readEntity(cursor, index)
    }
}
