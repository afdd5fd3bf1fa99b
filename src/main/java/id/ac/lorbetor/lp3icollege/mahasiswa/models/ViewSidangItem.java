/*
 * Holds one record of string values plus a nested Pembimbing object. Gson fills it from a JSON
 * object whose keys are given in each @SerializedName, and it is passed between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor move the twenty fields in one fixed
 * order, and CREATOR is what Android calls to rebuild an instance from that Parcel. The getters
 * and setters do no checking, so any field stays null when its key is absent from the JSON.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson sets the private fields directly by reflection, so the setters serve only code that builds
 * or edits an item by hand.
 */
public class ViewSidangItem implements Parcelable {

	@SerializedName("hari")
	@Expose
	private String hari;
	/**
	 * Gson matches keys case-sensitively, so only the exact key "Nama_Mahasiswa" fills this field;
	 * a lower-case variant in the JSON would leave it null.
	 */
	@SerializedName("Nama_Mahasiswa")
	@Expose
	private String namaMahasiswa;
	@SerializedName("keterangan")
	@Expose
	private String keterangan;
	@SerializedName("kodecabang")
	@Expose
	private String kodecabang;
	@SerializedName("tahunangkatan")
	@Expose
	private String tahunangkatan;
	@SerializedName("sekretaris")
	@Expose
	private String sekretaris;
	@SerializedName("ruang")
	@Expose
	private String ruang;
	@SerializedName("ketuapenguji")
	@Expose
	private String ketuapenguji;
	@SerializedName("namajurusan")
	@Expose
	private String namajurusan;
	@SerializedName("ukurantoga")
	@Expose
	private String ukurantoga;
	/**
	 * This is the only field that is not a string. Gson maps a nested JSON object onto Pembimbing,
	 * and that class must be Parcelable for writeToParcel to store it.
	 */
	@SerializedName("pembimbing")
	@Expose
	private Pembimbing pembimbing;
	@SerializedName("pengujiahli")
	@Expose
	private String pengujiahli;
	@SerializedName("nim")
	@Expose
	private String nim;
	@SerializedName("kodejurusan")
	@Expose
	private String kodejurusan;
	@SerializedName("tempat_lahir")
	@Expose
	private String tempatLahir;
	@SerializedName("kelas")
	@Expose
	private String kelas;
	@SerializedName("waktu")
	@Expose
	private String waktu;
	/**
	 * Dates and times stay as the raw strings from the JSON; nothing here parses or checks their
	 * format.
	 */
	@SerializedName("tanggal")
	@Expose
	private String tanggal;
	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("tanggal_lahir")
	@Expose
	private String tanggalLahir;

	public void setHari(String hari) {
		this.hari = hari;
	}

	/**
	 * @return The hari
	 */
	public String getHari() {
		return hari;
	}

	public void setNamaMahasiswa(String namaMahasiswa) {
		this.namaMahasiswa = namaMahasiswa;
	}

	/**
	 * @return The namaMahasiswa
	 */
	public String getNamaMahasiswa() {
		return namaMahasiswa;
	}

	public void setKeterangan(String keterangan) {
		this.keterangan = keterangan;
	}

	/**
	 * @return The keterangan
	 */
	public String getKeterangan() {
		return keterangan;
	}

	public void setKodecabang(String kodecabang) {
		this.kodecabang = kodecabang;
	}

	/**
	 * @return The kodecabang
	 */
	public String getKodecabang() {
		return kodecabang;
	}

	public void setTahunangkatan(String tahunangkatan) {
		this.tahunangkatan = tahunangkatan;
	}

	/**
	 * @return The tahunangkatan
	 */
	public String getTahunangkatan() {
		return tahunangkatan;
	}

	public void setSekretaris(String sekretaris) {
		this.sekretaris = sekretaris;
	}

	/**
	 * @return The sekretaris
	 */
	public String getSekretaris() {
		return sekretaris;
	}

	public void setRuang(String ruang) {
		this.ruang = ruang;
	}

	/**
	 * @return The ruang
	 */
	public String getRuang() {
		return ruang;
	}

	public void setKetuapenguji(String ketuapenguji) {
		this.ketuapenguji = ketuapenguji;
	}

	/**
	 * @return The ketuapenguji
	 */
	public String getKetuapenguji() {
		return ketuapenguji;
	}

	public void setNamajurusan(String namajurusan) {
		this.namajurusan = namajurusan;
	}

	/**
	 * @return The namajurusan
	 */
	public String getNamajurusan() {
		return namajurusan;
	}

	public void setUkurantoga(String ukurantoga) {
		this.ukurantoga = ukurantoga;
	}

	/**
	 * @return The ukurantoga
	 */
	public String getUkurantoga() {
		return ukurantoga;
	}

	public void setPembimbing(Pembimbing pembimbing) {
		this.pembimbing = pembimbing;
	}

	/**
	 * @return The pembimbing
	 */
	public Pembimbing getPembimbing() {
		return pembimbing;
	}

	public void setPengujiahli(String pengujiahli) {
		this.pengujiahli = pengujiahli;
	}

	/**
	 * @return The pengujiahli
	 */
	public String getPengujiahli() {
		return pengujiahli;
	}

	public void setNim(String nim) {
		this.nim = nim;
	}

	/**
	 * @return The nim
	 */
	public String getNim() {
		return nim;
	}

	public void setKodejurusan(String kodejurusan) {
		this.kodejurusan = kodejurusan;
	}

	/**
	 * @return The kodejurusan
	 */
	public String getKodejurusan() {
		return kodejurusan;
	}

	public void setTempatLahir(String tempatLahir) {
		this.tempatLahir = tempatLahir;
	}

	/**
	 * @return The tempatLahir
	 */
	public String getTempatLahir() {
		return tempatLahir;
	}

	public void setKelas(String kelas) {
		this.kelas = kelas;
	}

	/**
	 * @return The kelas
	 */
	public String getKelas() {
		return kelas;
	}

	public void setWaktu(String waktu) {
		this.waktu = waktu;
	}

	/**
	 * @return The waktu
	 */
	public String getWaktu() {
		return waktu;
	}

	public void setTanggal(String tanggal) {
		this.tanggal = tanggal;
	}

	/**
	 * @return The tanggal
	 */
	public String getTanggal() {
		return tanggal;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return The id
	 */
	public String getId() {
		return id;
	}

	public void setTanggalLahir(String tanggalLahir) {
		this.tanggalLahir = tanggalLahir;
	}

	/**
	 * @return The tanggalLahir
	 */
	public String getTanggalLahir() {
		return tanggalLahir;
	}

	/**
	 * Zero tells Android the Parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in exactly the order the Parcel constructor reads them. Adding, removing
	 * or moving a field in one of the two but not the other shifts every later value into the
	 * wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null and readString gives null back, so absent values survive the
		// round trip.
		dest.writeString(this.hari);
		dest.writeString(this.namaMahasiswa);
		dest.writeString(this.keterangan);
		dest.writeString(this.kodecabang);
		dest.writeString(this.tahunangkatan);
		dest.writeString(this.sekretaris);
		dest.writeString(this.ruang);
		dest.writeString(this.ketuapenguji);
		dest.writeString(this.namajurusan);
		dest.writeString(this.ukurantoga);
		// writeParcelable records the class name before the object's own data. A null pembimbing
		// is written as null and read back as null.
		dest.writeParcelable(this.pembimbing, flags);
		dest.writeString(this.pengujiahli);
		dest.writeString(this.nim);
		dest.writeString(this.kodejurusan);
		dest.writeString(this.tempatLahir);
		dest.writeString(this.kelas);
		dest.writeString(this.waktu);
		dest.writeString(this.tanggal);
		dest.writeString(this.id);
		dest.writeString(this.tanggalLahir);
	}

	/**
	 * Gson can create instances through this no-arg constructor before it sets the fields.
	 */
	public ViewSidangItem() {
	}

	/**
	 * Reads in the same order writeToParcel writes; it is protected, so Android reaches it through
	 * CREATOR.
	 */
	protected ViewSidangItem(Parcel in) {
		this.hari = in.readString();
		this.namaMahasiswa = in.readString();
		this.keterangan = in.readString();
		this.kodecabang = in.readString();
		this.tahunangkatan = in.readString();
		this.sekretaris = in.readString();
		this.ruang = in.readString();
		this.ketuapenguji = in.readString();
		this.namajurusan = in.readString();
		this.ukurantoga = in.readString();
		// The Pembimbing class loader lets the Parcel find the class named in the data when it
		// unmarshals the nested object.
		this.pembimbing = in.readParcelable(Pembimbing.class.getClassLoader());
		this.pengujiahli = in.readString();
		this.nim = in.readString();
		this.kodejurusan = in.readString();
		this.tempatLahir = in.readString();
		this.kelas = in.readString();
		this.waktu = in.readString();
		this.tanggal = in.readString();
		this.id = in.readString();
		this.tanggalLahir = in.readString();
	}

	/**
	 * Android finds this field by the exact name CREATOR through reflection, so it must stay
	 * public static final.
	 */
	public static final Parcelable.Creator<ViewSidangItem> CREATOR = new Parcelable.Creator<ViewSidangItem>() {
		@Override
		public ViewSidangItem createFromParcel(Parcel source) {
			return new ViewSidangItem(source);
		}

		@Override
		public ViewSidangItem[] newArray(int size) {
			// Returns an array of nulls of the requested size.
			return new ViewSidangItem[size];
		}
	};
}
