/*
 * Exposes visibility flags and click handlers for the profile screen, computed from an optional
 * Profile and Account supplied after construction through the setters. Visibility checks delegate
 * the account-type rules to AccountUtil. Each click handler forwards to the matching
 * ProfileActionIF callback and does nothing when no callback was given. Handlers for card,
 * subscription, additional accounts, invite friends and income also require an active user, so
 * they stay inert until a profile reporting an active user is set.
 */
package fi.elrinix.profile;

import android.content.Context;
import android.view.View;

import androidx.databinding.BaseObservable;

import fi.elrinix.account.AccountUtil;
import fi.elrinix.data.Account;
import fi.elrinix.data.Profile;

public class ProfileViewModel extends BaseObservable {
    public Context context;
    public Profile profile;
    public Account account;
    public ProfileActionIF actionIF;

    public ProfileViewModel(Context c, ProfileActionIF actionIF) {
        this.context = c;
        this.actionIF = actionIF;
    }

    /**
     * Null-safe: returns false until setProfile has supplied a profile, which gates the
     * active-only click handlers below.
     */
    public boolean isActiveUser() {
        return profile != null && profile.isUserActive();
    }

    public boolean isAdditionalAccountsComponentVisible() {
        return AccountUtil.isDefaultNotActiveltNotChildAccount(account, profile) || AccountUtil.isDefaultNotChildAccount(account, profile);
    }

    public boolean isCardComponentDividerFullWidth() {
        return AccountUtil.isDefaultAccount(account) || AccountUtil.isNonDefaultChildAccount(account);
    }

    public boolean isCardComponentVisible() {
        return true;
    }

    public boolean isCommunityComponentDividerFullWidth() {
        return !AccountUtil.isDefaultAccount(account);
    }

    public boolean isCommunityComponentVisible() {
        return AccountUtil.isDefaultAccount(account);
    }

    public boolean isDefaultAccount() {
        return AccountUtil.isDefaultAccount(account);
    }

    public boolean isIncomeComponentVisible() {
        // The && short-circuits on an inactive or missing profile, so getAdditionalServices is
        // only called on a non-null profile.
        return isActiveUser() && profile.getAdditionalServices().contains("MYINCOME");
    }

    public boolean isInviteFriendsComponentVisible() {
        // Java groups this as ((notActiveNotChild or notChild) and not non-default child) or
        // default child, and the whole result must then hold together with an active user.
        return ((AccountUtil.isDefaultNotActiveltNotChildAccount(account, profile) || AccountUtil.isDefaultNotChildAccount(account, profile))
            && !AccountUtil.isNonDefaultChildAccount(account)|| AccountUtil.isDefaultChildAccount(account)) && isActiveUser();
    }

    public boolean isSubscriptionComponentVisible() {
        return true;
    }

    public void onClickAdditionalAccounts(View view) {
        // Handlers that check isActiveUser ignore taps while the profile is missing or inactive;
        // the others only need a non-null callback.
        if(actionIF != null && isActiveUser()) {
            actionIF.onClickAdditionalAccountsAction();
        }
    }

    public void onClickCard(View view) {
        if(actionIF != null && isActiveUser()) {
            actionIF.onClickCardAction();
        }
    }

    public void onClickCommunity(View view) {
        if(actionIF != null ) {
            actionIF.onClickCommunityAction();
        }
    }

    public void onClickGeneral(View view) {
        if(actionIF != null ) {
            actionIF.onClickGeneralAction();
        }
    }

    public void onClickIncome(View view) {
        if(actionIF != null && isActiveUser()) {
            actionIF.onClickIncomeAction();
        }
    }

    public void onClickInviteFriends(View view) {
        if(actionIF != null && isActiveUser()) {
            actionIF.onClickInviteFriendsAction();
        }
    }

    public void onClickLanguage(View view) {
        if(actionIF != null) {
            actionIF.onClickLanguageAction();
        }
    }

    public void onClickPassword(View view) {
        if(actionIF != null) {
            actionIF.onClickPasswordAction();
        }
    }

    public void onClickSettings(View view) {
        if(actionIF != null ) {
            actionIF.onClickSettingsAction();
        }
    }

    public void onClickSubscription(View view) {
        if(actionIF != null && isActiveUser()) {
            actionIF.onClickSubscriptionAction();
        }
    }

    public void onClickSupport(View view) {
        if(actionIF != null ) {
            actionIF.onClickSupportAction();
        }
    }

    /**
     * The setters only store the value; the flags above read it again on their next call.
     */
    public void setAccount(Account a) {
        this.account = a;
    }

    public void setProfile(Profile p) {
        this.profile = p;
    }
}
