package id.ac.lorbetor.lp3icollege.dosen.models;

/**
 * The tasks the lecturer gave at a campus: the same "tugas" list of TugasItem as the student side,
 * whose items carry nomateri.
 */
public class Tugas extends id.ac.lorbetor.lp3icollege.mahasiswa.models.Tugas {
}
