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

// ViewModel for retrieving Accounts Data
public class AccountsViewModel extends AndroidViewModel{

    /**
     * A single LiveData per ViewModel, so every observer sees the same instance and each reload
     * replaces its value.
     */
    private AccountsLiveData accountsLiveData;
    private Application mApplication;

    // Returns the livedata containing the Accounts Data
    public AccountsLiveData getAccountsLiveData() {
        return accountsLiveData;
    }

    // Constructur for view model
    public AccountsViewModel(Application application) {
        super(application);
        mApplication = application;
        accountsLiveData = new AccountsLiveData();
    }

    /**
     * Starts a fresh background load; observers get the new list only when that task finishes.
     */
    void loadItAgain(){
        accountsLiveData.loadAccounts();
    }

    // LiveData for retrieving Accounts data
    public class AccountsLiveData extends MutableLiveData<ArrayList<Account>> {

        public AccountsLiveData() {
            // Construction starts the first load, so the value stays null until the query
            // completes.
            loadAccounts();
        }

        // Loads the data using an AsyncTask
        void loadAccounts(){
            // Each call runs a new task with its own list. The task queries HEAD_TABLE_URI itself
            // rather than reading the Uri passed here.
            new LoadAccountsAsyncTask(mApplication, this).execute(TransactionsContract.HEAD_TABLE_URI);
        }

        // Sets the data for the LiveData accounts
        void setValueForLiveData(ArrayList<Account> arrayList){
                // setValue must run on the main thread; it is only reached from onPostExecute,
                // which runs there.
                setValue(arrayList);
        }

    }


    // AsyncTask for loading the data from the Database
    public static class LoadAccountsAsyncTask extends AsyncTask<Uri,Void,ArrayList<Account>> {

        private Application mApplication;
        private AccountsLiveData mLiveData;
        private ArrayList<Account> mList;

        // Constructor taking in the parameters needed for the task
        private LoadAccountsAsyncTask(Application  application, AccountsLiveData liveData) {
            mApplication = application;
            mList = new ArrayList<>();
            mLiveData = liveData;
        }

        // Loading data in the background and returning the data
        @Override
        protected ArrayList<Account> doInBackground(Uri... uris) {
            // Rows come back sorted by title ascending, so the list is in alphabetical title
            // order.
            Cursor cursor = mApplication.getContentResolver().query(TransactionsContract.HEAD_TABLE_URI,null,null,null,"title ASC");
            mList.clear();
            int titleIndex = cursor.getColumnIndex("title");
            int balanceIndex = cursor.getColumnIndex("balance");
            // The id is read as a string because it holds a table name, "am" followed by seconds,
            // as built in CreateAccountDialog.
            int accountIdIndex = cursor.getColumnIndex("id");
            while(cursor.moveToNext()){
                mList.add(new Account(cursor.getString(accountIdIndex),cursor.getString(titleIndex), cursor.getFloat(balanceIndex)));
            }
            cursor.close();
            return mList;
        }

        // After retrieval of data, sets the value for the livedata object of the viewmodel
        @Override
        protected void onPostExecute(ArrayList<Account> list) {
            super.onPostExecute(list);
            Log.d("Asyncc","Load done for accounts");
            mLiveData.setValueForLiveData(list);
        }
    }

}
