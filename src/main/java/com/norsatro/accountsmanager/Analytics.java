package com.norsatro.accountsmanager;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

// Class for logging events to firebase analytics
class Analytics {

    private static final String ACCOUNT_CREATED = "account_created";
    private static final String COUNT = "account_count";
    private static final String SHARED_INDIA = "shared_india";

    // Logs an event of account creation
    static void logEventAccountCreation(Context context, int totalAccounts){
        Bundle params = new Bundle();
        // The count is the account total including the new one; the caller passes the list size
        // plus 1.
        params.putInt(COUNT, totalAccounts);
        FirebaseAnalytics.getInstance(context).logEvent(ACCOUNT_CREATED, params);
    }

    // Logs the event of share button press from India
    static void logSharingForIndia(Context context){
        Bundle params = new Bundle();
        // Each share sends a count of 1 under "shared_india_count", so totals come from adding up
        // events.
        params.putInt(SHARED_INDIA + "_count", 1);
        FirebaseAnalytics.getInstance(context).logEvent(SHARED_INDIA, params);
    }

}
