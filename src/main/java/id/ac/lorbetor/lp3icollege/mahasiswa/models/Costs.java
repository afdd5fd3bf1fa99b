/*
 * Groups the cost list, the payment list and the dp string decoded from one JSON object, and moves
 * them between components as a single Parcelable. Both lists are written with writeList and
 * rebuilt with readList into fresh ArrayLists using each item class's loader, and dp is read last.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Costs implements Parcelable {

    public static final int REALISASI = 1;
    public static final int RENCANA = 0;
    public static final String COSTS = "COSTS";

    @SerializedName("cost")
    @Expose
    private List<CostItem> cost;

    @SerializedName("payment")
    @Expose
    private List<PaymentItem> payment;

    @SerializedName("dp")
    @Expose
    private String dp;

    public void setCost(List<CostItem> cost){
        this.cost = cost;
    }

    public List<CostItem> getCost(){
        return cost;
    }

    public void setPayment(List<PaymentItem> payment){
        this.payment = payment;
    }

    public List<PaymentItem> getPayment(){
        return payment;
    }

    public void setDp(String dp){
        this.dp = dp;
    }

    public String getDp(){
        return dp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is cost, payment, dp, and the constructor mirrors it; reading dp any
        // earlier would take list data as a string.
        dest.writeList(this.cost);
        dest.writeList(this.payment);
        dest.writeString(this.dp);
    }

    public Costs() {
    }

    protected Costs(Parcel in) {
        // Each list is allocated before its readList call because readList appends into the list
        // it is given, and the matching class loader lets it recreate each element.
        this.cost = new ArrayList<CostItem>();
        in.readList(this.cost, CostItem.class.getClassLoader());
        this.payment = new ArrayList<PaymentItem>();
        in.readList(this.payment, PaymentItem.class.getClassLoader());
        this.dp = in.readString();
    }

    public static final Parcelable.Creator<Costs> CREATOR = new Parcelable.Creator<Costs>() {
        @Override
        public Costs createFromParcel(Parcel source) {
            return new Costs(source);
        }

        @Override
        public Costs[] newArray(int size) {
            return new Costs[size];
        }
    };
}
