package fi.elrinix.profile.topup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.data.Account;
import fi.elrinix.service.account.AccountServiceListener;
import fi.elrinix.util.FirebaseTracker;
import fi.elrinix.util.Log;
import fi.elrinix.util.Util;

import java.util.HashMap;

/**
 * Fragment that allows performing card top up.
 *
 */
public class CardTopUpFragment extends BaseFragment implements AccountServiceListener {

    /**
     * Create card top up fragment instance.
     *
     * @return new {@link CardTopUpFragment} instance.
     */
    public static CardTopUpFragment newInstance() {
        return new CardTopUpFragment();
    }

    @Override
    public HomeButtonType getHomeButtonType() {
        return HomeButtonType.BACK;
    }

    @Override
    public FirebaseTracker.Screen getTrackingScreen() {
        return FirebaseTracker.Screen.CardTopUp;
    }

    @Override
    public String getTitle() {
        return getString(R.string.top_up);
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        // The toolbar goes into this fragment's own root view. getView() is null until
        // onCreateView has returned.
        return (ViewGroup) getView();
    }

    /**
     * Creates the fragment's view.
     *
     * @param inflater           LayoutInflater to inflate the layout with.
     * @param container          The parent of this view if any.
     * @param savedInstanceState Saved instance state bundle, if any.
     * @return The view for this fragment.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout.
        View view = inflater.inflate(R.layout.fragment_top_up_card, container, false);

        // The button sits inside the top_up sub-layout, so it is looked up within that view.
        View topUpButton = view.findViewById(R.id.top_up).findViewById(R.id.btnCardTopUp);

        // Registers this fragment for account service callbacks, including the top up success and
        // failure handlers below. Paired with removeListener in onDestroyView.
        customService.getAccountService().addListener(this);

        topUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.TopUp);
                Log.e("CardTopUpFragment", "top up clicked, making request");
                // Every click requests a top up of 20 EUR for the currently selected account, with
                // null as the first argument.
                customService.getAccountService().requestCardTopUp(null, customService.getAccountService().getSelectedAccount(), "EUR", 20);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        customService.getAccountService().removeListener(this);

        super.onDestroyView();
    }

    @Override
    public void requestProfileFailed(int reason) {
        // A failed profile request still marks the layout as ready, so the screen is not left
        // waiting.
        onLayoutReady();
    }

    @Override
    public void requestCardTopUpSuccess(Account account, String msisdn, String bank, float topUpAmount) {
        // On success, the card top up result is shown for the msisdn returned by the service.
        Util.showCardTopUp(getActivity(), msisdn, true);
    }

    @Override
    public void requestCardTopUpFailed(Account account, String reason, int error, HashMap<String, String> errors) {
        // A failure is only logged here and the screen stays as it is.
        Log.e("requestCardTopUpFailed", "reason: " + error);
    }

    @Override
    public void onBackNavigation() {
        FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.Back);
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }
}
