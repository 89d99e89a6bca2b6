/*
 * Backs the account header view: it reads names, IBAN, email and avatar keys from the Profile and
 * Account given at construction, and turns taps into MeActionIF callbacks or system actions.
 * Several getters branch on whether the account is the default one, and profile-level data such as
 * the email, the add-money icon and the QR icon appear only then. Sharing opens a send chooser
 * with the account details, while a long press copies the IBAN to the clipboard before notifying
 * the callback.
 */
package fi.elrinix.profile.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.BindingAdapter;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.account.AccountUtil;
import fi.elrinix.data.Account;
import fi.elrinix.data.Profile;
import fi.elrinix.util.ImageUtil;
import fi.elrinix.util.Util;
import fi.elrinix.view.components.AvatarComponent;

import java.util.StringTokenizer;

public class MeViewModel extends BaseObservable {
    public Context context;
    public Profile profile;
    public Account account;
    public MeActionIF actionIF;
    public boolean hasAdditionalAccounts;

    /**
     * This constructor leaves hasAdditionalAccounts false, so onClickSwitchAccountView never fires
     * the callback for instances built with it.
     */
    public MeViewModel(Context c, Profile profile, Account account, MeActionIF actionIF) {
        this.context = c;
        this.profile = profile;
        this.account = account;
        this.actionIF = actionIF;
    }

    public MeViewModel(Context c, Profile profile, Account account, MeActionIF actionIF, boolean hasAdditionalAccounts) {
        this.context = c;
        this.profile = profile;
        this.account = account;
        this.actionIF = actionIF;
        this.hasAdditionalAccounts = hasAdditionalAccounts;
    }

    /**
     * Both attributes must be set on an AvatarComponent for data binding to call this adapter.
     */
    @BindingAdapter({"contactMethod", "account"})
    public static void loadAvatarImage(AvatarComponent avatar, String contactMethod, Account account) {
        avatar.generateAvatar(contactMethod, account, false, true);
    }

    @BindingAdapter("imageUrl")
    public static void loadImage(ImageView view, String imagePath) {
        ImageUtil.loadFromPath(
                view.getContext(),
                imagePath,
                0, 0, view,
                ContextCompat.getDrawable(view.getContext(), R.drawable.img_avatar_normal), true, null);
    }

    public boolean accountIsDefault() {
        return AccountUtil.isDefaultAccount(account);
    }

    public String getAccountNr() {
        return account.getIban();
    }

    public Account getAccount() {
        return this.account;
    }

    public String getEmail() {
        // Non-default accounts return null, so only the default account shows the profile's email.
        if (accountIsDefault())
            return profile.getEmail();
        else
            return null;
    }

    public String getFirstNameCap() {
        return Util.getFirstName(getName()).toUpperCase();
    }

    public String getIban() {
        // TextUtils.isEmpty covers both null and empty IBANs, replacing them with the empty-value
        // string resource.
        return TextUtils.isEmpty(account.getIban()) ? context.getString(R.string.empty) : account.getIban();
    }

    public String getInitials() {
        StringTokenizer tok = new StringTokenizer(profile.getName());
        String first = null;
        String second = null;

        // The first token goes to first and every later token overwrites second, so second ends up
        // as the last word: "aa bb cc" gives "AC", a single word gives one letter, and a blank
        // name gives an empty string.
        while (tok.hasMoreElements()) {
            if (first == null)
                first = tok.nextToken();
            else
                second = tok.nextToken();
        }

        return (!TextUtils.isEmpty(first) ? first.toUpperCase().substring(0, 1) : "")
                + (!TextUtils.isEmpty(second) ? second.toUpperCase().substring(0, 1) : "");
    }

    public String getMethodForAvatar() {
        // Builds the avatar key from the user id for the default account and from the customer id
        // otherwise, each prefixed with a fixed word.
        if (accountIsDefault())
            return CommonUtils.startBuilder("user").append(profile.getUserId()).toString();
        else
            return CommonUtils.startBuilder("customer").append(account.getCustomerId()).toString();
    }

    public String getName() {
        return account.getName();
    }

    public Profile getProfile() {
        return profile;
    }

    public boolean hasAdditionalAccounts() {
        return hasAdditionalAccounts;
    }

    public boolean isAddMoneyIconVisible() {
        return accountIsDefault() && profile.isUserActive();
    }

    public boolean isExisting() {
        return profile.isVerified();
    }

    public boolean isQrCodeIconVisible () {
        return accountIsDefault();
    }

    public void onClickAddMoneyIcon(View view) {
        if (actionIF != null) {
            actionIF.onClickAddMoneyAction();
        }
    }

    public void onClickAvatarIcon(View view) {
        if (accountIsDefault() && actionIF != null) {
            actionIF.onClickAvatarIconAction();
        }
    }

    public void onClickShareAccountDetailsView(View view) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.my_account_nr));
        // The message text formats the account name, the raw IBAN from getAccountNr and a fixed
        // code into the here_is_my_bank_account_info__ string.
        emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.here_is_my_bank_account_info__,
                getName(), getAccountNr(), "AKELEE21"));
        // Wrapping the intent in a chooser lets the user pick any app that handles plain-text
        // sends.
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_email)));
    }

    public void onClickSwitchAccountView(View view) {
        if (actionIF != null && hasAdditionalAccounts) {
            actionIF.onClickSwitchAccountViewAction();
        }
    }

    public void onLongClickShareAccountDetailsView(View view) {
        final ClipboardManager clipboard =
                (ClipboardManager)view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies getIban's value, so an account without an IBAN puts the empty-value string on the
        // clipboard; the callback runs only after the clip is set.
        ClipData clip = ClipData.newPlainText(
                view.getContext().getString(R.string.iban_copied), getIban());
        clipboard.setPrimaryClip(clip);
        if (actionIF != null) {
            actionIF.onClickCopyIban();
        }
    }
}
