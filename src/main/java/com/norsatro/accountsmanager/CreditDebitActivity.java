/*
 * Hosts the credit or debit entry form. It reads the "is_credit" extra, which defaults to false
 * and so to debit, and places a matching CreditDebitFragment in its container with a fade.
 */
package com.norsatro.accountsmanager;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class CreditDebitActivity extends BaseActivity {

    boolean isCredit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_debit);

        isCredit = getIntent().getBooleanExtra("is_credit", false);
        openFragment(new CreditDebitFragment(isCredit));
    }

    public void openFragment(Fragment fragment) {

        Log.e("CREDIT ACT LOCALE: ", "" + getResources().getConfiguration().locale);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in,
                android.R.animator.fade_out);
        // replace removes any fragment already in the container, so a recreated activity ends up
        // with one form of the right kind.
        transaction.replace(R.id.credit_debit_fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back ends edit mode, so the next form opens empty.
        DetailsActivity.isEditMode = false;
    }
}
