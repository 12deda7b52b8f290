/*
 * Counts started activities to tell when the app comes to the foreground (0 to 1) or goes to the
 * background (1 to 0), and tells each registered StateListener.
 */
package com.meta.android.mpg.mix.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives each activity's lifecycle callbacks once it is registered with the Application, keeps a
 * running count of started activities, and fires onForeground or onBackground only when that count
 * crosses zero. Listeners are added and removed under the instance lock. They are called from a
 * snapshot taken under that same lock, so they run without holding it.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    private static final AppStateMonitor INSTANCE = new AppStateMonitor();
    private final List<StateListener> listeners = new ArrayList<>();
    /**
     * Moving from activity A to B keeps the count above zero: B starts (1 to 2) before A stops (2
     * to 1), so neither event fires.
     */
    private int startedCount;

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++startedCount == 1) {
            for (StateListener listener : copyListeners()) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The positive check keeps the count from going below zero when a stop arrives for an
        // activity that started before this monitor was registered.
        if (startedCount > 0 && --startedCount == 0) {
            for (StateListener listener : copyListeners()) {
                listener.onBackground();
            }
        }
    }

    // A copy, because a listener may remove itself while being told.
    private synchronized List<StateListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface StateListener {
        void onForeground();

        void onBackground();
    }
}
