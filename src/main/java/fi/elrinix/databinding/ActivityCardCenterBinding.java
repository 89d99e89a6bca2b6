/*
 * Gives typed, non-null access to the views of the activity_card_center layout plus a bindable
 * isDefault flag. Static factories either inflate the layout or attach to an already inflated
 * view, each going through ViewDataBinding with R.layout.activity_card_center. The one-argument
 * forms fill in DataBindingUtil's default component before delegating. How isDefault affects the
 * views is decided by the subclass that implements setIsDefault.
 */
package fi.elrinix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.elrinix.R;
import fi.elrinix.signup.view.ProgressLine;
import fi.elrinix.view.CustomTabLayout;
import fi.elrinix.view.CustomViewPager;
import fi.elrinix.view.components.CustomBottomNavigation;

public abstract class ActivityCardCenterBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout containerCardCenter;
    @NonNull
    public final CustomBottomNavigation customBottomNavigation;
    @NonNull
    public final ImageView imgNext;
    @NonNull
    public final ImageView imgPrevious;
    @NonNull
    public final RelativeLayout layoutCardList;
    @NonNull
    public final CustomTabLayout tabLayoutCardCenter;
    @NonNull
    public final ProgressLine vCardsProgress;
    @NonNull
    public final CustomViewPager viewpagerMain;
    /**
     * Defaults to false until setIsDefault runs; getIsDefault reads it directly without any
     * locking.
     */
    @Bindable
    public boolean mIsDefault;

    /**
     * The view arguments arrive in a fixed positional order that the subclass must match when
     * unpacking its bindings array; swapping two arguments of the same type, such as the two
     * ImageViews, would still compile but bind the wrong views.
     */
    public ActivityCardCenterBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout linearLayout, CustomBottomNavigation customBottomNavigation2, ImageView imageView, ImageView imageView2, RelativeLayout relativeLayout, CustomTabLayout customTabLayout, ProgressLine progressLine, CustomViewPager customViewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerCardCenter = linearLayout;
        this.customBottomNavigation = customBottomNavigation2;
        this.imgNext = imageView;
        this.imgPrevious = imageView2;
        this.layoutCardList = relativeLayout;
        this.tabLayoutCardCenter = customTabLayout;
        this.vCardsProgress = progressLine;
        this.viewpagerMain = customViewPager;
    }

    public abstract void setIsDefault(boolean z);

    public boolean getIsDefault() {
        return this.mIsDefault;
    }

    @NonNull
    public static ActivityCardCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityCardCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates detached; the caller is responsible for adding the returned root to a
        // hierarchy.
        return (ActivityCardCenterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_card_center, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityCardCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityCardCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityCardCenterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_card_center, root, attachToRoot, bindingComponent);
    }

    public static ActivityCardCenterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCardCenterBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds to a view that already holds this layout instead of inflating a new one.
        return (ActivityCardCenterBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.activity_card_center);
    }
}
