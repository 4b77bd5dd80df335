/*
 * Vertical container of panels, each registered under an int key and shown one at a time in place
 * of the soft keyboard. showFuncView hides every other panel, records the key, makes the layout
 * visible through the subclass's setVisibility and notifies the change listener; hideAllFuncView
 * undoes this. Subclasses decide how toggling works against the keyboard, and they use the stored
 * height and keyboard listeners.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The panels that take the soft keyboard's place, one shown at a time by key.
 */
public abstract class FuncLayout extends LinearLayout {
    /**
     * Key meaning "no panel"; a real panel registered under Integer.MIN_VALUE would read as none
     * being shown.
     */
    private static final int DEF_KEY = Integer.MIN_VALUE;

    private final SparseArray<View> funcViews = new SparseArray<>();
    private int currentFuncKey = DEF_KEY;
    private OnFuncChangeListener onFuncChangeListener;
    protected int mHeight;
    protected List<OnFuncKeyBoardListener> mListenerList;

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addFuncView(int key, View view) {
        // A second view for a key already taken is ignored, and the first one stays registered.
        if (funcViews.get(key) != null) {
            return;
        }
        funcViews.put(key, view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added hidden, so nothing shows until showFuncView.
        view.setVisibility(GONE);
    }

    public void showFuncView(int key) {
        // An unknown key changes nothing, and the listener is not called either.
        if (funcViews.get(key) == null) {
            return;
        }
        for (int i = 0; i < funcViews.size(); i++) {
            // With keys 1 and 2 registered, showFuncView(2) hides panel 1 and shows panel 2.
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        currentFuncKey = key;
        // Calls the subclass's boolean overload, not View.setVisibility(int).
        setVisibility(true);
        if (onFuncChangeListener != null) {
            onFuncChangeListener.onFuncChange(key);
        }
    }

    public void hideAllFuncView() {
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(GONE);
        }
        currentFuncKey = DEF_KEY;
        setVisibility(false);
    }

    public int getCurrentFuncKey() {
        return currentFuncKey;
    }

    /**
     * True when no panel is chosen: only the soft keyboard is up, if anything.
     */
    public boolean isOnlyShowSoftKeyboard() {
        return currentFuncKey == DEF_KEY;
    }

    public void updateHeight(int height) {
        // Only stored here; subclasses decide how it sizes the panels.
        mHeight = height;
    }

    public abstract void toggleFuncView(int key, boolean isSoftKeyboardPop, EditText editText);

    public abstract void setVisibility(boolean isVisible);

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        onFuncChangeListener = listener;
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        // Created on first use, so subclasses must check it for null before iterating.
        if (mListenerList == null) {
            mListenerList = new ArrayList<>();
        }
        mListenerList.add(listener);
    }

    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }
}
