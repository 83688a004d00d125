/*
 * Holds one purchase order as public fields, so Firebase Realtime Database can map it, and passes
 * it between Android components as a Parcelable. The full constructor also derives a readable
 * date_of_order from purchase_time, while hashing and sort order use order_id alone.
 */
package com.sytenia.qualelin.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.firebase.database.IgnoreExtraProperties;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Properties in stored data that have no matching field are ignored when Firebase maps them onto
 * this class.
 */
@IgnoreExtraProperties
public class Order implements Parcelable, Comparable<Order> {

    public String date_of_order;

    public String user_id;

    public String user_fcm_token;

    public String order_id;

    public String sku;

    public long purchase_time;

    public int purchase_state;

    /**
     * Firebase uses this empty public constructor to create instances before filling the fields.
     */
    public Order() {
    }

    public Order(String user_id, String user_fcm_token,
                 String order_id,
                 String sku,
                 long purchase_time,
                 int purchase_state) {

        // Formatted in the device's default time zone with UK locale; 0 ms gives "1970-01-01
        // 00:00" when that zone is UTC.
        this.date_of_order = new SimpleDateFormat("yyyy-MM-dd HH:mm"
                , Locale.UK).format(new Date(purchase_time));

        this.user_id = user_id;

        this.user_fcm_token = user_fcm_token;

        this.order_id = order_id;

        this.sku = sku;

        this.purchase_time = purchase_time;

        this.purchase_state = purchase_state;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value.
     */
    protected Order(Parcel in) {
        date_of_order = in.readString();

        user_id = in.readString();

        user_fcm_token = in.readString();

        order_id = in.readString();

        sku = in.readString();

        purchase_time = in.readLong();

        purchase_state = in.readInt();
    }


    @Override
    public int hashCode() {
        // Requires order_id to be set, as it is dereferenced directly.
        return order_id.hashCode();
    }

    @Override
    public int compareTo(Order order) {
        // Orders by the lexical order of order_id strings; both orders need a non-null order_id.
        return order_id.compareTo(order.order_id);
    }

    @NonNull
    @Override
    public String toString() {
        return "Order{" +
                "\ndate_of_order='" + date_of_order + '\'' +
                "\n, user_id='" + user_id + '\'' +
                "\n, user_fcm_token='" + user_fcm_token + '\'' +
                "\n, order_id='" + order_id + '\'' +
                "\n, sku='" + sku + '\'' +
                "\n, purchase_time=" + purchase_time +
                "\n, purchase_state=" + purchase_state +
                "\n}";
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(date_of_order);

        parcel.writeString(user_id);

        parcel.writeString(user_fcm_token);

        parcel.writeString(order_id);

        parcel.writeString(sku);

        parcel.writeLong(purchase_time);

        parcel.writeInt(purchase_state);
    }

}
