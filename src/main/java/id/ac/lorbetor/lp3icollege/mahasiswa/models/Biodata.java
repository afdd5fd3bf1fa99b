/*
 * Holds the signed-in user's profile as Gson fills it from the server's JSON, and carries it
 * between Android components as a Parcelable. Each field is bound to one JSON key through
 * @SerializedName, and @Expose marks it for a Gson instance built to honour that annotation.
 * writeToParcel and the Parcel constructor must list the fields in the same order and with the
 * same types, because a Parcel stores values by position, not by name. CREATOR is the entry point
 * Android uses to rebuild the object, for example from an Intent extra. Only some fields have
 * setters, so the rest change only through Gson or a Parcel.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's profile, as the login and profile replies send it under "biodata". One
 * class serves both portals: a student fills the student keys, a lecturer the lecturer keys
 * (kodedosen, namadosen, pendidikan, tempatlahir, tanggallahir, jk, alamat_rumah). Codes are
 * strings: sex/jk "1" or "2", agama "1" to "6", a_terima_kps "0" or "1", kewarganegaraan "0" (WNI)
 * or "1" (WNA).
 */
public class Biodata implements Parcelable {

    /**
     * Spinner items for sex and religion. Index = code - 1, so sex "2" is JK[1].
     */
    public static final String[] JK = {"Laki-laki", "Perempuan"};
    /**
     * Religion labels, indexed the same way as JK: agama "3" gives AGAMA[3 - 1] = AGAMA[2] =
     * "Katolik", and "6" gives AGAMA[5] = "Konghucu". A code of "0" would index -1, and "7" would
     * index 6; both throw ArrayIndexOutOfBoundsException on this six-entry array.
     */
    public static final String[] AGAMA = {"Islam", "Kristen", "Katolik", "Hindu", "Buddha", "Konghucu"};

    /**
     * Student number. The tests read it first and fall back to kodedosen when it is null, which is
     * how they tell a lecturer's profile from a student's.
     */
    @SerializedName("nim")
    @Expose
    private String nim;

    /**
     * Student's full name. A lecturer's name arrives in namadosen instead, so only one of the two
     * is filled for a given portal.
     */
    @SerializedName("nama_mahasiswa")
    @Expose
    private String namaMahasiswa;

    /**
     * Photo path relative to the photo server, in the same form as the foto of OtherBiodataItem.
     */
    @SerializedName("foto")
    @Expose
    private String foto;

    @SerializedName("kelas")
    @Expose
    private String kelas;

    @SerializedName("jurusan")
    @Expose
    private String jurusan;

    @SerializedName("login")
    @Expose
    private String login;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("kodecabang")
    @Expose
    private String kodecabang;

    @SerializedName("kode")
    @Expose
    private String kode;

    /**
     * 0 while the student is still studying.
     */
    @SerializedName("graduation")
    @Expose
    private int graduation;

    /**
     * The JSON key is the capitalised "PA", and Gson matches keys exactly, so a lower-case "pa" in
     * a reply would leave this field null.
     */
    @SerializedName("PA")
    @Expose
    private String pA;

    @SerializedName("nik")
    @Expose
    private String nik;

    @SerializedName("jln")
    @Expose
    private String jln;

    @SerializedName("rt")
    @Expose
    private String rt;

    @SerializedName("rw")
    @Expose
    private String rw;

    @SerializedName("ds_kel")
    @Expose
    private String dsKel;

    @SerializedName("display")
    @Expose
    private String display;

    @SerializedName("id_wil")
    @Expose
    private String idWil;

    @SerializedName("telepon_rumah")
    @Expose
    private String teleponRumah;

    @SerializedName("telepon_seluler")
    @Expose
    private String teleponSeluler;

    @SerializedName("no_kps")
    @Expose
    private String noKps;

    @SerializedName("a_terima_kps")
    @Expose
    private String aTerimaKps;

    @SerializedName("nm_ayah")
    @Expose
    private String nmAyah;

    @SerializedName("nm_ibu_kandung")
    @Expose
    private String nmIbuKandung;

    @SerializedName("nm_wali")
    @Expose
    private String nmWali;

    @SerializedName("kewarganegaraan")
    @Expose
    private String kewarganegaraan;

    @SerializedName("password")
    @Expose
    private String password;

    /**
     * Student birthplace, from "tempat_lahir". The lecturer's birthplace goes into tempatlahir, a
     * separate field whose name differs only in the case of one letter, so read the one that
     * matches the portal.
     */
    @SerializedName("tempat_lahir")
    @Expose
    private String tempatLahir;

    /**
     * Student birth date, from "tanggal_lahir". The lecturer's counterpart is tanggallahir, from
     * "tanggallahir".
     */
    @SerializedName("tanggal_lahir")
    @Expose
    private String tanggalLahir;

    /**
     * Student sex code, from "sex". The lecturer portal sends the same "1"/"2" codes under "jk",
     * and they land in the field jk.
     */
    @SerializedName("sex")
    @Expose
    private String sex;

    @SerializedName("agama")
    @Expose
    private String agama;

    /**
     * Student address, from "alamat". A lecturer's address comes from "alamat_rumah" and lands in
     * alamatRumah.
     */
    @SerializedName("alamat")
    @Expose
    private String alamat;

    @SerializedName("kodepos")
    @Expose
    private String kodepos;

    @SerializedName("telepon")
    @Expose
    private String telepon;

    /**
     * Lecturer code. The tests use it as the lecturer's user ID, both in the dashboard intent and
     * in the server's key table.
     */
    @SerializedName("kodedosen")
    @Expose
    private String kodedosen;

    @SerializedName("namadosen")
    @Expose
    private String namadosen;

    @SerializedName("pendidikan")
    @Expose
    private String pendidikan;

    /**
     * A different field from tempatLahir, because Java names are case-sensitive: getTempatLahir
     * and getTempatlahir can return different values for the same object.
     */
    @SerializedName("tempatlahir")
    @Expose
    private String tempatlahir;

    @SerializedName("tanggallahir")
    @Expose
    private String tanggallahir;

    /**
     * Lecturer sex code, indexed into JK with code - 1: "1" gives JK[0] = "Laki-laki" and "2"
     * gives JK[1] = "Perempuan".
     */
    @SerializedName("jk")
    @Expose
    private String jk;

    @SerializedName("alamat_rumah")
    @Expose
    private String alamatRumah;

    /**
     * Gson creates instances through this no-argument constructor. Every field therefore starts as
     * null, or 0 for graduation, until a key in the reply sets it.
     */
    public Biodata() {
    }

    public String getNim() {
        return nim;
    }

    public String getNamaMahasiswa() {
        return namaMahasiswa;
    }

    public void setNamaMahasiswa(String namaMahasiswa) {
        this.namaMahasiswa = namaMahasiswa;
    }

    public String getFoto() {
        return foto;
    }

    public String getKelas() {
        return kelas;
    }

    public String getJurusan() {
        return jurusan;
    }

    public String getLogin() {
        return login;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getKodecabang() {
        return kodecabang;
    }

    public String getKode() {
        return kode;
    }

    /**
     * An absent "graduation" key leaves the default 0, which cannot be told apart from a student
     * who is still studying.
     */
    public int getGraduation() {
        return graduation;
    }

    public String getPA() {
        return pA;
    }

    public String getNik() {
        return nik;
    }

    public void setNik(String nik) {
        this.nik = nik;
    }

    public String getJln() {
        return jln;
    }

    public void setJln(String jln) {
        this.jln = jln;
    }

    public String getRt() {
        return rt;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public String getRw() {
        return rw;
    }

    public void setRw(String rw) {
        this.rw = rw;
    }

    public String getDsKel() {
        return dsKel;
    }

    public void setDsKel(String dsKel) {
        this.dsKel = dsKel;
    }

    public String getDisplay() {
        return display;
    }

    public String getIdWil() {
        return idWil;
    }

    public void setIdWil(String idWil) {
        this.idWil = idWil;
    }

    public String getTeleponRumah() {
        return teleponRumah;
    }

    public void setTeleponRumah(String teleponRumah) {
        this.teleponRumah = teleponRumah;
    }

    public String getTeleponSeluler() {
        return teleponSeluler;
    }

    public void setTeleponSeluler(String teleponSeluler) {
        this.teleponSeluler = teleponSeluler;
    }

    public String getNoKps() {
        return noKps;
    }

    public void setNoKps(String noKps) {
        this.noKps = noKps;
    }

    /**
     * Returns the code exactly as sent, "0" or "1", as a String. No conversion to boolean happens
     * here.
     */
    public String getATerimaKps() {
        return aTerimaKps;
    }

    public void setATerimaKps(String aTerimaKps) {
        this.aTerimaKps = aTerimaKps;
    }

    public String getNmAyah() {
        return nmAyah;
    }

    public void setNmAyah(String nmAyah) {
        this.nmAyah = nmAyah;
    }

    public String getNmIbuKandung() {
        return nmIbuKandung;
    }

    public void setNmIbuKandung(String nmIbuKandung) {
        this.nmIbuKandung = nmIbuKandung;
    }

    public String getNmWali() {
        return nmWali;
    }

    public void setNmWali(String nmWali) {
        this.nmWali = nmWali;
    }

    public String getKewarganegaraan() {
        return kewarganegaraan;
    }

    public void setKewarganegaraan(String kewarganegaraan) {
        this.kewarganegaraan = kewarganegaraan;
    }

    public String getPassword() {
        return password;
    }

    public String getTempatLahir() {
        return tempatLahir;
    }

    public void setTempatLahir(String tempatLahir) {
        this.tempatLahir = tempatLahir;
    }

    public String getTanggalLahir() {
        return tanggalLahir;
    }

    public void setTanggalLahir(String tanggalLahir) {
        this.tanggalLahir = tanggalLahir;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAgama() {
        return agama;
    }

    public void setAgama(String agama) {
        this.agama = agama;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getKodepos() {
        return kodepos;
    }

    public void setKodepos(String kodepos) {
        this.kodepos = kodepos;
    }

    public String getTelepon() {
        return telepon;
    }

    public void setTelepon(String telepon) {
        this.telepon = telepon;
    }

    public String getKodedosen() {
        return kodedosen;
    }

    public String getNamadosen() {
        return namadosen;
    }

    public void setNamadosen(String namadosen) {
        this.namadosen = namadosen;
    }

    public String getPendidikan() {
        return pendidikan;
    }

    public String getTempatlahir() {
        return tempatlahir;
    }

    public void setTempatlahir(String tempatlahir) {
        this.tempatlahir = tempatlahir;
    }

    public String getTanggallahir() {
        return tanggallahir;
    }

    public void setTanggallahir(String tanggallahir) {
        this.tanggallahir = tanggallahir;
    }

    public String getJk() {
        return jk;
    }

    public void setJk(String jk) {
        this.jk = jk;
    }

    public String getAlamatRumah() {
        return alamatRumah;
    }

    public void setAlamatRumah(String alamatRumah) {
        this.alamatRumah = alamatRumah;
    }

    /**
     * 0 means the parcel holds no file descriptors; every value is an int or a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * graduation first, then every string in declaration order; the Parcel constructor reads them
     * back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so fields missing from the
        // reply stay null after a round trip.
        dest.writeInt(this.graduation);
        dest.writeString(this.nim);
        dest.writeString(this.namaMahasiswa);
        dest.writeString(this.foto);
        dest.writeString(this.kelas);
        dest.writeString(this.jurusan);
        dest.writeString(this.login);
        dest.writeString(this.email);
        dest.writeString(this.kodecabang);
        dest.writeString(this.kode);
        dest.writeString(this.pA);
        dest.writeString(this.nik);
        dest.writeString(this.jln);
        dest.writeString(this.rt);
        dest.writeString(this.rw);
        dest.writeString(this.dsKel);
        dest.writeString(this.display);
        dest.writeString(this.idWil);
        dest.writeString(this.teleponRumah);
        dest.writeString(this.teleponSeluler);
        dest.writeString(this.noKps);
        dest.writeString(this.aTerimaKps);
        dest.writeString(this.nmAyah);
        dest.writeString(this.nmIbuKandung);
        dest.writeString(this.nmWali);
        dest.writeString(this.kewarganegaraan);
        dest.writeString(this.password);
        dest.writeString(this.tempatLahir);
        dest.writeString(this.tanggalLahir);
        dest.writeString(this.sex);
        dest.writeString(this.agama);
        dest.writeString(this.alamat);
        dest.writeString(this.kodepos);
        dest.writeString(this.telepon);
        dest.writeString(this.kodedosen);
        dest.writeString(this.namadosen);
        dest.writeString(this.pendidikan);
        dest.writeString(this.tempatlahir);
        dest.writeString(this.tanggallahir);
        dest.writeString(this.jk);
        dest.writeString(this.alamatRumah);
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order. If a string were written
     * after nim but not read here, namaMahasiswa would receive it and every later field would
     * shift by one.
     */
    protected Biodata(Parcel in) {
        // Read first with readInt, matching the writeInt that opens writeToParcel. Reading a
        // string here would misalign every following field.
        this.graduation = in.readInt();
        this.nim = in.readString();
        this.namaMahasiswa = in.readString();
        this.foto = in.readString();
        this.kelas = in.readString();
        this.jurusan = in.readString();
        this.login = in.readString();
        this.email = in.readString();
        this.kodecabang = in.readString();
        this.kode = in.readString();
        this.pA = in.readString();
        this.nik = in.readString();
        this.jln = in.readString();
        this.rt = in.readString();
        this.rw = in.readString();
        this.dsKel = in.readString();
        this.display = in.readString();
        this.idWil = in.readString();
        this.teleponRumah = in.readString();
        this.teleponSeluler = in.readString();
        this.noKps = in.readString();
        this.aTerimaKps = in.readString();
        this.nmAyah = in.readString();
        this.nmIbuKandung = in.readString();
        this.nmWali = in.readString();
        this.kewarganegaraan = in.readString();
        this.password = in.readString();
        this.tempatLahir = in.readString();
        this.tanggalLahir = in.readString();
        this.sex = in.readString();
        this.agama = in.readString();
        this.alamat = in.readString();
        this.kodepos = in.readString();
        this.telepon = in.readString();
        this.kodedosen = in.readString();
        this.namadosen = in.readString();
        this.pendidikan = in.readString();
        this.tempatlahir = in.readString();
        this.tanggallahir = in.readString();
        this.jk = in.readString();
        this.alamatRumah = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild a Biodata, for example in
     * getParcelableExtra("BIODATA").
     */
    public static final Parcelable.Creator<Biodata> CREATOR = new Parcelable.Creator<Biodata>() {
        @Override
        public Biodata createFromParcel(Parcel source) {
            return new Biodata(source);
        }

        @Override
        public Biodata[] newArray(int size) {
            // Returns an array of nulls of the given size, which Android then fills when it
            // unparcels arrays of Biodata.
            return new Biodata[size];
        }
    };
}
