/*
 * Converts an Android Bitmap into the 8-bit luminance grid that ZXing decoders read, doing the
 * work once in the constructor; getMatrix and getRow then serve from that array.
 */
package com.gallaren.common.util;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource
{
  private final byte[] luminances;

  public BitmapLuminanceSource(Bitmap bitmap)
  {
    super(bitmap.getWidth(), bitmap.getHeight());
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    // The stride equals the width, so pixel (x, y) lands at index y * width + x.
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    this.luminances = new byte[width * height];
    for (int y = 0; y < height; y++)
    {
      int offset = y * width;
      for (int x = 0; x < width; x++)
      {
        int pixel = pixels[(offset + x)];
        int red = 0xFF & pixel >> 16;
        int green = 0xFF & pixel >> 8;
        int blue = pixel & 0xFF;
        // Grey pixels keep their shared channel value; the others use (red + 2·green + blue) / 4,
        // so red 200, green 100, blue 0 gives 400 >> 2 = 100.
        if ((red == green) && (green == blue))
          this.luminances[(offset + x)] = ((byte)red);
        else
          this.luminances[(offset + x)] = ((byte)(blue + (red + green + green) >> 2));
      }
    }
  }

  @Override
  public byte[] getMatrix()
  {
    return this.luminances;
  }

  @Override
  public byte[] getRow(int y, byte[] row)
  {
    if ((y < 0) || (y >= getHeight()))
      throw new IllegalArgumentException("Requested row is outside the image: " + y);
    int width = getWidth();
    byte[] rowBytes = row;
    // The caller's buffer is reused when it is at least one row wide; otherwise a new one is
    // allocated.
    if ((rowBytes == null) || (rowBytes.length < width))
      rowBytes = new byte[width];
    System.arraycopy(this.luminances, y * width, rowBytes, 0, width);
    return rowBytes;
  }
}
