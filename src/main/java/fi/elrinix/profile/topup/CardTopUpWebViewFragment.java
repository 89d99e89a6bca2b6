package fi.elrinix.profile.topup;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import fi.elrinix.fragment.WebViewFragment;
import fi.elrinix.util.Log;

/**
 * Web view fragment for the card top up payment page. Finishes its activity
 * once the page reports a completed or failed payment.
 *
 */
public class CardTopUpWebViewFragment extends WebViewFragment {
    /**
     * Create WebViewFragment instance.
     *
     * @param url              URL to load.
     * @param title            Optional title.
     * @param enableJavaScript Boolean to indicate, if JavaScript is enabled in the view.
     */
    public static WebViewFragment newInstance(String url, String title, boolean enableJavaScript) {
        Log.d("CardTopUpWebViewFragment", "newInstance(url: " + url + ", title: " + title + ", enableJavaScript: " + enableJavaScript + ")");

        // Arguments go into the Bundle so they are restored when the fragment is recreated.
        CardTopUpWebViewFragment fragment = new CardTopUpWebViewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_ENABLE_JAVASCRIPT, enableJavaScript);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each loaded URL is checked for the payment completed or failed path, and either one ends the
     * flow.
     */
    @Override
    public void onPdfPageLoaded(WebView view, String url) {
        Log.d("onPageLoaded", "url: " + url);

        if (!TextUtils.isEmpty(url)) {
            final boolean topUpSuccess = url.contains("/topup/card/payment/completed");
            final boolean topUpFailed = url.contains("/topup/card/payment/failed");

            // True once the flow has ended either way, not only when the payment succeeded.
            boolean isSuccess = topUpSuccess || topUpFailed;

            Log.d("onPageLoaded", "isSuccess: " + isSuccess + ", topUpSuccess: " + topUpSuccess + ", topUpFailed: " + topUpFailed);

            if (isSuccess && getActivity() != null && view != null) {
                // Finishing is posted with a 50 ms delay instead of running inside the page-load
                // callback.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // Only a completed payment sets RESULT_OK. A failed one finishes with the
                        // activity's default result.
                        if (topUpSuccess) {
                            activity.setResult(Activity.RESULT_OK);
                        }
                        activity.finish();
                    }
                }, 50);
            }
        }
    }
}
