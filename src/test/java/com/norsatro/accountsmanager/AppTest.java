package com.norsatro.accountsmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.norsatro.accountsmanager.database.TransactionsContract;
import com.norsatro.accountsmanager.database.TransactionsDbHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * What the tests share: the host set up as a device would have it, and accounts made the way the
 * app stores them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    final Application app = RuntimeEnvironment.getApplication();
    private int tables;

    @Before
    public void setUpHost() {
        // Robolectric creates the manifest's providers only when first used, so WorkManager's
        // start-up provider does not run: a test WorkManager stands in for it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // Background work of AsyncTasks runs at once; its result comes with the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs what the main thread has queued, and lets a frame pass so views lay out.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * An installed app that takes an intent.
     */
    static ResolveInfo installedApp(String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = "Main";
        return app;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * An account table with a head row; each amount is a credit, or a debit when negative, one
     * minute after the one before.
     */
    String account(String title, float balance, float... amounts) {
        String table = TransactionsContract.TABLE_PREFIX + (1700000000 + tables++);
        try (TransactionsDbHelper helper = new TransactionsDbHelper(app)) {
            helper.getWritableDatabase().execSQL("CREATE TABLE " + table
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, date INTEGER,"
                    + " description TEXT, amount REAL NOT NULL, isCredit INTEGER NOT NULL);");
        }
        ContentValues head = new ContentValues();
        head.put("title", title);
        head.put("id", table);
        head.put("balance", balance);
        app.getContentResolver().insert(TransactionsContract.HEAD_TABLE_URI, head);
        for (int i = 0; i < amounts.length; i++) {
            ContentValues values = new ContentValues();
            values.put("title", "Entry " + (i + 1));
            values.put("description", "");
            values.put("amount", Math.abs(amounts[i]));
            values.put("isCredit", amounts[i] >= 0 ? 1 : 0);
            values.put("date", 1700000000L + 60L * i);
            app.getContentResolver().insert(Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, table), values);
        }
        return table;
    }

    /**
     * The given column of every row of a table, in row order.
     */
    List<String> column(String table, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, table), null, null, null, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    static View row(Activity activity, int recyclerId, int position) {
        RecyclerView recyclerView = activity.findViewById(recyclerId);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T latestDialog() {
        idle();
        return (T) ShadowDialog.getLatestDialog();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The first view at or below root that matches, or null.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Predicate<View> matches) {
        if (matches.test(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(View root, String text) {
        return find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }

    /**
     * The texts of the visible text views at or below view, in layout order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    DetailsActivity details(String table, String title) {
        Intent intent = new Intent(app, DetailsActivity.class).putExtra("tableId", table).putExtra("tableTitle", title);
        return start(DetailsActivity.class, intent);
    }

    AccountsActivity accountsScreen() {
        return start(AccountsActivity.class, new Intent(app, AccountsActivity.class));
    }

    /**
     * Each account row's title and balance, as shown.
     */
    static List<String> shown(AccountsActivity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.accounts_recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            View row = row(activity, R.id.accounts_recycler_view, i);
            rows.add(text(row, R.id.account_title) + " " + text(row, R.id.account_balance));
        }
        return rows;
    }

    static GuideView guide(Activity activity) {
        return find(activity.getWindow().getDecorView(), view -> view instanceof GuideView);
    }
}
