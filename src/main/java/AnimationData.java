import java.io.DataInputStream;
import java.io.IOException;

public final class AnimationData {

  public short frames[] = null;
  public short extras[][] = null;
  public short partIndexA[][] = null;
  public short partIndexB[][] = null;
  public short segments[][] = null;
  byte counts[];
  private byte precision = 0;
  private byte layerType = 0;

  public AnimationData() {
  }

  /**
   * Returns null on an IOException. Header: precision, layerType, then one byte that is skipped.
   */
  public static AnimationData loadAnimation(String fileName) {
    AnimationData npcMod = new AnimationData();
    DataInputStream din = null;
    try {
      din = new DataInputStream("".getClass().getResourceAsStream("/" + fileName));
      npcMod.precision = din.readByte();
      npcMod.layerType = din.readByte();
      din.readByte();
      // Each frame takes five shorts: two shorts, two values read as bytes for precision 1 or
      // shorts for 2 (any other precision leaves them 0), then one byte.
      npcMod.frames = new short[din.readShort() * 5];
      for (int i = 0; i < npcMod.frames.length; i += 5) {
        npcMod.frames[i] = din.readShort();
        npcMod.frames[i + 1] = din.readShort();
        if (npcMod.precision == 1) {
          npcMod.frames[i + 2] = din.readByte();
          npcMod.frames[i + 3] = din.readByte();
        } else if (npcMod.precision == 2) {
          npcMod.frames[i + 2] = din.readShort();
          npcMod.frames[i + 3] = din.readShort();
        }
        npcMod.frames[i + 4] = (short)din.readByte();
      }
      // Counts are signed bytes, so only 0..127 give a usable array size.
      short extraCount = (short)din.readByte();
      npcMod.extras = new short[extraCount][];
      // layerType 1 reads partIndexA, 2 reads partIndexB, 3 reads both in that order. Any other
      // value leaves both null and reads no part data.
      switch (npcMod.layerType) {
        case 1:
          npcMod.partIndexA = new short[extraCount][];
          break;
        case 2:
          npcMod.partIndexB = new short[extraCount][];
          break;
        case 3:
          npcMod.partIndexA = new short[extraCount][];
          npcMod.partIndexB = new short[extraCount][];
          break;
      }
      for (int i = 0; i < extraCount; i++) {
        switch (npcMod.layerType) {
          case 1: 
            npcMod.partIndexA[i] = new short[4];
            for (int k = 0; k < 4; k++) {
              if (npcMod.precision == 1) {
                npcMod.partIndexA[i][k] = (short)din.readByte();
              } else if (npcMod.precision == 2) {
                npcMod.partIndexA[i][k] = din.readShort();
              }
            }
            break;
          case 2:
            npcMod.partIndexB[i] = new short[4];
            for (int k = 0; k < 4; k++) {
              if (npcMod.precision == 1) {
                npcMod.partIndexB[i][k] = (short)din.readByte();
              } else if (npcMod.precision == 2) {
                npcMod.partIndexB[i][k] = din.readShort();
              }
            }
            break;
          case 3:
            npcMod.partIndexA[i] = new short[4];
            for (int k = 0; k < 4; k++) {
              if (npcMod.precision == 1) {
                npcMod.partIndexA[i][k] = (short)din.readByte();
              } else if (npcMod.precision == 2) {
                npcMod.partIndexA[i][k] = din.readShort();
              }
            }
            npcMod.partIndexB[i] = new short[4];
            for (int k = 0; k < 4; k++) {
              if (npcMod.precision == 1) {
                npcMod.partIndexB[i][k] = (short)din.readByte();
              } else if (npcMod.precision == 2) {
                npcMod.partIndexB[i][k] = din.readShort();
              }
            }
            break;
        }
        // Each entry holds extraLen records of four values: two precision-sized coordinates, a
        // byte, and a short.
        short extraLen = (short)din.readByte();
        npcMod.extras[i] = new short[extraLen << 2];
        for (int k = 0; k < npcMod.extras[i].length; k += 4) {
          if (npcMod.precision == 1) {
            npcMod.extras[i][k] = (short) din.readByte();
            npcMod.extras[i][k + 1] = (short) din.readByte();
          } else if (npcMod.precision == 2) {
            npcMod.extras[i][k] = (short) din.readShort();
            npcMod.extras[i][k + 1] = (short) din.readShort();
          }
          npcMod.extras[i][k + 2] = (short) din.readByte();
          npcMod.extras[i][k + 3] = (short) din.readShort();
        }
      }
      // Segments are lists of byte pairs, and counts keeps each list's pair count.
      short segmentCount = (short) din.readByte();
      npcMod.counts = new byte[segmentCount];
      npcMod.segments = new short[segmentCount][];
      for (int i = 0; i < segmentCount; i++) {
        short segPairLen = (short) din.readByte();
        npcMod.counts[i] = (byte) segPairLen;
        npcMod.segments[i] = new short[segPairLen << 1];
        for (int k = 0; k < npcMod.segments[i].length; k += 2) {
          npcMod.segments[i][k] = (short) din.readByte();
          npcMod.segments[i][k + 1] = (short) din.readByte();
        }
      }
      din.close();
    } catch (IOException ex) {
      System.out.println("Load Animation:" + fileName + "  Err");
      return null;
    }
    return npcMod;
  }
}
