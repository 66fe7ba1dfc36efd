/*
 * Loads one account's transactions off the main thread and publishes them through a LiveData.
 * loadItAgain or loadTransactions starts a task that queries the content provider at the base URI
 * with the account name appended. The task builds a Transaction for each row and, when it
 * finishes, sets the resulting list as the LiveData value. Observers of getTransactionsLiveData
 * therefore receive a new list after each load completes.
 */
package com.norsatro.accountsmanager;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norsatro.accountsmanager.database.TransactionsContract;

import java.util.ArrayList;

public class TransactionsViewModel extends AndroidViewModel {

    private TransactionsLiveData transactionsLiveData;
    private Application mApplication;

    public TransactionsViewModel(Application application) {
        super(application);
        mApplication = application;
        transactionsLiveData = new TransactionsLiveData();
    }

    /**
     * Inner rather than static, so each load can pass the view model's Application to the task for
     * its content resolver.
     */
    public class TransactionsLiveData extends MutableLiveData<ArrayList<Transaction>> {

        TransactionsLiveData() {
        }

        void loadTransactions(String account) {
            // Each load needs a new task, because an AsyncTask can run only once.
            new LoadTransactionsAsyncTask(mApplication, this).execute(account);
        }

        void setValueForLiveData(ArrayList<Transaction> list) {
            setValue(list);
        }
    }

    public TransactionsLiveData getTransactionsLiveData() {
        return transactionsLiveData;
    }

    void loadItAgain(String account) {
        transactionsLiveData.loadTransactions(account);
    }

    public static class LoadTransactionsAsyncTask extends AsyncTask<String, Void, ArrayList<Transaction>> {

        private ArrayList<Transaction> mList;
        private Application mApplication;
        private TransactionsLiveData mLiveData;

        private LoadTransactionsAsyncTask(Application application, TransactionsLiveData liveData) {
            mApplication = application;
            mList = new ArrayList<>();
            mLiveData = liveData;
        }

        @Override
        protected ArrayList<Transaction> doInBackground(String... strings) {
            String account = strings[0];
            Cursor cursor = mApplication.getContentResolver().query(
                    Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, account), null,
                    null, null, "date ASC");

            mList.clear();
            // Columns are looked up by name once, before the loop, and the indexes are reused for
            // every row.
            int indexOfTitle = cursor.getColumnIndex("title");
            int indexOfAmount = cursor.getColumnIndex("amount");
            int indexOfDescription = cursor.getColumnIndex("description");
            int indexOfIsCredit = cursor.getColumnIndex("isCredit");
            int indexOfDate = cursor.getColumnIndex("date");
            int indexOfId = cursor.getColumnIndex("_id");

            while (cursor.moveToNext()) {
                boolean isCredit;
                // Any nonzero stored value counts as credit, for example 1 or 2.
                if (cursor.getInt(indexOfIsCredit) == 0) {
                    isCredit = false;
                } else {
                    isCredit = true;
                }

                Transaction transaction = new Transaction(cursor.getString(indexOfTitle),
                        cursor.getString(indexOfDescription), cursor.getFloat(indexOfAmount), isCredit, cursor.getLong(indexOfDate));
                // Balance is never set here, so every loaded Transaction holds 0 until a caller
                // sets it.
                transaction.setId(cursor.getLong(indexOfId));
                mList.add(transaction);
            }
            cursor.close();
            return mList;
        }

        @Override
        protected void onPostExecute(ArrayList<Transaction> list) {
            super.onPostExecute(list);
            // Runs on the main thread, which setValue requires.
            mLiveData.setValueForLiveData(list);
            Log.d("Asyncc", "Load done for tr");
        }
    }
}
