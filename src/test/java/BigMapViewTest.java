/*
 * Checks how getNextScene follows bigmapMode, the stage and sceneCode, and how handleKey on an
 * open dialog closes it and may switch GameCanvas.bigmapIndex.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class BigMapViewTest {

  private final Graphics g = Image.createImage(320, 240).getGraphics();

  /**
   * The statics live on across tests because every test class shares one class loader, so each
   * test puts them back to stage 0.
   */
  @After
  public void stageZero() {
    GameCanvas.bigmapMode = 0;
    GameCanvas.bigmapIndex = 0;
    BigMapView.currentNode = 0;
  }

  @Test
  public void targetSceneFollowsModeAndStage() {
    // In mode 0 the next scene is sceneCode. In mode 1 stage 0 opens all 11 nodes while stage 1
    // still follows sceneCode, and in mode -1 stage 1 gives 0.
    GameCanvas.sceneCode = 4;
    GameCanvas.bigmapMode = 0;
    assertEquals(4, new BigMapView((byte) 0).getNextScene());
    GameCanvas.bigmapMode = 1;
    assertEquals(11, new BigMapView((byte) 0).getNextScene());
    assertEquals(4, new BigMapView((byte) 1).getNextScene());
    GameCanvas.bigmapMode = -1;
    assertEquals(0, new BigMapView((byte) 1).getNextScene());
  }

  @Test
  public void cancelClosesAndConfirmSwitchesStage() {
    GameCanvas.sceneCode = 2;
    BigMapView view = new BigMapView((byte) 0);
    view.dialogOpen = true;
    view.handleKey(g, 7);
    assertFalse(view.dialogOpen);
    assertEquals(0, GameCanvas.bigmapIndex);
    // The dialog is closed here, so select changes nothing.
    view.handleKey(g, 5);
    assertEquals(0, GameCanvas.bigmapIndex);
    view.dialogOpen = true;
    // Left soft confirms the switch to stage 1, whose next scene still follows sceneCode 2.
    view.handleKey(g, 6);
    assertFalse(view.dialogOpen);
    assertEquals(1, GameCanvas.bigmapIndex);
    assertEquals(2, view.getNextScene());
  }

  @Test
  public void stageOneGoesBackOnlyFromNodeZero() {
    BigMapView view = new BigMapView((byte) 1);
    GameCanvas.bigmapIndex = 1;
    BigMapView.currentNode = 1;
    view.dialogOpen = true;
    // Away from node 0, select only closes the dialog.
    view.handleKey(g, 5);
    assertFalse(view.dialogOpen);
    assertEquals(1, GameCanvas.bigmapIndex);
    BigMapView.currentNode = 0;
    view.dialogOpen = true;
    // From node 0, select goes back to stage 0, which in the mode left at 0 reports node 11.
    view.handleKey(g, 5);
    assertEquals(0, GameCanvas.bigmapIndex);
    assertEquals(11, view.getNextScene());
  }
}
