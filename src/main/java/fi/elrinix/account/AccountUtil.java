/*
 * Answers yes/no questions about account state, either by reading the selected account, profile
 * and cached accounts from a CustomService's account service, or by testing an Account and Profile
 * passed in directly. Every check is a single short-circuit && chain, so a null earlier in the
 * chain returns false before anything later in it is dereferenced. Account type is compared with
 * "CHILD" ignoring case, and the user-active flag comes from the profile.
 */
package fi.elrinix.account;

import fi.elrinix.data.Account;
import fi.elrinix.data.Profile;
import fi.elrinix.service.CustomService;

/**
 * Utiility class to check the current account state.
 */
public class AccountUtil {

    /**
     * Requires a profile to be present, even though only the selected account's default flag
     * decides the result once both exist.
     */
    public static boolean isDefaultAccount(CustomService customService) {
        return customService != null
                && customService.getAccountService().getProfile() != null
                && customService.getAccountService().getSelectedAccount() != null
                && customService.getAccountService().getSelectedAccount().isDefault();
    }

    /**
     * Example: a default account of type "child" with an active profile gives false, because the
     * type match ignores case; the same account with type "PERSONAL" gives true.
     */
    public static boolean isDefaultNotChildAccount(CustomService customService) {
        return customService != null
                && customService.getAccountService().getProfile() != null
                && customService.getAccountService().getSelectedAccount() != null
                && customService.getAccountService().getSelectedAccount().isDefault()
                && customService.getAccountService().getProfile().isUserActive()
                && !customService.getAccountService().getSelectedAccount().getType().equalsIgnoreCase("CHILD");
    }

    public static boolean isDefaultChildAccount(CustomService customService) {
        return customService != null
                && customService.getAccountService().getProfile() != null
                && customService.getAccountService().getSelectedAccount() != null
                && customService.getAccountService().getSelectedAccount().isDefault()
                && customService.getAccountService().getProfile().isUserActive()
                && customService.getAccountService().getSelectedAccount().getType().equalsIgnoreCase("CHILD");
    }

    /**
     * Differs from isDefaultNotChildAccount only in requiring the profile to be inactive, so for a
     * present, default, non-child selected account exactly one of the two returns true.
     */
    public static boolean isDefaultNotActiveltNotChildAccount(CustomService customService) {
        return customService != null
                && customService.getAccountService().getProfile() != null
                && customService.getAccountService().getSelectedAccount() != null
                && customService.getAccountService().getSelectedAccount().isDefault()
                && !customService.getAccountService().getProfile().isUserActive()
                && !customService.getAccountService().getSelectedAccount().getType().equalsIgnoreCase("CHILD");
    }

    public static boolean isNonDefaultChildAccount(Account account) {
        return account != null
                && !account.isDefault()
                && account.getType().equalsIgnoreCase("CHILD");
    }

    public static boolean isDefaultChildAccount(Account account) {
        return account != null
                && account.isDefault()
                && account.getType().equalsIgnoreCase("CHILD");
    }

    /**
     * True only for two or more cached accounts; an empty list, a single account or a missing
     * account service gives false.
     */
    public static boolean isUserObtainsAdditionalAccounts(CustomService customService) {
        return customService != null
                && customService.getAccountService() != null
                && customService.getAccountService().getCachedAccounts() != null
                && customService.getAccountService().getCachedAccounts().size() > 1;
    }

    public static boolean isDefaultAccount(Account account) {
        return account != null && account.isDefault();
    }

    /**
     * Same test as the CustomService overload, but on the given account and profile, both of which
     * must be non-null.
     */
    public static boolean isDefaultNotActiveltNotChildAccount(Account account, Profile profile) {
        return account != null && profile != null && account.isDefault()
                && !profile.isUserActive()
                && !account.getType().equalsIgnoreCase("CHILD");
    }

    public static boolean isDefaultNotChildAccount(Account account, Profile profile) {
        return account != null && profile != null && account.isDefault()
                && profile.isUserActive()
                && !account.getType().equalsIgnoreCase("CHILD");
    }

}
