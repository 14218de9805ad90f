/*
 * Checks that a counter's increment reports reaching its limit, that each change is written to the
 * record store where a second counter of the same name can load it, and that loading a store that
 * does not exist sets the count to 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class RecordCounterTest {

  @Test
  public void incrementsUpToTheLimitAndResets() {
    RecordCounter counter = new RecordCounter("counter", (byte) 2, (byte) 0, null);
    RecordCounter stored = new RecordCounter("counter", (byte) 2, (byte) 0, null);
    counter.reset();
    assertFalse(counter.increment());
    // The second increment reaches the limit of 2, so it returns true.
    assertTrue(counter.increment());
    stored.load();
    assertEquals(2, stored.count);
    counter.reset();
    stored.load();
    assertEquals(0, stored.count);
  }

  @Test
  public void loadingAMissingStoreGivesZero() {
    RecordCounter counter = new RecordCounter("missing", (byte) 2, (byte) 0, null);
    // The preset 5 shows that load overwrites the count.
    counter.count = 5;
    counter.load();
    assertEquals(0, counter.count);
  }
}
