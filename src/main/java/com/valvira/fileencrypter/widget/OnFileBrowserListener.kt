package com.valvira.fileencrypter.widget

/**
 * Receives the taps and long presses of FileBrowser; every argument is a full path.
 */
interface OnFileBrowserListener {
    fun onFileItemClick(path: String)
    fun onDirItemClick(path: String)
    fun onFileItemLongClick(path: String)
    fun onDirItemLongClick(path: String)
}
