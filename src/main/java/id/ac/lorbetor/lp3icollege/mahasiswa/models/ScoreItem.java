/*
 * Holds one row of score data as 35 String fields that Gson fills from the JSON keys in each
 * @SerializedName, and that Android can flatten into a Parcel and rebuild. Every value stays text,
 * including the sks and kumulatif values that Scores.countAllNilai later parses as numbers.
 * Nothing here checks a value, and a field stays null when its key is absent. writeToParcel and
 * the Parcel constructor must visit the fields in the same order, because the Parcel carries no
 * field names. CREATOR is how Android reaches that constructor.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Items of this type arrive inside Scores.nilai, which writes them with Parcel.writeList and reads
 * them back with this class's class loader, so the class must stay Parcelable with a public
 * CREATOR.
 */
public class ScoreItem implements Parcelable {
    /**
     * Android looks up this public static field by reflection when unparcelling; without it, a
     * ScoreItem cannot be read back from a Parcel.
     */
    public static final Creator<ScoreItem> CREATOR = new Creator<ScoreItem>() {
        @Override
        public ScoreItem createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes the Parcel's strings in
            // writeToParcel's order.
            return new ScoreItem(source);
        }

        @Override
        public ScoreItem[] newArray(int size) {
            // Returns an array of the requested length whose slots all start null.
            return new ScoreItem[size];
        }
    };
    /**
     * Gson matches JSON keys exactly, case included. Mixed-case keys such as "N_uas" and "N_Akhir"
     * must keep their capitals, or the field stays null.
     */
    @Expose
    @SerializedName("jumlahpertemuan")
    private String jumlahpertemuan;
    @Expose
    @SerializedName("kodemtk")
    private String kodemtk;
    @Expose
    @SerializedName("N_uas")
    private String nUas;
    /**
     * Scores.countAllNilai reads this value with Double.valueOf. "12.5" works, null throws
     * NullPointerException, and other text throws NumberFormatException.
     */
    @Expose
    @SerializedName("Kumulatif")
    private String kumulatif;
    @Expose
    @SerializedName("P_uts")
    private String pUts;
    @Expose
    @SerializedName("nilai_ABS")
    private String nilaiABS;
    @Expose
    @SerializedName("nim")
    private String nim;
    @Expose
    @SerializedName("N_Akhir2")
    private String nAkhir2;
    /**
     * Scores.countAllNilai reads this value with Integer.parseInt, so it must hold a whole number
     * such as "3". "3.0", other text or null throws NumberFormatException.
     */
    @Expose
    @SerializedName("sks")
    private String sks;
    @Expose
    @SerializedName("N_tugas")
    private String nTugas;
    @Expose
    @SerializedName("N_Akhir")
    private String nAkhir;
    @Expose
    @SerializedName("P_tugas")
    private String pTugas;
    @Expose
    @SerializedName("N_formatif")
    private String nFormatif;
    @Expose
    @SerializedName("kodecabang")
    private String kodecabang;
    @Expose
    @SerializedName("ip")
    private String ip;
    @Expose
    @SerializedName("Huruf_Mutu")
    private String hurufMutu;
    @Expose
    @SerializedName("N_hadir")
    private String nHadir;
    @Expose
    @SerializedName("P_uas")
    private String pUas;
    @Expose
    @SerializedName("ta")
    private String ta;
    @Expose
    @SerializedName("P_perilaku")
    private String pPerilaku;
    @Expose
    @SerializedName("P_hadir")
    private String pHadir;
    @Expose
    @SerializedName("N_Her")
    private String nHer;
    @Expose
    @SerializedName("kodejurusan")
    private String kodejurusan;
    @Expose
    @SerializedName("TahunAngkatan")
    private String tahunAngkatan;
    @Expose
    @SerializedName("P_formatif")
    private String pFormatif;
    @Expose
    @SerializedName("semester")
    private String semester;
    @Expose
    @SerializedName("N_uts")
    private String nUts;
    @Expose
    @SerializedName("N_perilaku")
    private String nPerilaku;
    @Expose
    @SerializedName("Mata_kuliah")
    private String mataKuliah;
    @Expose
    @SerializedName("kodebuku")
    private String kodebuku;
    @Expose
    @SerializedName("judulbuku")
    private String judulbuku;
    @Expose
    @SerializedName("jurusan")
    private String jurusan;
    @Expose
    @SerializedName("fileMobile")
    private String fileMobile;
    @Expose
    @SerializedName("fileDesktop")
    private String fileDesktop;
    /**
     * Also travels through the Parcel, in the last position.
     */
    @Expose
    @SerializedName("token")
    private String token;

    /**
     * Plain accessors; none trims, parses or checks its value, so bad text only surfaces where
     * another class parses it.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMataKuliah() {
        return mataKuliah;
    }

    public void setMataKuliah(String mataKuliah) {
        this.mataKuliah = mataKuliah;
    }

    public void setJumlahpertemuan(String jumlahpertemuan) {
        this.jumlahpertemuan = jumlahpertemuan;
    }

    public String getJumlahpertemuan() {
        return jumlahpertemuan;
    }

    public void setKodemtk(String kodemtk) {
        this.kodemtk = kodemtk;
    }

    public String getKodemtk() {
        return kodemtk;
    }

    /**
     * Accessor names capitalise the letter after get/set, so field nUas is reached through getNUas
     * and setNUas. The same pattern holds for every field whose name starts with a lone lower-case
     * letter, such as pUts, nAkhir2 and nPerilaku.
     */
    public void setNUas(String nUas) {
        this.nUas = nUas;
    }

    public String getNUas() {
        return nUas;
    }

    /**
     * Accepts any text; a value that is not a decimal number makes Scores.countAllNilai throw when
     * it sums the items.
     */
    public void setKumulatif(String kumulatif) {
        this.kumulatif = kumulatif;
    }

    public String getKumulatif() {
        return kumulatif;
    }

    public void setPUts(String pUts) {
        this.pUts = pUts;
    }

    public String getPUts() {
        return pUts;
    }

    public void setNilaiABS(String nilaiABS) {
        this.nilaiABS = nilaiABS;
    }

    public String getNilaiABS() {
        return nilaiABS;
    }

    public void setNim(String nim) {
        this.nim = nim;
    }

    public String getNim() {
        return nim;
    }

    public void setNAkhir2(String nAkhir2) {
        this.nAkhir2 = nAkhir2;
    }

    public String getNAkhir2() {
        return nAkhir2;
    }

    /**
     * Accepts any text; a value that is not an integer makes Scores.countAllNilai throw when it
     * sums the items.
     */
    public void setSks(String sks) {
        this.sks = sks;
    }

    public String getSks() {
        return sks;
    }

    public void setNTugas(String nTugas) {
        this.nTugas = nTugas;
    }

    public String getNTugas() {
        return nTugas;
    }

    public void setNAkhir(String nAkhir) {
        this.nAkhir = nAkhir;
    }

    public String getNAkhir() {
        return nAkhir;
    }

    public void setPTugas(String pTugas) {
        this.pTugas = pTugas;
    }

    public String getPTugas() {
        return pTugas;
    }

    public void setNFormatif(String nFormatif) {
        this.nFormatif = nFormatif;
    }

    public String getNFormatif() {
        return nFormatif;
    }

    public void setKodecabang(String kodecabang) {
        this.kodecabang = kodecabang;
    }

    public String getKodecabang() {
        return kodecabang;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setHurufMutu(String hurufMutu) {
        this.hurufMutu = hurufMutu;
    }

    public String getHurufMutu() {
        return hurufMutu;
    }

    public void setNHadir(String nHadir) {
        this.nHadir = nHadir;
    }

    public String getNHadir() {
        return nHadir;
    }

    public void setPUas(String pUas) {
        this.pUas = pUas;
    }

    public String getPUas() {
        return pUas;
    }

    public void setTa(String ta) {
        this.ta = ta;
    }

    public String getTa() {
        return ta;
    }

    public void setPPerilaku(String pPerilaku) {
        this.pPerilaku = pPerilaku;
    }

    public String getPPerilaku() {
        return pPerilaku;
    }

    public void setPHadir(String pHadir) {
        this.pHadir = pHadir;
    }

    public String getPHadir() {
        return pHadir;
    }

    public void setNHer(String nHer) {
        this.nHer = nHer;
    }

    public String getNHer() {
        return nHer;
    }

    public void setKodejurusan(String kodejurusan) {
        this.kodejurusan = kodejurusan;
    }

    public String getKodejurusan() {
        return kodejurusan;
    }

    public void setTahunAngkatan(String tahunAngkatan) {
        this.tahunAngkatan = tahunAngkatan;
    }

    public String getTahunAngkatan() {
        return tahunAngkatan;
    }

    public void setPFormatif(String pFormatif) {
        this.pFormatif = pFormatif;
    }

    public String getPFormatif() {
        return pFormatif;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getSemester() {
        return semester;
    }

    public void setNUts(String nUts) {
        this.nUts = nUts;
    }

    public String getNUts() {
        return nUts;
    }

    public void setNPerilaku(String nPerilaku) {
        this.nPerilaku = nPerilaku;
    }

    public String getNPerilaku() {
        return nPerilaku;
    }

    public String getKodebuku() {
        return kodebuku;
    }

    public void setKodebuku(String kodebuku) {
        this.kodebuku = kodebuku;
    }

    public String getJudulbuku() {
        return judulbuku;
    }

    public void setJudulbuku(String judulbuku) {
        this.judulbuku = judulbuku;
    }

    public String getJurusan() {
        return jurusan;
    }

    public void setJurusan(String jurusan) {
        this.jurusan = jurusan;
    }

    public String getFileMobile() {
        return fileMobile;
    }

    public void setFileMobile(String fileMobile) {
        this.fileMobile = fileMobile;
    }

    public String getFileDesktop() {
        return fileDesktop;
    }

    public void setFileDesktop(String fileDesktop) {
        this.fileDesktop = fileDesktop;
    }

    /**
     * Returns 0 because the flattened form holds only strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the whole wire format. flags is unused, and writeString
        // also stores null, so null fields come back null.
        dest.writeString(this.jumlahpertemuan);
        dest.writeString(this.kodemtk);
        dest.writeString(this.nUas);
        dest.writeString(this.kumulatif);
        dest.writeString(this.pUts);
        dest.writeString(this.nilaiABS);
        dest.writeString(this.nim);
        dest.writeString(this.nAkhir2);
        dest.writeString(this.sks);
        dest.writeString(this.nTugas);
        dest.writeString(this.nAkhir);
        dest.writeString(this.pTugas);
        dest.writeString(this.nFormatif);
        dest.writeString(this.kodecabang);
        dest.writeString(this.ip);
        dest.writeString(this.hurufMutu);
        dest.writeString(this.nHadir);
        dest.writeString(this.pUas);
        dest.writeString(this.ta);
        dest.writeString(this.pPerilaku);
        dest.writeString(this.pHadir);
        dest.writeString(this.nHer);
        dest.writeString(this.kodejurusan);
        dest.writeString(this.tahunAngkatan);
        dest.writeString(this.pFormatif);
        dest.writeString(this.semester);
        dest.writeString(this.nUts);
        dest.writeString(this.nPerilaku);
        dest.writeString(this.mataKuliah);
        dest.writeString(this.kodebuku);
        dest.writeString(this.judulbuku);
        dest.writeString(this.jurusan);
        dest.writeString(this.fileMobile);
        dest.writeString(this.fileDesktop);
        // token is written last. A new field has to be written here and read at the same position
        // in the Parcel constructor, or every later read shifts.
        dest.writeString(this.token);
    }

    /**
     * Gson uses a no-argument constructor when one exists, so deserialised items start with every
     * field null and only keys present in the JSON get set.
     */
    public ScoreItem() {
    }

    /**
     * Reads as many strings as writeToParcel wrote, in the same order. Every field is a String, so
     * a mismatched order raises no error: if the first two reads were swapped, kodemtk's text
     * would land in jumlahpertemuan.
     */
    protected ScoreItem(Parcel in) {
        this.jumlahpertemuan = in.readString();
        this.kodemtk = in.readString();
        this.nUas = in.readString();
        this.kumulatif = in.readString();
        this.pUts = in.readString();
        this.nilaiABS = in.readString();
        this.nim = in.readString();
        this.nAkhir2 = in.readString();
        this.sks = in.readString();
        this.nTugas = in.readString();
        this.nAkhir = in.readString();
        this.pTugas = in.readString();
        this.nFormatif = in.readString();
        this.kodecabang = in.readString();
        this.ip = in.readString();
        this.hurufMutu = in.readString();
        this.nHadir = in.readString();
        this.pUas = in.readString();
        this.ta = in.readString();
        this.pPerilaku = in.readString();
        this.pHadir = in.readString();
        this.nHer = in.readString();
        this.kodejurusan = in.readString();
        this.tahunAngkatan = in.readString();
        this.pFormatif = in.readString();
        this.semester = in.readString();
        this.nUts = in.readString();
        this.nPerilaku = in.readString();
        // Parcel order follows the field declarations, not the accessors, which list token and
        // mataKuliah first.
        this.mataKuliah = in.readString();
        this.kodebuku = in.readString();
        this.judulbuku = in.readString();
        this.jurusan = in.readString();
        this.fileMobile = in.readString();
        this.fileDesktop = in.readString();
        this.token = in.readString();
    }
}
