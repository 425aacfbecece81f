package com.valvira.admobstuff;

/**
 * Application declares a field of this type and uses nothing of it.
 */
public class AppOpenManager {
}
