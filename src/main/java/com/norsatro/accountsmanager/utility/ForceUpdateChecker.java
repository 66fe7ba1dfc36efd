/*
 * Reads Firebase Remote Config to decide whether the installed app is older than a version
 * published remotely, and reports the result to a listener. Builder collects a Context and an
 * optional OnUpdateNeededListener, and its check() builds the checker and runs check() at once.
 * check() starts a fetch, copies the ad flag into the shared static
 * Utilities.IS_FIREBASE_AD_ENABLED, then compares the remote version with the installed
 * versionCode. The force-update flag picks the callback: onUpdateNeeded when set,
 * onUpdateAvailable otherwise; neither runs unless the app is strictly older.
 */
package com.norsatro.accountsmanager.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.norsatro.accountsmanager.Utilities;

public class ForceUpdateChecker {

    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_store_url";
    public static final String KEY_AD_ENABLED = "is_ad_enabled";
    private static final String TAG = ForceUpdateChecker.class.getSimpleName();

    private Context context;

    private OnUpdateNeededListener onUpdateNeededListener;



    public static Builder with(Context context) {
        return new Builder(context);
    }

    public ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        // Both the settings call and fetch() are asynchronous; activate() runs only in the
        // completion callback, after the getBoolean and getString calls below have already read
        // the values activated earlier (or the defaults). A fetch within 3600 seconds of the last
        // one is served from cache.
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.fetch().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                remoteConfig.activate();
            }
        });
        Utilities.IS_FIREBASE_AD_ENABLED = remoteConfig.getBoolean(KEY_AD_ENABLED);
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
            String appVersion = getAppVersion(this.context);
            String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);

            // A blank or non-numeric remote version asks for no update.
            int currentVersionCode = remoteVersion(currentVersion);
            int appVersionCode = Integer.parseInt(appVersion);

            // Strict comparison: with versionCode 12 and remote "15" the listener fires; with
            // remote "12", or a non-number read as 0, nothing happens.
            if (appVersionCode < currentVersionCode) {
                // A null listener (Builder used without onUpdateNeeded) makes the check report
                // nothing.
                if (onUpdateNeededListener != null) {
                    onUpdateNeededListener.onUpdateNeeded(updateUrl);
                }
            }
        } else {
            String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
            if (currentVersion.equals("")) currentVersion = "0";
            String appVersion = getAppVersion(this.context);
            String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);

            int currentVersionCode = remoteVersion(currentVersion);
            int appVersionCode = Integer.parseInt(appVersion);

            // Same comparison as the forced branch, but reported as an optional update rather than
            // a required one.
            if (appVersionCode < currentVersionCode) {
                if (onUpdateNeededListener != null) {
                    onUpdateNeededListener.onUpdateAvailable(updateUrl);
                }
            }
        }
    }

    /**
     * The remote version as a number; one that is not a whole number reads as 0, below every
     * installed versionCode.
     */
    private static int remoteVersion(String version) {
        try {
            return Integer.parseInt(version);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the installed versionCode as decimal text, or an empty string if the package lookup
     * fails; the replaceAll drops any letters and hyphens.
     */
    private String getAppVersion(Context context) {
        String result = "";

        try {
            result = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        return result;
    }

    public static class Builder {

        private Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public ForceUpdateChecker build() {
            return new ForceUpdateChecker(context, onUpdateNeededListener);
        }

        /**
         * Shorthand for build() followed by check(), returning the checker so callers may keep it.
         */
        public ForceUpdateChecker check() {
            ForceUpdateChecker forceUpdateChecker = build();
            forceUpdateChecker.check();
            return forceUpdateChecker;
        }
    }

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
        void onUpdateAvailable(String updateUrl);
    }
}
