/*
 * Holds one game object's position, motion and animation state, and draws its current frame from
 * an AnimationData as a set of clipped image parts. setAnimation picks an animation and resets the
 * counters in frameState. Each paint call draws the current frame unless the sprite is hidden or
 * removed. It then advances the tick counter, moving to the next step when that step's duration is
 * reached and looping or holding at the end. Tile coordinates are pixels divided by 16, and screen
 * coordinates subtract Game.cameraX and Game.cameraY.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {

	public final void copyPosition(final Sprite sprite) {
		// Every body segment up to Game.segmentCount takes the other sprite's position, so
		// bodyPositions must have at least that many rows.
		for (int i = 0; i < Game.segmentCount; i++) {
			bodyPositions[i][0] = sprite.posX;
			bodyPositions[i][1] = sprite.posY;
		}
	}

	public final boolean isAtTile(int tx, int ty) {
		// Tiles are 16 pixels, so posX 37 is tile 2. Negative positions shift to negative tiles,
		// e.g. -1..-16 gives -1.
		return (tx == this.posX >> 4) && (ty == this.posY >> 4);
	}

	public final int getTileY() {
		// Any negative position reports tile -1 instead of shifting.
		return this.posY < 0 ? -1 : this.posY >> 4;
	}

	public final int getTileX() {
		int tile = -1;
		if (this.posX >= 0) {
			tile = this.posX >> 4;
		}

		return tile;
	}

	public final int getScreenX() {
		return posX - Game.cameraX;
	}

	public final int getScreenY() {
		return posY - Game.cameraY;
	}

	public Sprite() {
	}

	private Sprite(int[] images) {
		imageIds = images;
	}

	public Sprite(int animation[], AnimationData source) {
		this(animation);
		this.sheet = source;
	}

	/**
	 * The part index tables are copied only when a sheet is set; getFrameA and getFrameB depend on
	 * this having run.
	 */
	public final void setFlags(byte flags) {
		this.flags = flags;
		if (sheet != null) {
			frames = sheet.partIndexA;
			framesAlt = sheet.partIndexB;
		}
	}

	public final byte getFlags() {
		return flags;
	}

	public final int getFrameA(int partId) {
		return frames[frameState[0]][partId];
	}

	public final int getFrameB(int partId) {
		return framesAlt[frameState[0]][partId];
	}

	public final void paint(Graphics g, int x, int y, boolean visible, boolean mirror, boolean group) {
		if (!hidden && !removed) {
			final AnimationData data = sheet;
			// A lastFrame other than -1 pins the drawn frame and also stops the advance below.
			final int currentFrame = lastFrame != -1 ? lastFrame : frameState[0];
			final short[] clips = data.clips;
			// each part is x, y, transform, clip; each clip is x, y, w, h, image slot
			final short[] parts = data.frameParts[currentFrame];
			for (int i = 0; i < parts.length; i += 4) {
				// Each clip entry has five shorts, so the clip number is scaled by 5.
				final short clip = (short) (parts[i + 3] * 5);
				int partTransform = parts[i + 2];
				short rx = parts[i];
				final short ry = parts[i + 1];
				int transform = partTransform;

				// Mirroring swaps transform codes 0 and 1 and codes 2 and 3, and reflects the part
				// about the sprite origin. For example, rx 4 with width 10 becomes -14.
				if (mirror) {
					if (partTransform == 0) {
						transform = 1;
					} else if (partTransform == 1) {
						transform = 0;
					} else if (partTransform == 2) {
						transform = 3;
					} else if (partTransform == 3) {
						transform = 2;
					}
					rx = (short) -(rx + clips[clip + 2]);
				}

				// The clip's image slot is mapped through this sprite's imageIds to a shared
				// image.
				final Image partImg = Game.images[imageIds[clips[clip + 4]]];
				final short px = clips[clip];
				final short py = clips[clip + 1];
				final short w = clips[clip + 2];
				final short h = clips[clip + 3];

				// Maps the data's transform codes onto the drawRegion transforms of
				// javax.microedition.lcdui.game.Sprite; both 4 and 11 become TRANS_ROT90.
				partTransform = transform;
				switch (transform) {
					case 0:
						partTransform = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
						break;
					case 1:
						partTransform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
						break;
					case 2:
						partTransform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
						break;
					case 3:
						partTransform = javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
						break;
					case 4:
					case 11:
						partTransform = javax.microedition.lcdui.game.Sprite.TRANS_ROT90;
						break;
					case 5:
					case 10:
						partTransform = javax.microedition.lcdui.game.Sprite.TRANS_ROT270;
						break;
					case 6:
					case 9:
						partTransform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT90;
						break;
					case 7:
					case 8:
						partTransform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT270;
						break;
				}

				// Untransformed parts are cut out by clipping a full-image draw that is offset by
				// the region origin. The clip is then reset to 320 × 240.
				if (partTransform == javax.microedition.lcdui.game.Sprite.TRANS_NONE) {
					g.setClip(x + rx, y + ry, w, h);
					g.drawImage(partImg, x + rx - px, y + ry - py, 0);
					g.setClip(0, 0, 320, 240);
				} else
					g.drawRegion(partImg, px, py, w, h, partTransform, x + rx, y + ry, 0);
			}
		}
		// This advance runs even when the sprite is hidden or removed. segments[animation] holds a
		// duration and frame pair per step. With a duration of 3, the step changes on the third
		// call.
		if (lastFrame == -1) {
			boolean hasFinished = false;
			final AnimationData data = sheet;
			frameState[3]++;
			if (frameState[3] >= data.segments[frameState[1]][frameState[2] << 1]) {
				elapsed = 0;
				frameState[2]++;
				// Past the last step, a looping animation restarts at loopStart or step 0, and a
				// non-looping one stays on its last step. animDone is true only on a call that
				// passes the end.
				if (frameState[2] > data.counts[frameState[1]] - 1) {
					if (this.loop) {
						frameState[2] = loopStart == -1 ? 0 : loopStart;
					} else {
						frameState[2]--;
					}
					hasFinished = true;
				}
				frameState[0] = frameIndex(data, frameState[1], frameState[2]);
				frameState[3] = 0;
			}
			animDone = hasFinished;
		}
	}

	public final String toString() {
		return "Sprite [x=" + this.posX + ", y=" + this.posY + ", z=" + this.posZ + ", w=" + this.width + ", h=" + this.height + ", vz=" + this.velZ + ", vx=" + this.velX + ", vy=" + this.velY + "]";
	}

	private static int frameIndex(final AnimationData data, final int animation, final int step) {
		// Frame numbers sit at the odd slot of each step's pair.
		return data.segments[animation][(step << 1) + 1];
	}

	public final void setAnimation(int newId, byte newFlags, boolean reset, boolean isLoop, int missing) {
		// A negative id is ignored. The same id without reset leaves the running animation
		// untouched.
		if (newId < 0)
			return;

		if (reset | newId != frameState[1]) {
			frameState[1] = newId;
			frameState[2] = 0; // reset to start
			frameState[3] = 0; // reset to start
			frameState[0] = frameIndex(sheet, frameState[1], frameState[2]);
			animDone = false;
			this.loop = isLoop;
			this.lastFrame = -1;
			this.loopStart = frameState[1];
			this.flags = newFlags;
			// loopStart ends at -1, so looping restarts at step 0.
			this.loopStart = -1;
		}
	}

	/**
	 * Indexed by frame number, then part id.
	 */
	short frames[][], framesAlt[][];

	public int frameState[] = new int[4]; // current frame, animation, step in animation, ticks in step

	/**
	 * frameState is initialised just above, so this starts at 0. -1 means restart at step 0.
	 */
	private int loopStart = frameState[0];

	int depth = 1;

	public AnimationData sheet;

	public short spawnTag;

	public int posX;

	public int posY;

	public int posZ;

	public int zOrderHint;

	public int width;

	public int height;

	public int id;

	public int state;

	public int velZ;

	public int velX;

	public int velY;

	public int angle;

	public int layer;

	public boolean active;

	private boolean loop = true;

	public boolean animDone;

	public boolean mirrored;

	public int health;

	public int damage;

	public int[] frameSeq;

	private int elapsed;

	private int lastFrame = -1; // frame override, -1 while animating

	public boolean hidden;

	public boolean visible;

	public boolean removed;

	public Sprite parent;

	public boolean enabled = true;

	public boolean flipped;

	public short collisionId;

	public int[][] hitBoxes;

	public int bodyCount;

	public int spanY;

	public int spanX;

	public int rank;

	public int anchor;

	public String name;

	public String label;

	public int energy;

	public Sprite child;

	public int[] imageIds;

	public int dirX;

	public int dirY;

	public int color;

	public int counter;

	public int targetIndex = -1;

	public Collider collider;

	public boolean dead = false;

	public boolean marked = false;

	public boolean pending;

	public int level;

	public int value;

	/**
	 * Rows of x and y per body segment, filled by copyPosition.
	 */
	public int[][] bodyPositions;

	private byte flags = 2;
}
