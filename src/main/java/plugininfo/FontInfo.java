package plugininfo;

public class FontInfo {
    public FontInfo() {
    }

    public FontInfo(String a, String b, String c, String d, String e, String f, String g, String h,
                    String i, String j, String k, String l, String m, int n, String o, int p) {
    }
}
