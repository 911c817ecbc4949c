/*
 * Checks the first Start: no record store exists before it, and starting seeds three records of 1.
 * After that the form holds a single banner text, and Close hides the canvas.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstStartShowsTheCanvasSeedsTheStoreAndLeavesTheBanner() throws Exception {
        Phone.launch();
        Form form = (Form) Phone.display.getCurrent();
        Phone.serially(() -> assertNull(RecordStore.listRecordStores()));
        SGAnimationCanvas canvas = Phone.startGame();
        assertArrayEquals(new int[] {1, 1, 1}, Phone.scores());
        assertEquals(1, form.size());
        assertTrue(((StringItem) form.get(0)).getText().contains("presents Sniper Guard"));
        Phone.press("Close");
        assertFalse(canvas.isShown());
    }
}
