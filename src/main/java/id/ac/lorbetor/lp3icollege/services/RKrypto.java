/*
 * Encrypts and decrypts whole files with AES in CBC mode with PKCS5 padding, streaming the bytes
 * through a Cipher. The key and the IV both come from one SHA-512 digest of the keyPass field, so
 * every call uses the same key and IV pair, and decrypt reverses encrypt as long as keyPass is
 * unchanged. Each public method opens its own streams, closes them, and returns the target file,
 * or null if that file does not exist afterwards. decrypt(File) derives the target name and hands
 * off to the two-argument form.
 */
package id.ac.lorbetor.lp3icollege.services;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RKrypto {

    /**
     * Password hashed by createKey and createIV on every encrypt and decrypt; changing it makes
     * files written before the change decrypt to different bytes or fail.
     */
    String                   keyPass = "KEY_PASSWORD_PLACEHOLDER";
    Context                  context;
    public RKrypto(Context ctx){
        this.context = ctx;
    }
    /**
     * Membuat key dari password
     * (32 byte pertama dari hash SHA-512)
     */
    @Nullable
    private SecretKeySpec createKey(String strPassword) {
        SecretKeySpec key = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(strPassword.getBytes("UTF-8"), 0, strPassword.length());
            byte[] bytResult = md.digest();
            // SHA-512 yields 64 bytes, so taking indexes 0..31 gives a 256-bit AES key that shares
            // no bytes with the IV taken by createIV.
            byte[] bytKey = new byte[32];
            for (int i=0; i <= 31; i++) {
                bytKey[i] = bytResult[i];
            }
            // Returns null if either exception is caught, and the caller passes the result
            // straight to Cipher.init.
            key = new SecretKeySpec(bytKey, "AES");

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return key;
    }
    /**
     * Membuat IV dari password
     * (byte ke-32 sampai ke-47 dari hash SHA-512)
     */
    @Nullable
    private IvParameterSpec createIV(String strPassword){
        IvParameterSpec iv = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(strPassword.getBytes("UTF-8"), 0, strPassword.length());
            byte[] bytResult = md.digest();
            byte[] bytIV = new byte[16];
            // Index i-32 maps digest bytes 32..47 onto IV positions 0..15, which is the 16-byte
            // AES block size that CBC requires.
            for (int i=32; i <= 47; i++) {
                bytIV[i-32] = bytResult[i];
            }
            iv = new IvParameterSpec(bytIV);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return iv;
    }
    /**
     * Enkrip sebuah file
     */
    public File encrypt(File fileSource, File tofile) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        FileInputStream      fis = new FileInputStream(fileSource);
        FileOutputStream     fos = new FileOutputStream(tofile);;
        // A new Cipher is created per call, so calls do not share cipher state.
        Cipher               cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        CipherOutputStream   cos = null;
        byte[]               buffer;
        int                  bytesRead;

        try {
            cipher.init(Cipher.ENCRYPT_MODE, createKey(keyPass), createIV(keyPass));
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        cos = new CipherOutputStream(fos, cipher);
        try{
            // Tries to read the whole file into one buffer; Math.max keeps the length at least 1,
            // so for an empty file read returns -1 at once instead of 0 on every call.
            buffer = new byte[Math.max(fis.available(), 1)];
            while ((bytesRead = fis.read(buffer))!= -1){
                cos.write(buffer, 0, bytesRead);
            }
        }catch(OutOfMemoryError fullBufferError){
            try{
                buffer = new byte[4096];
                while((bytesRead = fis.read(buffer))!=-1){
                    cos.write(buffer, 0, bytesRead);
                }
            }catch(OutOfMemoryError smallBufferError){
                buffer = new byte[1024];
                while ((bytesRead = fis.read(buffer))!=-1){
                    cos.write(buffer, 0, bytesRead);
                }
            }
        }
        cos.flush();
        // Closing the CipherOutputStream runs the final cipher step, which writes the last padded
        // block (16 extra bytes when the input length is a multiple of 16), and it also closes
        // fos.
        cos.close();
        fis.close();
        if(!tofile.exists()){
            return null;
        }
        return tofile;
    }
    /**
     * Mendekrip sebuah file
     */
    public File decrypt(File fileSource) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // Example: /data/notes.enlms becomes /data/notes.pdf; every ".enlms" in the path is
        // removed, and a path without one just gets ".pdf" appended, overwriting any existing
        // file.
        File tofile = new File(fileSource.getAbsolutePath().replace(".enlms","")+".pdf");
        return decrypt(fileSource, tofile);
    }
    /**
     * Mendekrip sebuah file
     */
    public File decrypt(File fileSource, File tofile) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        FileInputStream      fis = new FileInputStream(fileSource);
        FileOutputStream     fos = new FileOutputStream(tofile);;
        Cipher               cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        CipherInputStream    cis;
        byte[]               buffer;
        int                  bytesRead;

        try {
            cipher.init(Cipher.DECRYPT_MODE, createKey(keyPass), createIV(keyPass));
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        // Bytes are decrypted as cis is read, and the padding is removed from the last block on
        // the final read.
        cis = new CipherInputStream(fis, cipher);
        try{
            buffer = new byte[fis.available()];
            while ((bytesRead = cis.read(buffer))!= -1){
                fos.write(buffer, 0, bytesRead);
            }
        }catch(OutOfMemoryError fullBufferError){
            try{
                buffer = new byte[4096];
                while((bytesRead = cis.read(buffer))!=-1){
                    fos.write(buffer, 0, bytesRead);
                }
            }catch(OutOfMemoryError smallBufferError){
                buffer = new byte[1024];
                while ((bytesRead = cis.read(buffer))!=-1){
                    fos.write(buffer, 0, bytesRead);
                }
            }
        }finally{
            fos.flush();
            fos.close();
            cis.close();
        }
        if(!tofile.exists()){
            return null;
        }
        return tofile;
    }
}
