/*
 * Drives the launch through the Phone helper and checks the first screen: a form with a logo image
 * at index 0 and instruction text at index 1. Pressing Start must then replace it with an
 * SGAnimationCanvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void launchShowsTheFormWithLogoInstructionsAndStart() throws Exception {
        Phone.launch();
        Form form = (Form) Phone.display.getCurrent();
        // The expected title keeps its trailing space because assertEquals compares exactly.
        assertEquals("Sniper Guard ", form.getTitle());
        assertNotNull(((ImageItem) form.get(0)).getImage());
        String text = ((StringItem) form.get(1)).getText();
        // Passing the text as the message shows the whole instruction text when any phrase is
        // missing.
        assertTrue(text, text.contains("Copyright") && text.contains("4-Left") && text.contains("5-Fire"));
        Phone.press("Start");
        assertTrue(Phone.display.getCurrent() instanceof SGAnimationCanvas);
    }
}
