/*
 * Models a banner as Gson parses it, with enums for image, notification type, action and
 * destination whose @SerializedName values map the JSON strings. Every field except bannerId is
 * nullable, so a missing key arrives as null. The destination field holds a raw String rather than
 * a Destination constant.
 */
package fi.elrinix.banners

import com.google.gson.annotations.SerializedName

data class Banner(
    val bannerId: Long,
    val title: String?,
    val body: String?,
    val image: Image?,
    val notificationType: NotificationType?,
    val action: Action?,
    val destination: String?,
    val canBeClosed: Boolean?,
    val source: String?,
    val sourceId: String?,
    val bannerType: String?
) {
    /**
     * Each constant's value repeats its serialized name, so code can get the JSON string without
     * reading the annotation.
     */
    enum class Image(val value: String) {

        @SerializedName("CARD")
        CARD("CARD"),

        @SerializedName("WARNING")
        WARNING("WARNING"),

        @SerializedName("INVOICE")
        INVOICE("INVOICE"),

        @SerializedName("TURVA")
        TURVA("TURVA"),

        @SerializedName("UPGRADE")
        UPGRADE("UPGRADE"),

        @SerializedName("CREDITEA_LOGO")
        CREDITEA_LOGO("CREDITEA_LOGO"),

        /**
         * A Kotlin identifier cannot start with a digit, so the constant is SECURE_3DS while the
         * annotation keeps the JSON string 3DS.
         */
        @SerializedName("3DS")
        SECURE_3DS("3DS"),

        @SerializedName("LOYALTY_BIRTHDAY")
        LOYALTY_BIRTHDAY("LOYALTY_BIRTHDAY"),

        @SerializedName("LOYALTY_REWARD_PAYOUT")
        LOYALTY_REWARD_PAYOUT("LOYALTY_REWARD_PAYOUT"),

        @SerializedName("LOYALTY_STAMPS")
        LOYALTY_STAMPS("LOYALTY_STAMPS"),

        @SerializedName("MANUAL_LOYALTY_REWARD")
        MANUAL_LOYALTY_REWARD("MANUAL_LOYALTY_REWARD"),

        @SerializedName("OBA_PAYMENT_REQUEST")
        OBA_PAYMENT_REQUEST("OBA_PAYMENT_REQUEST"),

        @SerializedName("OBA_CONSENT_REQUEST")
        OBA_CONSENT_REQUEST("OBA_CONSENT_REQUEST"),

        @SerializedName("MARKETPLACE")
        MARKETPLACE("MARKETPLACE")
    }

    enum class NotificationType(val value: String) {

        /**
         * Unlike the other enums, these JSON names are camelCase, for example lateInvoice parses
         * to LATE_INVOICE.
         */
        @SerializedName("lateInvoice")
        LATE_INVOICE("lateInvoice"),

        @SerializedName("turva")
        TURVA("turva"),

        @SerializedName("upgrade")
        UPGRADE("upgrade"),

        @SerializedName("adHoc")
        ADHOC("adHoc")

    }

    enum class Action(val value: String) {

        @SerializedName("OPEN_WEBPAGE")
        OPEN_WEBPAGE("OPEN_WEBPAGE"),

        @SerializedName("OPEN_APP_VIEW")
        OPEN_APP_VIEW("OPEN_APP_VIEW"),

        OPEN_ACCOUNT_BOCKED_DIALOG("OPEN_ACCOUNT_BOCKED_DIALOG")

    }

    enum class Destination(val value: String) {

        @SerializedName("CREDIT_SERVICES")
        CREDIT_SERVICES("CREDIT_SERVICES"),

        @SerializedName("CREDIT_VIEW")
        CREDIT_VIEW("CREDIT_VIEW"),

        /**
         * The JSON string 3DSECURE parses to SECURE_3DS.
         */
        @SerializedName("3DSECURE")
        SECURE_3DS("3DSECURE"),

        @SerializedName("CARD_CENTER")
        CARD_CENTER("CARD_CENTER"),

        @SerializedName("LOYALTY_CENTER")
        LOYALTY_CENTER("LOYALTY_CENTER"),

        @SerializedName("ACCOUNT_VIEW")
        ACCOUNT_VIEW("ACCOUNT_VIEW"),

        @SerializedName("ORDER_CARD")
        ORDER_CARD("ORDER_CARD"),

        @SerializedName("ACTIVATE_VIRTUAL_CARD")
        ACTIVATE_VIRTUAL_CARD("ACTIVATE_VIRTUAL_CARD"),

        /**
         * In these two constants the JSON name differs from the constant name: THIRD_PARTY_PAYMENT
         * parses to OBA_PAYMENT_REQUEST and THIRD_PARTY_CONSENT parses to OBA_CONSENT_REQUEST.
         */
        @SerializedName("THIRD_PARTY_PAYMENT")
        OBA_PAYMENT_REQUEST("THIRD_PARTY_PAYMENT"),

        @SerializedName("THIRD_PARTY_CONSENT")
        OBA_CONSENT_REQUEST("THIRD_PARTY_CONSENT"),

        @SerializedName("PHYSICAL_CARD")
        PHYSICAL_CARD("PHYSICAL_CARD"),

        @SerializedName("DOCUMENTS_NEEDED")
        DOCUMENTS_NEEDED("DOCUMENTS_NEEDED"),

        @SerializedName("UPGRADE_FLOW")
        UPGRADE_FLOW("UPGRADE_FLOW"),

        @SerializedName("MARKETPLACE_OFFERS")
        MARKETPLACE_OFFERS("MARKETPLACE_OFFERS"),

        @SerializedName("MARKETPLACE_RANDOM_OFFERS")
        MARKETPLACE_RANDOM_OFFERS("MARKETPLACE_RANDOM_OFFERS")

    }

    /**
     * Enum fields print as constant names, such as SECURE_3DS, not as their JSON values.
     */
    override fun toString(): String {
        return "Banner(bannerId=$bannerId, title=$title, body=$body, image=$image, notificationType=$notificationType, action=$action, destination=$destination, canBeClosed=$canBeClosed, source=$source, sourceId=$sourceId, bannerType=$bannerType)"
    }
}
