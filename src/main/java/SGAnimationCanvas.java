/*
 * Runs a scrolling shooting game on a full-screen canvas, and each paint call both advances the
 * game by one step and draws the result. The constructor schedules an SGAnimateTimerTask every 100
 * ms. The view is a window of about 110 by 110 pixels centred on the screen. Arrow keys pan a
 * nine-tile background and every enemy position under a fixed aim point, and fire tests that aim
 * point against each enemy. Four enemies each cycle through respawn, delay, run, fire and fall
 * states held in parallel fields. Firing enemies drain life, and kills count down to the next
 * wave; showNotify sets the layout, font and starting counters that paint relies on.
 */
import com.hellomoto.fullscreen.FullCn;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SGAnimationCanvas extends FullCn
    implements CommandListener  {

    /**
     * Source of the random row and stopping point chosen each time an enemy respawns.
     */
    private Random random;
    /**
     * Receives the score when the Close command is chosen.
     */
    private SniperGuard midlet;
    private Command cmClose;

    /**
     * Sprites are loaded once in initialiseItems, except blackout, which is built in code there.
     */
    Image bck = null;
    Image points = null;
    Image gameover = null;
    Image life = null;
    Image upperBar = null;
    Image lowerBar = null;
    Image blackout = null;
    Image levelComplete = null;
    Image aim = null;
    Image cmdCenter = null;
    Image fire = null;

    
    /**
     * Frame currently assigned to each of the four enemies; paint reassigns it every step as the
     * enemy runs, fires or falls.
     */
    Image enemy1 = null;
    Image enemy2 = null;
    Image enemy3 = null;
    Image enemy4 = null;
    Image enemyRun1R = null;
    Image enemyRun2R = null;
    Image enemyRun3R = null;
    Image enemyRun4R = null;
    Image enemyRun5R = null;
    Image enemyRun1L = null;
    Image enemyRun2L = null;
    Image enemyRun3L = null;
    Image enemyRun4L = null;
    Image enemyRun5L = null;
    Image enemyFiringR1 = null;
    Image enemyFiringR2 = null;
    Image enemyFiringL1 = null;
    Image enemyFiringL2 = null;
    Image enemyFallenR1 = null;
    Image enemyFallenR2 = null;
    Image enemyFallenR3 = null;
    Image enemyFallenL1 = null;
    Image enemyFallenL2 = null;
    Image enemyFallenL3 = null;
    Image reloadImage = null;

    /**
     * Drive the repeated game steps; gameOver and reStartSA replace both with new instances.
     */
    private Timer timer;  
    private Timer m_scheduler;
    private SGAnimateTimerTask animateTask;

    /**
     * Read once in the constructor, so the layout in showNotify always uses the size the canvas
     * had when it was created.
     */
    private int width;
    private int height;
    /**
     * Game action of the last pressed key, as mapped by getGameAction.
     */
    int keyTest;
    /**
     * Half of how far the screen falls short of 110 pixels, or 0 when it does not; used to pull
     * HUD positions back onto small screens.
     */
    private int heightDiff; 
    private int widthDiff;	 
    /**
     * Edges of the clip window; HUD, spawn and reload positions are all measured from these.
     */
    int upperY;
    int lowerY;
    int rightX;
	int leftX;    
    
    /**
     * Centre of the middle background tile; it moves 4 pixels per pan step.
     */
    int bckgrndX;
    int bckgrndY;

	/**
	 * Margin on each side of the play window; it is negative on screens narrower or shorter than
	 * 110 pixels.
	 */
	int actualSizeX;
	int actualSizeY;
    
    /**
     * Clip rectangle applied in paint to everything drawn after the black fill.
     */
    int startClipX= 0;
    int xSize = 0;
    int startClipY = 0;
    int ySize = 0;
    
    Font  theFont;
    
    /**
     * Life points start at 20, and each damage tick from a firing enemy removes one; paint ends
     * the game at 0 or below.
     */
    int theLife;
    String stringTheLife;
    int scorePosX;
    int scorePosY;
    int heartX;
    int heartY;
    int pointsX;
    int pointsY;
    /**
     * The score text is rebuilt from theScore only when changeDisplay is set.
     */
    int theScore;
    String stringTheScore;
    /**
     * Raised by any code that changes score, ammo or the wave counter, so paint refreshes the
     * three HUD strings once.
     */
    boolean changeDisplay = false;
    
    int userX;
    int userY;

    /**
     * Set when life runs out; paint then draws the game-over image on top of everything.
     */
    int gameOverX;
    int gameOverY;
    boolean gameOver = false;

    /**
     * Spawn x positions and stopping-point bases on both sides, shifted with every horizontal pan
     * so they stay fixed on the background.
     */
    int spawnLeftX;
    int leftLimitBase;
    int spawnRightX;
    int rightLimitBase;
    int enemyBaseY;
    
    int val7; 
    int val8; 
    int val9; 
    int val10; 
    int val11; 
    int val12;
    int val13; 
    int val14; 
    int val15; 
    int val16; 
    int val17; 
    int val18;
    int val19; 
    int val20; 

	/**
	 * lifeBarStartX is where the sliding lower bar returns to when a wave completes;
	 * movingLifeBarImageX moves 1 pixel left per life point lost.
	 */
	int lifeBarStartX;
    int lifeBarImageX;
    int lifeBarImageY;
    int movingLifeBarImageX;

    /**
     * Aim position, which stays at the screen centre; the wave banner is also drawn here.
     */
    int aimX;
    int aimY;
    
    /**
     * Command centre image position, moved with the background on every pan.
     */
    int cmdCenterX;
    int cmdCenterY;
    
    /**
     * Positions of the eight tiles around the centre tile, each offset by 110 pixels on one or
     * both axes.
     */
    int bck1X; 
    int bck1Y;
    int bck2X;
    int bck2Y;
    int bck3X; 
    int bck3Y;
    int bck4X;
    int bck4Y;
    int bck5X;
    int bck5Y;
    int bck6X; 
    int bck6Y;
    int bck7X;
    int bck7Y;
    int bck8X;
    int bck8Y;

	/**
	 * Pan steps taken on each axis; their signs pick which background tiles paint draws.
	 */
	int movCounterX;
	int movCounterY;
    
    /**
     * Exactly one of these is true at a time; paint keeps the last choice while no direction key
     * is held.
     */
    boolean displaySector1 = true;
    boolean displaySector2 = false;
    boolean displaySector3 = false;
    boolean displaySector4 = false;
    
    /**
     * userMoving is true while a direction key is down. userFired holds one shot until paint
     * resolves it, and pressedFire blocks repeat shots until the key is released.
     */
    boolean userMoving = false;
    boolean userFired = false;
    int fireX;
    int fireY;
    boolean pressedFire = false;
    
///////////////////////////////////////
    
    boolean displayEnemy1 = false;
    /**
     * Starts true, so the first paint call respawns enemy 1.
     */
    boolean resetEnemy1 = true;
    int enemy1X;
    int enemy1Y;
    
    /**
     * Dir 0 enters from the left and dir 1 from the right. ImageCycle values 0 to 4 are running
     * frames, 5 marks firing, and 6 to 9 are falling frames.
     */
    int enemy1Dir;
    int enemy1ImageCycle;
    boolean enemy1Firing = false;
    int enemy1FiringCycle;
    boolean enemy1Hit = false;
    /**
     * Scratch distances from the shot to an enemy, reused for each of the four enemies.
     */
    int proxX;
    int proxY;
    int enemy1DelayHitCount;
    
    /**
     * While delayEnemy1 is true, the enemy waits off screen until its counter passes the limit;
     * all four limits shrink together as waves complete.
     */
    boolean delayEnemy1 = false;
    int enemy1DelayCounter;
    int enemy1DelayCounterLimit;
    
    /**
     * X position past which the enemy stops running and starts firing.
     */
    int enemy1HorLimit;
    
///////////////////////
    
    boolean displayEnemy2 = false;
    boolean resetEnemy2 = true;
    int enemy2X;
    int enemy2Y;
    
    int enemy2Dir;
    int enemy2ImageCycle;
    boolean enemy2Firing = false;
    int enemy2FiringCycle;
    boolean enemy2Hit = false;
    int enemy2DelayHitCount;
    
    boolean delayEnemy2 = false;
    int enemy2DelayCounter;
    int enemy2DelayCounterLimit;
    
    int enemy2HorLimit;
    
//////////////////////
    
    boolean displayEnemy3 = false;
    boolean resetEnemy3 = true;
    int enemy3X;
    int enemy3Y;
    
    int enemy3Dir;
    int enemy3ImageCycle;
    boolean enemy3Firing = false;
    int enemy3FiringCycle;
    boolean enemy3Hit = false;
    int enemy3DelayHitCount;
    
    boolean delayEnemy3 = false;
    int enemy3DelayCounter;
    int enemy3DelayCounterLimit;
    
    int enemy3HorLimit;
    
//////////////////////
    
    boolean displayEnemy4 = false;
    boolean resetEnemy4 = true;
    int enemy4X;
    int enemy4Y;
    
    int enemy4Dir;
    int enemy4ImageCycle;
    boolean enemy4Firing = false;
    int enemy4FiringCycle;
    boolean enemy4Hit = false;
    int enemy4DelayHitCount;
    
    boolean delayEnemy4 = false;
    int enemy4DelayCounter;
    int enemy4DelayCounterLimit;
    
    int enemy4HorLimit;
            
    /**
     * Shots left; firing needs at least one, and a reload refills to 10.
     */
    int ammoAmt;
    String ammoAmtstring;
    int ammoAmtX;
    int ammoAmtY;
    
    /**
     * Steps counted during a reload, which completes when the counter reaches
     * reloadTimeCountLimit.
     */
    int reloadTimeCount;
    boolean displayReloadImage = false;
    int reloadImageX;
    int reloadImageY;
    int reloadTimeCountLimit;
    
    /**
     * Steps each firing enemy must wait between damage ticks, with a separate counter per enemy.
     */
    int damageCountLimit;
    int damage1Count;
    int damage2Count;
    int damage3Count;
    int damage4Count;
    
    
    /**
     * nextLevel shows the wave banner and resetLevel respawns every enemy once it ends. enemyLimit
     * counts the kills still needed, and nextLevelCounterSpare holds the size of the current wave.
     */
    boolean nextLevel = false;
    int nextLevelCounter;
    boolean resetLevel = false;
    int nextLevelCounterSpare;
    int enemyLimit;
    String enemyLimitString;
    int enemyLimitX;
    int enemyLimitY;
    
 

    /**
     * Images are loaded before the timer starts, so the first scheduled step finds them in place;
     * the task runs with no initial delay and a 100 ms period.
     */
    public SGAnimationCanvas(SniperGuard midlet) {
        this.midlet = midlet;

        width = getWidth();
        height = getHeight();

        random = new Random();
        
        cmClose = new Command("Close", Command.SCREEN, 1);
        this.addCommand(cmClose); 
        this.setCommandListener(this);
        
        initialiseItems();
        	
        timer = new Timer(); // start immediately
        animateTask = new SGAnimateTimerTask(this);
        timer.schedule(animateTask, 0, 100);
        
    }
    
    
    /**
     * The platform calls this each time the canvas becomes visible. Besides computing the layout,
     * it puts score, life, ammo, wave size, pan counters and enemy timings back to their starting
     * values, so showing the canvas again starts those over.
     */
    protected void showNotify() {
    	
    	theFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                    	 Font.SIZE_SMALL);
    	
    	// For example, a height of 100 gives (110 - 100) / 2 = 5, while any height of 110 or more
    	// gives 0.
    	if (height < 110)
    	{
    		heightDiff = 110 - height;
    		heightDiff /= 2;
    	}
    	else
    	{
    		heightDiff = 0;
    	}
    	
    	if (width < 110)
    	{
    		widthDiff = 110 - width;
    		widthDiff /= 2;
    	}
    	else
    	{
    		widthDiff = 0;
    	}

			// For example, a width of 176 gives a margin of 33, so the clip starts at x 33 and is
			// 176 - 66 = 110 wide. A width of 100 gives -5, so the clip starts off screen at -5
			// and is still 110 wide. Integer division on an odd difference adds a pixel: a width
			// of 177 gives a window 111 wide.
			actualSizeX = (width - 110)/2;
			startClipX = 0 + actualSizeX;
			xSize = width - actualSizeX * 2;

    	actualSizeY = (height - 110)/ 2;

    	startClipY = 0 + actualSizeY;
    	ySize = height - actualSizeY * 2;    	
    	
    	// On a 100-pixel-high screen upperY is -5, so the heightDiff of 5 added to the HUD y
    	// positions below brings them back to 0.
    	upperY = startClipY;
    	lowerY = startClipY + ySize;
    	leftX = startClipX;
    	rightX = startClipX + xSize;
    
		// The centre tile starts at the screen centre, with widthDiff added on x and heightDiff
		// subtracted on y.
		bckgrndX = width / 2 + widthDiff;
    	bckgrndY = (height / 2) - heightDiff;
    	
    	scorePosY = upperY + (0 + heightDiff);
    	scorePosX = leftX +  (80 - widthDiff);
    	
    	pointsX = leftX +  (95 - widthDiff);
    	pointsY = upperY + (5 + heightDiff);
    	

    	gameOverX = width/2;
    	gameOverY = height /2;


		stringTheScore = "0";
		theScore = 0;    	
		
    	// Life starts at 20; paint lowers it by one per damage tick and restores it to 20 when a
    	// wave completes.
    	theLife = 20;
    	stringTheLife =  "4";

    	lifeBarImageX = leftX +  (13 + widthDiff);
    	lifeBarImageY = upperY + (5 + heightDiff);
    	
    	movingLifeBarImageX = leftX +  (13 + widthDiff);

    	aimX = width / 2;
    	aimY = (height /2);
    	
    	cmdCenterX = width/ 2;
    	cmdCenterY = (height /2);
    	
    	// Tiles 1 to 4 are the diagonal neighbours: up-left, up-right, down-left and down-right.
    	// Tiles 5 to 8 are up, right, left and down. All nine move together when the view pans.
    	bck1X = bckgrndX - 110; 
        bck1Y = bckgrndY - 110;
        bck2X = bckgrndX + 110;
        bck2Y = bckgrndY - 110;
        bck3X = bckgrndX - 110; 
        bck3Y = bckgrndY + 110;
        bck4X = bckgrndX + 110;
        bck4Y = bckgrndY + 110;
        bck5X = bckgrndX;
        bck5Y = bckgrndY - 110;
        bck6X = bckgrndX + 110; 
        bck6Y = bckgrndY;
        bck7X = bckgrndX - 110;
        bck7Y = bckgrndY;
        bck8X = bckgrndX;
        bck8Y = bckgrndY + 110;

		// Pan counters start at zero, so sector 1 is what paint selects on the first move.
		movCounterX = 0;
		movCounterY = 0;

		// The shot always lands at the screen centre; panning moves the world under it instead.
		fireX = width/2;
		fireY = (height/2);
    	
    	
    	
    	// Enemies spawn 100 pixels plus widthDiff outside the window edge. Their stopping point is
    	// drawn from a base 30 pixels outside the edge, plus or minus 0 to 30.
    	spawnLeftX = leftX - (100 + widthDiff);
    	leftLimitBase = leftX - (30 + widthDiff);
    	spawnRightX = rightX + (100 + widthDiff);
    	rightLimitBase = rightX + (30 + widthDiff);
    	
    	// Enemies 1 and 2 use this row, and enemies 3 and 4 use a row 30 pixels lower; each
    	// respawn adds a random 0 or 10.
    	enemyBaseY = upperY + (40 + heightDiff);
    	
        enemy1Dir = 0;
    	enemy1ImageCycle = 0; 
    	enemy1FiringCycle = 0;
    	// A limit of 50 makes a respawned enemy appear on its 52nd step; each completed wave
    	// lowers these limits by 5, down to 10.
    	enemy1DelayCounter = 0;		enemy1DelayCounterLimit = 50;  
    	enemy2Dir = 0;
    	enemy2ImageCycle = 0; 
    	enemy2FiringCycle = 0;
    	enemy2DelayCounter = 0;		enemy2DelayCounterLimit = 50;  
    	enemy3Dir = 0;
    	enemy3ImageCycle = 0; 
    	enemy3FiringCycle = 0;
    	enemy3DelayCounter = 0;		enemy3DelayCounterLimit = 50;  
    	enemy4Dir = 0;
    	enemy4ImageCycle = 0; 
    	enemy4FiringCycle = 0;
    	enemy4DelayCounter = 0;		enemy4DelayCounterLimit = 50;  
    	
    	// Ammo and its text start in step at 10; ammo is drawn near the lower left of the window.
    	ammoAmt = 10;
    	ammoAmtstring = "10";
    	ammoAmtX = leftX +  (10 + widthDiff);
    	ammoAmtY = lowerY - (10 + heightDiff);
    	
    	reloadTimeCount = 0;
    	// A reload takes 21 steps with this limit; the reload image sits 20 pixels above the lower
    	// edge, at the screen centre.
    	reloadTimeCountLimit = 20;	reloadImageX = width / 2;
    		reloadImageY = lowerY - (20 + heightDiff);
    	
    	// At 150, a firing enemy costs one life point every 151 steps; each completed wave lowers
    	// this by 10, down to 20.
    	damageCountLimit = 150;
    	damage1Count = 0;
    	damage2Count = 0;
    	damage3Count = 0;
    	damage4Count = 0;
    	
    	 
    	// The first wave needs 10 kills, and each later wave needs 5 more than the one before.
    	enemyLimit = 10;
    	nextLevelCounterSpare = enemyLimit;
    	enemyLimitString = "10";
    	enemyLimitX = leftX + (30 + widthDiff);
    	enemyLimitY = scorePosY;	
    	
    	lifeBarStartX = leftX + (13 + widthDiff);
    	
    	}
    	
    
    /**
     * Builds the blackout strip in code, then loads each sprite from the application resources.
     * All the loads share one try block, so an exception on one skips every later load in the
     * block and leaves those fields null. The error is only printed. The four enemy frames start
     * as the first right-running frame.
     */
    public void initialiseItems()
    {
    	// A 23 by 4 image filled black, which paint draws centred under the two life bar images.
    	blackout = Image.createImage(23, 4);
    	Graphics bgBlackout = blackout.getGraphics();
    	bgBlackout.setColor(0, 0, 0);
    	bgBlackout.fillRect(0, 0, 23, 4);
    	
      	try{
    		
    	bck = Image.createImage( "/bck1.png");
        gameover = Image.createImage("/gameover.png");
    	upperBar = Image.createImage("/upperBar.png");
        lowerBar = Image.createImage("/lowerBar.png");
    	levelComplete  = Image.createImage("/nextWave.png");
    	aim  = Image.createImage("/aim.png");
    	cmdCenter  = Image.createImage("/CentralCmd.png");
    	fire  = Image.createImage("/fire.png");

    	enemyRun1R = Image.createImage("/run1.png");
        	enemyRun2R = Image.createImage("/run2.png");
        	enemyRun3R = Image.createImage("/run3.png");
        	enemyRun4R = Image.createImage("/run4.png");
        	enemyRun5R = Image.createImage("/run5.png");
    	
        	enemyRun1L = Image.createImage("/run1L.png");
        	enemyRun2L = Image.createImage("/run2L.png");
        	enemyRun3L = Image.createImage("/run3L.png");
        	enemyRun4L = Image.createImage("/run4L.png");
        	enemyRun5L = Image.createImage("/run5L.png");

        	enemyFiringR1 = Image.createImage("/StandFire1A.png");
    		enemyFiringR2 = Image.createImage("/StandFire2A.png");
    		enemyFiringL1 = Image.createImage("/StandFire1AL.png");
    		enemyFiringL2 = Image.createImage("/StandFire2AL.png");

        	enemyFallenR1 = Image.createImage("/fallen1.png");
    		enemyFallenR2 = Image.createImage("/fallen2.png");
    		enemyFallenR3 = Image.createImage("/fallen3.png"); 
    		enemyFallenL1 = Image.createImage("/fallen1L.png");
    		enemyFallenL2 = Image.createImage("/fallen2L.png");
    		enemyFallenL3 = Image.createImage("/fallen3L.png");
    		
    		reloadImage = Image.createImage("/loading.png");
    		
    		}
    		
    		catch (Exception e) {
    			System.out.println("error with image load: "+e);
    		}
    		
    		enemy1 = enemyRun1R;
    		enemy2 = enemyRun1R;
    		enemy3 = enemyRun1R;
    		enemy4 = enemyRun1R;
    		
      
    	
    }
    
    /**
     * Does one game step as well as drawing it. The order is: pick the background tiles, apply
     * wave completion and resets, advance each enemy, resolve the pending shot, apply enemy damage
     * and reload timing, then draw the sprites and the HUD. A shot is therefore tested against
     * enemy positions already moved this step, and the HUD strings are refreshed after the
     * counters change.
     */
    public void paint(Graphics g) {
        // The whole screen is filled before the clip is set, so the area outside the play window
        // stays black.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        
        // This clip also limits the HUD text and images drawn at the end.
        g.setClip(startClipX, startClipY, xSize, ySize);
		
       	// The four sign cases cover every combination, so exactly one sector flag ends up set. For
       	// example, after two LEFT presses and one DOWN press, movCounterX is 2 and movCounterY is
       	// -1, which gives sector 3.
       	if (userMoving)
       	{	
       		
       		if ((movCounterX>=0) & (movCounterY>=0))
       		{
       			displaySector1 = true;
       			displaySector2 = false;
       			displaySector3 = false;
       			displaySector4 = false;
       		}
       		else if ((movCounterX<0) & (movCounterY>=0))
       		{
       			displaySector2 = true;
       			displaySector1 = false;
       			displaySector3 = false;
       			displaySector4 = false;
       		}
       		else if ((movCounterX>=0) & (movCounterY<0))
       		{
       			displaySector3 = true;
       			displaySector1 = false;
       			displaySector2 = false;
       			displaySector4 = false;
       		}
       		else if ((movCounterX<0) & (movCounterY<0))
       		{
       			displaySector4 = true;
       			displaySector1 = false;
       			displaySector2 = false;
       			displaySector3 = false;
       		}
       	}	
       	
       	// Each sector draws the centre tile plus the three tiles on the side the view has panned
       	// towards. For example, sector 1 (panned left and up) draws the left, up and up-left
       	// tiles.
       	if (displaySector1)
       	{
   
       		g.drawImage(bck, bck1X, bck1Y, Graphics.HCENTER | Graphics.VCENTER);
   			g.drawImage(bck, bck5X, bck5Y , Graphics.HCENTER | Graphics.VCENTER);
   			g.drawImage(bck, bck7X, bck7Y , Graphics.HCENTER | Graphics.VCENTER);
       		
       		g.drawImage(bck, bckgrndX, bckgrndY , Graphics.HCENTER | Graphics.VCENTER);
       		
       	}
       	else if (displaySector2)
       	{
       		
       		g.drawImage(bck, bck5X, bck5Y , Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(bck, bck2X, bck2Y, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(bck, bck6X, bck6Y , Graphics.HCENTER | Graphics.VCENTER);
       		
       		g.drawImage(bck, bckgrndX, bckgrndY , Graphics.HCENTER | Graphics.VCENTER);
       		
       	}
       	else if (displaySector3)
       	{
       		
       		g.drawImage(bck, bck7X, bck7Y , Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(bck, bck3X, bck3Y , Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(bck, bck8X, bck8Y , Graphics.HCENTER | Graphics.VCENTER);
       		
       		g.drawImage(bck, bckgrndX, bckgrndY , Graphics.HCENTER | Graphics.VCENTER);
       		
       	}
       	else if (displaySector4)
       	{
       		
       		g.drawImage(bck, bck6X, bck6Y , Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(bck, bck4X, bck4Y , Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(bck, bck8X, bck8Y , Graphics.HCENTER | Graphics.VCENTER);
       		
       		g.drawImage(bck, bckgrndX, bckgrndY , Graphics.HCENTER | Graphics.VCENTER);
       		
       	}	
       	
       	// gameOver stops the repeating timer, but the rest of this paint call still runs, and the
       	// game-over image is drawn at its end.
       	if (theLife <=  0)
		{
			gameOver  = true;
			gameOver();
		}
       	
       	// A wave is complete once the kill counter reaches 0. The next wave needs 5 more kills
       	// (10, 15, 20 and so on), ammo and life are refilled, 200 points are added, and every
       	// enemy is hidden. No reset flag is raised here; the banner raises resetLevel when it
       	// ends.
       	if (enemyLimit <= 0)
       	{
       		nextLevel = true;
       		nextLevelCounter = 0;
       		nextLevelCounterSpare+=5; enemyLimit = nextLevelCounterSpare;
       		displayReloadImage = false;
            ammoAmt = 10;
            theScore+=200;

            theLife = 20;
            movingLifeBarImageX = lifeBarStartX;
            
            displayEnemy1 = false;
            delayEnemy1 = false;
            enemy1Firing = false;
            enemy1Hit = false;
            
            displayEnemy2 = false;
            delayEnemy2 = false;
            enemy2Firing = false;
            enemy2Hit = false;
            
            displayEnemy3 = false;
            delayEnemy3 = false;
            enemy3Firing = false;
            enemy3Hit = false;
            
            displayEnemy4 = false;
            delayEnemy4 = false;
            enemy4Firing = false;
            enemy4Hit = false;
            
            damage1Count = 0;
        	damage2Count = 0;
        	damage3Count = 0;
        	damage4Count = 0;
        	
        	// The four delay limits always move together, so only enemy 1's limit is tested: 50,
        	// 45 and so on, reaching 10 after eight waves.
        	if (enemy1DelayCounterLimit > 10){ enemy1DelayCounterLimit -= 5; 
        									   enemy2DelayCounterLimit -= 5;
        									   enemy3DelayCounterLimit -= 5;
        									   enemy4DelayCounterLimit -= 5; }
        	
        	// 150 drops by 10 per wave and reaches 20 after thirteen waves.
        	if (damageCountLimit > 20){ damageCountLimit -= 10;   }	
        	
       	}
       	
       	// The banner code near the end of paint raises resetLevel, so the respawn happens on the
       	// following step.
       	if (resetLevel)
       	{
       		resetEnemy1 = true;
       		resetEnemy2 = true;
       		resetEnemy3 = true;
       		resetEnemy4 = true;
       		changeDisplay = true;
       		resetLevel = false;
       		changeDisplay = true;
       	}
       	
       	// Respawn: hides the enemy, starts its delay and picks a row and a stopping x. The result
       	// of (random.nextInt()>>>1) is never negative, so %2 gives 0 or 1 and %7 gives 0 to 6. The
       	// row is therefore enemyBaseY plus 0 or 10, and the stopping x is leftLimitBase plus 0 to
       	// 30 in steps of 5.
       	if (resetEnemy1)
       	{
       		resetEnemy1 = false;
       			displayEnemy1 = false;
       			delayEnemy1 = true;
       			enemy1Firing = false;
       		    enemy1Hit = false;
       		
       		enemy1Y = enemyBaseY + (((random.nextInt()>>>1)%2)*10 )  ;
       		enemy1Dir = ((random.nextInt()>>>1)%2) ;
       		enemy1Dir = 0;
       			// Dir 0 starts at the left spawn point and counts its stopping x up from the left
       			// base; dir 1 mirrors this on the right.
       			if (enemy1Dir == 0)
       			{
       				enemy1X = spawnLeftX;
       				enemy1 = enemyRun1R;
       				enemy1HorLimit = leftLimitBase + ((((random.nextInt()>>>1)%7)*5 ) );
       			}
       			else if (enemy1Dir == 1)
       			{
       				enemy1X = spawnRightX;
       				enemy1 = enemyRun1L;
       				enemy1HorLimit = rightLimitBase - ((((random.nextInt()>>>1)%7)*5 ) );
       			}
       		
       		enemy1ImageCycle = 0;
        	enemy1FiringCycle = 0;
        	enemy1DelayHitCount = 0;
        	enemy1DelayCounter = 0;
       	}
       	// This block runs in the same step as the respawn. The counter starts at 0 and must exceed
       	// the limit, so with a limit of 50 the enemy appears on the 52nd step, counting the
       	// respawn step as the first.
       	if (delayEnemy1)
       	{
       		
       		if (enemy1DelayCounter > enemy1DelayCounterLimit)
       		{
       			displayEnemy1 = true;
       			delayEnemy1 = false;
       		}
       		else
       		{
       			enemy1DelayCounter++;
       		}
       		
       	}
      
       	if (displayEnemy1)
       	{
       		if (enemy1Dir == 0)
       		{	
       			if (!enemy1Hit){	
       			// Until it passes its stopping x, the enemy runs 2 pixels per step through five
       			// frames. For example, from leftX - 100 with a stopping x of leftX - 15, it needs
       			// 43 steps, because 2 × 43 = 86 > 85. It fires from the step after that.
       			if (enemy1X > enemy1HorLimit)
       			{
       				if (!enemy1Firing)
       				{
       					enemy1Firing = true;
       					// ImageCycle 5 lies outside the running range and marks the firing state.
       					// The first firing frame shows for two steps, then the two firing frames
       					// alternate each step.
       					enemy1ImageCycle = 5;
       					enemy1 = enemyFiringR1;
       					enemy1FiringCycle = 0;
       				}
       				else if (enemy1Firing)
       				{
       					if (enemy1FiringCycle == 0)
       					{
       						enemy1FiringCycle = 1;
       						enemy1 = enemyFiringR1;
       					}
       					else if (enemy1FiringCycle == 1)
       					{
       						enemy1FiringCycle = 0;
       						enemy1 = enemyFiringR2;
       					}
       				}
       				
       				
       			}
       				
       			else
       			{
       				enemy1X+=2;
       				if (enemy1ImageCycle == 0)
       				{
       					enemy1 = enemyRun1R; 
       					enemy1ImageCycle++;
       				}
       				else if (enemy1ImageCycle == 1)
       				{
       					enemy1 = enemyRun2R; 
       					enemy1ImageCycle++;
       				}
       				else if (enemy1ImageCycle == 2)
       				{
       					enemy1 = enemyRun3R; 
       					enemy1ImageCycle++;
       				}
       				else if (enemy1ImageCycle == 3)
       				{
       					enemy1 = enemyRun4R; 
       					enemy1ImageCycle++;
       				}
       				else if (enemy1ImageCycle == 4)
       				{
       					enemy1 = enemyRun5R; 
       					enemy1ImageCycle = 0;
       				}
       				
       			}	
       				
       			}	
       				else if (enemy1Hit){
       					
       					
       					
       					// The shot code sets ImageCycle to 6, and each step then shows the next of
       					// three fallen frames. At 9 the last frame stays while DelayHitCount
       					// counts up. It passes 20 on the 22nd step at 9, and the enemy is then
       					// hidden and marked for respawn.
       					if (enemy1ImageCycle == 6)
       					{
       						
       						enemy1ImageCycle++;
       						enemy1 = enemyFallenR1;
       					}
       					else if (enemy1ImageCycle == 7)
       					{
       						enemy1ImageCycle++;
       						enemy1 = enemyFallenR2;
       					}
       					else if (enemy1ImageCycle == 8)
       					{
       						enemy1ImageCycle++;
       						enemy1 = enemyFallenR3;
       					}
       					else if (enemy1ImageCycle == 9)
       					{
       						
       						if (enemy1DelayHitCount>20)
       						{
       							enemy1ImageCycle = 0; 
       							displayEnemy1 = false;
       							resetEnemy1 = true;
       						}
       						else
       						{
       							enemy1DelayHitCount++;
       						}
       					}
       					
       					
       					
       				}
       				
       		}
       		
       	}
       	
       	
       	////////////////////////////////////////ENEMY2////////////////////////////////////////////////
       	////////////////////////////////////////ENEMY2////////////////////////////////////////////////
       	////////////////////////////////////////ENEMY2////////////////////////////////////////////////
       	if (resetEnemy2)
       	{
       		// Enemy 2 works like enemy 1 but is set up for a right-side entry: it starts at
       		// spawnRightX and its stopping x is counted down from rightLimitBase.
       		resetEnemy2 = false;
       			displayEnemy2 = false;
       			delayEnemy2 = true;
       			enemy2Firing = false;
       		    enemy2Hit = false;
       		
       		enemy2Y = enemyBaseY + (((random.nextInt()>>>1)%2)*10 )  ;
       		enemy2Dir = ((random.nextInt()>>>1)%2) ;
       		enemy2Dir = 1;
       			if (enemy2Dir == 0)
       			{
       				enemy2X = spawnLeftX;
       				enemy2 = enemyRun1R;
       				enemy2HorLimit = leftLimitBase + ((((random.nextInt()>>>1)%7)*5 ) );
       			}
       			else if (enemy2Dir == 1)
       			{
       				enemy2X = spawnRightX;
       				enemy2 = enemyRun1L;
       				enemy2HorLimit = rightLimitBase - ((((random.nextInt()>>>1)%7)*5 ) );
       			}
       		
       		enemy2ImageCycle = 0;
        	enemy2FiringCycle = 0;
        	enemy2DelayHitCount = 0;
        	enemy2DelayCounter = 0;
       	}
       	if (delayEnemy2)
       	{
       		
       		if (enemy2DelayCounter > enemy2DelayCounterLimit)
       		{
       			displayEnemy2 = true;
       			delayEnemy2 = false;
       		}
       		else
       		{
       			enemy2DelayCounter++;
       		}
       		
       	}
      
       	if (displayEnemy2)
       	{
       		if (enemy2Dir == 1)
       		{	
       			if (!enemy2Hit){	
       			// Moving left, the enemy keeps running while its x is at or above the stopping x,
       			// and it fires once its x falls below it.
       			if (enemy2X < enemy2HorLimit)
       			{
       				if (!enemy2Firing)
       				{
       					enemy2Firing = true;
       					enemy2ImageCycle = 5;
       					enemy2 = enemyFiringL1;
       					enemy2FiringCycle = 0;
       				}
       				else if (enemy2Firing)
       				{
       					if (enemy2FiringCycle == 0)
       					{
       						enemy2FiringCycle = 1;
       						enemy2 = enemyFiringL1;
       					}
       					else if (enemy2FiringCycle == 1)
       					{
       						enemy2FiringCycle = 0;
       						enemy2 = enemyFiringL2;
       					}
       				}
       				
       				
       			}
       				
       			else
       			{
       				enemy2X-=2;
       				if (enemy2ImageCycle == 0)
       				{
       					enemy2 = enemyRun1L; 
       					enemy2ImageCycle++;
       				}
       				else if (enemy2ImageCycle == 1)
       				{
       					enemy2 = enemyRun2L; 
       					enemy2ImageCycle++;
       				}
       				else if (enemy2ImageCycle == 2)
       				{
       					enemy2 = enemyRun3L; 
       					enemy2ImageCycle++;
       				}
       				else if (enemy2ImageCycle == 3)
       				{
       					enemy2 = enemyRun4L; 
       					enemy2ImageCycle++;
       				}
       				else if (enemy2ImageCycle == 4)
       				{
       					enemy2 = enemyRun5L; 
       					enemy2ImageCycle = 0;
       				}
       				
       			}	
       				
       			}	
       				else if (enemy2Hit){
       					
       					
       					
       					// The fall uses the left-facing fallen frames, with the same 6 to 9 cycle
       					// and the same 22-step hold as enemy 1.
       					if (enemy2ImageCycle == 6)
       					{
       						
       						enemy2ImageCycle++;
       						enemy2 = enemyFallenL1;
       					}
       					else if (enemy2ImageCycle == 7)
       					{
       						enemy2ImageCycle++;
       						enemy2 = enemyFallenL2;
       					}
       					else if (enemy2ImageCycle == 8)
       					{
       						enemy2ImageCycle++;
       						enemy2 = enemyFallenL3;
       					}
       					else if (enemy2ImageCycle == 9)
       					{
       						
       						if (enemy2DelayHitCount>20)
       						{
       							enemy2ImageCycle = 0; 
       							displayEnemy2 = false;
       							resetEnemy2 = true;
       						}
       						else
       						{
       							enemy2DelayHitCount++;
       						}
       					}
       					
       					
       					
       				}
       				
       		}
       		
       	}
       	
       	//////////////////////////////////////ENEMY3//////////////////////////////////////////
       	//////////////////////////////////////ENEMY3//////////////////////////////////////////
       	//////////////////////////////////////ENEMY3//////////////////////////////////////////
       	if (resetEnemy3)
       	{
       		resetEnemy3 = false;
			displayEnemy3 = false;
			delayEnemy3 = true;
			enemy3Firing = false;
			enemy3Hit = false;
		
			// Enemy 3 follows enemy 1's states exactly, but its row is 30 pixels lower.
			enemy3Y = (enemyBaseY +30) + (((random.nextInt()>>>1)%2)*10 )  ;
			enemy3Dir = ((random.nextInt()>>>1)%2) ;
			enemy3Dir = 0;
			if (enemy3Dir == 0)
			{
				enemy3X = spawnLeftX;
				enemy3 = enemyRun1R;
				enemy3HorLimit = leftLimitBase + ((((random.nextInt()>>>1)%7)*5 ) );
			}
			else if (enemy3Dir == 1)
			{
				enemy3X = spawnRightX;
				enemy3 = enemyRun1L;
				enemy3HorLimit = rightLimitBase - ((((random.nextInt()>>>1)%7)*5 ) );
			}
		
			enemy3ImageCycle = 0;
			enemy3FiringCycle = 0;
			enemy3DelayHitCount = 0;
			enemy3DelayCounter = 0;
       	}
       	if (delayEnemy3)
       	{
       		
       		if (enemy3DelayCounter > enemy3DelayCounterLimit)
       		{
       			displayEnemy3 = true;
       			delayEnemy3 = false;
       		}
       		else
       		{
       			enemy3DelayCounter++;
       		}
       		
       	}
      
       	if (displayEnemy3)
       	{
       		if (enemy3Dir == 0)
       		{	
       			if (!enemy3Hit){	
       			if (enemy3X > enemy3HorLimit)
       			{
       				if (!enemy3Firing)
       				{
       					enemy3Firing = true;
       					enemy3ImageCycle = 5;
       					enemy3 = enemyFiringR1;
       					enemy3FiringCycle = 0;
       				}
       				else if (enemy3Firing)
       				{
       					if (enemy3FiringCycle == 0)
       					{
       						enemy3FiringCycle = 1;
       						enemy3 = enemyFiringR1;
       					}
       					else if (enemy3FiringCycle == 1)
       					{
       						enemy3FiringCycle = 0;
       						enemy3 = enemyFiringR2;
       					}
       				}
       				
       				
       			}
       				
       			else
       			{
       				enemy3X+=2;
       				if (enemy3ImageCycle == 0)
       				{
       					enemy3 = enemyRun1R; 
       					enemy3ImageCycle++;
       				}
       				else if (enemy3ImageCycle == 1)
       				{
       					enemy3 = enemyRun2R; 
       					enemy3ImageCycle++;
       				}
       				else if (enemy3ImageCycle == 2)
       				{
       					enemy3 = enemyRun3R; 
       					enemy3ImageCycle++;
       				}
       				else if (enemy3ImageCycle == 3)
       				{
       					enemy3 = enemyRun4R; 
       					enemy3ImageCycle++;
       				}
       				else if (enemy3ImageCycle == 4)
       				{
       					enemy3 = enemyRun5R; 
       					enemy3ImageCycle = 0;
       				}
       				
       			}	
       				
       			}	
       				else if (enemy3Hit){
       					
       					
       					
       					if (enemy3ImageCycle == 6)
       					{
       						
       						enemy3ImageCycle++;
       						enemy3 = enemyFallenR1;
       					}
       					else if (enemy3ImageCycle == 7)
       					{
       						enemy3ImageCycle++;
       						enemy3 = enemyFallenR2;
       					}
       					else if (enemy3ImageCycle == 8)
       					{
       						enemy3ImageCycle++;
       						enemy3 = enemyFallenR3;
       					}
       					else if (enemy3ImageCycle == 9)
       					{
       						
       						if (enemy3DelayHitCount>20)
       						{
       							enemy3ImageCycle = 0; 
       							displayEnemy3 = false;
       							resetEnemy3 = true;
       						}
       						else
       						{
       							enemy3DelayHitCount++;
       						}
       					}
       					
       					
       					
       				}
       				
       		}
       		
       	}
       	
       	//////////////////////////////////////ENEMY4//////////////////////////////////////////
       	//////////////////////////////////////ENEMY4//////////////////////////////////////////
       	//////////////////////////////////////ENEMY4//////////////////////////////////////////
       	if (resetEnemy4)
       	{
       		resetEnemy4 = false;
       			displayEnemy4 = false;
       			delayEnemy4 = true;
       			enemy4Firing = false;
       		    enemy4Hit = false;
       		
       		// Enemy 4 follows enemy 2's states exactly, but its row is 30 pixels lower.
       		enemy4Y = (enemyBaseY +30) + (((random.nextInt()>>>1)%2)*10 )  ;
       		enemy4Dir = ((random.nextInt()>>>1)%2) ;
       		enemy4Dir = 1;
       			if (enemy4Dir == 0)
       			{
       				enemy4X = spawnLeftX;
       				enemy4 = enemyRun1R;
       				enemy4HorLimit = leftLimitBase + ((((random.nextInt()>>>1)%7)*5 ) );
       			}
       			else if (enemy4Dir == 1)
       			{
       				enemy4X = spawnRightX;
       				enemy4 = enemyRun1L;
       				enemy4HorLimit = rightLimitBase - ((((random.nextInt()>>>1)%7)*5 ) );
       			}
       		
       		enemy4ImageCycle = 0;
        	enemy4FiringCycle = 0;
        	enemy4DelayHitCount = 0;
        	enemy4DelayCounter = 0;
       	}
       	if (delayEnemy4)
       	{
       		
       		if (enemy4DelayCounter > enemy4DelayCounterLimit)
       		{
       			displayEnemy4 = true;
       			delayEnemy4 = false;
       		}
       		else
       		{
       			enemy4DelayCounter++;
       		}
       		
       	}
      
       	if (displayEnemy4)
       	{
       		if (enemy4Dir == 1)
       		{	
       			if (!enemy4Hit){	
       			if (enemy4X < enemy4HorLimit)
       			{
       				if (!enemy4Firing)
       				{
       					enemy4Firing = true;
       					enemy4ImageCycle = 5;
       					enemy4 = enemyFiringL1;
       					enemy4FiringCycle = 0;
       				}
       				else if (enemy4Firing)
       				{
       					if (enemy4FiringCycle == 0)
       					{
       						enemy4FiringCycle = 1;
       						enemy4 = enemyFiringL1;
       					}
       					else if (enemy4FiringCycle == 1)
       					{
       						enemy4FiringCycle = 0;
       						enemy4 = enemyFiringL2;
       					}
       				}
       				
       				
       			}
       				
       			else
       			{
       				enemy4X-=2;
       				if (enemy4ImageCycle == 0)
       				{
       					enemy4 = enemyRun1L; 
       					enemy4ImageCycle++;
       				}
       				else if (enemy4ImageCycle == 1)
       				{
       					enemy4 = enemyRun2L; 
       					enemy4ImageCycle++;
       				}
       				else if (enemy4ImageCycle == 2)
       				{
       					enemy4 = enemyRun3L; 
       					enemy4ImageCycle++;
       				}
       				else if (enemy4ImageCycle == 3)
       				{
       					enemy4 = enemyRun4L; 
       					enemy4ImageCycle++;
       				}
       				else if (enemy4ImageCycle == 4)
       				{
       					enemy4 = enemyRun5L; 
       					enemy4ImageCycle = 0;
       				}
       				
       			}	
       				
       			}	
       				else if (enemy4Hit){
       					
       					
       					
       					if (enemy4ImageCycle == 6)
       					{
       						
       						enemy4ImageCycle++;
       						enemy4 = enemyFallenL1;
       					}
       					else if (enemy4ImageCycle == 7)
       					{
       						enemy4ImageCycle++;
       						enemy4 = enemyFallenL2;
       					}
       					else if (enemy4ImageCycle == 8)
       					{
       						enemy4ImageCycle++;
       						enemy4 = enemyFallenL3;
       					}
       					else if (enemy4ImageCycle == 9)
       					{
       						
       						if (enemy4DelayHitCount>20)
       						{
       							enemy4ImageCycle = 0; 
       							displayEnemy4 = false;
       							resetEnemy4 = true;
       						}
       						else
       						{
       							enemy4DelayHitCount++;
       						}
       					}
       					
       					
       					
       				}
       				
       		}
       		
       	}     	


       	// ENEMY IS SHOT
       	
       	if (userFired)
       	{
       		// A shot set by a key press is resolved in the next paint call. It hits an enemy whose
       		// centre is within 9 pixels across and 14 pixels up or down from the screen centre; an
       		// enemy 10 pixels across is a miss. Enemies still in their delay are not displayed and
       		// cannot be hit.
       		if (!enemy1Hit)
       		{
       			if (displayEnemy1)
       			{
       	  			proxX = Math.abs(fireX - enemy1X);
       	  			proxY = Math.abs(fireY - enemy1Y); 			

       	  			// Every displayed enemy not already falling is tested against the same shot, so
       	  			// one shot can drop several enemies, each counting a kill and 20 points.
       	  			if (proxX < 10 & proxY < 15)
       	  			{
       	  				enemy1Hit = true;
       	  				enemy1Firing = false;
       	  				// ImageCycle 6 starts the fall on the next step, and clearing Firing stops
       	  				// this enemy's damage at once.
       	  				enemy1ImageCycle = 6;
       	  				// Each kill lowers the wave counter; the top of the next paint call checks
       	  				// whether the wave is complete.
       	  				enemyLimit--;
       	  				changeDisplay = true;
       	  				theScore+=20;
       	  			}
       			}
       		}
       			if (displayEnemy2 & !enemy2Hit)
       			{
       				proxX = Math.abs(fireX - enemy2X);
      	  			proxY = Math.abs(fireY - enemy2Y);
      	  			
      	  			if (proxX < 10 & proxY < 15)
       	  			{
       	  				enemy2Hit = true;
       	  				enemy2Firing = false;
       	  				enemy2ImageCycle = 6;
       	  				enemyLimit--;
       	  				changeDisplay = true;
       	  				theScore+=20;
       	  			}
       			}
       			if (displayEnemy3 & !enemy3Hit)
       			{
       				proxX = Math.abs(fireX - enemy3X);
      	  			proxY = Math.abs(fireY - enemy3Y);
      	  			
      	  			if (proxX < 10 & proxY < 15)
       	  			{
       	  				enemy3Hit = true;
       	  				enemy3Firing = false;
       	  				enemy3ImageCycle = 6;
       	  				enemyLimit--;
       	  				changeDisplay = true;
       	  				theScore+=20;
       	  			}
       			}
       			if (displayEnemy4 & !enemy4Hit)
       			{
       				proxX = Math.abs(fireX - enemy4X);
      	  			proxY = Math.abs(fireY - enemy4Y);
      	  			
      	  			if (proxX < 10 & proxY < 15)
       	  			{
       	  				enemy4Hit = true;
       	  				enemy4Firing = false;
       	  				enemy4ImageCycle = 6;
       	  				enemyLimit--;
       	  				changeDisplay = true;
       	  				theScore+=20;
       	  			}
       			}
       	}
       	

       	// END OF ENEMY SHOT
       	
       	
       		// enemy Hurts USER!
       		
       		if (enemy1Firing)
       		{
       			
       			
          		// At the starting limit of 150, this counter costs a life point every 151 steps.
          		// If all four enemies fire without pause, the 20 points last 5 × 151 = 755 steps.
          		// The counter keeps its value while the enemy is not firing.
          		if (damage1Count >=damageCountLimit)
          		{
          			
          		theLife-=1;
          		// Shifting the lower bar 1 pixel left per point is the only life display.
          		movingLifeBarImageX -= 1;
          			
          		damage1Count = 0;
          		}
          		else
          		{
          			damage1Count++;
          		}
       		}
       		if (enemy2Firing)
       		{
       			
          		if (damage2Count >=damageCountLimit)
          		{	
          	
          		theLife-=1;
          		movingLifeBarImageX -= 1;
          			
          		damage2Count = 0;
          		}
          		else
          		{
          			damage2Count++;
          		}
       		}
       		if (enemy3Firing)
       		{
       			
          		if (damage3Count >=damageCountLimit)
          		{
          			
          		theLife-=1;
          		movingLifeBarImageX -= 1;
          			
          		damage3Count = 0;
          		}
          		else
          		{
          			damage3Count++;
          		}
       		}
       		if (enemy4Firing)
       		{
       			
          		if (damage4Count >=damageCountLimit)
          		{
          			
          		theLife-=1;
          		movingLifeBarImageX -= 1;
          			
          		damage4Count = 0;
          		}
          		else
          		{
          			damage4Count++;
          		}
       		}
       		
       		// user reloads....
       		       		
       		if (displayReloadImage)
       		{

       			// The reload completes on its 21st step and refills ammo to 10, whatever was left.
       			if (reloadTimeCount >=reloadTimeCountLimit)
          		{
          			
       				displayReloadImage = false;
       				ammoAmt = 10;
       				changeDisplay = true;
          			reloadTimeCount = 0;
          		}
          		else
          		{
          			reloadTimeCount++;
          		}
       		}
		
       	
		// Enemies are drawn after all state changes, so each shows the frame chosen in this step.
		if (displayEnemy1)
			{
			g.drawImage(enemy1, enemy1X, enemy1Y, Graphics.HCENTER | Graphics.VCENTER);			
			}
		if (displayEnemy2)
		{
		g.drawImage(enemy2, enemy2X, enemy2Y, Graphics.HCENTER | Graphics.VCENTER);			
		}	
		if (displayEnemy3)
		{
		g.drawImage(enemy3, enemy3X, enemy3Y, Graphics.HCENTER | Graphics.VCENTER);			
		}	
		if (displayEnemy4)
		{
		g.drawImage(enemy4, enemy4X, enemy4Y, Graphics.HCENTER | Graphics.VCENTER);			
		}	
		// The command centre moves with the background, while the fire and aim images stay at the
		// screen centre.
		g.drawImage(cmdCenter, cmdCenterX,cmdCenterY, Graphics.HCENTER | Graphics.VCENTER);
		if (userFired)  
		{
			g.drawImage(fire, fireX,fireY, Graphics.HCENTER | Graphics.VCENTER);
			// Clearing the flag here consumes the shot, so the fire image shows for one step only.
			userFired = false;
		}
		g.drawImage(aim, aimX, aimY, Graphics.HCENTER | Graphics.VCENTER);
		     		
		if (displayReloadImage) 
		{
			g.drawImage(reloadImage, reloadImageX ,reloadImageY, Graphics.HCENTER | Graphics.VCENTER);
		}

		// The banner shows for 21 steps. On the last one it raises resetLevel, which respawns all
		// four enemies on the next step.
		if (nextLevel) 
		{
			g.drawImage(levelComplete, aimX, aimY, Graphics.HCENTER | Graphics.VCENTER);
			if (nextLevelCounter >=20)
			{
				resetLevel = true;
				nextLevel = false;
				nextLevelCounter = 0;
			}
			else
			{
				nextLevelCounter++;
			}
			
			
		}
		
       	// The strings are rebuilt only after a flagged counter change, not on every step. Life
       	// changes do not raise the flag, which matches no life text being drawn.
       	if (changeDisplay)
       	{
       		stringTheScore = Integer.toString(theScore);
       		ammoAmtstring = Integer.toString(ammoAmt);
       		enemyLimitString = Integer.toString(enemyLimit);
       		changeDisplay = false;
       	}

		g.setColor(0, 0, 0);
		g.setFont(theFont);
		g.drawString(enemyLimitString, enemyLimitX, enemyLimitY ,Graphics.LEFT  | Graphics.TOP  );
		g.drawString(ammoAmtstring, ammoAmtX, ammoAmtY ,Graphics.LEFT  | Graphics.TOP  );
		g.drawString(stringTheScore, scorePosX, scorePosY ,Graphics.LEFT  | Graphics.TOP  );

		// The blackout strip and upper bar stay at the fixed life bar position, while the lower
		// bar drawn between them slides left as life drops.
		g.drawImage(blackout, lifeBarImageX, lifeBarImageY, Graphics.HCENTER | Graphics.VCENTER);
		
		g.drawImage(lowerBar, movingLifeBarImageX, lifeBarImageY, Graphics.HCENTER | Graphics.VCENTER);
		
		g.drawImage(upperBar, lifeBarImageX, lifeBarImageY, Graphics.HCENTER | Graphics.VCENTER);
		
		
		if (gameOver)
		{
			g.drawImage(gameover, gameOverX, gameOverY, Graphics.HCENTER | Graphics.VCENTER);
		}
		
    }


    /**
     * paint calls this once life reaches 0. A cancelled Timer accepts no new tasks and a cancelled
     * TimerTask cannot be scheduled again, so both are replaced with new instances.
     */
    public void gameOver()
    {
    	   // halt the animation: the replacement task only fires once, far in the future
    	   animateTask.cancel();
    	    	timer.cancel();
   			
    	timer = new Timer();
        	animateTask = new SGAnimateTimerTask(this);
        	timer.schedule(animateTask, 100000);
    
    }
    
    /**
     * Starts a fresh 100 ms timer and clears the state flags, so every enemy respawns on the next
     * step and no movement, shot, reload or wave banner carries over. Life, score, ammo, wave size
     * and pan offsets are not touched here; showNotify is where they get their starting values.
     */
    public void reStartSA()
    {
    	timer = new Timer(); // start immediately
        animateTask = new SGAnimateTimerTask(this);
        timer.schedule(animateTask, 0, 100);
        
		changeDisplay = false;
	       
	       gameOver = false;
		    
		    displaySector1 = true;
	        displaySector2 = false;
	        displaySector3 = false;
	        displaySector4 = false;
	        
	        userMoving = false;
	        userFired = false;
	        pressedFire = false;
	        
	        displayEnemy1 = false;
	        resetEnemy1 = true;
	        enemy1Firing = false;
	        enemy1Hit = false;
	        
	        delayEnemy1 = false;
	        
	        displayEnemy2 = false;
	        resetEnemy2 = true;
	        enemy2Firing = false;
	        enemy2Hit = false;
	        
	        delayEnemy2 = false;
	        
	        displayEnemy3 = false;
	        resetEnemy3 = true;
	        enemy3Firing = false;
	        enemy3Hit = false;
	        
	        delayEnemy3 = false;
	        
	        displayEnemy4 = false;
	        resetEnemy4 = true;
	        enemy4Firing = false;
	        enemy4Hit = false;
	        
	        delayEnemy4 = false;
	        

	        displayReloadImage = false;
	        nextLevel = false;
	        
	        resetLevel = false;

			enemy1 = enemyRun1R;
			enemy2 = enemyRun1R;
			enemy3 = enemyRun1R;
			enemy4 = enemyRun1R;
	        
	        
    }
    

    
    protected void hideNotify() {
    }

    
    /**
     * Only the Close command is handled. Cancelling the task and its timer means no new game step
     * is scheduled before the midlet calls receive the score.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == cmClose) {
            animateTask.cancel();
            timer.cancel();
            hideNotify();
            midlet.RRScore(theScore); 
            midlet.RMSScore();
        }
    }

    /**
     * Only platforms that report repeat events pass the held key to the animation task here.
     * keyPressed sets the same two task fields, and keyReleased clears repeatKey.
     */
    protected void keyRepeated(int keyCode) {
        if (hasRepeatEvents() ) {
            animateTask.repeatKey = true;
            animateTask.m_keyCode = keyCode;
        }
    }

    /**
     * Maps game actions to panning, firing and reloading. Each pan press moves every world
     * position by 4 pixels against the key's direction, so the aim stays fixed. A counter gets one
     * more step only while it is within 25 of zero, so it ends between -26 and 26, a pan of at
     * most 104 pixels.
     */
    protected void keyPressed(int keyCode) {
		keyTest = getGameAction(keyCode);
		
		switch(keyTest){
		// UP moves the world down. Enemies that are waiting are shifted as well as visible ones,
		// because their y was fixed at respawn; enemyBaseY moves too, so later respawns land on
		// the same background row.
		case Canvas.UP:
			if (!userMoving)
			{
				userMoving = true;
			}
			
			if (movCounterY<=25)
			{
				movCounterY++;
				cmdCenterY+=4;
        		bckgrndY+=4; bck1Y +=4; bck2Y +=4;
				bck3Y +=4;   bck4Y +=4;
				bck5Y +=4;   bck6Y +=4;
				bck7Y +=4;   bck8Y +=4;
				enemyBaseY +=4;
				
				if (displayEnemy1 | delayEnemy1)	{enemy1Y +=4;}
				if (displayEnemy2 | delayEnemy2)	{enemy2Y +=4;}
				if (displayEnemy3 | delayEnemy3)	{enemy3Y +=4;}
				if (displayEnemy4 | delayEnemy4)	{enemy4Y +=4;}
				
			}
			
			break;
		// DOWN moves the world up by the same rule as UP.
		case Canvas.DOWN:
			if (!userMoving)
			{
				userMoving = true;
			}
			
			if (movCounterY>=-25)
			{
				movCounterY--;cmdCenterY-=4; 
				bckgrndY-=4; bck1Y -=4; bck2Y -=4;
				bck3Y -=4;   bck4Y -=4;
				bck5Y -=4;   bck6Y -=4;
				bck7Y -=4;   bck8Y -=4;
				enemyBaseY -=4;
				
				if (displayEnemy1 | delayEnemy1)	{enemy1Y -=4;}
				if (displayEnemy2 | delayEnemy2)	{enemy2Y -=4;}
				if (displayEnemy3 | delayEnemy3)	{enemy3Y -=4;}
				if (displayEnemy4 | delayEnemy4)	{enemy4Y -=4;}
			}		
			
            break;
	    	
		// RIGHT moves the world left. Spawn points, stopping bases and each enemy's stopping x
		// move with it, so an enemy still stops at the same spot on the background.
		case Canvas.RIGHT:
			if (!userMoving)
			{	
				userMoving = true;
			}
	    	
			if (movCounterX>=-25)
			{
				movCounterX--;cmdCenterX-=4; bckgrndX-=4;
				bck1X -=4;   bck2X -=4;
				bck3X -=4;   bck4X -=4;
				bck5X -=4;   bck6X -=4;
				bck7X -=4;   bck8X -=4;
				
				spawnLeftX-=4;   leftLimitBase-=4;     
				spawnRightX-=4;  rightLimitBase-=4; 	
				enemy2HorLimit-=4; enemy1HorLimit-=4;
				enemy3HorLimit-=4; enemy4HorLimit-=4;
				
				if (displayEnemy1)	{enemy1X -=4;}
				if (displayEnemy2)	{enemy2X -=4;}
				if (displayEnemy3)	{enemy3X -=4;}
				if (displayEnemy4)	{enemy4X -=4;}

			}	
				
            break;
		// LEFT moves the world right, and also shifts spawn points and stopping limits.
		case Canvas.LEFT:
			if (!userMoving)
			{	
				userMoving = true;
			}
			
        	if (movCounterX<=25)
			{
				movCounterX++;cmdCenterX+=4; bckgrndX+=4;
				bck1X +=4;   bck2X +=4;
				bck3X +=4;   bck4X +=4;
				bck5X +=4;   bck6X +=4;
				bck7X +=4;   bck8X +=4;
				
				spawnLeftX+=4;   leftLimitBase+=4;     
				spawnRightX+=4;  rightLimitBase+=4; 	
				enemy2HorLimit+=4; enemy1HorLimit+=4;
				enemy3HorLimit+=4; enemy4HorLimit+=4;
				
				if (displayEnemy1)	{enemy1X +=4;}
				if (displayEnemy2)	{enemy2X +=4;}
				if (displayEnemy3)	{enemy3X +=4;}
				if (displayEnemy4)	{enemy4X +=4;}

			}
	        break;
	        
	        
		// pressedFire blocks further shots until keyReleased clears it, so holding the key fires
		// only once. No shot is taken when ammo is 0, and the shot itself is resolved in the next
		// paint call.
		case Canvas.FIRE:
			
			if (!pressedFire & ammoAmt > 0){
			pressedFire = true;
			if (!userFired)
			{
				userFired = true;
				ammoAmt--;
				changeDisplay = true;
			}
			}
			break;
		// A reload starts only when ammo is below 10, no reload is running and the wave banner is
		// not showing. Ammo keeps its current value until the reload completes.
		case FullCn.GAME_A:
			if (!displayReloadImage & ammoAmt < 10 & !nextLevel)
			{
				displayReloadImage = true;
				reloadTimeCount = 0;
			}
			break;
		
		default:
			break;
		}
        	// Every key press, including unmapped ones, is passed to the animation task;
        	// keyReleased clears repeatKey.
        	animateTask.repeatKey = true;
            animateTask.m_keyCode = keyCode;
    }

/**
 * Releasing any key ends movement, which freezes the current sector choice in paint, and re-arms
 * the fire key for the next shot.
 */
protected void keyReleased(int keyCode) {
		
       animateTask.repeatKey = false;
		if (userMoving)
		{
			userMoving = false;
			
		}	
		if (pressedFire == true)
		{
			pressedFire = false;
		}
		
    
	}


    
}
