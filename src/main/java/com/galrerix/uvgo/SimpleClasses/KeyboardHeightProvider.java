package com.galrerix.uvgo.SimpleClasses;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * Watches the layout of the activity's content view and reports the keyboard height: the part of
 * the root view below the visible window frame. A gap smaller than a sixth of the root (system
 * bars) counts as 0. Listeners hear only changes. Active between onResume and onPause.
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View contentView;
    private final ArrayList<KeyboardListener> listeners = new ArrayList<>();
    private int lastHeight = 0;

    public KeyboardHeightProvider(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
    }

    public void addKeyboardListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public void onPause() {
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void onResume() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = contentView.getRootView().getHeight();
        int height = rootHeight - visible.bottom;
        if (height < rootHeight / 6) {
            height = 0;
        }
        if (height != lastHeight) {
            lastHeight = height;
            for (KeyboardListener listener : listeners) {
                listener.onHeightChanged(height);
            }
        }
    }

    public interface KeyboardListener {
        void onHeightChanged(int height);
    }
}
