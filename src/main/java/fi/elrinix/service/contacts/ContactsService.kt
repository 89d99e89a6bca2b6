/*
 * Keeps a contact table in a greenDAO database, mirrors it in an in-memory map keyed by entity id,
 * and reports results to ContactsServiceListener listeners. Contacts come from two sources. One is
 * the device phone book, read through ContactsContract. The other is a recent-contacts network
 * request, whose contacts are merged into stored rows by customer-id value or saved as new rows
 * keyed by server contact id. All writes and queries go through the DAO session, which is taken
 * from the application at construction and fetched again when it is null. After either source is
 * processed, the map is reloaded from the database and the whole list is passed to listeners.
 */
package fi.elrinix.service.contacts

import android.Manifest
import android.app.Activity
import android.provider.ContactsContract
import android.text.TextUtils

import ee.valnoria.networkv2.service.BaseAppService
import ee.valnoria.networkv2.service.Networking
import ee.valnoria.networkv2.service.`object`.Result

import fi.elrinix.CustomApplication
import fi.elrinix.data.impl.ContactImpl
import fi.elrinix.greendao.ContactEntityDao
import fi.elrinix.greendao.DaoSession
import fi.elrinix.network.request.RecentContactsRequestInterface
import fi.elrinix.network.response.RecentContactsResponse
import fi.elrinix.service.CustomService
import fi.elrinix.util.AvatarUtil
import fi.elrinix.util.PermissionsHelper
import fi.elrinix.util.SharedPrefHelper
import fi.elrinix.util.UtilKt

class ContactsService constructor(customService: CustomService) : BaseAppService<ContactsServiceListener>(customService) {

    /**
     * Cache of the table keyed by ContactEntity.id. It is filled only by reloadContactEntitiesMap
     * and emptied by cleanService, so it reflects the database as of the last reload.
     */
    @JvmField
    val contactEntities: HashMap<Long, ContactEntity> = hashMapOf()
    /**
     * Nullable so the DAO helpers can fetch it again through reInitDaoSessionIfNeeded; each helper
     * asserts it non-null after that call.
     */
    @JvmField
    var daoSession: DaoSession? = null

    init {
        daoSession = (customService.context.applicationContext as CustomApplication).daoSession
    }

    ///////////////////////////////////////////////////////////////////////////
    // PRIVATE methods REGION
    ///////////////////////////////////////////////////////////////////////////

    private fun generateHashes(separatedMethods: String): String {
        // Null or empty input gives an empty string.
        val sb = StringBuilder()
        if (!TextUtils.isEmpty(separatedMethods)) {
            // Splitting "a;b;" gives a, b and a trailing empty piece, which dropLastWhile removes.
            // The result is then "a:E(a);b:E(b);", where E is AvatarUtil.encryptAndEncode.
            val stringsListWithOutEmpties = separatedMethods.split(Regex(";")).dropLastWhile { it.isEmpty() }
            for (method in stringsListWithOutEmpties) {
                sb.append(method)
                sb.append(":")
                sb.append(AvatarUtil.encryptAndEncode(method))
                sb.append(";")
            }
        }
        return sb.toString()
    }

    /**
     * Merges a server recent contact into a stored row found by customer-id value, then saves and
     * returns that same mutated object.
     */
    private fun linkContactByCustomerIdHash(contactEntity: ContactEntity, recentContact: ContactImpl): ContactEntity {
        reInitDaoSessionIfNeeded()

        // The server id and iban are overwritten on every merge, with an empty iban stored as
        // null.
        contactEntity.contactId = recentContact.serverContactId
        contactEntity.iban = if (TextUtils.isEmpty(recentContact.iban)) null else recentContact.iban
        // The customer-id value is set only when the row has none yet.
        if (TextUtils.isEmpty(contactEntity.customerIdHash) && !TextUtils.isEmpty(recentContact.cptyCustomerId)) {
            contactEntity.customerIdHash = AvatarUtil.encryptAndEncode("customer" + recentContact.cptyCustomerId!!)
        }

        // Only a non-empty email is merged.
        if (!TextUtils.isEmpty(recentContact.email)) {
            val email = recentContact.email
            // An exact match against the ';'-joined entries. New entries are prepended and the
            // string stays ';'-terminated, so "b@x;" plus "a@x" gives "a@x;b@x;".
            if (!TextUtils.isEmpty(contactEntity.separatedEmails) && contactEntity.separatedEmails.split(";").contains(email)) {
            } else {
                contactEntity.separatedEmails = if (!TextUtils.isEmpty(contactEntity.separatedEmails)) recentContact.email + ";" + contactEntity.separatedEmails else recentContact.email + ";"
            }
        }

        if (!TextUtils.isEmpty(recentContact.phone)) {
            val phone = recentContact.phone
            // Phones follow the same exact-match and prepend rule as the emails above.
            if (!TextUtils.isEmpty(contactEntity.separatedPhones) && contactEntity.separatedPhones.split(";").contains(phone)) {
            } else {
                contactEntity.separatedPhones = if (!TextUtils.isEmpty(contactEntity.separatedPhones)) recentContact.phone + ";" + contactEntity.separatedPhones else recentContact.phone + ";"
            }
        }


        // Recomputed from the entity's current separatedMethods after its emails and phones are
        // updated.
        contactEntity.separatedMethodsHashes = generateHashes(contactEntity.separatedMethods)
        contactEntity.priority = recentContact.getPriority(true)
        contactEntity.isLinked = true
        contactEntity.isPocoUser = true

        // Insert-or-replace writes the whole entity back under its id.
        daoSession!!.contactEntityDao.insertOrReplaceInTx(contactEntity)
        return contactEntity
    }


    private fun reInitDaoSessionIfNeeded() {
        if (daoSession == null) {
            // For this fallback, context must be an Activity whose application is
            // CustomApplication, or the casts throw ClassCastException.
            daoSession = ((context as Activity).application as CustomApplication).daoSession
        }
    }


    private fun reloadContactEntitiesMap(dbContactEntities: ArrayList<ContactEntity>) {
        // Clearing first means rows deleted from the table since the last load also leave the
        // cache.
        cleanService()
        for (contactEntity in dbContactEntities) {
            contactEntities[contactEntity.id] = contactEntity
        }
    }


    private fun reportRequestRecentContactsFailed(errorMessages: HashMap<String, String>) {
        // Walking down from listeners.size with the bound check skips the out-of-range first
        // index. It also keeps later indexes valid if a listener removes itself during its
        // callback.
        for (i in listeners.size downTo 0) if (i < listeners.size) listeners[i].onRequestGetRecentContactsFailed(errorMessages)
    }

    private fun reportRequestRecentContactsSuccess(recentContacts: ArrayList<ContactImpl>?) {
        // A null list returns without notifying any listener.
        if (recentContacts == null) return

        val linkedContacts = arrayListOf<ContactEntity>()
        var currentContactEntity: ContactEntity
        val size = recentContacts.size

        for (i in 0 until size) {
            val recentContact = recentContacts[i]
            // First tries to merge into a stored row whose customer-id value contains the one
            // computed here; a match ends this contact's processing.
            if (!TextUtils.isEmpty(recentContact.cptyCustomerId)) {
                val hash = AvatarUtil.encryptAndEncode("customer" + recentContact.cptyCustomerId!!)
                val oldContactEntity = retrieveContactEntityByCustomerIdHash(hash)
                if (oldContactEntity != null) {
                    currentContactEntity = linkContactByCustomerIdHash(oldContactEntity, recentContact)
                    linkedContacts.add(currentContactEntity)
                    continue
                }
            }

            // With no match, a new row is made only if the server id is non-empty. Its id is
            // serverContactId.toLong(), which throws NumberFormatException for a non-numeric id.
            // Contacts lacking both ids are skipped.
            if (!TextUtils.isEmpty(recentContact.serverContactId)) {

                // Creating a new contact enity object --------------------------------------
                currentContactEntity = ContactEntity(
                        recentContact.serverContactId.toLong(),
                        recentContact.serverContactId,
                        null,
                        null,
                        recentContact.name,
                        if (TextUtils.isEmpty(recentContact.email)) null else recentContact.email + ";",
                        if (TextUtils.isEmpty(recentContact.phone)) null else recentContact.phone + ";",
                        if (TextUtils.isEmpty(recentContact.iban)) null else recentContact.iban,
                        recentContact.getPriority(true),
                        null,
                        false,
                        generateHashes(recentContact.separatedMethods),
                        true,
                        recentContact.separatedMethods,
                        if (TextUtils.isEmpty(recentContact.cptyCustomerId)) null else AvatarUtil.encryptAndEncode("customer" + recentContact.cptyCustomerId!!)
                )
                // Email and phone were stored ';'-terminated to match the merge format.
                // Insert-or-replace overwrites any stored row with the same id, including a
                // phone-book row whose contact id equals this number.
                saveContactEntityToDb(currentContactEntity)

                linkedContacts.add(currentContactEntity)
            }
        }

        // Listeners get the whole table reloaded from the database, not only this batch, plus
        // whether READ_CONTACTS is granted.
        for (i in listeners.size downTo 0) if (i < listeners.size) listeners[i].onRequestGetRecentContactsSuccess(getContactEntitiesValues(true), PermissionsHelper.isPermissionGranted(context, Manifest.permission.READ_CONTACTS))
    }


    private fun saveContactEntityToDb(contactEntity: ContactEntity) {
        reInitDaoSessionIfNeeded()
        daoSession!!.contactEntityDao.insertOrReplaceInTx(contactEntity)
    }


    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC methods REGION
    ///////////////////////////////////////////////////////////////////////////

    override fun cleanService() {
        if (contactEntities == null) return
        // Locks on the map itself while clearing.
        synchronized(contactEntities) {
            contactEntities.clear()
        }
    }


    fun getContactEntitiesValues(forceUpdate: Boolean): ArrayList<ContactEntity> {
        // Reloads when forced or when the map is empty, so an empty table is queried again on
        // every call.
        if (arrayListOf(forceUpdate,contactEntities.values.size==0).any{it}) {
            // -1 requests every permitted row; the !! relies on retrieveContactEntitiesFromDb
            // returning a list.
            reloadContactEntitiesMap(retrieveContactEntitiesFromDb(-1)!!)
        }

        // Returns a copy, so callers can change the list without touching the cache. Its order
        // follows the HashMap, not the query's name order.
        return ArrayList(contactEntities.values)
    }

    /**
     * Negative ids and ids not in the cache give null; the database is not queried.
     */
    fun getContactEntityByIdentifier(contactIdentifier: Long): ContactEntity? = if (contactEntities != null && contactIdentifier >= 0 && contactEntities[contactIdentifier] != null) contactEntities[contactIdentifier] else null

    /**
     * An empty string gives null; a non-numeric one throws NumberFormatException from toLong.
     */
    fun getContactEntityByIdentifier(contactIdentifier: String): ContactEntity? = if (TextUtils.isEmpty(contactIdentifier)) null else getContactEntityByIdentifier(contactIdentifier.toLong())


    /**
     * Reads the phone book's names, phone numbers and emails into the contact table (one row a
     * phone-book contact, keyed by its id) and reports the whole table. Without READ_CONTACTS only
     * the stored contacts are reported.
     */
    fun loadPhoneBookContacts() {
        if (PermissionsHelper.isPermissionGranted(context, Manifest.permission.READ_CONTACTS)) {
            val phoneBook = linkedMapOf<Long, ContactEntity>()
            // The query returns one row per data item, so a contact with two phones and one email
            // yields three rows, which getOrPut folds into one entity. Columns are read by
            // projection index 0 to 4.
            context.contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    arrayOf(ContactsContract.Data.CONTACT_ID, ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.DISPLAY_NAME,
                            ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1), null, null, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    // The entity is created on the contact's first row. A contact whose rows all
                    // have empty values therefore still gets an entity with name and lookup key
                    // but no phones or emails.
                    val entity = phoneBook.getOrPut(cursor.getLong(0)) {
                        ContactEntity(cursor.getLong(0), null, cursor.getLong(0).toString(), cursor.getString(1), cursor.getString(2),
                                null, null, null, 0, null, false, null, false, null, null)
                    }
                    val value = cursor.getString(4)
                    if (TextUtils.isEmpty(value)) continue
                    // Only phone and email mimetypes are kept. Each value is appended
                    // ';'-terminated, so two phones become "p1;p2;".
                    when (cursor.getString(3)) {
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> entity.separatedPhones = (entity.separatedPhones ?: "") + value + ";"
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE -> entity.separatedEmails = (entity.separatedEmails ?: "") + value + ";"
                    }
                }
            }
            // These fresh entities replace stored rows with the same id, so values held only in
            // the stored row are not kept.
            for (entity in phoneBook.values) {
                entity.separatedMethodsHashes = generateHashes(entity.separatedMethods)
                saveContactEntityToDb(entity)
            }
            // Written whenever the permission check passed, even if the query returned no cursor.
            SharedPrefHelper.setPhoneBookContactsWereLoadedTimestamp(context, System.currentTimeMillis())
        }
        // Listeners are notified in both branches; without permission they get the stored rows
        // filtered by retrieveContactEntitiesFromDb.
        val contacts = getContactEntitiesValues(true)
        for (i in listeners.size downTo 0) if (i < listeners.size) listeners[i].onLoadPhoneBookContactsSuccess(contacts)
    }

    fun requestRecentContacts() {
        // The first lambda makes the call with three null arguments. Success passes the response's
        // contacts on, and the error callback turns the result messages into a map through UtilKt
        // before reporting. The fourth argument is null.
        Networking.doRequest(this, {
            return@doRequest Networking.service.create(RecentContactsRequestInterface::class.java).recentContactsRequest(null, null, null).await()
        }, { data: RecentContactsResponse -> reportRequestRecentContactsSuccess(data.contacts) }, null, { messages: java.util.ArrayList<Result.Message>? -> reportRequestRecentContactsFailed(UtilKt.getStringResourceByNameMap(messages)) })
    }


    /**
     * Retrieves the contact entities from DB.
     *
     * @param limitCount -1 means no limit.
     *
     * @return A list of contact entities.
     */
    fun retrieveContactEntitiesFromDb(limitCount: Int): ArrayList<ContactEntity>? {
        reInitDaoSessionIfNeeded()

        val query = daoSession!!.contactEntityDao.queryBuilder()

        // Without READ_CONTACTS, a row is returned only if IsLinked is 1, or if IsLinked is 0 and
        // ContactId is set.
        if (!PermissionsHelper.isPermissionGranted(context, Manifest.permission.READ_CONTACTS)) {
            query.whereOr(ContactEntityDao.Properties.IsLinked.eq(1),
                    query.and(ContactEntityDao.Properties.IsLinked.eq(0), ContactEntityDao.Properties.ContactId.isNotNull))
        }

        // A positive limit gives the top rows by priority; zero or -1 gives every row sorted by
        // name.
        if (limitCount > 0) {
            query.orderDesc(ContactEntityDao.Properties.Priority)
            query.limit(limitCount)
        } else {
            query.orderAsc(ContactEntityDao.Properties.Name)
        }

        return query.list() as ArrayList<ContactEntity>
    }

    fun retrieveContactEntityByIban(iban: String?): ContactEntity? {
        if (TextUtils.isEmpty(iban)) return null

        reInitDaoSessionIfNeeded()

        val query = daoSession!!.contactEntityDao.queryBuilder()
        // LIKE with % on both sides matches any iban containing the argument, and % or _ inside
        // the argument act as wildcards. Limit 1 with no ordering returns whichever match the
        // database yields first.
        query.where(ContactEntityDao.Properties.Iban.like("%" + iban + "%"))
        query.limit(1)

        val results = query.list() as ArrayList<ContactEntity>
        return if (results.size > 0) results[0] else null
    }


    fun retrieveContactEntityByCustomerIdHash(customerIdHash: String): ContactEntity? {
        if (TextUtils.isEmpty(customerIdHash)) {
            return null
        }
        reInitDaoSessionIfNeeded()
        val query = daoSession!!.contactEntityDao.queryBuilder()
        // Substring match, as in retrieveContactEntityByIban; an empty hash returns null before
        // any query.
        query.where(ContactEntityDao.Properties.CustomerIdHash.like("%$customerIdHash%"))
        query.limit(1)
        val results = query.list() as ArrayList<ContactEntity>
        return if (results.size > 0) results[0] else null
    }


    fun retrieveContactEntityByContactMethod(contactMethod: String?): ContactEntity? {
        if (TextUtils.isEmpty(contactMethod)) return null

        reInitDaoSessionIfNeeded()

        val query = daoSession!!.contactEntityDao.queryBuilder()
        // Searches the "method:value;" text built by generateHashes, so either a raw method or its
        // encoded value can match.
        query.where(ContactEntityDao.Properties.SeparatedMethodsHashes.like("%" + contactMethod + "%"))
        query.limit(1)

        val results = query.list() as ArrayList<ContactEntity>
        return if(results.size>0) results[0] else null
    }


    fun retrieveContactEntityByName(name: String): ContactEntity? {
        if (TextUtils.isEmpty(name)) return null

        reInitDaoSessionIfNeeded()

        val query = daoSession!!.contactEntityDao.queryBuilder()
        // First row whose name contains the argument, with no ordering.
        query.where(ContactEntityDao.Properties.Name.like("%" + name + "%"))
        query.limit(1)

        val results = query.list() as ArrayList<ContactEntity>
        return if(results.size>0) results[0] else null
    }

    fun updateContactEntityInDb(entity: ContactEntity) {
        reInitDaoSessionIfNeeded()
        // Updates the existing row by key; unlike saveContactEntityToDb, it does not insert a
        // missing row.
        daoSession!!.contactEntityDao.updateInTx(entity)
    }


}
