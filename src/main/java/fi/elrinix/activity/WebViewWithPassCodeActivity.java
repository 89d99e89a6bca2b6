package fi.elrinix.activity;

/**
 * Web page opened from inside the app (Util.buildIntentToStartWebView with toMain): the PIN code is asked as on
 * any other screen.
 */
public class WebViewWithPassCodeActivity extends WebViewActivity {

    @Override
    public boolean skipPinCode() {
        return false;
    }
}
