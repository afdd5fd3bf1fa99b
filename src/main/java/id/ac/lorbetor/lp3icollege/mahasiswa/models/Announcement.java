/*
 * Model for a response that Gson fills with a time limit object, three integer values and two item
 * lists, using the JSON keys in the annotations. The class can also be passed in a parcel. Nested
 * values are parcelled through their own Parcelable code, and writeToParcel and the Parcel
 * constructor keep the same field order.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Announcement implements Parcelable {

	@SerializedName("time_limit")
	@Expose
	private TimeLimitSidang timeLimitSidang;

	/**
	 * If one of these integer keys is missing from the JSON, the field keeps Java's default of 0
	 * rather than null.
	 */
	@SerializedName("graduated")
	@Expose
	private int graduated;

	@SerializedName("annoucement")
	@Expose
	private List<AnnoucementItem> annoucement;

	@SerializedName("check_sidang")
	@Expose
	private int checkSidang;

	@SerializedName("sidang")
	@Expose
	private int sidang;

	@SerializedName("view_sidang")
	@Expose
	private List<ViewSidangItem> viewSidang;

	public void setTimeLimitSidang(TimeLimitSidang timeLimitSidang){
		this.timeLimitSidang = timeLimitSidang;
	}

	public TimeLimitSidang getTimeLimitSidang(){
		return timeLimitSidang;
	}

	public void setGraduated(int graduated){
		this.graduated = graduated;
	}

	public int getGraduated(){
		return graduated;
	}

	public void setAnnoucement(List<AnnoucementItem> annoucement){
		this.annoucement = annoucement;
	}

	public List<AnnoucementItem> getAnnoucement(){
		return annoucement;
	}

	public void setCheckSidang(int checkSidang){
		this.checkSidang = checkSidang;
	}

	public int getCheckSidang(){
		return checkSidang;
	}

	public void setSidang(int sidang){
		this.sidang = sidang;
	}

	public int getSidang(){
		return sidang;
	}

	public void setViewSidang(List<ViewSidangItem> viewSidang){
		this.viewSidang = viewSidang;
	}

	public List<ViewSidangItem> getViewSidang(){
		return viewSidang;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the nested object and the two lists by value. The order must mirror the Parcel
		// constructor exactly.
		dest.writeParcelable(this.timeLimitSidang, flags);
		dest.writeInt(this.graduated);
		dest.writeList(this.annoucement);
		dest.writeInt(this.checkSidang);
		dest.writeInt(this.sidang);
		dest.writeList(this.viewSidang);
	}

	public Announcement() {
	}

	protected Announcement(Parcel in) {
		// The class loader lets the parcel find the nested type's CREATOR. A null object written
		// by writeParcelable reads back as null.
		this.timeLimitSidang = in.readParcelable(TimeLimitSidang.class.getClassLoader());
		this.graduated = in.readInt();
		// Each list is created here before readList fills it, so a list that was null when written
		// comes back as an empty list, not null.
		this.annoucement = new ArrayList<AnnoucementItem>();
		in.readList(this.annoucement, AnnoucementItem.class.getClassLoader());
		this.checkSidang = in.readInt();
		this.sidang = in.readInt();
		this.viewSidang = new ArrayList<ViewSidangItem>();
		in.readList(this.viewSidang, ViewSidangItem.class.getClassLoader());
	}

	public static final Parcelable.Creator<Announcement> CREATOR = new Parcelable.Creator<Announcement>() {
		@Override
		public Announcement createFromParcel(Parcel source) {
			return new Announcement(source);
		}

		@Override
		public Announcement[] newArray(int size) {
			return new Announcement[size];
		}
	};
}
