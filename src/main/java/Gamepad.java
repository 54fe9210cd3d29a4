import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/** 
 * Simple game window that lets apps read the keyboard, pause, update a visible score, log a message and start/stop/reset the built-in stop watch.<br>
 * 
 * @see StopWatch
 */
public class Gamepad extends JFrame implements KeyListener, ActionListener
{
    /** 
     * Gets the last character typed (one-time only, returns \0 if no pending grab-char available).<br>
     * The pending char is forgotten on each call, so a later call returns \0 until another key is typed.<br>
     * @return the most recently typed character (one-time only, returns \0 if no pending grab-char available)
     */
    public synchronized char grabLastTypedKeyChar()
    {
        char c = lastTypedKeyChar;
        
        // The pending char is read, then cleared, under the same lock as keyTyped, so a char typed
        // meanwhile is not lost and each is handed out once only; a second call returns \0.
        lastTypedKeyChar = '\0'; //call-once only (\0 if no char recently entered, 'used' now)
        
        return(c);
    }
    
    /** 
     * Tests if the key identified by keyCode (using vk_* codes) is pressed.<br>
     * @param keyCode (a vk_* code for a named key)
     * @return true if keyCode is currently pressed (un-debounced), false if not or if keyCode is outside 0..255.
     */
    public synchronized boolean keyIsPressed( int keyCode )
    {
        boolean isPressed = false;
        
        // The bounds match the 256-entry keyPressedTable, so a code outside 0..255 reads as not
        // pressed rather than throwing an index error.
        if (keyCode>=0 && keyCode<=255) //if keycode valid
        {
            isPressed = keyPressedTable [ keyCode ]; //get state from last key event
        }
        
        return(isPressed);
    }
    
    /** 
     * Pauses calling thread for at least mseconds milliseconds (it may pause longer!) and then continues.<br>
     * @param mseconds (values of 0 or less do nothing)
     */
    public void pause(int mseconds)
    {
        if (mseconds>0) //if valid value
        {
            //sleep amount of time and then continue
            try
            {
                // A zero or negative value skips this call entirely. If interrupted, the sleep
                // ends early and the flag is set again, so the caller can still see the interrupt.
                Thread.sleep(mseconds);
            }
            catch (InterruptedException e)
            {
                //Restore the interrupted status
                Thread.currentThread().interrupt();
            }
        }
    }
    
    /** 
     * Gets the current score.<br>
     * @return current score
     */
    public long getScore()
    {
        return(score); //get current
    }
    
    /** 
     * Forces the game score to newScore value.<br>
     * @param newScore (new score value)
     */
    public void setScore(long newScore)
    {
        score = newScore; //set new
        // The field is set before the label is refreshed, so the display shows the new value.
        scoreDisp.setText( String.valueOf( score ) ); //reflect change
    }
    
    /** 
     * Adds amount points to the current score.<br>
     * @param amount (added to current score)
     */
    public void addScore(long amount)
    {
        // Long addition wraps silently on overflow, and a negative amount lowers the score.
        score += amount; //add increment
        scoreDisp.setText( String.valueOf( score ) ); //reflect change
    }
    
    
    /** 
     * Starts the internal stopwatch.
     */
    public void startStopWatch()
    {
        watch.start();
    }
    
    /** 
     * Stops the internal stopwatch.
     */
    public void stopStopWatch()
    {
        watch.stop();
        // Refreshes the display at once instead of waiting up to DELAY ms for the next timer tick,
        // so the frozen time shows straight away.
        timeDisp.setText( watch.getTimeMS() ); //reflect change
    }
    
    /** 
     * Resets the internal stopwatch (to 0 time) without regard to its current run-state.
     */
    public void resetStopWatch()
    {
        watch.reset();
        // Refreshed here for the same reason, so a reset while stopped still shows the cleared
        // time.
        timeDisp.setText( watch.getTimeMS() ); //reflect change
    }

    /** 
     * Appends a line to the log area and scrolls to it.
     * @param s (line to log)
     */
    public void log(String s)
    {
        displayArea.append(s + newline); //output UI line
        // Moving the caret to the end of the document makes the scroll pane follow the newest
        // line.
        displayArea.setCaretPosition(displayArea.getDocument().getLength()); //scroll to latest line
    }

    /** 
     * Constructs a Gamepad window with score, stopwatch and log area.<br>
     * @param title (frame title)
     */
    public Gamepad(String title)
    {
        this(title, true); //redirect
    }

    /** 
     * Constructs a Gamepad window with score and stopwatch display, listens for keys and starts a timer that refreshes the stopwatch display.<br>
     * Initializes the UI and sets all arrays to initial state (none pressed).<br>
     * @param title (frame title)
     * @param showDetails (true to show the scrollable log area)
     */
    public Gamepad(String title, boolean showDetails)
    {
        super(title); //frame title

        //EXIT on close
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        //Create the time and score displays, each a label stacked over its value
        Font bigFont = new Font("SansSerif", Font.BOLD, 20);
        Font dispFont = new Font("SansSerif", Font.BOLD, 40);
        timeLabel = new JLabel("Time", SwingConstants.LEFT);
        timeLabel.setFont(bigFont);
        // The watch field initializer has already run before this body, so watch is usable here.
        timeDisp = new JLabel(watch.getTimeMS(), SwingConstants.LEFT);
        timeDisp.setFont(dispFont);
        timeDisp.setToolTipText("Game Timer");
        timeBox = new JPanel();
        timeBox.setLayout(new BorderLayout(0,0));
        timeBox.add(timeLabel, BorderLayout.PAGE_START);
        timeBox.add(timeDisp, BorderLayout.PAGE_END);

        scoreLabel = new JLabel("Score", SwingConstants.RIGHT);
        scoreLabel.setFont(bigFont);
        // score is still 0 at this point, so the display starts at "0".
        scoreDisp = new JLabel(String.valueOf( score ), SwingConstants.RIGHT);
        scoreDisp.setFont(dispFont);
        scoreDisp.setToolTipText("Game Score");
        scoreBox = new JPanel();
        scoreBox.setLayout(new BorderLayout(0,0));
        scoreBox.add(scoreLabel, BorderLayout.PAGE_START);
        scoreBox.add(scoreDisp, BorderLayout.PAGE_END);

        scoreAndTimeBox = new JPanel();
        scoreAndTimeBox.setLayout(new BorderLayout(0,0));
        scoreAndTimeBox.add(timeBox, BorderLayout.WEST);
        scoreAndTimeBox.add(scoreBox, BorderLayout.EAST);

        //Listen for keys on the score/time box
        scoreAndTimeBox.addKeyListener(this);

        //Ask for keyboard focus
        scoreAndTimeBox.requestFocusInWindow();

        //Create & initialize scrolling output area
        displayArea = new JTextArea();
        //Do not let user modify this (read only -- they can however scroll display area)
        displayArea.setEditable(false);
        final JScrollPane displayPane = new JScrollPane(displayArea);
        displayPane.setPreferredSize(new Dimension(375, 225));

        this.setLayout(new BorderLayout(20,20)); //20px gaps between regions

        this.add(scoreAndTimeBox, BorderLayout.PAGE_START);
        this.add(displayPane, BorderLayout.CENTER);
        // The log pane is always built and added but only shown when showDetails is true, so log()
        // works either way.
        displayPane.setVisible(showDetails);

        //Render the frame
        pack(); //window fit for comps (then set as below)
        // pack() sizes the frame to its parts first; the setSize calls below then replace that
        // size with a fixed one.
        if(showDetails)
        {
            setSize(400,400); //room for the log area
        }
        else
        {
            setSize(400,100); //score and time only
        }
        setVisible(true); //render!

        // Focus is requested again now that the frame is visible; the earlier request may not take
        // effect while the frame is not yet shown, and without focus no key events arrive.
        scoreAndTimeBox.requestFocusInWindow();
        
        //Now ready for tests
        new Timer(DELAY, this).start(); //timer sends timed events to this as a listener

        // Written after the UI is built because log() needs displayArea.
        log("INFO: Gamepad V1.0 (2013-11-30) initialized.");
    }

    /** 
     * Implements the KeyListener method 'public void keyTyped(KeyEvent evt)'.<br>
     * The lastTypedKeyChar attribute is set with the latest keyEvent.getKeyChar().<br>
     * @param e (swing KeyEvent arg)
     */
    @Override
    public synchronized void keyTyped(KeyEvent e)
    {
        lastTypedKeyChar = e.getKeyChar(); //get char value

        //update log
        String s = "INFO: grabLastTypedKeyChar()=='"+lastTypedKeyChar+"'"; //format UI line
        // Writes straight to the area with the same steps as log(); a change to the log line
        // format must be made in both places.
        displayArea.append(s + newline); //output UI line
        displayArea.setCaretPosition(displayArea.getDocument().getLength()); //scroll to latest line
    }

    /** 
     * Implements the KeyListener method 'void keyPressed( KeyEvent e )'.<br>
     * The keyPressedTable (size 256), indexed by the keyEvent.getKeyCode() key code, is set to 'true'.<br>
     * Logs the new key state.
     * @param e (swing KeyEvent arg)
     */
    @Override
    public synchronized void keyPressed(KeyEvent e)
    {
        int k = e.getKeyCode(); //get keycode
        
        // Only codes 1..255 are recorded; any other key is ignored here and in keyReleased, so it
        // never reads as pressed.
        if(k>0 && k<256)
        {
            keyPressedTable [ k ] = true; //set
    
            //update log
            String s = "INFO: keyIsPressed(" + k + ")==true"; //format UI line
            // Each press is logged, so key repeat while a key is held adds a line per repeated
            // event.
            displayArea.append(s + newline); //output UI line
            displayArea.setCaretPosition(displayArea.getDocument().getLength()); //scroll to latest line
        }
    }

    /** 
     * Implements the KeyListener method 'void keyReleased( KeyEvent e )'.<br>
     * The keyPressedTable (size 256), indexed by this key code, is set to 'false'.<br>
     * Logs the new key state.
     * @param e (swing KeyEvent arg)
     */
    @Override
    public synchronized void keyReleased(KeyEvent e)
    {
        int k = e.getKeyCode(); //get keycode

        if(k>0 && k<256)
        {
            // Clearing on release keeps the table in step with the keyboard; a release that never
            // reaches this listener leaves the key reading as pressed.
            keyPressedTable [ k ] = false; //clear
    
            //update log
            String s = "INFO: keyIsPressed(" + k + ")==false"; //format UI line
            displayArea.append(s + newline); //output UI line
            displayArea.setCaretPosition(displayArea.getDocument().getLength()); //scroll to latest line
        }
    }

    /** 
     * Implements the ActionListener method 'public void actionPerformed(ActionEvent evt)'.<br>
     * Updates the stopwatch text with the current time.<br>
     * @param evt (swing ActionEvent arg)
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {
        //Just update the stop watch text
        timeDisp.setText( watch.getTimeMS() ); //reflect change
    }


    //internal stopwatch shown as text
    private StopWatch watch       = new StopWatch();
    
    //line separator
    private final static String newline = System.getProperty("line.separator");

    //UI components
    private JTextArea displayArea;
    /**
     * timeDisp and scoreDisp are rewritten by the score and stopwatch methods; the two other
     * labels only hold captions.
     */
    private JLabel scoreLabel, scoreDisp, timeLabel, timeDisp; //labels for components
    /**
     * scoreAndTimeBox is the key listener, so keys are only seen while it holds focus.
     */
    private JPanel timeBox, scoreBox, scoreAndTimeBox; //vertical boxes for time and score, plus the box holding both

    //grab-key stuff
    private char lastTypedKeyChar = '\0'; //last char typed, \0 once grabbed

    //key pressed state table
    private boolean[] keyPressedTable = new boolean[256]; //keyboard key states, updated by key events

    //current score
    private long score=0;
    
    //updater timer period in milliseconds (about 3 times per second)
    private final static int DELAY = 333;
}
