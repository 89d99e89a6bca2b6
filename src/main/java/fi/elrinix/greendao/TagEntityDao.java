/*
 * Maps TagEntity objects to rows of the TAG_ENTITY SQLite table for greenDAO's AbstractDao, keyed
 * by a primitive long id. createTable and dropTable manage the schema, bindValues writes an entity
 * into a prepared statement, and readKey and readEntity rebuild keys and entities from cursor
 * rows. One column order ties these together: Properties ordinal n is schema column n, statement
 * parameter n+1 and cursor column offset+n.
 */
package fi.elrinix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.util.CommonUtils;

import fi.elrinix.tag.TagEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TagEntityDao extends AbstractDao<TagEntity, Long> {

    /**
     * Must equal the quoted table name that createTable and dropTable spell out literally.
     */
    public static final String TABLENAME = "TAG_ENTITY";

    /**
     * Properties of entity TagEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only key and maps to _id, which SQLite uses as the rowid because it is
         * declared INTEGER PRIMARY KEY.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "ICON_URL");
        public final static Property ColorHex = new Property(4, String.class, "colorHex", false, "COLOR_HEX");
        public final static Property TagType = new Property(5, String.class, "tagType", false, "TAG_TYPE");
    }


    public TagEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TagEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched; with false SQLite raises an
        // error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TAG_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TITLE\" TEXT," + // 2: title
                "\"ICON_URL\" TEXT," + // 3: iconUrl
                "\"COLOR_HEX\" TEXT," + // 4: colorHex
                "\"TAG_TYPE\" TEXT);"); // 5: tagType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL(CommonUtils.startBuilder("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"TAG_ENTITY\"").toString());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, TagEntity entity) {
        // Clearing first means a parameter skipped below because its value is null is written as
        // NULL, not a value bound earlier.
        stmt.clearBindings();
 
        // Parameters are 1-based, so ordinal n binds at n+1; the id is bound on every call, so the
        // row is written with that id as its _id.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
 
        String colorHex = entity.getColorHex();
        if (colorHex != null) {
            stmt.bindString(5, colorHex);
        }
 
        String tagType = entity.getTagType();
        if (tagType != null) {
            stmt.bindString(6, tagType);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, TagEntity entity) {
        // Same mapping as the DatabaseStatement overload, for the Android statement type; any
        // change must be made in both.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
 
        String colorHex = entity.getColorHex();
        if (colorHex != null) {
            stmt.bindString(5, colorHex);
        }
 
        String tagType = entity.getTagType();
        if (tagType != null) {
            stmt.bindString(6, tagType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TagEntity readEntity(Cursor cursor, int offset) {
        // Each text column is checked with isNull so SQL NULL becomes Java null; with offset 3,
        // for example, title comes from cursor column 5.
        TagEntity entity = new TagEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // colorHex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // tagType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TagEntity entity, int offset) {
        // Overwrites every field of the given entity, setting a field to null where its column is
        // NULL.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColorHex(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTagType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(TagEntity entity, long rowId) {
        // Since _id aliases the rowid, the row id from the insert is stored back into the entity
        // and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TagEntity entity) {
        // A null entity gives a null key; otherwise the long id is boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TagEntity entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
