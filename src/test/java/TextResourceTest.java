/*
 * Checks the header flags, numbers and hint page that TextResource reads from pages.dat, which
 * body page it picks for a device model, and how getSegment splits the content at bars.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class TextResourceTest {

  // pages.dat: flags 1, 0, 1, 2; delay 25, repeat 3, level 7; body pages p0 p1 p2; content ab||cd
  @Test
  public void readsFlagsAndNumbers() {
    TextResource text = new TextResource("/pages.dat", "");
    assertEquals("T", text.getTitle());
    assertEquals("S", text.getSubtitle());
    assertTrue(text.getVisible());
    assertFalse(text.getScrollable());
    assertTrue(text.getDismissable());
    assertFalse(text.getRepeatable());
    assertEquals(25, text.getDelay());
    assertEquals(3, text.getRepeat());
    assertEquals(7, text.getLevel());
    assertEquals("h", text.getHintPage());
  }

  @Test
  public void picksTheBodyPageOfTheModel() {
    // A listed model gets its own page, and a model with no page of its own gets p0.
    assertEquals("p1", new TextResource("/pages.dat", "N7260").getBodyPage());
    assertEquals("p0", new TextResource("/pages.dat", "n7610").getBodyPage());
    assertEquals("p0", new TextResource("/pages.dat", "unlisted").getBodyPage());
    assertEquals("Level cleared! Press a key.", new TextResource("/scene.dat", "n7260").getBodyPage());
  }

  @Test
  public void splitsSegmentsAtBars() {
    TextResource text = new TextResource("/pages.dat", "");
    assertEquals("ab", text.getSegment(0));
    // Two bars in a row give an empty segment.
    assertEquals("", text.getSegment(1));
    assertEquals("cd", text.getSegment(2));
  }
}
