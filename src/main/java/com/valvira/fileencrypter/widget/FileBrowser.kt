package com.valvira.fileencrypter.widget

import android.content.Context
import android.os.Environment
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.ListView
import java.io.File

/**
 * Lists the current folder, folders first (their names end in "/"), starting at the external
 * storage folder, and reports taps and long presses to its OnFileBrowserListener.
 */
class FileBrowser(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {

    private val rootDir: File = Environment.getExternalStorageDirectory()
    private var currentDir: File = rootDir
    private val files = ArrayList<File>()
    private val listAdapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ArrayList())
    private var listener: OnFileBrowserListener? = null

    init {
        adapter = listAdapter
        setOnItemClickListener { _, _, position, _ ->
            val f = files[position]
            if (f.isDirectory) {
                currentDir = f
                refreshFileList()
                listener?.onDirItemClick(f.absolutePath)
            } else {
                listener?.onFileItemClick(f.absolutePath)
            }
        }
        setOnItemLongClickListener { _, _, position, _ ->
            val f = files[position]
            if (f.isDirectory) listener?.onDirItemLongClick(f.absolutePath)
            else listener?.onFileItemLongClick(f.absolutePath)
            true
        }
        refreshFileList()
    }

    fun setOnFileBrowserListener(listener: OnFileBrowserListener?) {
        this.listener = listener
    }

    /** Reads the current folder again; an unreadable folder lists nothing. */
    fun refreshFileList() {
        files.clear()
        files.addAll((currentDir.listFiles() ?: emptyArray())
            .sortedWith(compareBy<File>({ !it.isDirectory }, { it.name.lowercase() })))
        listAdapter.clear()
        listAdapter.addAll(files.map { if (it.isDirectory) it.name + "/" else it.name })
    }

    /** Goes one folder up, reports it as a tap on it would, and returns true, or returns false at the starting folder. */
    fun upToParent(): Boolean {
        val parent = currentDir.parentFile
        if (currentDir == rootDir || parent == null) return false
        currentDir = parent
        refreshFileList()
        listener?.onDirItemClick(parent.absolutePath)
        return true
    }
}
