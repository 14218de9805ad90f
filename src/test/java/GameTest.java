/*
 * Drives a real GameCanvas in the emulator: each test writes the kept progress, resets the
 * statics, shows a new canvas, then sends keys and sleeps, polling gameState and loading until the
 * expected screen comes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The game played through a new canvas as TestMidlet shows it, behind MainMidlet's check.
 */
@RunWith(MidletRunner.class)
public class GameTest {

  private GameCanvas canvas;

  // A new canvas on stage 0, its kept progress set to the given count. The canvas before is paused
  // first, and its loop step under way ends, so it touches no state of the new one.
  private void start(int progress) throws InterruptedException {
    if (TestMidlet.canvas != null) {
      TestMidlet.canvas.hideNotify();
      // 200 ms is more than two 80 ms ticks, so the old loop has passed its paused check.
      Thread.sleep(200);
    }
    RecordCounter counter = new RecordCounter("progress", (byte) 12, (byte) 0, null);
    // The count is written to the store before the canvas constructor loads it.
    counter.reset();
    for (int i = 0; i < progress; i++) {
      counter.increment();
    }
    BigMapView.currentNode = 0;
    GameCanvas.bigmapIndex = 0;
    GameCanvas.bigmapMode = 0;
    GameCanvas.segmentFlags = new byte[2][12];
    canvas = new GameCanvas();
    TestMidlet.show(canvas);
  }

  private void waitFor(int state, boolean loading) throws InterruptedException {
    // Polls every 50 ms for up to 200 times, about 10 seconds, then asserts so that a timeout
    // fails with the values seen.
    for (int i = 0; i < 200 && (GameCanvas.gameState != state || canvas.loading != loading); i++) {
      Thread.sleep(50);
    }
    assertEquals(state, GameCanvas.gameState);
    assertEquals(loading, canvas.loading);
  }

  private void press(int keyCode) throws InterruptedException {
    canvas.keyPressed(keyCode);
    // 300 ms covers at least three ticks, so update has read the key.
    Thread.sleep(300);
  }

  private int pixel(int x, int y) {
    Image screen = Image.createImage(320, 240);
    // paint is called on an offscreen image, so the pixel shows what the current state draws.
    canvas.paint(screen.getGraphics());
    int[] rgb = new int[1];
    screen.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }

  private void enterLevel() throws InterruptedException {
    waitFor(2, false);
    press(-5);
    waitFor(5, false);
  }

  private Sprite hero() {
    return (Sprite) canvas.sprites.get(2);
  }

  @Test
  public void showsTheLoadingScreenThenTheWorldMap() throws Exception {
    start(0);
    // Right after the constructor, the first load is running and the loading screen is in place.
    assertEquals(8, GameCanvas.gameState);
    assertTrue(canvas.loading);
    assertNotNull(canvas.images[0]);
    waitFor(2, false);
    assertEquals(0x3C8C3C, pixel(300, 20));
  }

  @Test
  public void hideNotifyStopsTheLoopUntilShown() throws Exception {
    start(0);
    waitFor(2, false);
    canvas.hideNotify();
    // The paused loop never reads the key, so it is still held when the loop is shown again and
    // enters the level.
    press(-5);
    assertEquals(2, GameCanvas.gameState);
    canvas.showNotify();
    waitFor(5, false);
  }

  @Test
  public void worldMapSelectorDialogAndStageSwitch() throws Exception {
    // With 2 clears kept the cap is node 2, so the third press right stays there.
    start(2);
    waitFor(2, false);
    press(-4);
    press(-4);
    press(-4);
    assertEquals(2, BigMapView.currentNode);
    press(-3);
    assertEquals(1, BigMapView.currentNode);
    // the open dialog takes the keys until it is cancelled
    press(-6);
    press(-4);
    assertEquals(1, BigMapView.currentNode);
    press(-7);
    press(-4);
    assertEquals(2, BigMapView.currentNode);
    press(-6);
    press(-5);
    assertEquals(1, GameCanvas.bigmapIndex);
    assertEquals(0, BigMapView.currentNode);
  }

  @Test
  public void selectWalksTheHeroAlongTheShortestRouteToTheGoal() throws Exception {
    start(0);
    enterLevel();
    assertEquals(15, GameCanvas.map.columns);
    assertEquals(3, canvas.sprites.getSize());
    assertTrue(hero().isAtTile(1, 1));
    // A second PathFinder on a fresh grid gives the expected number of steps, not counting the
    // start cell.
    int steps = new PathFinder(GameCanvas.map.walkableGrid(), 15, 15).findPath(1, 1, 13, 13).getSize() - 1;
    press(-5);
    // 300 ms is a few ticks, so the hero is partway along the route.
    assertTrue(GameCanvas.pathIndex > 0 && GameCanvas.pathIndex < steps);
    waitFor(3, true);
    assertEquals(steps, GameCanvas.pathIndex);
    assertTrue(hero().isAtTile(13, 13));
    press(-5);
    waitFor(2, false);
  }

  @Test
  public void leftSoftRestartsTheLevelThroughItsLevelSprite() throws Exception {
    start(1);
    waitFor(2, false);
    press(-4);
    enterLevel();
    press(-5);
    assertFalse(hero().isAtTile(1, 1));
    press(-6);
    waitFor(9, false);
    assertTrue(hero().isAtTile(1, 1));
    // node 1: the visible sprites are hidden but enabled
    for (int i = 0; i < canvas.sprites.getSize(); i++) {
      Sprite s = (Sprite) canvas.sprites.get(i);
      assertFalse(s.visible);
      assertTrue(s.enabled);
    }
  }

  @Test
  public void clearingANodeKeepsProgressAndShowsItsTextBeforeTheWorldMap() throws Exception {
    start(0);
    enterLevel();
    // The hero is put one tile left of the goal at (13,13), so its route is a single step.
    hero().posX = 12 * 16 + 8;
    hero().posY = 13 * 16 + 8;
    press(-5);
    waitFor(3, true);
    assertEquals(7, GameCanvas.segmentFlags[0][0]);
    assertEquals(1, GameCanvas.sceneCode);
    RecordCounter kept = new RecordCounter("progress", (byte) 12, (byte) 0, null);
    kept.load();
    assertEquals(1, kept.count);
    // The text scene paints the overlay over the whole screen, as pixel (0,0) shows.
    assertEquals(ScreenBuffer.fillColor & 0xFFFFFF, pixel(0, 0));
    press(-4);
    waitFor(2, false);
    // With one node cleared, the cap is now node 1.
    press(-4);
    assertEquals(1, BigMapView.currentNode);
  }

  @Test
  public void clearingTheLastNodeOfTheStageStartsTheCountAgain() throws Exception {
    // With 11 clears kept, clearing node 11 reaches the limit of 12.
    start(11);
    BigMapView.currentNode = 11;
    enterLevel();
    hero().posX = 12 * 16 + 8;
    hero().posY = 13 * 16 + 8;
    press(-5);
    waitFor(3, true);
    assertEquals(1, GameCanvas.bigmapMode);
    assertEquals(0, GameCanvas.sceneCode);
    press(-5);
    waitFor(2, false);
  }

  @Test
  public void aNewCanvasStartsWithTheKeptProgress() throws Exception {
    start(3);
    assertEquals(3, GameCanvas.sceneCode);
    waitFor(2, false);
  }
}
