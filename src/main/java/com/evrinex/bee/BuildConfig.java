package com.evrinex.bee;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(System.getProperty("bee.debug", "true"));
  // Settings: the REST backend and LiqPay addresses (runs and tests point them at the stand-ins in stubs/)
  public static final String API_URL = System.getProperty("bee.api.url", "https://service.example");
  public static final String LIQPAY_URL = System.getProperty("bee.liqpay.url", "https://www.liqpay.ua/api/");
}
