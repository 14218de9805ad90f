import javax.microedition.lcdui.Image;

/**
 * Runnable that does a load on a worker thread while the canvas shows a loading screen; a
 * constructor must run first, since it sets up that screen and stores the target state.
 */
final class LoadTask implements Runnable {

	private int state;

	private Sprite level;

	public LoadTask(GameCanvas canvas, int state, int scene, boolean keep) {
		this.canvas = canvas;
		// State 8 is entered and painted at once through serviceRepaints, so the loading screen
		// shows before the caller starts the thread.
		canvas.setState(8);
		canvas.serviceRepaints();
		canvas.images = new Image[2];
		canvas.images[0] = GameCanvas.loadImage("load0.png");
		canvas.images[1] = GameCanvas.loadImage("bg_pattern.png");
		this.state = state;
		canvas.loading = true;
		canvas.scene = scene;
		canvas.keep = keep;
	}

	public LoadTask(GameCanvas canvas, Sprite level, int node) {
		this.canvas = canvas;
		canvas.setState(8);
		canvas.serviceRepaints();
		this.level = level;
		canvas.images = new Image[2];
		canvas.images[0] = GameCanvas.loadImage("load0.png");
		canvas.images[1] = GameCanvas.loadImage("bg_pattern.png");
		// The value -2 tells run to load the map around the given level sprite instead of entering
		// a numbered state.
		state = -2;
		canvas.loading = true;
		canvas.scene = 9;
		canvas.keep = false;
	}

	public final void run() {
		try {
			// A short pause before loading; an interrupt is ignored.
			Thread.sleep(30);
		} catch (Exception ex) {
		}
		// Only these four target states call prepareLoad with the canvas's current loadParam
		// before entering.
		if (state == 9 || state == 10 || state == 12 || state == 19) {
			canvas.prepareLoad(canvas.loadParam);
		}
		if (state == -1) {
			GameCanvas.gameState = 5;
			String text = canvas.readText(null);
			canvas.setText(text);
			canvas.showScene(3);
			// keep updating until the game state returns to 5
			while (GameCanvas.gameState != 5) {
				canvas.update();
				canvas.serviceRepaints();
			}
		} else if (state == -2) {
			canvas.reset();
			GameCanvas.setCamera(GameCanvas.map, level.posX, level.posY);
			canvas.setBounds(level.value, level.value);
			canvas.loadMap(GameCanvas.map, (short) 0);
			// Shown sprites of level 1 or 3 become invisible but enabled; any other dead sprite is
			// hidden.
			for (int i = 0; i < canvas.sprites.getSize(); i++) {
				Sprite s = (Sprite) canvas.sprites.get(i);
				if (s.level == 1 || s.level == 3) {
					if (s.visible) {
						s.visible = false;
						s.enabled = true;
					}
				} else if (s.dead)
					s.hidden = true;
			}
		}
		else
			canvas.enterState(state);
		// Cleared after whichever branch ran, so the canvas sees the load as finished.
		canvas.loading = false;
	}

	public Thread thread;

	private final GameCanvas canvas;
}
