/*
 * Holds one record of eleven string fields that Gson fills from the JSON keys named in each
 * SerializedName. Unlike Branch or JadwalItem it does not implement Parcelable, so it cannot be
 * written into a Parcel or Bundle as it stands and has to be passed another way or decoded again
 * from JSON. Accessors only read and write fields, with no checking or conversion.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MateriItem {

    /**
     * These keys are all lower case, unlike JadwalItem, so kodemtk and kelas here bind to
     * "kodemtk" and "kelas" rather than "Kodemtk" and "Kelas".
     */
    @SerializedName("kodecabang")
    @Expose
    private String kodecabang;

    @SerializedName("kodedosen")
    @Expose
    private String kodedosen;

    @SerializedName("kelas")
    @Expose
    private String kelas;

    @SerializedName("kodemtk")
    @Expose
    private String kodemtk;

    @SerializedName("semester")
    @Expose
    private String semester;

    @SerializedName("tglupload")
    @Expose
    private String tglupload;

    @SerializedName("judul")
    @Expose
    private String judul;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("filemateri")
    @Expose
    private String filemateri;

    @SerializedName("nomateri")
    @Expose
    private String nomateri;

    /**
     * token is kept exactly as the string from the response, like every other field, and nothing
     * in this class interprets it.
     */
    @SerializedName("token")
    @Expose
    private String token;

    public void setKodecabang(String kodecabang) {
        this.kodecabang = kodecabang;
    }

    public String getKodecabang() {
        return kodecabang;
    }

    public void setKodedosen(String kodedosen) {
        this.kodedosen = kodedosen;
    }

    public String getKodedosen() {
        return kodedosen;
    }

    public void setKelas(String kelas) {
        this.kelas = kelas;
    }

    public String getKelas() {
        return kelas;
    }

    public void setKodemtk(String kodemtk) {
        this.kodemtk = kodemtk;
    }

    public String getKodemtk() {
        return kodemtk;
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

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public String getJudul() {
        return judul;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setFilemateri(String filemateri) {
        this.filemateri = filemateri;
    }

    public String getFilemateri() {
        return filemateri;
    }

    public void setNomateri(String nomateri) {
        this.nomateri = nomateri;
    }

    public String getNomateri() {
        return nomateri;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
