/*
 * Turns an image into a copy that simulates a chosen kind of color blindness. setMode picks a
 * BufferedImageOp: none for NORMAL, a shared fixed-point filter with mode-specific weights for
 * DEUTAN and PROTAN, or a floating-point plane-projection filter for TRITAN. simulate then applies
 * the current op. Both filters read packed int pixels, take each channel through LINEAR_LUT into a
 * 15-bit linear scale, mix the channels, clamp to 0..255 and go back through GAMMA_LUT. Both also
 * force alpha to opaque and cache the last input pixel, so runs of equal pixels skip the math.
 */
package com.syraro.utils.colorblind;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;

/**
 * Simulates color blindness.
 * 
 */
public class ColorBlindFilter {
  public enum ColorBlindType {
    NORMAL, // Normally sighted.
    DEUTAN, // Red-green color blind.
    PROTAN, // Red-green color blind variant.
    TRITAN; // Blue-yellow color blind.
  }

  static final double GAMMA = 2.2;
  static final double INVERSE_GAMMA = 1.0 / GAMMA;

  /**
   * Maps an 8-bit channel to a linear value scaled to 0..32767 with a small offset: index 0 gives
   * 130 and 255 gives 32636, so no entry is zero.
   */
  static final short[] LINEAR_LUT;
  /**
   * Maps a linear 0..255 value back to gamma space; entries above 127 wrap negative as bytes (255
   * is stored as -1), so readers mask with 0xff.
   */
  static final byte[] GAMMA_LUT;
  static {
    LINEAR_LUT = new short[256];
    for (int i = 0; i < 256; ++i) {
      double x0 = i / 255.0;
      double x = 0.992052 * Math.pow(x0, GAMMA) + 0.003974;
      LINEAR_LUT[i] = (short) (x * 32767.0);
    }

    GAMMA_LUT = new byte[256];
    for (int i = 0; i < 256; ++i) {
      double x0 = i / 255.0;
      double x = Math.pow(x0, INVERSE_GAMMA);
      GAMMA_LUT[i] = (byte) (x * 255.0);
    }
  }

  ColorBlindType mode = ColorBlindType.NORMAL;
  BufferedImageOp filter;

  /**
   * With NORMAL mode the same image instance is returned, not a copy.
   */
  public BufferedImage simulate(BufferedImage image) {
    if (filter == null)
      return image;
    return filter.filter(image, null);
  }

  /**
   * A null mode throws NullPointerException from the switch after the field is already set.
   */
  public void setMode(ColorBlindType mode) {
    this.mode = mode;
    switch (mode) {
      case NORMAL:
        filter = null;
        break;
      case DEUTAN:
        filter = createDichromacyFilter(9591, 23173, -730);
        break;
      case PROTAN:
        filter = createDichromacyFilter(3683, 29084, 131);
        break;
      case TRITAN:
        filter = new TritanFilter();
        break;
    }
  }

  public ColorBlindType getMode() {
    return mode;
  }

  /**
   * Raises y/x by x, y and z weights, then replaces z with the point on one of two planes, chosen
   * by comparing y/x to whiteRatio, before mixing back to RGB.
   */
  private final class TritanFilter implements BufferedImageOp {
    @Override
    public BufferedImage filter(BufferedImage src, BufferedImage dest) {
      final float x0 = 0.05059983f;
      final float x1 = 0.08585369f;
      final float x2 = 0.00952420f;
      final float y0 = 0.01893033f;
      final float y1 = 0.08925308f;
      final float y2 = 0.01370054f;
      final float z0 = 0.00292202f;
      final float z1 = 0.00975732f;
      final float z2 = 0.07145979f;

      // y/x ratio that selects the plane the color is projected on.
      final float whiteRatio = 0.8349491f;
      // Plane used when y/x is below the ratio.
      final float lowerA = -0.00058973115f;
      final float lowerB = 0.0076903165f;
      final float lowerC = -0.010117035f;
      // Plane used otherwise.
      final float upperA = 0.02549508f;
      final float upperB = -0.042274028f;
      final float upperC = 0.017005313f;

      float x, y, z;

      // Source and destination must both be backed by DataBufferInt, or the casts throw
      // ClassCastException, and the destination array needs at least as many elements as the
      // source.
      if (dest == null)
        dest = createCompatibleDestImage(src, null);
      DataBufferInt srcDb = (DataBufferInt) src.getRaster().getDataBuffer();
      DataBufferInt destDb = (DataBufferInt) dest.getRaster().getDataBuffer();

      int[] s = srcDb.getData();
      int[] d = destDb.getData();

      int lr = 0;
      int lg, lb;
      int dr, dg, db;
      int rgb = 0;
      int lastP = 0;
      final int size = s.length;

      for (int j = 0; j < size; j++) {
        int p = s[j];
        if (p == lastP) {
          d[j] = rgb;
          continue;
        }

        lr = ((s[j] & 0x00ff0000) >> 16);
        lg = ((s[j] & 0x0000ff00) >> 8);
        lb = (s[j] & 0x000000ff);

        // Each weight is positive and each LINEAR_LUT entry is at least 130, so x is never zero
        // and the division below is defined.
        x = LINEAR_LUT[lr] * x0 + LINEAR_LUT[lg] * x1 + LINEAR_LUT[lb] * x2;
        y = LINEAR_LUT[lr] * y0 + LINEAR_LUT[lg] * y1 + LINEAR_LUT[lb] * y2;
        z = LINEAR_LUT[lr] * z0 + LINEAR_LUT[lg] * z1 + LINEAR_LUT[lb] * z2;

        x = x / 32767.0f;
        y = y / 32767.0f;
        z = z / 32767.0f;

        // Calculate rate
        float my = y / x;

        // Replace z by the point on the selected plane.
        if (my < whiteRatio) {
          // Solves A*x + B*y + C*z = 0 for z, which puts the color on the chosen plane.
          z = -(lowerA * x + lowerB * y) / lowerC;
        } else {
          z = -(upperA * x + upperB * y) / upperC;
        }

        /* Convert CIE XYZ to rgb */
        dr = (int) (255.0f * (30.830854f * x - 29.832659f * y + 1.610474f * z));
        dg = (int) (255.0f * (-6.481468f * x + 17.715578f * y - 2.532642f * z));
        db = (int) (255.0f * (-0.375690f * x - 1.199062f * y + 14.273846f * z));

        // Aply Gamma correction.
        if (dr < 0)
          dr = 0;
        else if (dr > 255)
          dr = 255;
        else
          dr = GAMMA_LUT[dr] & 0xff;

        if (dg < 0)
          dg = 0;
        else if (dg > 255)
          dg = 255;
        else
          dg = GAMMA_LUT[dg] & 0xff;

        if (db < 0)
          db = 0;
        else if (db > 255)
          db = 255;
        else
          db = GAMMA_LUT[db] & 0xff;

        // Updated only after a full computation, so the next equal pixel reuses rgb.
        lastP = p;
        p = (dr << 16 | dg << 8 | db | 0xff000000);
        d[j] = p;
        rgb = p;
      }
      return dest;
    }

    @Override
    public Rectangle2D getBounds2D(BufferedImage src) {
      return src.getRaster().getBounds();
    }

    @Override
    public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel cm) {
      if (cm == null)
        cm = src.getColorModel();
      return new BufferedImage(cm, cm.createCompatibleWritableRaster(src.getWidth(),
          src.getHeight()), cm.isAlphaPremultiplied(), null);
    }

    @Override
    public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
      // Pixels never move, so a point maps to the same coordinates.
      if (dstPt == null)
        dstPt = new Point2D.Float();
      dstPt.setLocation(srcPt.getX(), srcPt.getY());
      return dstPt;
    }

    @Override
    public RenderingHints getRenderingHints() {
      return null;
    }
  }

  /**
   * coeffA and coeffB weight red and green into one shared red-green value, and coeffC weights red
   * minus green into blue. The weights are about 32768 times 1.0, for example 9591 + 23173 = 32764
   * for DEUTAN.
   */
  private BufferedImageOp createDichromacyFilter(final int coeffA, final int coeffB, final int coeffC) {
    return new BufferedImageOp() {
      @Override
      public BufferedImage filter(BufferedImage src, BufferedImage dest) {
        if (dest == null)
          dest = createCompatibleDestImage(src, null);
        DataBufferInt srcDb = (DataBufferInt) src.getRaster().getDataBuffer();
        DataBufferInt destDb = (DataBufferInt) dest.getRaster().getDataBuffer();

        int[] s = srcDb.getData();
        int[] d = destDb.getData();

        int lr = 0;
        int lg, lb;
        int dr, db;
        int rgb = 0;
        int lastP = 0;
        final int size = s.length;
        for (int j = 0; j < size; j++) {
          int p = s[j];
          if (p == lastP) {
            d[j] = rgb;
            continue;
          }

          lr = ((s[j] & 0x00ff0000) >> 16);
          lg = ((s[j] & 0x0000ff00) >> 8);
          lb = (s[j] & 0x000000ff);

          lr = LINEAR_LUT[lr];
          lg = LINEAR_LUT[lg];
          lb = LINEAR_LUT[lb];
          // The shift by 22 divides by 2^15 for the weight scale and by 2^7 to bring 15-bit linear
          // values to 8 bits. For white in DEUTAN, 32764 * 32636 >> 22 = 254. The largest product
          // stays under Integer.MAX_VALUE.
          dr = (coeffA * lr + coeffB * lg) >> 22;
          db = (coeffC * lr - coeffC * lg + 32768 * lb) >> 22;

          if (dr < 0)
            dr = 0;
          if (dr > 255)
            dr = 255;

          if (db < 0)
            db = 0;
          if (db > 255)
            db = 255;

          lastP = p;
          dr = 0xff & GAMMA_LUT[dr];
          db = 0xff & GAMMA_LUT[db];

          // The single red-green value fills both the red and green channels, and alpha is forced
          // opaque.
          p = 0xff000000 | (dr << 16) | (dr << 8) | db;

          d[j] = p;
          rgb = p;
        }
        return dest;
      }

      @Override
      public Rectangle2D getBounds2D(BufferedImage src) {
        return src.getRaster().getBounds();
      }

      @Override
      public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel cm) {
        if (cm == null)
          cm = src.getColorModel();
        return new BufferedImage(cm, cm.createCompatibleWritableRaster(src.getWidth(),
            src.getHeight()), cm.isAlphaPremultiplied(), null);
      }

      @Override
      public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
        if (dstPt == null)
          dstPt = new Point2D.Float();
        dstPt.setLocation(srcPt.getX(), srcPt.getY());
        return dstPt;
      }

      @Override
      public RenderingHints getRenderingHints() {
        return null;
      }
    };
  }

}
