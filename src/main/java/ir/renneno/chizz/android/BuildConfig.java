package ir.renneno.chizz.android;

public final class BuildConfig {
    public static final Market MARKET = Market.CAFEBAZAAR;
}
