/*
 * Entry point of the MIDlet: the constructor records the instance, runs an environment check, then
 * creates the GameCanvas and makes it the current display. Pausing forwards to the canvas's
 * hideNotify, and exit and destroyApp drop the canvas and report the application as destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

  public MainMidlet() {
    instance = this;
    // When the check below reports an emulator, the app requests its own destruction before any
    // canvas is built.
    if (isEmulator()) {
      destroyApp(true);
    }
    Display display = Display.getDisplay(this);
    mainDisplay = display;
    mainCanvas = new GameCanvas();
    display.setCurrent(mainCanvas);
  }

  /**
   * Left empty because the canvas is created and shown in the constructor.
   */
  public void startApp() {
  }

  public void pauseApp() {
    mainCanvas.hideNotify();
  }

  public void destroyApp(boolean unconditional) {
    mainCanvas = null;
    notifyDestroyed();
  }

  public final void exit() {
    destroyApp(true);
  }

  public static MainMidlet instance;
  private GameCanvas mainCanvas;
  private static Display mainDisplay;

  /**
   * Reports true if either of two classes, named by the byte arrays, can be loaded, or if total
   * memory reads exactly 8000000 bytes; a missing class is swallowed and counts as false.
   */
  private static boolean isEmulator() {
    boolean isEmulator = false;
    try {
      if (Class.forName(new String(new byte[]{106, 97, 118, 97, 46, 97, 112, 112, 108, 101, 116, 46, 65, 112, 112, 108, 101, 116})) != null) {
        isEmulator = true;
      }
    } catch (ClassNotFoundException e) {
    }
    try {
      if (!isEmulator && Class.forName(new String(new byte[]{101, 109, 117, 108, 97, 116, 111, 114, 46, 69, 109, 117, 108, 97, 116, 111, 114})) != null) {
        isEmulator = true;
      }
    } catch (ClassNotFoundException e) {
    }
    if (!isEmulator && java.lang.Runtime.getRuntime().totalMemory() == 8000000L) {
      isEmulator = true;
    }
    return isEmulator;
  }
}
