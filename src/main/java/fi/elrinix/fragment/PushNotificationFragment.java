/*
 * Displays a pushed notification's message with a single OK button. newInstance serializes the
 * NotificationData into the arguments, and onCreateView reads it back to build the text. A
 * personal greeting appears only when the selected account matches the notification's account. The
 * OK click is forwarded with the target request code to a listener found on the target fragment or
 * the hosting activity.
 */
package fi.elrinix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import app.util.CommonUtils;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.data.Account;
import fi.elrinix.data.impl.AccountImpl;
import fi.elrinix.push.NotificationData;

public class PushNotificationFragment extends BaseFragment {

    public interface NotificationFragmentListener {
        void onNotificationFragmentButtonClick(int requestCode, int button);
    }

    public static final String ARG_DATA = CommonUtils.appendClassName(PushNotificationFragment.class, new StringBuilder(), "ARG_DATA");

    /**
     * The only button code this fragment reports to the listener.
     */
    public static final int BUTTON_OK = 0;

    public PushNotificationFragment() { }

    /**
     * The target fragment is checked before the activity; with neither implementing the interface
     * this returns null and the click is ignored.
     */
    private NotificationFragmentListener getListener() {
        if(getTargetFragment() instanceof NotificationFragmentListener){
            return (NotificationFragmentListener) getTargetFragment();
        }
        if(getActivity() instanceof NotificationFragmentListener){
            return (NotificationFragmentListener)getActivity();
        }
        return null;
    }

    public static PushNotificationFragment newInstance(NotificationData data) {
        PushNotificationFragment f = new PushNotificationFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, data);

        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
    container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.fragment_push_notification_layout, null);

      InstrumentationCallbacks.setOnClickListenerCalled((Button) v.findViewById(R.id.button_notification_ok), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if(getListener() != null) {
                  getListener().onNotificationFragmentButtonClick(getTargetRequestCode(), BUTTON_OK);
              }
          }
      });
      TextView text = (TextView) v.findViewById(R.id.text_notification_message);

      // The personal text needs a selected account whose id equals the notification's account id;
      // otherwise a generic log-in message is shown. The cast assumes the selected account is an
      // AccountImpl.
      NotificationData data = (NotificationData)getArguments().getSerializable(ARG_DATA);
      Account a = customService.getAccountService().getSelectedAccount();
      if(a != null && ((AccountImpl)a).getAccountId().equals(data.getAccountId()) ){
        // The message combines the profile name, the notification's customer id and its
        // notification type in quotes.
        text.setText(CommonUtils.newBuilder("Hi '").append(customService.getAccountService().getProfile().getName())
                .append("', seems that payment from '").append(data.getCustomerId())
                .append("' has new state, which is: '").append(data.getNotificationType()).append("'.")
                .toString());
      }else{
          text.setText("Hi, seems that you are not logged in. Please log in and see your Coinlane update.");
      }

      return v;
    }


}
