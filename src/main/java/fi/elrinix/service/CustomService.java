/*
 * Builds and holds one instance of each feature service for the app, each constructed with this
 * object as its shared parent, and exposes them through public final fields and matching getters.
 * The base class's lifecycle hooks are overridden to fan out to those services. One drops stored
 * credentials and resets authentication. One resets every feature service except authentication.
 * One clears only account and card caches. A main-looper Handler is shared so callers can post
 * work to the UI thread.
 */
package fi.elrinix.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ee.valnoria.networkv2.service.BaseAppServiceImp;
import ee.valnoria.networkv2.service.util.NetworkSharedPrefHelper;

import fi.elrinix.banners.BannerService;
import fi.elrinix.card.service.CardService;
import fi.elrinix.credit.CreditService;
import fi.elrinix.loyalty.service.LoyaltyService;
import fi.elrinix.main.MainService;
import fi.elrinix.marketplace.service.MarketPlaceService;
import fi.elrinix.moneyplanning.service.BudgetService;
import fi.elrinix.newprofile.service.ProfileService;
import fi.elrinix.pin.PinCodeService;
import fi.elrinix.psd2.service.PsdService;
import fi.elrinix.service.account.AccountService;
import fi.elrinix.service.authentication.AuthenticationService;
import fi.elrinix.service.contacts.ContactsService;
import fi.elrinix.service.network.ConnectionService;
import fi.elrinix.service.payments.PaymentsService;
import fi.elrinix.service.statement.StatementService;
import fi.elrinix.service.statementoffees.StatementOfFeesService;
import fi.elrinix.settings.currencyexchange.service.CurrencyExchangeService;
import fi.elrinix.signup.SignUpService;
import fi.elrinix.splash.SplashService;
import fi.elrinix.tag.service.TagService;
import fi.elrinix.util.Log;

@SuppressWarnings({ "FieldCanBeLocal", "ConstantConditions" })
public class CustomService extends BaseAppServiceImp {

    // Log tag taken from the class's simple name; cleanUpServices logs with it.
    public static final String TAG = CustomService.class.getSimpleName();

    // Each service field is final and assigned once in the constructor, so reads after
    // construction never see null; the getters below return these same references.
    public final AccountService accountService;
    public final AuthenticationService authenticationService;
    public final BannerService bannerService;
    public final BudgetService budgetService;
    public final CardService cardService;
    public final ConnectionService connectionService;
    public final ContactsService contactsService;
    public final CreditService creditService;
    public final CurrencyExchangeService currencyExchangeService;
    public final LoyaltyService loyaltyService;
    public final MainService mainService;
    public final MarketPlaceService marketPlaceService;
    public final PaymentsService paymentsService;
    public final PinCodeService pinCodeService;
    public final ProfileService profileService;
    public final PsdService psdService;
    public final SignUpService signUpService;
    public final SplashService splashService;
    public final StatementOfFeesService statementOfFeesService;
    public final StatementService statementService;
    // Field initializers run right after super(context) returns and before the constructor body,
    // so this Handler already exists when the sub-services are built and can be reached from them;
    // messages posted to it run on the main thread.
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final TagService tagService;
    public final Context context;

    // Order matters here: context is set first, then each service is created with this while later
    // fields are still null. A service whose constructor reads another service from this parent
    // sees it only if that one is created earlier in this list, so authenticationService, created
    // first, is visible to all the others, and currencyExchangeService, created last, to none.
    public CustomService(Context context) {
        super(context);
        this.context = context;
        this.authenticationService = new AuthenticationService(this);
        this.splashService = new SplashService(this);
        this.mainService = new MainService(this);
        this.signUpService = new SignUpService(this);
        this.pinCodeService = new PinCodeService(this);
        this.accountService = new AccountService(this);
        this.paymentsService = new PaymentsService(this);
        this.contactsService = new ContactsService(this);
        this.cardService = new CardService(this);
        this.connectionService = new ConnectionService(this);
        this.tagService = new TagService(this);
        this.budgetService = new BudgetService(this);
        this.statementService = new StatementService(this);
        this.creditService = new CreditService(this);
        this.bannerService = new BannerService(this);
        this.statementOfFeesService = new StatementOfFeesService(this);
        this.loyaltyService = new LoyaltyService(this);
        this.profileService = new ProfileService(this);
        this.psdService = new PsdService(this);
        this.marketPlaceService = new MarketPlaceService(this);
        this.currencyExchangeService = new CurrencyExchangeService(this);
    }

    @Override
    public void cleanUpCredentials() {
        NetworkSharedPrefHelper.Companion.setCreds(context, null);
        authenticationService.cleanService();
    }

    @Override
    public void cleanUpServices() {
        // Resets every feature service in construction order, minus authentication; a service
        // added to the constructor also needs a line here or its state survives this cleanup.
        Log.d(TAG, "cleanUpServices()");
        splashService.cleanService();
        mainService.cleanService();
        signUpService.cleanService();
        pinCodeService.cleanService();
        accountService.cleanService();
        paymentsService.cleanService();
        contactsService.cleanService();
        cardService.cleanService();
        connectionService.cleanService();
        tagService.cleanService();
        budgetService.cleanService();
        statementService.cleanService();
        creditService.cleanService();
        bannerService.cleanService();
        statementOfFeesService.cleanService();
        loyaltyService.cleanService();
        profileService.cleanService();
        psdService.cleanService();
        marketPlaceService.cleanService();
        currencyExchangeService.cleanService();
    }

    @Override
    public void clearCachedData() {
        accountService.cleanServiceBeforeRestart();
        cardService.cleanService();
    }

    // Getters return the same objects as the public fields, so either path reaches the single
    // shared instance.
    public AccountService getAccountService() {
        return accountService;
    }

    public AuthenticationService getAuthenticationService() {
        return authenticationService;
    }

    public BannerService getBannerService() {
        return bannerService;
    }

    public BudgetService getBudgetService() {
        return budgetService;
    }

    public CardService getCardService() {
        return cardService;
    }

    public ConnectionService getConnectionService() {
        return connectionService;
    }

    public ContactsService getContactsService() {
        return contactsService;
    }

    public CreditService getCreditService() {
        return creditService;
    }

    public CurrencyExchangeService getCurrencyExchangeService() {
        return currencyExchangeService;
    }

    public LoyaltyService getLoyaltyService() {
        return loyaltyService;
    }

    public MainService getMainService() {
        return mainService;
    }

    public MarketPlaceService getMarketPlaceService() {
        return marketPlaceService;
    }

    public PaymentsService getPaymentsService() {
        return paymentsService;
    }

    public PinCodeService getPinCodeService() {
        return pinCodeService;
    }

    public ProfileService getProfileService() {
        return profileService;
    }

    public PsdService getPsdService() {
        return psdService;
    }

    public SignUpService getSignUpService() {
        return signUpService;
    }

    public SplashService getSplashService() {
        return splashService;
    }

    public StatementOfFeesService getStatementOfFeesService() {
        return statementOfFeesService;
    }

    public StatementService getStatementService() {
        return statementService;
    }

    public TagService getTagService() {
        return tagService;
    }

    // Returns the main-looper Handler created at construction, the same instance on every call.
    public Handler getUiHandler() {
        return uiHandler;
    }
}
