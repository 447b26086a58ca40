package org.bridevo.sharedpref;

/**
 * Another name for SharedPref's reads and writes.
 */
public class SharedPrefUtils extends SharedPref {
}
