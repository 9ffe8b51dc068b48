package engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game engine that the platform bridge talks to: it logs every call it receives
 * and keeps them, as "function argument", for a run to read.
 */
public class GameEngine {
    private static final String TAG = "GameEngine";
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public static void call(String function, String argument) {
        received.add(function + " " + argument);
        Log.i(TAG, function + " " + argument);
    }
}
