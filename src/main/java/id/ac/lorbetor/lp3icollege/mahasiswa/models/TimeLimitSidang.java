/*
 * Carries four String fields that Gson fills from the keys batas, jenis, id and deskripsi. A
 * Parcel flattens them and rebuilds them in that same order. Nothing is parsed or checked, so each
 * field is null when its key is missing.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeLimitSidang implements Parcelable{
    @Expose
    @SerializedName("batas")
    private String batas;
    @Expose
    @SerializedName("jenis")
    private String jenis;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("deskripsi")
    private String deskripsi;

    public void setBatas(String batas) {
        this.batas = batas;
    }

    public String getBatas() {
        return batas;
    }

    public void setJenis(String jenis) {
        this.jenis = jenis;
    }

    public String getJenis() {
        return jenis;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setDeskripsi(String deskripsi) {
        this.deskripsi = deskripsi;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reading constructor consumes strings in this order. Swapping two writes would swap
        // those values after a round trip without any error; null values survive as null.
        dest.writeString(this.batas);
        dest.writeString(this.jenis);
        dest.writeString(this.id);
        dest.writeString(this.deskripsi);
    }

    /**
     * Gson uses this constructor, so every field starts null until its key is read.
     */
    public TimeLimitSidang() {
    }

    protected TimeLimitSidang(Parcel in) {
        this.batas = in.readString();
        this.jenis = in.readString();
        this.id = in.readString();
        this.deskripsi = in.readString();
    }

    /**
     * Android looks up this public static field by reflection to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<TimeLimitSidang> CREATOR = new Parcelable.Creator<TimeLimitSidang>() {
        @Override
        public TimeLimitSidang createFromParcel(Parcel source) {
            return new TimeLimitSidang(source);
        }

        @Override
        public TimeLimitSidang[] newArray(int size) {
            return new TimeLimitSidang[size];
        }
    };
}
