/*
 * Shows the accounts in a one-column list that a search box filters, with an empty-state panel
 * when there are none. Data arrives through AccountsViewModel's LiveData, and each add, rename,
 * delete or resume calls ChangeMade so the view model reloads and the observer refreshes the
 * adapter. A tap opens DetailsActivity for that account, while a long press stores the position in
 * the static pos field and opens a menu whose edit and delete actions act on that stored position.
 */
package com.norsatro.accountsmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norsatro.accountsmanager.database.TransactionsContract;
import com.norsatro.accountsmanager.database.TransactionsDbHelper;
import com.norsatro.accountsmanager.util.ChangeSyncListener;
import com.norsatro.accountsmanager.util.DialogClickListener;
import com.norsatro.accountsmanager.utility.TinyDB;

import java.util.ArrayList;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class AccountFragment extends Fragment {

    Context mContext;

    RecyclerView recyclerView;

    AccountsAdapter accountsAdapter;

    /**
     * Replaced wholesale by each LiveData update; adapter positions and the static pos index into
     * this list, so they only match it until the next reload.
     */
    public static ArrayList<Account> accounts;

    LongPressAccountDialog longPressAccountDialog;

    TransactionsDbHelper transactionsDbHelper;

    AccountsViewModel accountsViewModel;

    FloatingActionButton addAccountFab;

    LinearLayout topHeader;
    LinearLayout emptyState;

    /**
     * Position of the most recently long-pressed account, set before the menu dialog opens and
     * read later by deleteAccount.
     */
    static int pos;

    SearchView searchView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the accounts list.
        ChangeMade();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);

        // The context is captured here and used by the dialogs, the database helper and the guide,
        // so the methods below assume onCreateView has already run.
        mContext = getContext();

        topHeader = rootView.findViewById(R.id.top_header);
        searchView = rootView.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering happens on every keystroke rather than on submit; returning false in
                // both callbacks leaves the SearchView's default handling in place.
                accountsAdapter.filter(s);
                return false;
            }
        });

        emptyState = rootView.findViewById(R.id.empty_state_holder);

        addAccountFab = rootView.findViewById(R.id.add_account_fab);
        addAccountFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAccount();
            }
        });

        transactionsDbHelper = new TransactionsDbHelper(mContext);

        // Starts empty so the click handlers have a list before the first LiveData delivery
        // replaces it.
        accounts = new ArrayList<>();

        accountsAdapter = new AccountsAdapter(new AccountsAdapter.CardClickListener() {
            @Override
            public void onCardClick(int position) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The intent carries the account's table id, its title and its list position
                    // as extras named tableId, tableTitle and position.
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    intent.putExtra("tableId", accounts.get(position).getUniqueTableId());
                    intent.putExtra("tableTitle", accounts.get(position).getTitle());
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    intent.putExtra("tableId", accounts.get(position).getUniqueTableId());
                    intent.putExtra("tableTitle", accounts.get(position).getTitle());
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        }, new AccountsAdapter.CardLongClickListener() {
            @Override
            public void onLongClick(int pos) {
                // Stored statically because the edit and delete callbacks run later, after this
                // parameter is gone; after two quick long presses the later position wins.
                AccountFragment.pos = pos;
                longPressAccountDialog = new LongPressAccountDialog(new DialogClickListener() {
                    @Override
                    public void onEditAccountName() {
                        editAccountNameDialog();
                    }

                    @Override
                    public void onDeleteAccountName() {
                        delete();
                    }
                });
                longPressAccountDialog.show(getActivity().getSupportFragmentManager(), "tag");
            }
        }, getContext());

        recyclerView = rootView.findViewById(R.id.accounts_recycler_view);
        // A grid with a span count of 1 lays the cards out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(accountsAdapter);

        // Scoped to this fragment, so the view model and its LiveData outlive configuration
        // changes and observing again reuses the last loaded list.
        accountsViewModel = ViewModelProviders.of(this).get(AccountsViewModel.class);
        accountsViewModel.getAccountsLiveData().observe(this, new Observer<ArrayList<Account>>() {
            @Override
            public void onChanged(ArrayList<Account> accountList) {
                accounts = accountList;

                // Zero accounts swaps the header out for the empty-state panel, and any other
                // count does the reverse.
                if (accounts.size() == 0) {
                    emptyState.setVisibility(View.VISIBLE);
                    topHeader.setVisibility(View.GONE);
                } else {
                    emptyState.setVisibility(View.GONE);
                    topHeader.setVisibility(View.VISIBLE);
                }

                // Passes the same list object that accounts now refers to, so the click handlers
                // and the adapter index the same items.
                accountsAdapter.swapData(accounts);
            }
        });

        // Runs only after addAccountFab has been found, because the guide uses it as its target
        // view.
        newAccountTutor();

        return rootView;
    }

    public void addAccount() {
        // The dialog's callback reloads the list once an account has been created.
        CreateAccountDialog createAccountDialog = new CreateAccountDialog(new ChangeSyncListener() {
            @Override
            public void onChangeMade() {
                ChangeMade();
            }
        });
        createAccountDialog.show(getActivity().getSupportFragmentManager(), "tag");
    }

    public void delete() {
        // Asks for confirmation first; only the positive button reaches deleteAccount, and Cancel
        // does nothing beyond closing the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.confirm_delete);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteAccount();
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

    public void editAccountNameDialog() {
        EditAccountDialog editAccountDialog = new EditAccountDialog(new ChangeSyncListener() {
            @Override
            public void onChangeMade() {
                ChangeMade();
            }
        });
        editAccountDialog.show(getActivity().getSupportFragmentManager(), "tag");
        // The long-press menu is closed after the edit dialog is shown, leaving only the edit
        // dialog on screen.
        longPressAccountDialog.dismiss();
    }

    private void deleteAccount() {
        // Two deletes: first the URI ending in the account's table id, then the row of the head
        // table whose id column equals that same id; both read accounts.get(pos), so they run
        // before ChangeMade triggers a reload.
        Uri deleteUriForTable = Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, accounts.get(pos).getUniqueTableId());
        mContext.getContentResolver().delete(deleteUriForTable, null, null);

        deleteUriForTable = Uri.withAppendedPath(TransactionsContract.BASE_CONTENT_URI, "head");
        String selection = "id=?";
        String[] selectionArgs = {accounts.get(pos).getUniqueTableId()};
        mContext.getContentResolver().delete(deleteUriForTable, selection, selectionArgs);

        ChangeMade();
        // The menu's dialog may already be gone, so it is dismissed only when it is present.
        if (longPressAccountDialog.getDialog() != null) {
            longPressAccountDialog.getDialog().dismiss();
        }
    }

    /**
     * Single reload entry point: the view model reloads, and its LiveData observer then refreshes
     * the list, the empty state and the adapter.
     */
    void ChangeMade() {
        accountsViewModel.loadItAgain();
    }

    private void newAccountTutor() {
        TinyDB tinyDB = new TinyDB(mContext);
        // The flag is written only in onDismiss, so the guide appears each time this view is
        // created until a dismissal has stored it as true.
        if (!tinyDB.getBoolean("completed_new_account_tutor")) {
            GuideView guideView = new GuideView.Builder(mContext)
                    .setTitle(getString(R.string.add_account))
                    .setContentText(getString(R.string.click_add_account))
                    .setTargetView(addAccountFab)
                    .setGuideListener(new GuideListener() {
                        @Override
                        public void onDismiss(View view) {
                            tinyDB.putBoolean("completed_new_account_tutor", true);
                        }
                    })
                    .setDismissType(DismissType.anywhere)
                    .build();

            guideView.show();
        }
    }
}
