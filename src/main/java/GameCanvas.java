/*
 * Runs the game on one loop thread that pauses while hidden, then does one of two things each tick
 * unless a load is running: it leaves the loading screen for the pending scene, or it calls
 * update. It then repaints and sleeps 80 ms. Key presses are kept in one volatile field that
 * update and the world-map dialog read and clear. Entering a level resets the sprite list, sets
 * the search bounds, builds the PathFinder and the three sprites, and centres the camera. Select
 * then finds a route that update walks one node per tick, and clearLevel records the node and the
 * kept progress before starting the next load.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's main canvas. Its loop updates and repaints the screen of gameState: 2 the world map,
 * 3 a text scene over the level, 5 and 9 the level, 8 the loading screen. Loads run as LoadTasks
 * on their own threads, and the screen a load names in scene is shown when it ends.
 */
public final class GameCanvas extends Canvas implements Runnable {

  /**
   * The stored progress is loaded before its count is copied, so a new canvas starts at the kept
   * node; with three clears kept, sceneCode is 3.
   */
  public GameCanvas() {
    setFullScreenMode(true);
    progress.load();
    sceneCode = progress.count;
    // The first load is under way before the loop starts, so the loop never sees it unstarted.
    startLoad(new LoadTask(this, 2, 2, false));
    // The loop runs on its own thread so the constructor returns to the display at once.
    new Thread(this).start();
  }

  public final void run() {
    while (true) {
      synchronized (this) {
        // Paused is rechecked after every wake, so the loop goes on only after showNotify has
        // cleared it and called notifyAll.
        while (paused) {
          try {
            wait();
          } catch (InterruptedException e) {
          }
        }
      }
      // While a load runs, neither the state nor update is touched, but the screen is still
      // repainted, so state 8 keeps drawing the loading images.
      if (!loading) {
        // State 8 with loading false means the last load has ended, so the screen it named in
        // scene is shown.
        if (gameState == 8) {
          setState(scene);
        } else {
          update();
        }
      }
      // Waiting on serviceRepaints makes each tick's paint finish before the sleep, so paint never
      // runs during the next update.
      repaint();
      serviceRepaints();
      try {
        // At 80 ms a tick, a walking hero moves about twelve tiles a second.
        Thread.sleep(80);
      } catch (InterruptedException e) {
      }
    }
  }

  /**
   * The step under way finishes, and the loop stops at its next check of paused.
   */
  protected final void hideNotify() {
    paused = true;
  }

  protected final synchronized void showNotify() {
    paused = false;
    notifyAll();
  }

  // Keys are handed on as the negated code: select 5, left soft 6, right soft 7, left 3, right 4.
  protected final void keyPressed(int keyCode) {
    // Only one key is held, so a press that comes before the loop reads the last one replaces it.
    key = -keyCode;
  }

  final void setState(int state) {
    gameState = state;
    // Clearing the key on every change of screen stops a press meant for the old screen from
    // acting on the new one.
    key = 0;
  }

  final void showScene(int state) {
    setState(state);
  }

  static Image loadImage(String name) {
    try {
      // Names are read from the root of the resources; on an IOException the caller gets null.
      return Image.createImage("/" + name);
    } catch (IOException e) {
      System.out.println("Load Image:" + name + "  Err");
      return null;
    }
  }

  private void startLoad(LoadTask task) {
    task.thread = new Thread(task);
    task.thread.start();
  }

  final void enterState(int state) {
    // Bounds are set before loadMap because the PathFinder and each sprite's value read
    // boundsWidth.
    if (state == 9) {
      reset();
      setBounds(map.columns, map.rows);
      loadMap(map, (short) 0);
      setCamera(map, hero.posX, hero.posY);
    } else {
      // Any other state rebuilds the world map for the current bigmapIndex.
      bigMap = new BigMapView((byte) bigmapIndex);
    }
  }

  // One map serves every node.
  final void prepareLoad(int node) {
    // A new TileMap is built on every call, whatever the node.
    map = new TileMap();
    map.loadMap("map/level");
  }

  final void reset() {
    sprites.clear();
    route = null;
    Game.cameraX = 0;
    Game.cameraY = 0;
  }

  static void setCamera(TileMap map, int x, int y) {
    // The point is centred on a 320 by 240 screen and clamped to the map. On a 240-pixel-wide map,
    // x 100 gives min(-60, -80) = -80, which is raised to 0. On a 640-pixel-wide map, x 400 gives
    // 240.
    Game.cameraX = Math.max(0, Math.min(x - 160, map.pixelWidth - 320));
    Game.cameraY = Math.max(0, Math.min(y - 120, map.pixelHeight - 240));
  }

  // The level's size in tiles: the area the hero's routes are searched in.
  final void setBounds(int width, int height) {
    boundsWidth = width;
    boundsHeight = height;
  }

  final void loadMap(TileMap map, short layer) {
    finder = new PathFinder(map.walkableGrid(), boundsWidth, boundsHeight);
    AnimationData sheet = AnimationData.loadAnimation("sprite.anim");
    // The sheet image goes at index 0, which is the id each sprite is given in addSprite.
    Game.images = new Image[] {loadImage("sprite.png")};
    // The sprites are added in order start, goal, hero, so the hero is at index 2 and is painted
    // last.
    start = addSprite(sheet, 2, 1, 1);
    goal = addSprite(sheet, 1, 13, 13);
    hero = addSprite(sheet, 0, 1, 1);
  }

  private Sprite addSprite(AnimationData sheet, int animation, int tileX, int tileY) {
    Sprite s = new Sprite(new int[] {0}, sheet);
    s.setAnimation(animation, (byte) 0, true, true, 0);
    // A tile is 16 pixels and the sprite sits at its centre: tile 13 gives 13 * 16 + 8 = 216.
    s.posX = (tileX << 4) + 8;
    s.posY = (tileY << 4) + 8;
    s.level = loadParam;
    s.value = boundsWidth;
    s.visible = true;
    sprites.add(s);
    return s;
  }

  final void update() {
    // The key is read once, so a press that arrives while update runs is not seen halfway.
    int k = key;
    if (gameState == 3) {
      // Any key leaves the text scene for state 5, where the hero still stands on the goal, so the
      // next tick loads the world map.
      if (k != 0) {
        setState(5);
      }
    } else if (gameState == 2 && !bigMap.dialogOpen) {
      key = 0;
      if (k == 3 && BigMapView.currentNode > 0) {
        BigMapView.currentNode--;
      } else if (k == 4 && BigMapView.currentNode < bigMap.getNextScene()) {
        BigMapView.currentNode++;
      } else if (k == 6) {
        bigMap.dialogOpen = true;
      } else if (k == 7) {
        MainMidlet.instance.exit();
      } else if (k == 5) {
        // The chosen node becomes loadParam, which later marks the sprites, names the node
        // clearLevel records and restarts the level.
        loadParam = BigMapView.currentNode;
        startLoad(new LoadTask(this, 9, 5, false));
      }
    } else if (gameState == 5 || gameState == 9) {
      key = 0;
      if (k == 6) {
        // Left soft restarts the level through the start sprite and the current node.
        startLoad(new LoadTask(this, start, loadParam));
      } else if (route != null) {
        // one tile a step; the route's last node is the goal
        PathNode node = (PathNode) route.get(++pathIndex);
        hero.posX = (node.getX() << 4) + 8;
        hero.posY = (node.getY() << 4) + 8;
        setCamera(map, hero.posX, hero.posY);
        if (pathIndex == route.getSize() - 1) {
          route = null;
          clearLevel();
        }
      } else if (hero.isAtTile(goal.getTileX(), goal.getTileY())) {
        // the cleared level's text scene has been dismissed
        startLoad(new LoadTask(this, 2, 2, false));
      } else if (k == 5) {
        // findPath gives null when there is no route, so route stays null and select does nothing
        // until pressed again.
        route = finder.findPath(hero.getTileX(), hero.getTileY(), goal.getTileX(), goal.getTileY());
        pathIndex = 0;
      }
    }
  }

  private void clearLevel() {
    // A cleared node is marked 7 in its stage's row, whether or not it was cleared before.
    segmentFlags[bigmapIndex][loadParam] = 7;
    // Progress moves only when the cleared node is the next one to clear, so replaying an earlier
    // node keeps the count. With a limit of 12, clearing node 11 makes increment return true;
    // bigmapMode then becomes 1 and the count goes back to 0.
    if (loadParam == sceneCode) {
      if (progress.increment()) {
        bigmapMode = 1;
        progress.reset();
      }
      sceneCode = progress.count;
    }
    startLoad(new LoadTask(this, -1, 5, false));
  }

  // null reads the level being played; every node shares one text.
  final String readText(String name) {
    // The device model chooses which body page is read; a platform with no such property uses the
    // empty model.
    String model = System.getProperty("microedition.platform");
    return new TextResource(name != null ? name : "/scene.dat", model != null ? model : "").getBodyPage();
  }

  final void setText(String text) {
    this.text = text;
  }

  protected final void paint(Graphics g) {
    switch (gameState) {
      case 8:
        if (loading) {
          // Images[1] fills the screen from its top-left corner, and images[0] is centred on the
          // screen by anchor 3, which is HCENTER | VCENTER.
          g.drawImage(images[1], 0, 0, 0);
          g.drawImage(images[0], 160, 120, 3);
        }
        break;
      case 2:
        bigMap.paint(g);
        if (bigMap.dialogOpen) {
          // The overlay is drawn over the map before the dialog, and the key is cleared after
          // handleKey so each press acts once.
          ScreenBuffer.drawBuffer(g, ScreenBuffer.fillColor, 0, 0, 320, 240);
          bigMap.handleKey(g, key);
          key = 0;
        }
        break;
      case 3:
        paintLevel(g);
        ScreenBuffer.drawBuffer(g, ScreenBuffer.fillColor, 0, 0, 320, 240);
        g.setColor(0xFFFFFF);
        // Anchor 17 is HCENTER | TOP, so the text is centred horizontally from y 110.
        g.drawString(text, 160, 110, 17);
        break;
      case 5:
      case 9:
        paintLevel(g);
        break;
    }
  }

  private void paintLevel(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 320, 240);
    int w = map.tileWidth;
    int h = map.tileHeight;
    for (int l = 0; l < map.layerCount; l++) {
      for (int row = 0; row < map.rows; row++) {
        for (int col = 0; col < map.columns; col++) {
          // A cell holds the tile index shifted left by 3, plus a 3-bit drawRegion transform; -1
          // leaves the cell empty. Cell 12 is tile 1 with transform 4, and with 2 tileset columns
          // it is cut from column 1, row 0.
          int tile = map.tiles[l][row][col];
          if (tile != -1) {
            int id = tile >> 3;
            g.drawRegion(map.images[0], id % map.imageColumns[0] * w, id / map.imageColumns[0] * h, w, h, tile & 7,
                col * w - Game.cameraX + mapOffsetX, row * h - Game.cameraY + mapOffsetY, 0);
          }
        }
      }
    }
    // Sprites are painted after every layer, so they lie over the tiles.
    for (int i = 0; i < sprites.getSize(); i++) {
      Sprite s = (Sprite) sprites.get(i);
      s.paint(g, s.getScreenX() + mapOffsetX, s.getScreenY() + mapOffsetY, s.visible, s.mirrored, false);
    }
  }

  /**
   * gameState is volatile because the loop thread writes it while other threads, such as the
   * tests, poll it.
   */
  static volatile int gameState;
  static TileMap map;
  static int mapOffsetX;
  static int mapOffsetY;
  static int bigmapMode;
  static byte sceneCode;
  static int bigmapIndex;
  static int pathIndex;
  /**
   * Flags are indexed by stage, then node: 2 stages of 12 nodes.
   */
  static byte[][] segmentFlags = new byte[2][12];

  Image[] images;
  /**
   * loading is volatile because the loop thread reads it each tick to decide whether to update.
   */
  volatile boolean loading;
  int scene;
  boolean keep;
  int loadParam;
  ObjectList sprites = new ObjectList();

  /**
   * Progress is kept in the record store "progress", with a limit of 12.
   */
  private final RecordCounter progress = new RecordCounter("progress", (byte) 12, (byte) 0, null);
  private volatile boolean paused;
  private volatile int key;
  private String text;
  private BigMapView bigMap;
  private PathFinder finder;
  private ObjectList route;
  private int boundsWidth;
  private int boundsHeight;
  private Sprite hero;
  private Sprite goal;
  private Sprite start;
}
