/*
 * Wraps PrefsStore access for the strategy's persisted values: completion, whether the time-limit
 * window is active, an integer wifi match state, the first awake time and the over-time flag.
 * StrategyTimer reads and writes the awake-time and over-time keys directly with the same string
 * literals, so renaming a key here means changing it there too.
 */
package org.evlelix.control_sdk.strategy;

import android.content.Context;

public class StrategyPrefs{

	private static final String PREF_KEY_COMPLETED = "control_strategy_key_com_with";
	
	private static final String PREF_KEY_IN_TIME_LIMIT = "control_strategy_key_in_time_lim";
	
	private static final String PREF_KEY_WI_MAT_STATE = "control_strategy_wi_mat_sta";
	
	private static final String PREF_KEY_FIRST_INIT_AWAKE_TIME = "control_strategy_first_init_awake_time";
	
	private static final String PREF_KEY_IS_OVER_TIME = "control_strategy_is_over_time";

	public static void setWifiMatState(Context context, int state) {
		PrefsStore.putInt(context, PREF_KEY_WI_MAT_STATE, state);
	}
	
	/**
	 * Starting a new window also marks it in progress and clears the over-time flag, so the three
	 * values stay consistent.
	 */
	public static void setFirstInitAwakeTime(Context context, long time) {
		PrefsStore.putLong(context, PREF_KEY_FIRST_INIT_AWAKE_TIME, time);
		setInTimeLimit(context, true);
		PrefsStore.putBoolean(context, PREF_KEY_IS_OVER_TIME, false);
	}

	public static void setCompleted(Context context, boolean completed) {
		PrefsStore.putBoolean(context.getApplicationContext(), PREF_KEY_COMPLETED, completed);
	}
	
	public static boolean isInTimeLimit(Context context) {
		return PrefsStore.getBoolean(context.getApplicationContext(), PREF_KEY_IN_TIME_LIMIT);
	}
	
	public static void setInTimeLimit(Context context, boolean inTimeLimit) {
		PrefsStore.putBoolean(context.getApplicationContext(), PREF_KEY_IN_TIME_LIMIT, inTimeLimit);
	}

	public static boolean isCompleted(Context context) {
		return PrefsStore.getBoolean(context.getApplicationContext(), PREF_KEY_COMPLETED);
	}

	/**
	 * The four checks compare the stored state against 0, 1, -1 and 2; any other value makes all
	 * of them false.
	 */
	public static boolean isWifiMatStateZero(Context context) {
		return PrefsStore.getInt(context, PREF_KEY_WI_MAT_STATE) == 0;
	}
	
	public static boolean isWifiMatStateOne(Context context) {
		return PrefsStore.getInt(context, PREF_KEY_WI_MAT_STATE) == 1;
	}
	public static boolean isWifiMatStateMinusOne(Context context) {
		return PrefsStore.getInt(context, PREF_KEY_WI_MAT_STATE) == -1;
	}
	
	public static boolean isWifiMatStateTwo(Context context) {
		return PrefsStore.getInt(context, PREF_KEY_WI_MAT_STATE) == 2;
	}

}
