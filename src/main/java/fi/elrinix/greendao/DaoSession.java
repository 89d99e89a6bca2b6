/*
 * Holds one configured DAO per entity table for a single session. The constructor copies each
 * DAO's configuration from the master's map, gives the copy an identity scope of the requested
 * type, builds the DAO on it and registers it under its entity class; clear empties those four
 * scopes.
 */
package fi.elrinix.greendao;

import fi.elrinix.moneyplanning.model.BudgetEntity;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.statement.TransactionEntity;
import fi.elrinix.tag.TagEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    public final DaoConfig budgetEntityDaoConfig;
    public final DaoConfig contactEntityDaoConfig;
    public final DaoConfig transactionEntityDaoConfig;
    public final DaoConfig tagEntityDaoConfig;

    public final BudgetEntityDao budgetEntityDao;
    public final ContactEntityDao contactEntityDao;
    public final TransactionEntityDao transactionEntityDao;
    public final TagEntityDao tagEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope while the master's shared config stays
        // unchanged; a missing map entry makes get return null and the clone call throw.
        budgetEntityDaoConfig = daoConfigMap.get(BudgetEntityDao.class).clone();
        budgetEntityDaoConfig.initIdentityScope(type);

        contactEntityDaoConfig = daoConfigMap.get(ContactEntityDao.class).clone();
        contactEntityDaoConfig.initIdentityScope(type);

        transactionEntityDaoConfig = daoConfigMap.get(TransactionEntityDao.class).clone();
        transactionEntityDaoConfig.initIdentityScope(type);

        tagEntityDaoConfig = daoConfigMap.get(TagEntityDao.class).clone();
        tagEntityDaoConfig.initIdentityScope(type);

        // Each DAO is built on its cloned config, so it shares that config's identity scope.
        budgetEntityDao = new BudgetEntityDao(budgetEntityDaoConfig, this);
        contactEntityDao = new ContactEntityDao(contactEntityDaoConfig, this);
        transactionEntityDao = new TransactionEntityDao(transactionEntityDaoConfig, this);
        tagEntityDao = new TagEntityDao(tagEntityDaoConfig, this);

        // Registration maps each entity class to its DAO, letting the base session's generic
        // entity methods pick the right table.
        registerDao(BudgetEntity.class, budgetEntityDao);
        registerDao(ContactEntity.class, contactEntityDao);
        registerDao(TransactionEntity.class, transactionEntityDao);
        registerDao(TagEntity.class, tagEntityDao);
    }
    
    /**
     * Empties the cached entity instances of all four DAOs without touching the database; later
     * loads read rows anew.
     */
    public void clear() {
        budgetEntityDaoConfig.clearIdentityScope();
        contactEntityDaoConfig.clearIdentityScope();
        transactionEntityDaoConfig.clearIdentityScope();
        tagEntityDaoConfig.clearIdentityScope();
    }

    public BudgetEntityDao getBudgetEntityDao() {
        return budgetEntityDao;
    }

    public ContactEntityDao getContactEntityDao() {
        return contactEntityDao;
    }

    public TransactionEntityDao getTransactionEntityDao() {
        return transactionEntityDao;
    }

    public TagEntityDao getTagEntityDao() {
        return tagEntityDao;
    }

}
