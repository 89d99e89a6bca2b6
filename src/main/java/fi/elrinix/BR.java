package fi.elrinix;

/**
 * Data binding ids of the app: _all (every property) and the layout variables, with the numbers that the binding
 * classes in fi.elrinix.databinding and the view models pass to setVariable and notifyPropertyChanged.
 */
public class BR {
    public static final int _all = 0;
    public static final int versionUpdate = 4;
    public static final int contact = 5;
    public static final int settings = 8;
    public static final int contactlessPayments = 12;
    public static final int isDefault = 17;
    public static final int balanceShowHide = 19;
    public static final int viewModel = 21;
    public static final int card = 23;
    public static final int activateFingerprint = 24;
    public static final int documentType = 26;
    public static final int topUp = 28;
    public static final int secondFactory = 31;
    public static final int regionalPurchases = 34;
    public static final int phoneNumberUsed = 42;
    public static final int blockUnblock = 43;
    public static final int cardOrderingForm = 45;
    public static final int cardLimits = 54;
}
