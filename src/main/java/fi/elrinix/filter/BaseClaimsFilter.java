/*
 * Shared base for claim filters: it fixes a cutoff three months before creation time and reports
 * whether a claim has any claimee whose status is not P, D or C.
 */
package fi.elrinix.filter;

import fi.elrinix.data.Claim;
import fi.elrinix.data.Claimee;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public abstract class BaseClaimsFilter<T extends Claim> extends Filter<T> {
    /**
     * Computed once per instance, so every accept call on the same filter compares against the
     * same instant.
     */
    public final DateTime cutoffDate = DateTime.now(DateTimeZone.UTC).minusMonths(3); // three months before now, in UTC

    /**
     * A null claim or a null claimee list gives true, an empty list gives false, and a null status
     * counts as outside the three codes.
     */
    public boolean hasUnsettledClaimee(Claim claim) {
        if (claim == null) {
            return true;
        }
        List<Claimee> claimees = claim.getClaimees();
        if (claimees == null) {
            return true;
        }

        for (Claimee claimee : claimees) {
            if (!"P".equals(claimee.getStatus()) && !"D".equals(claimee.getStatus()) && !"C".equals(claimee.getStatus())) {
                return true;
            }
        }
        return false;
    }
}
