/*
 * Apart from claims with no time, which both filters accept, this accepts exactly the claims
 * ClaimsHistoryFilter rejects when both use the same cutoff.
 */
package fi.elrinix.filter;

import fi.elrinix.data.Claim;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

public class ClaimsRecentFilter extends BaseClaimsFilter<Claim> {

    @Override
    public boolean accept(Claim claim) {
        DateTime claimTime = claim.getFormattedClaimTime();
        if (claimTime == null) {
            return true;
        }

        // A claim from one month ago with a claimee in another status passes here, while the same
        // claim four months old returns false.
        if (DateTimeComparator.getInstance().compare(cutoffDate, claimTime) <= 0) {
            return hasUnsettledClaimee(claim);
        } else {
            return false;
        }
    }


}
