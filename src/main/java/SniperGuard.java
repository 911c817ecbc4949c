/*
 * Runs the game's MIDlet: a form with a logo and key instructions offers Start and Exit, and Start
 * shows the animation canvas. Scores are kept in a record store as three 4-byte int records, in
 * the order present, last and best. Start opens the store and, if opening without create fails,
 * creates it and seeds all three records with 1. After a game, RRScore must be called with the
 * turn count before RMSScore, which reads the records, computes new values, writes them back and
 * shows them in an alert. SG_rs is the shared store handle that each step opens or closes in turn.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class SniperGuard 
    extends MIDlet
    implements CommandListener {
	private Display display;
	private Form fmMain;
	private Command cmExit, cmStart,cmBack;
	private SGAnimationCanvas canvas;
	
	/**
	 * Shared handle set by openRecStore or openRecStoreCreate; the read and write helpers assume
	 * it is already open.
	 */
	private RecordStore SG_rs = null;
	static final String REC_STORE = "SniperGuardScores";
	/**
	 * scoreArray receives the values read from records 1 to 3, while TheScore holds the values to
	 * write and to show.
	 */
	private int[] scoreArray;
	private int[] TheScore;
	private int bestScore,lastScore,presentScore,Turns;
	private Alert alAlert;
	/**
	 * Cleared only by a failed open and set back to true only by openRecStoreCreate.
	 */
	private boolean storeExists = true;
	int gameCounter = 0;
	Image im = null;
	
	public SniperGuard() {
		display = Display.getDisplay(this);
		canvas = new SGAnimationCanvas(this);
		fmMain = new Form("Sniper Guard ");
		
		cmStart = new Command("Start", Command.SCREEN, 1);
		cmExit = new Command("Exit", Command.EXIT, 1);
		try{
		im= Image.createImage("/smallLogo2.png");
		fmMain.append(new ImageItem(null,im, ImageItem.LAYOUT_CENTER , null));
		}catch(Exception e){
			System.out.println("error with image load: " +e);
		}
	    
	   fmMain.append("\nSniper Guard.\n" +
	    		"Copyright Example Studios 2003.\n" +
	    		"**Instructions**\n" +
	    		"4-Left\n" +
	    		"6-Right\n" +
	    		"2-Up\n" +
	    		"8-Down\n" +
	    		"5-Fire\n" 
	    		);
		fmMain.addCommand(cmStart);
		fmMain.addCommand(cmExit);
		fmMain.setCommandListener(this);
		scoreArray = new int[3];
		TheScore = new int[3];
		
	}

	public void startApp() {
		display.setCurrent(fmMain);
		
	}
	
	public void CloseApp() {
        display.setCurrent(fmMain); 
    }

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		
	}

	public void commandAction(Command command, Displayable displayable) {
		
		// destroyApp does nothing here, so notifyDestroyed alone ends the MIDlet.
		if (command == cmExit) {
			 destroyApp( false );
		     notifyDestroyed();
			
		}else if (command == cmStart) {
			
				display.setCurrent(canvas);
			   canvas.repaint();
			  
				 openRecStore();
			     // Opening without create fails when no store exists, which clears storeExists;
			     // then three records seeded with 1 are created.
			     if (!storeExists){
			     TheScore[0] = 1;
			     TheScore[1] = 1;
			     TheScore[2] = 1;
			     openRecStoreCreate();
			     writeFirstData(TheScore);
				 closeRecStore();
			  
			  }else{
				  closeRecStore();
				  
			  }
			     gameCounter++;
			     
			     // First game: replace the logo and instructions with a short banner
			     if(gameCounter ==1){
			    	 
			    	 // Deletes index 1 before index 0, so index 0 still names the first item when
			    	 // it is removed; the constructor appended the logo first and the text second.
			    	 fmMain.delete(1);
			    	 fmMain.delete(0); 
			    	 fmMain.append("www.mobilegames.example presents Sniper Guard. " +
			    		"Copyright Example Studios 2003");
			    	 im= null;
			     }
			     if(gameCounter>1){
			    	canvas.reStartSA();
			    	canvas.showNotify();
						
			     }
				
		}

	
	}
	
    public void displayScore (){
    	
    	// lastScore was read from record 2 before calculateScore overwrote it, so it shows the
    	// previous game's turns while Turns shows this game's.
    	alAlert = new Alert("Score","\nScore:\n"+Turns+"\nLast Score:\n"+lastScore+"\nBest Score\n"+TheScore[2], null, null);
   	 	alAlert.setTimeout(Alert.FOREVER);
   	 	
  	 	// The alert never times out; once it is dismissed, the display returns to fmMain.
  	 	display.setCurrent(alAlert,fmMain);
    	
    }
    
    public void openRecStoreCreate(){
	  	 	
	     try {
	         
	         SG_rs = RecordStore.openRecordStore(REC_STORE, true);
	         storeExists = true;
	       
	     } catch (Exception e) {
	    	 storeExists = false;
	    	 System.out.println(" there is an error in openRecStoreCreate:  " + e);
	     }

	 }
    
    public void writeFirstData(int[] TheScore){
    	  try {
    	  
    		  ByteArrayOutputStream storeStream = new ByteArrayOutputStream();
    		  DataOutputStream writeStream = new DataOutputStream(storeStream);
    	 	 
    		  // Each int is written alone, copied out as a 4-byte array and the buffer is reset,
    		  // so every addRecord adds one record; in a new store these get IDs 1, 2 and 3.
    		  for (int i = 0; i < TheScore.length; i++) {
                   
                   writeStream.writeInt(TheScore[i]);
                   writeStream.flush();
                   byte[] storeData = storeStream.toByteArray();
                   SG_rs.addRecord(storeData, 0, storeData.length);
                   storeStream.reset();
              }
    		  
              storeStream.close();
              writeStream.close();
        	  
        	 }catch(Exception e){
        		 System.out.println(" there is an error in write streams1:  " + e); 
        	 }
    	  	
    	}
    
    public void RRScore (int Turn){
    	//count the number of turns to pass, will be compared with other records
    	Turns=Turn;
    }
    
    /**
     * The order matters: calculateScore writes through SG_rs, so the store must be opened and read
     * first, and closed only after the write.
     */
    public void RMSScore(){
    	openRecStore();
    	readStream();
	  	calculateScore();
	  	writeScores();
	  	closeRecStore();
	  	displayScore();
    }
    
     public void openRecStore(){
	  	 	
	     try {
	         
	         SG_rs = RecordStore.openRecordStore(REC_STORE, false); //check if there is a Score
	       
	     } catch (Exception e) {
	    	 // A missing store throws here and leaves SG_rs unchanged; commandAction then creates
	    	 // the store and seeds it.
	    	 storeExists = false;
	     }

	 }

	 public void closeRecStore(){
	     try {
	         
	         SG_rs.closeRecordStore();
	       
	     } catch (Exception e) {
	       System.out.println(" there is an error closing  the RMS:  " + e);
	     }
		 
	 }
	 
	 public void writeScores(){
	  	
		  // calculateScore has already set TheScore[0] to Turns, so this leaves the values
		  // unchanged.
		  TheScore[0] =Turns;
		  
	 }
	 
	 public void writeStream(int[] TheScore){
		 try {
		 
	     ByteArrayOutputStream storeStream = new ByteArrayOutputStream();
	     DataOutputStream writeStream = new DataOutputStream(storeStream);
		 
		  int record = 1;
		  for (int i = 0; i < TheScore.length; i++) {
               
               writeStream.writeInt(TheScore[i]);
               writeStream.flush();
               byte[] storeData = storeStream.toByteArray();
               // Overwrites records 1, 2 and 3 in place, the same IDs readStream reads, so each of
               // those records must already exist.
               SG_rs.setRecord(record+i, storeData, 0, storeData.length);
               storeStream.reset();
          }
		  
         storeStream.close();
         writeStream.close();
   	  
   	 }catch(Exception e){
   		 System.out.println(" there is an error in write streams:  " + e); 
   	 }
	}

	
	  
	  public void readStream(){
		  
		  try{
			   // Every record is copied into this same buffer at offset 0; reset moves the stream
			   // back to the start of the buffer, so readInt takes the first 4 bytes of each
			   // record.
			   byte[]  storeData = new byte[50];
			  	 ByteArrayInputStream storeStream = new ByteArrayInputStream(storeData);
			  	 DataInputStream readStream = new DataInputStream(storeStream);
			  	
			      // Record i lands in scoreArray[i-1]; the three values then map to present, last
			      // and best.
			      for (int i =1 ; i <=SG_rs.getNumRecords(); i++) {
			          
			           SG_rs.getRecord(i, storeData, 0);
			           scoreArray[i - 1] = readStream.readInt();
			           storeStream.reset();
			      } 
			  		presentScore = scoreArray[0];
			  		lastScore = scoreArray[1];
			  		bestScore = scoreArray[2];
			  		
			 	  storeStream.close();
			  	  readStream.close();
		      }catch(Exception e){
			 	   System.out.println(" there is an error in read streams1:  " + e); 
			  	 }
	  }
	  
	  
	  public void calculateScore(){
		  
		  presentScore =Turns;
		  TheScore[0] = Turns;
		  TheScore[1] = Turns;
		  
		  // Best keeps the larger value: with Turns 12 and a best of 9 the records become 12, 12,
		  // 12; with Turns 5 they become 5, 5, 9.
		  if(Turns>bestScore){
			 
			  TheScore[2] = Turns;
			 }else{
				 TheScore[2] = bestScore;
			 }
		  
		  writeStream(TheScore);
		  
	  }
	
	 
}
