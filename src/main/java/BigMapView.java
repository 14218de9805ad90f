/*
 * Draws a scrollable world map for one of two stages and handles a yes/no dialog that moves
 * between them. The constructor fills a table of 12 node positions per stage, loads the stage's
 * images and picks targetScene from GameCanvas state. paint centres a camera on the current node,
 * clamps it to the 480x320 map, then draws markers and three stars per node from
 * GameCanvas.segmentFlags bit flags. handleKey draws the open dialog and, on confirm, switches
 * stage, reloads images and resets the node and path index; getNextScene hands targetScene back to
 * the caller.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BigMapView {

  BigMapView(byte stage) {
    selectorImage = null;
    bigmapImage = null;
    starImage = null;
    star0Image = null;
    blueImage = null;
    blackImage = null;
    bossImage = null;
    clearedImage = null;
    bgImage = null;
    dialogOpen = false;
    cameraX = 0;
    cameraY = 0;
    nodePositions = new int[][][]{
      {
          {33, 294}, {122, 286}, {209, 276}, {373, 231}, {438, 157}, {288, 177}, {183, 197}, {35, 165}, {63, 93}, {173, 104}, {293, 142}, {370, 106}
      },
      {
          {87, 176}, {144, 141}, {204, 106}, {285, 100}, {282, 143}, {168, 202}, {96, 255}, {173, 304}, {291, 235}, {360, 273}, {428, 234}, {444, 173}
      }
    };
    this.blinkTimer = 0;
    this.stage = stage;
    loadImages();
    // Picks the last node whose stars are drawn: the current scene code in the first two cases, 11
    // when a stage-0 map is shown with bigmapMode above 0; a negative bigmapMode leaves it 0.
    if (GameCanvas.bigmapMode > 0 && stage > 0) {
      this.targetScene = GameCanvas.sceneCode;
    } else if (GameCanvas.bigmapMode == 0) {
      this.targetScene = GameCanvas.sceneCode;
    } else if (GameCanvas.bigmapMode > 0 && stage == 0) {
      this.targetScene = 11;
    }
  }

  /**
   * Both stages load the same image set except the map background, whose file name carries the
   * stage number; a stage other than 0 or 1 loads nothing and leaves the images null.
   */
  private void loadImages() {
    switch (stage) {
      case 0:
        bossIndex = 12;
        blackImage = GameCanvas.loadImage("bigmap/mapblack.png");
        bigmapImage = GameCanvas.loadImage("bigmap/bigmap_" + stage + ".png");
        starImage = GameCanvas.loadImage("bigmap/star.png");
        blueImage = GameCanvas.loadImage("bigmap/mapblue.png");
        bossImage = GameCanvas.loadImage("bigmap/mapboss.png");
        selectorImage = GameCanvas.loadImage("bigmap/mapsel.png");
        clearedImage = GameCanvas.loadImage("bigmap/mapsuc.png");
        star0Image = GameCanvas.loadImage("bigmap/star0.png");
        bgImage = GameCanvas.loadImage("set_bg.png");
        break;
      case 1:
        bossIndex = 12;
        blackImage = GameCanvas.loadImage("bigmap/mapblack.png");
        bigmapImage = GameCanvas.loadImage("bigmap/bigmap_" + stage + ".png");
        starImage = GameCanvas.loadImage("bigmap/star.png");
        blueImage = GameCanvas.loadImage("bigmap/mapblue.png");
        bossImage = GameCanvas.loadImage("bigmap/mapboss.png");
        selectorImage = GameCanvas.loadImage("bigmap/mapsel.png");
        clearedImage = GameCanvas.loadImage("bigmap/mapsuc.png");
        star0Image = GameCanvas.loadImage("bigmap/star0.png");
        bgImage = GameCanvas.loadImage("set_bg.png");
        break;
    }
  }

  /**
   * Does nothing unless dialogOpen is set; it both paints the dialog and consumes the key, so it
   * has to run during a paint pass.
   */
  public final void handleKey(Graphics g, int keyCode) {
    if (!dialogOpen) {
      return;
    }
    // Anchor 3 centres the image on the point; anchor 17 below centres the text horizontally from
    // its top edge.
    g.drawImage(bgImage, 160, 120, 3);
    g.setColor(0);
    // One of three prompts is shown: stage 0, stage 1 on node 0, or any other case, which only
    // closes on confirm.
    if (stage == 0) {
      g.drawString("\u662F\u5426\u8FDB\u5165\u4E0B\u4E00\u4E2A\u573A\u666F\uFF1F", 160, 110, 17);
    } else if (stage == 1 && currentNode == 0) {
      g.drawString("\u662F\u5426\u8FD4\u56DE\u4E0A\u4E00\u4E2A\u573A\u666F\uFF1F", 160, 110, 17);
    } else {
      g.drawString("\u656C\u8BF7\u671F\u5F85\u4E0B\u4E00\u96C6", 160, 110, 17);
    }

    // Keys 5 and 6 confirm; stage changes reload images and reset currentNode and
    // GameCanvas.pathIndex so paint indexes the new stage's table from node 0.
    if (keyCode == 6 || keyCode == 5) {
      dialogOpen = false;
      if (stage == 0) {
        stage = 1;
        GameCanvas.bigmapIndex = 1;
        loadImages();
        currentNode = 0;
        GameCanvas.pathIndex = 0;
        targetScene = GameCanvas.sceneCode;
      } else if (stage == 1 && currentNode == 0) {
        stage = 0;
        GameCanvas.bigmapIndex = 0;
        loadImages();
        currentNode = 0;
        GameCanvas.pathIndex = 0;
        targetScene = 11;
      }
    } else if (keyCode == 7) {
      dialogOpen = false;
    }
  }

  public final void paint(Graphics g) {
    // Centres the camera on the node, then clamps to 0..160 horizontally and 0..80 vertically;
    // e.g. node (438,157) gives 278, clamped to 160, and 37, left as is.
    cameraX = nodePositions[stage][currentNode][0] - 160;
    cameraY = nodePositions[stage][currentNode][1] - 120;
    if (nodePositions[stage][currentNode][0] + 160 > 480) {
      cameraX = 160;
    } else if (nodePositions[stage][currentNode][0] - 160 < 0) {
      cameraX = 0;
    }
    if (nodePositions[stage][currentNode][1] + 120 > 320) {
      cameraY = 80;
    } else if (nodePositions[stage][currentNode][1] - 120 < 0) {
      cameraY = 0;
    }
    // Cycles 0 to 96 and wraps, driving the selector blink below.
    if (blinkTimer < 96) {
      blinkTimer++;
    } else {
      blinkTimer = 0;
    }
    g.drawImage(bigmapImage, -cameraX, -cameraY, 0);
    // Clips to a 45x30 box around the node; the selector is drawn 23 pixels left or right of the
    // node, alternating every 4 ticks, so a different part of it shows through the box.
    g.setClip(nodePositions[stage][currentNode][0] - 23 - cameraX, nodePositions[stage][currentNode][1] - 15 - cameraY, 45, 30);
    if (blinkTimer % 8 > 3) {
      g.drawImage(selectorImage, nodePositions[stage][currentNode][0] - 23 - cameraX, nodePositions[stage][currentNode][1] - cameraY, 3);
    } else {
      g.drawImage(selectorImage, nodePositions[stage][currentNode][0] + 23 - cameraX, nodePositions[stage][currentNode][1] - cameraY, 3);
    }
    g.setClip(0, 0, 480, 320);
    // Black markers cover every node up to bossIndex regardless of progress.
    for (int i = 0; i < bossIndex; i++) {
      g.drawImage(blackImage, nodePositions[stage][i][0] - cameraX, nodePositions[stage][i][1] - cameraY, 3);
    }
    // Reads nodePositions up to targetScene, so targetScene must stay below 12.
    for (int i = 0; i < targetScene + 1; i++) {
      int x = nodePositions[stage][i][0] - cameraX;
      int y = nodePositions[stage][i][1] - cameraY;
      // Bit 2 lights the middle star, bit 1 the left one and bit 4 the right one; flags read via
      // bigmapIndex, which handleKey keeps equal to the stage.
      g.drawImage((GameCanvas.segmentFlags[GameCanvas.bigmapIndex][i] & 2) == 2 ? starImage : star0Image, x, y - 16, 3);
      g.drawImage((GameCanvas.segmentFlags[GameCanvas.bigmapIndex][i] & 1) == 1 ? starImage : star0Image, x - 10, y - 14, 3);
      g.drawImage((GameCanvas.segmentFlags[GameCanvas.bigmapIndex][i] & 4) == 4 ? starImage : star0Image, x + 10, y - 14, 3);
      // The node at bossIndex-1 gets the boss marker; the others show the cleared marker only when
      // all three bits are set (value 7).
      if (bossIndex != i + 1) {
        if (GameCanvas.segmentFlags[GameCanvas.bigmapIndex][i] == 7) {
          g.drawImage(clearedImage, x, y, 3);
        } else {
          g.drawImage(blueImage, x, y, 3);
        }
      } else if (bossIndex == i + 1) {
        g.drawImage(bossImage, x, y, 3);
      }
    }
  }

  public final int getNextScene() {
    return targetScene;
  }

  private byte stage;
  private byte bossIndex;
  private byte targetScene;
  /**
   * Static, so the selected node is shared across instances and survives a new BigMapView being
   * built.
   */
  public static int currentNode = 0;
  private Image selectorImage;
  private Image bigmapImage;
  private Image starImage;
  private Image star0Image;
  private Image blueImage;
  private Image blackImage;
  private Image bossImage;
  private Image clearedImage;
  private Image bgImage;
  public boolean dialogOpen;
  int cameraX;
  int cameraY;
  int nodePositions[][][];
  private int blinkTimer;
}
