/*
 * Binds the shared service operations to UserProperty rows, passing cursor-to-entity conversion to
 * UserPropertyDao at the offset the raw-SQL helpers supply.
 */
package com.ixtafen.event.database.service

import android.database.Cursor
import com.ixtafen.event.database.dao.DaoSession
import com.ixtafen.event.database.dao.UserPropertyDao
import com.ixtafen.event.database.model.UserProperty

internal class PropertyService(daoSession: DaoSession) : BaseService<UserProperty, UserPropertyDao>(daoSession) {

    override fun readEntity(cursor: Cursor, index: Int): UserProperty? {
        return mDao.readEntity(cursor, index)
    }
}
