import javax.microedition.lcdui.Image;

/**
 * Shared drawing state that Sprite reads; GameCanvas sets it.
 */
public final class Game {

  /**
   * Top-left of the view in map pixels; setCamera keeps it inside the map.
   */
  public static int cameraX;
  public static int cameraY;
  // sprite sheet images, indexed through Sprite.imageIds
  public static Image[] images;
  public static int segmentCount;
}
