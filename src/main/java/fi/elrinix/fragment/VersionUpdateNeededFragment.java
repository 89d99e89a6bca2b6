/*
 * Shows a screen saying the app must be updated and sends the user to the store page. onCreateView
 * binds a VersionUpdateViewModel to the layout with this fragment as its VersionUpdateIF callback,
 * and updateVersion logs an event, opens the store listing and finishes the host activity. The
 * options menu is hidden here.
 */
package fi.elrinix.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.databinding.VersionUpdateNeededBinding;
import fi.elrinix.util.FirebaseTracker;
import fi.elrinix.view.VersionUpdateViewModel;

public class VersionUpdateNeededFragment extends BaseFragment implements VersionUpdateViewModel.VersionUpdateIF {
  public static final String TAG = VersionUpdateNeededFragment.class.getSimpleName();

  public static VersionUpdateNeededFragment newInstance() {
    return new VersionUpdateNeededFragment();
  }

  @Override
  public FirebaseTracker.Screen getTrackingScreen() {
    return FirebaseTracker.Screen.ForceUpdate;
  }

  @Override
  public boolean shouldShowOptionsMenu() {
    return false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_version_update_needed, container, false);

    View versionUpdateNeededLayout = rootView.findViewById(R.id.version_update_needed);
    // The view model holds this fragment as its VersionUpdateIF, which is how updateVersion is
    // reached.
    final VersionUpdateViewModel versionUpdateViewModel = new VersionUpdateViewModel(this);
    VersionUpdateNeededBinding versionUpdateNeededBinding = VersionUpdateNeededBinding.bind(versionUpdateNeededLayout);
    versionUpdateNeededBinding.setVersionUpdate(versionUpdateViewModel);

    return rootView;
  }

  @Override
  public void updateVersion() {
    // A detached fragment has no activity to launch from or finish, so the call is ignored.
    if (getActivity() == null) {
      return;
    }
    FirebaseTracker.INSTANCE.trackEvent(getContext(), FirebaseTracker.Event.UpdateApp);
    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app");
    startActivity(new Intent(Intent.ACTION_VIEW, uri));
    // Finishing right after launching the store page removes this activity from the back stack.
    getActivity().finish();
  }
}
