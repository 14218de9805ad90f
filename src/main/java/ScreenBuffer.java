/*
 * Draws a translucent solid-colour rectangle by filling a shared ARGB pixel array with one colour
 * and blitting it with Graphics.drawRGB with alpha processing on. The array holds a quarter
 * screen, 240 × 80 = 19200 pixels. It is refilled only when the requested colour differs from the
 * last one filled, so repeated calls with the same colour skip the fill. Tall full-width
 * rectangles are drawn as four stacked strips.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScreenBuffer {

	static {
		new Random();
	}

	private static Font		font			= Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	static {
		font.stringWidth("\u4e2d");
		font.getHeight();
	}

	private static int		SCREEN_WIDTH	= 240;

	private static int		SCREEN_HEIGHT	= 320;

	private static int[]	buffer			= new int[SCREEN_WIDTH * (SCREEN_HEIGHT / 4)];

	private static int		ALPHA			= 117;

	private static int		RED				= 250;

	private static int		GREEN			= 0;

	private static int		BLUE			= 0;

	/**
	 * Alpha 117 goes in the top byte and red 250 in the red byte; green and blue stay zero.
	 */
	public static int		fillColor		= (ALPHA << 24) + (RED << 16);

	private static int		lastDrawCol		= 0;

	public static void drawBuffer(final Graphics g, int color, final int x, final int y, final int width, final int height) {
		// && binds tighter than ||. For example, 240 × 320 is full width and taller than 80 rows,
		// so it is drawn as four strips of 240 × 80, which exactly fit the 19200-entry buffer.
		final boolean multipleBlits = height > SCREEN_HEIGHT / 4 && width == SCREEN_WIDTH || width * height > buffer.length;
		if (lastDrawCol != color) {
			final int N = SCREEN_WIDTH * (SCREEN_HEIGHT / 4);
			int groups = N / 1000;
			// With N = 19200, groups is 19. Each pass fills ten 100-entry blocks and advances i by
			// 1000 in total, covering 0..18999. The next loop fills 200 more entries to 19199, and
			// the last two loops fill nothing for this size.
			for (int i = 0; i < groups * 1000; i += 10 * 10) {
				fillBlock(i, color);
				i += 100;
				fillBlock(i, color);
				i += 100;
				fillBlock(i, color);
				i += 100;
				fillBlock(i, color);
				i += 100;
				fillBlock(i, color);
				i += 100;
				fillBlock(i, color);
				i += 100;
				fillBlock(i, color);
				i += 100;
				fillBlock(i, color);
				i += 100;
				fillBlock(i, color);
				i += 100;
				fillBlock(i, color);
			}
			for (int i = groups * 1000; i < groups * 1000 + (N - groups * 1000) / 100 * 100; i += 10 * 10) {
				fillBlock(i, color);
			}
			for (int i = groups * 1000 + (N - groups * 1000) / 100 * 100; i < groups * 1000 + (N - groups * 1000) / 100 * 100 + (N - (groups * 1000 + (N - groups * 1000) / 100 * 100)) / 10 * 10; i += 10) {
				buffer[i] = color;
				buffer[i + 1] = color;
				buffer[i + 2] = color;
				buffer[i + 3] = color;
				buffer[i + 4] = color;
				buffer[i + 5] = color;
				buffer[i + 6] = color;
				buffer[i + 7] = color;
				buffer[i + 8] = color;
				buffer[i + 9] = color;
			}
			for (int i = groups * 1000 + (N - groups * 1000) / 100 * 100 + (N - (groups * 1000 + (N - groups * 1000) / 100 * 100)) / 10 * 10; i < N; i++)
				buffer[i] = color;

			// Remembering the filled colour lets the next call with the same colour skip the whole
			// refill.
			lastDrawCol = color;
		}
		if (multipleBlits) {
			// Every strip reads the same first width × height/4 entries, which all hold the same
			// colour.
			for (int i = 0; i < 4; i++)
				g.drawRGB(buffer, 0, width, x, y + i * (height >> 2), width, height >> 2, true);
		} else
			g.drawRGB(buffer, 0, width, x, y, width, height, true);
	}

	// fills 100 consecutive entries of the buffer starting at start
	private static void fillBlock(int start, int color) {
		for (int k = 0; k < 100; k++)
			buffer[start + k] = color;
	}
}
