package pt.jalbezo.easycallblocker;

/**
 * The build that a user runs.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
