/*
 * Shows a semester's ScoreItem rows in the shared RowHolder and passes taps to the IScore
 * callback. Subclasses change only the middle line, through detail.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import id.ac.lorbetor.lp3icollege.mahasiswa.models.ScoreItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Scores;

import java.util.List;

/**
 * One semester's grades: course, SKS and letter grade. A tap on a row goes to IScore.
 */
public class KhsAdapter extends RecyclerView.Adapter<RowHolder> {
    /**
     * Taken straight from scores.getNilai(); a null list counts as no rows.
     */
    private List<ScoreItem> items;
    private IScore iScore;

    public KhsAdapter(Context context, Scores scores, IScore iScore) {
        this.items = scores.getNilai();
        this.iScore = iScore;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final ScoreItem item = items.get(position);
        holder.bind(item.getMataKuliah(), detail(item), item.getHurufMutu());
        // Set on each bind because holders are reused; the final item is the row bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iScore.onScoreItemClick(item);
            }
        });
    }

    /** The row's middle line: the course's SKS. */
    protected String detail(ScoreItem item) {
        // For example, an SKS of "3" shows as "3 SKS".
        return item.getSks() + " SKS";
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
