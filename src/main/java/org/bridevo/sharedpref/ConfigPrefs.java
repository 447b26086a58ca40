package org.bridevo.sharedpref;

/**
 * Another name for SharedPref's reads and writes, used for config values.
 */
public class ConfigPrefs extends SharedPref {
}
