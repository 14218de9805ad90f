/*
 * Checks that loadMap reads tile runs that wrap from row to row, with their flag bits and empty
 * cells, runs of 16 or more cells, walkability and the pixel-to-tile conversion, and that a
 * truncated file gives false.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class TileMapTest {

  @Test
  public void readsRunsThatWrapRowsWithTheirFlagsAndEmptyTiles() {
    TileMap map = new TileMap();
    assertTrue(map.loadMap("map/level"));
    // 15 columns of 16 pixels make 240.
    assertEquals(240, map.pixelWidth);
    assertEquals(0, GameCanvas.mapOffsetY);
    assertEquals(2, map.imageColumns[0]);
    // a run of floor from row 0 wraps into row 1 up to the wall
    assertEquals(0, map.tiles[0][0][14]);
    assertEquals(0, map.tiles[0][1][0]);
    // tile 1 with flag bit 2
    assertEquals((1 << 3) | 4, map.tiles[0][1][5]);
    assertEquals(-1, map.tiles[0][14][0]);
    assertEquals(0, map.tiles[0][14][14]);
    // a second load on the same map keeps the tileset's columns
    assertTrue(map.loadMap("map/level"));
    assertEquals(2, map.imageColumns[0]);
  }

  @Test
  public void aRunOfSixteenOrMoreCellsIsRead() {
    TileMap map = new TileMap();
    assertTrue(map.loadMap("longrun"));
    assertEquals(0, map.tiles[0][4][1]);
    assertEquals((1 << 3) | 4, map.tiles[0][4][3]);
  }

  @Test
  public void walkability() {
    TileMap map = new TileMap();
    map.loadMap("map/level");
    assertFalse(map.isWalkable(0, 0, 5));
    assertTrue(map.isWalkable(0, 0, 4));
    assertTrue(map.isWalkable(0, 14, 0));
    // 15 is one past the map's last index.
    assertFalse(map.isWalkable(0, 15, 0));
    assertEquals(0, map.walkableGrid()[0][5]);
    assertEquals(1, map.walkableGrid()[14][0]);
  }

  @Test
  public void negativeCoordinatesAreOffTheMap() {
    // Negative pixels map to -1, not 0: -1 gives -1, where -1 / 16 would truncate to 0.
    assertEquals(-1, TileMap.toTileX(-20));
    assertEquals(-1, TileMap.toTileY(-1));
    assertEquals(1, TileMap.toTileX(20));
    assertEquals(0, TileMap.toTileY(15));
  }

  @Test
  public void aTruncatedFileGivesFalse() {
    assertFalse(new TileMap().loadMap("truncated"));
  }
}
