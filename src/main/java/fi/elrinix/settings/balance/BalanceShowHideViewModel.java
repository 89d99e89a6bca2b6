/*
 * Bindable state for the balance switch that tracks whether the user's choice differs from the
 * stored value. On save, the current value is passed back to the owning screen.
 */
package fi.elrinix.settings.balance;

import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class BalanceShowHideViewModel extends BaseObservable {

	public final BalanceActionIF balanceActionIF;

	public boolean isBalanceVisible;

	/**
	 * The stored value the screen started with. It is compared against isBalanceVisible to detect
	 * an unsaved change.
	 */
	public boolean originValue;

	public BalanceShowHideViewModel(BalanceActionIF balanceActionIF, boolean originValue) {
		this.balanceActionIF = balanceActionIF;
		this.originValue = originValue;
		this.isBalanceVisible = originValue;
	}

	@Bindable
	public boolean isSomethingHasChanged() {
		return originValue != isBalanceVisible;
	}

	@Bindable
	public boolean isBalanceVisible() {
		return isBalanceVisible;
	}

	public void onClickSaveChanges(View view) {
		if (balanceActionIF != null) {
			balanceActionIF.onBalanceVisibilityChanged(isBalanceVisible);
		}
	}

	/**
	 * The bindable property is notified so the bound views refresh.
	 */
	public void onChecked(View view, boolean isChecked) {
		this.isBalanceVisible = isChecked;
		// generated data binding property id
		notifyPropertyChanged(6);
	}
}
