/*
 * Shared static domain suffix and payment base address, both publicly mutable.
 */
package app.wallet;

public class WebUrls {


    public static String domainSuffix = ".vivo.com.cn";
    public static String payBaseUrl = "https://vivopay.vivo.com.cn";


}
