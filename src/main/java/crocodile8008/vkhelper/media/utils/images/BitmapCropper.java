/*
 * Cuts a centered square out of a bitmap, no larger than maxSide, and renders it into a new
 * RGB_565 bitmap over a white background.
 */
package crocodile8008.vkhelper.media.utils.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;

public class BitmapCropper {

    @Nullable
    public static Bitmap getCroppedBitmapBox(Bitmap source, int maxSide) {
        if (source == null) return null;

        int originalWidth = source.getWidth();
        int originalHeight = source.getHeight();

        // The square side is the shorter edge, capped by maxSide. Example: 1000x600 with maxSide
        // 300 gives 600, then 300, so the box is left 350, top 150, right 650, bottom 450.
        int newSide = originalHeight > originalWidth ? originalWidth : originalHeight;
        if (newSide > maxSide) newSide = maxSide;

        // Each edge is offset by newSide / 2 with integer division, so an odd side shrinks by one:
        // newSide 301 yields a 300-wide box.
        int leftX = originalWidth / 2 - newSide / 2;
        int topY = originalHeight / 2 - newSide / 2;
        int rightX = originalWidth / 2 + newSide / 2;
        int bottomY = originalHeight / 2 + newSide / 2;

        // Keep the source if the centered box doesn't fit into it
        int width = rightX - leftX;
        int height = bottomY - topY;
        if (originalWidth < width || originalHeight < height) {
            return source;
        }

        // RGB_565 has no alpha, so transparent source pixels end up on the white fill drawn below.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Rect target = new Rect(0, 0, width, height);
        Rect rect = new Rect(leftX, topY, rightX, bottomY);

        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, rect, target, new Paint());

        return result;
    }
}
