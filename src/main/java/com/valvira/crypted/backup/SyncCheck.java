package com.valvira.crypted.backup;

/**
 * Callback for the restore tasks. DatabaseRestoreSync calls only onSynckDone.
 */
public interface SyncCheck {

    void onSynckDone(Boolean synckDone);
    void onSynckBackupRestoreDone(Boolean success);
}
