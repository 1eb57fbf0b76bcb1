package crocodile8008.vkhelper.media.utils.images;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;

public class BitmapRounder {

    /**
     * Returns a new bitmap with rounded corners, the same size and config as the source. The
     * source is not changed. Null or recycled input gives null.
     */
    @Nullable
    public static Bitmap round(@Nullable Bitmap bit, float coint) {
        if (bit == null || bit.isRecycled()) return null;
        Bitmap img = bit;

        Bitmap output;
        BitmapShader shader;
        Paint paint;

        Bitmap.Config config = img.getConfig();
        int bsize = img.getWidth();
        int bheight = img.getHeight();

        int width = bsize;
        int height = bheight;

        // Corner radius is a part of the height on both axes
        float roundPx = height * coint;

        shader = new BitmapShader(img, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        RectF rect = new RectF(0.0f, 0.0f, width, height);

        output = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(output);
        // Pixels outside the rounded rect are never drawn and keep the new bitmap's initial
        // contents.
        canvas.drawRoundRect(rect, roundPx, roundPx, paint);

        return output;
    }

}
