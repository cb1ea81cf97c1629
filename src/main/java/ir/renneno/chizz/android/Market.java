/*
 * Stores a build can target; BuildConfig.MARKET picks one, and OPEN drops billing.
 */
package ir.renneno.chizz.android;

public enum Market {
    CAFEBAZAAR, MYKET, OPEN
}
