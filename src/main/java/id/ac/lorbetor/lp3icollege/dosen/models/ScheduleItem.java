package id.ac.lorbetor.lp3icollege.dosen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One class the lecturer teaches. Hari is the weekday as a number, "0" for Sunday; waktu starts
 * with the start time, for example "08:00 - 09:40".
 */
public class ScheduleItem {
    @Expose
    @SerializedName("Hari")
    private String hari;
    @Expose
    @SerializedName("waktu")
    private String waktu;
    @Expose
    @SerializedName("Ruang")
    private String ruang;
    @Expose
    @SerializedName("Kelas")
    private String kelas;
    @Expose
    @SerializedName("Mata_kuliah")
    private String mataKuliah;
    @Expose
    @SerializedName("namacabang")
    private String namacabang;

    public String getHari() {
        return hari;
    }

    public String getWaktu() {
        return waktu;
    }

    public String getRuang() {
        return ruang;
    }

    public String getKelas() {
        return kelas;
    }

    public String getMataKuliah() {
        return mataKuliah;
    }

    public String getNamacabang() {
        return namacabang;
    }
}
