/*
 * Round-trips 10,007 seeded random bytes through RKrypto. Encrypt writes and returns the given
 * .enlms file. Decrypt writes the same bytes to a .pdf with the same base name in the same folder
 * and returns that file.
 */
package id.ac.lorbetor.lp3icollege.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** The e-book cipher: what encrypt writes, decrypt turns back into the same bytes, beside the .enlms file. */
@RunWith(RobolectricTestRunner.class)
public class RKryptoTest {

    @Test
    public void encryptThenDecryptGivesTheSameBytes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        byte[] plain = new byte[10_007];
        // Seed 7 keeps the input the same on every run.
        new Random(7).nextBytes(plain);
        File source = new File(app.getFilesDir(), "sumber.bin"), book = new File(app.getFilesDir(), "B-X.enlms");
        Files.write(source.toPath(), plain);

        RKrypto krypto = new RKrypto(app);
        assertEquals(book, krypto.encrypt(source, book));
        byte[] secret = Files.readAllBytes(book.toPath());
        // 10,016 is 10,007 rounded up to the next multiple of 16.
        assertEquals(10_016, secret.length);
        // The first 16 bytes must differ, so the output is not the plain input copied through.
        assertFalse(Arrays.equals(Arrays.copyOf(plain, 16), Arrays.copyOf(secret, 16)));

        File pdf = krypto.decrypt(book);
        assertEquals(new File(app.getFilesDir(), "B-X.pdf"), pdf);
        assertArrayEquals(plain, Files.readAllBytes(pdf.toPath()));
    }
}
