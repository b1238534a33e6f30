/*
 * Computes brightness statistics over a rectangle of an 8-bit-per-pixel luma plane: the mean, a
 * 256-bucket histogram, and the mean of the brightest part. Each pixel byte is read as an unsigned
 * value from 0 to 255. Rows are located through rowStride, so bytes outside the rect's columns are
 * never read.
 */
package niska.sdk.internal;

import android.graphics.Rect;

import kotlin.jvm.internal.Intrinsics;

/**
 * @exclude
 */
public final class LumaAnalyzer {

    private final byte[] buffer;

    private final int rowStride;

    private final IntSize size;

    private final Rect rect;

    /**
     * buffer holds one byte per pixel, row-major, with rowStride bytes per row.
     * rowStride*(bottom-1)+right must not exceed buffer.length, or indexing throws.
     */
    public LumaAnalyzer(byte[] buffer, IntSize size, Rect rect, int rowStride) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        Intrinsics.checkNotNullParameter(size, "size");
        Intrinsics.checkNotNullParameter(rect, "rect");
        this.buffer = buffer;
        this.size = size;
        this.rect = rect;
        this.rowStride = rowStride;
    }

    // Like Rect itself, the loops leave out the rect's right and bottom edges.
    public final double getMeanLuma() {
        int y = this.rect.top;
        int bottom = this.rect.bottom - 1;
        double mean = 0.0;
        if (y <= bottom) {
            while(true) {
                int x = this.rect.left;
                int right = this.rect.right - 1;
                if (x <= right) {
                    while(true) {
                        // The & 255 mask turns Java's signed byte into 0..255; without it, pixels
                        // brighter than 127 would count as negative.
                        mean += (double)(this.buffer[this.rowStride * y + x] & 255);
                        if (x == right) {
                            break;
                        }

                        ++x;
                    }
                }

                if (y == bottom) {
                    break;
                }

                ++y;
            }
        }

        // Dividing by the width and then by the height gives the mean per pixel. For example, a
        // 2x2 rect holding 10, 20, 30 and 40 sums to 100, then becomes 50, then 25. An empty rect
        // divides 0.0 by zero and returns NaN.
        mean /= (double)this.rect.width();
        return mean / (double)this.rect.height();
    }

    public final int[] getHistogram() {
        int[] histogramm = new int[256];
        int y = this.rect.top;
        int bottom = this.rect.bottom - 1;
        if (y <= bottom) {
            while(true) {
                int x = this.rect.left;
                int right = this.rect.right - 1;
                if (x <= right) {
                    while(true) {
                        // For a non-empty rect, the bucket counts add up to width times height.
                        histogramm[this.buffer[this.rowStride * y + x] & 255]++;
                        if (x == right) {
                            break;
                        }

                        ++x;
                    }
                }

                if (y == bottom) {
                    break;
                }

                ++y;
            }
        }

        return histogramm;
    }


    public final double getTopPercentileLuma() {

        int[] buckets = this.getHistogram();
        // pixel count of the brightest 5 percent of the rect
        double limit = this.rect.width() * this.rect.height() * 0.05D;
        int start = 0;
        int accumulated = 0;
        // Walks down from bucket 255 until the running count exceeds the 5 percent limit, and that
        // bucket becomes the lower bound. The bucket is included whole, so more than 5 percent of
        // the pixels can take part.
        for(int bucket = buckets.length - 1; -1 < bucket; bucket += -1) {
            accumulated += buckets[bucket];
            if ((double)accumulated > limit) {
                start = bucket;
                break;
            }
        }

        double value = 0.0D;
        double counts = 0.0D;

        // Takes the weighted mean of buckets start..255. With 100 pixels the limit is 5.0; given 3
        // pixels at 255 and 4 at 200, start is 200 and the result is (765 + 800) / 7, about 223.6.
        // If the limit is never exceeded, as with an empty rect, start stays 0 and the division is
        // 0/0, giving NaN.
        for(int bucket = 255; bucket >= start; --bucket) {
            value += (double)(buckets[bucket] * bucket);
            counts += (double)buckets[bucket];
        }

        return value / counts;
    }
}
