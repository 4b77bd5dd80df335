/*
 * A FuncLayout for CsEmoticonsKeyBoard that decides whether a panel button shows a panel or the
 * soft keyboard, and sizes the panel. isShowSoftPop, set through setShowSoft from the keyboard
 * bar's OnSoftPop and OnSoftClose, makes the base panel take the full mHeight while the keyboard
 * is up and wrap its content otherwise. The emoji panel always uses mHeight. Every visibility
 * change notifies the registered OnFuncKeyBoardListeners.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CsFuncLayout extends FuncLayout {
    /**
     * True while the soft keyboard is up, as reported by CsEmoticonsKeyBoard; this changes the
     * base panel's height.
     */
    private boolean isShowSoftPop;

    public CsFuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggleFuncView(int key, boolean isSoftKeyboardPop, EditText editText) {
        // Re-tapping the current panel swaps between panel and keyboard: the height is adjusted
        // first, then an open keyboard is closed or a closed one is opened.
        if (getCurrentFuncKey() == key) {
            changeParams(key, isSoftKeyboardPop);
            if (isSoftKeyboardPop) {
                // In full screen the keyboard is closed through the EditText, and otherwise
                // through the context.
                if (EmoticonsKeyboardUtils.isFullScreen(SoftKeyboardSizeWatchLayout.sActivity)) {
                    EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
                } else {
                    EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
                }
            } else {
                EmoticonsKeyboardUtils.openSoftKeyboard(editText);
            }
        } else {
            if (isSoftKeyboardPop) {
                if (EmoticonsKeyboardUtils.isFullScreen(SoftKeyboardSizeWatchLayout.sActivity)) {
                    EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
                } else {
                    EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
                }
            }
            // Cleared before the new panel is shown, so a base panel shown now wraps its content
            // instead of taking mHeight.
            isShowSoftPop = false;
            showFuncView(key);
        }
    }

    private void changeParams(int key, boolean isSoftKeyboardPop) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        // The base panel wraps its content while the keyboard is up, and every other case uses
        // mHeight.
        if (key == CsEmoticonsKeyBoard.FUNC_TYPE_BASE_FUNC && isSoftKeyboardPop) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = mHeight;
        }
        setLayoutParams(params);
    }

    @Override
    public void setVisibility(boolean isVisible) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        if (isVisible) {
            setVisibility(VISIBLE);
            if (getCurrentFuncKey() == CsEmoticonsKeyBoard.FUNC_TYPE_BASE_FUNC) {
                if (isShowSoftPop) {
                    params.height = mHeight;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else {
                params.height = mHeight;
            }
            // Listeners are told mHeight even when the base panel wraps its content.
            if (null != mListenerList) {
                for (OnFuncKeyBoardListener listener : mListenerList) {
                    listener.OnFuncPop(mHeight);
                }
            }
        } else {
            setVisibility(GONE);
            // Height 0 together with GONE, so the panel takes no space.
            params.height = 0;
            if (null != mListenerList) {
                for (OnFuncKeyBoardListener listener : mListenerList) {
                    listener.OnFuncClose();
                }
            }
        }
        setLayoutParams(params);
    }

    public void setShowSoft(boolean isShowSoft) {
        isShowSoftPop = isShowSoft;
    }
}
