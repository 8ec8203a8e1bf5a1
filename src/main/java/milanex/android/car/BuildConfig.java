package milanex.android.car;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
