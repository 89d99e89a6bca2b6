/*
 * Gson model of one notification from the server, with a nested details object; each
 * @SerializedName fixes the JSON key a field binds to, so renaming a Java field leaves parsing
 * unchanged while changing an annotation value does not. The list adapter reads these fields to
 * choose the header, from/to line, amount, date, background and avatar, and the view holder hands
 * the whole object to click callbacks. Both classes implement Serializable, so any field type
 * added here must be serializable too.
 */
package fi.elrinix.notifications;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class Notification implements Serializable {

    /**
     * The list adapter merges new pages by this id, replacing an existing entry with the same id;
     * a missing key leaves it at 0.
     */
    @SerializedName("notificationId")
    public long notificationId;
    /**
     * Kept as the raw server string; the adapter parses it with Util.getFormattedDateTime and
     * hides the date when that yields null.
     */
    @SerializedName("notificationTime")
    public String notificationTime;
    @SerializedName("source")
    public String source;
    @SerializedName("sourceId")
    public String sourceId;
    /**
     * False when absent; the adapter paints unseen items with a grey background and seen ones
     * white.
     */
    @SerializedName("detailsSeen")
    public boolean detailsSeen;
    /**
     * Used as the list header for any type without its own title.
     */
    @SerializedName("defaultText")
    public String defaultText;

    /**
     * Compared against string literals in the adapter, e.g. creditTransaction, paymentComment or
     * the cardPaymentFailed types, to pick prefix, colour and avatar.
     */
    @SerializedName("notificationType")
    public String notificationType;

    /**
     * Bound from the JSON key details, while a separate details string lives inside this object.
     */
    @SerializedName("details")
    public NotificationDetails notificationDetails;

    public String getDefaultText() {
        return defaultText;
    }

    public NotificationDetails getNotificationDetails() {
        return notificationDetails;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public boolean isDetailsSeen() {
        return detailsSeen;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setDetailsSeen(boolean detailsSeen) {
        this.detailsSeen = detailsSeen;
    }

    public void setNotificationDetails(NotificationDetails notificationDetails) {
        this.notificationDetails = notificationDetails;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public class NotificationDetails implements Serializable {
        /**
         * Shown formatted with its currency when present; when null, a lotteryNumber is shown in
         * its place.
         */
        @SerializedName("amount")
        public BigDecimal amount;
        @SerializedName("currency")
        public String currency;
        @SerializedName("entryDate")
        public String entryDate;
        @SerializedName("details")
        public String details;
        /**
         * The counterparty email, phone and name, with the counterparty customer id below, are the
         * keys the adapter tries in turn to find a stored contact for the avatar.
         */
        @SerializedName("cptyEmail")
        public String cptyEmail;
        @SerializedName("cptyPhone")
        public String cptyPhone;
        @SerializedName("cptyName")
        public String cptyName;
        @SerializedName("cardAcceptorIdentification")
        public String cardAcceptorIdentification;
        @SerializedName("lotteryNumber")
        public String lotteryNumber;
        /**
         * False when the key is absent.
         */
        @SerializedName("canBeCommented")
        public boolean canBeCommented;
        /**
         * Bound from the JSON key invitation.
         */
        @SerializedName("invitation")
        public String invitationId;
        @SerializedName("inviterCustomerId")
        public String inviterCustomerId;
        @SerializedName("beneficiaryName")
        public String beneficiaryName;
        @SerializedName("cptyCustomerId")
        public String cptyCustomerId;

        @SerializedName("referralId")
        public String referralId;
        @SerializedName("commentId")
        public String commentId;
        @SerializedName("dateTime")
        public String dateTime;

        /**
         * Bound from the JSON key title; only a getter exists.
         */
        @SerializedName("title")
        public String budgetTitle;

        public BigDecimal getAmount() {
            return amount;
        }

        public String getBeneficiaryName() {
            return beneficiaryName;
        }

        public String getBudgetTitle() {
            return budgetTitle;
        }

        public String getCardAcceptorIdentification() {
            return cardAcceptorIdentification;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getCptyCustomerId() {
            return cptyCustomerId;
        }

        public String getCptyEmail() {
            return cptyEmail;
        }

        public String getCptyName() {
            return cptyName;
        }

        public String getCptyPhone() {
            return cptyPhone;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getDetails() {
            return details;
        }

        public String getEntryDate() {
            return entryDate;
        }

        public String getInvitationId() {
            return invitationId;
        }

        public String getInviterCustomerId() {
            return inviterCustomerId;
        }

        public String getLotteryNumber() {
            return lotteryNumber;
        }

        public String getReferralId() {
            return referralId;
        }

        public boolean isCanBeCommented() {
            return canBeCommented;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public void setCptyEmail(String cptyEmail) {
            this.cptyEmail = cptyEmail;
        }

        public void setCptyName(String cptyName) {
            this.cptyName = cptyName;
        }

        public void setCptyPhone(String cptyPhone) {
            this.cptyPhone = cptyPhone;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDetails(String details) {
            this.details = details;
        }


    }
}
