/*
 * Loads a tiled map resource and exposes its tile grid and tileset images. loadMap reads the
 * header and image names, loads each tileset image once, then decodes each run-length encoded
 * layer through readLayer into tiles[layer][row][column]. It also computes the pixel size and
 * writes the vertical map offset into GameCanvas. isWalkable and walkableGrid turn the first layer
 * into a 1/0 passability grid, and toTileX/toTileY map pixel coordinates onto 16-pixel cells.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class TileMap {

  public TileMap() {
    this.tileWidth = 0;
    this.tileHeight = 0;
    this.columns = 0;
    this.rows = 0;
    this.layerTotal = 0;
    this.tiles = null;
    this.imageNames = null;
    this.imageColumns = null;
    this.images = null;
  }

  public final boolean loadMap(String mapName) {
    DataInputStream din = new DataInputStream("".getClass().getResourceAsStream("/" + mapName + ".map"));
    try {
      this.tileWidth = din.readByte();
      this.tileHeight = din.readByte();
      this.columns = din.readShort();
      this.rows = din.readShort();

      // A string stored in the header is read only to advance the stream.
      din.readUTF();

      imageNames = new String[din.readByte()];
      for (int i = 0; i < imageNames.length; i++) {
        imageNames[i] = din.readUTF();
      }

      // Images load only while images is null, so a second loadMap on this object keeps the first
      // map's tilesets and column counts.
      if (images == null) {
        imageColumns = new short[imageNames.length];
        images = new Image[imageNames.length];
        for (int i = 0; i < imageNames.length; i++) {
          Image image = Image.createImage("/map/" + imageNames[i] + ".png");
          images[i] = image;
          // Tiles per image row, e.g. a 128-pixel-wide image with 16-pixel tiles gives 8.
          imageColumns[i] = (short) (image.getWidth() / this.tileWidth);
          System.out.println("map/" + imageNames[i] + ".png");
        }
      }
      layerTotal = din.readByte();
      layerCount = layerTotal;
      this.tiles = new short[layerTotal][][];
      for (int i = 0; i < layerTotal; i++) {
        this.tiles[i] = new short[this.rows][this.columns];
        readLayer(i, din);
      }
      din.close();

      pixelWidth = columns * tileWidth;
      pixelHeight = rows * tileHeight;
      
      // Aligns the map's bottom with a 240-pixel-high view; e.g. 30 rows of 16 pixels give 480 and
      // an offset of -240.
      GameCanvas.mapOffsetY = 240 - pixelHeight;
      GameCanvas.mapOffsetX = 0;

      return true;
    } catch (IOException e) {
      System.out.println("Load Map:" + mapName + "  Err");
      e.printStackTrace();
      try {
        din.close();
      } catch (IOException ignored) {
      }
    }
    return false;
  }

  // Run-length encoded layer: bits 0-2 are flags, bits 3-10 the tile id, bits 11+ the run length.
  private void readLayer(int index, DataInputStream dis) throws IOException {
    try {
      // Each run keeps the low 11 bits as the cell value; e.g. 0x1809 holds run length 3, tile id
      // 1 and flag bit 0, so three cells get 9.
      short runCount = dis.readShort();
      int row = 0;
      int column = 0;
      for (int i = 0; i < runCount; i++) {
        short data = dis.readShort();
        short tileId = (short) ((data >> 3) & 0xFF);
        // Shifting bit 0, 1 or 2 into the short's sign position lets a sign test read that flag.
        short flip = (short) (data << 15);
        short rflip = (short) (data << 14);
        short vflip = (short) (data << 13);

        // Masking with 0xFFFF before shifting keeps the top five bits as a 0 to 31 count even when
        // the short is negative.
        short count = (short)((data & 0xFFFF) >> 11);
        boolean f;
        boolean rf;
        boolean vf;

        if (vflip >= 0) vf = false;
        else vf = true;

        if (rflip >= 0) rf = false;
        else rf = true;

        if (flip >= 0) f = false;
        else f = true;

        short tile = (short) ((tileId << 3) | (vf ? 1 << 2 : 0) | (rf ? 1 << 1 : 0) | (f ? 1 << 0 : 0));

        // Tile id 255 marks an empty cell, stored as -1.
        if (tileId == 255) {
          tile = -1;
        }
        // Runs fill cells left to right and wrap to the next row once a row holds columns cells;
        // runs may cross row boundaries.
        for (int l = count; l > 0; l--) {
          if (column < this.columns) {
            this.tiles[index][row][column] = tile;
            column++;
          } else if (column == this.columns) {
            row++;
            column = 0;
            this.tiles[index][row][column] = tile;
            column++;
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Checks only layer 0 whatever index is passed; empty cells pass, cells with flag bit 2 set
   * block, and any out-of-range lookup returns false.
   */
  public final boolean isWalkable(int index, int i, int j) {
    try {
      if (this.tiles[0][i][j] == -1) return true;
      short data = this.tiles[0][i][j];
      data <<= 13;
      boolean vf;
      if (data < 0) vf = true;
      else vf = false;

      if (vf == true) return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Builds a rows by columns grid with 1 for passable and 0 for blocked cells.
   */
  public final byte[][] walkableGrid() {
    byte[][] array = new byte[this.rows][this.columns];
    for (int i = 0; i < this.rows; ++i) {
      for (int j = 0; j < this.columns; ++j) {
        array[i][j] = (byte) (this.isWalkable(0, i, j) ? 1 : 0);
      }
    }
    return array;
  }

  public static int toTileX(int x) {
    // Shifting right by 4 divides by 16; every negative coordinate returns -1 rather than a more
    // negative cell.
    int tileX = x >> 4;
    if (x < 0) {
      tileX = -1;
    }
    return tileX;
  }

  public static int toTileY(int y) {
    int tileY = y >> 4;
    if (y < 0) {
      tileY = -1;
    }
    return tileY;
  }

  public byte tileWidth = 0;
  public byte tileHeight = 0;
  public short columns = 0;
  public short rows = 0;
  private byte layerTotal = 0;
  public byte layerCount;
  public short tiles[][][] = null;

  public String imageNames[] = null;
  public short imageColumns[] = null;
  public Image images[] = null;

  public int pixelWidth;
  public int pixelHeight;
}
