// Stand-in for the QR encoder library (QRGEncoder) under the shrunk name b.a.a.b_2 the app calls;
// hands the encoding on to zxing core (com.google.zxing.qrcode.QRCodeWriter).
// new b_2(data, bundle, type, size).a() = encodeAsBitmap: a size x size black-on-white QR code of data.
package b.a.a;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class b_2 {
    private final String data;
    private final int size;

    public b_2(String data, Bundle bundle, String type, int size) {
        this.data = data;
        this.size = size;
    }

    public Bitmap a() throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
