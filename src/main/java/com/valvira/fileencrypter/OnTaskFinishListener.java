/*
 * Completion callback that AESEncryptTask and EraseFileTask invoke from onPostExecute.
 */
package com.valvira.fileencrypter;

public interface OnTaskFinishListener {
    void onTaskFinish(Boolean succeed);
}
