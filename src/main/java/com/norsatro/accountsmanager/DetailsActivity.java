/*
 * Shows one account's transactions with its totals and running balance, and lets the user add,
 * edit, delete, reorder and export entries. The account's table id comes from the launching
 * intent, and the ViewModel loads that table. Its LiveData observer replaces the static
 * transaction list and computes running balances. It then pushes the totals to the header views,
 * to the account's row in the "head" table, to the list adapter and to any home-screen widgets.
 * Deletes and resumes trigger a reload, so the totals are rebuilt in that one observer path.
 * Static fields hold the selected position, the list, the table name and the edit flag at class
 * level.
 */
package com.norsatro.accountsmanager;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norsatro.accountsmanager.database.TransactionsContract;
import com.norsatro.accountsmanager.utility.TinyDB;
import com.opencsv.CSVWriter;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class DetailsActivity extends BaseActivity implements TransactionsAdapter.TransactionClickListener, RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {
  private static final int REQUEST_EXTERNAL_STORAGE = 1;
  private static String[] PERMISSIONS_STORAGE = {
          Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * Index of the last tapped entry in the transactions list, in its current display order. It is
   * set before the details dialog opens and read by deleteTransaction. Being static, it outlives
   * this instance.
   */
  static int pos;
  /**
   * The latest loaded list. The observer replaces it, and it is reversed in place when reverse
   * order is on. The adapter, the export and deletes all read this same list.
   */
  static ArrayList<Transaction> transactions;
  static String tableName;
  /**
   * Set to true by editTransaction before the create dialog is shown; nothing in this class resets
   * it.
   */
  static boolean isEditMode = false;
  static InterstitialAd mInterstitialAd;

  SharedPreferences sharedPreferences;
  boolean reverseOrder;
  TransactionsAdapter transactionsAdapter;
  RecyclerView recyclerView;
  private RapidFloatingActionHelper rfabHelper;
  ShowTransactionDialog showTransactionDialog;
  TransactionsViewModel transactionsViewModel;
  String accountName;

  /**
   * Rebuilt on every load by calculateBalance; totalDebit is kept as a positive sum.
   */
  float totalCredit = 0, totalDebit = 0, bal = 0;

  /**
   * Preference key under which the reverse-order choice persists between launches.
   */
  private final String REVERSE_ORDER = "reverse";
  private AdView mAdView;

  @BindView(R.id.activity_main_rfal)
  RapidFloatingActionLayout rfaLayout;
  @BindView(R.id.activity_main_rfab)
  RapidFloatingActionButton rfaBtn;
  @BindView(R.id.total_balance)
  TickerView tickerView;
  @BindView(R.id.total_credit)
  TextView topCreditTextView;
  @BindView(R.id.total_debit)
  TextView topDebitTextView;
  @BindView(R.id.total_transactions)
  TextView topTransactionTextView;
  @BindView(R.id.credit_title_trans)
  TextView creditTitleTrans;
  @BindView(R.id.debit_title_trans)
  TextView debitTitleTrans;
  @BindView(R.id.fab_add_transaction)
  FloatingActionButton fabAddTransaction;

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads on every return to the screen so changes made while another screen was in front
    // appear; the observer then recomputes the totals.
    ChangeMade();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_details);
    // Binding must come before setupFloatingButtons, which passes rfaLayout and rfaBtn to the
    // helper.
    ButterKnife.bind(this);
    setupFloatingButtons();
    setSupportActionBar(findViewById(R.id.toolbar_top));
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Window window = this.getWindow();
      window.setStatusBarColor(ContextCompat.getColor(this, R.color.app_blue));
    }

    creditTitleTrans.setTextColor(Utilities.getCreditColour());
    debitTitleTrans.setTextColor(Utilities.getDebitColour());

    // Ads load only when ads-free was not purchased and the ad flag is on. Otherwise mAdView stays
    // null and the static interstitial keeps whatever value it already had.
    if(!AccountsActivity.mIsAdsFreePurchased && Utilities.IS_FIREBASE_AD_ENABLED) {
      mAdView = findViewById(R.id.adView);
      mAdView.setVisibility(View.VISIBLE);

      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);

      mInterstitialAd = new InterstitialAd(this);
      mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
      mInterstitialAd.loadAd(new AdRequest.Builder().build());

      mInterstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed(){
          // Loads a fresh interstitial each time one is closed, so the next one is ready.
          mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
      });

    }
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    reverseOrder = sharedPreferences.getBoolean(REVERSE_ORDER, false);

    Intent intent = getIntent();
    // The table id is both the path segment for this account's rows and the id of its row in the
    // "head" table.
    tableName = intent.getStringExtra("tableId");
    accountName = intent.getStringExtra("tableTitle");
    actionBar.setTitle(accountName);
    transactions = new ArrayList<>();
    transactionsAdapter = new TransactionsAdapter(this, this);
    recyclerView = findViewById(R.id.transactions_recycler_view);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(linearLayoutManager);

    recyclerView.setAdapter(transactionsAdapter);
    showTransactionDialog = new ShowTransactionDialog();
    transactionsViewModel = ViewModelProviders.of(this).get(TransactionsViewModel.class);

    // Starts the load before observing; the result reaches the screen only through the observer
    // below.
    transactionsViewModel.loadItAgain(tableName);
    transactionsViewModel.getTransactionsLiveData().observe(this, new Observer<ArrayList<Transaction>>() {
      @Override
      public void onChanged(ArrayList<Transaction> transactions) {
          // Order matters: running balances are computed on the loaded order, then setBalance
          // reads the sums and may reverse the list. Reversing first would give running balances
          // in the reverse order.
          DetailsActivity.transactions = transactions;
          calculateBalance();
          setBalance();
      }
    });
    fabAddTransaction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        addTransaction(null);
      }
    });
    newTransactionTutor();
  }

  @Override
  public void onTransactionClick(int adapterPos) {
    // The adapter position equals the list index because the adapter was handed this same list.
    pos = adapterPos;
    showTransactionDialog.show(getSupportFragmentManager(), "tag");
  }

  public void addTransaction(View view) {
    CreateTransactionDialog createTransactionDialog = new CreateTransactionDialog();
    createTransactionDialog.show(getSupportFragmentManager(), "tag");
  }

  public void delete(View view) {
    // Closes the details dialog, if it is showing, before asking for confirmation.
    if(showTransactionDialog.getDialog()!= null){
      showTransactionDialog.getDialog().dismiss();
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.confirm_delete);
    builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        deleteTransaction();
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
      }
    });
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  /**
   * The transaction's row id is the key, so only that row is removed.
   */
  private void deleteTransaction() {
    // Each account is its own path under the base content URI. pos must still point at the entry
    // that was shown in the dialog.
    Uri uri = Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, tableName);
    String selection = "_id=?";
    String[] selectionArgs = {Long.toString(transactions.get(pos).getId())};
    getContentResolver().delete(uri, selection, selectionArgs);
    // The reload fires the observer, which refreshes totals, the head row, the list and the
    // widget.
    ChangeMade();
  }

  public void editTransaction(View view) {
    // The flag is raised before the create dialog is built; the details dialog is dismissed only
    // afterwards.
    isEditMode = true;
    CreateTransactionDialog createTransactionDialog = new CreateTransactionDialog();
    createTransactionDialog.show(getSupportFragmentManager(), "tag");
    if(showTransactionDialog.getDialog()!= null){
      showTransactionDialog.getDialog().dismiss();
    }
  }

  /**
   * Walks the list in loaded order, adding credits and subtracting debits, and stores the running
   * total on each entry. Example: credit 100, debit 30, credit 50 gives balances 100, 70 and 120,
   * with totalCredit 150, totalDebit 30 and bal 120. An empty list skips the loop and leaves all
   * three at zero.
   */
  void calculateBalance() {
    int n = transactions.size() - 1;
    bal = 0;
    totalCredit = 0;
    totalDebit = 0;
    float amount;
    for (int i = 0; i <= n; i++) {
      amount = transactions.get(i).getAmount();
      if (!transactions.get(i).checkCredit()) {
        // Negating makes bal fall; totalDebit adds back the positive amount.
        amount = -amount;
        totalDebit += -amount;
      }
      else {
        totalCredit += amount;
      }
      bal += amount;
      transactions.get(i).setBalance(bal);
    }
  }

  void setBalance() {
    // Rebinds the views before they are used.
    ButterKnife.bind(this);
    tickerView.setCharacterLists(TickerUtils.provideNumberList());
    tickerView.setAnimationDuration(1400L);
    tickerView.setGravity(Gravity.START);
    tickerView.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP);
    // The ticker keeps the last text it was given and skips a repeat of it, so the passing value
    // is shown only when the balance changes; a reload with the same balance keeps it.
    String balance = AccountsActivity.currencyFormat.format(bal);
    // A zero balance, or one equal to the current text, is set directly with no passing value.
    if(bal != 0 && !balance.equals(tickerView.getText()))
      tickerView.setText(AccountsActivity.currencyFormat.format(bal-123f));

    tickerView.setText(balance);
    topTransactionTextView.setText(Integer.toString(transactions.size()));
    topCreditTextView.setText(AccountsActivity.currencyFormat.format(totalCredit));
    topDebitTextView.setText(AccountsActivity.currencyFormat.format(totalDebit));

    // Stores the computed balance on the "head" row whose id equals this account's table id.
    Uri mUri = Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, "head");
    ContentValues value = new ContentValues();
    value.put("balance", bal);

    String selection = "id=?";
    String[] selectionArgs = {tableName};

    getContentResolver().update(mUri, value, selection, selectionArgs);

    // The reversal happens after the balances are stored, so each entry keeps its running balance
    // from load order while the list is shown the other way round.
    if (reverseOrder)
      Collections.reverse(transactions);
    transactionsAdapter.swap(transactions);
    setWidgetData();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.transactions_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.action_reverse) {
      SharedPreferences.Editor editor = sharedPreferences.edit();
      // The flipped flag is persisted, and the list is reversed in place. Nothing is recalculated,
      // because each entry already carries its running balance.
      editor.putBoolean(REVERSE_ORDER, !reverseOrder);
      editor.apply();
      reverseOrder = !reverseOrder;
      Collections.reverse(transactions);
      transactionsAdapter.swap(transactions);
    }
    if (id == R.id.action_export) {
      // Export runs at once if the write permission is held; otherwise it runs after the
      // permission is granted.
      verifyStoragePermissions(this);
    }
    return super.onOptionsItemSelected(item);
  }

  public void verifyStoragePermissions(Activity activity) {
    // Check if we have write permission
    int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (permission != PackageManager.PERMISSION_GRANTED) {
      // We don't have permission so prompt the user
      ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
              REQUEST_EXTERNAL_STORAGE);
    }
    else {
      ExportAsyncTask exportAsyncTask = new ExportAsyncTask();
      exportAsyncTask.execute();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
    if (requestCode == REQUEST_EXTERNAL_STORAGE) {
      // An empty result, such as a cancelled request, counts as denied.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        ExportAsyncTask exportAsyncTask = new ExportAsyncTask();
        exportAsyncTask.execute();
      }
      else {
        Toast.makeText(this, getResources().getString(R.string.denied), Toast.LENGTH_SHORT).show();
      }
    }
  }

  String exporter() throws IOException {
    // The file path is <external storage>/<app name>/<account name>.csv; FileWriter replaces any
    // existing file of that name.
    String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    String fileName = accountName + ".csv";
    String filePath = baseDir + File.separator + getResources().getString(R.string.app_name);

    File folder = new File(filePath);
    if (!folder.exists()) {
      // mkdir creates only the last folder level, and its result is ignored.
      folder.mkdir();
    }
    String filePathSDCARD = filePath + File.separator + fileName;
    CSVWriter csvWriter = new CSVWriter(new FileWriter(filePathSDCARD));

    List<String[]> data = new ArrayList<String[]>();
    data.add(new String[]{getResources().getString(R.string.serial), getResources().getString(R.string.date), getResources().getString(R.string.title),
            getResources().getString(R.string.description), getResources().getString(R.string.credit), getResources().getString(R.string.debit), getResources().getString(R.string.balance)});

    // Rows follow the list's current order, so with reverse order on, serial 1 is the last loaded
    // entry. The amount goes in the credit or debit column with "0" in the other, plus the stored
    // running balance.
    for (int i = 0; i != transactions.size(); i++) {
      String tempCredit = "0", tempDebit = "0";
      if (transactions.get(i).checkCredit())
        tempCredit = Float.toString(transactions.get(i).getAmount());
      else
        tempDebit = Float.toString(transactions.get(i).getAmount());
      data.add(new String[]{Integer.toString(i + 1), transactionsAdapter.convertUnixTimeToDate(transactions.get(i).getDate(), 2), transactions.get(i).getTitle(),
              transactions.get(i).getDescription(), tempCredit, tempDebit, Float.toString(transactions.get(i).getBalance())});
    }
    csvWriter.writeAll(data);
    // The writer is closed before sharing so the file is complete when it is handed to another
    // app.
    csvWriter.close();

    /** Share File Code Start**/
    Intent intent = new Intent(Intent.ACTION_SEND);

    File fileWithinMyDir = new File(filePathSDCARD);

    if (fileWithinMyDir.exists()) {
      intent.setType("text/csv");
      // The FileProvider authority is the package name plus ".provider" and must match a provider
      // declared in the manifest.
      intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DetailsActivity.this, getApplicationContext().getPackageName() + ".provider", fileWithinMyDir));
      intent.putExtra(Intent.EXTRA_SUBJECT, "Created Using Accounts Manager by Sample Apps");
      intent.putExtra(Intent.EXTRA_TEXT, "Created Using Accounts Manager by Sample Apps");
      startActivity(Intent.createChooser(intent, "Share File"));
    }
    /**Share File Code Ends**/

    return getResources().getString(R.string.exported) + filePathSDCARD;
  }

  private void setWidgetData() {
    ComponentName name = new ComponentName(this, AccountWidgetProvider.class);
    // Runs only when widget instances exist. Updating by component name gives every instance this
    // account's title, balance and count.
    int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(name);
    if (ids.length > 0) {
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
      RemoteViews views = new RemoteViews(getPackageName(), R.layout.account_widget_provider);
      views.setTextViewText(R.id.widget_title, accountName);
      views.setTextViewText(R.id.widget_balance, AccountsActivity.currencyFormat.format(bal));
      views.setTextViewText(R.id.widget_transactions, Integer.toString(transactions.size()));
      // Instruct the widget manager to update the widget
      appWidgetManager.updateAppWidget(name, views);
    }
  }

  /**
   * Runs exporter off the main thread. text starts as the error message and is replaced only on
   * success, so an IOException leaves the error shown in the long toast.
   */
  class ExportAsyncTask extends AsyncTask<Void, Void, String> {
    String text = "";

    @Override
    protected String doInBackground(Void... params) {
      text = getResources().getString(R.string.export_error);
      try {
        text = exporter();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      return text;
    }

    @Override
    protected void onPostExecute(String result) {
      Toast.makeText(DetailsActivity.this, result, Toast.LENGTH_LONG).show();
    }
  }

  void ChangeMade() {
    // Only asks for a reload; the new data arrives through the LiveData observer.
    transactionsViewModel.loadItAgain(tableName);
  }

  private void newTransactionTutor() {
    final TinyDB tinyDB = new TinyDB(this);
    // The guide is shown until dismissed once. A tap anywhere dismisses it and stores the flag;
    // leaving before dismissing shows it again next time.
    if (!tinyDB.getBoolean("completed_new_transaction_tutor")) {
      GuideView guideView = new GuideView.Builder(this)
              .setTitle(getString(R.string.add_entry))
              .setContentText(getString(R.string.click_add_entry))
              .setTargetView(rfaBtn)
              .setGuideListener(new GuideListener() {
                @Override
                public void onDismiss(View view) {
                  tinyDB.putBoolean("completed_new_transaction_tutor", true);
                }
              })
              .setDismissType(DismissType.anywhere)
              .build();
      guideView.show();
    }
  }

  /**
   * Item order matters: index 0 is credit and index 1 is debit, which the click handlers below
   * rely on.
   */
  private void setupFloatingButtons() {
    RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(this);
    rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
    List<RFACLabelItem> items = new ArrayList<>();
    items.add(new RFACLabelItem<Integer>()
            .setLabel(getResources().getString(R.string.credit_income))
            .setResId(R.drawable.ic_profit)
            .setLabelColor(ContextCompat.getColor(this, R.color.fab_label_color))
            .setLabelTextBold(true)
            .setIconPressedColor(ContextCompat.getColor(this,R.color.g_grey)));
    items.add(new RFACLabelItem<Integer>()
            .setLabelTextBold(true)
            .setLabel(getResources().getString(R.string.debit_expense))
            .setResId(R.drawable.ic_loss)
            .setLabelColor(ContextCompat.getColor(this, R.color.fab_label_color))
            .setIconPressedColor(ContextCompat.getColor(this,R.color.g_grey)));
    rfaContent
            .setItems(items)
            .setIconShadowRadius(2)
            .setIconShadowColor(0xff888888);
    rfabHelper = new RapidFloatingActionHelper(
            this,
            rfaLayout,
            rfaBtn,
            rfaContent
    ).build();
  }

  @Override
  public void onRFACItemLabelClick(int position, RFACLabelItem item) {
    // position indexes the items list: 0 opens the form for credit, 1 for debit, and other values
    // do nothing.
    if(position == 0 ){
      Intent intent = new Intent(this, CreditDebitActivity.class);
      intent.putExtra("is_credit", true);
      startActivity(intent);
    }
    else if(position == 1){
      Intent intent = new Intent(this, CreditDebitActivity.class);
      intent.putExtra("is_credit", false);
      startActivity(intent);
    }
  }

  @Override
  public void onRFACItemIconClick(int position, RFACLabelItem item) {
    // Icon taps behave exactly like label taps.
    if(position == 0 ){
      Intent intent = new Intent(this, CreditDebitActivity.class);
      intent.putExtra("is_credit", true);
      startActivity(intent);
    }
    else if(position == 1){
      Intent intent = new Intent(this, CreditDebitActivity.class);
      intent.putExtra("is_credit", false);
      startActivity(intent);
    }
  }
}
