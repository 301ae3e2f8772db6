// Stand-in for GPUImage's GPUImageLookupFilter: the 512x512 lookup table (64 cells of 64x64, 8 a row; blue picks the cell, red and green the place in it) applied on the CPU; a table of another size is read scaled.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter {
    private Bitmap lookup;

    public void setBitmap(Bitmap bitmap) {
        lookup = bitmap;
    }

    Bitmap apply(Bitmap source) {
        if (source == null || lookup == null)
            return source;
        int w = source.getWidth(), h = source.getHeight();
        int lw = lookup.getWidth(), lh = lookup.getHeight();
        int[] table = new int[lw * lh];
        lookup.getPixels(table, 0, lw, 0, 0, lw, lh);
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float r = ((p >> 16) & 0xff) / 255f, g = ((p >> 8) & 0xff) / 255f, b = (p & 0xff) / 255f;
            float blue = b * 63;
            int cell1 = (int) Math.floor(blue), cell2 = (int) Math.ceil(blue);
            int c1 = sample(table, lw, lh, cell1, r, g), c2 = sample(table, lw, lh, cell2, r, g);
            float t = blue - cell1;
            pixels[i] = (p & 0xff000000) | mix(c1, c2, t, 16) << 16 | mix(c1, c2, t, 8) << 8 | mix(c1, c2, t, 0);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int sample(int[] table, int lw, int lh, int cell, float r, float g) {
        float x = (cell % 8) * 0.125f + 0.5f / 512 + (0.125f - 1f / 512) * r;
        float y = (cell / 8) * 0.125f + 0.5f / 512 + (0.125f - 1f / 512) * g;
        // Takes the nearest table pixel, while the library samples the table texture with linear
        // filtering, so results can differ slightly.
        int px = Math.min(lw - 1, (int) (x * lw)), py = Math.min(lh - 1, (int) (y * lh));
        return table[py * lw + px];
    }

    private static int mix(int c1, int c2, float t, int shift) {
        int a = (c1 >> shift) & 0xff, b = (c2 >> shift) & 0xff;
        return Math.round(a + (b - a) * t);
    }
}
