/*
 * Builds a plain alert dialog with the privacy title and text and an OK button; its null listener
 * means a tap only dismisses the dialog. newInstance just calls the constructor.
 */
package com.valvira.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.valvira.crypted.R

/**
 * The privacy text in a dialog.
 */
class AboutDialogFragment : DialogFragment() {

    /**
     * Built in onCreateDialog, so the DialogFragment can create it again after a configuration
     * change.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.privacy_title)
            .setMessage(R.string.privacy_text)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(): AboutDialogFragment = AboutDialogFragment()
    }
}
