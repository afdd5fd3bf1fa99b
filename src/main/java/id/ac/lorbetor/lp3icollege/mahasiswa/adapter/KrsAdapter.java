/*
 * Lists one semester's courses read-only in RowHolder rows, with the SKS in the highlighted slot.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import id.ac.lorbetor.lp3icollege.mahasiswa.models.ScoreItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;

import java.util.List;

/**
 * The courses taken in one semester: course name, course code and SKS.
 */
public class KrsAdapter extends RecyclerView.Adapter<RowHolder> {
    /**
     * The list from scores.getNilai(); getItemCount treats null as no rows.
     */
    private List<ScoreItem> items;

    public KrsAdapter(Context context, Scores scores) {
        this.items = scores.getNilai();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ScoreItem item = items.get(position);
        // No click listener is set, so a tap on a row does nothing.
        holder.bind(item.getMataKuliah(), item.getKodemtk(), item.getSks() + " SKS");
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
