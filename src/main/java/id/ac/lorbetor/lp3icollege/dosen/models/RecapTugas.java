/*
 * Gson model of the recap reply: a list of RecapItem, each holding a task title, a class and an
 * upload count.
 */
package id.ac.lorbetor.lp3icollege.dosen.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The number of uploads per task, the list under the "recap" key.
 */
public class RecapTugas {
    @Expose
    @SerializedName("recap")
    private List<RecapItem> recap;

    public List<RecapItem> getRecap() {
        return recap;
    }

    public static class RecapItem {
        @Expose
        @SerializedName("judul")
        private String judul;
        @Expose
        @SerializedName("kelas")
        private String kelas;
        @Expose
        @SerializedName("jumlah")
        private int jumlah;

        public String getJudul() {
            return judul;
        }

        public String getKelas() {
            return kelas;
        }

        public int getJumlah() {
            return jumlah;
        }
    }
}
