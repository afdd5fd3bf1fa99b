/*
 * Holds one announcement as seven strings that Gson fills from the JSON keys named in the
 * annotations, and lets it travel between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, since a parcel carries values
 * without their names.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnnoucementItem implements Parcelable {

	@SerializedName("sumber")
	@Expose
	private String sumber;

	@SerializedName("kodecabang")
	@Expose
	private String kodecabang;

	@SerializedName("kelas")
	@Expose
	private String kelas;

	@SerializedName("id")
	@Expose
	private String id;

	@SerializedName("tanggal")
	@Expose
	private String tanggal;

	@SerializedName("judul")
	@Expose
	private String judul;

	@SerializedName("isi")
	@Expose
	private String isi;

	public void setSumber(String sumber){
		this.sumber = sumber;
	}

	public String getSumber(){
		return sumber;
	}

	public void setKodecabang(String kodecabang){
		this.kodecabang = kodecabang;
	}

	public String getKodecabang(){
		return kodecabang;
	}

	public void setKelas(String kelas){
		this.kelas = kelas;
	}

	public String getKelas(){
		return kelas;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setTanggal(String tanggal){
		this.tanggal = tanggal;
	}

	public String getTanggal(){
		return tanggal;
	}

	public void setJudul(String judul){
		this.judul = judul;
	}

	public String getJudul(){
		return judul;
	}

	public void setIsi(String isi){
		this.isi = isi;
	}

	public String getIsi(){
		return isi;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in the Parcel constructor. Swapping two lines
		// here would put one field's value into another field on the reading side.
		dest.writeString(this.sumber);
		dest.writeString(this.kodecabang);
		dest.writeString(this.kelas);
		dest.writeString(this.id);
		dest.writeString(this.tanggal);
		dest.writeString(this.judul);
		dest.writeString(this.isi);
	}

	/**
	 * Lets Gson, and callers, create an empty item before its fields are set.
	 */
	public AnnoucementItem() {
	}

	protected AnnoucementItem(Parcel in) {
		this.sumber = in.readString();
		this.kodecabang = in.readString();
		this.kelas = in.readString();
		this.id = in.readString();
		this.tanggal = in.readString();
		this.judul = in.readString();
		this.isi = in.readString();
	}

	/**
	 * Android uses this to rebuild items from a parcel, including inside the list that
	 * Announcement reads with readList.
	 */
	public static final Parcelable.Creator<AnnoucementItem> CREATOR = new Parcelable.Creator<AnnoucementItem>() {
		@Override
		public AnnoucementItem createFromParcel(Parcel source) {
			return new AnnoucementItem(source);
		}

		@Override
		public AnnoucementItem[] newArray(int size) {
			return new AnnoucementItem[size];
		}
	};
}
