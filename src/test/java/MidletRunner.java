import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside MicroEmulator's MIDlet class loader, so the game's resource calls read
 * the MIDlet's resources. TestMidlet is started once, headless, for every test class.
 */
public class MidletRunner extends BlockJUnit4ClassRunner {

  private static MIDletClassLoader loader;

  public MidletRunner(Class<?> test) throws Exception {
    // Loading the test through the MIDlet loader makes it share the game's classes and statics
    // with the running TestMidlet.
    super(Class.forName(test.getName(), true, loader()));
  }

  private static synchronized ClassLoader loader() {
    if (loader == null) {
      Headless.main(new String[] {"--resizableDevice", "320", "240", "TestMidlet"});
      loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
      // The JUnit annotations stay unprocessed so the runner still finds them on the test methods.
      loader.disableClassPreporcessing("org.junit.Test");
      loader.disableClassPreporcessing("org.junit.runner.RunWith");
    }
    return loader;
  }
}
