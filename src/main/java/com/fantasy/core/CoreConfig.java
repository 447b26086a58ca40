/*
 * Decides whether consent must be asked from a two-letter country code, tried in this order: SIM,
 * then network, then default locale. The first non-empty code wins and is matched without regard
 * to case against a fixed set.
 */
package com.fantasy.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Region rules of the consent module: the GDPR region is told by the SIM's, then the network's,
 * then the locale's country.
 */
public class CoreConfig {
    /**
     * The codes are stored in lower case, and the lookup lower-cases with Locale.US, so an
     * upper-case "DE" from the locale still matches.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it",
            "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "is", "li", "no",
            "gb", "ch"));

    public static boolean isGdprRegion(Context context) {
        String country = null;
        // When tm is null, only the locale's country is consulted.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // An unknown country, such as an empty locale country, gives false, so consent is then not
        // required.
        return country != null && GDPR_COUNTRIES.contains(country.toLowerCase(Locale.US));
    }
}
