package com.valvira.crypted.core

import android.content.Context

/**
 * Application creates one and calls nothing on it.
 */
class SharedManager(context: Context)
