/*
 * Gson-mapped card permission settings. Contactless is a one-letter status string; the other
 * permissions are nullable Booleans, where null means the value is unknown. The builder fills one
 * instance and build returns that same object, so setters called after build still change it.
 */
package fi.elrinix.card;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class CardPermissions {
	@SerializedName("contactless")
	public String allowContactless;
	@SerializedName("ecommGreeting")
	public String ecommGreeting;
	@SerializedName("ecomm")
	public Boolean ecomm;
	@SerializedName("abu")
	public Boolean abu;
	@SerializedName("eu")
	public Boolean allowEu;
	@SerializedName("nonEu")
	public Boolean allowNonEu;

	/**
	 * Matching is case-sensitive, so "F" (disabled) and "f" (disabled by BO) stay distinct.
	 */
	public static final String CONTACTLESS_STATUS__ENABLED = "T";
	public static final String CONTACTLESS_STATUS__DISABLED = "F";
	public static final String CONTACTLESS_STATUS__DISABLED_BY_BO = "f";

	@Nullable
	public Boolean isContactlessEnabled() {
		// A null or empty status gives null. Only "T" gives true, so "f" counts as not enabled.
		return !TextUtils.isEmpty(allowContactless) ? TextUtils.equals(allowContactless, CONTACTLESS_STATUS__ENABLED)
				: null;
	}

	@Nullable
	public Boolean isAllowEcomm() {
		return this.ecomm;
	}

	@Nullable
	public Boolean isAllowMasterCardAutoUpdate() {
		return this.abu;
	}

	public String getAllowContactless() {
		return allowContactless;
	}

	public String getEcommGreeting() {
		return ecommGreeting;
	}

	@Nullable
	public Boolean isAllowEu() {
		return allowEu;
	}

	@Nullable
	public Boolean isAllowNonEu() {
		return allowNonEu;
	}

	@Nullable
	public Boolean isContactlessDisabledByBo() {
		// Null for an empty status, true only for "f"; a plain "F" returns false.
		return !TextUtils.isEmpty(allowContactless) ?
				TextUtils.equals(allowContactless, CONTACTLESS_STATUS__DISABLED_BY_BO) : null;
	}

	public void setAllowContactless(String allowContactless) {
		this.allowContactless = allowContactless;
	}

	public void setEcommGreeting(String ecommGreeting) {
		this.ecommGreeting = ecommGreeting;
	}

	public void setAllowEcomm(Boolean ecomm) {
		this.ecomm = ecomm;
	}

	public void setAllowMasterCardAutoUpdate(Boolean abu) {
		this.abu = abu;
	}

	public void setAllowEu(Boolean allowEu) {
		this.allowEu = allowEu;
	}

	public void setAllowNonEu(Boolean allowNonEu) {
		this.allowNonEu = allowNonEu;
	}

	public static class CardPermissionsBuilder {
		public final CardPermissions cardPermissions = new CardPermissions();

		public CardPermissions build() {
			return cardPermissions;
		}

		public CardPermissionsBuilder setPermissionAllowContactLess(Boolean allowContactless) {
			// Maps true to "T" and false to "F", never to "f". A null argument throws
			// NullPointerException on unboxing.
			cardPermissions.setAllowContactless((allowContactless) ? CardPermissions.CONTACTLESS_STATUS__ENABLED :
					CardPermissions.CONTACTLESS_STATUS__DISABLED);
			return this;
		}

		public CardPermissionsBuilder setPermissionAllowSecureOnlinePayment(Boolean allowEcomm) {
			cardPermissions.setAllowEcomm(allowEcomm);
			return this;
		}

		public CardPermissionsBuilder setEcommGreeting(String ecommGreeting) {
			cardPermissions.setEcommGreeting(ecommGreeting);
			return this;
		}

		public CardPermissionsBuilder setPermissionAllowMasterCardAutoUpdate(Boolean allowMasterCardAutoUpdate) {
			cardPermissions.setAllowMasterCardAutoUpdate(allowMasterCardAutoUpdate);
			return this;
		}

		public CardPermissionsBuilder setPermissionAllowEu(Boolean allowEu) {
			cardPermissions.setAllowEu(allowEu);
			return this;
		}

		public CardPermissionsBuilder setPermissionAllowNonEu(Boolean allowNonEu) {
			cardPermissions.setAllowNonEu(allowNonEu);
			return this;
		}
	}
}
