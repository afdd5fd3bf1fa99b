package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Tugas;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.TugasItem;

import java.util.List;

/**
 * The assignments: title, course and instructions, and the period to hand it in.
 */
public class TugasAdapter extends RecyclerView.Adapter<TugasAdapter.Holder> {
    private Context context;
    private List<TugasItem> items;

    public TugasAdapter(Context context, Tugas tugas) {
        this.context = context;
        this.items = tugas.getTugas();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mhs_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TugasItem item = items.get(position);
        holder.judul.setText(item.getJudul());
        holder.keterangan.setText(item.getMataKuliah() + "\n" + item.getPesan());
        holder.nilai.setText(item.getTglawal() + " s/d " + item.getTglakhir());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView judul, keterangan, nilai;

        Holder(View itemView) {
            super(itemView);
            judul = itemView.findViewById(R.id.judul);
            keterangan = itemView.findViewById(R.id.keterangan);
            nilai = itemView.findViewById(R.id.nilai);
        }
    }
}
