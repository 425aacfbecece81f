/*
 * Two process-wide ad flags, both false until code assigns them.
 */
package com.valvira.configs;

public class Config {

    public static Boolean readyForAds=false;

    public static Boolean showPersonalizedAds=false;

}
