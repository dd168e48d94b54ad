/*
 * Blurs a bitmap using box passes over an int pixel array. blur chooses the bitmap to write into,
 * copies its pixels out, passes them back and forth between two arrays and writes the result back.
 * boxBlur does one sliding-average pass along rows or columns, chosen only by its step arguments.
 */
package com.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊（书籍详情页的封面背景）：横竖各做三遍盒式模糊，近似高斯模糊。
 */
public class FastBlur {

    /**
     * radius 为模糊半径（像素）；canReuseInBitmap 为 true 且原图可改时直接改原图，否则改副本
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        if (source == null) {
            return null;
        }
        Bitmap bitmap;
        // Writing into source is possible only when it is mutable; otherwise a mutable copy is
        // made, keeping the source config, or ARGB_8888 when it has none.
        if (canReuseInBitmap && source.isMutable()) {
            bitmap = source;
        } else {
            Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = source.copy(config, true);
        }
        // The box half-width is half the radius: radius 5 gives 2, a 5-pixel window, and radius 0
        // or 1 returns the bitmap unblurred.
        int box = radius / 2;
        if (box < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // 横向：每行的像素步长为1；纵向：每列的像素步长为w
            boxBlur(pixels, temp, h, w, 1, w, box);
            // Each pair of passes ends with the result back in pixels, so the three rounds chain
            // and setPixels reads the final pass.
            boxBlur(temp, pixels, w, h, w, 1, box);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 对 lines 条线各做一次半径 r 的滑动平均，线内相邻像素间隔 step，相邻线起点间隔 lineStep，
     * 越界处取边缘像素
     */
    private static void boxBlur(int[] in, int[] out, int lines, int length, int step, int lineStep, int r) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            // Channel sums fit easily in an int: each is at most 255 times the window length.
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                // The first window is centred on index 0 with edge pixels repeated; with r = 2 and
                // a line a, b, c the sum is a + a + a + b + c.
                int p = in[start + clamp(i, length) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xFF;
                sg += (p >> 8) & 0xFF;
                sb += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel average; alpha is read with >>> so an
                // opaque 255 is not sign-extended.
                out[start + i * step] = ((sa / window) << 24) | ((sr / window) << 16) | ((sg / window) << 8) | (sb / window);
                int add = in[start + clamp(i + r + 1, length) * step];
                int remove = in[start + clamp(i - r, length) * step];
                sa += (add >>> 24) - (remove >>> 24);
                sr += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
                sg += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
                sb += (add & 0xFF) - (remove & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
