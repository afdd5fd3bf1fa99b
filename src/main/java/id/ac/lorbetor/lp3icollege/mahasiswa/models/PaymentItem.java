/*
 * Maps one payment record through Gson and carries it as a Parcelable. All three values stay
 * strings, and the Parcel writes and reads them in the order tglbayar, jumlah, keterangan.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One payment made, from the "payment" list of the get_cost reply. jumlah is an integer amount
 * in rupiah, sent as text; tglbayar is "yyyy-MM-dd".
 */
public class PaymentItem implements Parcelable {

    /**
     * Fixed-width yyyy-MM-dd text, so a plain string comparison orders payments chronologically.
     */
    @SerializedName("tglbayar")
    @Expose
    private String tglbayar;

    /**
     * Kept as text. Integer.parseInt("1500000") gives 1500000, and an amount above 2147483647
     * makes parseInt throw NumberFormatException.
     */
    @SerializedName("jumlah")
    @Expose
    private String jumlah;

    @SerializedName("keterangan")
    @Expose
    private String keterangan;

    public String getTglbayar() {
        return tglbayar;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getKeterangan() {
        return keterangan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tglbayar);
        dest.writeString(this.jumlah);
        dest.writeString(this.keterangan);
    }

    public PaymentItem() {
    }

    /**
     * Reads in the order writeToParcel wrote. All three values are strings, so a swap would not
     * fail; it would only put values in the wrong fields.
     */
    protected PaymentItem(Parcel in) {
        this.tglbayar = in.readString();
        this.jumlah = in.readString();
        this.keterangan = in.readString();
    }

    public static final Parcelable.Creator<PaymentItem> CREATOR = new Parcelable.Creator<PaymentItem>() {
        @Override
        public PaymentItem createFromParcel(Parcel source) {
            return new PaymentItem(source);
        }

        @Override
        public PaymentItem[] newArray(int size) {
            return new PaymentItem[size];
        }
    };
}
