package notiz.signage.player;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "notiz.signage.player";
  public static final String BUILD_TYPE = "production";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.1.2";
  public static final String BASE_URL = "https://app.player.example/";
}
