package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.CostItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Costs;

import java.text.NumberFormat;
import java.util.List;

/**
 * The tuition plan, one row per instalment: due date, amount billed and amount paid.
 */
public class RencanaBiayaAdapter extends RecyclerView.Adapter<RencanaBiayaAdapter.Holder> {
    private Context context;
    private List<CostItem> items;

    public RencanaBiayaAdapter(Context context, Costs costs) {
        this.context = context;
        this.items = costs.getCost();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mhs_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CostItem item = items.get(position);
        holder.judul.setText("Jatuh tempo " + item.getTglrencana());
        holder.keterangan.setText("Terbayar Rp. " + NumberFormat.getInstance().format(Long.parseLong(item.getTerbayar())));
        holder.nilai.setText("Rp. " + NumberFormat.getInstance().format(Long.parseLong(item.getSebesar())));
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
