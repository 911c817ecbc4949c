import java.util.TimerTask;

	/**
	 * Timer task that repaints the canvas on each tick and, while repeatKey is set, replays
	 * m_keyCode as a held key.
	 */
	public class SGAnimateTimerTask extends TimerTask {
		private SGAnimationCanvas canvas;
		int m_keyCode;

		boolean repeatKey         = false;
	  
	    /**
	     * Construct a timer task from the given canvas
	     **/
	    public SGAnimateTimerTask(SGAnimationCanvas canvas) {
	        this.canvas   = canvas;
	        
	    }

	    /**
	     * On each timer pop use it as a call back to animate the
	     * object.
	     **/
	    public final void run() {
	    	// Redraw the canvas
	        canvas.repaint();
	        
	        if( repeatKey)
	        	// And repeat the last key pressed.
	        	canvas.keyPressed( m_keyCode ); 
	        
	            
	    }
	}
