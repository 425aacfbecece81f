/*
 * Holds fixed groups of Android permission names for request flows and reports whether permissions
 * are granted, taking the OS version into account. The arrays are plain data. The three functions
 * read only the given context and the platform version, and keep no state of their own.
 */
package com.valvira.utilskotlin

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object Permissions {
    /**
     * Passed to the permission launcher, and spread into the String? vararg of hasPermissions.
     */
    val PERMISSIONS: Array<String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    val PERMISSIONSLOCATION: Array<String> = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    val PERMISSIONSLOCATIONANDWIFI = arrayOf(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    var PERMISSIONSCAMERA = arrayOf(Manifest.permission.CAMERA)
    var PERMISSIONSCAMERAANDWRITE = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val PERMISSIONSNOTIFICATION = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
    var PERMISSIONSCONTACT = arrayOf(Manifest.permission.READ_CONTACTS)
    var PERMISSIONSAUDIO = arrayOf(Manifest.permission.RECORD_AUDIO)
    var PERMISSIONSAUDIOANDWRITE = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)



    /**
     * Checks if the app has permission to write to device storage
     * Needs to be check for different scenario for R above and below
     */
    fun canWrite(context: Context?): Boolean {
        // Starts as true, so on Android R and above the result is true without any check. Only
        // below R is WRITE_EXTERNAL_STORAGE queried, and a null context then throws at the !!
        // call.
        var canWrite = true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            val writePermission = ContextCompat.checkSelfPermission(context!!,Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                canWrite = false
            }
        }
        return canWrite
    }

    /**
     * Ignores the context and reports only whether the device runs Android R or later: true on API
     * 30, false on API 29.
     */
    fun writePermissionoverR(context: Context?): Boolean {
        var canWrite = false
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.R){
            canWrite = true
        }
        return canWrite
    }

    fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
        // Below Android M, or with a null context, the loop is skipped and true is returned. An
        // empty permission list also yields true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                // Returns false at the first permission that is not granted. A null entry throws
                // at the !! before it is checked.
                if (ActivityCompat.checkSelfPermission(context, permission!!) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }
}
