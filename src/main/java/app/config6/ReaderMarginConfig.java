/*
 * Two mutable static paddings for the reader, both zero until assigned.
 */
package app.config6;

public class ReaderMarginConfig {

    public static int paddingTop;

    public static int paddingBottom;

}
