/*
 * Lists payments made in RowHolder rows, with the amounts formatted as rupiah.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import id.ac.lorbetor.lp3icollege.mahasiswa.models.Costs;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.PaymentItem;

import java.text.NumberFormat;
import java.util.List;

/**
 * The payments made: date, note and amount.
 */
public class RealisasiBiayaAdapter extends RecyclerView.Adapter<RowHolder> {
    private List<PaymentItem> items;

    public RealisasiBiayaAdapter(Context context, Costs costs) {
        this.items = costs.getPayment();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        PaymentItem item = items.get(position);
        // jumlah must be a whole-number string, or parseLong throws NumberFormatException.
        // Grouping follows the default locale, so "1500000" shows as "Rp. 1,500,000" in an English
        // locale and "Rp. 1.500.000" in an Indonesian one.
        holder.bind(item.getTglbayar(), item.getKeterangan(), "Rp. " + NumberFormat.getInstance().format(Long.parseLong(item.getJumlah())));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
