/*
 * Encrypts or decrypts one file with AES-128 in CBC mode on a background thread, using a key
 * derived from the password by PBKDF2 over a random salt. The encrypted layout is a 16-byte salt,
 * a 16-byte IV, the ciphertext, then a 20-byte SHA-1 digest of the plaintext; decrypt reads the
 * same layout and fails when the recomputed digest differs. The body is handled in 1 MiB chunks,
 * each run as its own CBC pass with the same key and IV, and only the final chunk is padded.
 * Progress goes to a horizontal ProgressDialog, and the Boolean result goes to the listener on the
 * UI thread.
 */
package com.valvira.fileencrypter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptTask extends AsyncTask<File, Integer, Boolean> {

    /**
     * The iteration count and key length in bits. Decrypt rederives the key with these values, so
     * changing either makes files already written undecryptable.
     */
    private static final int ITER_CNT = 1000;
    private static final int KEY_LEN = 128;
    /**
     * Must stay a multiple of 16, the AES block, so the unpadded cipher accepts full chunks.
     * Encrypt and decrypt must share the value so they split the body the same way.
     */
    private static final int BLOCK_SIZE = 1024*1024; // The max size of bytes one time to read from source
    private static final String DIGEST_ALGO = "SHA-1"; // 20 bytes
    private static final int DIGEST_LEN = 20;
    /**
     * Also used as the IV length, which matches the 16-byte AES block.
     */
    private static final int SALT_LEN = 16;

    public static final int ENCRYPT_MODE = Cipher.ENCRYPT_MODE;
    public static final int DECRYPT_MODE = Cipher.DECRYPT_MODE;


    private String password;
    private int mode; // Encrypt or Decrypt

    private ProgressDialog progressDialog;
    private OnTaskFinishListener listener;

    private static class AESEncInfo{
        public byte[] iv;
        public byte[] salt;
        public SecretKey key;
        public AESEncInfo(byte[] iv, byte[] salt, SecretKey key){
            this.iv = iv;
            this.salt = salt;
            this.key = key;
        }
    }

    // Derive the key, given password and salt.
    private static SecretKey deriveKeyPbkdf2(String password, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        PBEKeySpec spec = new PBEKeySpec(
                password.toCharArray(), salt, ITER_CNT, KEY_LEN
        );
        SecretKeyFactory factory = SecretKeyFactory.getInstance(
                "PBKDF2WithHmacSHA1"
        );
        byte[] key = factory.generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    // Get IV, salt and derived AES key, given password.
    private static AESEncInfo getAESEncKey(String password){
        try{
            SecureRandom sr = new SecureRandom();
            byte[] salt = new byte[SALT_LEN];
            sr.nextBytes(salt);
            byte[] iv = new byte[SALT_LEN];
            sr.nextBytes(iv);
            SecretKey key = deriveKeyPbkdf2(password, salt);
            return new AESEncInfo(iv, salt, key);
        }catch(NoSuchAlgorithmException | InvalidKeySpecException e){
            e.printStackTrace();
        }
        return null;
    }

    public AESEncryptTask(Context context, String password, int mode, OnTaskFinishListener listener){
        this.password = password;
        this.mode = mode;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Encrypting...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected Boolean doInBackground(File... files) { // files[0] is src, and files[1] is dst
        File src = files[0];
        File dst = files[1];

        // Perform encryption or decryption task
        Boolean result;
        if(this.mode == ENCRYPT_MODE){
            result = encrypt(src, dst);
        }else{
            result = decrypt(src, dst);
        }

        // A failed run leaves partial or unverified output, so it is deleted; on a digest mismatch
        // in decrypt, this also removes the plaintext already written.
        if(result != true){// The task failed, we must delete the destination file
            dst.delete();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        progressDialog.dismiss();

        if(listener != null){
            listener.onTaskFinish(aBoolean);
        }
    }

    private Boolean encrypt(File src, File dst){
        byte[] buf = new byte[BLOCK_SIZE];
        long srcLen = src.length(), dstLen = 0;
        long blockCnt, lastLen;

        try(OutputStream os = new BufferedOutputStream(new FileOutputStream(dst));
            RandomAccessFile raf = new RandomAccessFile(src, "r")){
            AESEncInfo info = getAESEncKey(this.password);
            IvParameterSpec ips = new IvParameterSpec(info.iv);
            byte[] salt = info.salt, iv = info.iv;
            SecretKey key = info.key;
            // Write salt and iv to dst first
            os.write(salt);
            os.write(iv);

            MessageDigest digester = MessageDigest.getInstance(DIGEST_ALGO);
            // Full blocks, if exist
            blockCnt = srcLen / BLOCK_SIZE;
            lastLen = srcLen % BLOCK_SIZE;
            Cipher c_nopad = Cipher.getInstance("AES/CBC/NoPadding");
            for(int i = 0; i < blockCnt; i++){
                raf.read(buf);
                // Decrypt repeats the same per-chunk re-init with the same key and IV, so both
                // sides must keep this reset.
                c_nopad.init(mode, key, ips);
                byte[] encBuf = c_nopad.doFinal(buf);
                // Calculate digest
                digester.update(buf);

                os.write(encBuf);
                dstLen += BLOCK_SIZE;
                // Percent of source bytes done; after the first chunk of a 2,500,000-byte source
                // this is 1,048,576 / 2,500,000 * 100, truncated to 41.
                publishProgress((int)((double)dstLen/srcLen*100));
            }
            // Last block, if the size of plaintext is not multiple of 16
            // pkcs5 padding will always be used (if pt len == 0, encrypt 16 bytes "0x10")
            Cipher c_pad = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c_pad.init(mode, key, ips);
            int lastLen_i = (int)lastLen;
            raf.read(buf, 0, lastLen_i);
            byte[] encLast = c_pad.doFinal(buf, 0, lastLen_i);
            os.write(encLast);
            publishProgress(100);


            // Calculate digest
            digester.update(buf, 0, lastLen_i);
            // Write Digest to dst
            byte[] digest = digester.digest();
            // The digest is appended after the ciphertext, which gives decrypt its 20-byte tail;
            // the smallest output is 16 + 16 + 16 + 20 = 68 bytes.
            os.write(digest);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | IOException | BadPaddingException | InvalidAlgorithmParameterException e) {
            return false;
        }

        return true;
    }

    private Boolean decrypt(File src, File dst){
        byte[] buf = new byte[BLOCK_SIZE];
        long srcLen = src.length(), dstLen = 0;
        long blockCnt, lastLen;

        try(OutputStream os = new BufferedOutputStream(new FileOutputStream(dst));
            RandomAccessFile raf = new RandomAccessFile(src, "r")){
            // Read from src, salt first
            byte[] salt = new byte[SALT_LEN];
            // Reads salt and then IV, in the order encrypt wrote them. The key is rederived from
            // this salt, since only the salt is stored.
            raf.read(salt);
            // Read iv
            byte[] iv = new byte[SALT_LEN];
            raf.read(iv);
            SecretKey key = deriveKeyPbkdf2(password, salt);
            IvParameterSpec ips = new IvParameterSpec(iv);

            // Full blocks, if exist; the last block of the body, full or not, is the padded one
            srcLen -= SALT_LEN + SALT_LEN + DIGEST_LEN;
            if(srcLen < 0){ // Too short to hold salt, iv and digest
                return false;
            }
            MessageDigest digester = MessageDigest.getInstance(DIGEST_ALGO);
            // Subtracting 1 keeps a final full-size chunk on the padded path. For example, a
            // 2,097,151-byte plaintext encrypts to one unpadded chunk plus a 1,048,576-byte padded
            // chunk; for that 2,097,152-byte body, blockCnt is 2,097,151 / 1,048,576 = 1 and
            // lastLen is 1,048,576, so padding is still stripped.
            blockCnt = (srcLen - 1) / BLOCK_SIZE;
            lastLen = srcLen - blockCnt * BLOCK_SIZE;
            Cipher c_nopad = Cipher.getInstance("AES/CBC/NoPadding");
            for(int i = 0; i < blockCnt; i++){
                raf.read(buf);
                c_nopad.init(mode, key, ips);
                byte[] decBuf = c_nopad.doFinal(buf);
                // Calculate digest
                digester.update(decBuf);

                os.write(decBuf);
                dstLen += BLOCK_SIZE;
                publishProgress((int)((double)dstLen/srcLen*100));
            }
            // Last block, if exist, pkcs5 padding will always be used
            Cipher c_pad = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c_pad.init(mode, key, ips);
            int lastLen_i = (int)lastLen;
            raf.read(buf, 0, lastLen_i);
            byte[] decLast = c_pad.doFinal(buf, 0, lastLen_i);
            os.write(decLast);
            publishProgress(100);
            // Calculate digest
            digester.update(decLast);

            // Read digest from src
            raf.read(buf, 0, DIGEST_LEN);
            byte[] expectedDigest = Arrays.copyOf(buf, DIGEST_LEN);
            byte[] actualDigest = digester.digest();
            // FAIL if they don't match
            return Arrays.equals(expectedDigest, actualDigest);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | IOException | BadPaddingException | InvalidAlgorithmParameterException | InvalidKeySpecException e) {
            return false;
        }
    }
}
