/*
 * Holds one card's spending limits for a data-binding limits screen and turns them into slider
 * positions and localized money text. setLimits copies the card's maximum monthly limit and its
 * cash, purchases and online purchases limits into float fields; the bindable getters read those
 * floats, and seekListener and the setters write them. A card may be null at construction, in
 * which case setCard supplies it later and reloads the fields. onClickSaveChanges turns the
 * current amounts back into CardLimit objects and hands them to the actions callback.
 */
package fi.elrinix.card;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import fi.elrinix.R;
import fi.elrinix.bindingutil.TextWatcherAdapter;
import fi.elrinix.data.Account;
import fi.elrinix.util.Util;

import java.util.ArrayList;

/**
 * Data and business logic for a {@link Card} specific card limits.
 */
public class CardLimitsViewModel extends BaseObservable {

    public String currency;

    public ObservableField<String> limitCashAmountText;

    public ObservableField<String> limitPurchasesAmountText;

    public ObservableField<String> limitOnlinePurchasesAmountText;

    /**
     * Number of slider steps. It stays 100 until setLimits finds a maximum monthly limit, and then
     * becomes that limit divided by 50.
     */
    public float progressSteps;

    /**
     * The card's maximum monthly limit. It is the ceiling that every slider maps onto.
     */
    public float limitAccountAmount;

    public float limitCashAmount;

    public float limitCashSpentAmount;

    public float limitPurchasesAmount;

    public float limitPurchasesSpentAmount;

    public float limitOnlinePurchasesAmount;

    public float limitOnlinePurchasesSpentAmount;

    public boolean somethingHasChanged;

    public Card card;

    public final Account account;

    /**
     * Used only for localized money formatting and for reading string resources.
     */
    public Context context;

    public final CardLimitsActionsIF cardLimitsActionsIF;


    public CardLimitsViewModel(Context applicationContext, Card card, Account account,
                               CardLimitsActionsIF cardLimitsActionsIF){
        this.currency = "EUR";
        this.limitCashAmountText = new ObservableField<String>();
        this.limitPurchasesAmountText = new ObservableField<String>();
        this.limitOnlinePurchasesAmountText = new ObservableField<String>();

        this.progressSteps = 100;

        this.card = card;
        this.account = account;

        this.cardLimitsActionsIF = cardLimitsActionsIF;

        // setLimits does not use context, so it can safely run before context is assigned.
        setLimits();

        this.context = applicationContext;
        this.somethingHasChanged = false;
    }

    /**
     * Maps a slider position to an amount using a whole-step size, then truncates. For example,
     * with a 2000 maximum and 40 steps, progress 12 gives (2000/40)*12 = 600.
     */
    private int convertProgressToLimitAmount(int progress){
        return (int)((limitAccountAmount / progressSteps) * progress);
    }

    private long convertLimitTextToLong(Editable s){
        String value = s.toString();
        long converted = 0;
        if (!TextUtils.isEmpty(value)){
            converted = Long.parseLong(value.replace("\u20ac", ""));
        }
        return converted;
    }

    private void setLimits(){
        // With no card every amount stays 0 and progressSteps keeps its default of 100.
        if (card == null){
            //the data required for the limits view is not available yet
            return;
        }

        if (!TextUtils.isEmpty(card.getMaxMonthlyLimit())){
            limitAccountAmount = Float.parseFloat(card.getMaxMonthlyLimit());
            // Divides the maximum into steps of 50 currency units. For example, 2000 / 50 gives 40
            // slider steps.
            float slidersMax = limitAccountAmount / 50;
            progressSteps = slidersMax;
        }
        CardLimit limitCash = card.getLimitByType(CardLimit.TYPE__CASH_WITHDRAWAL);
        if (limitCash != null && !TextUtils.isEmpty(limitCash.getLimit())){
            limitCashAmount = Float.parseFloat(limitCash.getLimit());
            limitCashSpentAmount = Float.parseFloat(limitCash.getUsed());
            // Only the cash limit seeds its text field here; the other two text fields are filled
            // only when their slider moves.
            limitCashAmountText.set("" + limitCashAmount);
        }
        CardLimit limitPurchases = card.getLimitByType(CardLimit.TYPE__PURCHASES);
        if (limitPurchases != null && !TextUtils.isEmpty(limitPurchases.getLimit())){
            limitPurchasesAmount = Float.parseFloat(limitPurchases.getLimit());
            limitPurchasesSpentAmount = Float.parseFloat(limitPurchases.getUsed());
        }
        CardLimit limitOnlinePurchases = card.getLimitByType(CardLimit.TYPE__ONLINE_PURCHASES);
        if (limitOnlinePurchases != null && !TextUtils.isEmpty(limitOnlinePurchases.getLimit())){
            limitOnlinePurchasesAmount = Float.parseFloat(limitOnlinePurchases.getLimit());
            limitOnlinePurchasesSpentAmount = Float.parseFloat(limitOnlinePurchases.getUsed());
        }
    }

    public TextWatcher watcherCash = new TextWatcherAdapter(){
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Any focus change on a limit field re-reads every bindable getter.
     */
    public View.OnFocusChangeListener limitsFocusListener = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            notifyChange();
        }
    };

    public TextWatcher watcherPurchases = new TextWatcherAdapter(){
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public TextWatcher watcherOnlinePurchases = new TextWatcherAdapter(){
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set through binding arrives with fromUser false and is skipped, so a
            // notifyChange-driven refresh cannot feed back into the amounts.
            if (!fromUser){
                return;
            }
            // The seek bar's view id picks which of the three limits the new amount belongs to;
            // ids that match none of them are ignored.
            int convertedProgressAmount = convertProgressToLimitAmount(progress);
            if (R.id.limitCashWithdrawal == seekBar.getId()){
                // The amount is written, and notifyChange fired through the text setter, only when
                // the stepped value actually differs from the current one.
                if (convertedProgressAmount != limitCashAmount) {
                    limitCashAmount = convertedProgressAmount;
                    setLimitCashAmountText("" + convertedProgressAmount);
                }
            } else if (R.id.limitPurchases == seekBar.getId()){
                if (convertedProgressAmount != limitPurchasesAmount) {
                    limitPurchasesAmount = convertedProgressAmount;
                    setLimitPurchasesAmountText("" + convertedProgressAmount);
                }
            } else if (R.id.limitOnlinePurchases == seekBar.getId()){
                if (convertedProgressAmount != limitOnlinePurchasesAmount) {
                    limitOnlinePurchasesAmount = convertedProgressAmount;
                    setLimitOnlinePurchasesAmountText("" + convertedProgressAmount);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Bindable
    public int getCashProgress(){
        // This is the inverse of convertProgressToLimitAmount: 600 / 2000 * 40 gives 12. When
        // limitAccountAmount is 0 the float quotient is NaN or infinity, which the int cast turns
        // into 0 or Integer.MAX_VALUE.
        return (int)((limitCashAmount / limitAccountAmount) * progressSteps);
    }

    public int getLimitVisibilityForVirtualCard(){
        // The type match ignores case.
        if ("MW_V".equalsIgnoreCase(card.getType())){
            return View.GONE;
        } else {
            return View.VISIBLE;
        }

    }

    @Bindable
    public String getLimitCashAmount(){
        return Util.getLocalizedMoney("" + limitCashAmount, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
    }

    @Bindable
    public int getProgressMaxSteps(){
        return (int)progressSteps;
    }

    public String getMinAmount(){
        return Util.getLocalizedMoney("0", currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
    }

    public String getMaxAmount(){
        String localizedMoneyAmount = Util.getLocalizedMoney("" + limitAccountAmount,  currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
        // Prefixes the localized maximum with the max_ string resource and a space.
        StringBuilder sb = new StringBuilder(context.getString(R.string.max_));
        return sb.append(" ").append(localizedMoneyAmount).toString();
    }

    @Bindable
    public int getOnlinePurchasesProgress(){
        return (int)((limitOnlinePurchasesAmount / limitAccountAmount) * progressSteps);
    }

    public void setLimitCashAmountText(String text){
        limitCashAmountText.set(text);
        // notifyChange refreshes every binding, so sliders and money labels follow the new amount.
        notifyChange();
    }

    /**
     * Writes the amount without any notification; a later notifyChange or property change is what
     * shows it.
     */
    public void setLimitCashAmountProgress(float amount){
        limitCashAmount = amount;
    }

    @Bindable
    public String getLimitOnlinePurchasesAmount(){
        return Util.getLocalizedMoney("" + limitOnlinePurchasesAmount, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
    }

    public void setLimitOnlinePurchasesAmountText(String text){
        limitOnlinePurchasesAmountText.set(text);
        notifyChange();
    }

    public void setLimitOnlinePurchasesAmountProgress(float amount){
        limitOnlinePurchasesAmount = amount;
    }

    public void setLimitPurchasesAmountText(String text){
        limitPurchasesAmountText.set(text);
        notifyChange();
    }

    public void setLimitPurchasesAmountProgress(float amount){
        limitPurchasesAmount = amount;
    }

    @Bindable
    public int getPurchasesProgress(){
        return (int)((limitPurchasesAmount / limitAccountAmount) * progressSteps);
    }

    @Bindable
    public String getLimitPurchasesAmount(){
        return Util.getLocalizedMoney("" + limitPurchasesAmount, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
    }

    @Bindable
    public int getOnlinePurchasesSpentProgress(){
        // Divides spent by the larger of spent and limit, so the bar never passes progressSteps.
        // For example, with 40 steps, spent 100 against limit 200 gives 20, and spent 300 against
        // limit 200 gives a full 40.
        return (int)((limitOnlinePurchasesSpentAmount /
                ((limitOnlinePurchasesSpentAmount > limitOnlinePurchasesAmount ?
                        limitOnlinePurchasesSpentAmount : limitOnlinePurchasesAmount)) ) * progressSteps);
    }

    public String getOnlinePurchasesSpent(){
        return Util.getLocalizedMoney("" + limitOnlinePurchasesSpentAmount, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
    }

    @Bindable
    public int getPurchasesSpentProgress(){
        return (int)((limitPurchasesSpentAmount /
                ((limitPurchasesSpentAmount > limitPurchasesAmount ? limitPurchasesSpentAmount : limitPurchasesAmount)) ) * progressSteps);
    }

    public String getPurchasesSpent(){
        return Util.getLocalizedMoney("" + limitPurchasesSpentAmount, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
    }

    @Bindable
    public int getCashSpentProgress(){
        return (int)((limitCashSpentAmount /
                ((limitCashSpentAmount > limitCashAmount ? limitCashSpentAmount : limitCashAmount)) ) * progressSteps);
    }

    public String getCashSpent(){
        return Util.getLocalizedMoney("" + limitCashSpentAmount, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
    }

    public String getOnlinePurchasesUsageLimit(){
        // Shows the larger of spent and limit, truncated to a whole number, so the label matches
        // the denominator of the spent bar.
        return Util.getLocalizedMoney(
                "" + (int)(limitOnlinePurchasesSpentAmount > limitOnlinePurchasesAmount ?
                        limitOnlinePurchasesSpentAmount : limitOnlinePurchasesAmount),
                currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
    }

    public String getPurchasesUsageLimit(){
        return Util.getLocalizedMoney(
                "" + (int)(limitPurchasesSpentAmount > limitPurchasesAmount ?
                        limitPurchasesSpentAmount : limitPurchasesAmount),
                currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
    }

    public String getCashUsageLimit(){
        return Util.getLocalizedMoney(
                "" + (int)(limitCashSpentAmount > limitCashAmount ?
                        limitCashSpentAmount : limitCashAmount),
                currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, context);
    }

    /**
     * Re-reads the card's stored limits on each call and compares them with the edited amounts. A
     * missing limit type, or a card without a limit list, counts as 0.
     */
    @Bindable
    public boolean isSomethingHasChanged(){
        float newLimitCash, newLimitPurchases, newLimitOnlinePurchases;
        if (card != null && card.getLimits() != null){
            newLimitCash = card.getLimitByType(CardLimit.TYPE__CASH_WITHDRAWAL) != null ?
                Float.parseFloat(card.getLimitByType(CardLimit.TYPE__CASH_WITHDRAWAL).getLimit()) : 0;
            newLimitPurchases = card.getLimitByType(CardLimit.TYPE__PURCHASES) != null ?
                Float.parseFloat(card.getLimitByType(CardLimit.TYPE__PURCHASES).getLimit()) : 0;
            newLimitOnlinePurchases = card.getLimitByType(CardLimit.TYPE__ONLINE_PURCHASES) != null ?
                Float.parseFloat(card.getLimitByType(CardLimit.TYPE__ONLINE_PURCHASES).getLimit()) : 0;
        } else {
            newLimitCash = newLimitPurchases = newLimitOnlinePurchases = 0;
        }
        return (newLimitCash != limitCashAmount) || (newLimitPurchases != limitPurchasesAmount)
                || (newLimitOnlinePurchases != limitOnlinePurchasesAmount);
    }

    /**
     * Requires card and its limit list to be set. Nothing happens when no callback is attached.
     */
    public void onClickSaveChanges(View view){
        if (cardLimitsActionsIF != null){
            ArrayList<CardLimit> currentLimits = card.getLimits();
            boolean limitsHaveChanged = false;
            ArrayList<CardLimit> updatedCardLimits = new ArrayList<CardLimit>();
            // The output list follows the card's own limit order. Cash, purchases and online
            // purchases entries carry the edited amount truncated to int, while their used amount
            // is kept as stored.
            for (CardLimit currentCardLimit : currentLimits){
                if (CardLimit.TYPE__CASH_WITHDRAWAL.equalsIgnoreCase(currentCardLimit.getLimitType())){
                    boolean newLimitBelowUsedAmount = limitCashAmount < limitCashSpentAmount;
                    // The flag ends up true if any edited amount is below the amount already spent
                    // on that limit.
                    limitsHaveChanged = newLimitBelowUsedAmount || limitsHaveChanged;
                    CardLimit updatedLimit = new CardLimit(
                            currentCardLimit.getLimitType(),
                            (int)limitCashAmount + "",
                            currentCardLimit.getUsed());
                    updatedCardLimits.add(updatedLimit);
                } else if (CardLimit.TYPE__PURCHASES.equalsIgnoreCase(currentCardLimit.getLimitType())){
                    boolean newLimitBelowUsedAmount = limitPurchasesAmount < limitPurchasesSpentAmount;
                    limitsHaveChanged = newLimitBelowUsedAmount || limitsHaveChanged;
                    CardLimit updatedLimit = new CardLimit(
                            currentCardLimit.getLimitType(),
                            (int)limitPurchasesAmount + "",
                            currentCardLimit.getUsed());
                    updatedCardLimits.add(updatedLimit);
                } else if (CardLimit.TYPE__ONLINE_PURCHASES.equalsIgnoreCase(currentCardLimit.getLimitType())){
                    boolean newLimitBelowUsedAmount = limitOnlinePurchasesAmount < limitOnlinePurchasesSpentAmount;
                    limitsHaveChanged = newLimitBelowUsedAmount || limitsHaveChanged;
                    CardLimit updatedLimit = new CardLimit(
                            currentCardLimit.getLimitType(),
                            (int)limitOnlinePurchasesAmount + "",
                            currentCardLimit.getUsed());
                    updatedCardLimits.add(updatedLimit);
                } else if (CardLimit.TYPE__ACCOUNT.equalsIgnoreCase(currentCardLimit.getLimitType())){
                    CardLimit updatedLimit = new CardLimit(
                            currentCardLimit.getLimitType(),
                            currentCardLimit.getLimit(),
                            currentCardLimit.getUsed());
                    updatedCardLimits.add(updatedLimit);
                }
            }
            cardLimitsActionsIF.saveChangesClicked(card, limitsHaveChanged, updatedCardLimits);
            notifyPropertyChanged(6);
        }
    }

    /**
     * Replaces the card and reloads every amount and the slider step count from it.
     */
    public void setCard(Card card){
        this.card = card;
        notifyChange();
        setLimits();
    }
}
