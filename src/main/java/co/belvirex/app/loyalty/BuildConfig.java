package co.belvirex.app.loyalty;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "co.belvirex.app.npQt0DXZpj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "installed";
}
