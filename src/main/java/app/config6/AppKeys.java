/*
 * Mutable static API key and token shared across the process.
 */
package app.config6;

public class AppKeys {
    public static String apiKey = "YOUR_API_KEY";
    public static String apiToken = "";
}
