/*
 * Fills shared RowHolder rows with the items of a Tugas. Each row opens KotakTugasDetail through
 * the host dashboard's executeFragment, so the title and back stack follow that method's rules.
 */
package id.ac.lorbetor.lp3icollege.dosen.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.dosen.DashboardDosenActivity;
import id.ac.lorbetor.lp3icollege.dosen.fragments.KotakTugasDetail;
import id.ac.lorbetor.lp3icollege.dosen.models.Tugas;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.RowHolder;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.TugasItem;

/**
 * The lecturer's tasks at a campus: title, course and class, and the upload period. A tap opens
 * the task's detail on the dashboard.
 */
public class TugasAdapter extends RecyclerView.Adapter<RowHolder> {
    private final Context context;
    private final Tugas tugas;

    public TugasAdapter(Context context, Tugas tugas) {
        this.context = context;
        this.tugas = tugas;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // final so the click listener below can capture this item.
        final TugasItem item = tugas.getTugas().get(position);
        holder.bind(item.getJudul(), item.getMataKuliah() + " - " + item.getKelas(),
                item.getTglawal() + " s/d " + item.getTglakhir());
        // The listener is set on every bind, so a recycled row opens the task it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only NO_MATERI is passed to the detail. The cast requires the adapter's context
                // to be a DashboardDosenActivity; any other context throws ClassCastException on
                // tap.
                KotakTugasDetail detail = new KotakTugasDetail();
                Bundle b = new Bundle();
                b.putString("NO_MATERI", item.getNomateri());
                detail.setArguments(b);
                ((DashboardDosenActivity) context).executeFragment(detail,
                        context.getString(R.string.dosen_detail_tugas));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A reply with no "tugas" list gives zero rows.
        return tugas.getTugas() == null ? 0 : tugas.getTugas().size();
    }
}
