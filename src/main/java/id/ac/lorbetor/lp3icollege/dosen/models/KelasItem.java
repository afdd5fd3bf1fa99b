package id.ac.lorbetor.lp3icollege.dosen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One course of one class. kelas is "&lt;class&gt; ~ &lt;shift&gt;", for example "MI-1A ~ Pagi";
 * year is the class's intake year, for example "2024".
 */
public class KelasItem {
    @Expose
    @SerializedName("kelas")
    private String kelas;
    @Expose
    @SerializedName("kodemtk")
    private String kodemtk;
    @Expose
    @SerializedName("Mata_kuliah")
    private String mataKuliah;
    @Expose
    @SerializedName("year")
    private String year;

    public String getKelas() {
        return kelas;
    }

    public String getKodemtk() {
        return kodemtk;
    }

    public String getMataKuliah() {
        return mataKuliah;
    }

    public String getYear() {
        return year;
    }
}
