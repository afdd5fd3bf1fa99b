/*
 * Lists the planned instalments in RowHolder rows, with both amounts formatted as rupiah.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import id.ac.lorbetor.lp3icollege.mahasiswa.models.CostItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Costs;

import java.text.NumberFormat;
import java.util.List;

/**
 * The tuition plan, one row per instalment: due date, amount billed and amount paid.
 */
public class RencanaBiayaAdapter extends RecyclerView.Adapter<RowHolder> {
    private List<CostItem> items;

    public RencanaBiayaAdapter(Context context, Costs costs) {
        this.items = costs.getCost();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        CostItem item = items.get(position);
        // terbayar and sebesar must both be whole-number strings, or parseLong throws. For
        // example, in an English locale sebesar "750000" and terbayar "0" show "Rp. 750,000" and
        // "Terbayar Rp. 0".
        holder.bind("Jatuh tempo " + item.getTglrencana(), "Terbayar Rp. " + NumberFormat.getInstance().format(Long.parseLong(item.getTerbayar())), "Rp. " + NumberFormat.getInstance().format(Long.parseLong(item.getSebesar())));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
