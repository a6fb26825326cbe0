/*
 * Static helpers: resource ids looked up by name in the host app, a tap debounce whose single
 * timestamp is shared process-wide, and format checks for phone and 18-character ID numbers.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.os.SystemClock;

import com.fenledor.game.sdk.ZwSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ZwUtils {
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * Needs ZwSDK.init for the context; a name that is not found gives 0.
     */
    public static int addRInfo(String type, String name) {
        Context context = ZwSDK.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** False for a tap within CLICK_INTERVAL of the last one. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Ignored taps still move the stored time. After a pause, taps at 1000, 1300 and 1700 ms
        // act, are ignored, and are ignored.
        boolean act = now - lastClickTime >= CLICK_INTERVAL;
        lastClickTime = now;
        return act;
    }

    public static boolean isMobile(String phone) {
        // Eleven digits, a 1 then 3 to 9; "19912345678" passes and a twelve-digit number fails.
        return phone.matches("1[3-9]\\d{9}");
    }

    /** A real birth date in digits 7 to 14, and the MOD 11-2 check of the first 17 digits last. */
    public static boolean isIdNO(Context context, String card) {
        if (!card.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            format.parse(card.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // 2^(17-i) mod 11 gives the weights 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4,
            // 2.
            sum += (card.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // For 11010519491231002x the sum is 167, and 167 % 11 = 2; index 2 is X, which matches the
        // uppercased x.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
    }
}
