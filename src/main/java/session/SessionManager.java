package session;

import com.base.log.HeartBeatHandler;

/**
 * A session runs from resume to pause; while it runs the heartbeat reports online time.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private boolean active;

    public static SessionManager getInstance() {
        return instance;
    }

    public synchronized void onResume() {
        if (active) {
            return;
        }
        active = true;
        HeartBeatHandler.getInstance().startHeartBeat();
    }

    public synchronized void onPause() {
        if (!active) {
            return;
        }
        active = false;
        HeartBeatHandler.getInstance().stopHeartBeat();
    }
}
