/*
 * Shows one round avatar image inside an inflated layout, choosing among a generated letter
 * placeholder, a drawable resource and a contact photo. generateAvatar does the work.
 * generateContactAvatar and generateUserAvatar derive its arguments from a contact or from the
 * selected account, and the four-argument overload fills in defaults. The label text and the
 * hashed background color both come from one resolved name, so the color is keyed to that name.
 * The view's context has to be an Activity, since generateAvatar casts it to check whether it is
 * finishing.
 */
package fi.elrinix.view.components;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import fi.elrinix.R;
import fi.elrinix.account.AccountUtil;
import fi.elrinix.data.Account;
import fi.elrinix.service.CustomService;
import fi.elrinix.service.contacts.ContactEntity;
import fi.elrinix.util.AvatarUtil;
import fi.elrinix.util.ImageUtil;
import fi.elrinix.util.PermissionsHelper;
import fi.elrinix.util.Util;

import java.io.IOException;

public class AvatarComponent extends FrameLayout {
  public ImageView avatarView;
  public Context context;

  public AvatarComponent(@NonNull Context context) {
    super(context);
    initAttributes(context, null);
  }

  public AvatarComponent(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public AvatarComponent(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public AvatarComponent(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initAttributes(context, attrs);
  }

  /**
   * avatarView and context are assigned before the attrs check, so instances made with the
   * one-argument constructor have them too.
   */
  public void initAttributes(Context context, AttributeSet attrs) {
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.component_avatar, this, true);

    this.context = context;

    avatarView = findViewById(R.id.view_avatar);

    if (attrs == null) {
      return;
    }
  }

  /**
   * Scales both axes to scale over timeInMs, starting from the current scale; a scale of 1.0
   * returns the view to normal size.
   */
  public void animate(int timeInMs, float scale) {
    animate().setDuration(timeInMs).scaleX(scale).scaleY(scale);
  }

  public void generateAvatar(String imageUrl, Account account, boolean isPocoUser, boolean withCircle) {
    // Defaults: no fallback name, no contact photo, no placeholder drawable, URL hashing on, and
    // Integer.MIN_VALUE as the text color passed to the placeholder generator.
    generateAvatar(imageUrl, account, isPocoUser, withCircle, null, null, null, true, Integer.MIN_VALUE);
  }

  public void generateAvatar(String imageUrl, Account account, boolean isPocoUser, boolean withCircle, String accountNameFallBack,
      String contactAvatar, Integer avatarPlaceHolder, boolean isImageUrlHashing, int textColor) {
    // Nothing is drawn before initAttributes has set the view and context, or while the Activity
    // is finishing.
    if (getAvatarView() == null || context == null) {
      return;
    }

    if (((Activity) context).isFinishing()) {
      return;
    }

    final String imageSize = "large";
    AvatarUtil.getAvatarUrl(getContext(), imageUrl, imageSize, isImageUrlHashing);

    // The label source is picked in order: the account name, then accountNameFallBack, then
    // imageUrl itself. If all are empty, null is left for getAvatarPlaceholderText to handle.
    String avatarJustLetters = null;
    if (account != null) {
      avatarJustLetters = account.getName();
    } else if (!TextUtils.isEmpty(accountNameFallBack)) {
      avatarJustLetters = accountNameFallBack;
    } else if (!TextUtils.isEmpty(imageUrl)) {
      avatarJustLetters = imageUrl;
    }

    avatarJustLetters = Util.getAvatarPlaceholderText(getContext(), avatarJustLetters);
    int hashColor;
    // String.hashCode feeds the background color, so a label of "AB" always hashes to 65*31+66 =
    // 2081. An empty label uses 0.
    if (!TextUtils.isEmpty(avatarJustLetters)) {
      hashColor = avatarJustLetters.hashCode();
    } else {
      hashColor = 0;
    }

    BitmapDrawable avatarCircleBackground = null;

    // A default account shown with withCircle gets a fixed blue image with the centered icon;
    // without withCircle it falls through to the checks below.
    if (AccountUtil.isDefaultAccount(account) && withCircle) {
      avatarCircleBackground = new BitmapDrawable(getContext().getResources(),
          ImageUtil.generateCircularImage(getContext(), R.color.avatar_blue,
              R.drawable.icn_me_center_avatar, R.dimen.profile_avatar_bubble_size, R.dimen.profile_avatar_bubble_size));

    } else if (AccountUtil.isNonDefaultChildAccount(account)) {

      // Child accounts show their own name's letters on yellow, ignoring both the hashed color and
      // textColor.
      String childAvatarText = Util.getAvatarPlaceholderText(getContext(), account.getName());

      avatarCircleBackground = new BitmapDrawable(getContext().getResources(),
          ImageUtil.generateAvatarPlaceholder(getContext(), R.color.avatar_yellow, childAvatarText, R.dimen.text_size_36dp, R.dimen.profile_avatar_bubble_size, R.dimen.profile_avatar_bubble_size));
    } else {
      // A given placeholder resource takes precedence over generated letters and over any contact
      // photo.
      if (avatarPlaceHolder != null) {
        avatarCircleBackground = new BitmapDrawable(getContext().getResources(),
            BitmapFactory.decodeResource(getResources(), avatarPlaceHolder));
      } else {
        Bitmap bitmap = ImageUtil.generateAvatarPlaceholder(getContext(),
            Util.getHashCodeColor(hashColor),
            textColor,
            avatarJustLetters,
            R.dimen.text_size_12,
            R.dimen.avatar_small_size,
            R.dimen.avatar_small_size);

        avatarCircleBackground = new BitmapDrawable(getContext().getResources(), bitmap);

        // The contact photo replaces the letters only when a path is given and READ_CONTACTS is
        // granted. The URI is decoded to a bitmap first, then rounded.
        if (!TextUtils.isEmpty(contactAvatar)) {
          if (PermissionsHelper.isPermissionGranted(getContext(), Manifest.permission.READ_CONTACTS)) {

            Bitmap contactBitmapFromContact;

            try {
              contactBitmapFromContact
                  = AvatarUtil.getRoundedBitmap(MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.parse(contactAvatar)));

              avatarCircleBackground = new BitmapDrawable(getContext().getResources(), contactBitmapFromContact);

            } catch (IOException e) {
              // the contact image could not be read; the generated placeholder is kept
            }
          }
        }
      }
    }

    BitmapDrawable bitmapDrawable;

    Bitmap circleWithLetters = ImageUtil.generateAvatarPlaceholder(getContext(),
        Util.getHashCodeColor(hashColor),
        textColor,
        avatarJustLetters,
        R.dimen.text_size_12,
        R.dimen.avatar_small_size,
        R.dimen.avatar_small_size);

    bitmapDrawable = avatarCircleBackground != null
        ? avatarCircleBackground
        : new BitmapDrawable(getContext().getResources(), circleWithLetters);

    // The label also serves as the content description; an empty label leaves any earlier
    // description in place.
    if (!TextUtils.isEmpty(avatarJustLetters)) {
      getAvatarView().setContentDescription(avatarJustLetters);
    }

    getAvatarView().setImageDrawable(bitmapDrawable);
  }

  public void generateContactAvatar(ContactEntity contact, String accountName) {
    generateContactAvatar(contact, accountName, Integer.MIN_VALUE);
  }

  /**
   * When the contact has a customer id hash, it is passed with hashing off; otherwise the first
   * contact method is passed with hashing on. A null contact draws letters from accountName
   * instead, so accountName must not be null in that case.
   */
  public void generateContactAvatar(ContactEntity contact, String accountName, int textColor) {
    if (contact != null) {
      generateAvatar(
          TextUtils.isEmpty(contact.getCustomerIdHash()) ? contact.getFirstPocoContactMethod() : contact.getCustomerIdHash(),
          null,
          contact.isPocoUser(),
          false,
          contact.getName(),
          contact.getLocalAvatar(),
          null,
          TextUtils.isEmpty(contact.getCustomerIdHash()),
          textColor);
      return;
    }

    setImageDrawable(new BitmapDrawable(context.getResources(), ImageUtil.generateAvatarPlaceholder(context,
        Util.getHashCodeColor(accountName.hashCode()),
        textColor,
        Util.getAvatarPlaceholderText(context, accountName),
        R.dimen.text_size_20dp,
        R.dimen.avatar_small_size,
        R.dimen.avatar_small_size)));
  }

  /**
   * Does nothing unless the service, account service, profile and selected account are all
   * present. The default account is keyed "user" plus userId and any other account "customer" plus
   * customerId, while the label still comes from the account name.
   */
  public void generateUserAvatar(CustomService customService, boolean isPocoUser) {
    if (customService != null
        && customService.getAccountService() != null
        && customService.getAccountService().getProfile() != null
        && customService.getAccountService().getSelectedAccount() != null) {
      if (AccountUtil.isDefaultAccount(customService.getAccountService().getSelectedAccount())) {
        generateAvatar("user" + customService.getAccountService().getProfile().getUserId(),
            customService.getAccountService().getSelectedAccount(),
            isPocoUser,
            false);
      } else {
        generateAvatar("customer" + customService.getAccountService().getSelectedAccount().getCustomerId(),
            customService.getAccountService().getSelectedAccount(),
            isPocoUser,
            false);
      }
    }
  }

  public ImageView getAvatarView() {
    return avatarView;
  }

  /**
   * Replaces the image directly, skipping all generation.
   */
  public void setImageDrawable(BitmapDrawable drawable) {
    avatarView.setImageDrawable(drawable);
  }

  public void setImageResource(int resId) {
    avatarView.setImageResource(resId);
  }
}
