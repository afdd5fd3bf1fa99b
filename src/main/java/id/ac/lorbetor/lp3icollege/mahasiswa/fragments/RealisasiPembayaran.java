/*
 * Shows the payment realisation for the Costs passed in the fragment arguments: a list of cost
 * items, followed by totals for down payment, amount billed, amount paid and balance. Each total
 * is summed from the items' string amounts parsed as longs, and each is shown as "Rp. " followed
 * by a number grouped in the default locale.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.ac.lorbetor.lp3icollege.BaseFragments;
import id.ac.lorbetor.lp3icollege.R;
import id.ac.lorbetor.lp3icollege.mahasiswa.adapter.RealisasiBiayaAdapter;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.CostItem;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Costs;

import java.text.NumberFormat;

public class RealisasiPembayaran extends BaseFragments {

    private Costs costs;
    private RecyclerView recycler;
    private TextView mTotRealisasi, mTotRealisasiText, mTotTagihan, mTotTagihanText, mTotDp, mTotDpText, mSaldo;
    private SharedPreferences preferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferences = getActivity().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        costs = getArguments().getParcelable("COSTS");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_biaya_realisasi, container, false);
        // The adapter takes the whole Costs object, so the list and the totals below come from the
        // same data.
        RealisasiBiayaAdapter adapter = new RealisasiBiayaAdapter(context, costs);
        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();
        recycler.setAdapter(adapter);

        mTotDp = view.findViewById(R.id.total_dp);
        mTotDpText = view.findViewById(R.id.total_dp_text);
        mTotDpText.setSelected(true);
        mTotTagihan = view.findViewById(R.id.total_tagihan);
        mTotTagihanText = view.findViewById(R.id.total_tagihan_text);
        mTotTagihan.setSelected(true);
        mTotTagihanText.setSelected(true);

        mTotRealisasi = view.findViewById(R.id.total_realisasi);
        mTotRealisasi.setSelected(true);
        mTotRealisasiText = view.findViewById(R.id.total_realisasi_text);
        mTotRealisasiText.setSelected(true);

        mSaldo = view.findViewById(R.id.total_saldo);

        long totalTagihan = 0;
        long totalRealisasi = 0;
        // When the cost list is null, the list of totals is skipped and the four total views keep
        // their layout text.
        if(costs.getCost() != null) {
            for (CostItem cost : costs.getCost()) {
                // Each amount must be a decimal integer string. A non-numeric value throws
                // NumberFormatException, which is not caught here.
                totalTagihan += Long.parseLong(cost.getSebesar());
                totalRealisasi += Long.parseLong(cost.getTerbayar());
            }

            try {
                // A down payment that is null or non-numeric is shown as Rp. 0 instead of failing.
                mTotDp.setText("Rp. " + NumberFormat.getInstance().format(Long.parseLong(costs.getDp())));
            } catch (NumberFormatException e) {
                mTotDp.setText("Rp. " + NumberFormat.getInstance().format(0));
            }
            mTotTagihan.setText("Rp. " + NumberFormat.getInstance().format(totalTagihan));
            mTotRealisasi.setText("Rp. " + NumberFormat.getInstance().format(totalRealisasi));
            // The balance is paid minus billed, so it stays negative while anything is owed. For
            // example, items billed 500000 and 300000 and paid 500000 and 100000 give 800000
            // billed, 600000 paid and a balance of -200000.
            mSaldo.setText("Rp. " + NumberFormat.getInstance().format(totalRealisasi - totalTagihan));
        }

        return view;
    }
}
