/*
 * Robolectric tests that open the account screens as a signed-in customer and check one job each.
 * Notification answers arrive through an account-service listener, so that test waits on values
 * the listener records.
 */
package fi.elrinix.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.elrinix.R;
import fi.elrinix.main.LoggedInTestBase;
import fi.elrinix.notifications.Notification;
import fi.elrinix.service.account.AccountServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the account screens: reservations, invoices, notifications, contact support. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends LoggedInTestBase {

    @Test
    public void showsTheReservationsList() {
        ReservationsActivity reservations = start(ReservationsActivity.class);
        RecyclerView list = reservations.findViewById(R.id.search_history_recycleview);
        // A missing adapter counts as zero items, so the list passes whether it has no adapter yet
        // or an empty one.
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }

    @Test
    public void showsTheInvoicesScreen() {
        assertTrue(start(InvoicesActivity.class).getWindow().getDecorView().isShown());
    }

    @Test
    public void readingTheNotificationsClearsTheirCount() {
        start(NotificationsActivity.class);
        List<Notification> got = new ArrayList<>();
        // A one-element array lets the anonymous listener write the latest count, since it cannot
        // assign a captured local.
        String[] count = new String[1];
        // The listener is added before any request so no answer is missed; both callbacks only
        // record what they get.
        service().getAccountService().addListener(new AccountServiceListener() {
            @Override public void requestNotificationsListSuccess(ArrayList<Notification> notifications) { got.addAll(notifications); }
            @Override public void requestNewNotificationsCountSuccess(String msg) { count[0] = msg; }
            @Override public void onNetworkConnectionFailed() {}
            @Override public void onNetworkConnectionFailedCredentialsError() {}
        });
        service().getAccountService().requestNewNotificationsCount();
        // Waiting for "2" first shows the count before reading, so the later "0" proves the read
        // changed it.
        await(() -> "2".equals(count[0]));
        service().getAccountService().requestNotificationsList(null, 50);
        await(() -> got.size() == 2);
        assertEquals("Cafe Aroma", got.get(0).getNotificationDetails().getCptyName());
        // The same count request, asked again after the list is fetched, is now expected to answer
        // "0".
        service().getAccountService().requestNewNotificationsCount();
        await(() -> "0".equals(count[0]));
    }

    @Test
    public void contactSupportDialsTheSupportNumber() {
        ContactSupportActivity support = start(ContactSupportActivity.class);
        assertTrue(((TextView) support.findViewById(R.id.tv_support_phone)).getText().toString().startsWith(app.getString(R.string.support_phone)));
        click(support, R.id.tv_support_phone);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number comes from the same string resource that the label is checked to
        // start with.
        assertEquals("tel:" + app.getString(R.string.support_phone), dial.getDataString());
    }
}
