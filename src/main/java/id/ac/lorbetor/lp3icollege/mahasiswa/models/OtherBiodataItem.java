/*
 * Holds one other student's entry as Gson parses it, with getters only, and carries it between
 * Android components as a Parcelable. The four strings go to and from a Parcel in the order nim,
 * namaMahasiswa, kelas, foto. The write and read lists must stay aligned, or values land in the
 * wrong fields.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One fellow student in the get_friends reply ("biodata_other"). foto is a path under the photo
 * server, like Biodata.getFoto().
 */
public class OtherBiodataItem implements Parcelable {

    @SerializedName("nim")
    @Expose
    private String nim;

    @SerializedName("nama_mahasiswa")
    @Expose
    private String namaMahasiswa;

    @SerializedName("kelas")
    @Expose
    private String kelas;

    @SerializedName("foto")
    @Expose
    private String foto;

    public String getNim() {
        return nim;
    }

    public String getNamaMahasiswa() {
        return namaMahasiswa;
    }

    public String getKelas() {
        return kelas;
    }

    public String getFoto() {
        return foto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nim);
        dest.writeString(this.namaMahasiswa);
        dest.writeString(this.kelas);
        dest.writeString(this.foto);
    }

    public OtherBiodataItem() {
    }

    /**
     * Reads back in the order writeToParcel used. Swapping two lines here would, for example, put
     * the class into namaMahasiswa and the name into kelas.
     */
    protected OtherBiodataItem(Parcel in) {
        this.nim = in.readString();
        this.namaMahasiswa = in.readString();
        this.kelas = in.readString();
        this.foto = in.readString();
    }

    public static final Parcelable.Creator<OtherBiodataItem> CREATOR = new Parcelable.Creator<OtherBiodataItem>() {
        @Override
        public OtherBiodataItem createFromParcel(Parcel source) {
            return new OtherBiodataItem(source);
        }

        @Override
        public OtherBiodataItem[] newArray(int size) {
            return new OtherBiodataItem[size];
        }
    };
}
