/*
 * Runs an external bot program on a level and turns the JSON it prints into SimResults. simulate
 * blocks the calling thread from starting the process until it exits, and returns null when the
 * output does not parse or when an I/O error or interrupt occurs.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SerializationException;
import com.me.bubengine.CvarManager;

import java.io.IOException;

public class Simulator {
    /**
     * Read once when the class loads, from the bot_path variable.
     */
    public static String BUBBLE_BOT_PATH = CvarManager.map().getString("bot_path", "");
    
    public static SimResults simulate(String levelDataJson, SimSettings simSettings) {
        Process p = null;
        try {
            // Settings go as the single argument; level data goes through standard input.
            p = new ProcessBuilder(BUBBLE_BOT_PATH, simSettings.getJsonString()).start();
            p.getOutputStream().write(levelDataJson.getBytes("US-ASCII"));
            p.getOutputStream().flush();
            // Closing stdin signals end of input so the bot can finish reading the level.
            p.getOutputStream().close();
            
            byte[] buf = new byte[512];
            int len;
            String json = "";
            // Stdout is drained until end of stream before waitFor, so the bot is not left stuck
            // on a full output pipe while this thread waits for it to exit.
            while ((len = p.getInputStream().read(buf)) > 0) {
                json += new String(buf, 0, len, "US-ASCII");
            }
            p.waitFor();
            p.destroy();
            
            JsonValue resJson = null;
            try {
                resJson = new JsonReader().parse(json);
            } catch (SerializationException ex) {
                System.out.println("WARNING: Sim returned some bullshit results!" + json);
            }
            
            // Null when the output was not valid JSON.
            return resJson != null ? new SimResults(resJson) : null;
        } catch (IOException ex) {
            ex.printStackTrace();
            if (p != null) p.destroy();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            p.destroy();
            // Restores the interrupt flag that was cleared when the exception was thrown, so
            // callers can still see it.
            Thread.currentThread().interrupt();
        }
        
        return null;
    }
}
