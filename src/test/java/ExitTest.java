/*
 * Checks that the form's Exit command ends the MIDlet: the emulator stops reporting it as current
 * and drops its context.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitOnTheFormEndsTheMidlet() throws Exception {
        Phone.launch();
        Phone.press("Exit");
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        assertNull(MIDletBridge.getMIDletContext(Phone.midlet));
    }
}
