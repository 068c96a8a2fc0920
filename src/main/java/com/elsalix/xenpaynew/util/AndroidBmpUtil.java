/*
 * Encodes an Android Bitmap as an uncompressed 24-bit BMP image held in memory. save writes a
 * 54-byte header through the little-endian helpers writeInt and writeShort, then the pixel rows
 * bottom-up in blue-green-red order, each padded to a multiple of four bytes. The result is kept
 * in a static field that every call overwrites, and null input yields null.
 */
package com.elsalix.xenpaynew.util;

import android.graphics.Bitmap;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AndroidBmpUtil {

    private static final int BMP_WIDTH_OF_TIMES = 4;
    private static final int BYTE_PER_PIXEL = 3;
    /**
     * Holds the result of the latest save call and is replaced by the next one, including being
     * set to null for null input.
     */
    private static ByteBuffer buffer;

    public static ByteBuffer save(Bitmap bitmap) throws IOException {

        long start = System.currentTimeMillis();
        if(bitmap == null) {
            buffer = null;
            return buffer;
        }else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int widthToWrite = width;
            // Each BMP row must fill a multiple of four bytes. For width 5 a row holds 15 bytes
            // and 15 % 4 = 3, so paddingX becomes 4 - 3 = 1 filler byte and each row is 16 bytes.
            int paddingX = widthToWrite * BYTE_PER_PIXEL % BMP_WIDTH_OF_TIMES;
            boolean isPadding = false;
            byte[] paddingBuffer = null; // buffer to store padding data

            // calculates the number of padding
            if (paddingX > 0) {
                paddingX = BMP_WIDTH_OF_TIMES - paddingX;
                isPadding = true;
                paddingBuffer = new byte[paddingX];
                for(int i=0; i<paddingX; i++) {
                    paddingBuffer[i] = (byte)-1;
                }
            }else {
                isPadding = false;
                paddingX = 0;
            }
            //write to buffer mode
            int size = width * height;
            int[] pixels = new int[size];

            int rgbDataSize = ( (widthToWrite * BYTE_PER_PIXEL) + (isPadding ? paddingBuffer.length : 0))
                    * height;
            // 54 is the 14-byte file header plus the 40-byte info header written below, so the
            // buffer is sized exactly; a 5x2 image gives 16 * 2 + 54 = 86 bytes.
            int imageSize = rgbDataSize + 54;

            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            // initialize buffer to write...
            buffer = ByteBuffer.allocate(imageSize);

            //Bitmap header

            buffer.put((byte)'B');// identifier
            buffer.put((byte)'M');// identifier

            buffer.put(writeInt(imageSize)); //file size
            buffer.put(writeShort((short)0)); //unused
            buffer.put(writeShort((short)0)); //unused
            buffer.put(writeInt(54)); //data offset

            //Bitmap Map Header
            buffer.put(writeInt(40)); //header size
            buffer.put(writeInt(widthToWrite)); //width of image
            // A positive height means rows are stored bottom-up, which the loop below follows.
            buffer.put(writeInt(height)); //height of image
            buffer.put(writeShort((short)1)); //number of planes
            buffer.put(writeShort((short)24)); //bits per pixel
            buffer.put(writeInt(0)); //compression mode
            buffer.put(writeInt(rgbDataSize)); //size of image
            buffer.put(writeInt(0)); //horizontal resolution
            buffer.put(writeInt(0)); //verticle resolution
            buffer.put(writeInt(0)); //Number of colors
            buffer.put(writeInt(0)); //important colors


            //Bitmap Data
            int offset = 0;

            //offset
            offset = (height - 1) * width;

            // Starts at the last row, offset (height - 1) * width, and steps back one row per
            // pass; height only counts rows here, after it was written to the header.
            while (height > 0) {
                // cycle row
                for (int i = offset; i < (offset+width); i++) {

                    // The alpha in the top byte is dropped, and the low three bytes go out blue
                    // first, as 24-bit BMP expects.
                    int pixelPosition = i;

                    //BGR
                    buffer.put((byte) (pixels[pixelPosition] & 0xFF));
                    buffer.put((byte) ((pixels[pixelPosition] & 0xFF00) >> 8));
                    buffer.put((byte) ((pixels[pixelPosition] & 0xFF0000) >> 16));

                    //for padding to be a times of 4 -> bmp requirement
                    if(isPadding && i == offset+width-1) {
                        //append padding
                        buffer.put(paddingBuffer);
                    }

                }
                height--;
                offset -= width;
            }
            // Every byte up to capacity has been put, so position equals limit here; a reader must
            // rewind or use array() instead of reading from the current position.
            return buffer;
        }
    }

    /**
     * Low byte first, the order all BMP header fields use; 54 becomes 36 00 00 00.
     */
    private static byte[] writeInt(int value) throws IOException {
        byte[] b = new byte[4];

        b[0] = (byte)(value & 0xFF);
        b[1] = (byte)((value & 0xFF00) >> 8);
        b[2] = (byte)((value & 0xFF0000) >> 16);
        b[3] = (byte)((value & 0xFF000000) >> 24);

        return b;
    }

    private static byte[] writeShort(short value) throws IOException {
        byte[] b = new byte[2];

        b[0] = (byte)(value & 0xFF);
        b[1] = (byte)((value & 0xFF00) >> 8);

        return b;
    }
}
