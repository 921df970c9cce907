/*
 * Static helpers that draw a translucent round marker centered on (x, y): a white fill with a
 * black outline. The faint variant uses alpha 50 and the normal one alpha 128. scaleTwelfth
 * derives a length as one twelfth of another.
 */
package com.syraro.rdt.client.view.device;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

final class DotPainter {
  private DotPainter() {}

  static void paintFaintDot(Graphics2D g2, int x, int y, int dotLength) {
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setColor(new Color(255, 255, 255, 50));
    g2.fillOval(x - dotLength / 2, y - dotLength / 2, dotLength, dotLength);
    g2.setColor(new Color(0, 0, 0, 50));
    // The outline is one pixel smaller than the fill because drawOval covers width plus one
    // pixels, so it ends on the fill's edge.
    g2.drawOval(x - dotLength / 2, y - dotLength / 2, dotLength - 1, dotLength - 1);
  }

  static void paintDot(Graphics2D g2, int x, int y, int dotLength) {
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setColor(new Color(255, 255, 255, 128));
    g2.fillOval(x - dotLength / 2, y - dotLength / 2, dotLength, dotLength);
    g2.setColor(new Color(0, 0, 0, 128));
    g2.drawOval(x - dotLength / 2, y - dotLength / 2, dotLength - 1, dotLength - 1);
  }

  static int scaleTwelfth(int length) {
    // Integer division truncates, for example 100 gives 8 and anything below 12 gives 0.
    return length / 12;
  }
}
