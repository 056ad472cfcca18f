/*
 * Maps EventParam objects to rows of EVENT_PARAM and back for greenDAO's AbstractDao, which calls
 * these overrides when it inserts, updates, loads or refreshes entities. A single column order
 * runs through the class: the Properties ordinal, the CREATE TABLE order, the 1-based bind index
 * (ordinal + 1) and the cursor position (offset + ordinal). Adding or moving a column therefore
 * means changing all four together. The static createTable must have run before any instance
 * method touches the table.
 */
package com.ixtafen.event.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixtafen.event.database.model.EventParam;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "EVENT_PARAM", the parameters of tracked events, as greenDAO's generator writes it;
 * the key "_id" is the row id, given on insert.
 */
public class EventParamDao extends AbstractDao<EventParam, Long> {

    public static final String TABLENAME = "EVENT_PARAM";

    /**
     * The columns, in their order in the table.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, the Java type, the entity field name, whether it is the
         * primary key and the column name. Query builders name columns through these objects.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Key = new Property(1, String.class, "key", false, "KEY");
        public static final Property StringValue = new Property(2, String.class, "stringValue", false, "STRING_VALUE");
        public static final Property LongValue = new Property(3, Long.class, "longValue", false, "LONG_VALUE");
        public static final Property DoubleValue = new Property(4, Double.class, "doubleValue", false, "DOUBLE_VALUE");
        public static final Property BooleanValue = new Property(5, Boolean.class, "booleanValue", false, "BOOLEAN_VALUE");
        /**
         * EventId, Time and State use primitive types and map to NOT NULL columns, so they are
         * bound and read without a null check.
         */
        public static final Property EventId = new Property(6, long.class, "eventId", false, "EVENT_ID");
        public static final Property EventName = new Property(7, String.class, "eventName", false, "EVENT_NAME");
        public static final Property Time = new Property(8, long.class, "time", false, "TIME");
        public static final Property State = new Property(9, int.class, "state", false, "STATE");
    }

    public EventParamDao(DaoConfig config) {
        super(config);
    }

    public EventParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id keeps SQLite from reusing a row id, even one freed by a deletion.
        // BOOLEAN_VALUE is an INTEGER column, which bindValues fills with 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_PARAM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"KEY\" TEXT ," +
                "\"STRING_VALUE\" TEXT ," +
                "\"LONG_VALUE\" INTEGER ," +
                "\"DOUBLE_VALUE\" REAL ," +
                "\"BOOLEAN_VALUE\" INTEGER ," +
                "\"EVENT_ID\" INTEGER NOT NULL ," +
                "\"EVENT_NAME\" TEXT ," +
                "\"TIME\" INTEGER NOT NULL ," +
                "\"STATE\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_PARAM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventParam entity) {
        // A compiled statement can run for many entities, so old bindings are cleared first. Each
        // null field below is then left unbound and written as SQL NULL, rather than as the
        // previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL on insert, so SQLite picks the row id, which
        // updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        String stringValue = entity.getStringValue();
        if (stringValue != null) {
            stmt.bindString(3, stringValue);
        }
        Long longValue = entity.getLongValue();
        if (longValue != null) {
            stmt.bindLong(4, longValue);
        }
        Double doubleValue = entity.getDoubleValue();
        if (doubleValue != null) {
            stmt.bindDouble(5, doubleValue);
        }
        Boolean booleanValue = entity.getBooleanValue();
        if (booleanValue != null) {
            // true is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(6, booleanValue ? 1L : 0L);
        }
        // Index 7 is EventId's ordinal 6 plus one; the same shift holds for every column.
        stmt.bindLong(7, entity.getEventId());
        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(8, eventName);
        }
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getState());
    }

    /**
     * This overload binds the same values to the framework's SQLiteStatement. Both overloads must
     * stay identical so that a row reads back the same whichever path wrote it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EventParam entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        String stringValue = entity.getStringValue();
        if (stringValue != null) {
            stmt.bindString(3, stringValue);
        }
        Long longValue = entity.getLongValue();
        if (longValue != null) {
            stmt.bindLong(4, longValue);
        }
        Double doubleValue = entity.getDoubleValue();
        if (doubleValue != null) {
            stmt.bindDouble(5, doubleValue);
        }
        Boolean booleanValue = entity.getBooleanValue();
        if (booleanValue != null) {
            stmt.bindLong(6, booleanValue ? 1L : 0L);
        }
        stmt.bindLong(7, entity.getEventId());
        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(8, eventName);
        }
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public EventParam readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which is 0 for a plain
        // load. Nullable columns are checked with isNull, so a NULL becomes null instead of 0, 0.0
        // or false.
        return new EventParam(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0,
                cursor.getLong(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getLong(offset + 8),
                cursor.getInt(offset + 9));
    }

    @Override
    public void readEntity(Cursor cursor, EventParam entity, int offset) {
        // Refills an existing object from the row instead of creating one, with the same positions
        // and null rules as the constructing form.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStringValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLongValue(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDoubleValue(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setBooleanValue(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setEventId(cursor.getLong(offset + 6));
        entity.setEventName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setState(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(EventParam entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, which makes it SQLite's row id, so the rowId of the
        // insert is the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EventParam entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(EventParam entity) {
        // An entity whose id is null has no row that can be addressed by key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write row values into an entity already in use, which the
        // setter form of readEntity makes possible.
        return true;
    }
}
