/*
 * Groups directory and file name strings; MAINTAG and PASSSAFE_DIRECTORY share one value, and two
 * other pairs also share values.
 */
package com.valvira.configs

object FileDirectories {

    const val MAINTAG="PassSafedirectory/"
    const val PASSSAFE__TAG="PassSafediary"
    const val PASSSAFENOTES="PassSafediary"
    const val NOTES_FILENAME="PassSafePictures"
    const val FOTO_DIRECTORY="PassSafePictures"
    const val PASSSAFE_DIRECTORY="PassSafedirectory/"
    const val PASSSAFE_ZIPDIR="PassSafeZipDir/"
}
