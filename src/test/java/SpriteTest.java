/*
 * Checks that each paint advances the sprite's animation one tick, with frameState[2] as the step
 * and frameState[0] as the frame, that animDone marks the tick it wraps or ends, and that
 * mirroring flips where the part is drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class SpriteTest {

  private final Image screen = Image.createImage(320, 240);
  private final Graphics g = screen.getGraphics();
  /**
   * JUnit builds a new instance for each test, so each one gets a fresh sprite.
   */
  private final Sprite sprite = new Sprite(new int[] {0}, AnimationData.loadAnimation("sprite.anim"));

  public SpriteTest() {
    // Sprite paint draws from Game.images, so the sheet is set before any test paints.
    Game.images = new Image[] {GameCanvas.loadImage("sprite.png")};
  }

  private void paint(int times, boolean mirror) {
    for (int i = 0; i < times; i++) {
      g.setColor(0);
      g.fillRect(0, 0, 320, 240);
      sprite.paint(g, 100, 100, true, mirror, false);
    }
  }

  private boolean drawn(int x) {
    int[] rgb = new int[1];
    screen.getRGB(rgb, 0, 1, x, 100, 1, 1);
    return (rgb[0] & 0xFFFFFF) != 0;
  }

  @Test
  public void stepsAdvanceByTheirDurationsAndLoop() {
    // animation 0: frame 0 for 4 ticks, then frame 1 for 4 ticks
    sprite.setAnimation(0, (byte) 0, true, true, 0);
    paint(3, false);
    // After 3 ticks the first 4-tick step is still showing.
    assertEquals(0, sprite.frameState[2]);
    paint(1, false);
    assertEquals(1, sprite.frameState[2]);
    assertEquals(1, sprite.frameState[0]);
    paint(4, false);
    assertEquals(0, sprite.frameState[2]);
    // The eighth tick wraps back to step 0 and sets animDone for that tick only.
    assertTrue(sprite.animDone);
    paint(1, false);
    assertFalse(sprite.animDone);
  }

  @Test
  public void aNonLoopingAnimationHoldsItsLastStep() {
    sprite.setAnimation(0, (byte) 0, true, false, 0);
    paint(8, false);
    // Without looping, the last step stays after its time is up.
    assertEquals(1, sprite.frameState[2]);
    assertTrue(sprite.animDone);
    paint(4, false);
    assertEquals(1, sprite.frameState[2]);
  }

  @Test
  public void mirrorReflectsThePartAboutItsWidth() {
    // frame 0 is 12 wide from x - 8
    sprite.setAnimation(0, (byte) 0, true, true, 0);
    paint(1, false);
    // Unmirrored, the part covers x 92 to 103 at x 100, so 93 is drawn and 106 is not.
    assertTrue(drawn(93));
    assertFalse(drawn(106));
    // The animation is set again so the mirrored paint starts from the same step.
    sprite.setAnimation(0, (byte) 0, true, true, 0);
    paint(1, true);
    // Mirrored about its 12-pixel width, the part starts at 100 + 8 - 12 = 96 and covers 96 to
    // 107.
    assertFalse(drawn(93));
    assertTrue(drawn(106));
  }
}
