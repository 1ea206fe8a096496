/*
 * Phone number helpers: digit-only checks for typed input, a guess at the device's calling code,
 * and full validation through libphonenumber.
 */
package com.lanrotec.mobile.login.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class PhoneHelper {


    public static boolean isDigits(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Java's \d matches only ASCII 0-9 here, so full-width or other script digits make this
        // return false.
        return str.matches("\\d+");
    }

    /**
     * Accepts 1 to 20 ASCII digits; null or empty input returns false through isDigits.
     */
    public static boolean isValidPhoneDigits(String str) {
        if (!isDigits(str)) {
            return false;
        }
        if (str.length() < 1 || str.length() > 20) {
            return false;
        }
        return true;
    }

    public static int getRegionCallingCode(Context context) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // The SIM's country is preferred. An empty ISO falls back to the default locale's country,
        // and the "ZG" code is treated as "MM".
        String countryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = Locale.getDefault().getCountry();
        }
        if (countryIso.equals("ZG")) {
            countryIso = "MM";
        }
        // libphonenumber returns 0 for a region it does not know.
        return phoneUtil.getCountryCodeForRegion(countryIso);
    }

    public static boolean isValidPhone(String phone, String regionCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        boolean valid = false;
        try {
            // regionCode is the default region used when the number has no leading + and country
            // code. A number that cannot be parsed counts as invalid instead of throwing.
            valid = phoneUtil.isValidNumber(phoneUtil.parse(phone, regionCode));
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return valid;
    }

}
