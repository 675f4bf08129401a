/*
 * Exports tinted copies of drawable resources into a skin folder. exportSkinBitmaps picks a
 * resource id array by density code and takes the first density path and standard density from
 * SkinEngine. It then decodes each resource as a mutable bitmap, recolours it with tintBitmap and
 * writes it as a PNG under skinPath. tintBitmap recolours the bitmap it receives in place.
 */
package skin.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;
import android.util.TypedValue;

import com.tencent.theme.SkinEngine;

import java.io.File;
import java.io.FileOutputStream;

public class SkinResUtil {
    public static int[] defaultDensityIds = new int[] {};
    public static int[] densityIds1 = new int[] {};

    public static int[] densityIds2 = new int[] {};
    public static int[] densityIds3 = new int[] {};
    public static int[] densityIds4 = new int[] {};
    public static void exportSkinBitmaps(String skinPath, final Context context, final int colorMask, int density){
        // A colorMask of 0 or below ends the export. As an int, any colour with the top alpha bit
        // set, such as 0xFF3366CC, is negative and also stops here.
        if(colorMask <= 0) return;
        int[] ids = null;
        // Density codes 1 to 3 select densityIds1 to densityIds3. Any other code leaves ids null,
        // and the check below then returns without writing anything.
        switch (density){
            case 1:
                ids = densityIds1;
                break;
            case 2:
                ids = densityIds2;
                break;
            case 3:
                ids = densityIds3;
                break;
            default:
        }
        String[] path_arr = new String[0];
        int[] density_arr = new int[0];
        try
        {
            // If either lookup throws, its array stays empty and the check below returns.
            path_arr = SkinEngine.getInstances().getDensityPathArray(context);
            density_arr = SkinEngine.getInstances().getStandardDensityArray(context);
        } catch (Exception e)
        {

            Log.e("SkinResUtil", "densityPathArray:"+e.getMessage());
            e.printStackTrace();
        }
        if (ids == null || ids.length <= 0 || (null == path_arr || path_arr.length <= 0)
                || (null == density_arr || density_arr.length <= 0) ){
            return;
        }
        // Only the first entry of each SkinEngine array is used. Each file goes to skinPath + "/"
        // + that path, named after the part of the resource path following its last "/". For
        // example, "/s", "drawable-xhdpi" and "res/drawable-xhdpi/icon.png" give
        // "/s/drawable-xhdpi/icon.png".
        String path = path_arr[0];
        int standardDensity = density_arr[0];
        // One try wraps the whole loop, so an exception on any resource stops the resources after
        // it.
        try {
            Resources resource = context.getResources();
            for (int i=0;i<ids.length;i++){
                TypedValue value = new TypedValue();
                resource.getValue(ids[i], value, true);
                String value_path = value.string.toString();
                String newPath = skinPath + "/";
                String fileName = value_path.substring(value_path.lastIndexOf("/") + 1);
                String file_path = newPath + path;
                File file_path1 = new File(file_path);
                if (!file_path1.exists()) {
                    file_path1.mkdirs();
                }

                File file_name = new File(file_path, fileName);
                if (!file_name.exists()) {
                    file_name.createNewFile();
                }
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // inMutable is required because tintBitmap draws into the decoded bitmap through a
                // Canvas. inTargetDensity scales the decode to the standard density.
                opt.inMutable = true;
                opt.inTargetDensity = standardDensity;
                Bitmap temp = BitmapFactory.decodeResource(resource, ids[i], opt);
                Bitmap bitmap = tintBitmap(temp, colorMask);
                FileOutputStream fos = new FileOutputStream(file_name, false);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 通过源图片及上遮罩Color给图片做着色.
    public static Bitmap tintBitmap(Bitmap bm, int overlayColor) {
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        // The matrix ignores the R, G and B inputs and uses the overlay's red, green and blue as
        // constant offsets, while the alpha row 0,0,0,1,0 keeps each pixel's alpha. For example,
        // overlay 0xFF8000 turns a pixel with alpha 0x80 into 0x80FF8000.
        ColorMatrix localColorMatrix = new ColorMatrix();
        int red = Color.red(overlayColor);
        int green = Color.green(overlayColor);
        int blue = Color.blue(overlayColor);
        localColorMatrix.set(new float[] { 0, 0, 0, 0, red, 0, 0, 0, 0, green, 0, 0,
                0, 0, blue, 0, 0, 0, 1, 0 });
        paint.setColorFilter(new ColorMatrixColorFilter(localColorMatrix));
        // A snapshot is taken before bm is erased to transparent, and it is then drawn back
        // through the filter. The snapshot is recycled and bm itself is returned.
        Bitmap temp = Bitmap.createBitmap(bm);
        bm.eraseColor(0x0);
        canvas.drawBitmap(temp, 0, 0, paint);
        temp.recycle();
        return bm;
    }
}
