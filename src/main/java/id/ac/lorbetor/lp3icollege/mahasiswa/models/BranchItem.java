/*
 * Pairs one namacabang with its kodecabang, filled by Gson from the keys of the same names and
 * flattened into a Parcel as two strings.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BranchItem implements Parcelable {

    /**
     * SerializedName fixes the JSON key, and Expose only takes effect when Gson is built to
     * exclude fields that lack it.
     */
    @SerializedName("namacabang")
    @Expose
    private String namacabang;

    @SerializedName("kodecabang")
    @Expose
    private String kodecabang;

    public void setNamacabang(String namacabang){
        this.namacabang = namacabang;
    }

    public String getNamacabang(){
        return namacabang;
    }

    public void setKodecabang(String kodecabang){
        this.kodecabang = kodecabang;
    }

    public String getKodecabang(){
        return kodecabang;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the strings back in this exact order, namacabang then
        // kodecabang, and changing only one side would swap the two values after a round trip.
        dest.writeString(this.namacabang);
        dest.writeString(this.kodecabang);
    }

    public BranchItem() {
    }

    protected BranchItem(Parcel in) {
        this.namacabang = in.readString();
        this.kodecabang = in.readString();
    }

    public static final Parcelable.Creator<BranchItem> CREATOR = new Parcelable.Creator<BranchItem>() {
        @Override
        public BranchItem createFromParcel(Parcel source) {
            return new BranchItem(source);
        }

        @Override
        public BranchItem[] newArray(int size) {
            return new BranchItem[size];
        }
    };
}
