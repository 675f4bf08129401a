/*
 * Process-wide singleton that collects interceptors and later copies them, in registration order,
 * onto OkHttp client builders. A builder receives an interceptor only if apply is called on it
 * after that interceptor was added.
 */
package app.push;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class InterceptorRegistry {
  public static InterceptorRegistry instance;

  public static InterceptorRegistry getInstance() {
    if (null == instance) {
      synchronized (InterceptorRegistry.class) {
        if (null == instance) {
          instance = new InterceptorRegistry();
        }
      }
    }
    return instance;
  }

  public List<Interceptor> interceptors;
  public List<Interceptor> networkInterceptors;

  /**
   * The list is created on the first add; before that, applyInterceptors does nothing.
   */
  public void addInterceptor(Interceptor interceptor) {
    if (interceptors == null) {
      interceptors = new ArrayList<>();
    }
    interceptors.add(interceptor);
  }

  public void addNetworkInterceptor(Interceptor interceptor) {
    if (networkInterceptors == null) {
      networkInterceptors = new ArrayList<>();
    }
    networkInterceptors.add(interceptor);
  }

  /**
   * A null builder or an empty registry is ignored; calling this twice on one builder adds every
   * interceptor twice.
   */
  public void applyInterceptors(OkHttpClient.Builder builder) {
    if (null != builder && null != interceptors) {
      for (Interceptor interceptor : interceptors) {
        builder.addInterceptor(interceptor);
      }
    }
  }

  public void applyNetworkInterceptors(OkHttpClient.Builder builder) {
    if (null != builder && null != networkInterceptors) {
      for (Interceptor interceptor : networkInterceptors) {
        builder.addNetworkInterceptor(interceptor);
      }
    }
  }
}
