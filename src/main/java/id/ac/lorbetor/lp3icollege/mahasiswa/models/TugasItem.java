/*
 * Holds one task row as Gson reads it: fifteen String fields and one boolean, exists, each filled
 * from the JSON key in its @SerializedName. writeToParcel flattens the same fields into a Parcel,
 * and the protected constructor reads them back in identical order, with exists stored as one byte
 * between mataKuliah and semester. Every String stays raw text; nothing here parses it. Tugas
 * holds a list of these items and rebuilds each one through CREATOR.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TugasItem implements Parcelable {
    @Expose
    @SerializedName("kodecabang")
    private String kodecabang;
    @Expose
    @SerializedName("kodemtk")
    private String kodemtk;
    @Expose
    @SerializedName("filemateri")
    private String filemateri;
    @Expose
    @SerializedName("tglawal")
    private String tglawal;
    @Expose
    @SerializedName("tglakhir")
    private String tglakhir;
    @Expose
    @SerializedName("pesan")
    private String pesan;
    @Expose
    @SerializedName("kodedosen")
    private String kodedosen;
    @Expose
    @SerializedName("namadosen")
    private String namadosen;
    @Expose
    @SerializedName("kelas")
    private String kelas;
    /**
     * Gson matches keys exactly, so "Mata_kuliah" must keep its capital M, or this field stays
     * null.
     */
    @Expose
    @SerializedName("Mata_kuliah")
    private String mataKuliah;
    /**
     * The only non-String field. When the key is missing it keeps Java's default, false.
     */
    @Expose
    @SerializedName("exists")
    private boolean exists;
    @Expose
    @SerializedName("semester")
    private String semester;
    @Expose
    @SerializedName("tglupload")
    private String tglupload;
    @Expose
    @SerializedName("sks")
    private String sks;
    @Expose
    @SerializedName("judul")
    private String judul;
    @Expose
    @SerializedName("nomateri")
    private String nomateri;

    /**
     * Plain accessors; none validates or converts its value.
     */
    public void setKodecabang(String kodecabang) {
        this.kodecabang = kodecabang;
    }

    public String getKodecabang() {
        return kodecabang;
    }

    public void setKodemtk(String kodemtk) {
        this.kodemtk = kodemtk;
    }

    public String getKodemtk() {
        return kodemtk;
    }

    public void setFilemateri(String filemateri) {
        this.filemateri = filemateri;
    }

    public String getFilemateri() {
        return filemateri;
    }

    public void setTglawal(String tglawal) {
        this.tglawal = tglawal;
    }

    public String getTglawal() {
        return tglawal;
    }

    public void setTglakhir(String tglakhir) {
        this.tglakhir = tglakhir;
    }

    public String getTglakhir() {
        return tglakhir;
    }

    public void setPesan(String pesan) {
        this.pesan = pesan;
    }

    public String getPesan() {
        return pesan;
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

    public void setKelas(String kelas) {
        this.kelas = kelas;
    }

    public String getKelas() {
        return kelas;
    }

    public void setMataKuliah(String mataKuliah) {
        this.mataKuliah = mataKuliah;
    }

    public String getMataKuliah() {
        return mataKuliah;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    /**
     * The boolean getter uses the is prefix, so it is isExists rather than getExists.
     */
    public boolean isExists() {
        return exists;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getSemester() {
        return semester;
    }

    public void setTglupload(String tglupload) {
        this.tglupload = tglupload;
    }

    public String getTglupload() {
        return tglupload;
    }

    public void setSks(String sks) {
        this.sks = sks;
    }

    public String getSks() {
        return sks;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public String getJudul() {
        return judul;
    }

    public void setNomateri(String nomateri) {
        this.nomateri = nomateri;
    }

    public String getNomateri() {
        return nomateri;
    }

    /**
     * Returns 0 because only strings and one byte are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format shared with the Parcel constructor. flags
        // is unused, and null strings round-trip as null.
        dest.writeString(this.kodecabang);
        dest.writeString(this.kodemtk);
        dest.writeString(this.filemateri);
        dest.writeString(this.tglawal);
        dest.writeString(this.tglakhir);
        dest.writeString(this.pesan);
        dest.writeString(this.kodedosen);
        dest.writeString(this.namadosen);
        dest.writeString(this.kelas);
        dest.writeString(this.mataKuliah);
        // Stored as 1 for true and 0 for false.
        dest.writeByte(this.exists ? (byte) 1 : (byte) 0);
        dest.writeString(this.semester);
        dest.writeString(this.tglupload);
        dest.writeString(this.sks);
        dest.writeString(this.judul);
        dest.writeString(this.nomateri);
    }

    /**
     * Gson calls this constructor, so string fields start null and exists starts false.
     */
    public TugasItem() {
    }

    /**
     * Reads in writeToParcel's order. Moving the readByte to another position misaligns every
     * later read.
     */
    protected TugasItem(Parcel in) {
        this.kodecabang = in.readString();
        this.kodemtk = in.readString();
        this.filemateri = in.readString();
        this.tglawal = in.readString();
        this.tglakhir = in.readString();
        this.pesan = in.readString();
        this.kodedosen = in.readString();
        this.namadosen = in.readString();
        this.kelas = in.readString();
        this.mataKuliah = in.readString();
        // Any non-zero byte reads as true, which matches the 1 written for true.
        this.exists = in.readByte() != 0;
        this.semester = in.readString();
        this.tglupload = in.readString();
        this.sks = in.readString();
        this.judul = in.readString();
        this.nomateri = in.readString();
    }

    /**
     * Android looks up this public static field by reflection; Tugas relies on it when readList
     * rebuilds each element.
     */
    public static final Parcelable.Creator<TugasItem> CREATOR = new Parcelable.Creator<TugasItem>() {
        @Override
        public TugasItem createFromParcel(Parcel source) {
            return new TugasItem(source);
        }

        @Override
        public TugasItem[] newArray(int size) {
            return new TugasItem[size];
        }
    };
}
