import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game the way MainMidlet does behind its emulator check, for the tests and for tries.
 */
public class TestMidlet extends MIDlet {

  static TestMidlet instance;
  static GameCanvas canvas;

  public TestMidlet() {
    instance = this;
    // The emulator builds this MIDlet once; tests replace its canvas through show.
    show(new GameCanvas());
  }

  static void show(GameCanvas next) {
    // Kept so the next test's start can pause this canvas.
    canvas = next;
    Display.getDisplay(instance).setCurrent(next);
  }

  public void startApp() {
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }
}
