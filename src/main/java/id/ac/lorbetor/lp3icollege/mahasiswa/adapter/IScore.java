package id.ac.lorbetor.lp3icollege.mahasiswa.adapter;

import id.ac.lorbetor.lp3icollege.mahasiswa.models.ScoreItem;

/**
 * Told by KhsAdapter and KomponenAdapter which course row the user tapped.
 */
public interface IScore {
    void onScoreItemClick(ScoreItem score);
}
