/*
 * Provides each entity service with a shared set of greenDAO operations on one table, using the
 * DAO that the session returns for the entity class named as the subclass's first type argument.
 * Subclasses supply only readEntity, which the raw-SQL helpers call at column offset 0 to turn a
 * cursor row into an entity. The CRUD and batch methods pass straight to the DAO. exportCSV walks
 * every table row and writes it out as SQL insert text.
 */
package com.ixtafen.event.database.service

import android.database.Cursor
import com.ixtafen.event.database.dao.DaoSession
import java.lang.reflect.ParameterizedType
import org.greenrobot.greendao.AbstractDao

internal abstract class BaseService<T, DAO: AbstractDao<T, Long>>(daoSession: DaoSession) {

    val mDao: DAO

    init {

        // tClass has no backing field, so its getter runs here even though it is declared below.
        mDao = daoSession.getDao(tClass) as DAO
    }

    abstract fun readEntity(cursor: Cursor, index: Int): T?

    // Entity class taken from the subclass's first type argument
    private val tClass: Class<T>
        get() {
            var clazz: Class<T>
            val type = javaClass.genericSuperclass
            // This works only when the runtime class extends BaseService directly with concrete
            // arguments, as EventService does with Event; a deeper subclass has a
            // non-parameterized superclass, and the cast throws.
            clazz = (type as ParameterizedType).actualTypeArguments[0] as Class<T>
            return clazz
        }

    fun exportCSV(): String {
        val select = "select * from " + mDao.tablename
        val cursor = mDao.database.rawQuery(select, emptyArray<String>())
        val script = StringBuilder()
        while (cursor.moveToNext()) {
            val properties = mDao.properties
            script.append("insert into ")
                    .append(mDao.tablename)
                    .append(" values( ")
            val length = properties.size
            for (i in 0 until length) {
                if (i == 0) {
                    // Column 0 is always written as a long, without a null check.
                    script.append(cursor.getLong(i))
                    continue
                }
                script.append(',')
                if (cursor.isNull(i)) {
                    script.append("null")
                    continue
                }
                // This assumes that select * returns columns in the same order as the DAO
                // properties.
                val property = properties[i]
                if (property.type == Int::class.javaObjectType || property.type == Int::class.javaPrimitiveType) {
                    script.append(cursor.getInt(i))
                } else if (property.type == String::class.java) {
                    // Embedded quotes are doubled, so ab"c is written as "ab""c".
                    script.append('"')
                            .append(cursor.getString(i).replace("\"", "\"\""))
                            .append('"')
                } else if (property.type == Long::class.java || property.type == Long::class.javaPrimitiveType || "Long".equals(property.type.simpleName, ignoreCase = true)) {
                    script.append(cursor.getLong(i))
                } else {
                    // Any property type other than Int, String or Long is written as null, even
                    // when the column holds a value.
                    script.append("null")
                }
            }
            script.append(" );")
                    .append("\n")
        }
        cursor.close()
        return script.toString()
    }

    open fun deleteById(id: Long) {
        mDao.deleteByKey(id)
    }

    open fun delete(entry: T) {
        mDao.delete(entry)
    }

    fun insert(entry: T): Long {
        // A row with the same key is replaced rather than causing a failure, and the row id is
        // returned.
        return mDao.insertOrReplace(entry)
    }

    fun load(id: Long): T? {
        return mDao.load(id)
    }

    open fun list(): List<T> {
        return mDao.queryBuilder().list()
    }

    fun update(entry: T) {
        mDao.update(entry)
    }
    fun updateInTx(entities: Iterable<T>) {
        mDao.updateInTx(entities)
    }

    fun insertInTx(entities: Iterable<T>) {
        mDao.insertInTx(entities)
    }

    fun insertOrReplaceInTx(entities: Iterable<T>) {
        mDao.insertOrReplaceInTx(entities)
    }

    fun list(sql: String, vararg args: String): ArrayList<T> {
        val cursor = mDao.database.rawQuery(sql, args) ?: return ArrayList()
        val entities = ArrayList<T>(cursor.count)
        while (cursor.moveToNext()) {
            // Rows for which readEntity returns null are skipped, so the list can be shorter than
            // the cursor count used as its capacity.
            val entity = readEntity(cursor, 0)
            if (entity != null) {
                entities.add(entity)
            }
        }
        cursor.close()
        return entities
    }

    fun load(sql: String, vararg args: String): T? {
        val cursor = mDao.database.rawQuery(sql, args) ?: return null
        var entity: T? = null
        // Only the first row is read; any later rows are ignored.
        if (cursor.moveToNext()) {
            entity = readEntity(cursor, 0)
        }
        cursor.close()
        return entity
    }

    fun readEntity(sql: String, vararg args: String): T? {
        val cursor = mDao.database.rawQuery(sql, args) ?: return null
        var entity: T? = null
        if (cursor.moveToNext()) {
            entity = readEntity(cursor, 0)
        }
        cursor.close()
        return entity
    }
}
