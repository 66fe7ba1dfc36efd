/*
 * Covers exporting an account's entries to a CSV file in external storage and sharing it, plus the
 * home screen widget that opens the accounts list and shows the last opened account. Export is
 * checked both when the storage permission is refused and when it is granted, reading the written
 * file back with CSVReader. The widget test swaps in a widget manager shadow that shares one set
 * of widgets across contexts. As a result, an update sent from any screen reaches the widget the
 * test created.
 */
package com.norsatro.accountsmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;

import com.opencsv.CSVReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

public class ExportAndWidgetTest extends AppTest {

    /**
     * Opens a Cash account with an opening balance of 0 and the given signed amounts.
     */
    DetailsActivity open(float... amounts) {
        return details(account("Cash", 0, amounts), "Cash");
    }

    @Test
    public void exportAsksForStorageAndIsRefusedWhenDenied() {
        DetailsActivity activity = open(10f);
        shadowOf(activity).clickMenuItem(R.id.action_export);
        // Export first requests WRITE_EXTERNAL_STORAGE; denying it with request code 1 shows the
        // denied toast and writes no file.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.denied), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Accounts Manager/Cash.csv").exists());
    }

    @Test
    public void exportWritesTheRowsInDisplayOrderAndSharesTheFile() throws Exception {
        // Granting the permission up front lets export write at once; reversing first checks that
        // the file follows the displayed order.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailsActivity activity = open(100f, -30f);
        shadowOf(activity).clickMenuItem(R.id.action_reverse);
        shadowOf(activity).clickMenuItem(R.id.action_export);
        idle();

        File file = new File(Environment.getExternalStorageDirectory(), "Accounts Manager/Cash.csv");
        List<String[]> rows;
        try (CSVReader reader = new CSVReader(new FileReader(file))) {
            rows = reader.readAll();
        }
        // After the header, rows follow the reversed list: serial 1 is Entry 2 with debit 30.0 and
        // balance 70.0, and serial 2 is Entry 1 with credit 100.0; the unused side is written as
        // 0.
        assertArrayEquals(new String[]{"Serial", "Date", "Title", "Description", "Credit", "Debit", "Balance"}, rows.get(0));
        assertArrayEquals(new String[]{"1", activity.transactionsAdapter.convertUnixTimeToDate(1700000060L, 2), "Entry 2", "", "0", "30.0", "70.0"}, rows.get(1));
        assertArrayEquals(new String[]{"2", activity.transactionsAdapter.convertUnixTimeToDate(1700000000L, 2), "Entry 1", "", "100.0", "0", "100.0"}, rows.get(2));
        assertEquals("Exported to " + file.getPath(), ShadowToast.getTextOfLatestToast());

        // The file is shared through a chooser; the inner intent's stream URI comes from the app's
        // provider and serves the same bytes as the file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norsatro.accountsmanager.provider", stream.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    /**
     * Robolectric's widget manager keeps widgets per context, and lacks the update by provider.
     * Here, as on a device, every context sees the application's widgets, and an update by
     * provider updates each of its widgets.
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * The shadow of the application context's manager, whose store holds the widgets every
         * context sees.
         */
        static WidgetHost device() {
            return (WidgetHost) Shadow.extract(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        }

        @Implementation
        protected int[] getAppWidgetIds(ComponentName provider) {
            // Only the application's shadow answers from its own store; any other shadow delegates
            // to it, and the identity check keeps the application's shadow from calling itself.
            return this == device() ? super.getAppWidgetIds(provider) : device().getAppWidgetIds(provider);
        }

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sends the views to every widget id the provider has on the application's manager.
            device().updateAppWidget(device().getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void widgetOpensTheAccountsAndShowsTheLastOpenedAccount() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget is created on the application's manager; clicking its root must open
        // AccountsActivity from the application context.
        int widget = widgets.createWidget(AccountWidgetProvider.class, R.layout.account_widget_provider);
        widgets.getViewFor(widget).findViewById(R.id.widget).performClick();
        assertEquals(AccountsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Opening Cash's details must push its title, its balance of 100 - 30 = 70 and its entry
        // count of 2 to the widget.
        open(100f, -30f);
        View view = widgets.getViewFor(widget);
        assertEquals("Cash", texts(view).get(0));
        assertEquals(AccountsActivity.currencyFormat.format(70), texts(view).get(1));
        assertEquals("2", texts(view).get(2));
    }
}
