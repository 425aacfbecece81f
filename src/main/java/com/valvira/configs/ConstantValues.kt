/*
 * Holds shared string constants for a log tag and an identifier.
 */
package com.valvira.configs

object ConstantValues {
    const val APPTAG = "Passsafe"
    const val ZEROADID="00000000-0000-0000-0000-000000000000"
}
