package action;

import android.os.Bundle;

public class UrlBuilder {
    public String buildUrl(String arg0) { return null; }
    public Object bundle;
    public UrlBuilder(Bundle bundle) {
        this.bundle = bundle;
    }
}
