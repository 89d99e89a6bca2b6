/*
 * Maps ContactEntity objects to the fifteen columns of the CONTACT_ENTITY table for greenDAO.
 * createTable and dropTable manage the schema; the bindValues overloads copy an entity into
 * statement parameters 1 to 15 for inserts and updates, and the readEntity methods turn cursor
 * columns, starting at an offset, back into a new or an existing entity. Each field keeps one
 * position across the Properties index, the CREATE TABLE column list, the bind position (index
 * plus one) and the cursor offset, and all four must move together when a field is added or
 * reordered. Booleans travel as INTEGER 0 or 1.
 */
package fi.elrinix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import fi.elrinix.service.contacts.ContactEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACT_ENTITY".
 */
public class ContactEntityDao extends AbstractDao<ContactEntity, Long> {

    public static final String TABLENAME = "CONTACT_ENTITY";

    /**
     * Properties of entity ContactEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id property is the primary key, held as a primitive long in _id, so every entity has
         * a non-null key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, String.class, "contactId", false, "CONTACT_ID");
        public final static Property ContactPhoneBookId = new Property(2, String.class, "contactPhoneBookId", false, "CONTACT_PHONE_BOOK_ID");
        public final static Property LookupKey = new Property(3, String.class, "lookupKey", false, "LOOKUP_KEY");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property SeparatedEmails = new Property(5, String.class, "separatedEmails", false, "SEPARATED_EMAILS");
        public final static Property SeparatedPhones = new Property(6, String.class, "separatedPhones", false, "SEPARATED_PHONES");
        public final static Property Iban = new Property(7, String.class, "iban", false, "IBAN");
        /**
         * Priority, isLinked and isPocoUser are primitives and map to NOT NULL INTEGER columns;
         * all other fields are nullable TEXT.
         */
        public final static Property Priority = new Property(8, int.class, "priority", false, "PRIORITY");
        public final static Property LocalAvatar = new Property(9, String.class, "localAvatar", false, "LOCAL_AVATAR");
        /**
         * Booleans have no SQL type of their own here; they are stored as INTEGER 1 for true and 0
         * for false.
         */
        public final static Property IsLinked = new Property(10, boolean.class, "isLinked", false, "IS_LINKED");
        public final static Property SeparatedMethodsHashes = new Property(11, String.class, "separatedMethodsHashes", false, "SEPARATED_METHODS_HASHES");
        public final static Property IsPocoUser = new Property(12, boolean.class, "isPocoUser", false, "IS_POCO_USER");
        public final static Property SeparatedPocoMethods = new Property(13, String.class, "separatedPocoMethods", false, "SEPARATED_POCO_METHODS");
        public final static Property CustomerIdHash = new Property(14, String.class, "customerIdHash", false, "CUSTOMER_ID_HASH");
    }


    public ContactEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ContactEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix is used only when ifNotExists is true; otherwise creating an
        // existing table raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The trailing comments give each column's property index, which is one less than its bind
        // position.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CONTACT_ID\" TEXT," + // 1: contactId
                "\"CONTACT_PHONE_BOOK_ID\" TEXT," + // 2: contactPhoneBookId
                "\"LOOKUP_KEY\" TEXT," + // 3: lookupKey
                "\"NAME\" TEXT," + // 4: name
                "\"SEPARATED_EMAILS\" TEXT," + // 5: separatedEmails
                "\"SEPARATED_PHONES\" TEXT," + // 6: separatedPhones
                "\"IBAN\" TEXT," + // 7: iban
                "\"PRIORITY\" INTEGER NOT NULL ," + // 8: priority
                "\"LOCAL_AVATAR\" TEXT," + // 9: localAvatar
                "\"IS_LINKED\" INTEGER NOT NULL ," + // 10: isLinked
                "\"SEPARATED_METHODS_HASHES\" TEXT," + // 11: separatedMethodsHashes
                "\"IS_POCO_USER\" INTEGER NOT NULL ," + // 12: isPocoUser
                "\"SEPARATED_POCO_METHODS\" TEXT," + // 13: separatedPocoMethods
                "\"CUSTOMER_ID_HASH\" TEXT);"); // 14: customerIdHash
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Quoting the name matches the way createTable declares it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ContactEntity entity) {
        // Clearing resets every parameter to NULL; null string fields are skipped below rather
        // than bound, so this is what stores them as NULL and keeps values from a previous entity
        // out of the row.
        stmt.clearBindings();
 
        // The id is always bound, whatever its value, since a primitive long has no unset state.
        stmt.bindLong(1, entity.getId());
 
        // Each string field is bound only when non-null; otherwise its position keeps the NULL set
        // by clearBindings.
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String contactPhoneBookId = entity.getContactPhoneBookId();
        if (contactPhoneBookId != null) {
            stmt.bindString(3, contactPhoneBookId);
        }
 
        String lookupKey = entity.getLookupKey();
        if (lookupKey != null) {
            stmt.bindString(4, lookupKey);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String separatedEmails = entity.getSeparatedEmails();
        if (separatedEmails != null) {
            stmt.bindString(6, separatedEmails);
        }
 
        String separatedPhones = entity.getSeparatedPhones();
        if (separatedPhones != null) {
            stmt.bindString(7, separatedPhones);
        }
 
        String iban = entity.getIban();
        if (iban != null) {
            stmt.bindString(8, iban);
        }
        // Priority is an int widened to long for bindLong, so every int value fits.
        stmt.bindLong(9, entity.getPriority());
 
        String localAvatar = entity.getLocalAvatar();
        if (localAvatar != null) {
            stmt.bindString(10, localAvatar);
        }
        // True becomes 1 and false 0, matching the non-zero test used when the column is read
        // back.
        stmt.bindLong(11, entity.getIsLinked() ? 1L: 0L);
 
        String separatedMethodsHashes = entity.getSeparatedMethodsHashes();
        if (separatedMethodsHashes != null) {
            stmt.bindString(12, separatedMethodsHashes);
        }
        // Same 1/0 encoding as isLinked, at position 13.
        stmt.bindLong(13, entity.getIsPocoUser() ? 1L: 0L);
 
        String separatedPocoMethods = entity.getSeparatedPocoMethods();
        if (separatedPocoMethods != null) {
            stmt.bindString(14, separatedPocoMethods);
        }
 
        String customerIdHash = entity.getCustomerIdHash();
        if (customerIdHash != null) {
            // Position 15 is the last parameter, matching the fifteenth column.
            stmt.bindString(15, customerIdHash);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the SQLiteStatement type; any change to positions
     * or null handling must be made in both.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ContactEntity entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
 
        String contactPhoneBookId = entity.getContactPhoneBookId();
        if (contactPhoneBookId != null) {
            stmt.bindString(3, contactPhoneBookId);
        }
 
        String lookupKey = entity.getLookupKey();
        if (lookupKey != null) {
            stmt.bindString(4, lookupKey);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String separatedEmails = entity.getSeparatedEmails();
        if (separatedEmails != null) {
            stmt.bindString(6, separatedEmails);
        }
 
        String separatedPhones = entity.getSeparatedPhones();
        if (separatedPhones != null) {
            stmt.bindString(7, separatedPhones);
        }
 
        String iban = entity.getIban();
        if (iban != null) {
            stmt.bindString(8, iban);
        }
        stmt.bindLong(9, entity.getPriority());
 
        String localAvatar = entity.getLocalAvatar();
        if (localAvatar != null) {
            stmt.bindString(10, localAvatar);
        }
        stmt.bindLong(11, entity.getIsLinked() ? 1L: 0L);
 
        String separatedMethodsHashes = entity.getSeparatedMethodsHashes();
        if (separatedMethodsHashes != null) {
            stmt.bindString(12, separatedMethodsHashes);
        }
        stmt.bindLong(13, entity.getIsPocoUser() ? 1L: 0L);
 
        String separatedPocoMethods = entity.getSeparatedPocoMethods();
        if (separatedPocoMethods != null) {
            stmt.bindString(14, separatedPocoMethods);
        }
 
        String customerIdHash = entity.getCustomerIdHash();
        if (customerIdHash != null) {
            stmt.bindString(15, customerIdHash);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is the first of the entity's columns, so it is read at the offset itself.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which is the column order; offset shifts every
        // read, so with offset 2 the id comes from column 2 and customerIdHash from column 16.
        ContactEntity entity = new ContactEntity(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contactPhoneBookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lookupKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // separatedEmails
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // separatedPhones
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // iban
            cursor.getInt(offset + 8), // priority
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // localAvatar
            cursor.getShort(offset + 10) != 0, // isLinked
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // separatedMethodsHashes
            cursor.getShort(offset + 12) != 0, // isPocoUser
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // separatedPocoMethods
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // customerIdHash
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactEntity entity, int offset) {
        // Overwrites every field of the given instance in place, using the same offsets and null
        // handling as the constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContactPhoneBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLookupKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSeparatedEmails(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSeparatedPhones(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIban(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPriority(cursor.getInt(offset + 8));
        entity.setLocalAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Uses the same non-zero test as the other readEntity, so both paths decode booleans
        // alike.
        entity.setIsLinked(cursor.getShort(offset + 10) != 0);
        entity.setSeparatedMethodsHashes(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsPocoUser(cursor.getShort(offset + 12) != 0);
        entity.setSeparatedPocoMethods(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCustomerIdHash(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContactEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ContactEntity entity) {
        // Always throws: with a primitive key there is no way for an entity to lack one.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(ContactEntity entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity's id and returns it as the
        // key; for an INTEGER PRIMARY KEY column the row id and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
}
