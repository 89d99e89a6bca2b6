package fi.elrinix.activity;

/**
 * Web page opened before the user has logged in (sign-up, PIN reset, PDFs from outside): no PIN code is asked.
 */
public class WebViewWithoutPassCodeActivity extends WebViewActivity {

    @Override
    public boolean skipPinCode() {
        return true;
    }
}
