/*
 * Lists the newest uploads from a RecentTugas in shared RowHolder rows, one per SenderItem, in
 * server order.
 */
package id.ac.lorbetor.lp3icollege.dosen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import id.ac.lorbetor.lp3icollege.dosen.models.RecentTugas;
import id.ac.lorbetor.lp3icollege.dosen.models.SenderItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.RowHolder;

/**
 * The latest uploads: who sent it (name and NIM), which task, and when.
 */
public class RecentTugasAdapter extends RecyclerView.Adapter<RowHolder> {
    private final RecentTugas recent;

    public RecentTugasAdapter(Context context, RecentTugas recent) {
        this.recent = recent;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        SenderItem item = recent.getRecent().get(position);
        // The first line joins the student's name and NIM, e.g. "Name (12345)". The task title and
        // upload date follow.
        holder.bind(item.getNamaMahasiswa() + " (" + item.getNim() + ")", item.getJudul(), item.getTglupload());
    }

    @Override
    public int getItemCount() {
        // A reply without a "recent" list gives an empty list.
        return recent.getRecent() == null ? 0 : recent.getRecent().size();
    }
}
