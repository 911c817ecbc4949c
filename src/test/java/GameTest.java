/*
 * Tests the game canvas through Phone. Each test starts a game in the shared emulator and runs its
 * steps inside Phone.serially, so the canvas's own paints cannot interleave with them. Time is
 * advanced by calling paint a set number of times. Scenes, such as an enemy at the crosshair, are
 * staged by writing the canvas's fields directly. The assertions pin counts, positions and timings
 * that the game logic must keep, and every test closes the game afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GameTest {
    /**
     * Set before each test to whatever canvas startGame makes current.
     */
    SGAnimationCanvas c;

    @Before
    public void start() throws Exception {
        c = Phone.startGame();
    }

    @After
    public void close() throws Exception {
        // Closing leaves the score alert showing, which the next startGame dismisses with OK.
        Phone.press("Close");
    }

    /** After one paint has spawned the enemies, shows enemy 1 standing at the crosshair. */
    void enemy1AtCrosshair() {
        // This paint comes before the overrides below, so that spawning cannot overwrite the
        // positions they set.
        Phone.paint(c, 1);
        c.delayEnemy1 = false;
        c.displayEnemy1 = true;
        c.enemy1X = c.fireX;
        c.enemy1Y = c.fireY;
    }

    @Test
    public void enemiesWaitRunStopAndFireAndCostLives() throws Exception {
        // Enemy 1 stays hidden for 40 paints and shows by paint 60, moving right. It then stops
        // and fires, holding its place for the next 130 paints. Lives are still full after that
        // but drop within 30 more paints.
        Phone.serially(() -> {
            Phone.paint(c, 1);
            int spawnX = c.enemy1X;
            Phone.paint(c, 40);
            assertFalse(c.displayEnemy1);
            Phone.paint(c, 20);
            assertTrue(c.displayEnemy1);
            assertTrue(c.enemy1X > spawnX);
            // Paints at most 60 single frames until firing starts, so the test does not depend on
            // the exact stopping paint.
            for (int i = 0; i < 60 && !c.enemy1Firing; i++) Phone.paint(c, 1);
            int stopX = c.enemy1X;
            Phone.paint(c, 130);
            assertEquals(stopX, c.enemy1X);
            assertEquals(20, c.theLife);
            Phone.paint(c, 30);
            assertTrue(c.theLife < 20);
            // The life bar moves one unit left per lost life; at 17 lives it sits 3 left of
            // lifeBarStartX.
            assertEquals(c.lifeBarStartX - (20 - c.theLife), c.movingLifeBarImageX);
        });
    }

    @Test
    public void arrowKeysScrollTheWorldWithinTwentySixStepsAndHeldKeysRepeat() throws Exception {
        Phone.serially(() -> {
            enemy1AtCrosshair();
            int centreY = c.cmdCenterY, enemyY = c.enemy1Y, tileX = c.bckgrndX;
            Phone.key(c, Canvas.UP);
            assertEquals(centreY + 4, c.cmdCenterY);
            assertEquals(enemyY + 4, c.enemy1Y);
            // This makes 31 presses in all, but movCounterY stops at 26, so the centre ends 26 × 4
            // = 104 past where it began.
            for (int i = 0; i < 30; i++) Phone.key(c, Canvas.UP);
            assertEquals(26, c.movCounterY);
            assertEquals(centreY + 26 * 4, c.cmdCenterY);
            int right = c.getKeyCode(Canvas.RIGHT);
            // The key is held across exactly one paint, which scrolls the background by one step
            // of 4.
            c.keyPressed(right);
            Phone.paint(c, 1);
            c.keyReleased(right);
            assertEquals(tileX - 4, c.bckgrndX);
            assertTrue(c.displaySector2);
        });
        // This runs outside serially, so the canvas's own loop keeps painting during the sleep.
        // One press moves movCounterY by one step, 26 to 25, so getting below 25 needs a repeated
        // step.
        int down = c.getKeyCode(Canvas.DOWN);
        c.keyPressed(down);
        Thread.sleep(500);
        c.keyReleased(down);
        assertTrue(c.movCounterY < 25);
    }

    @Test
    public void fireDropsTheEnemyAtTheCrosshairForOneRound() throws Exception {
        Phone.serially(() -> {
            enemy1AtCrosshair();
            Phone.key(c, Canvas.FIRE);
            Phone.paint(c, 1);
            assertTrue(c.enemy1Hit);
            assertEquals(9, c.enemyLimit);
            assertEquals(9, c.ammoAmt);
            assertEquals("20", c.stringTheScore);
        });
    }

    @Test
    public void whileEnemy1FallsAnotherEnemyCanBeShotOnce() throws Exception {
        Phone.serially(() -> {
            enemy1AtCrosshair();
            c.enemy1Hit = true;
            c.enemy1ImageCycle = 6;
            c.delayEnemy2 = false;
            c.displayEnemy2 = true;
            c.enemy2X = c.fireX;
            c.enemy2Y = c.fireY;
            Phone.key(c, Canvas.FIRE);
            Phone.paint(c, 1);
            assertTrue(c.enemy2Hit);
            assertEquals(9, c.enemyLimit);
            assertEquals(20, c.theScore);
            Phone.key(c, Canvas.FIRE);
            Phone.paint(c, 1);
            assertEquals(9, c.enemyLimit);
            assertEquals(20, c.theScore);
        });
    }

    @Test
    public void reloadShowsTheLoadingImageAndRefillsAfterTwentyOnePaints() throws Exception {
        Phone.serially(() -> {
            Phone.key(c, Canvas.FIRE);
            Phone.key(c, Canvas.GAME_A);
            Phone.paint(c, 1);
            assertEquals(Phone.pixel(c.reloadImage, c.reloadImage.getWidth() / 2, c.reloadImage.getHeight() / 2),
                    Phone.pixel(Phone.screen, c.reloadImageX, c.reloadImageY));
            Phone.paint(c, 19);
            assertEquals(9, c.ammoAmt);
            Phone.paint(c, 1);
            assertEquals(10, c.ammoAmt);
        });
    }

    @Test
    public void theLastKillOfAWaveStartsTheNextOne() throws Exception {
        Phone.serially(() -> {
            enemy1AtCrosshair();
            c.enemyLimit = 1;
            c.theLife = 7;
            // Keeps the bar matching 7 lives: 20 − 7 = 13 units left of its start.
            c.movingLifeBarImageX -= 13;
            Phone.key(c, Canvas.FIRE);
            Phone.paint(c, 2);
            assertTrue(c.nextLevel);
            assertEquals(15, c.enemyLimit);
            assertEquals(220, c.theScore);
            assertEquals(20, c.theLife);
            assertEquals(c.lifeBarStartX, c.movingLifeBarImageX);
            assertEquals(10, c.ammoAmt);
            assertEquals(45, c.enemy1DelayCounterLimit);
            assertEquals(140, c.damageCountLimit);
            Phone.paint(c, 20);
            assertFalse(c.nextLevel);
            Phone.paint(c, 1);
            assertTrue(c.delayEnemy1);
            assertEquals("15", c.enemyLimitString);
        });
    }

    @Test
    public void noLivesLeftShowsGameOverAndStopsTheAnimation() throws Exception {
        Phone.serially(() -> {
            c.theLife = 0;
            Phone.paint(c, 1);
            assertEquals(Phone.pixel(c.gameover, c.gameover.getWidth() / 2, c.gameover.getHeight() / 2),
                    Phone.pixel(Phone.screen, c.gameOverX, c.gameOverY));
        });
        // The pause gives the canvas's loop time to act on game over before the counter is staged.
        Thread.sleep(300);
        Phone.serially(() -> {
            c.delayEnemy1 = true;
            c.enemy1DelayCounter = 0;
        });
        Thread.sleep(500);
        // The counter is still 0 after 500 ms, so no further paints ran.
        assertEquals(0, c.enemy1DelayCounter);
    }

    @Test
    public void fireWithoutRoundsAndReloadWhenFullOrBetweenWavesDoNothing() throws Exception {
        Phone.serially(() -> {
            Phone.key(c, Canvas.GAME_A);
            assertFalse(c.displayReloadImage);
            enemy1AtCrosshair();
            c.ammoAmt = 0;
            Phone.key(c, Canvas.FIRE);
            Phone.paint(c, 1);
            assertFalse(c.enemy1Hit);
            assertEquals(0, c.ammoAmt);
            c.ammoAmt = 5;
            c.nextLevel = true;
            Phone.key(c, Canvas.GAME_A);
            assertFalse(c.displayReloadImage);
        });
    }

    @Test
    public void spawnDelayAndDamageWaitStopAtTheirFloors() throws Exception {
        Phone.serially(() -> {
            c.enemy1DelayCounterLimit = 10;
            c.damageCountLimit = 20;
            c.enemyLimit = 0;
            Phone.paint(c, 1);
            assertEquals(10, c.enemy1DelayCounterLimit);
            assertEquals(20, c.damageCountLimit);
        });
    }
}
