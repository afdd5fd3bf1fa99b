/*
 * Holds one record of fifteen string fields decoded by Gson and passed between components as a
 * Parcelable. Several JSON keys are capitalised (Ruang, Kodemtk, Hari, Kelas, HariTeks) while the
 * others are lower case, and because Gson matches keys case-sensitively each SerializedName must
 * keep the exact spelling of the response. writeToParcel and the Parcel constructor list the
 * fields in the same order, and that shared order is the only thing tying each written string back
 * to its field.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JadwalItem implements Parcelable {

    @SerializedName("kodecabang")
    @Expose
    private String kodecabang;

    /**
     * The key starts with a capital R while the field does not; writing "ruang" here would leave
     * ruang null after parsing, since Gson matches names exactly.
     */
    @SerializedName("Ruang")
    @Expose
    private String ruang;

    @SerializedName("ta")
    @Expose
    private String ta;

    @SerializedName("periode")
    @Expose
    private String periode;

    @SerializedName("matkul")
    @Expose
    private String matkul;

    @SerializedName("Kodemtk")
    @Expose
    private String kodemtk;

    /**
     * hari and hariTeks come from separate keys, Hari and HariTeks, and are stored independently,
     * with nothing here deriving one from the other.
     */
    @SerializedName("Hari")
    @Expose
    private String hari;

    @SerializedName("Kelas")
    @Expose
    private String kelas;

    @SerializedName("kodejurusan")
    @Expose
    private String kodejurusan;

    @SerializedName("kodedosen")
    @Expose
    private String kodedosen;

    @SerializedName("namadosen")
    @Expose
    private String namadosen;

    @SerializedName("waktu")
    @Expose
    private String waktu;

    @SerializedName("semester")
    @Expose
    private String semester;

    @SerializedName("HariTeks")
    @Expose
    private String hariTeks;

    @SerializedName("pendidikan")
    @Expose
    private String pendidikan;

    /**
     * Setters and getters are plain field access with no checking, so null or empty strings are
     * stored and returned as given.
     */
    public void setKodecabang(String kodecabang) {
        this.kodecabang = kodecabang;
    }

    public String getKodecabang() {
        return kodecabang;
    }

    public void setRuang(String ruang) {
        this.ruang = ruang;
    }

    public String getRuang() {
        return ruang;
    }

    public void setTa(String ta) {
        this.ta = ta;
    }

    public String getTa() {
        return ta;
    }

    public void setPeriode(String periode) {
        this.periode = periode;
    }

    public String getPeriode() {
        return periode;
    }

    public void setMatkul(String matkul) {
        this.matkul = matkul;
    }

    public String getMatkul() {
        return matkul;
    }

    public void setKodemtk(String kodemtk) {
        this.kodemtk = kodemtk;
    }

    public String getKodemtk() {
        return kodemtk;
    }

    public void setHari(String hari) {
        this.hari = hari;
    }

    public String getHari() {
        return hari;
    }

    public void setKelas(String kelas) {
        this.kelas = kelas;
    }

    public String getKelas() {
        return kelas;
    }

    public void setKodejurusan(String kodejurusan) {
        this.kodejurusan = kodejurusan;
    }

    public String getKodejurusan() {
        return kodejurusan;
    }

    public void setKodedosen(String kodedosen) {
        this.kodedosen = kodedosen;
    }

    public String getKodedosen() {
        return kodedosen;
    }

    public void setNamadosen(String namadosen) {
        this.namadosen = namadosen;
    }

    public String getNamadosen() {
        return namadosen;
    }

    public void setWaktu(String waktu) {
        this.waktu = waktu;
    }

    public String getWaktu() {
        return waktu;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getSemester() {
        return semester;
    }

    public void setHariTeks(String hariTeks) {
        this.hariTeks = hariTeks;
    }

    public String getHariTeks() {
        return hariTeks;
    }

    public void setPendidikan(String pendidikan) {
        this.pendidikan = pendidikan;
    }

    public String getPendidikan() {
        return pendidikan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fifteen writes in declaration order, kodecabang through pendidikan; a new field must be
        // added here and read at the same position in the constructor, or every later value shifts
        // by one.
        dest.writeString(this.kodecabang);
        dest.writeString(this.ruang);
        dest.writeString(this.ta);
        dest.writeString(this.periode);
        dest.writeString(this.matkul);
        dest.writeString(this.kodemtk);
        dest.writeString(this.hari);
        dest.writeString(this.kelas);
        dest.writeString(this.kodejurusan);
        dest.writeString(this.kodedosen);
        dest.writeString(this.namadosen);
        dest.writeString(this.waktu);
        dest.writeString(this.semester);
        dest.writeString(this.hariTeks);
        dest.writeString(this.pendidikan);
    }

    public JadwalItem() {
    }

    protected JadwalItem(Parcel in) {
        // Example of a mismatch: dropping the readString for periode would put matkul's text into
        // periode and kodemtk's into matkul, and so on down the list to pendidikan.
        this.kodecabang = in.readString();
        this.ruang = in.readString();
        this.ta = in.readString();
        this.periode = in.readString();
        this.matkul = in.readString();
        this.kodemtk = in.readString();
        this.hari = in.readString();
        this.kelas = in.readString();
        this.kodejurusan = in.readString();
        this.kodedosen = in.readString();
        this.namadosen = in.readString();
        this.waktu = in.readString();
        this.semester = in.readString();
        this.hariTeks = in.readString();
        this.pendidikan = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through createFromParcel, while newArray supplies
     * correctly typed arrays for array reads.
     */
    public static final Parcelable.Creator<JadwalItem> CREATOR = new Parcelable.Creator<JadwalItem>() {
        @Override
        public JadwalItem createFromParcel(Parcel source) {
            return new JadwalItem(source);
        }

        @Override
        public JadwalItem[] newArray(int size) {
            return new JadwalItem[size];
        }
    };
}
