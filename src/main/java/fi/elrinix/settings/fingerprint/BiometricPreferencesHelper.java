/*
 * Two per-user flag maps for biometric settings: whether the activation prompt has been seen, and
 * whether fingerprint login is enabled. Both are serialized together to one JSON string with Gson.
 * Lookups for unknown users fall back to false, so a fresh or unreadable store means nothing has
 * been seen or enabled.
 */
package fi.elrinix.settings.fingerprint;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;

public class BiometricPreferencesHelper {

	public BiometricPreferencesHelper() {
	}

	public BiometricPreferencesHelper(HashMap<String, Boolean> activateBiometricMap, HashMap<String, Boolean> fingerprintEnabledMap) {
		activateBiometricSeen = activateBiometricMap;
		biometricEnabled = fingerprintEnabledMap;
	}

	public HashMap<String, Boolean> activateBiometricSeen = new HashMap<>();

	public HashMap<String, Boolean> biometricEnabled = new HashMap<>();

	/**
	 * An empty string or a Gson parse exception returns a helper whose two maps are both empty,
	 * rather than propagating the failure.
	 */
	public static BiometricPreferencesHelper fromJson(String json) {
		final BiometricPreferencesHelper model = new BiometricPreferencesHelper(new HashMap<String, Boolean>(), new HashMap<String, Boolean>());
		if (TextUtils.isEmpty(json)) {
			return model;
		}
		try {
			return new Gson().fromJson(json, BiometricPreferencesHelper.class);

		} catch (Exception e) {
		}

		return model;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	public boolean isActivateBiometricSeenByUser(String userId) {
		// A missing entry reads as false. A user id that was never stored therefore counts as not
		// having seen the activation prompt.
		return activateBiometricSeen.get(userId) != null ? activateBiometricSeen.get(userId) : false;
	}

	public boolean isFingerprintEnabledByUser(String userId) {
		return biometricEnabled.get(userId) != null ? biometricEnabled.get(userId) : false;
	}

	public void setActivateBiometricSeenByUser(String userId, boolean seen) {
		activateBiometricSeen.put(userId, seen);
	}

	public void setFingerprintEnabledByUser(String userId, boolean enabled) {
		biometricEnabled.put(userId, enabled);
	}

}
