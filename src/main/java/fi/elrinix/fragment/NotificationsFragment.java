/*
 * Shows the notifications screen by only inflating its layout, with no data loading, listeners or
 * state of its own.
 */
package fi.elrinix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;

public class NotificationsFragment extends BaseFragment {


	public static NotificationsFragment newInstance() {
		return new NotificationsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, null);
	}
}
