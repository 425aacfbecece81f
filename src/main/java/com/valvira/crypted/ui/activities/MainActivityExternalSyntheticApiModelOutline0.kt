/*
 * Declares an empty public class with no members, state or behavior.
 */
package com.valvira.crypted.ui.activities

class MainActivityExternalSyntheticApiModelOutline0
