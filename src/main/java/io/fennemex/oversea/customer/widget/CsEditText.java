/*
 * An EditText that shows emoji codes as inline images. Typed text passes through EmojiTextWatcher,
 * appendEmoji inserts one emoji at the cursor, and paste converts clipboard text with
 * CsEmojiHelper.generateEmojiText. A back key press is reported to an optional listener before the
 * input method handles it.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import io.fennemex.oversea.customer.chat.CsConstants;
import io.fennemex.oversea.customer.util.CsEmojiHelper;

public class CsEditText extends EditText {
    private OnBackKeyClickListener onBackKeyClickListener;

    public CsEditText(Context context) {
        this(context, null);
    }

    public CsEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new EmojiTextWatcher(this));
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener onBackKeyClickListener) {
        this.onBackKeyClickListener = onBackKeyClickListener;
    }

    public void appendEmoji(String text) {
        // The whole emoji is rejected if it would exceed the limit: with 98 characters, a maximum
        // of 100 and a 3-character code, nothing is inserted.
        if (getText().length() + text.length() > CsConstants.MAX_INPUT_COUNT) {
            return;
        }

        int index = getSelectionEnd();
        SpannableString spannableString = new SpannableString(text);
        // The image is decoded from the file path that emojiMap stores under the emoji's code
        // text.
        Bitmap bitmap = BitmapFactory.decodeFile(CsEmojiHelper.emojiMap.get(text));
        // The span covers the whole code, so the code text stays in the editable but is drawn as
        // one image; exclusive bounds keep text typed at either edge out of the span.
        spannableString.setSpan(new CenterVerticalImageSpan(getContext(), bitmap, text), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getText().insert(index, spannableString);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // A clipboard without text pastes nothing.
            if (clipboard.getText() == null) {
                return true;
            }
            // Pasted text is inserted at the selection end as emoji-converted text, and returning
            // true stops the default paste from running as well.
            CharSequence text = CsEmojiHelper.generateEmojiText(getContext(), clipboard.getText().toString());
            getText().insert(getSelectionEnd(), text);
            return true;
        } else {
            return super.onTextContextMenuItem(id);
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Runs for the back key's press before the IME. The event is still passed on.
        if (onBackKeyClickListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackKeyClickListener.onBackKeyClick();
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
