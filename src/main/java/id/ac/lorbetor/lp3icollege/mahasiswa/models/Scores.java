/*
 * Wraps a list of ScoreItem rows plus a message and a flag as Gson reads them, and carries them
 * through a Parcel. getPredikat turns a number into a label. countAllNilai takes several Scores
 * objects, one per group, and builds per-group and running ratios from their items' sks and
 * kumulatif text. Neither method reads this instance's own fields.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Scores implements Parcelable {
    public static final int KRS = 0;
    public static final int KHS = 2;
    public static final int TRANSKRIP = 3;
    public static final int KOMPONEN = 1;
    @Expose
    @SerializedName("nilai")
    private List<ScoreItem> nilai;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("isAuthorizedBook")
    private boolean isAuthorizedBook = true;

    /**
     * nilai is always null here, so a fresh instance starts with an empty list, which Gson
     * replaces when the JSON has "nilai".
     */
    public Scores() {
        if (nilai == null)
            nilai = new ArrayList<>();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNilai(List<ScoreItem> nilai) {
        this.nilai = nilai;
    }

    public List<ScoreItem> getNilai() {
        // A null field yields a new empty list that is not stored, so anything added to it is
        // lost.
        return nilai != null ? nilai : new ArrayList<ScoreItem>();
    }

    public boolean isAuthorizedBook() {
        return isAuthorizedBook;
    }

    public void setAuthorizedBook(boolean authorizedBook) {
        isAuthorizedBook = authorizedBook;
    }

    /**
     * Each later check is stricter and overwrites the earlier label, so the order must stay
     * ascending in strictness. Example: 3.2 passes "<= 4" and "< 3.5" but not "< 3", giving "SANGAT
     * MEMUASKAN". A value above 4, or NaN, fails every test and returns "".
     */
    public String getPredikat(double ips) {
        String predikat = "";
        if (ips <= 4)
            predikat = "DENGAN PUJIAN";
        if (ips < 3.5)
            predikat = "SANGAT MEMUASKAN";
        if (ips < 3)
            predikat = "MEMUASKAN";
        if (ips < 2.5)
            predikat = "LULUS";
        if (ips < 2)
            predikat = "TIDAK LULUS";

        return predikat;
    }

    public HashMap<String, Object> countAllNilai(List<Scores> scores){
        // Each entry's items are summed, with sks as int and kumulatif as double. ips is the
        // entry's own ratio, and ipk is the ratio of the running totals. Example: items (3, 12)
        // and (2, 6) give ips 3.6 and ipk 3.6; a next entry (4, 10) gives ips 2.5 and ipk 28/9 ≈
        // 3.11.
        int sks = 0;
        double kumulatifSemester = 0;
        List<Double> ipk = new ArrayList<>();
        List<Double> ips = new ArrayList<>();
        List<Integer> listSks = new ArrayList<>();
        List<Double> listKumulatif = new ArrayList<>();


        int sksAll = 0;
        double kumulatifAll = 0;
        for(int i = 0; i < scores.size(); i++){
            sks = 0;
            kumulatifSemester = 0;
            for(ScoreItem nilai : scores.get(i).getNilai()){
                sks+=Integer.parseInt(nilai.getSks());
                kumulatifSemester+=Double.valueOf(nilai.getKumulatif());
            }
            listSks.add(sks);
            listKumulatif.add(kumulatifSemester);
            // An entry with no items has sks 0, so its ips is NaN (0.0/0); ipk is NaN only while
            // sksAll is still 0.
            ips.add(kumulatifSemester/sks);

            sksAll += sks;
            kumulatifAll+=kumulatifSemester;
            ipk.add(kumulatifAll/sksAll);
        }

        // The lists share indexes with the input list. "sks" holds Integers and the others hold
        // Doubles, so callers must cast.
        HashMap<String, Object> footerDetail = new HashMap<>();
        footerDetail.put("ipk", ipk);
        footerDetail.put("ips", ips);
        footerDetail.put("kumulatif", listKumulatif);
        footerDetail.put("sks", listSks);
        return footerDetail;
    }

    public static final Creator<Scores> CREATOR = new Creator<Scores>() {
        @Override
        public Scores createFromParcel(Parcel source) {
            return new Scores(source);
        }

        @Override
        public Scores[] newArray(int size) {
            return new Scores[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each ScoreItem with its class name. The reading constructor needs
        // ScoreItem's class loader and the same order of nilai, message, flag.
        dest.writeList(this.nilai);
        dest.writeString(this.message);
        dest.writeByte(this.isAuthorizedBook ? (byte) 1 : (byte) 0);
    }

    protected Scores(Parcel in) {
        this.nilai = new ArrayList<>();
        in.readList(this.nilai, ScoreItem.class.getClassLoader());
        this.message = in.readString();
        this.isAuthorizedBook = in.readByte() != 0;
    }
}
