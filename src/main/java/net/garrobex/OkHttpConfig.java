/*
 * Lazily creates one shared instance using double-checked locking on a volatile field;
 * configureBuilder returns the builder unchanged.
 */
package net.garrobex;

import okhttp3.OkHttpClient;

public class OkHttpConfig {

  public static volatile OkHttpConfig instance;

  public static OkHttpConfig getInstance() {
    if (instance == null) {
      synchronized (OkHttpConfig.class) {
        if (instance == null) instance = new OkHttpConfig();
      }
    }
    return instance;
  }

  public OkHttpClient.Builder configureBuilder(OkHttpClient.Builder builder) {
    return builder;
  }
}
