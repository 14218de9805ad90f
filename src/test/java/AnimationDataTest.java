/*
 * Checks what loadAnimation reads from sprite.anim, namely the clip table, the frame parts and the
 * per-animation counts and segments, and that a file that ends early gives null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class AnimationDataTest {

  @Test
  public void readsTheSheetWithByteSizesAndNoPartIndex() {
    AnimationData a = AnimationData.loadAnimation("sprite.anim");
    // Five groups of five values; index 5 + 2 is offset 2 of the second group.
    assertEquals(5 * 5, a.clips.length);
    assertEquals(12, a.clips[5 + 2]);
    assertEquals(14, a.clips[5 + 3]);
    assertNull(a.partIndexA);
    assertNull(a.partIndexB);
    assertEquals(4, a.frameParts[4].length);
    assertEquals(-8, a.frameParts[4][0]);
    assertEquals(4, a.frameParts[4][1]);
    assertEquals(4, a.frameParts[4][3]);
    assertEquals(2, a.counts[1]);
    assertEquals(6, a.segments[1][2]);
    assertEquals(3, a.segments[1][3]);
  }

  @Test
  public void aTruncatedFileGivesNull() {
    // A truncated resource yields null, not an exception.
    assertNull(AnimationData.loadAnimation("truncated.map"));
  }
}
