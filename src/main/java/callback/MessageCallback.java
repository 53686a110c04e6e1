package callback;

/**
 * Forwards a message to the Unity game.
 */
public interface MessageCallback {
    void onMessage(String message);
}
