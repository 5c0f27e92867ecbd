package app.imaging;

import android.content.Context;
import android.util.Half;

import com.draviren.imagelib.Image;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Background removal. It makes the background transparent with a plain colour-distance fill from
 * the image's borders: the reference colour is the average of the border pixels, and every pixel
 * joined to the border through pixels whose colour lies within the tolerance of that reference
 * loses its alpha.
 */
public final class ImageOrientation {
    private ImageOrientation() {
    }

    /**
     * Works on the image's pixels in place, in any of its formats. strength (0..1) sets the
     * tolerance: half of it is the largest colour distance removed, where 1 is the distance from
     * black to white. At 0 only the exact reference colour goes.
     */
    public static void removeBackground(Context context, Image image, float strength) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.BitmapFormat format = image.getFormat();
        int channelBytes = image.getFormatBitsPerChannel() / 8;
        int pixelBytes = channelBytes * 4;
        byte[] pixels = new byte[(int) image.getSize()];
        image.getPixels(pixels, 0L);
        ByteBuffer buffer = ByteBuffer.wrap(pixels).order(ByteOrder.nativeOrder());

        int count = width * height;
        // The reference colour: the average over the border pixels
        float[] reference = new float[3];
        int borderCount = 0;
        for (int i = 0; i < count; i++) {
            if (isBorder(i, width, height)) {
                for (int c = 0; c < 3; c++)
                    reference[c] += channel(buffer, format, i * pixelBytes + c * channelBytes);
                borderCount++;
            }
        }
        for (int c = 0; c < 3; c++)
            reference[c] /= borderCount;

        // Colours are compared as squared distances, scaled so that black to white is 1
        float tolerance = strength / 2f;
        float limit = tolerance * tolerance * 3f;
        boolean[] background = new boolean[count];
        int[] queue = new int[count];
        int end = 0;
        for (int i = 0; i < count; i++) {
            if (isBorder(i, width, height) && distance(buffer, format, i, channelBytes, reference) <= limit) {
                background[i] = true;
                queue[end++] = i;
            }
        }
        // Breadth-first fill to the four neighbours; each pixel enters the queue once
        for (int next = 0; next < end; next++) {
            int i = queue[next];
            int x = i % width;
            int y = i / width;
            int[] neighbours = {x > 0 ? i - 1 : -1, x < width - 1 ? i + 1 : -1, y > 0 ? i - width : -1, y < height - 1 ? i + width : -1};
            for (int n : neighbours) {
                if (n >= 0 && !background[n] && distance(buffer, format, n, channelBytes, reference) <= limit) {
                    background[n] = true;
                    queue[end++] = n;
                }
            }
        }

        // Alpha is the last channel; zero bytes are 0 in every format
        for (int i = 0; i < count; i++) {
            if (background[i]) {
                for (int b = pixelBytes - channelBytes; b < pixelBytes; b++)
                    pixels[i * pixelBytes + b] = 0;
            }
        }
        image.setPixels(pixels, format, width, height, 0, 0);
    }

    private static boolean isBorder(int i, int width, int height) {
        int x = i % width;
        int y = i / width;
        return x == 0 || y == 0 || x == width - 1 || y == height - 1;
    }

    private static float distance(ByteBuffer buffer, Image.BitmapFormat format, int i, int channelBytes, float[] reference) {
        float sum = 0f;
        for (int c = 0; c < 3; c++) {
            float d = channel(buffer, format, (i * 4 + c) * channelBytes) - reference[c];
            sum += d * d;
        }
        return sum;
    }

    // One colour channel as 0..1
    private static float channel(ByteBuffer buffer, Image.BitmapFormat format, int offset) {
        switch (format) {
            case RGBA_8:
                return (buffer.get(offset) & 0xff) / 255f;
            case RGBA_16:
                return (buffer.getShort(offset) & 0xffff) / 65535f;
            case RGBA_F16:
                return Half.toFloat(buffer.getShort(offset));
            default:
                return buffer.getFloat(offset);
        }
    }
}
