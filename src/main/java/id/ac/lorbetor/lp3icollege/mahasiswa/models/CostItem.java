/*
 * Holds one cost row as nine JSON string fields, each bound to its key by SerializedName, for
 * example deo_tg to deoTg and deo_id to deoId. Every value stays a raw string, so any parsing or
 * arithmetic on these values is left to callers. The object round-trips through a Parcel by
 * writing and then reading the nine strings in one fixed order.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CostItem implements Parcelable {

    @SerializedName("nim")
    @Expose
    private String nim;

    @SerializedName("terbayar")
    @Expose
    private String terbayar;

    /**
     * The Java name differs from the JSON key here and for deo_id, so it is the string in
     * SerializedName, not the field name, that decides which key is read.
     */
    @SerializedName("deo_tg")
    @Expose
    private String deoTg;

    @SerializedName("cicil")
    @Expose
    private String cicil;

    @SerializedName("sebesar")
    @Expose
    private String sebesar;

    @SerializedName("kodecabang")
    @Expose
    private String kodecabang;

    @SerializedName("tglrencana")
    @Expose
    private String tglrencana;

    @SerializedName("deo_id")
    @Expose
    private String deoId;

    @SerializedName("ta")
    @Expose
    private String ta;

    public void setNim(String nim){
        this.nim = nim;
    }

    public String getNim(){
        return nim;
    }

    public void setTerbayar(String terbayar){
        this.terbayar = terbayar;
    }

    public String getTerbayar(){
        return terbayar;
    }

    public void setDeoTg(String deoTg){
        this.deoTg = deoTg;
    }

    public String getDeoTg(){
        return deoTg;
    }

    public void setCicil(String cicil){
        this.cicil = cicil;
    }

    public String getCicil(){
        return cicil;
    }

    public void setSebesar(String sebesar){
        this.sebesar = sebesar;
    }

    public String getSebesar(){
        return sebesar;
    }

    public void setKodecabang(String kodecabang){
        this.kodecabang = kodecabang;
    }

    public String getKodecabang(){
        return kodecabang;
    }

    public void setTglrencana(String tglrencana){
        this.tglrencana = tglrencana;
    }

    public String getTglrencana(){
        return tglrencana;
    }

    public void setDeoId(String deoId){
        this.deoId = deoId;
    }

    public String getDeoId(){
        return deoId;
    }

    public void setTa(String ta){
        this.ta = ta;
    }

    public String getTa(){
        return ta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is nim, terbayar, deoTg, cicil, sebesar, kodecabang, tglrencana, deoId, ta,
        // and a new field has to be inserted at the same position in the Parcel constructor.
        dest.writeString(this.nim);
        dest.writeString(this.terbayar);
        dest.writeString(this.deoTg);
        dest.writeString(this.cicil);
        dest.writeString(this.sebesar);
        dest.writeString(this.kodecabang);
        dest.writeString(this.tglrencana);
        dest.writeString(this.deoId);
        dest.writeString(this.ta);
    }

    public CostItem() {
    }

    protected CostItem(Parcel in) {
        // Each readString consumes the next string in the Parcel, so any mismatch shifts values;
        // reading deoTg before terbayar would put terbayar's value into deoTg.
        this.nim = in.readString();
        this.terbayar = in.readString();
        this.deoTg = in.readString();
        this.cicil = in.readString();
        this.sebesar = in.readString();
        this.kodecabang = in.readString();
        this.tglrencana = in.readString();
        this.deoId = in.readString();
        this.ta = in.readString();
    }

    public static final Parcelable.Creator<CostItem> CREATOR = new Parcelable.Creator<CostItem>() {
        @Override
        public CostItem createFromParcel(Parcel source) {
            return new CostItem(source);
        }

        @Override
        public CostItem[] newArray(int size) {
            return new CostItem[size];
        }
    };
}
