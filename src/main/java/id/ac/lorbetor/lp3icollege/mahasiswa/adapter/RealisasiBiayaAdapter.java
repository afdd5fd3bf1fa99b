package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Costs;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.PaymentItem;

import java.text.NumberFormat;
import java.util.List;

/**
 * The payments made: date, note and amount.
 */
public class RealisasiBiayaAdapter extends RecyclerView.Adapter<RealisasiBiayaAdapter.Holder> {
    private Context context;
    private List<PaymentItem> items;

    public RealisasiBiayaAdapter(Context context, Costs costs) {
        this.context = context;
        this.items = costs.getPayment();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mhs_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PaymentItem item = items.get(position);
        holder.judul.setText(item.getTglbayar());
        holder.keterangan.setText(item.getKeterangan());
        holder.nilai.setText("Rp. " + NumberFormat.getInstance().format(Long.parseLong(item.getJumlah())));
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
