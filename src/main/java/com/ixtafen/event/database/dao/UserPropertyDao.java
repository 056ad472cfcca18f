/*
 * Maps UserProperty objects to rows of USER_PROPERTY and back for greenDAO's AbstractDao, using
 * the same scheme as the event parameter table. One column order is shared by the Properties
 * ordinals, the CREATE TABLE statement, the bind indexes (ordinal + 1) and the cursor positions
 * (offset + ordinal). Only _id, NAME and VALUE may be NULL; TIME, STATE and TYPE are primitives in
 * the entity and NOT NULL in the table.
 */
package com.ixtafen.event.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixtafen.event.database.model.UserProperty;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "USER_PROPERTY", the user properties set, as greenDAO's generator writes it; the
 * key "_id" is the row id, given on insert.
 */
public class UserPropertyDao extends AbstractDao<UserProperty, Long> {

    public static final String TABLENAME = "USER_PROPERTY";

    /**
     * The columns, in their order in the table.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Value = new Property(2, String.class, "value", false, "VALUE");
        public static final Property Time = new Property(3, long.class, "time", false, "TIME");
        public static final Property State = new Property(4, int.class, "state", false, "STATE");
        public static final Property Type = new Property(5, int.class, "type", false, "TYPE");
    }

    public UserPropertyDao(DaoConfig config) {
        super(config);
    }

    public UserPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated create a no-op rather than an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROPERTY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT ," +
                "\"VALUE\" TEXT ," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"STATE\" INTEGER NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROPERTY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProperty entity) {
        // Clearing first matters because only non-null fields are bound. Without it, a null name
        // or value would carry over from the entity bound before.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving _id unbound when id is null lets SQLite assign it on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
        // Time, state and type are primitives, so positions 4 to 6 are always bound.
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getType());
    }

    /**
     * This overload mirrors the DatabaseStatement one for the framework's SQLiteStatement, and the
     * two must be kept in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProperty entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UserProperty readEntity(Cursor cursor, int offset) {
        // Positions follow the table: a row read at offset 0 takes _id from 0, NAME from 1 and
        // TYPE from 5. Only the nullable columns go through isNull.
        return new UserProperty(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getLong(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, UserProperty entity, int offset) {
        // Overwrites every field of the given object from the row at offset, including its id.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserProperty entity, long rowId) {
        // _id is the alias of SQLite's row id, so the rowId of the insert is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserProperty entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserProperty entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows an existing UserProperty to be refreshed in place through its
        // setters.
        return true;
    }
}
