/*
 * Hosts a WebView that shows web pages or PDFs and reacts to commands the page sends through
 * JavaScript alerts. The newInstance factories store the URL, title, token and PDF kind as
 * arguments. onCreateView reads them, installs the page clients and starts one of three things: a
 * plain page load, a URL-based PDF download or an API PDF request. PDF bytes come back through
 * listener callbacks, are saved in the cache directory, Base64-encoded and passed to a bundled
 * asset page for display. A static instance counter lets the last destroyed instance wipe the
 * process-wide web storage, cookies and caches.
 */
package fi.elrinix.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import fi.elrinix.R;
import fi.elrinix.base.BaseFragment;
import fi.elrinix.credit.CreditResponse;
import fi.elrinix.credit.CreditServiceListener;
import fi.elrinix.credit.InvoicePaymentActivity;
import fi.elrinix.data.Account;
import fi.elrinix.data.InternalStorageManager;
import fi.elrinix.data.Payment;
import fi.elrinix.data.ProfileV2;
import fi.elrinix.dialog.MessageDialog;
import fi.elrinix.dialog.MessageDialogFragment;
import fi.elrinix.dialog.ProgressDialogFragment;
import fi.elrinix.injected.DocumentNeededWebViewFragment;
import fi.elrinix.injected.MainTokenWebViewFragment;
import fi.elrinix.injected.TokenWebViewFragment;
import fi.elrinix.main.MainRepository;
import fi.elrinix.main.SignUpRepository;
import fi.elrinix.payment.SavePdfToLocalStorageTask;
import fi.elrinix.pin.ChangePinCodeForResetActivity;
import fi.elrinix.registration.SignUpUtil;
import fi.elrinix.service.authentication.AuthenticationServiceListener;
import fi.elrinix.signup.SignUpResponse;
import fi.elrinix.signup.SignUpServiceListener;
import fi.elrinix.signup.indentifyyourself.IdentifyYourselfActivityFI;
import fi.elrinix.signup.indentifyyourself.IdentifyYourselfFragmentFI;
import fi.elrinix.signup.loading.CoffeePageActivity;
import fi.elrinix.signup.loading.InjectedPageLoadingActivity;
import fi.elrinix.signup.success.WalletSignUpSuccessActivity;
import fi.elrinix.util.ClearCacheWorker;
import fi.elrinix.util.FirebaseTracker;
import fi.elrinix.util.FirebaseTracker.Event;
import fi.elrinix.util.FirebaseTracker.Screen;
import fi.elrinix.util.Log;
import fi.elrinix.util.SharedPrefHelper;
import fi.elrinix.util.UIUtil;
import fi.elrinix.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebViewFragment extends BaseFragment implements AuthenticationServiceListener, MessageDialogFragment.MessageDialogFragmentListener,
        SignUpServiceListener, CreditServiceListener, SavePdfToLocalStorageTask.PdfSavingIF {

    /**
     * Every download and save writes to this one cache file name, so a new PDF overwrites the
     * previous one. Because downloadPdfSuccess only reloads the viewer when the name differs from
     * currentPdfFileName, a later PDF in the same instance is shown again only after onBackPressed
     * has reset that field.
     */
    public static final String PDF_NAME = "pdfToDl.pdf";
    public static final String TAG = WebViewFragment.class.getSimpleName();
    /**
     * Argument keys are prefixed with the full class name so they stay distinct inside the shared
     * Bundle.
     */
    public static final String KEY_IS_SIGNUP = WebViewFragment.class.getName() + "KEY_IS_SIGNUP";
    public static final String KEY_URL = WebViewFragment.class.getName() + "KEY_URL";
    public static final String KEY_TOKEN = WebViewFragment.class.getName() + "KEY_TOKEN";
    public static final String KEY_TOKEN_TYPE = WebViewFragment.class.getName() + "KEY_TOKEN_TYPE";
    public static final String KEY_TITLE = WebViewFragment.class.getName() + "KEY_TITLE";
    public static final String KEY_ENABLE_JAVASCRIPT = WebViewFragment.class.getName() + "KEY_ENABLE_JAVASCRIPT";
    public static final String KEY_TOOLBAR_COLOR = WebViewFragment.class.getName() + "KEY_TOOLBAR_COLOR";
    public static final String KEY_STATUSBAR_COLOR = WebViewFragment.class.getName() + "KEY_STATUSBAR_COLOR";
    public static final String KEY_TYPE = WebViewFragment.class.getName() + "KEY_TYPE";
    public static final String KEY_DOWNLOAD_PDF_ID = WebViewFragment.class.getName() + "KEY_DOWNLOAD_PDF_ID";
    public static final String KEY_DOWNLOAD_PDF_TYPE = WebViewFragment.class.getName() + "KEY_DOWNLOAD_PDF_TYPE";
    public static final String KEY_SKIP_PROFILE_REQUEST = WebViewFragment.class.getName() + "KEY_SKIP_PROFILE_REQUEST";
    /**
     * Name of the extra HTTP header that carries the web token when onCreateView or
     * shouldOverrideUrlLoading calls loadUrl with tokenMap.
     */
    public static final String HEADER_TOKEN = "authToken";
    /**
     * Request code for the email chooser; onActivityResult matches it to schedule cache clearing
     * once the chooser returns.
     */
    public static final int REQUEST_CODE_SEND_EMAIL_PDF = 5200;

    public WebView webView;
    public View progressWebview;
    public View viewRoot;
    public MenuItem pdfMenuItem;
    public String url;
    public String title;
    public String downloadPdfId;
    public PdfDownloadEnumType pdfDownloadEnumType;
    /**
     * Decides which field receives the argument token and which request requestNewToken makes.
     * requestNewToken acts on "TOKEN_PDF", "TOKEN_RESET" and "TOKEN_WEB"; any other value requests
     * nothing.
     */
    public String tokenType = "TOKEN_WEB";
    public boolean isSignUp;
    public boolean isResumeAppFlow;
    /**
     * Set once the current content is treated as a PDF. It controls whether the share menu item is
     * visible, whether page callbacks hide the progress dialog, and the zoom and viewport
     * settings.
     */
    public boolean isPdf;
    public boolean skipProfileRequest;
    public String token;
    public String pdfFileName;
    public String pdfToDownloadUrl;
    public String pdfToken;
    /**
     * Built only when a non-empty web token exists; while it is null, pages load without the token
     * header.
     */
    public Map<String, String> tokenMap;
    /**
     * Static, so it counts live instances across the whole process. onCreate raises it and
     * onDestroy lowers it, and clearWebViewData runs only when it reaches zero.
     */
    public static int numberOfInstancesRunning = 0;
    /**
     * Number of delayed profile retries made so far, capped at 10; getProfileRequestDelay
     * multiplies it by 500 ms.
     */
    public int attemptsCount = 0;

    /**
     * Time of the last tracking check in shouldInterceptRequest; checks closer than 300 ms after
     * it are skipped.
     */
    public long previousInterceptRequestTime = 0;

    public boolean error;

    /**
     * Passed along with the progress dialog so that cancelling the dialog acts like a back press.
     */
    public ProgressDialogFragment.ProgressDialogListenerIf progressDialogListener = this::onBackPressed;

    @Override
    public Screen getTrackingScreen() {
        // Only sign-up mode reports a screen for tracking; every other use returns null.
        if (isSignUp) {
            return Screen.IdentificationFlow;
        }
        return null;
    }

    /**
     * Create new instance for fragment.
     *
     * @param url             URL webpage to download
     * @param title           in toolbar
     * @param enableJavaScript if used web page needs javascript select true.
     * @return new instance with given parameters
     */
    public static WebViewFragment newInstance(String url, String title, boolean enableJavaScript, int toolbarColor) {
        // Delegates to the base factory with no PDF kind or id and with skipProfileRequest false.
        // A colour of zero means "not set", so getToolbarBackgroundColor falls back to white.
        WebViewFragment fragment = newInstance(url, title, enableJavaScript, null, null, false);
        if (toolbarColor != 0) {
            fragment.getArguments().putInt(KEY_TOOLBAR_COLOR, toolbarColor);
        }
        return fragment;
    }

    /**
     * Same as the toolbar-only factory, but also stores a status bar colour and a type. A zero in
     * any of these leaves that key out of the arguments.
     */
    public static WebViewFragment newInstance(String url, String title, boolean enableJavaScript, int toolbarColor, int statusBarColor, int type) {
        WebViewFragment fragment = newInstance(url, title, enableJavaScript, null, null, false);
        if (toolbarColor != 0) {
            fragment.getArguments().putInt(KEY_TOOLBAR_COLOR, toolbarColor);
        }
        if (statusBarColor != 0) {
            fragment.getArguments().putInt(KEY_STATUSBAR_COLOR, statusBarColor);
        }
        if (type != 0) {
            fragment.getArguments().putInt(KEY_TYPE, type);
        }
        return fragment;
    }

    /**
     * Everything goes into the argument Bundle so it survives recreation. downloadPdfType must be
     * null, empty or the exact name of a PdfDownloadEnumType constant, because onCreateView passes
     * it to valueOf, which throws on any other text.
     */
    public static WebViewFragment newInstance(String url, String title, boolean enableJavaScript, String downloadPdfType, String downloadPdfId,
                                              boolean skipProfileRequest) {
        Log.d(TAG, "newInstance(url: " + url + ", title: " + title + ", enableJavaScript: " + enableJavaScript + ")");
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_ENABLE_JAVASCRIPT, enableJavaScript);
        args.putString(KEY_DOWNLOAD_PDF_TYPE, downloadPdfType);
        args.putString(KEY_DOWNLOAD_PDF_ID, downloadPdfId);
        args.putBoolean(KEY_SKIP_PROFILE_REQUEST, skipProfileRequest);
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sharing hides the PDF menu item, so its visibility is restored here on any result. The
        // cache worker starts after the email chooser returns, whatever the result code.
        if (pdfMenuItem != null) {
            pdfMenuItem.setVisible(isPdf);
        }
        if (requestCode == REQUEST_CODE_SEND_EMAIL_PDF) {
            Log.d(TAG, "PDF data cleared");
            ClearCacheWorker.Companion.startWorker();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numberOfInstancesRunning++;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_webview, menu);
        pdfMenuItem = menu.findItem(R.id.menu_btn_download_pdf);
        // The menu can be created after onCreateView has already decided isPdf, so visibility is
        // applied here as well as at the end of onCreateView.
        pdfMenuItem.setVisible(isPdf);
    }

    /**
     * PDF kinds fetched through service requests instead of a URL; checkWhichPdfToDownload maps
     * each one to its own download method.
     */
    public enum PdfDownloadEnumType {
        CREDIT_INVOICE,
        CONTRACT_DETAILS,
        EU_TERMS
    }

    /**
     * Name of the PDF last loaded into the viewer page; an empty string means none. onBackPressed
     * resets it so the next successful download is displayed again.
     */
    public String currentPdfFileName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        // The dialog stays up until a page callback, a "pdf loaded" or "pdf error" message, a
        // sign-up failure or a back press hides it.
        setProgressDialogVisible(getActivity(), true, progressDialogListener);
        Bundle args = getArguments();
        url = args.getString(KEY_URL);
        if (!TextUtils.isEmpty(args.getString(KEY_TOKEN_TYPE))) {
            tokenType = args.getString(KEY_TOKEN_TYPE);
        }

        if (!TextUtils.isEmpty(args.getString(KEY_DOWNLOAD_PDF_TYPE))) {
            // Only CREDIT_INVOICE copies an id. If that id is empty, downloadPdfId stays null and
            // downloadCreditInvoicePdf later shows the PDF error dialog.
            switch (PdfDownloadEnumType.valueOf(args.getString(KEY_DOWNLOAD_PDF_TYPE))) {
                case CREDIT_INVOICE:
                    pdfDownloadEnumType = PdfDownloadEnumType.CREDIT_INVOICE;

                    if (!TextUtils.isEmpty(args.getString(KEY_DOWNLOAD_PDF_ID))) {
                        downloadPdfId = args.getString(KEY_DOWNLOAD_PDF_ID);
                    }
                    break;
                case CONTRACT_DETAILS:
                    pdfDownloadEnumType = PdfDownloadEnumType.CONTRACT_DETAILS;
                    break;
                case EU_TERMS:
                    pdfDownloadEnumType = PdfDownloadEnumType.EU_TERMS;
                    break;
                default:
                    showPdfError();
            }
        }

        // A PDF-type token goes into pdfToken, where loadPdfFromUrl uses it to rewrite the
        // "?token" part of PDF URLs. Any other token becomes the page token that is sent as a
        // header and injected into the page.
        if ("TOKEN_PDF".equalsIgnoreCase(tokenType)) {
            pdfToken = args.getString(KEY_TOKEN);
        } else {
            token = args.getString(KEY_TOKEN);
        }

        isSignUp = args.getBoolean(KEY_IS_SIGNUP);
        skipProfileRequest = args.getBoolean(KEY_SKIP_PROFILE_REQUEST);

        if (!TextUtils.isEmpty(token)) {
            tokenMap = new HashMap<>();
            tokenMap.put(HEADER_TOKEN, token);
        }
        //Setup cookie sharing
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        //Create / setup / inflate view
        viewRoot = createRootView(inflater);
        setupRootView(viewRoot);

        progressWebview = viewRoot.findViewById(R.id.webview_progressbar);
        webView = viewRoot.findViewById(R.id.webview);
        // Handle page loading and link navigation of the webview
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // For PDFs the dialog stays visible until the viewer page reports "pdf loaded" or
                // "pdf error". The subclass hook onPdfPageLoaded runs after every finished page,
                // PDF or not.
                if (!isPdf) {
                    setProgressDialogVisible(getActivity(), false);
                }
                super.onPageFinished(view, url);
                onPdfPageLoaded(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed content with local HTML that names the failing URL, then
                // sets error.
                String errorPage = WebViewFragment.this.generateErrorMessage(failingUrl);
                view.loadDataWithBaseURL(null, errorPage, "text/html", "utf-8", null);
                error = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // handleSslErrors cancels the request, so a page with a certificate problem is
                // never shown.
                handleSslErrors(view, handler, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // shouldInterceptRequest runs off the UI thread, while WebView methods such as
                // getUrl must be called on it, so the tracking check is posted to the view.
                view.post(() -> {
                    long currentTime = System.currentTimeMillis();

                    // Throttles tracking to one check per 300 ms. For example, with the last check
                    // at 1000 ms, a request at 1200 ms is skipped and one at 1300 ms is checked.
                    // The check looks at the page URL rather than the request URL, and only the
                    // first matching substring in this chain is tracked.
                    if (currentTime >= previousInterceptRequestTime + 300) {
                        String url = "";
                        if (view.getUrl() != null) {
                            url = view.getUrl();
                        }

                        if (url.contains("upgrade")) {
                            FirebaseTracker.INSTANCE.trackEvent(getContext(), Event.Upgrade);
                        } else if (url.contains("repayment-plan")) {
                            FirebaseTracker.INSTANCE.trackEvent(getContext(), Event.Turva);
                        } else if (url.contains("payment-holiday")) {
                            FirebaseTracker.INSTANCE.trackEvent(getContext(), Event.PaymentHoliday);
                        } else if (url.contains("change-due-date")) {
                            FirebaseTracker.INSTANCE.trackEvent(getContext(), Event.DueDateChange);
                        } else if (url.contains("due-date-reminder")) {
                            FirebaseTracker.INSTANCE.trackEvent(getContext(), Event.PaymentReminder);
                        }

                        // The timestamp moves forward after every check that passed the window,
                        // even when no substring matched.
                        previousInterceptRequestTime = System.currentTimeMillis();
                    }
                });

                // No request is altered; tracking is the only side effect here.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, @NotNull String url) {
                // Any URL containing ".pdf" anywhere, including in its query, is routed to loadPdf
                // instead of normal navigation.
                if (url.contains(".pdf")) {
                    isPdf = true;
                    Log.d("shouldOverrideUrlLoading", "1 - isPdf: " + isPdf + ", url: " + url);
                    loadPdf(view, url);
                } else {
                    // Pages under /mw/fi/ load inside the webview, others open externally
                    if (url.replaceAll("%2F", "/").contains("/mw/fi/") || getContext() == null) {
                        // The token header is attached only when the target host equals the host
                        // of the URL the fragment was opened with; links to other hosts load
                        // without it.
                        if (tokenMap != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewFragment.this.url).getHost())) {
                            view.loadUrl(url, tokenMap);
                        } else {
                            view.loadUrl(url);
                        }
                    } else {
                        // In sign-up mode the current page is reloaded before the link is opened
                        // outside the app.
                        if (isSignUp) {
                            webView.reload();
                        }
                        Util.showUrl(getContext(), url, true);
                    }
                }
                if (pdfMenuItem != null) {
                    pdfMenuItem.setVisible(isPdf);
                }
                // Returning true means the WebView never navigates on its own; every case above
                // has already handled the URL.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                Log.d(getTag(), "Url:  " + url + "; Message: " + message);
                if (!TextUtils.isEmpty(message)) {
                    processData(message);
                    result.cancel();
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Nothing is hidden while a PDF is shown. A TokenWebViewFragment waits for 100
                // percent, while other pages hide the dialog once progress passes 20.
                if (!isPdf) {
                    if (WebViewFragment.this instanceof TokenWebViewFragment && newProgress >= 100) {
                        setProgressDialogVisible(getActivity(), false);
                    } else if (!(WebViewFragment.this instanceof TokenWebViewFragment) && newProgress > 20) {
                        setProgressDialogVisible(getActivity(), false);
                    }
                }
            }
        });
        title = args.getString(KEY_TITLE);
        // Enable JavaScript if requested
        if (getArguments().getBoolean(KEY_ENABLE_JAVASCRIPT)) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
        }
        cookieManager.setAcceptCookie(true);
        // Third-party cookie settings exist only from API 21 on.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        // Chooses the first load. A URL containing ".pdf" goes through loadPdf. Otherwise a token
        // map loads the page with the header. Without one, a PDF kind starts a service download
        // whatever the URL is, and anything else is a plain load. Because the token check comes
        // first, a token suppresses the PDF kind.
        if (url.contains(".pdf")) {
            isPdf = true;
            loadPdf(webView, url);
        } else {
            // add token if not null
            if (tokenMap != null) {
                webView.loadUrl(url, tokenMap);
            } else {
                if (pdfDownloadEnumType != null) {
                    checkWhichPdfToDownload();
                } else {
                    webView.loadUrl(url);
                }
            }
        }
        // These settings follow the isPdf value decided just above, including the true value set
        // by checkWhichPdfToDownload, so PDF content gets zoom controls, overview mode and a wide
        // viewport.
        webView.getSettings().setBuiltInZoomControls(isPdf);
        webView.getSettings().setLoadWithOverviewMode(isPdf);
        webView.getSettings().setUseWideViewPort(isPdf || isNeededToUseWideViewPort());
        webView.getSettings().setAllowUniversalAccessFromFileURLs(isPdf);
        if (pdfMenuItem != null) {
            pdfMenuItem.setVisible(isPdf);
        }
        if (customService != null) {
            Util.updatePreferredLanguageIfNeeded(getActivity(), customService);
        }
        return viewRoot;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Listeners are removed before destroying anything. Only the last live instance clears the
        // shared data, and it does so before destroy because clearWebViewData still calls into
        // webView.
        numberOfInstancesRunning--;
        if (customService != null) {
            SignUpRepository.INSTANCE.removeListener(customService, this);
            customService.getAuthenticationService().removeListener(this);
        }
        if (webView != null) {
            if (numberOfInstancesRunning == 0) {
                clearWebViewData(getActivity());
            }
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onMessageDialogFragmentButtonPressed(int requestCode, int clickedButtonType, String tag) {
        Log.d(getTag(), "onMessageDialogFragmentButtonPressed(" + requestCode + ", " + clickedButtonType + ")");
    }

    @Override
    public void onMessageDialogFragmentCanceled(int requestCode, String tag) {
        Log.d(getTag(), "onMessageDialogFragmentCanceled(" + requestCode + ")");
    }

    /**
     * Subclass hook called after every finished page load.
     */
    public void onPdfPageLoaded(WebView view, String url) {
        // EMPTY IN BASE CLASS
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_btn_download_pdf) {
            return super.onOptionsItemSelected(item);
        }
        // Nothing happens until a PDF has been downloaded and its file name recorded. The item is
        // hidden while the chooser is open, and onActivityResult shows it again.
        if (pdfFileName == null) {
            return true;
        }
        pdfMenuItem.setVisible(false);
        sharePdf(pdfFileName);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();

        // Suppresses warnings and is better code, but is Honeycomb only:
        if (webView != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // The WebView is paused alongside the fragment so page timers and scripts stop in the
            // background.
            webView.onPause();
        }
        // Listeners are dropped on pause and added again in onResume, so service callbacks arrive
        // only while the fragment is resumed.
        SignUpRepository.INSTANCE.removeListener(customService, this);
        customService.getAuthenticationService().removeListener(this);
        if (pdfDownloadEnumType != null) {
            customService.getCreditService().removeListener(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // Suppresses warnings and is better code, but is Honeycomb only:
        if (webView != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
        // && binds tighter than ||, so the profile is requested in two cases. Either a sign-up
        // step exists, the request is not skipped and the profile country is "FI", or this is a
        // TokenWebViewFragment whose token type is not "TOKEN_RESET".
        if (SignUpUtil.signupStepExists(customService) && !skipProfileRequest && customService.getAccountService().getProfile().getProductCountry()
                .equals("FI") || (this instanceof TokenWebViewFragment && !tokenType.equals("TOKEN_RESET"))) {
            customService.getAuthenticationService().addListener(this);
            requestProfile(true);
        }

        // For an active user a fresh download token is fetched on every resume. Its success
        // callback stores the token and may start the PDF download again.
        if (MainRepository.INSTANCE.getProfile() != null && MainRepository.INSTANCE.getProfile().isUserActive()) {
            requestNewToken("TOKEN_PDF");
        }
        // Subscribe / listen to service events
        if (pdfDownloadEnumType != null) {
            customService.getCreditService().addListener(this);
            SignUpRepository.INSTANCE.addListener(customService, this);
        }
    }

    /**
     * Process data message from Javascript function called from webpage.
     *
     * @param message message returned by javascript function call
     */
    private void processData(String message) {
        // Commands are matched ignoring case, and unknown messages are ignored. "ready" pushes the
        // token into the page or requests one. "token expired" requests a new token of this
        // fragment's type. "pdf error" offers whatever file pdfFileName names for email sharing.
        Log.d("processData", "message: " + message + ", tokenType: " + tokenType);
        if ("ready".equalsIgnoreCase(message)) {
            sendTokenToWebView();
        } else if ("logout".equalsIgnoreCase(message)) {
            resetAccountBlockedState();
        } else if ("pin reset".equalsIgnoreCase(message)) {
            changePin();
        } else if ("login".equalsIgnoreCase(message)) {
            customService.getAuthenticationService().logout();
        } else if ("resume flow".equalsIgnoreCase(message)) {
            resumeAppFlow();
        } else if ("open main".equalsIgnoreCase(message)) {
            openMainView();
        } else if ("token expired".equalsIgnoreCase(message)) {
            requestNewToken(tokenType);
        } else if ("pay invoice".equalsIgnoreCase(message)) {
            showInvoicePaymentView();
        } else if ("go back".equalsIgnoreCase(message)) {
            handleGoBack();
        } else if ("pdf error".equalsIgnoreCase(message)) {
            setProgressDialogVisible(getActivity(), false);
            sharePdf(pdfFileName);
        } else if ("pdf loaded".equalsIgnoreCase(message)) {
            setProgressDialogVisible(getActivity(), false);
        } else if ("identification done".equalsIgnoreCase(message)) {
            requestProfile(true);
        } else if ("identification failed".equalsIgnoreCase(message)) {
            onBackPressed();
        }
    }

    private void openMainView() {
        // The two subclass checks are independent, so on this base class the command does nothing.
        if (this instanceof MainTokenWebViewFragment) {
            ((MainTokenWebViewFragment) this).getMainCallback().openMainView();
        }
        if (this instanceof DocumentNeededWebViewFragment) {
            ((DocumentNeededWebViewFragment) this).closeView();
        }
    }

    private void requestProfile(boolean forceRequest) {
        // Does nothing while the service or its account service is missing.
        if (customService != null && customService.getAccountService() != null) {
            customService.getAccountService().requestProfile(forceRequest);
        }
    }

    // Creates View.
    public View createRootView(LayoutInflater inflater) {
        // Inflated without a parent, so the caller decides where the view goes; subclasses can
        // return a different layout.
        return inflater.inflate(R.layout.fragment_webview, null);
    }

    // Called once viewRoot has been created, before the webview gets its first content.
    public void setupRootView(View viewRoot) {
        return;
    }

    @Override
    public BaseFragment.HomeButtonType getHomeButtonType() {
        return BaseFragment.HomeButtonType.BACK;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public ViewGroup getViewGroupToPutToolBarIfNeeded() {
        // The toolbar is placed inside the fragment's root view.
        return (ViewGroup) viewRoot;
    }

    @Override
    public int getToolbarBackgroundColor() {
        // Zero means no colour was passed to the factory, and the white resource id is used
        // instead.
        if (getArguments().getInt(KEY_TOOLBAR_COLOR) != 0) {
            return getArguments().getInt(KEY_TOOLBAR_COLOR);
        } else {
            return R.color.white;
        }
    }

    @Override
    public int getToolbarTextColor() {
        // Returns the status bar colour argument when one was given, otherwise the white resource
        // id.
        if (getArguments().getInt(KEY_STATUSBAR_COLOR) != 0) {
            return getArguments().getInt(KEY_STATUSBAR_COLOR);
        } else {
            super.getToolbarTextColor();
            return R.color.white;
        }
    }

    @Override
    public boolean shouldHandleHomeButtonPress() {
        return true;
    }

    /**
     * When a subclass returns true, loadPdf hands PDFs to Util.showPdf, and the download callbacks
     * skip rendering inside the view.
     */
    public boolean isNativePdfViewer() {
        return false;
    }

    /**
     * Generate a local pdf reader URL for a specific PDF to view it
     *
     * @param fileName Name of the file in app cache directory
     */
    public String generateGooglePdfViewerUrl(String fileName) {
        // Builds the bundled viewer URL with the file URL of a cached file as its query. If the
        // file URL cannot be formed, the query becomes the text "null".
        URI uri = new File(getActivity().getCacheDir(), fileName).toURI();
        URL fileUrl;
        try {
            fileUrl = uri.toURL();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            fileUrl = null;
        }
        return "file:///android_asset/pdfreader/pdf_test.html?" + fileUrl;
    }

    @Override
    public boolean shouldShowOptionsMenu() {
        return true;
    }

    private void loadPdf(WebView webView, String url) {
        // Called from the WebViewClient with its own view, so that view becomes the fragment's
        // webView.
        this.webView = webView;
        if (isNativePdfViewer()) {
            Util.showPdf(getContext(), url, true, pdfToken);
        } else {
            loadPdfFromUrl(url);
        }
    }

    public void loadPdfFromUrl(String pdfUrl) {
        // Does nothing unless the content is already marked as a PDF. The URL is remembered so
        // that a later download-token callback can retry it.
        if (!isPdf) {
            return;
        }

        pdfToDownloadUrl = pdfUrl;

        // If url contains token, but pdf token is not set, call for fresh download token
        if (pdfUrl.contains("?token") && TextUtils.isEmpty(pdfToken)) {
            requestNewToken("TOKEN_PDF");
        } else {

            // If url contains token, replace it with the current pdf token
            if (pdfUrl.contains("?token")) {
                // Everything from "?token" on is replaced. For example, "a/doc.pdf?token=old&x=1"
                // with pdfToken "T" becomes "a/doc.pdf?token=T".
                pdfUrl = pdfUrl.substring(0, pdfUrl.indexOf("?token")) + "?token=" + pdfToken;
            }
            // Request connection service to download the pdf into the cache directory
            customService.getConnectionService().requestDownloadPdf(null, pdfUrl, getActivity().getCacheDir(), PDF_NAME);
        }
    }

    /**
     * Share existing pdf with other apps. If no apps can share, show toast message
     */
    private void sharePdf(String fileName) {
        // Skipped when the fragment is detached. The cached file is exposed through a FileProvider
        // content URI, whose authority string must match a provider the app declares.
        if (getActivity() == null) {
            return;
        }
        Uri downloadedPdfFileUri = FileProvider.getUriForFile(getActivity(), "com.example.app.provider", new File(getActivity().getCacheDir(), fileName));
        startEmailClient(getString(R.string.title_dialog_send_email), downloadedPdfFileUri);
    }

    private void downloadPdfSuccess(String fileName) {
        // The spinner is hidden and the name recorded even in native viewer mode, where nothing
        // else happens. Otherwise the file is registered, its whole content is Base64-encoded and
        // passed as the query of the asset viewer page, but only when its name differs from the
        // PDF last shown.
        if (progressWebview != null) {
            progressWebview.setVisibility(View.GONE);
        }
        this.pdfFileName = fileName;

        if (isNativePdfViewer()) {
            return;
        }
        savePdfLocally(fileName);
        String pdfUrlBase64 = convertPdfToBase64(fileName);
        if (!currentPdfFileName.equals(fileName)) {
            currentPdfFileName = fileName;
            webView.loadUrl("file:///android_asset/pdfreader/pdf_test.html?" + pdfUrlBase64);
        }
    }

    private void savePdfLocally(String fileName) {
        // Read-modify-write of the cached file list kept in shared preferences.
        InternalStorageManager internalStorageManager = SharedPrefHelper.getInternalStorageManager(getActivity());
        internalStorageManager.addCachedFile(fileName);
        SharedPrefHelper.storeInternalStorageManager(getActivity(), internalStorageManager);
    }

    /**
     * Calls the page's setMobileWalletToken with the trimmed token in single quotes, using
     * evaluateJavascript from KitKat on and a javascript: URL before that. With no token, one is
     * requested, and the token success callbacks call this method again. With a token but no view,
     * nothing happens.
     */
    private void sendTokenToWebView() {
        Log.d("page loaded", "token: " + (TextUtils.isEmpty(token) ? "empty" : "set"));
        if (!TextUtils.isEmpty(token) && webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("setMobileWalletToken('" + token.trim() + "');", setTokenCallback);
            } else {
                webView.loadUrl("javascript:setMobileWalletToken('" + token.trim() + "');");
            }
        } else {
            if (TextUtils.isEmpty(token)) {
                requestNewToken(tokenType);
            }
        }
    }

    /**
     * Only logs the value returned by the page's token function.
     */
    public ValueCallback setTokenCallback = (ValueCallback<String>) callbackValue -> Log.d("setTokenCallback", "callbackValue: " + callbackValue);

    /**
     * Start e-mail client with pdf file attached
     */
    private void startEmailClient(String title, Uri uriToPdfFile) {
        // The mailto data together with the message/rfc822 type narrows the chooser to email apps.
        // The result returns to onActivityResult with REQUEST_CODE_SEND_EMAIL_PDF, and a missing
        // email app produces a toast instead.
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_STREAM, uriToPdfFile);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_title_pdf_from_mw));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text_pdf));
        try {
            startActivityForResult(Intent.createChooser(intent, title), REQUEST_CODE_SEND_EMAIL_PDF);
        } catch (android.content.ActivityNotFoundException e) {
            Log.e(e);
            UIUtil.showCustomToast(getActivity(), getString(R.string.error_no_email_application_found), Toast.LENGTH_LONG, isOptionsMenuEnabled());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when handled here. currentPdfFileName is cleared first so a later PDF load
        // displays again. Without a view, nothing is handled.
        currentPdfFileName = "";
        String step = SignUpUtil.getCurrentSignUpStepIfExists(customService);
    
        if (webView != null) {
            // possible fallback just in case
            setProgressDialogVisible(getActivity(), false);
            // During the "tupas" step, browser history is not walked back. With history, the app
            // opens the loading activity and finishes; without it, handleGoBack decides what
            // happens.
            if (step != null && step.equalsIgnoreCase("tupas")) {
                if (webView.canGoBack()) {
                    startActivity(new Intent(getActivity(), InjectedPageLoadingActivity.class));
                    getActivity().finish();
                } else {
                    handleGoBack();
                }
                return true;
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            // If pdf is being shown and back pressed, close pdf view
            if (isPdf && getActivity() != null) {
                getActivity().finish();
            }
        }
        return false;
    }

    private boolean isNeededToUseWideViewPort() {
        // Forces a wide viewport for URLs containing one fixed host substring, even when the
        // content is not a PDF.
        return !TextUtils.isEmpty(url) && url.contains("danskebank");
    }

    private void handleGoBack() {
        // Picks one of three exits. The "tupas" step reopens the identification screen if that
        // view was destroyed and finishes. A reset flow without an active user logs out. Anything
        // else returns to the main view's earn screen, or finishes the activity.
        String signUpStep = SignUpUtil.getCurrentSignUpStepIfExists(customService);
        if (isSignUp) {
            FirebaseTracker.INSTANCE.trackEvent(getContext(), Event.Back, Screen.IdentificationProcess);
        }
        if (signUpStep != null && signUpStep.equalsIgnoreCase("tupas")) {
            if (IdentifyYourselfFragmentFI.Companion.isViewDestroyed()) {
                startActivity(new Intent(getContext(), IdentifyYourselfActivityFI.class));
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (isResetFlow() && (MainRepository.INSTANCE.getProfile() == null || !MainRepository.INSTANCE.getProfile().isUserActive())) {
            customService.getAuthenticationService().logout();
        } else {
            if (this instanceof MainTokenWebViewFragment) {
                MainTokenWebViewFragment mainTokenWebViewFragment = (MainTokenWebViewFragment) this;
                mainTokenWebViewFragment.getMainCallback().goBackToEarnView();
            } else {
                getActivity().finish();
            }
        }
    }

    private boolean isResetFlow() {
        // Reset flow means the URL ends with the reset-pin link string resource.
        return !TextUtils.isEmpty(url) && url.endsWith(getString(R.string.link_reset_pin));
    }

    private void handleSslErrors(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load; the request is never allowed to proceed.
        handler.cancel();
    }

    /**
     * Joins the no-connection text and the retry text, which is formatted with the failing URL,
     * using a line break. The result is wrapped in HTML that loads a font from the app assets.
     */
    private String generateErrorMessage(String url) {
        String noInternet = getString(R.string.error_no_internet_connection);
        String retry = getString(R.string.web_try_again, url);
        String messageEn = noInternet + "<br>" + retry;

        String errorHtml = "<html><head>" +
                "<style>@font-face {font-family: 'GTHaptikMedium'; src: url('file:///android_asset/fonts/Poco-Haptik-Medium.otf');}" +
                "body {font-family: 'GTHaptikMedium';}</style>" +
                "</head><body><br><center>" + messageEn + "</center></body></html>";

        return errorHtml;
    }

    private void changePin() {
        // The current activity is finished so back does not return to this page.
        startActivity(new Intent(getActivity(), ChangePinCodeForResetActivity.class));
        getActivity().finish();
    }

    private void requestNewToken(String tokenType) {
        // The listener is registered before any request so the result reaches this fragment.
        // Nothing is requested without a profile in MainRepository, and an unknown type matches no
        // case. Results arrive through the token callbacks further down, which store the token and
        // continue the flow.
        SignUpRepository.INSTANCE.addListener(customService, this);
        if (MainRepository.INSTANCE.getProfile() != null) {
            switch (tokenType) {
                case "TOKEN_PDF":
                    Log.e("requestNewToken", "TOKEN_TYPE_DOWNLOAD_PDF");
                    SignUpRepository.INSTANCE.getDownloadToken(customService);
                    break;
                case "TOKEN_RESET":
                    Log.e("requestNewToken", "TOKEN_TYPE_RESET_PIN");
                    SignUpRepository.INSTANCE.getResetToken(customService, null);
                    break;
                case "TOKEN_WEB":
                    Log.e("requestNewToken", "TOKEN_TYPE_GENERAL_WEB_PAGE");
                    SignUpRepository.INSTANCE.getAuthToken(customService);
                    break;
            }
        }

    }

    /**
     * Methods with empty bodies mean this fragment ignores those events.
     */
    @Override
    public void onLogoutFailed(int status) {

    }

    @Override
    public void onRequestTupasInfoSeenSuccess() {

    }

    @Override
    public void onRequestTupasInfoSeenFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestTerminatePhoneNumberSuccess() {

    }

    @Override
    public void onRequestTerminatePhoneNumberFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestCheckPhoneNumberUsageSuccess(@NotNull SignUpResponse.CheckPhoneNumberUsageResponse.Data data) {

    }

    @Override
    public void onRequestCheckPhoneNumberUsageFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestRegisterUserSuccess() {

    }

    @Override
    public void onRequestRegisterUserFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestResendVerificationSmsSuccess() {

    }

    @Override
    public void onRequestResendVerificationSmsFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestLoginUserSuccess() {

    }

    @Override
    public void onRequestLoginUserFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestVerifyEmailSuccess() {

    }

    @Override
    public void onRequestVerifyEmailFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestUpdateEmailSuccess(String email) {

    }

    @Override
    public void onRequestUpdateEmailFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestSendMarketingDataSuccess() {

    }

    @Override
    public void onRequestSendMarketingDataFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestCheckDeviceSuccess(boolean blocked) {

    }

    @Override
    public void onRequestCheckDeviceFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestSendAddressDataSuccess() {

    }

    @Override
    public void onRequestSendAddressDataFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestPersonalInformationSuccess() {

    }

    @Override
    public void onRequestPersonalInformationFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestEmploymentTypeSuccess() {

    }

    @Override
    public void onRequestEmploymentTypeFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestPurposeOfLoanSuccess() {

    }

    @Override
    public void onRequestPurposeOfLoanFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestGetCreditOfferSuccess(@NotNull SignUpResponse.GetCreditOfferResponse.Data data) {

    }

    @Override
    public void onRequestGetCreditOfferFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestCreditOfferSeenSuccess() {

    }

    @Override
    public void onRequestCreditOfferSeenFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestPhoneVerificationSuccess() {

    }

    @Override
    public void onRequestPhoneVerificationFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestAmlDataSuccess() {

    }

    @Override
    public void onRequestAmlDataFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestGetProfileSuccess(@NotNull ProfileV2 data) {

    }

    @Override
    public void onRequestGetProfileFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestManualTopUpSuccess() {

    }

    @Override
    public void onRequestManualTopUpFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestGetInvoicePaymentSpecificationSuccess(@NotNull CreditResponse.GetInvoicePaymentResponse.Data data) {

    }

    @Override
    public void onRequestGetInvoicePaymentSpecificationFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestValidateInvoicePaymentSuccess(@NotNull Payment data) {

    }

    @Override
    public void onRequestValidateInvoicePaymentFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestNotifyEmailVerificationSeenFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestNotifyEmailVerificationSeenSuccess() {

    }

    @Override
    public void onRequestAcceptTCSuccess() {

    }

    @Override
    public void onRequestAcceptTCFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestGetCreditOfferEuTermsSuccess(@NotNull byte[] pdfBytes) {
        // Bytes are written to PDF_NAME by SavePdfToLocalStorageTask, which reports back through
        // pdfSaved or pdfSavingFailed.
        new SavePdfToLocalStorageTask(PDF_NAME, getActivity(), this).execute(pdfBytes);
    }

    @Override
    public void onRequestGetCreditOfferEuTermsFailed(@Nullable HashMap<String, String> errors) {
        downloadPdfFailed();
    }

    @Override
    public void onRequestAcceptCreditTCSuccess() {

    }

    @Override
    public void onRequestAcceptCreditTCFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestCreditInfoSuccess(@NotNull CreditResponse.GetCreditInfoResponse.Data data) {

    }

    @Override
    public void onRequestCreditInfoFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestCreditPaymentBankInfoSuccess(@NotNull CreditResponse.GetCreditPaymentBankInfoResponse.Data data) {

    }

    @Override
    public void onRequestCreditPaymentBankInfoFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestPaymentAccountFeeSuccess(@NotNull SignUpResponse.PaymentAccountFeeResponse response) {

    }

    @Override
    public void onRequestPaymentAccountFeeFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestUpdateAddressFromRegistrySuccess(@NotNull SignUpResponse.AddressFromRegistryResponse.Data data) {

    }

    @Override
    public void onRequestUpdateAddressFromRegistryFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestSendWelleVexVerificationSuccessEventSuccess() {

    }

    @Override
    public void onRequestSendWelleVexVerificationSuccessEventFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestSendWelleVexVerificationFailedEventSuccess(@NotNull SignUpResponse.CustVerificationStatus status) {

    }

    @Override
    public void onRequestSendWelleVexVerificationFailedEventFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestGetWelleVexVerificationTokenSuccess(@NotNull String token) {

    }

    @Override
    public void onRequestGetWelleVexVerificationTokenFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onSignUpSuccess(int status) {
        // With a sign-up step present, automatic processing or a "show_message" step leads to the
        // waiting page. So does any other non-empty step except "ipf_process" and "tupas". In
        // sign-up mode with no step left, the success screen opens. Otherwise, only during a
        // resumed flow, the profile is polled again after a growing delay.
        String step = SignUpUtil.getCurrentSignUpStepIfExists(customService);
        if (SignUpUtil.signupStepExists(customService) && (customService.getAccountService().getProfile().isAutomaticProcessing() ||
                customService.getAccountService().getProfile().isAutomaticProcessing() || "show_message".equalsIgnoreCase(step))) {
            showCoffeePage();
        } else if (SignUpUtil.signupStepExists(customService) && !"ipf_process".equalsIgnoreCase(step) && !TextUtils.isEmpty(customService
                .getAccountService()
                .getProfile().getSignup().getStep()) && !"tupas".equalsIgnoreCase(step)) {
            showCoffeePage();
        } else if (isSignUp && !SignUpUtil.signupStepExists(customService)) {
            setProgressDialogVisible(getActivity(), false);
            showSignupComplete();
        } else if (isResumeAppFlow) {
            // Each retry asks for the profile again, and its outcome comes back here, which keeps
            // the polling going until a branch above matches.
            new Handler().postDelayed(() -> requestProfile(true), getProfileRequestDelay());
        }
    }

    private long getProfileRequestDelay() {
        // For example, the first call returns 500 ms, the second 1000 ms and the tenth 5000 ms.
        // Later calls stay at 5000 ms because the count stops at 10.
        if (attemptsCount < 10) {
            attemptsCount++;
        }

        return attemptsCount * 500;
    }

    private void resumeAppFlow() {
        // Hides the page and shows the spinner while onSignUpSuccess keeps polling the profile,
        // since isResumeAppFlow is now set.
        isResumeAppFlow = true;
        webView.setVisibility(View.INVISIBLE);
        if (progressWebview != null) {
            progressWebview.setVisibility(View.VISIBLE);
        }
        requestProfile(true);
    }

    @Override
    public void onSignUpFailed(int status, HashMap<String, String> errors, int resId) {
        // A failure only hides the progress dialog; the page stays as it is.
        setProgressDialogVisible(getActivity(), false);
    }

    private void showCoffeePage() {
        Log.d("processData", "result: showCoffeePage");
        startActivity(new Intent(getActivity(), CoffeePageActivity.class));
        // The current activity is finished so back does not return to the page.
        getActivity().finish();
    }

    private void showInvoicePaymentView() {
        // Opens the payment screen on top and keeps this page underneath.
        startActivity(new Intent(getActivity(), InvoicePaymentActivity.class));
    }

    private void showSignupComplete() {
        Log.d("processData", "result: " + WalletSignUpSuccessActivity.class.getSimpleName());
        startActivity(new Intent(getActivity(), WalletSignUpSuccessActivity.class));
        getActivity().finish();
    }

    /**
     * WebStorage, the form database and cookies are shared by every WebView in the process, which
     * is why onDestroy calls this only for the last instance. From Lollipop on, cookie removal is
     * asynchronous without a callback, and flush persists the cookie state.
     */
    public void clearWebViewData(Context context) {
        Log.d(TAG, "clearWebViewData");
        // Remove all stored data like indexedDB storage, databases, filesystems etc
        WebStorage.getInstance().deleteAllData();

        // Clear the form data
        if (context != null) {
            WebViewDatabase.getInstance(context).clearFormData();
        }
        // Clear form data, cache and history of the webview
        if (webView != null) {
            webView.clearFormData();
            webView.clearCache(true);
            webView.clearHistory();
        }
        // Remove all cookies
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            if (context != null) {
                // Before Lollipop, cookie removal has to happen inside a CookieSyncManager sync
                // session.
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        }
        // Delete the webview cache directory
        clearWebViewCache();
    }

    // Delete webview cachedir files
    public void clearWebViewCache() {
        // Deletes the app_webview directory beside the files directory; any exception is printed
        // and ignored.
        if (getActivity() == null) {
            return;
        }

        try {
            String path = getActivity().getFilesDir().getParent() + "/app_webview";
            File toDelete = new File(path);
            if (toDelete.isDirectory()) {
                deleteDir(toDelete);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    private boolean deleteDir(File dir) {
        // Deletes depth-first and stops at the first failure, returning false and leaving the
        // remaining entries in place. A plain file is deleted directly.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    private void downloadContractDetailsPdf() {
        // Needs a selected account with an id; without one, the error dialog opens instead of a
        // request.
        if (customService.getAccountService().getSelectedAccount() != null && customService.getAccountService()
                .getSelectedAccount().getAccountId() != null) {
            customService.getCreditService().requestContractDetailsPdf(customService.getAccountService()
                    .getSelectedAccount().getAccountId());
        } else {
            showPdfError();
        }
    }

    private void downloadCreditInvoicePdf(String downloadPdfId) {
        // Needs both the invoice id from the arguments and a selected account with an id.
        if (downloadPdfId != null && customService.getAccountService().getSelectedAccount() != null && customService.getAccountService()
                .getSelectedAccount().getAccountId() != null) {
            customService.getCreditService().requestCreditInvoicePdf(customService.getAccountService().getSelectedAccount().getAccountId(),
                    downloadPdfId);
        } else {
            showPdfError();
        }
    }

    private void downloadEuTermsPdf() {
        // Needs no account; the bytes arrive through onRequestGetCreditOfferEuTermsSuccess.
        customService.getSignUpService().requestGetCreditOfferEuTerms();
    }

    private void showPdfError() {
        // The dialog uses the page title, or a generic error title when there is none. Both the
        // lower button and dismissal call onBackPressed, so the error usually closes the PDF view.
        if (progressWebview != null) {
            progressWebview.setVisibility(View.GONE);
        }

        MessageDialog dialog = MessageDialog.Companion.newInstance(TextUtils.isEmpty(title) ? getResources().getString(R.string.dialog_error__title)
                : title, getString(R.string.error_pdf_downloading), null, getResources().getString(R.string.btn_ok), null, null, null, null);
        dialog.setOnMessageDialogButtonClickListener(new MessageDialog.OnMessageDialogClickListener() {
            @Override
            public void onCloseButtonClicked() {
            }

            @Override
            public void onMessageDialogUpperButtonClicked() {
            }

            @Override
            public void onMessageDialogLowerButtonClicked() {
                WebViewFragment.this.onBackPressed();
            }

            @Override
            public void onDialogDismissed() {
                WebViewFragment.this.onBackPressed();
            }
        });
        dialog.show(getFragmentManager(), "showErrorDialog");
    }

    private void checkWhichPdfToDownload() {
        // isPdf is set before the request so the failure handling, menu and view settings treat
        // the content as a PDF. The download-token callback calls this again to retry with a fresh
        // token.
        isPdf = true;
        switch (pdfDownloadEnumType) {
            case CREDIT_INVOICE:
                downloadCreditInvoicePdf(downloadPdfId);
                break;
            case CONTRACT_DETAILS:
                downloadContractDetailsPdf();
                break;
            case EU_TERMS:
                downloadEuTermsPdf();
                break;
        }
    }

    @Override
    public void onRequestCreditInvoicesSuccess(@NotNull CreditResponse.GetCreditInvoicesResponse.Data data) {

    }

    @Override
    public void onRequestCreditInvoicesFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void reportDownloadPdfSuccess(Account account, String fileName) {
        // The account argument is not used; only the file name drives the display.
        downloadPdfSuccess(fileName);
    }

    @Override
    public void reportDownloadPdfFailed(@NotNull Account account) {
        downloadPdfFailed();
    }

    @Override
    public void onRequestGetAuthTokenSuccess(@NotNull String token) {
        // The new web or reset token is stored and pushed straight into the page.
        this.token = token;
        sendTokenToWebView();
    }

    @Override
    public void onRequestGetAuthTokenFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestCreateNewSignUpSuccess() {

    }

    @Override
    public void onRequestCreateNewSignUpFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestConfirmStepSeenSuccess() {

    }

    @Override
    public void onRequestConfirmStepSeenFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestGetResetTokenSuccess(@NotNull String token) {
        this.token = token;
        sendTokenToWebView();
    }

    @Override
    public void onRequestGetResetTokenFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestGetDownloadTokenFailed(@Nullable HashMap<String, String> errors) {

    }

    @Override
    public void onRequestGetDownloadTokenSuccess(@NotNull String token) {
        // Only an in-view PDF is re-fetched. A service kind repeats its request. A URL PDF goes
        // back through loadPdfFromUrl, which now has a token and takes the download branch.
        this.pdfToken = token;
        if (!isNativePdfViewer() && isPdf) {
            if (pdfDownloadEnumType != null) {
                checkWhichPdfToDownload();
            } else {
                loadPdfFromUrl(pdfToDownloadUrl);
            }
        }
    }

    private void downloadPdfFailed() {
        // The error dialog and the menu update apply only to PDFs rendered in the view. In native
        // viewer mode the failure just clears isPdf.
        if (isPdf && !isNativePdfViewer()) {
            // Update options menu: now download pdf option is visible
            if (pdfMenuItem != null) {
                pdfMenuItem.setVisible(isPdf);
            }
            // Show download failed message
            showPdfError();
        }
        if (isNativePdfViewer()) {
            isPdf = false;
        }
    }

    @Override
    public void onRequestContractDetailsPdfFailed(@Nullable HashMap<String, String> errors) {
        downloadPdfFailed();
    }

    @Override
    public void onRequestContractDetailsPdfSuccess(@NotNull byte[] pdfBytes) {
        new SavePdfToLocalStorageTask(PDF_NAME, getActivity(), this).execute(pdfBytes);
    }

    @Override
    public void onRequestCreditInvoicePdfFailed(@Nullable HashMap<String, String> errors) {
        downloadPdfFailed();
    }

    @Override
    public void onRequestCreditInvoicePdfSuccess(@NotNull byte[] pdfBytes) {
        new SavePdfToLocalStorageTask(PDF_NAME, getActivity(), this).execute(pdfBytes);
    }

    @Override
    public void pdfSavingFailed() {
        showPdfError();
    }

    @Override
    public void pdfSaved(Uri uri, String fileName) {
        // The task was created with PDF_NAME, so that name is used and the callback's uri and
        // fileName are ignored.
        downloadPdfSuccess(PDF_NAME);
    }

    private String convertPdfToBase64(String fileName) {
        File file = new File(getActivity().getCacheDir(), fileName);
        return convertFileToBase64(file);
    }

    private String convertFileToBase64(File file) {
        // The buffer is sized to the file length and filled by a single read. If opening or
        // reading fails, the message is logged and the buffer is encoded as it is.
        byte bytes[] = new byte[(int) file.length()];
        BufferedInputStream buf = null;
        try {
            buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

}
