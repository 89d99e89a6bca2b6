package fi.elrinix.activity;

/**
 * Web page screen inside the logged-in app: the PIN lock of BaseActivity applies to it.
 */
public class WebViewWithPassCodeActivity extends WebViewActivity {

    @Override
    public boolean skipPinCode() {
        return false;
    }
}
