/*
 * Holds the card ordering form's bindable fields, prefilled from the card list address and the
 * repository's cardholder name. A submit goes through orderCardCommand to the CardOrderingFormIF
 * listener. An error flag set from outside is turned into text in nameTooLongError by validate,
 * and submitOrder checks that text before anything else.
 */
package fi.elrinix.card;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.databinding.BaseObservable;

import fi.elrinix.R;
import fi.elrinix.bindingutil.BindableString;
import fi.elrinix.card.cardordering.CardRepository;
import fi.elrinix.registration.Command;

public class CardOrderingFormViewModel extends BaseObservable {

    public static final int NAME_MAX_LENGTH = 21;

    public boolean nameContainsNonStandardLetters;

    /**
     * One-shot copy of the flag. validate consumes it, so the error message is produced once per
     * setNameContainsNonStandardLetters(true) call.
     */
    public boolean nameContainsNonStandardLettersForError;

    public CardList cardList;

    public BindableString cardHolderName = new BindableString();
    public BindableString city = new BindableString();
    public BindableString streetAddress = new BindableString();
    public BindableString zip = new BindableString();
    /**
     * Carries the wrong-characters message written by validate; any non-empty value stops
     * submitOrder.
     */
    public BindableString nameTooLongError = new BindableString();


    public CardOrderingFormIF listener;

    public Command orderCardCommand;








    public CardOrderingFormViewModel(CardOrderingFormIF listener, CardList cardList) {
        this.listener = listener;
	    // cardList and its card address must be non-null, since the fields are prefilled before
	    // the command is created.
	    setRegistrationAddress(cardList.getCardAddress());
	    cardHolderName.set(CardRepository.INSTANCE.getCardHolderFullName());
        this.cardList = cardList;
        createOrderCardCommand();
    }


    private boolean doesNamesContainAnyNonAcceptableLetters() {
	    return nameContainsNonStandardLetters;
    }

    public void submitOrder() {
        // With no listener the submit is ignored. Empty city, street or zip reports
        // error_address_field_empty; the name is not checked here.
        if (listener != null) {
            if (!TextUtils.isEmpty(nameTooLongError.get())) {
                return;
            }

	        if (!TextUtils.isEmpty(city.get()) && !TextUtils.isEmpty(streetAddress.get()) && !TextUtils.isEmpty(zip.get())) {
                listener.orderCard(cardHolderName.get(),
                        city.get(),
                        streetAddress.get(),
                        zip.get());
            } else {
                listener.orderCardFailedLocally(R.string.error_address_field_empty);
            }
        }
    }

    public void createOrderCardCommand() {
        orderCardCommand = new Command() {
            @Override
            public void onExecute() {
                submitOrder();
            }
        };
    }

    public Command getCommandOrderCardAction() {
        return orderCardCommand;
    }

	public void setNameContainsNonStandardLetters(boolean nameContainsNonStandardLetters) {
		this.nameContainsNonStandardLetters = nameContainsNonStandardLetters;
		this.nameContainsNonStandardLettersForError = nameContainsNonStandardLetters;
		notifyChange();
	}

	public void setRegistrationAddress(CardAddress cardAddress) {
	    city.set(cardAddress.getCity());
	    streetAddress.set(cardAddress.getStreetAddress());
	    zip.set(cardAddress.getZip());
    }

	/**
	 * Returns true and clears the shown error when no flag is pending. For example, a second call
	 * after the setter finds the one-shot flag already false and sets the error text to null.
	 */
	public boolean validate(Resources resources) {
		String errorText = null;
		int errorTextResourceId = 0;

		if (nameContainsNonStandardLettersForError) {
			errorTextResourceId = R.string.error_card_registration_name_wrong_characters;
			nameContainsNonStandardLettersForError = false;
		}

		if (errorTextResourceId != 0) {
			errorText = resources.getString(errorTextResourceId);
		}
		nameTooLongError.set(errorText);
        return errorTextResourceId == 0;
    }
}
