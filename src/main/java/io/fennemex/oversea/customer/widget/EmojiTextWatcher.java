/*
 * A watcher that makes a deletion ending exactly at the end of an emoji image span remove the
 * whole emoji. beforeTextChanged() records where the span's leftover characters start and how many
 * remain, and removes the span. onTextChanged() then deletes those characters.
 */
package io.fennemex.oversea.customer.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class EmojiTextWatcher implements TextWatcher {

    private EditText editText;
    private int spanStart = -1;
    private int spanLength = -1;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only deletions continue past here; typing, pasting or same-length replacement return
        // early.
        if (count <= after) {
            return;
        }
        // Position just after the deleted range, where a matching span must end.
        int nowStart = start + count;
        Editable editable = editText.getEditableText();
        CenterVerticalImageSpan[] spans = editable
                .getSpans(nowStart, nowStart, CenterVerticalImageSpan.class);

        if (null != spans && spans.length != 0) {
            for (CenterVerticalImageSpan span : spans) {
                int spanEnd = editText.getEditableText().getSpanEnd(span);
                if (spanEnd == nowStart) {
                    String source = span.getSource();
                    if (!TextUtils.isEmpty(source)) {
                        // The span's characters before the deleted range remain. Example: a
                        // 4-character source loses its last character to backspace, so the
                        // remaining 3 characters, starting at spanStart, are removed in
                        // onTextChanged.
                        spanStart = editText.getEditableText().getSpanStart(span);
                        spanLength = Math.max(0, start - spanStart);
                        editText.getEditableText().removeSpan(span);

                    }
                }
            }
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The fields are reset before replace(), because replace() notifies this watcher again and
        // the nested call must find nothing pending.
        if (spanLength > -1 && spanStart != -1 && count < before) {
            int deleteStart = spanStart;
            int deleteEnd = deleteStart + spanLength;
            spanLength = -1;
            spanStart = -1;
            // Drops the pending delete if the recorded range no longer fits the text.
            if (deleteStart < 0 || deleteEnd > editText.getEditableText().length()) return;
            editText.getEditableText().replace(deleteStart, deleteEnd, "");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
