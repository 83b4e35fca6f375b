/*
 * Renders text as a square QR code bitmap. zxing's MultiFormatWriter builds a bit matrix of the
 * requested size, and each set module becomes a black pixel while the rest stay white.
 */
package com.google.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class EncodingHandler {
    /**
     * A size x size black-and-white Bitmap of the QR code of content.
     */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The array is row-major: the pixel at (x, y) sits at y*size+x, and setPixels uses
                // size as the stride. A size of 900 fills 810000 entries.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}
