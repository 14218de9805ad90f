/*
 * Parses an animation resource into flat short arrays: a header with a precision flag and a layer
 * type, then clips, then per-frame part data, then segments of byte pairs. The precision flag
 * picks the width of coordinate values (1 reads bytes, 2 reads shorts, any other value reads
 * nothing and leaves zeros). The layer type decides which of the two per-frame index tables exist.
 * Everything is read in one pass by loadAnimation, so the field order in the file must match the
 * read order exactly.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class AnimationData {

  public short clips[] = null;
  /**
   * One array per frame; each part takes four consecutive shorts, so part n starts at index n*4.
   */
  public short frameParts[][] = null;
  /**
   * Four values per frame; allocated only when layerType is 1 or 3, otherwise null.
   */
  public short partIndexA[][] = null;
  /**
   * Four values per frame; allocated only when layerType is 2 or 3, otherwise null.
   */
  public short partIndexB[][] = null;
  /**
   * One array per segment holding byte pairs, so pair n sits at indices 2n and 2n+1.
   */
  public short segments[][] = null;
  /**
   * Pair count of each segment, parallel to segments; segments[i].length is always counts[i]*2.
   */
  byte counts[];
  private byte precision = 0;
  private byte layerType = 0;

  public AnimationData() {
  }

  /**
   * Returns null when any read fails with IOException, so callers must check the result before
   * use.
   */
  public static AnimationData loadAnimation(String fileName) {
    AnimationData data = new AnimationData();
    DataInputStream din = null;
    try {
      din = new DataInputStream("".getClass().getResourceAsStream("/" + fileName));
      data.precision = din.readByte();
      data.layerType = din.readByte();
      // Third header byte is read only to advance the stream; its value is not kept.
      din.readByte();
      // Each clip takes five shorts: two shorts, two values read as bytes for precision 1 or
      // shorts for 2 (any other precision leaves them 0), then one byte.
      data.clips = new short[din.readShort() * 5];
      // For example, a clip count of 2 yields a 10-short array and two passes of this loop.
      for (int i = 0; i < data.clips.length; i += 5) {
        data.clips[i] = din.readShort();
        data.clips[i + 1] = din.readShort();
        if (data.precision == 1) {
          data.clips[i + 2] = din.readByte();
          data.clips[i + 3] = din.readByte();
        } else if (data.precision == 2) {
          data.clips[i + 2] = din.readShort();
          data.clips[i + 3] = din.readShort();
        }
        data.clips[i + 4] = din.readByte();
      }
      // Counts are read as signed bytes, so at most 127 frames, parts or segments can be
      // described.
      short frameCount = din.readByte();
      data.frameParts = new short[frameCount][];
      // Index tables are sized before the frame loop because each frame's entries are filled
      // inside it; layer types other than 1 to 3 allocate neither table.
      switch (data.layerType) {
        case 1:
          data.partIndexA = new short[frameCount][];
          break;
        case 2:
          data.partIndexB = new short[frameCount][];
          break;
        case 3:
          data.partIndexA = new short[frameCount][];
          data.partIndexB = new short[frameCount][];
          break;
      }
      // Per frame the file holds the index values first, then the part count and parts; the switch
      // must stay ahead of the part reading to keep that order.
      for (int i = 0; i < frameCount; i++) {
        switch (data.layerType) {
          case 1: 
            data.partIndexA[i] = new short[4];
            for (int k = 0; k < 4; k++) {
              if (data.precision == 1) {
                data.partIndexA[i][k] = din.readByte();
              } else if (data.precision == 2) {
                data.partIndexA[i][k] = din.readShort();
              }
            }
            break;
          case 2:
            data.partIndexB[i] = new short[4];
            for (int k = 0; k < 4; k++) {
              if (data.precision == 1) {
                data.partIndexB[i][k] = din.readByte();
              } else if (data.precision == 2) {
                data.partIndexB[i][k] = din.readShort();
              }
            }
            break;
          case 3:
            data.partIndexA[i] = new short[4];
            for (int k = 0; k < 4; k++) {
              if (data.precision == 1) {
                data.partIndexA[i][k] = din.readByte();
              } else if (data.precision == 2) {
                data.partIndexA[i][k] = din.readShort();
              }
            }
            data.partIndexB[i] = new short[4];
            for (int k = 0; k < 4; k++) {
              if (data.precision == 1) {
                data.partIndexB[i][k] = din.readByte();
              } else if (data.precision == 2) {
                data.partIndexB[i][k] = din.readShort();
              }
            }
            break;
        }
        // Each frame holds partCount parts of four values: two precision-sized coordinates, a
        // byte, and a short.
        short partCount = din.readByte();
        // Shifting left by 2 multiplies by four, e.g. 3 parts give a 12-short array.
        data.frameParts[i] = new short[partCount << 2];
        for (int k = 0; k < data.frameParts[i].length; k += 4) {
          if (data.precision == 1) {
            data.frameParts[i][k] = din.readByte();
            data.frameParts[i][k + 1] = din.readByte();
          } else if (data.precision == 2) {
            data.frameParts[i][k] = din.readShort();
            data.frameParts[i][k + 1] = din.readShort();
          }
          data.frameParts[i][k + 2] = din.readByte();
          data.frameParts[i][k + 3] = din.readShort();
        }
      }
      // Segment points are always read as bytes, whatever the precision flag says.
      short segmentCount = din.readByte();
      data.counts = new byte[segmentCount];
      data.segments = new short[segmentCount][];
      for (int i = 0; i < segmentCount; i++) {
        short segPairLen = din.readByte();
        data.counts[i] = (byte) segPairLen;
        // Shifting left by 1 doubles the pair count, e.g. 5 pairs give 10 shorts.
        data.segments[i] = new short[segPairLen << 1];
        for (int k = 0; k < data.segments[i].length; k += 2) {
          data.segments[i][k] = din.readByte();
          data.segments[i][k + 1] = din.readByte();
        }
      }
      din.close();
    } catch (IOException ex) {
      System.out.println("Load Animation:" + fileName + "  Err");
      return null;
    }
    return data;
  }
}
