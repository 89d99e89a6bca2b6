/*
 * Per-user balance-visibility flags, kept in a map keyed by user id and converted to and from JSON
 * with Gson for storage as a single string.
 */
package fi.elrinix.settings.balance;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;

public class BalanceVisibilityHelper {
	public HashMap<String, Boolean> userBalanceVisibilities = new HashMap<>();

	public BalanceVisibilityHelper() {
	}

	public BalanceVisibilityHelper(HashMap<String, Boolean> map) {
		userBalanceVisibilities = map;
	}

	/**
	 * An empty input or a Gson parse exception yields a helper with an empty map, so every user
	 * reads as visible.
	 */
	public static BalanceVisibilityHelper fromJson(String json) {
		final BalanceVisibilityHelper model = new BalanceVisibilityHelper(new HashMap<String, Boolean>());
		if (TextUtils.isEmpty(json)) {
			return model;
		}
		try {
			return new Gson().fromJson(json, BalanceVisibilityHelper.class);

		} catch (Exception e) {
		}

		return model;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	public boolean isBalanceVisibleForUser(String userId) {
		// Users with no entry default to visible. For example, with the map {"a": false}, user "a"
		// gives false and user "b" gives true.
		return userBalanceVisibilities.get(userId) != null ? userBalanceVisibilities.get(userId) : true;
	}

	public void setBalanceVisibilityByUser(String userId, boolean isVisible) {
		userBalanceVisibilities.put(userId, isVisible);
	}

}
