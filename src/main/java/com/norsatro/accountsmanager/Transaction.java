package com.norsatro.accountsmanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Each transaction can be passed between components as a Parcelable. The running balance is not a
 * constructor argument. It stays 0 until setBalance is called.
 */
public class Transaction implements Parcelable {

    private String mTitle;
    private String mDescription;
    private float mAmount;
    private boolean mIsCredit; // true if it is a credit
    private float mBalance;
    private long mDate;
    private long mId; // the row's _id in its account table

    public Transaction(String title, String description, float amount, boolean isCredit, long date) {
        mTitle = title;
        mDescription = description;
        mAmount = amount;
        mIsCredit = isCredit;
        mDate = date;
    }

    public String getTitle() {
        return mTitle;
    }

    public float getBalance() {
        return mBalance;
    }

    public float getAmount() {
        return mAmount;
    }

    public boolean checkCredit() {
        return mIsCredit;
    }

    public long getDate() {
        return mDate;
    }

    public void setBalance(float balance) {
        mBalance = balance;
    }

    public String getDescription() {
        return mDescription;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with the row id last. A change to
     * one method must be mirrored in the other, or every later field is read from the wrong bytes.
     */
    protected Transaction(Parcel in) {
        mTitle = in.readString();
        mDescription = in.readString();
        mAmount = in.readFloat();
        // The credit flag travels as one byte: 1 for credit, 0 for debit.
        mIsCredit = in.readByte() != 0;
        mDate = in.readLong();
        mBalance = in.readFloat();
        mId = in.readLong();
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mTitle);
        parcel.writeString(mDescription);
        parcel.writeFloat(mAmount);
        parcel.writeByte((byte) (mIsCredit ? 1 : 0));
        parcel.writeLong(mDate);
        parcel.writeFloat(mBalance);
        parcel.writeLong(mId);
    }
}
