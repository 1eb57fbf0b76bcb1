/*
 * Makes a rounded-corner copy of a bitmap by filling a rounded rectangle of the full bitmap size
 * with a BitmapShader of the source. The copy is drawn on a new bitmap with the same size and
 * config.
 */
package crocodile8008.vkhelper.media.utils.images;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;

public class BitmapRounder {

    @Nullable
    public static Bitmap round(@Nullable Bitmap source, float radiusToHeight) {
        // A null or recycled source gives null, so callers must handle a null result.
        if (source == null || source.isRecycled()) return null;

        Bitmap output;
        BitmapShader shader;
        Paint paint;

        Bitmap.Config config = source.getConfig();
        int width = source.getWidth();
        int height = source.getHeight();

        // Corner radius is a part of the height on both axes
        float roundPx = height * radiusToHeight;

        // CLAMP repeats edge pixels outside the source, but the rectangle matches the source size,
        // so only real pixels are painted.
        shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        RectF rect = new RectF(0.0f, 0.0f, width, height);

        output = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(output);
        canvas.drawRoundRect(rect, roundPx, roundPx, paint);

        return output;
    }

}
