/*
 * Lists assignments in RowHolder rows.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import id.ac.lorbetor.lp3icollege.mahasiswa.models.Tugas;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.TugasItem;

import java.util.List;

/**
 * The assignments: title, course and instructions, and the period to hand it in.
 */
public class TugasAdapter extends RecyclerView.Adapter<RowHolder> {
    private List<TugasItem> items;

    public TugasAdapter(Context context, Tugas tugas) {
        this.items = tugas.getTugas();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        TugasItem item = items.get(position);
        // The detail slot holds two lines, the course and then the instructions. The highlighted
        // slot shows the hand-in window as "<tglawal> s/d <tglakhir>".
        holder.bind(item.getJudul(), item.getMataKuliah() + "\n" + item.getPesan(), item.getTglawal() + " s/d " + item.getTglakhir());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
