/*
 * Shows renewal information for one card and leads on to the address confirmation step. On view
 * creation it looks up the card by the id in its arguments. It fills a description with the
 * renewal date and an expiry notice with the card number and the whole days left until expiry. The
 * continue button starts CardRenewalAddressConfirmationActivity for result with CARD_RENEWAL_FORM.
 * When that activity returns RESULT_OK, this screen's activity finishes too, so a completed
 * renewal closes both screens.
 */
package fi.elrinix.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.data.impl.Item;
import fi.elrinix.view.components.ButtonComponent;

import java.text.ParseException;
import java.util.Date;

public class CardRenewalInfoFragment extends BaseFragment {

    /**
     * Request code for the address confirmation screen, checked in onActivityResult.
     */
    public static final int CARD_RENEWAL_FORM = 0x182;

    public View viewRoot;
    public Card card;
    public String cardId;

    public static CardRenewalInfoFragment newInstance(String cardId) {
        CardRenewalInfoFragment fragment = new CardRenewalInfoFragment();
        Bundle args = new Bundle();
        args.putString(CardRenewalInfoActivity.ARG_CARD_ID, cardId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getArguments().get(CardRenewalInfoActivity.ARG_CARD_ID) != null) {
            cardId = getArguments().getString(CardRenewalInfoActivity.ARG_CARD_ID);
        }

        viewRoot = inflater.inflate(R.layout.fragment_card_renewal, container, false);

        showCardData();

        ButtonComponent buttonComponent = viewRoot.findViewById(com.ipfdigital.creditea.fi.mw.R.id.btn_continue);
        buttonComponent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a click that arrives after the fragment has been detached.
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CardRenewalAddressConfirmationActivity.class);
                intent.putExtra(CardRenewalAddressConfirmationActivity.ARG_CARD_ID, cardId);
                startActivityForResult(intent, CARD_RENEWAL_FORM);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        return viewRoot;
    }

    private void showCardData() {
        if (customService != null) {
            card = customService.getCardService().getCardById(cardId);
        }

        // Both texts are set only when the card was found and has an expiry date; otherwise the
        // layout's own text stays.
        if (card != null && card.getExpiryDate() != null) {

            TextView tvDescription = viewRoot.findViewById(com.ipfdigital.creditea.fi.mw.R.id.tv_description);
            tvDescription.setText(getString(R.string.card_renewal__the_option_to_renew_your_card_, card.getRenewalDate()));

            TextView tvExpirationInfo = viewRoot.findViewById(R.id.tv_expiration_info);
            tvExpirationInfo.setText(Html.fromHtml(getString(R.string.card_renewal__your_card_will_expire_in_60_days, card.getCardNumber(), getDaysUntilCardExpiration(card))));
        }
    }

    /**
     * Returns the whole days from now until the expiry date parsed with Item.dfServerShort, as a
     * string, or null when parsing fails. Dividing by 86,400,000 ms truncates toward zero. For
     * example, 60 days and 20 hours ahead is 5,256,000,000 / 86,400,000 = 60.83, giving "60". An
     * expiry two days past gives "-2".
     */
    private String getDaysUntilCardExpiration(Card card) {
        try {
            final Date dateExpiry = Item.dfServerShort.parse(card.getExpiryDate());
            final Date now = new Date();
            return "" + ((dateExpiry.getTime() - now.getTime()) / (24 * 60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public HomeButtonType getHomeButtonType() {
        return HomeButtonType.CLOSE;
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.card_center__free_card_renewal);
    }

    @Override
    public int getToolbarTextColor() {
        return R.color.screen_card_center_primary;
    }

    @Override
    public int getToolbarBackgroundColor() {
        return R.color.screen_card_center_primary;
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        return (ViewGroup) getView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed confirmation closes this screen; any other result returns the user
        // here.
        if (requestCode == CARD_RENEWAL_FORM && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }
}
