package crocodile8008.vkhelper.media.utils.images;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

public class Blur {

    /**
     * Returns a new bitmap: the source scaled by scale, then box-blurred with the given radius
     * along rows and then columns. The source is not changed. Null input gives null, and a radius
     * below 1 only scales.
     */
    @Nullable
    public static Bitmap fastBlur(@Nullable Bitmap source, float scale, int radius) {
        if (source == null) return null;

        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) return bitmap;

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, height, width, width, 1, radius);
        blurLines(pixels, width, height, 1, width, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages every pixel of each line with its neighbours up to radius away. A line starts at
     * lineIndex * lineStep and its pixels are pixelStep apart.
     */
    private static void blurLines(int[] pixels, int lines, int length, int lineStep, int pixelStep, int radius) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) line[i] = pixels[start + i * pixelStep];

            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = from; k <= to; k++) {
                    int color = line[k];
                    a += color >>> 24;
                    r += (color >> 16) & 0xFF;
                    g += (color >> 8) & 0xFF;
                    b += color & 0xFF;
                }
                int count = to - from + 1;
                pixels[start + i * pixelStep] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
