package com.valvira.crypted.utils

/**
 * MainActivity only declares a field of this type.
 */
class ConnectionDetector
