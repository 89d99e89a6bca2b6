/*
 * Tracks which tutorial hints the user has seen as boolean flags in the default SharedPreferences,
 * keyed by tutorial id. tutorialSeen sets a flag. getNextUnseenTutorial walks a fixed sequence for
 * unregistered or registered users and returns the first id whose flag is still unset.
 * clearAllTutorials resets flags so the hints show again.
 */
package fi.elrinix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

public class TutorialUtil {
    /**
     * Each value is also the preference key, so changing a string makes the flags stored under it
     * unreachable and that hint shows again.
     */
    public static final String TUTORIAL__BUBBLE_TAP = "TUTORIAL_BUBBLE_TAP";
    public static final String TUTORIAL__BUBBLE_SWIPE = "TUTORIAL_BUBBLE_SWIPE";
    public static final String TUTORIAL__HISTORY_FUTURE_SWIPE = "TUTORIAL_HISTORY_FUTURE_SWIPE";
    public static final String TUTORIAL__UNREGISTERED_TRY_ME = "TUTORIAL__UNREGISTERED_TRY_ME";
    public static final String TUTORIAL__UNREGISTERED_TAP_TO_SHOW_MENU = "TUTORIAL__UNREGISTERED_TAP_TO_SHOW_MENU";
    public static final String TUTORIAL__UNREGISTERED_TAP_TO_HIDE_MENU = "TUTORIAL__UNREGISTERED_TAP_TO_HIDE_MENU";
    public static final String TUTORIAL__UNREGISTERED_DRAG_TO_MAKE_PAYMENT = "TUTORIAL__UNREGISTERED_DRAG_TO_MAKE_PAYMENT";
    public static final String TUTORIAL__UNREGISTERED_DRAG_TO_MAKE_REQUEST = "TUTORIAL__UNREGISTERED_DRAG_TO_MAKE_REQUEST";
    public static final String TUTORIAL__UNREGISTERED_DONE = "TUTORIAL__UNREGISTERED_DONE";

    public static void tutorialSeen(Context context, String tutorialId) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // an immediate getNextUnseenTutorial already sees the flag.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(tutorialId, true).apply();
    }

    @Nullable
    public static String getNextUnseenTutorial(Context context, boolean unregisteredUser) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The first unset flag wins: with TRY_ME and TAP_TO_SHOW_MENU seen, this returns
        // TAP_TO_HIDE_MENU even if later steps are already set.
        if (unregisteredUser) {
            if (!preferences.getBoolean(TutorialUtil.TUTORIAL__UNREGISTERED_TRY_ME, false)) {
                return TutorialUtil.TUTORIAL__UNREGISTERED_TRY_ME;
            } else if (!preferences.getBoolean(TutorialUtil.TUTORIAL__UNREGISTERED_TAP_TO_SHOW_MENU, false)) {
                return TutorialUtil.TUTORIAL__UNREGISTERED_TAP_TO_SHOW_MENU;
            } else if (!preferences.getBoolean(TutorialUtil.TUTORIAL__UNREGISTERED_TAP_TO_HIDE_MENU, false)) {
                return TutorialUtil.TUTORIAL__UNREGISTERED_TAP_TO_HIDE_MENU;
            } else if (!preferences.getBoolean(TutorialUtil.TUTORIAL__UNREGISTERED_DRAG_TO_MAKE_PAYMENT, false)) {
                return TutorialUtil.TUTORIAL__UNREGISTERED_DRAG_TO_MAKE_PAYMENT;
            } else if (!preferences.getBoolean(TutorialUtil.TUTORIAL__UNREGISTERED_DRAG_TO_MAKE_REQUEST, false)) {
                return TutorialUtil.TUTORIAL__UNREGISTERED_DRAG_TO_MAKE_REQUEST;
            } else if (!preferences.getBoolean(TutorialUtil.TUTORIAL__UNREGISTERED_DONE, false)) {
                return TutorialUtil.TUTORIAL__UNREGISTERED_DONE;
            }
        } else {
            // Registered users get three steps in this order: bubble tap, history/future swipe,
            // then bubble swipe, which differs from the declaration order.
            if (!preferences.getBoolean(TutorialUtil.TUTORIAL__BUBBLE_TAP, false)) {
                return TutorialUtil.TUTORIAL__BUBBLE_TAP;
            } else if (!preferences.getBoolean(TutorialUtil.TUTORIAL__HISTORY_FUTURE_SWIPE, false)) {
                return TutorialUtil.TUTORIAL__HISTORY_FUTURE_SWIPE;
            } else if (!preferences.getBoolean(TutorialUtil.TUTORIAL__BUBBLE_SWIPE, false)) {
                return TutorialUtil.TUTORIAL__BUBBLE_SWIPE;
            }
        }
        // Null means every flag in the chosen sequence is set. Missing keys read as false, so a
        // fresh install starts at the first step.
        return null;
    }

    public static void clearAllTutorials(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the six unregistered-user flags are reset; the three registered-user flags keep
        // their values. Each line commits its own apply().
        preferences.edit().putBoolean(TutorialUtil.TUTORIAL__UNREGISTERED_TRY_ME, false).apply();
        preferences.edit().putBoolean(TutorialUtil.TUTORIAL__UNREGISTERED_TAP_TO_SHOW_MENU, false).apply();
        preferences.edit().putBoolean(TutorialUtil.TUTORIAL__UNREGISTERED_TAP_TO_HIDE_MENU, false).apply();
        preferences.edit().putBoolean(TutorialUtil.TUTORIAL__UNREGISTERED_DRAG_TO_MAKE_PAYMENT, false).apply();
        preferences.edit().putBoolean(TutorialUtil.TUTORIAL__UNREGISTERED_DRAG_TO_MAKE_REQUEST, false).apply();
        preferences.edit().putBoolean(TutorialUtil.TUTORIAL__UNREGISTERED_DONE, false).apply();
    }
}
