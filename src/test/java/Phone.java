/*
 * launch starts the emulator once and keeps the MIDlet, its Display and the off-screen screen
 * image in static fields that every test reuses, so each test sees state left by earlier ones.
 * serially queues work on the display's event thread, blocks until it has run, and rethrows any
 * failure in the test thread. press, startGame and scores build on it. key and paint call the
 * canvas directly, and tests mostly call them inside serially steps.
 */
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs SniperGuard in MicroEmulator's headless mode inside the test JVM (one MIDlet per JVM), and
 * works it as a player does: soft-key commands, keys with the device's key codes, and paints.
 */
class Phone {
    static SniperGuard midlet;
    static Display display;
    /**
     * Created at the canvas size on the first paint and reused after that, so pixel checks read
     * the last frame drawn.
     */
    static Image screen;

    static synchronized SniperGuard launch() throws Exception {
        // Together with synchronized, this check makes a second call only return the MIDlet
        // already running.
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            // Runs the emulator on its own thread so this one can poll. In-memory record stores
            // and the system class loader let it load SniperGuard from the test classpath.
            new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "SniperGuard"})).start();
            // Polls every 20 ms for up to 500 tries, about 10 seconds: first until the MIDlet is
            // current, then until it shows a screen.
            for (int i = 0; i < 500 && !(MIDletBridge.getCurrentMIDlet() instanceof SniperGuard); i++) {
                Thread.sleep(20);
            }
            midlet = (SniperGuard) MIDletBridge.getCurrentMIDlet();
            display = Display.getDisplay(midlet);
            for (int i = 0; i < 500 && display.getCurrent() == null; i++) {
                Thread.sleep(20);
            }
        }
        return midlet;
    }

    /** Runs the step on the host's event thread, between its paints, and waits for it. */
    static void serially(Runnable step) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the lambda hand the throwable back, since captured locals must
        // be effectively final.
        Throwable[] failure = new Throwable[1];
        display.callSerially(() -> {
            try {
                step.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        // Fails after 20 seconds instead of hanging.
        assertTrue("event thread stuck", done.await(20, TimeUnit.SECONDS));
        // Errors, JUnit assertion failures among them, are rethrown unchanged so the original
        // failure is reported. Other throwables are wrapped in a RuntimeException.
        if (failure[0] instanceof Error) throw (Error) failure[0];
        if (failure[0] != null) throw new RuntimeException(failure[0]);
    }

    /** Presses the soft key of the current screen's command with this label. */
    static void press(String label) throws Exception {
        serially(() -> {
            // Fires the first command on the current screen whose label matches, as its soft key
            // would.
            DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
            for (Object ui : access.getCurrentUI().getCommandsUI()) {
                Command command = ((CommandUI) ui).getCommand();
                if (command.getLabel().equals(label)) {
                    access.commandAction(command, access.getCurrent());
                    return;
                }
            }
            fail("no command " + label + " on " + access.getCurrent());
        });
        // While the MIDlet still runs, an empty step queued after the command waits for serial
        // calls queued before it. Once the MIDlet has ended, as after Exit, this step is skipped.
        if (MIDletBridge.getMIDletContext(midlet) != null) serially(() -> { });
    }

    /** From the form or the score alert, starts a game and gives its canvas. */
    static SGAnimationCanvas startGame() throws Exception {
        launch();
        if (display.getCurrent() instanceof Alert) press("OK");
        press("Start");
        return canvas();
    }

    static SGAnimationCanvas canvas() {
        return (SGAnimationCanvas) display.getCurrent();
    }

    /** Presses and releases the key that the device maps to this game action. */
    static void key(SGAnimationCanvas canvas, int gameAction) {
        // Press and release happen back to back. A key that must be held across a paint is driven
        // with keyPressed and keyReleased directly, as GameTest does.
        int code = canvas.getKeyCode(gameAction);
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    static void paint(SGAnimationCanvas canvas, int frames) {
        if (screen == null) screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        Graphics g = screen.getGraphics();
        for (int i = 0; i < frames; i++) {
            // Calls paint directly, one call per frame, without going through repaint.
            canvas.paint(g);
        }
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    /**
     * Reads the score store's records as big-endian ints, starting at record 1. Opening with false
     * throws, wrapped, if the store does not yet exist.
     */
    static int[] scores() throws Exception {
        int[][] result = new int[1][];
        serially(() -> {
            try {
                RecordStore store = RecordStore.openRecordStore(SniperGuard.REC_STORE, false);
                result[0] = new int[store.getNumRecords()];
                for (int i = 0; i < result[0].length; i++) {
                    // Record ids start at 1, so record i + 1 fills slot i. This relies on no
                    // record having been deleted.
                    result[0][i] = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1))).readInt();
                }
                store.closeRecordStore();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result[0];
    }
}
