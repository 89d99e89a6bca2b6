package fi.elrinix.profile.topup;

import android.content.Context;

import androidx.annotation.NonNull;

import fi.elrinix.R;

/**
 * Placeholder card whose label offers adding a new credit or debit card.
 */
public class FakeTopUpCard extends TopUpCard
{
	// region Data
	// ===============================================================

	public final Context context;

	// endregion Data

	// region Constructors
	// ===============================================================

	public FakeTopUpCard(Context context)
	{
		// The context is kept so the label can be resolved each time toString is called.
		this.context = context;
	}

	// endregion Constructors

	// region Methods
	// ===============================================================

	@NonNull
	@Override
	public String toString()
	{
		// No card fields are set. The entry shows the localized new-card text in place of a masked
		// number.
		return context.getString(R.string.text_new_credit_debit_card);
	}

	// endregion Methods
}
