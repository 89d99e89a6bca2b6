/*
 * Maps TransactionEntity objects to rows of the TRANSACTION_ENTITY SQLite table for greenDAO's
 * AbstractDao, keyed by a primitive long id. createTable and dropTable manage the schema, the two
 * bindValues overloads copy an entity into a prepared statement for writing, and readKey and the
 * two readEntity methods rebuild keys and entities from cursor rows. All twenty-five columns share
 * one order: Properties ordinal n is schema column n, statement parameter n+1 and cursor column
 * offset+n, so adding or moving a column means editing every one of these places together. Dates
 * are stored as millisecond INTEGER values and booleans as 0 or 1; tagId is a long and the other
 * non-key values are text.
 */
package fi.elrinix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.util.CommonUtils;

import fi.elrinix.statement.TransactionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TransactionEntityDao extends AbstractDao<TransactionEntity, Long> {

    /**
     * Must equal the quoted table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "TRANSACTION_ENTITY";

    /**
     * Properties of entity TransactionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only key and maps to _id, which SQLite uses as the rowid because it is
         * declared INTEGER PRIMARY KEY.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property FilingCode = new Property(1, String.class, "filingCode", false, "FILING_CODE");
        public final static Property SourceId = new Property(2, String.class, "sourceId", false, "SOURCE_ID");
        /**
         * Both Date properties are stored as INTEGER columns holding Date.getTime(), so sorting by
         * either column orders non-null values chronologically.
         */
        public final static Property FormattedDateTime = new Property(3, java.util.Date.class, "formattedDateTime", false, "FORMATTED_DATE_TIME");
        public final static Property FormattedDateTimeForSorting = new Property(4, java.util.Date.class, "formattedDateTimeForSorting", false, "FORMATTED_DATE_TIME_FOR_SORTING");
        public final static Property CptyName = new Property(5, String.class, "cptyName", false, "CPTY_NAME");
        public final static Property CptyIban = new Property(6, String.class, "cptyIban", false, "CPTY_IBAN");
        public final static Property CptyCustomerId = new Property(7, String.class, "cptyCustomerId", false, "CPTY_CUSTOMER_ID");
        public final static Property PaymentTypeCode = new Property(8, String.class, "paymentTypeCode", false, "PAYMENT_TYPE_CODE");
        /**
         * HasAttachment and HasFee are declared boolean.class and TagId long.class; together with
         * _id they are the only columns createTable marks NOT NULL.
         */
        public final static Property HasAttachment = new Property(9, boolean.class, "hasAttachment", false, "HAS_ATTACHMENT");
        public final static Property Currency = new Property(10, String.class, "currency", false, "CURRENCY");
        public final static Property Details = new Property(11, String.class, "details", false, "DETAILS");
        public final static Property Source = new Property(12, String.class, "source", false, "SOURCE");
        public final static Property PaymentSource = new Property(13, String.class, "paymentSource", false, "PAYMENT_SOURCE");
        public final static Property RefNumber = new Property(14, String.class, "refNumber", false, "REF_NUMBER");
        public final static Property Amount = new Property(15, String.class, "amount", false, "AMOUNT");
        public final static Property EndBalance = new Property(16, String.class, "endBalance", false, "END_BALANCE");
        public final static Property AccountId = new Property(17, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property TagId = new Property(18, long.class, "tagId", false, "TAG_ID");
        public final static Property MerchantName = new Property(19, String.class, "merchantName", false, "MERCHANT_NAME");
        public final static Property ReservationId = new Property(20, String.class, "reservationId", false, "RESERVATION_ID");
        public final static Property Reason = new Property(21, String.class, "reason", false, "REASON");
        public final static Property HasFee = new Property(22, boolean.class, "hasFee", false, "HAS_FEE");
        public final static Property ViewType = new Property(23, String.class, "viewType", false, "VIEW_TYPE");
        public final static Property CreditAmount = new Property(24, String.class, "creditAmount", false, "CREDIT_AMOUNT");
    }


    public TransactionEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TransactionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true an existing table is left untouched; with false SQLite raises an
        // error if it exists. The NOT NULL columns are the ones bindValues binds on every call, so
        // an insert never leaves them unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSACTION_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"FILING_CODE\" TEXT," + // 1: filingCode
                "\"SOURCE_ID\" TEXT," + // 2: sourceId
                "\"FORMATTED_DATE_TIME\" INTEGER," + // 3: formattedDateTime
                "\"FORMATTED_DATE_TIME_FOR_SORTING\" INTEGER," + // 4: formattedDateTimeForSorting
                "\"CPTY_NAME\" TEXT," + // 5: cptyName
                "\"CPTY_IBAN\" TEXT," + // 6: cptyIban
                "\"CPTY_CUSTOMER_ID\" TEXT," + // 7: cptyCustomerId
                "\"PAYMENT_TYPE_CODE\" TEXT," + // 8: paymentTypeCode
                "\"HAS_ATTACHMENT\" INTEGER NOT NULL ," + // 9: hasAttachment
                "\"CURRENCY\" TEXT," + // 10: currency
                "\"DETAILS\" TEXT," + // 11: details
                "\"SOURCE\" TEXT," + // 12: source
                "\"PAYMENT_SOURCE\" TEXT," + // 13: paymentSource
                "\"REF_NUMBER\" TEXT," + // 14: refNumber
                "\"AMOUNT\" TEXT," + // 15: amount
                "\"END_BALANCE\" TEXT," + // 16: endBalance
                "\"ACCOUNT_ID\" TEXT," + // 17: accountId
                "\"TAG_ID\" INTEGER NOT NULL ," + // 18: tagId
                "\"MERCHANT_NAME\" TEXT," + // 19: merchantName
                "\"RESERVATION_ID\" TEXT," + // 20: reservationId
                "\"REASON\" TEXT," + // 21: reason
                "\"HAS_FEE\" INTEGER NOT NULL ," + // 22: hasFee
                "\"VIEW_TYPE\" TEXT," + // 23: viewType
                "\"CREDIT_AMOUNT\" TEXT);"); // 24: creditAmount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL(CommonUtils.startBuilder("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"TRANSACTION_ENTITY\"").toString());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, TransactionEntity entity) {
        // Clearing first means each nullable parameter skipped below is written as NULL rather
        // than a value bound earlier.
        stmt.clearBindings();
 
        // Parameters are 1-based, so ordinal n binds at n+1; the id is always bound, so the row is
        // written with that id as its _id.
        stmt.bindLong(1, entity.getId());
 
        String filingCode = entity.getFilingCode();
        if (filingCode != null) {
            stmt.bindString(2, filingCode);
        }
 
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(3, sourceId);
        }
 
        java.util.Date formattedDateTime = entity.getFormattedDateTime();
        if (formattedDateTime != null) {
            // A null date leaves parameter 4 unbound, hence NULL; otherwise the millisecond value
            // is stored, e.g. a Date made from 1500 ms is stored as 1500 and read back as the same
            // instant.
            stmt.bindLong(4, formattedDateTime.getTime());
        }
 
        java.util.Date formattedDateTimeForSorting = entity.getFormattedDateTimeForSorting();
        if (formattedDateTimeForSorting != null) {
            // Same conversion as the previous date, at ordinal 4 and parameter 5.
            stmt.bindLong(5, formattedDateTimeForSorting.getTime());
        }
 
        String cptyName = entity.getCptyName();
        if (cptyName != null) {
            stmt.bindString(6, cptyName);
        }
 
        String cptyIban = entity.getCptyIban();
        if (cptyIban != null) {
            stmt.bindString(7, cptyIban);
        }
 
        String cptyCustomerId = entity.getCptyCustomerId();
        if (cptyCustomerId != null) {
            stmt.bindString(8, cptyCustomerId);
        }
 
        String paymentTypeCode = entity.getPaymentTypeCode();
        if (paymentTypeCode != null) {
            stmt.bindString(9, paymentTypeCode);
        }
        // Written as 1 or 0 on every call because the column is NOT NULL; ordinal 9 goes to
        // parameter 10.
        stmt.bindLong(10, entity.getHasAttachment() ? 1L: 0L);
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(11, currency);
        }
 
        String details = entity.getDetails();
        if (details != null) {
            stmt.bindString(12, details);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(13, source);
        }
 
        String paymentSource = entity.getPaymentSource();
        if (paymentSource != null) {
            stmt.bindString(14, paymentSource);
        }
 
        String refNumber = entity.getRefNumber();
        if (refNumber != null) {
            stmt.bindString(15, refNumber);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(16, amount);
        }
 
        String endBalance = entity.getEndBalance();
        if (endBalance != null) {
            stmt.bindString(17, endBalance);
        }
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(18, accountId);
        }
        // Bound on every call as the column is NOT NULL; ordinal 18 goes to parameter 19, so the
        // stored value is whatever long the entity holds.
        stmt.bindLong(19, entity.getTagId());
 
        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(20, merchantName);
        }
 
        String reservationId = entity.getReservationId();
        if (reservationId != null) {
            stmt.bindString(21, reservationId);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(22, reason);
        }
        // Same 1/0 encoding as hasAttachment, at ordinal 22 and parameter 23.
        stmt.bindLong(23, entity.getHasFee() ? 1L: 0L);
 
        String viewType = entity.getViewType();
        if (viewType != null) {
            stmt.bindString(24, viewType);
        }
 
        String creditAmount = entity.getCreditAmount();
        if (creditAmount != null) {
            // creditAmount is the last column: ordinal 24, parameter 25, the highest index bound.
            stmt.bindString(25, creditAmount);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, TransactionEntity entity) {
        // Same mapping as the DatabaseStatement overload, for the Android statement type; any
        // change must be made in both.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String filingCode = entity.getFilingCode();
        if (filingCode != null) {
            stmt.bindString(2, filingCode);
        }
 
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(3, sourceId);
        }
 
        java.util.Date formattedDateTime = entity.getFormattedDateTime();
        if (formattedDateTime != null) {
            stmt.bindLong(4, formattedDateTime.getTime());
        }
 
        java.util.Date formattedDateTimeForSorting = entity.getFormattedDateTimeForSorting();
        if (formattedDateTimeForSorting != null) {
            stmt.bindLong(5, formattedDateTimeForSorting.getTime());
        }
 
        String cptyName = entity.getCptyName();
        if (cptyName != null) {
            stmt.bindString(6, cptyName);
        }
 
        String cptyIban = entity.getCptyIban();
        if (cptyIban != null) {
            stmt.bindString(7, cptyIban);
        }
 
        String cptyCustomerId = entity.getCptyCustomerId();
        if (cptyCustomerId != null) {
            stmt.bindString(8, cptyCustomerId);
        }
 
        String paymentTypeCode = entity.getPaymentTypeCode();
        if (paymentTypeCode != null) {
            stmt.bindString(9, paymentTypeCode);
        }
        stmt.bindLong(10, entity.getHasAttachment() ? 1L: 0L);
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(11, currency);
        }
 
        String details = entity.getDetails();
        if (details != null) {
            stmt.bindString(12, details);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(13, source);
        }
 
        String paymentSource = entity.getPaymentSource();
        if (paymentSource != null) {
            stmt.bindString(14, paymentSource);
        }
 
        String refNumber = entity.getRefNumber();
        if (refNumber != null) {
            stmt.bindString(15, refNumber);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(16, amount);
        }
 
        String endBalance = entity.getEndBalance();
        if (endBalance != null) {
            stmt.bindString(17, endBalance);
        }
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(18, accountId);
        }
        stmt.bindLong(19, entity.getTagId());
 
        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(20, merchantName);
        }
 
        String reservationId = entity.getReservationId();
        if (reservationId != null) {
            stmt.bindString(21, reservationId);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(22, reason);
        }
        stmt.bindLong(23, entity.getHasFee() ? 1L: 0L);
 
        String viewType = entity.getViewType();
        if (viewType != null) {
            stmt.bindString(24, viewType);
        }
 
        String creditAmount = entity.getCreditAmount();
        if (creditAmount != null) {
            stmt.bindString(25, creditAmount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Cursor columns are 0-based and relative to offset, so the key is the first column of
        // this entity's block.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TransactionEntity readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally in ordinal order. Nullable columns go through isNull
        // so SQL NULL becomes Java null, dates are rebuilt from milliseconds, and booleans use
        // getShort != 0, so 1 gives true and 0 false. With offset 2, for example, tagId is read
        // from column 20.
        TransactionEntity entity = new TransactionEntity( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // filingCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sourceId
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // formattedDateTime
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // formattedDateTimeForSorting
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cptyName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cptyIban
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cptyCustomerId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // paymentTypeCode
            cursor.getShort(offset + 9) != 0, // hasAttachment
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // currency
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // details
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // source
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // paymentSource
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // refNumber
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // amount
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // endBalance
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // accountId
            cursor.getLong(offset + 18), // tagId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // merchantName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // reservationId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // reason
            cursor.getShort(offset + 22) != 0, // hasFee
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // viewType
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // creditAmount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TransactionEntity entity, int offset) {
        // Overwrites every field of the given entity, setting a field to null wherever its column
        // is NULL.
        entity.setId(cursor.getLong(offset + 0));
        entity.setFilingCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSourceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A NULL column gives a null Date; otherwise a new Date is built from the stored
        // milliseconds.
        entity.setFormattedDateTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setFormattedDateTimeForSorting(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setCptyName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCptyIban(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCptyCustomerId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPaymentTypeCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any nonzero stored value reads as true; the column is NOT NULL, so a value is always
        // present.
        entity.setHasAttachment(cursor.getShort(offset + 9) != 0);
        entity.setCurrency(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDetails(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSource(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPaymentSource(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRefNumber(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAmount(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setEndBalance(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAccountId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Read without an isNull check, as TAG_ID is declared NOT NULL.
        entity.setTagId(cursor.getLong(offset + 18));
        entity.setMerchantName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setReservationId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setReason(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setHasFee(cursor.getShort(offset + 22) != 0);
        entity.setViewType(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        // Ordinal 24, the last column, read from offset + 24.
        entity.setCreditAmount(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(TransactionEntity entity, long rowId) {
        // Since _id aliases the rowid, the row id from the insert is stored back into the entity
        // and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TransactionEntity entity) {
        // A null entity gives a null key; otherwise the long id is boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TransactionEntity entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
