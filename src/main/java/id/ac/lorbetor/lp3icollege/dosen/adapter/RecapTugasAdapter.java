/*
 * Lists each task's upload count from a RecapTugas in shared RowHolder rows, in the order the
 * server sent them.
 */
package id.ac.lorbetor.lp3icollege.dosen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import id.ac.lorbetor.lp3icollege.dosen.models.RecapTugas;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.RowHolder;

/**
 * The number of uploads per task: task title, class, and the count.
 */
public class RecapTugasAdapter extends RecyclerView.Adapter<RowHolder> {
    private final RecapTugas recap;

    public RecapTugasAdapter(Context context, RecapTugas recap) {
        this.recap = recap;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        RecapTugas.RecapItem item = recap.getRecap().get(position);
        // The count becomes the third line, e.g. jumlah 3 shows "3 pengirim".
        holder.bind(item.getJudul(), item.getKelas(), item.getJumlah() + " pengirim");
    }

    @Override
    public int getItemCount() {
        // A reply without a "recap" list shows no rows instead of failing.
        return recap.getRecap() == null ? 0 : recap.getRecap().size();
    }
}
