/*
 * Holds app-wide static settings that rendering code reads each time it builds or binds a row: row
 * colours, card or simple layouts, and day-first or month-first dates. It also has helpers that
 * test whether a float is whole and that split a timestamp in seconds into calendar fields in the
 * device's time zone.
 */
package com.norsatro.accountsmanager;

import android.graphics.Color;

import java.text.DecimalFormat;
import java.util.Calendar;

public class Utilities {

    public static final String AUTO_BACKUP_ENABLED_KEY = "ab_enabled";
    public static final String AUTO_BACKUP_LAST_KEY = "ab_last";
    public static final String AUTO_BACKUP_MESSAGE = "ab_message";

    static String donald = "YOUR_LICENSE_KEY_PART_2";
    static String mick = "YOUR_LICENSE_KEY_PART_1";

    /**
     * Pattern 0 prints no decimals. Callers use it only after isNotDecimal returns true, so
     * nothing is rounded away.
     */
    static DecimalFormat formatter = new DecimalFormat("0");

    /**
     * Global values
     */
    public static boolean IS_FIREBASE_AD_ENABLED = true;

    /**
     * Common preferences
     */
    static int creditColour = Color.parseColor("#2196F3");
    static int panelColour = Color.parseColor("#000000");
    static int debitColour = Color.parseColor("#FF6D00");
    /**
     * When true, TransactionsAdapter uses dd/MM/yy; when false, it uses MM/dd/yy.
     */
    static boolean indianDateFormat = true;
    static boolean accountCard = true;
    static boolean transactionCard = true;

    /**
     * Holds colour resource ids, not colour values.
     */
    static int[] matchColors = {R.color.g_blue};

    public static boolean isNotDecimal(float n) {
        // Compares the value with its floor widened to double. 250.0 gives true; 12.5 floors to
        // 12.0 and -2.5 floors to -3.0, so both give false. NaN equals nothing, so it also gives
        // false.
        if (n == Math.floor(n)) {
            return true;
        } else {
            return false;
        }
    }

    static Calendar getCalendar(long unixTime) {
        Calendar calendar = Calendar.getInstance();
        // Takes seconds, so 90 becomes 90000 ms. The calendar uses the device's default time zone
        // and locale.
        calendar.setTimeInMillis(unixTime * 1000L);
        return calendar;
    }

    static int getHourFromUnixTime(long unixTime) {
        Calendar calendar = getCalendar(unixTime);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    static int getMinutesFromUnixTime(long unixTime) {
        Calendar calendar = getCalendar(unixTime);
        return calendar.get(Calendar.MINUTE);
    }

    static int getDayFromUnixTime(long unixTime) {
        Calendar calendar = getCalendar(unixTime);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    static int getMonthFromUnixTime(long unixTime) {
        Calendar calendar = getCalendar(unixTime);
        // Calendar.MONTH counts from 0, so January is 0.
        return calendar.get(Calendar.MONTH);
    }

    static int getYearFromUnixTime(long unixTime) {
        Calendar calendar = getCalendar(unixTime);
        return calendar.get(Calendar.YEAR);
    }

    public static int getCreditColour() {
        return creditColour;
    }

    static void setCreditColour(int creditColour) {
        Utilities.creditColour = creditColour;
    }

    public static int getDebitColour() {
        return debitColour;
    }

    static void setDebitColour(int debitColour) {
        Utilities.debitColour = debitColour;
    }

    public static int getPanelColour() {
        return panelColour;
    }

    public static void setPanelColour(int panelColour) {
        Utilities.panelColour = panelColour;
    }

    static boolean isAccountCard() {
        return accountCard;
    }

    static void setAccountCardType(boolean isCardType) {
        accountCard = isCardType;
    }

    static boolean isIndianDateFormat() {
        return indianDateFormat;
    }

    static void setIndianDateFormat(boolean isIndian) {
        indianDateFormat = isIndian;
    }

    static boolean isTransactionCard() {
        return transactionCard;
    }

    static void setTransactionCardType(boolean isCardType) {
        transactionCard = isCardType;
    }
}
