import java.awt.event.KeyEvent;

/** 
 * Example app that drives a Gamepad: each typed char scores a point and is logged, holding Escape ends the game.<br>
 * Run after the build: java -cp target/classes examples/GamepadExample.java
 */
public class GamepadExample
{
    public static void main(String[] args)
    {
        Gamepad pad = new Gamepad("Gamepad Example");
        pad.log("Type keys to score, hold Escape to stop.");
        pad.startStopWatch();
        while (!pad.keyIsPressed(KeyEvent.VK_ESCAPE)) //until Escape is held
        {
            char c = pad.grabLastTypedKeyChar();
            if (c != '\0') //a char was typed
            {
                pad.addScore(1); //a point a char
                pad.log("Typed '" + c + "'");
            }
            pad.pause(20);
        }
        pad.stopStopWatch();
        pad.log("Game over, final score: " + pad.getScore());
    }
}
