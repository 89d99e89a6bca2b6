/*
 * Binds one transaction row of a statement list to its views and routes the row's clicks to a
 * StatementAdapterListener. The constructor looks up the views once and registers listeners that
 * read the transaction field at click time. bindItem stores the transaction and service first,
 * then runs helpers that fill the title, date, description, tag chip, avatar, amount and swipe
 * buttons from them. Most helpers are static and take every input as a parameter, so they need no
 * bound holder. The avatar path can also write to the contacts store through loadAvatar.
 */
package fi.elrinix.statement;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import fi.elrinix.R;
import fi.elrinix.main.MainRepository;
import fi.elrinix.service.CustomService;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.swipeable.SwipeableViewHolder;
import fi.elrinix.tag.TagEntity;
import fi.elrinix.tag.TagUtil;
import fi.elrinix.tag.TagUtilKt;
import fi.elrinix.util.AvatarUtil;
import fi.elrinix.util.DateUtilKt;
import fi.elrinix.util.ImageUtil;
import fi.elrinix.util.PocoTagUtil;
import fi.elrinix.util.Util;
import fi.elrinix.util.ViewTypeUtil;
import fi.elrinix.view.components.AvatarComponent;

import java.util.Date;

public class StatementViewHolder extends SwipeableViewHolder {

    public final TextView receiverText;

    public final TextView dateText;
    public final TextView commentText;
    public final TextView amountText;
    public final AvatarComponent avatarView;
    public final TextView tvTag;
    public final View flTag;
    public final View vTagBackground;
    public final ImageView tagAvatar;

    public final View llButtonRepeat;
    public final View llButtonTemplate;
    public final View llButtonTag;
    public final View llButtonSplit;

    /**
     * Item from the most recent bindItem; the click listeners read it at click time, so a recycled
     * holder reports whatever it now shows.
     */
    public TransactionEntity transaction;
    /**
     * Set in bindItem and read by showTag; stays null until the first bind.
     */
    public CustomService customService;

    public StatementViewHolder(View itemView, StatementAdapterListener listener) {
        super(itemView);
        // These two fields are inherited from SwipeableViewHolder and must be assigned here,
        // before the base class uses them for swiping.
        layoutSwipableRow = itemView.findViewById(R.id.rl_content);
        layoutButtonsRow = itemView.findViewById(R.id.rl_buttons);
        receiverText = itemView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.tv_receiver);
        dateText = itemView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.tv_date);
        commentText = itemView.findViewById(R.id.tv_comment);
        amountText = itemView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.tv_amount);
        avatarView = itemView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.image_avatar);
        tvTag = itemView.findViewById(R.id.tv_tag);
        flTag = itemView.findViewById(R.id.fl_tag);
        vTagBackground = itemView.findViewById(R.id.v_tag_background);
        tagAvatar = itemView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.tag_avatar);
        llButtonRepeat = itemView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.ll_repeat);
        llButtonTemplate = itemView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.ll_template);
        llButtonTag = itemView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.ll_tag);
        llButtonSplit = itemView.findViewById(com.ipfdigital.creditea.fi.mw.R.id.ll_split);

        // A null listener makes every click a no-op; the long-click handler then returns false, so
        // the long press is not consumed.
        InstrumentationCallbacks.setOnClickListenerCalled(layoutSwipableRow, view -> {
            if (listener != null)
                listener.onItemClicked(transaction);
        });
        layoutSwipableRow.setOnLongClickListener(view -> {
            if (listener != null) {
                return listener.onItemLongClicked(transaction);
            }
            return false;
        });
        InstrumentationCallbacks.setOnClickListenerCalled(flTag, view -> {
            if (listener != null)
                listener.onTagClicked(transaction);
        });
        InstrumentationCallbacks.setOnClickListenerCalled(llButtonSplit, view -> {
            if (listener != null)
                listener.onSplitBillClicked(transaction);
        });

    }

    /**
     * customService must be non-null, because its context is read at once. Both fields are stored
     * before the helpers run, since showTag and toggleButtonsVisibility read them rather than
     * parameters. The base bindItem runs last.
     */
    public void bindItem(TransactionEntity item, CustomService customService) {
        this.transaction = item;
        this.customService = customService;
        receiverText.setText(getTitle(item, customService.getContext()));
        dateText.setText(getDate(item.getFormattedDateTimeForSorting(), customService.getContext()));
        showDescription(item);
        showTag();
        showAvatar(transaction, avatarView, customService, tagAvatar);
        showAmount(item, amountText, null);
        toggleButtonsVisibility();
        super.bindItem(item);
    }

    /**
     * Picks the avatar slot from the item's view type and then fills it. TAG_ICON and
     * HARDCODED_TAG_ICON show tagAvatar and hide the contact avatar; every other type does the
     * reverse. The second switch loads the image, and any type not listed loads nothing into the
     * visible view.
     */
    public static void showAvatar(TransactionEntity item, AvatarComponent avatarView,
                                  CustomService customService, ImageView tagAvatar) {
        String initials = item.getCptyName();

        Context context = avatarView.getContext();

        switch (ViewTypeUtil.INSTANCE.getTransactionIconType(item.getViewType())) {
            case TAG_ICON:
            case HARDCODED_TAG_ICON:
                avatarView.getAvatarView().setVisibility(View.GONE);
                tagAvatar.setVisibility(View.VISIBLE);
                break;
            default:
                avatarView.getAvatarView().setVisibility(View.VISIBLE);
                tagAvatar.setVisibility(View.GONE);
                break;
        }

        switch (ViewTypeUtil.INSTANCE.getTransactionIconType(item.getViewType())) {
            case HARDCODED_TAG_ICON:
                showHardCodedTagIcon(customService, tagAvatar);
                break;
            case TAG_ICON:
                // A tag icon needs a tag with a name to build its URL; without one it falls back
                // to the fixed TRANSFERS icon.
                if (item.getTag() != null && item.getTag().getName() != null) {
                    PocoTagUtil.INSTANCE.setAvatarImage(customService.getContext(), tagAvatar,
                            PocoTagUtil.INSTANCE.getTagUrl(customService.getContext(), false, item.getTag().getName()));
                } else {
                    showHardCodedTagIcon(customService, tagAvatar);
                }
                break;
            case TOPUP_ICON:
                generateDrawable(context, R.drawable.icn_plus_circle, avatarView);
                break;
            case LOGO_ICON:
                avatarView.setImageDrawable(
                        new BitmapDrawable(context.getResources(),
                                ImageUtil.generateCircularImage(context,
                                        R.color.deepBlueAlpha08,
                                        R.drawable.icn_creditea,
                                        R.dimen.avatar_invitation_creditea_size,
                                        R.dimen.avatar_invitation_creditea_size)));
                break;
            case INITIALS_ICON:
                // The counterparty name is passed both as the lookup name and as the fallback text
                // for the generated avatar. The phone is null, so the contact lookup starts with
                // the IBAN.
                loadAvatar(avatarView, null,
                        item.getCptyName(),
                        item.getCptyIban(),
                        initials,
                        item.getCptyCustomerId(),
                        getAvatarBackgroundDrawableId(),
                        customService);
                break;
            default:
                break;
        }

    }

    /**
     * Branches are tried in order, and the first match wins. A CARD or CARD_TRANS source that is
     * not an invitation gets icn_avatar__card when the amount is negative or it is a reservation;
     * otherwise it gets icn_avatar__card_reservation. Invitations get the circular logo image. A
     * non-empty name goes through loadAvatar. Otherwise a circular icon is drawn: for example,
     * amount -20 gives icon_payment_main and amount 0 gives icn_plus_circle.
     */
    public static void showAvatar(String cptyName, String source, boolean isReservation, double amount, String cptyIban, String cptyCustomerId,
                                  AvatarComponent avatarView, CustomService customService, boolean isInvitation) {
        String name = cptyName;
        Context context = avatarView.getContext();
        if (("CARD_TRANS".equals(source) || "CARD".equals(source)) && (amount < 0 || isReservation) && !isInvitation) {
            avatarView.setImageResource(R.drawable.icn_avatar__card);
        } else if (("CARD_TRANS".equals(source) || "CARD".equals(source)) && !isInvitation) {
            avatarView.setImageResource(R.drawable.icn_avatar__card_reservation);
        } else if (isInvitation) {
            avatarView.setImageDrawable(
                    new BitmapDrawable(context.getResources(),
                            ImageUtil.generateCircularImage(context,
                                    R.color.deepBlueAlpha08,
                                    R.drawable.icn_creditea,
                                    R.dimen.avatar_invitation_creditea_size,
                                    R.dimen.avatar_invitation_creditea_size)
                    )
            );
        } else if (!TextUtils.isEmpty(name)) {
            loadAvatar(avatarView, null, name, cptyIban, name, cptyCustomerId, getAvatarBackgroundDrawableId(), customService);
        } else {
            int icon = amount < 0 ? R.drawable.icon_payment_main
                    : R.drawable.icn_plus_circle;

            avatarView.setImageDrawable(new BitmapDrawable(
                            context.getResources(),
                            ImageUtil.generateCircularImage(context,
                                    getAvatarBackgroundDrawableId(),
                                    icon,
                                    R.dimen.avatar_default_size,
                                    R.dimen.avatar_default_size)));
        }
    }

    /**
     * Looks up a stored contact by phone, then by IBAN, then by name, skipping empty keys and
     * stopping at the first hit. With a null customService no lookup happens, and the avatar is
     * built from alternativeName alone.
     */
    public static void loadAvatar(AvatarComponent avatarView,
                                  String cptyPhone, String cptyName, String cptyIban, String alternativeName, String customerId, int color, CustomService customService) {
        ContactEntity contactEntity = null;
        if (customService != null) {

            if (!TextUtils.isEmpty(cptyPhone)) {
                contactEntity = customService.getContactsService().retrieveContactEntityByContactMethod(cptyPhone);
            }

            if (contactEntity == null && !TextUtils.isEmpty(cptyIban)) {
                contactEntity = customService.getContactsService().retrieveContactEntityByIban(cptyIban);
            }
            if (contactEntity == null && !TextUtils.isEmpty(cptyName)) {
                contactEntity = customService.getContactsService().retrieveContactEntityByName(cptyName);
            }
        }


        // Only a found contact with no stored customer id hash gets one, so the database update
        // runs once per contact. Later binds see the hash and skip it.
        if (contactEntity != null &&
                !TextUtils.isEmpty(customerId) &&
                TextUtils.isEmpty(contactEntity.getCustomerIdHash())) {
            contactEntity.setCustomerIdHash(AvatarUtil.encryptAndEncode("customer" + customerId));
            customService.getContactsService().updateContactEntityInDb(contactEntity);
        }

        // contactEntity may be null here; color is a color resource id such as the one from
        // getAvatarBackgroundDrawableId.
        avatarView.generateContactAvatar(contactEntity, alternativeName, color);
    }

    /**
     * Draws icon centred in a circle filled with the shared background color, at the default
     * avatar size, and sets it as the avatar image.
     */
    public static void generateDrawable(Context context, int icon, AvatarComponent avatarView) {
        avatarView.setImageDrawable(
                new BitmapDrawable(context.getResources(),
                        ImageUtil.generateCircularImage(context,
                                getAvatarBackgroundDrawableId(),
                                icon,
                                R.dimen.avatar_default_size,
                                R.dimen.avatar_default_size)));
    }

    /**
     * Returns a color resource, not a drawable; every caller in this class uses it as the fill
     * color of generated avatars.
     */
    public static int getAvatarBackgroundDrawableId() {
        return R.color.deepBlue;
    }


    /**
     * Formats the date with the pattern from Util.getFormatedDate, leaving the today/yesterday
     * wording to DateUtilKt.
     */
    public static String getDate(Date date, Context context) {
        return DateUtilKt.getFormattedDateOrTodayOrYesterday(date, context, Util.getFormatedDate());
    }

    /**
     * Only PAY and REPEAT set the icon and label; any other repeat type leaves both as they were.
     */
    private void setRepeatButtonIconAndText() {
        ImageView repeatButtonIcon = itemView.findViewById(R.id.iv_repeat);
        TextView reapeatButtonText = itemView.findViewById(R.id.tv_repeat);
        switch (ViewTypeUtil.INSTANCE.getRepeatButtonType(transaction.getViewType())) {
            case PAY:
                repeatButtonIcon.setBackgroundResource(R.drawable.icn_pay);
                reapeatButtonText.setText(R.string.button_pay);
                break;
            case REPEAT:
                repeatButtonIcon.setBackgroundResource(R.drawable.ic_repeat);
                reapeatButtonText.setText(R.string.button_repeat);
        }
    }

    /**
     * Branch order decides colour and sign. A non-null colorOverride is passed straight on as the
     * sign mode, and the text is green only when it equals 3. A zero amount gets no sign. A
     * non-negative amount that is not a card, payment, periodic-fee or manual reservation, or any
     * automatic credit top-up, is green with a plus. A non-negative amount that is one of those
     * four reservation kinds gets a minus. For example, amount 5 on a card reservation shows as
     * minus in contentText, while amount -12.5 that is not a top-up reaches the last branch and
     * keeps its own sign.
     */
    public static void showAmount(TransactionEntity item, TextView amountText, Integer colorOverride) {

        Context context = amountText.getContext();

        if (colorOverride != null) {
            amountText.setTextColor(ContextCompat.getColor(context, colorOverride != 3 ? R.color.contentText : R.color.appleGreen));
            amountText.setText(Util.getLocalizedMoney(item.getAmount(), item.getCurrency(), colorOverride, context));
        } else if (item.getAmountAsDouble() == 0) {
            amountText.setTextColor(ContextCompat.getColor(context, R.color.contentText));
            amountText.setText(Util.getLocalizedMoney(item.getAmount() + "", item.getCurrency(), Util.SIGN_TO_USE_NONE, context));
        } else if ((item.getAmountAsDouble() >= 0 && (!isCardReservation(item) && !isPaymentReservation(item) && !isPeriodicFeeReservation(item) && !isManualReservation(item))) || item.isAutomaticCreditTopup()) {
            amountText.setTextColor(ContextCompat.getColor(context, R.color.appleGreen));
            amountText.setText(Util.getLocalizedMoney(item.getAmount() + "", item.getCurrency(), Util.SIGN_TO_USE_PLUS, context));
        } else if (item.getAmountAsDouble() >= 0 && (isCardReservation(item) || isPaymentReservation(item) || isPeriodicFeeReservation(item) || isManualReservation(item))) {
            amountText.setTextColor(ContextCompat.getColor(context, R.color.contentText));
            amountText.setText(Util.getLocalizedMoney(item.getAmount(), item.getCurrency(), Util.SIGN_TO_USE_MINUS, context));
        } else {
            amountText.setTextColor(ContextCompat.getColor(context, R.color.contentText));
            amountText.setText(Util.getLocalizedMoney(item.getAmount(), item.getCurrency(), Util.SIGN_TO_USE_AS_MONEY_SAYS, context));
        }
    }

    /**
     * Only a non-negative amount that is neither a reservation nor a credit top-up is green with a
     * plus. Every other case, including negative amounts, uses the secondary colour with the minus
     * sign mode.
     */
    public static void showAmount(double amount, String sAmount, boolean isReservation, boolean isCreditTopup, String currency, TextView amountText) {

        Context context = amountText.getContext();

        if (amount >= 0 && !isReservation && !isCreditTopup) {
            amountText.setTextColor(ContextCompat.getColor(context, R.color.appleGreen));
            amountText.setText(Util.getLocalizedMoney(sAmount + "", currency, Util.SIGN_TO_USE_PLUS, context));
        } else {
            amountText.setTextColor(ContextCompat.getColor(context, R.color.secondary));
            amountText.setText(Util.getLocalizedMoney(sAmount, currency, Util.SIGN_TO_USE_MINUS, context));
        }


    }

    /**
     * Each reservation check needs isReservation and compares the source without regard to case.
     */
    public static boolean isPaymentReservation(TransactionEntity item) {
        return item.isReservation() && "PAYMENT".equalsIgnoreCase(item.getSource());
    }

    public static boolean isPeriodicFeeReservation(TransactionEntity item) {
        return item.isReservation() && "PERIODIC_FEE_INSTANCE".equalsIgnoreCase(item.getSource());
    }

    public static boolean isManualReservation(TransactionEntity item) {
        return item.isReservation() && "MANUAL_RESERVATION".equalsIgnoreCase(item.getSource());
    }

    private boolean isPayment(TransactionEntity item) {
        return "PAYMENT".equalsIgnoreCase(item.getSource());
    }

    /**
     * Both CARD_TRANS and CARD sources count as card reservations.
     */
    public static boolean isCardReservation(TransactionEntity item) {
        return item.isReservation() &&
                ("CARD_TRANS".equalsIgnoreCase(item.getSource())
                        || "CARD".equalsIgnoreCase(item.getSource()));
    }

    private boolean isPurchase(TransactionEntity item) {
        return "PURCHASE".equalsIgnoreCase(item.getPaymentSource());
    }

    /**
     * The first non-empty choice wins, in this order. An automatic credit top-up reservation shows
     * its reason, and any other credit top-up shows its details. Otherwise the title is the
     * merchant name, then the counterparty name, then the details. A manual reservation with none
     * of these gets the fixed reservation text. A card reservation gets a trimmed reason, and
     * anything else gets the raw reason.
     */
    public static String getTitle(TransactionEntity item, Context context) {
        if (item.isAutomaticCreditTopup() && item.isReservation()) {
            return item.getReason();
        } else if (item.isCreditTopup()) {
            return item.getDetails();
        } else if (!TextUtils.isEmpty(item.getMerchantName())) {
            return item.getMerchantName();
        } else if (!TextUtils.isEmpty(item.getCptyName())) {
            return item.getCptyName();
        } else if (!TextUtils.isEmpty(item.getDetails())) {
            return item.getDetails();
        } else if (isManualReservation(item)) {
            return context.getResources().getString(R.string.text_reservation);
        } else if (isCardReservation(item)) {
            // Splits on single spaces, and only reasons longer than four words are trimmed. For
            // example, "w1 w2 w3 w4 Shop Oy" becomes "Shop Oy", while a four-word reason is
            // returned whole.
            String[] titleSplit = item.getReason().split(" ");
            if (titleSplit.length > 4) {
                // drop the leading words of the reservation reason
                StringBuilder sb = new StringBuilder();
                for (int i = 4; i < titleSplit.length; i++) {
                    if (sb.length() > 0) sb.append(" ");
                    sb.append(titleSplit[i]);
                }
                return sb.toString();
            }
            return item.getReason();
        } else {
            return item.getReason();
        }
    }

    private int getTemplateButtonVisibility() {
        return View.GONE;
    }

    private int getTagButtonVisibility() {
        return isTaggingPossible() ? View.VISIBLE : View.GONE;
    }

    /**
     * The details line is shown only for non-empty details on a PAYMENT source, matched without
     * regard to case, that is not a credit top-up. Every other case hides the view, so a recycled
     * row does not keep old text.
     */
    private void showDescription(TransactionEntity transaction) {

        if (!TextUtils.isEmpty(transaction.getDetails()) && !(!isPayment(transaction)) && !transaction.isCreditTopup()) {
            commentText.setText(transaction.getDetails());
            commentText.setVisibility(View.VISIBLE);
        } else {
            commentText.setVisibility(View.GONE);
        }
    }

    private void showTag() {
        // A tag id without a loaded tag is resolved once and stored on the entity itself, so later
        // binds of the same item skip the lookup.
        if (transaction.getTagId() != 0 && transaction.getTag() == null) {
            transaction.setTag(TagUtil.INSTANCE.getTagById(customService,transaction.getTagId()));
        }
        if (transaction.getTag() != null) {
            tvTag.setText(getTagName(transaction.getTag()));
            // colorHex must be a colour string that Color.parseColor accepts; it throws
            // IllegalArgumentException otherwise. The same hex drives both the text colour and the
            // derived background.
            tvTag.setTextColor(Color.parseColor(transaction.getTag().getColorHex()));
            vTagBackground.setBackgroundColor(TagUtilKt.getAvatarBackgroundColor(transaction.getTag().getColorHex(), true));
            flTag.setVisibility(View.VISIBLE);
        } else {
            flTag.setVisibility(View.GONE);
        }
    }

    /**
     * Each button is checked for null because findViewById returns null when the inflated row has
     * no such view. Template and tag buttons are hidden here in every case, while repeat and split
     * visibility come from the view type.
     */
    private void toggleButtonsVisibility() {
        if (llButtonRepeat != null) {
            // The icon and text are set before the visibility, so a button that becomes visible
            // already shows its content for this row.
            setRepeatButtonIconAndText();
            llButtonRepeat.setVisibility(ViewTypeUtil.INSTANCE.getRepeatVisibility(transaction.getViewType()));
        }
        if (llButtonTemplate != null) {
            llButtonTemplate.setVisibility(View.GONE);
        }
        if (llButtonTag != null) {
            llButtonTag.setVisibility(View.GONE);
        }

        if (llButtonSplit != null) {
            llButtonSplit.setVisibility(ViewTypeUtil.INSTANCE.getSplitVisibility(transaction.getViewType()));
        }
    }

    /**
     * A tag's title is preferred, and its name is used when the title is empty.
     */
    private String getTagName(TagEntity tag) {
        return TextUtils.isEmpty(tag.getTitle()) ? tag.getName() : tag.getTitle();
    }


    private boolean isDefaultAccount() {
        return customService.getAccountService() != null && customService.getAccountService().getSelectedAccount() != null && customService.getAccountService().getSelectedAccount().isDefault();
    }

    private boolean isAccountBlocked() {
        return MainRepository.INSTANCE.getSelectedAccountBalance() != null && "B".equalsIgnoreCase(MainRepository.INSTANCE.getSelectedAccountBalance().getAccountStatus());
    }

    private boolean isTaggingPossible() {
        return transaction.getTag() != null && transaction.getTagId() > 0 && customService != null && isDefaultAccount();
    }

    /**
     * The swipe action spans the content row's current width, which is 0 until the row has been
     * laid out.
     */
    @Override
    public float getActionWidth() {
        return layoutSwipableRow.getWidth();
    }

    /**
     * Returns the bound transaction, or null before the first bind.
     */
    @Override
    public Object getData() {
        return transaction;
    }

    /**
     * Does nothing when either argument is null; otherwise it loads the fixed TRANSFERS tag image
     * into tagAvatar.
     */
    public static void showHardCodedTagIcon(CustomService customService, ImageView tagAvatar) {
        if (customService != null && tagAvatar != null) {
            PocoTagUtil.INSTANCE.setAvatarImage(customService.getContext(), tagAvatar,
                    PocoTagUtil.INSTANCE.getTagUrl(customService.getContext(), false, "TRANSFERS"));
        }
    }
}
