/*
 * Tests open Gamepad windows, drive them through the same public calls a game makes, and check
 * what the window shows. A recursive component search finds the log area, the key-listening panel,
 * and the score and timer labels. Labels are found by their tool tip text, not by their position.
 * Each test stores its window in a shared field so that the @After method closes it.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

/** 
 * Drives Gamepad windows as a caller does and reads what they show (needs a display, e.g. xvfb-run).<br>
 */
public class GamepadTest
{
    /**
     * Set by each test and closed after it; a new test instance starts with null, so the null
     * check in dispose covers a failed construction.
     */
    private Gamepad pad;
    
    @After
    public void dispose()
    {
        if (pad != null) pad.dispose(); //close window
    }
    
    //all components of type under c
    private static <T extends Component> List<T> find(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        // Depth-first walk. Every Swing component is a Container, so the walk descends even into
        // matches, and parents are listed before their children.
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(find((Container) child, type));
        }
        return(found);
    }
    
    //text of the label with the tool tip
    private String display(String tip)
    {
        for (JLabel l : find(pad.getContentPane(), JLabel.class))
        {
            // Compares tip.equals(...) so that labels with no tool tip never match; the first
            // matching label wins.
            if (tip.equals(l.getToolTipText())) return(l.getText());
        }
        throw new AssertionError("no display " + tip);
    }
    
    private String logText()
    {
        // Takes the first JTextArea found as the log and throws if the window has none.
        return(find(pad.getContentPane(), JTextArea.class).get(0).getText());
    }
    
    @Test
    public void windowShowsOrHidesLogArea()
    {
        pad = new Gamepad("shown");
        assertTrue(find(pad.getContentPane(), JScrollPane.class).get(0).isVisible());
        assertTrue(logText().contains("initialized."));
        // Closed here because pad is reassigned next, and @After closes only the last window.
        pad.dispose();
        
        pad = new Gamepad("hidden", false);
        assertFalse(find(pad.getContentPane(), JScrollPane.class).get(0).isVisible());
        // Polls up to 100 times 20 ms, about 2 s, before asserting the size.
        for (int i = 0; i < 100 && (pad.getWidth() != 400 || pad.getHeight() != 100); i++) pad.pause(20); //X may report the packed size first
        assertEquals(400, pad.getWidth());
        assertEquals(100, pad.getHeight());
    }
    
    @Test
    public void scoreIsSetAndAddedAndShown()
    {
        pad = new Gamepad("score");
        assertEquals("0", display("Game Score"));
        pad.setScore(10);
        pad.addScore(5);
        pad.addScore(-20);
        // 10 + 5 - 20 = -5, so negative additions and a score below zero both hold.
        assertEquals(-5, pad.getScore());
        assertEquals("-5", display("Game Score"));
    }
    
    @Test
    public void stopWatchRunsHoldsResumesAndResets()
    {
        pad = new Gamepad("watch", false);
        pad.startStopWatch();
        pad.pause(300);
        pad.stopStopWatch();
        long held = Long.parseLong(display("Game Timer"));
        // The watch ran at least the 300 ms pause.
        assertTrue(held >= 300);
        pad.pause(500); //timer ticks while stopped
        // During 500 ms stopped, the shown time must not change.
        assertEquals(String.valueOf(held), display("Game Timer"));
        
        pad.startStopWatch();
        pad.pause(200);
        pad.stopStopWatch();
        // Resuming continues from the held time, so at least held + 200 ms.
        assertTrue(Long.parseLong(display("Game Timer")) >= held + 200);
        
        pad.resetStopWatch();
        assertEquals("0", display("Game Timer"));
    }
    
    @Test
    public void keyEventsAreReadAndLogged()
    {
        pad = new Gamepad("keys");
        JPanel listener = null;
        for (JPanel p : find(pad.getContentPane(), JPanel.class))
        {
            // The panel that registers the pad as a KeyListener gets the events; dispatching to it
            // directly needs no keyboard focus.
            if (Arrays.asList(p.getKeyListeners()).contains(pad)) listener = p;
        }
        long when = System.currentTimeMillis();
        listener.dispatchEvent(new KeyEvent(listener, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, 'q'));
        assertEquals('q', pad.grabLastTypedKeyChar());
        // Grabbing clears the char, so a second grab returns '\0'.
        assertEquals('\0', pad.grabLastTypedKeyChar());
        
        listener.dispatchEvent(new KeyEvent(listener, KeyEvent.KEY_PRESSED, when, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        assertTrue(pad.keyIsPressed(KeyEvent.VK_ESCAPE));
        listener.dispatchEvent(new KeyEvent(listener, KeyEvent.KEY_RELEASED, when, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        assertFalse(pad.keyIsPressed(KeyEvent.VK_ESCAPE));
        // Codes outside 0..255 report false instead of throwing.
        assertFalse(pad.keyIsPressed(-1));
        assertFalse(pad.keyIsPressed(256));
        
        assertTrue(logText().contains("INFO: grabLastTypedKeyChar()=='q'"));
        assertTrue(logText().contains("INFO: keyIsPressed(27)==true"));
        assertTrue(logText().contains("INFO: keyIsPressed(27)==false"));
    }
    
    @Test
    public void logAppendsLines()
    {
        pad = new Gamepad("log");
        pad.log("first");
        pad.log("second");
        String nl = System.getProperty("line.separator");
        // Each logged line ends with the platform separator.
        assertTrue(logText().endsWith("first" + nl + "second" + nl));
    }
    
    @Test
    public void pauseWaitsAtLeastTheTimeGiven()
    {
        pad = new Gamepad("pause", false);
        long t0 = System.nanoTime();
        pad.pause(0);
        pad.pause(-5);
        // 100000000 ns is a 100 ms bound; zero and negative pauses return at once.
        assertTrue(System.nanoTime() - t0 < 100000000L); //returns at once
        t0 = System.nanoTime();
        pad.pause(200);
        // 200000000 ns equals the 200 ms asked for.
        assertTrue(System.nanoTime() - t0 >= 200000000L);
    }
}
