/*
 * Build-wide constants: four debug flags, the preference key names and two parallel colour tables.
 */
package pt.jalbezo.easycallblocker;

final class Constants {
  /**
   * Each flag is true for every build type except "release", so debug builds and any custom build
   * types get them.
   */
  static final boolean debugMode     = BuildConfig.BUILD_TYPE.equals("release") ? false : true;
  static final boolean verboseLogging   = BuildConfig.BUILD_TYPE.equals("release") ? false : true;
  static final boolean mockCalls        = BuildConfig.BUILD_TYPE.equals("release") ? false : true;
  static final boolean traceEnabled    = BuildConfig.BUILD_TYPE.equals("release") ? false : true;
  public static final String[] settingKeys = { "confirmOutgoingCalls", "blockNoNumberCalls",
    "blockNotContact", "blockNotFav", "blockAllCalls", "isNotifEnabled", "blockSMS"};
  /**
   * Parallel to darkColors: both hold seven colour resources, so one index picks a matching
   * primary and dark pair.
   */
  public static final int[] primaryColors = { R.color.aa_colorPrimary,  R.color.aa_colorNav2,
          R.color.aa_colorNav3,  R.color.aa_colorNav4,  R.color.aa_colorNav5,
          R.color.aa_colorNav6, R.color.aa_colorNav7 };
  public static final int[] darkColors = { R.color.aa_colorPrimaryDark, R.color.aa_colorNav2Dark,
          R.color.aa_colorNav3Dark, R.color.aa_colorNav4Dark, R.color.aa_colorNav5Dark,
          R.color.aa_colorNav6Dark, R.color.aa_colorNav7Dark };
  public static final byte[] payload =
        { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
          0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
}
