/*
 * Feeds a two-page pager with the tuition fragments, both built around the same Costs object.
 */
package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.RealisasiPembayaran;
import id.ac.lorbetor.lp3icollege.mahasiswa.fragments.RencanaPembayaran;
import id.ac.lorbetor.lp3icollege.mahasiswa.models.Costs;

/**
 * The two tuition pages: the payment plan (Costs.RENCANA) and the payments made
 * (Costs.REALISASI), each given the Costs under Costs.COSTS.
 */
public class BiayaKuliahAdapter extends FragmentStatePagerAdapter {
    private Costs costs;

    public BiayaKuliahAdapter(FragmentManager fm, Costs costs) {
        super(fm);
        this.costs = costs;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than Costs.RENCANA gives the payments-made page. The Costs goes in as
        // a Parcelable argument, so the state pager can recreate the fragment from its bundle.
        Fragment fragment = position == Costs.RENCANA ? new RencanaPembayaran() : new RealisasiPembayaran();
        Bundle b = new Bundle();
        b.putParcelable(Costs.COSTS, costs);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same test as getItem, so each title matches its page.
        return position == Costs.RENCANA ? "Rencana" : "Realisasi";
    }
}
