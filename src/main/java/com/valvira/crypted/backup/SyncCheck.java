package com.valvira.crypted.backup;

/**
 * Callback for the restore tasks. DatabaseRestoreSync calls only onSyncDone.
 */
public interface SyncCheck {

    void onSyncDone(Boolean syncDone);
    void onSyncBackupRestoreDone(Boolean success);
}
