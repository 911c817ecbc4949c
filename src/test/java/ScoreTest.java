/*
 * Checks the scores stored and shown when a game is closed. playTo starts a game, sets its score
 * on the event thread, closes it and returns the score alert. The store lives for the whole JVM,
 * so the first test reads the stored values before it plays.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ScoreTest {

    /** Plays a game that ends on this score, closes it and gives the score alert. */
    static Alert playTo(int score) throws Exception {
        SGAnimationCanvas c = Phone.startGame();
        Phone.serially(() -> c.theScore = score);
        Phone.press("Close");
        return (Alert) Phone.display.getCurrent();
    }

    @Test
    public void closeWritesTheScoresAndShowsThem() throws Exception {
        Phone.startGame();
        // One full game first, so the score store exists before scores opens it.
        Phone.press("Close");
        int[] before = Phone.scores();
        // 40 above the stored best makes the new game the best, so all three slots must equal it;
        // for example, a best of 500 gives 540.
        int score = before[2] + 40;
        Alert alert = playTo(score);
        assertEquals("Score", alert.getTitle());
        assertEquals("\nScore:\n" + score + "\nLast Score:\n" + before[1] + "\nBest Score\n" + score, alert.getString());
        assertArrayEquals(new int[] {score, score, score}, Phone.scores());
    }

    @Test
    public void theBestScoreIsKeptOverALowerGameAndReplacedByAHigherOne() throws Exception {
        playTo(500);
        playTo(300);
        // The lower game fills the first two slots, but the best stays at 500.
        assertArrayEquals(new int[] {300, 300, 500}, Phone.scores());
        playTo(700);
        assertArrayEquals(new int[] {700, 700, 700}, Phone.scores());
    }

    @Test
    public void startingAgainGivesAFreshGame() throws Exception {
        SGAnimationCanvas c = Phone.startGame();
        Phone.serially(() -> {
            Phone.key(c, Canvas.FIRE);
            Phone.key(c, Canvas.LEFT);
            c.theScore = 80;
            c.theLife = 0;
            Phone.paint(c, 1);
            c.nextLevelCounterSpare = 20;
        });
        Phone.press("Close");
        Phone.startGame();
        Phone.serially(() -> {
            // These checks read the earlier reference c, so the new game reuses the same canvas
            // object with its fields reset.
            assertEquals(0, c.theScore);
            assertEquals(20, c.theLife);
            assertEquals(10, c.ammoAmt);
            assertEquals(10, c.enemyLimit);
            assertEquals(10, c.nextLevelCounterSpare);
            assertEquals(0, c.movCounterX);
            assertFalse(c.gameOver);
            c.enemy1DelayCounter = 0;
            c.delayEnemy1 = true;
        });
        // This runs outside serially: the counter rising shows the animation runs again after the
        // earlier game over.
        Thread.sleep(500);
        assertTrue(c.enemy1DelayCounter > 0);
        Phone.press("Close");
    }
}
