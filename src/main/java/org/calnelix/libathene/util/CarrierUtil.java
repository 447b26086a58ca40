/*
 * Returns a carrier name for the device's SIM operator by passing the operator's first three
 * characters to MccTable's lookup. The last prefix and its result are kept in static fields, so
 * repeated calls with the same prefix skip the lookup.
 */
package org.calnelix.libathene.util;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.utils.SimUtils;

public class CarrierUtil
{

    public CarrierUtil()
    {
    }

    public static final String getCarrierName(Context context)
    {
    	String operator = SimUtils.getOverridedSimOperator(context);
        return resolveCarrier(context, operator);
    }

    // caches the result for the last looked-up three-character operator prefix
    private static final String resolveCarrier(Context context, String simOperator)
    {
        String currPrefix;
        // An empty operator, or one shorter than three characters, gives an empty name and leaves
        // the cache unchanged.
        if(TextUtils.isEmpty(simOperator) || simOperator.length() < 3)
            return "";
        currPrefix = simOperator.substring(0, 3);
        if(!TextUtils.isEmpty(lastPrefix) && lastPrefix.equals(currPrefix))
            return lastCarrier;
        lastPrefix = currPrefix;
        lastCarrier = MccTable.getInstance(context).lookup(currPrefix);
        return lastCarrier;
    }

    private static String lastPrefix = "";
    private static String lastCarrier = "";
}
