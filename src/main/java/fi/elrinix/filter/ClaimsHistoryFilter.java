/*
 * Accepts claims with no time, claims older than the inherited cutoff, and newer claims whose
 * claimees all hold status P, D or C.
 */
package fi.elrinix.filter;

import fi.elrinix.data.Claim;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

public class ClaimsHistoryFilter extends BaseClaimsFilter<Claim> {
    @Override
    public boolean accept(Claim claim) {
        DateTime claimTime = claim.getFormattedClaimTime();
        if (claimTime == null) {
            return true;
        }
        // A result above zero means the cutoff is later than the claim time, so the claim is older
        // than three months.
        if (DateTimeComparator.getInstance().compare(cutoffDate, claimTime) > 0) {
            return true;
        }
        return !hasUnsettledClaimee(claim);
    }
}
