/** 
 * Simple stop watch that measures elapsed time in milliseconds; it can be started, stopped (holding its time) and reset.<br>
 * 
 * @see Gamepad
 */
public class StopWatch
{
    /** 
     * Starts the timing, or resumes it from the time held after a stop.<br>
     * Does nothing while already running.
     */
    public void start()
    {
        if (!running) //if stopped
        {
            startMS = nowMS() - heldMS; //resume from held time
            running = true;
        }
    }
    
    /** 
     * Stops the timing and holds the elapsed time.<br>
     * Does nothing while already stopped.
     */
    public void stop()
    {
        if (running) //if running
        {
            heldMS = nowMS() - startMS; //hold elapsed time
            running = false;
        }
    }
    
    /** 
     * Sets the elapsed time to 0 without regard to the run-state.<br>
     * A running watch goes on running from 0, a stopped one stays stopped at 0.
     */
    public void reset()
    {
        heldMS = 0; //stopped: held at 0
        startMS = nowMS(); //running: counts on from 0
    }
    
    /** 
     * Gets the elapsed time.<br>
     * @return elapsed time in milliseconds, as text
     */
    public String getTimeMS()
    {
        long ms = running ? nowMS() - startMS : heldMS; //running or held time
        return( String.valueOf( ms ) );
    }
    
    //monotonic clock in milliseconds
    private static long nowMS()
    {
        return( System.nanoTime() / 1000000 );
    }
    
    //true while timing
    private boolean running = false;
    
    //clock value at which the elapsed time was 0 (used while running)
    private long startMS = 0;
    
    //elapsed time held while stopped
    private long heldMS = 0;
}
