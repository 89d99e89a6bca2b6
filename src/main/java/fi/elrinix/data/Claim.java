/*
 * Holds one claim as Gson fills it from JSON fields, plus helpers that turn its string amounts and
 * times into numbers, dates and display values. A non-empty claimId marks the claim as incoming.
 * getId prefers claimHeaderId. Together these two drive equals, getHyperSuperId and the choice
 * between amount and totalAmount. Progress, declined and cancelled state come from the claimees
 * list, where each Claimee carries its own status and amount. compareTo orders claims by parsed
 * claimTime and breaks ties with getId.
 */
package fi.elrinix.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import fi.elrinix.data.impl.Item;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Claim extends Item {

    public static final String TYPE_PUBLIC = "PUBLIC";
    public static final String TYPE_DEFINED = "DEFINED";

    public static final String SOURCE_NEW = "NEW";
    public static final String SOURCE_CLAIM = "CLAIM";
    public static final String SOURCE_INVOICE = "INVOICE";
    public static final String SOURCE_TRANSACTION = "TRANSACTION";

    public static final String STATUS_FOR_ACCEPTANCE = "A";
    public static final String STATUS_DECLINED = "D";
    public static final String STATUS_CANCELLED = "C";
    public static final String STATUS_PAID = "P";

    /**
     * Accepts only text ending in a literal Z and reads it as UTC; any other shape makes
     * getFormattedClaimTime return null.
     */
    public static final DateTimeFormatter CLAIM_TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(DateTimeZone.UTC);

    @SerializedName("claimId")
    public String claimId;

    @SerializedName("claimHeaderId")
    public String claimHeaderId;

    @SerializedName("rowNo")
    public String rowNo;

    @SerializedName("cptyName")
    public String cptyName;

    @SerializedName("cptyEmail")
    public String cptyEmail;

    @SerializedName("cptyPhone")
    public String cptyPhone;

    @SerializedName("cancellable")
    public boolean cancellable;

    @SerializedName("amount")
    public String amount;

    @SerializedName("totalAmount")
    public String totalAmount;

    @SerializedName("paidAmount")
    public String paidAmount;

    @SerializedName("title")
    public String title;

    @SerializedName("details")
    public String details;

    @SerializedName("claimTime")
    public String claimTime;

    @SerializedName("paidTime")
    public String paidTime;

    @SerializedName("status")
    public String status;

    @SerializedName("referenceNumber")
    public String referenceNumber;

    @SerializedName("dueDate")
    public String dueDate;

    @SerializedName("receivings")
    public ArrayList<ClaimReceiving> receivings;

    @SerializedName("claimees")
    public ArrayList<Claimee> claimees;

    @SerializedName("response")
    public String response;

    @SerializedName("ourEmail")
    public String ourEmail;

    @SerializedName("ourPhone")
    public String ourPhone;

    @SerializedName("claimType")
    public String claimType;

    @SerializedName("source")
    public String source;

    @SerializedName("sourceId")
    public String sourceId;

    @SerializedName("myShareAmount")
    public String myShareAmount;

    /**
     * Cache that getFormattedDueDate fills lazily from dueDate; it is not cleared when dueDate
     * changes.
     */
    public Date formattedDueDate;

    public String getClaimHeaderId() {
        return claimHeaderId;
    }

    @Override
    public String getPagingId() {
        // The paging key is rowNo rather than getId.
        return rowNo;
    }

    public String getRowNo() {
        return rowNo;
    }

    public void setRowNo(String rowNo) {
        this.rowNo = rowNo;
    }

    public String getClaimId() {
        return claimId;
    }

    public String getCptyName() {
        // Never null: a missing name comes back as an empty string.
        return (cptyName == null) ? "" : cptyName;
    }

    public String getCptyEmail() {
        return cptyEmail;
    }

    public String getCptyPhone() {
        return cptyPhone;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getAmount() {
        return amount;
    }

    public double getAmountAsDouble() {
        // Null or empty text counts as 0, as in the other AsDouble getters; text that
        // Double.valueOf cannot parse throws NumberFormatException.
        return TextUtils.isEmpty(amount) ? 0d : Double.valueOf(amount);
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getClaimTime() {
        return claimTime;
    }

    public String getStatus() {
        return status;
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getClaimType() {
        return claimType;
    }

    public String getMyShareAmount() {
        return myShareAmount;
    }

    public double getMyShareAmountAsDouble() {
        return TextUtils.isEmpty(myShareAmount) ? 0d : Double.valueOf(myShareAmount);
    }

    @Nullable
    public DateTime getFormattedClaimTime() {
        // Re-parsed on every call, including each comparison in compareTo; a parse failure is
        // swallowed and gives null.
        DateTime result = null;
        if (!TextUtils.isEmpty(claimTime)) {
            try {
                result = CLAIM_TIME_FORMATTER.parseDateTime(claimTime);
            } catch (UnsupportedOperationException | IllegalArgumentException whatever) { }
        }
        return result;
    }

    public boolean canAcceptOrDecline() {
        // True only when the claim is incoming, still has an unpaid balance and has status "A".
        // For example, amount "20", paidAmount "5" and status "A" give 15 > 0 and true, while
        // paidAmount "20" gives false.
        return isIncoming() && getAmountAsDouble() - getPaidAmountAsDouble() > 0 && STATUS_FOR_ACCEPTANCE.equals(getStatus());
    }

    public boolean isPublicClaim() {
        return TYPE_PUBLIC.equals(claimType);
    }

    public ArrayList<ClaimReceiving> getReceivings() {
        return receivings;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getDueDate() {
        return dueDate;
    }

    public ArrayList<Claimee> getClaimees() {
        return claimees;
    }

    public String getTotalAmountUniversal() {
        // Incoming claims, and outgoing ones without a totalAmount, report their own amount; only
        // outgoing claims with a totalAmount use it.
        if (isIncoming() || TextUtils.isEmpty(getTotalAmount())) {
            return getAmount();
        } else {
            return getTotalAmount();
        }
    }

    private double getMyShareAmountAsDoubleUniversal() {
        // Incoming claims and an empty myShareAmount both give 0.
        if (isIncoming() || TextUtils.isEmpty(getMyShareAmount())) {
            return 0d;
        } else {
            return getMyShareAmountAsDouble();
        }
    }

    public String getCurrentlyCollectedAmountUniversal() {
        return getPaidAmount();
    }

    public int getProgressMax() {
        return 100;
    }

    public int getProgressAccepted() {
        // Percentage of totalAmount paid, truncated by the int cast, so 33.9 paid of 100 gives 33.
        // totalAmount is read directly here, without the amount fallback that
        // getTotalAmountUniversal applies.
        return (int) (getPaidAmountAsDouble() * 100d / getTotalAmountAsDouble());
    }

    public int getProgressDeclined() {
        // A null or empty claimees list gives 0.
        if (claimees != null && !claimees.isEmpty()) {
            double sum = 0;
            for (Claimee claimee : claimees) {
                if (STATUS_DECLINED.equals(claimee.getStatus())) {
                    // Only claimees with status "D" add to the sum.
                    sum += Double.valueOf(claimee.getAmount());
                }
            }
            // For example, declined claimees of 30 and 20 against a totalAmount of 200 give 50 *
            // 100 / 200 = 25.
            return (int) (sum * 100d / getTotalAmountAsDouble());
        } else {
            return 0;
        }
    }

    public Claimee getClaimeeByClaimId(String claimId) {
        // Returns the first claimee whose claimId matches, or null when none does or the list is
        // null or empty.
        if (claimees != null && claimees.size() > 0) {
            for (Claimee claimee : claimees) {
                if (claimee.getClaimId().equals(claimId)) {
                    return claimee;
                }
            }
        }
        return null;
    }

    public double getTotalAmountAsDouble() {
        return TextUtils.isEmpty(totalAmount) ? 0d : Double.valueOf(totalAmount);
    }

    public int getHyperSuperId() {
        // The "1" or "2" prefix keeps incoming and outgoing claims that share an id apart: an
        // incoming claim with id "42" hashes the string "142", an outgoing one "242".
        return Math.abs(((isIncoming() ? "1" : "2") + getId()).hashCode());
    }

    public double getPaidAmountAsDouble() {
        return TextUtils.isEmpty(paidAmount) ? 0d : Double.valueOf(paidAmount);
    }

    public boolean isIncoming() {
        // Direction depends only on whether claimId is non-empty.
        return !TextUtils.isEmpty(claimId);
    }

    public String getId() {
        // claimHeaderId wins when present; otherwise claimId is used.
        return TextUtils.isEmpty(claimHeaderId) ? claimId : claimHeaderId;
    }

    public String getResponse() {
        return response;
    }

    public String getCptyNameOrEmailOrPhone() {
        // Falls back from name to email to phone; unlike getCptyEmailOrPhone, the result is null
        // when the phone is null and name and email are empty.
        return TextUtils.isEmpty(cptyName) ? TextUtils.isEmpty(cptyEmail) ? cptyPhone : cptyEmail : cptyName;
    }

    public String getCptyEmailOrPhone() {
        return !TextUtils.isEmpty(cptyEmail) ? cptyEmail : !TextUtils.isEmpty(cptyPhone) ? cptyPhone : "";
    }

    public static String getClaimStatusText(String status, Context context) {
        return null;
    }

    public String getPublicUrl() {
        // A URL is returned only for a public claim with exactly one claimee; any other count
        // gives null.
        if (isPublicClaim() && claimees != null && claimees.size() == 1) {
            return claimees.get(0).getPublicUrl();
        } else {
            return null;
        }
    }

    public boolean isStatusCancelled() {
        if (getClaimees() != null) {
            // One cancelled claimee is enough to mark the whole claim cancelled.
            for (Claimee claimee : getClaimees()) {
                if (STATUS_CANCELLED.equals(claimee.getStatus())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isStatusDeclined() {
        if (getClaimees() != null) {
            for (Claimee claimee : getClaimees()) {
                // The claim counts as declined only if every claimee has status "D", so a null or
                // empty list also yields true.
                if (!STATUS_DECLINED.equals(claimee.getStatus())) {
                    return false;
                }
            }
        }
        return true;
    }

    public Date getFormattedDueDate() {
        // Parses once and caches the result; a ParseException leaves the cache null, so the next
        // call tries again.
        if (formattedDueDate == null && !TextUtils.isEmpty(dueDate)) {
            try {
                formattedDueDate = dfServerShort.parse(dueDate);
            } catch (ParseException e) { /*ignore*/ }
        }
        return formattedDueDate;
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof Claim) {
            Claim claim = (Claim) o;
            // Claims without a parseable time sort before those with one, and two claims without
            // times compare equal.
            if (claim.getFormattedClaimTime() == null) {
                return getFormattedClaimTime() == null ? 0 : 1;
            } else if (getFormattedClaimTime() != null) {
                // Orders by ascending time; equal times fall back to comparing getId strings when
                // both are non-null.
                int r = DateTimeComparator.getInstance().compare(getFormattedClaimTime(), claim.getFormattedClaimTime());
                if (r == 0 && getId() != null && claim.getId() != null) {
                    return getId().compareTo(claim.getId());
                } else {
                    return r;
                }
            } else {
                return -1;
            }
        } else {
            // Any non-Claim object is treated as greater than this claim.
            return -1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Claim)) {
            return false;
        } else {
            Claim other = (Claim) o;
            // Two claims are equal only with the same direction and the same non-empty getId; a
            // claim with an empty id equals nothing, not even itself.
            return other.isIncoming() == this.isIncoming() && !TextUtils.isEmpty(getId()) && getId().equals(other.getId());
        }
    }
}
