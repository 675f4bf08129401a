package app.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.InputStream;

public class BitmapLoader {
    public void clearCache() {}
    public Bitmap decodeStream(InputStream arg0, BitmapFactory.Options arg1) { return null; }
}
