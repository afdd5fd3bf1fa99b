/*
 * Shows one transcript row per semester's Scores and works out that semester's credit total and
 * grade-point average on every bind.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import id.ac.lorbetor.lp3icollege.mahasiswa.models.ScoreItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;

import java.util.List;

/**
 * The transcript, one row per semester (index = semester - 1): SKS and IPS of that semester.
 */
public class TranskripAdapter extends RecyclerView.Adapter<RowHolder> {
    private List<Scores> items;

    public TranskripAdapter(Context context, List<Scores> scores) {
        this.items = scores;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        int sks = 0;
        double kumulatif = 0;
        for (ScoreItem nilai : items.get(position).getNilai()) {
            // Each sks and kumulatif must parse as a number, or the bind throws.
            sks += Integer.parseInt(nilai.getSks());
            kumulatif += Double.parseDouble(nilai.getKumulatif());
        }
        // IPS is the summed kumulatif divided by the summed SKS. Courses of 3 SKS with 12.0 and 2
        // SKS with 6.0 give 18.0 / 5 = IPS 3.60. With no credits the guard shows 0.00 instead of
        // NaN.
        holder.bind("Semester " + (position + 1), sks + " SKS", String.format("IPS %.2f", sks == 0 ? 0 : kumulatif / sks));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
