/*
 * Language picker screen: each of eight cards stores a locale code through LocaleHelper.setLocale
 * and then restarts the app at AccountsActivity. The cards differ only in the code passed, so
 * adding a language means another card and listener in the same pattern.
 */
package com.norsatro.accountsmanager.utility;

import android.content.Intent;
import android.os.Bundle;

import com.norsatro.accountsmanager.AccountsActivity;
import com.norsatro.accountsmanager.BaseActivity;
import com.norsatro.accountsmanager.R;

public class LanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        findViewById(R.id.english_card).setOnClickListener(view -> {
            LocaleHelper.setLocale(LanguageActivity.this, "en");
            startApp();
        });
        findViewById(R.id.hindi_card).setOnClickListener(view -> {
            LocaleHelper.setLocale(LanguageActivity.this, "hi");
            startApp();
        });
        findViewById(R.id.hinglish_card).setOnClickListener(view -> {
            LocaleHelper.setLocale(LanguageActivity.this, "bho");
            startApp();
        });
        findViewById(R.id.german_card).setOnClickListener(view -> {
            LocaleHelper.setLocale(LanguageActivity.this, "de");
            startApp();
        });
        findViewById(R.id.french_card).setOnClickListener(view -> {
            LocaleHelper.setLocale(LanguageActivity.this, "fr");
            startApp();
        });
        findViewById(R.id.italian_card).setOnClickListener(view -> {
            LocaleHelper.setLocale(LanguageActivity.this, "it");
            startApp();
        });
        findViewById(R.id.japanese_card).setOnClickListener(view -> {
            LocaleHelper.setLocale(LanguageActivity.this, "ja");
            startApp();
        });
        findViewById(R.id.russian_card).setOnClickListener(view -> {
            LocaleHelper.setLocale(LanguageActivity.this, "ru");
            startApp();
        });
    }

    /**
     * finishAffinity() closes this activity and those beneath it in the task, so Back cannot
     * return to screens built under the previous locale; AccountsActivity then starts as a new
     * screen.
     */
    private void startApp() {
        Intent intent = new Intent(LanguageActivity.this, AccountsActivity.class);
        finishAffinity();
        startActivity(intent);
    }
}
