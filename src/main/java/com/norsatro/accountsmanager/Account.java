/*
 * Holds one account's title, balance and the id of its own transaction table, and lets it travel
 * between Android components as a Parcelable; the parcel constructor reads the fields in exactly
 * the order writeToParcel writes them.
 */
package com.norsatro.accountsmanager;

import android.os.Parcel;
import android.os.Parcelable;

public class Account implements Parcelable {

    private String mUniqueTableId;
    private String mTitle;
    private float mBalance;

    Account(String uniqueTableId, String title, float balance) {
        mUniqueTableId = uniqueTableId;
        mTitle = title;
        mBalance = balance;
    }

    /**
     * Reads title, then balance, then table id; this order must match writeToParcel or the fields
     * come back shifted into the wrong members.
     */
    protected Account(Parcel in) {
        mTitle = in.readString();
        mBalance = in.readFloat();
        mUniqueTableId = in.readString();
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    public String getUniqueTableId() {
        return mUniqueTableId;
    }

    public String getTitle() {
        return mTitle;
    }

    public float getBalance() { return mBalance; }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mTitle);
        parcel.writeFloat(mBalance);
        parcel.writeString(mUniqueTableId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
