/*
 * Maps BudgetEntity objects to the BUDGET_ENTITY table for greenDAO: createTable and dropTable
 * manage the schema, the bindValues overloads copy an entity's five fields into statement
 * parameters 1 to 5, and the readEntity methods build or refill an entity from cursor columns
 * starting at an offset. Each field keeps the same position in the Properties index, the CREATE
 * TABLE list, the bind position (index plus one) and the cursor offset, so all four must change
 * together.
 */
package fi.elrinix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import fi.elrinix.moneyplanning.model.BudgetEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BUDGET_ENTITY".
 */
public class BudgetEntityDao extends AbstractDao<BudgetEntity, Long> {

    public static final String TABLENAME = "BUDGET_ENTITY";

    /**
     * Properties of entity BudgetEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property; as a primitive long, budgetId can never be null, which is
         * why hasKey below has nothing to test.
         */
        public final static Property BudgetId = new Property(0, long.class, "budgetId", true, "_id");
        public final static Property TagId = new Property(1, long.class, "tagId", false, "TAG_ID");
        /**
         * Limit and usage are TEXT columns, so the DAO does no numeric conversion; any parsing is
         * left to code that reads the entity.
         */
        public final static Property Limit = new Property(2, String.class, "limit", false, "LIMIT");
        public final static Property Usage = new Property(3, String.class, "usage", false, "USAGE");
        public final static Property Currency = new Property(4, String.class, "currency", false, "CURRENCY");
    }


    public BudgetEntityDao(DaoConfig config) {
        super(config);
    }
    
    public BudgetEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BUDGET_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: budgetId
                "\"TAG_ID\" INTEGER NOT NULL ," + // 1: tagId
                "\"LIMIT\" TEXT," + // 2: limit
                "\"USAGE\" TEXT," + // 3: usage
                "\"CURRENCY\" TEXT);"); // 4: currency
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUDGET_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, BudgetEntity entity) {
        // Clearing leaves every parameter NULL, so a null limit, usage or currency, which is
        // skipped below, is stored as NULL instead of a value left from an earlier use of the
        // statement.
        stmt.clearBindings();
 
        // Positions are property index plus one, e.g. tagId at index 1 binds to position 2.
        stmt.bindLong(1, entity.getBudgetId());
        stmt.bindLong(2, entity.getTagId());
 
        String limit = entity.getLimit();
        if (limit != null) {
            stmt.bindString(3, limit);
        }
 
        String usage = entity.getUsage();
        if (usage != null) {
            stmt.bindString(4, usage);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(5, currency);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the framework SQLiteStatement type; both
     * must change together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, BudgetEntity entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getBudgetId());
        stmt.bindLong(2, entity.getTagId());
 
        String limit = entity.getLimit();
        if (limit != null) {
            stmt.bindString(3, limit);
        }
 
        String usage = entity.getUsage();
        if (usage != null) {
            stmt.bindString(4, usage);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(5, currency);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BudgetEntity readEntity(Cursor cursor, int offset) {
        // The offset lets the five columns sit anywhere in a wider row: with offset 3, budgetId
        // comes from column 3 and currency from column 7. Nullable text columns are checked with
        // isNull so SQL NULL becomes a Java null.
        BudgetEntity entity = new BudgetEntity(
            cursor.getLong(offset + 0), // budgetId
            cursor.getLong(offset + 1), // tagId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // limit
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // usage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // currency
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BudgetEntity entity, int offset) {
        // Refills the given instance in place, with the same layout and null handling.
        entity.setBudgetId(cursor.getLong(offset + 0));
        entity.setTagId(cursor.getLong(offset + 1));
        entity.setLimit(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCurrency(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BudgetEntity entity) {
        if(entity != null) {
            return entity.getBudgetId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(BudgetEntity entity) {
        // Always throws; the key is a primitive long, so there is no null state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(BudgetEntity entity, long rowId) {
        // After an insert the new row id is written back into budgetId and also returned.
        entity.setBudgetId(rowId);
        return rowId;
    }
    
}
