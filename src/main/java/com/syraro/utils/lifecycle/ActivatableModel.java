/*
 * Two-state lifecycle with idempotent transitions: activate and deactivate check the flag under
 * one lock, run the subclass hook, then flip the flag, so a hook that throws leaves the state
 * unchanged and a repeated call does nothing.
 */
package com.syraro.utils.lifecycle;

public abstract class ActivatableModel extends Model {

    private Object lock = new Object();
    private boolean active;
    
    public boolean isActive() {
        synchronized(lock) {return active;}
    }

    public final void activate() {
        synchronized (lock) {
            if (active) {
                return;
            }
            onActivate();
            active = true;
        }
    }
    
    // ロックを保持したまま呼ばれる
    protected void onActivate() {}
    
    public final void deactivate() {
        synchronized (lock) {
            if (!active) {
                return;
            }
            onDeactivate();
            active = false;
        }
    }

    // ロックを保持したまま呼ばれる
    protected void onDeactivate() {}
}
