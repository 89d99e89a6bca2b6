/*
 * Turns a layout id and the tag on its root view into that layout's binding object, and turns a
 * tag back into a layout id. getDataBinder returns a binding only when the tag is
 * "layout/<name>_0" for the same layout; it throws when a known layout carries another tag, and
 * returns null for layouts it does not know. getLayoutId runs the same mapping in reverse. BR
 * field names are collected once, when the class loads, and serve convertBrIdToString.
 */
package androidx.databinding;

import android.util.SparseArray;
import android.view.View;

import fi.elrinix.BR;
import fi.elrinix.R;
import fi.elrinix.databinding.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's data binder mapper: DataBindingUtil looks it up under this name. It makes the binding class of each
 * data binding layout (fi.elrinix.databinding), checking the root tag that the layout carries.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Maps a BR int value to the name of its field; it is filled once in the static block and only
     * read afterwards.
     */
    private static final SparseArray<String> BR_NAMES = new SparseArray<>();

    static {
        // getFields covers public fields, inherited ones included; only static int fields are
        // kept, so a field x with value 3 gives the entry 3 -> "x".
        for (Field field : BR.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                try {
                    // getInt(null) works because the field is static; when two fields share a
                    // value, the later put replaces the earlier name.
                    BR_NAMES.put(field.getInt(null), field.getName());
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is checked before the layout id, so an untagged view throws even for a layout
        // this mapper does not know.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // A matching tag returns the binding at once; a known layout with another tag breaks out
        // to the throw after the switch. For example, top_up with "layout/top_up_0" gives
        // TopUpBindingImpl, while top_up with "layout/bank_link_0" throws.
        switch (layoutId) {
            case R.layout.activate_fingerprint:
                if ("layout/activate_fingerprint_0".equals(tag)) return new ActivateFingerprintBindingImpl(component, view);
                break;
            case R.layout.activity_card_center:
                if ("layout/activity_card_center_0".equals(tag)) return new ActivityCardCenterBindingImpl(component, view);
                break;
            case R.layout.balance_show_hide:
                if ("layout/balance_show_hide_0".equals(tag)) return new BalanceShowHideBindingImpl(component, view);
                break;
            case R.layout.bank_link:
                if ("layout/bank_link_0".equals(tag)) return new BankLinkBindingImpl(component, view);
                break;
            case R.layout.card_block_unblock:
                if ("layout/card_block_unblock_0".equals(tag)) return new CardBlockUnblockBindingImpl(component, view);
                break;
            case R.layout.card_center:
                if ("layout/card_center_0".equals(tag)) return new CardCenterBindingImpl(component, view);
                break;
            case R.layout.card_contactless_permission:
                if ("layout/card_contactless_permission_0".equals(tag)) return new CardContactlessPermissionBindingImpl(component, view);
                break;
            case R.layout.card_limits:
                if ("layout/card_limits_0".equals(tag)) return new CardLimitsBindingImpl(component, view);
                break;
            case R.layout.card_ordering_form:
                if ("layout/card_ordering_form_0".equals(tag)) return new CardOrderingFormBindingImpl(component, view);
                break;
            case R.layout.card_payment_failed:
                if ("layout/card_payment_failed_0".equals(tag)) return new CardPaymentFailedBindingImpl(component, view);
                break;
            case R.layout.card_regional_purchases:
                if ("layout/card_regional_purchases_0".equals(tag)) return new CardRegionalPurchasesBindingImpl(component, view);
                break;
            case R.layout.document_type_item:
                if ("layout/document_type_item_0".equals(tag)) return new DocumentTypeItemBindingImpl(component, view);
                break;
            case R.layout.fragment_general:
                if ("layout/fragment_general_0".equals(tag)) return new FragmentGeneralBindingImpl(component, view);
                break;
            case R.layout.fragment_pin_code:
                if ("layout/fragment_pin_code_0".equals(tag)) return new FragmentPinCodeBindingImpl(component, view);
                break;
            case R.layout.fragment_settings:
                if ("layout/fragment_settings_0".equals(tag)) return new FragmentSettingsBindingImpl(component, view);
                break;
            case R.layout.list_item_poco_user:
                if ("layout/list_item_poco_user_0".equals(tag)) return new ListItemPocoUserBindingImpl(component, view);
                break;
            case R.layout.second_factory_confirmation:
                if ("layout/second_factory_confirmation_0".equals(tag)) return new SecondFactoryConfirmationBindingImpl(component, view);
                break;
            case R.layout.top_up:
                if ("layout/top_up_0".equals(tag)) return new TopUpBindingImpl(component, view);
                break;
            case R.layout.version_update_needed:
                if ("layout/version_update_needed_0".equals(tag)) return new VersionUpdateNeededBindingImpl(component, view);
                break;
            default:
                // A layout id not listed here is not treated as a data binding layout, so the
                // result is null rather than an error.
                return null;
        }
        // Reached only through a break, that is, a known layout whose root tag does not match.
        throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }

    /**
     * Returns null for every layout id.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of the app has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            // 0 is the result for "no layout", both for a null tag and for an unknown one.
            return 0;
        }
        // The match is exact and case-sensitive, and only the "_0" form is known, so
        // "layout/top_up_1" gives 0.
        switch (tag) {
            case "layout/activate_fingerprint_0": return R.layout.activate_fingerprint;
            case "layout/activity_card_center_0": return R.layout.activity_card_center;
            case "layout/balance_show_hide_0": return R.layout.balance_show_hide;
            case "layout/bank_link_0": return R.layout.bank_link;
            case "layout/card_block_unblock_0": return R.layout.card_block_unblock;
            case "layout/card_center_0": return R.layout.card_center;
            case "layout/card_contactless_permission_0": return R.layout.card_contactless_permission;
            case "layout/card_limits_0": return R.layout.card_limits;
            case "layout/card_ordering_form_0": return R.layout.card_ordering_form;
            case "layout/card_payment_failed_0": return R.layout.card_payment_failed;
            case "layout/card_regional_purchases_0": return R.layout.card_regional_purchases;
            case "layout/document_type_item_0": return R.layout.document_type_item;
            case "layout/fragment_general_0": return R.layout.fragment_general;
            case "layout/fragment_pin_code_0": return R.layout.fragment_pin_code;
            case "layout/fragment_settings_0": return R.layout.fragment_settings;
            case "layout/list_item_poco_user_0": return R.layout.list_item_poco_user;
            case "layout/second_factory_confirmation_0": return R.layout.second_factory_confirmation;
            case "layout/top_up_0": return R.layout.top_up;
            case "layout/version_update_needed_0": return R.layout.version_update_needed;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        // SparseArray.get returns null for an id that is not among BR's static int fields.
        return BR_NAMES.get(id);
    }
}
