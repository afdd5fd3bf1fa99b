/*
 * Holds one kode and jurusan pair from JSON and writes both strings to a Parcel in a fixed order.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConcentrationItem implements Parcelable {

    @SerializedName("kode")
    @Expose
    private String kode;

    @SerializedName("jurusan")
    @Expose
    private String jurusan;

    public void setKode(String kode){
        this.kode = kode;
    }

    public String getKode(){
        return kode;
    }

    public void setJurusan(String jurusan){
        this.jurusan = jurusan;
    }

    public String getJurusan(){
        return jurusan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is kode then jurusan, and the Parcel constructor must read in the same
        // sequence because a Parcel carries no field names.
        dest.writeString(this.kode);
        dest.writeString(this.jurusan);
    }

    public ConcentrationItem() {
    }

    protected ConcentrationItem(Parcel in) {
        // Null strings survive the round trip, since writeString and readString both handle null.
        this.kode = in.readString();
        this.jurusan = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, including the
     * elements that Concentration reads with readList.
     */
    public static final Parcelable.Creator<ConcentrationItem> CREATOR = new Parcelable.Creator<ConcentrationItem>() {
        @Override
        public ConcentrationItem createFromParcel(Parcel source) {
            return new ConcentrationItem(source);
        }

        @Override
        public ConcentrationItem[] newArray(int size) {
            return new ConcentrationItem[size];
        }
    };
}
