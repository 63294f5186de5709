package br.com.pelnotia.quiz;

import br.com.pelnotia.quiz.helper.LoginType;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.cambridgeenglish.pelnotia.quiz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cambridge";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "1.8.0";
  public static final boolean ADVERT = true;
  public static final boolean ANALYTICS = true;
  public static final boolean PURCHASE = true;
  public static final boolean INVITE = true;
  public static final boolean LEADERBOARD_COUNTRY = true;
  public static final LoginType LOGIN_TYPE = LoginType.SOCIAL;
}
