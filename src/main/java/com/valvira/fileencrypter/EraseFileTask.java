/*
 * Overwrites a file in place on a background thread, then deletes it. Each 2048-byte block is
 * written three times from the same offset, with zeros, ones and SecureRandom bytes, through a
 * RandomAccessFile in rws mode so each write reaches storage synchronously. Progress goes to a
 * non-cancelable ProgressDialog, and the Boolean result reaches the listener on the UI thread.
 */
package com.valvira.fileencrypter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.SecureRandom;
import java.util.Arrays;

public class EraseFileTask extends AsyncTask<File, Integer, Boolean> {

    private static final int BLOCK_SIZE = 2048;
    private static byte[] ZEROS = new byte[BLOCK_SIZE];
    private static byte[] ONES;
    static {
        Arrays.fill(ZEROS, (byte)0);

        ONES = new byte[BLOCK_SIZE];
        Arrays.fill(ONES, (byte)255);
    }

    private ProgressDialog progressDialog;
    private Setting setting;
    private OnTaskFinishListener listener;

    public EraseFileTask(Context context, OnTaskFinishListener listener){
        setting = Setting.getInstance(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Erasing");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected Boolean doInBackground(File... files) {
        File file = files[0];
        // Full blocks come first, then one extra call for the tail. For example, a 5,000-byte file
        // gives blockCnt 2, and the third call writes from offset 4,096 over the remaining 904
        // bytes.
        long blockCnt = file.length() / BLOCK_SIZE;

        try(RandomAccessFile raf = new RandomAccessFile(file, "rws")){
            for(long i = 0; i < blockCnt; i++){
                writeRandomData(raf);
                // Reported before the block counts as done, so the loop reaches only
                // (blockCnt-1)/blockCnt. Below 2,048 bytes blockCnt is 0, the loop is skipped and
                // no division happens.
                publishProgress((int)((double)i / blockCnt * 100));
            }
            // the last block
            writeRandomData(raf);
            publishProgress(100);
        }catch(IOException ex){
            ex.printStackTrace();
            return false;
        }

        // Finally, delete the file.
        return file.delete();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        progressDialog.dismiss();

        if(listener != null){
            listener.onTaskFinish(aBoolean);
        }
    }

    private void writeRandomData(RandomAccessFile raf) throws IOException {
        // This function overwrites 1 block with zeros, ones and then random data
        long startOffset = raf.getFilePointer();

        raf.write(ZEROS);
        // Seeking back makes all three passes hit the same bytes; after the random pass, the
        // pointer ends one block further on, ready for the next call.
        raf.seek(startOffset);
        raf.write(ONES);
        raf.seek(startOffset);
        byte[] randomBuf = new byte[BLOCK_SIZE];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(randomBuf);
        raf.write(randomBuf);
    }
}
