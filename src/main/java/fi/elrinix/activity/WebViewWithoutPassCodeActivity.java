package fi.elrinix.activity;

/**
 * Web page screen that opens without the PIN lock (sign-up, PIN reset, pages shown before log-in).
 */
public class WebViewWithoutPassCodeActivity extends WebViewActivity {

    @Override
    public boolean skipPinCode() {
        return true;
    }
}
