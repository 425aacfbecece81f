/*
 * Builds printable HTML pages from a title, body text and an optional image path, all sharing one
 * inline stylesheet with a print icon at the top. printasHtml hands the document to
 * PrintTools.doWebViewPrintFileAccess, getPrintHtml returns the same document, and
 * getPrintHtmlHeader returns only the opening part up to the title. Title and content go through
 * TextUtils.htmlEncode, so markup characters in them render as text.
 */
package com.valvira.crypted.printing

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import java.io.File

object PrintHtml {
    fun printasHtml(
        mContext: Context,
        thetitle: String,
        thecontent: String,
        selectedImagePath: String?
    ) {

        val printImageHeaderHtml: String
        // The title is escaped but its newlines stay as raw characters, which HTML rendering shows
        // as spaces.
        val title = "<p align=\"center\" style=\"font-size: 20pt;\"><b>" + TextUtils.htmlEncode(thetitle) + "</b></p>"
        // The image block is added only for a non-null, non-empty path; otherwise it is empty and
        // nothing sits between title and content.
        printImageHeaderHtml = if (selectedImagePath != null && selectedImagePath.isNotEmpty()) {
            val myImageFile = File(selectedImagePath)
            val imagepath = Uri.fromFile(myImageFile).toString()
            Log.e("PassSafedirectory/", " Imagepath is $imagepath")
            // Existence is only logged; the img tag is emitted whether or not the file is there.
            if (myImageFile.exists()) Log.e("PassSafedirectory/", " file exists ")
            Log.e("PassSafedirectory/", " absolute Imagepath is " + myImageFile.absolutePath)
            "<p align=\"center\" \"><img src=$imagepath width='300' height='300'></p>"
        } else ""
        // Content is encoded before newlines become <br>, since the other order would escape those
        // tags too; "a<b\nc" becomes "a&lt;b<br>c".
        val html = """<html>
<head>
<style>

table {
    table-layout: auto;
    border-collapse: collapse;

     margin-left:auto;
    margin-right:auto;

  }


  p {
    margin-top: 50px;
    margin-bottom: 50px;
    margin-right: 20px;
    margin-left: 20px;
  }


table td {
    border: 1px solid #ccc;
     white-space:nowrap;
}
table .absorbing-column {
    width: 100%;
}

table th {
    text-align: left;
     white-space:nowrap;
  border: 1px solid #ccc;
}


</style>
</head>

<body><p align="center" "><img src=file:///android_res/drawable/printicon.png width='100' height='100'><br></p>$title$printImageHeaderHtml""" + """
             <p><br><br>${TextUtils.htmlEncode(thecontent).replace("\n", "<br>")}</p>
             """.trimIndent() + "</body></html>"
        Log.e("PassSafedirectory/", " Printing now")

        PrintTools.doWebViewPrintFileAccess(html, mContext)
    }


    /**
     * Produces the same HTML as printasHtml from the same inputs but returns it instead of
     * printing; the context is not used.
     */
    fun getPrintHtml(
        mContext: Context,
        thetitle: String,
        thecontent: String,
        selectedImagePath: String?
    ): String {

        val printImageHeaderHtml: String
        val title = "<p align=\"center\" style=\"font-size: 20pt;\"><b>" + TextUtils.htmlEncode(thetitle) + "</b></p>"
        printImageHeaderHtml = if (selectedImagePath != null && selectedImagePath.isNotEmpty()) {
            val myImageFile = File(selectedImagePath)
            val imagepath = Uri.fromFile(myImageFile).toString()
            Log.e("PassSafedirectory/", " Imagepath is " + imagepath)
            if (myImageFile.exists()) Log.e("PassSafedirectory/", " file exists ")
            Log.e("PassSafedirectory/", " absolute Imagepath is " + myImageFile.absolutePath)
            "<p align=\"center\" \"><img src=$imagepath width='300' height='300'></p>"
        } else ""
        // trimIndent strips the shared indent and the blank first and last lines, so content
        // "x\ny" is appended as "<p><br><br>x<br>y</p>".
        val html = """<html>
<head>
<style>

table {
    table-layout: auto;
    border-collapse: collapse;

     margin-left:auto;
    margin-right:auto;

  }


  p {
    margin-top: 50px;
    margin-bottom: 50px;
    margin-right: 20px;
    margin-left: 20px;
  }


table td {
    border: 1px solid #ccc;
     white-space:nowrap;
}
table .absorbing-column {
    width: 100%;
}

table th {
    text-align: left;
     white-space:nowrap;
  border: 1px solid #ccc;
}


</style>
</head>

<body><p align="center" "><img src=file:///android_res/drawable/printicon.png width='100' height='100'><br></p>$title$printImageHeaderHtml""" + """
             <p><br><br>${TextUtils.htmlEncode(thecontent).replace("\n", "<br>")}</p>
             """.trimIndent() + "</body></html>"


        return html
    }

    /**
     * The result ends inside an open body with no closing body or html tags, so anything appended
     * lands in the body and the closing tags must follow it.
     */
    fun getPrintHtmlHeader(
        thetitle: String
    ): String {

        // Unlike the other two methods, this title is not bold and its newlines become <br>:
        // "A\nB" gives "A<br>B".
        val title = "<p align=\"center\" style=\"font-size: 20pt;\">" + TextUtils.htmlEncode(thetitle).replace(
            "\n",
            "<br>"
        ) + "</p>"


        val html =
            """<html>
<head>
<style>

table {
    table-layout: auto;
    border-collapse: collapse;

     margin-left:auto;
    margin-right:auto;

  }


  p {
    margin-top: 50px;
    margin-bottom: 50px;
    margin-right: 20px;
    margin-left: 20px;
  }


table td {
    border: 1px solid #ccc;
     white-space:nowrap;
}
table .absorbing-column {
    width: 100%;
}

table th {
    text-align: left;
     white-space:nowrap;
  border: 1px solid #ccc;
}


</style>
</head>

<body><p align="center" "><img src=file:///android_res/drawable/printicon.png width='100' height='100'><br></p>$title"""

        return html
    }
}
