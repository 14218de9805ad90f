/*
 * Fills the screen white and checks that drawBuffer over the whole screen changes the right-edge
 * pixel on the first and last row of each 60-row strip.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class ScreenBufferTest {

  @Test
  public void drawsAFullScreenAsFourStrips() {
    Image screen = Image.createImage(320, 240);
    Graphics g = screen.getGraphics();
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, 320, 240);
    ScreenBuffer.drawBuffer(g, ScreenBuffer.fillColor, 0, 0, 320, 240);
    int[] rgb = new int[1];
    // The pairs are the edges of the strips 0-59, 60-119, 120-179 and 180-239.
    int[] rows = {0, 59, 60, 119, 120, 179, 180, 239};
    for (int i = 0; i < rows.length; i++) {
      screen.getRGB(rgb, 0, 1, 319, rows[i], 1, 1);
      assertTrue("row " + rows[i], (rgb[0] & 0xFFFFFF) != 0xFFFFFF);
    }
  }
}
