/*
 * Binds an incoming text row with optional translation. bindData sets the emoji-rendered text. For
 * plain text messages it then shows the translation, a spinning loading icon or a tap-to-translate
 * icon, chosen by the content's translate state. Long presses and taps on the translate icon go to
 * the shared holder listener with codes 20 and 10. The running rotation is kept in the icon's view
 * tag, so a later bind of the same view can cancel it.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.fennemex.oversea.customer.chat.CsMsgHelper;
import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.CsEmojiHelper;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.widget.RotationAnimWrapper;

public class LeftTextHolder extends BaseHolder {

    private TextView tvContent;
    private View translateDivider;
    private TextView tvTranslate;
    private ImageView imgTranslate;

    public LeftTextHolder(View view) {
        super(view);
        tvContent = findViewById(Resource.id.dgcs_item_left_text_content);
        translateDivider = findViewById(Resource.id.dgcs_item_left_text_divider);
        tvTranslate = findViewById(Resource.id.dgcs_item_left_text_translate);
        imgTranslate = findViewById(Resource.id.dgcs_item_left_img_translate);
    }

    @Override
    public void bindData(final TalkMsgTO item, final int pos) {
        // The long-press listener is set before the null-content check, so even an empty row
        // reports long presses; returning true consumes the press.
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (holderClickListener != null)
                    holderClickListener.onHolderClicked(v, 20, item, pos, null);
                return true;
            }
        });
        TalkMsgContentTO contentObj = item.getContentObj();
        if (contentObj == null) {
            tvContent.setText("");
            return;
        }
        tvContent.setText(CsEmojiHelper.generateEmojiText(getContext(), contentObj.getText()));
        // Only messages of type TYPE_TEXT offer translation; any other type hides the icon,
        // divider and translated text.
        if (item.getType() == CsMsgHelper.TYPE_TEXT) {
            dealTranslate(item, pos);
        } else {
            imgTranslate.setVisibility(View.GONE);
            translateDivider.setVisibility(View.GONE);
            tvTranslate.setVisibility(View.GONE);
        }
        imgTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderClickListener != null)
                    holderClickListener.onHolderClicked(v, 10, item, pos, null);
            }
        });
    }

    // translate state: 2 shows the translated text, 4 shows the loading animation
    private void dealTranslate(TalkMsgTO talkMsgTO, int pos) {
        TalkMsgContentTO contentTO = talkMsgTO.getContentObj();
        // The caller has already checked that the content object is non-null.
        int translateState = contentTO.getTranslateState();
        if (translateState == 2) {
            imgTranslate.setVisibility(View.GONE);
            translateDivider.setVisibility(View.VISIBLE);
            tvTranslate.setVisibility(View.VISIBLE);
            tvTranslate.setText(CsEmojiHelper.generateEmojiText(getContext(), contentTO.getTranslateText()));
        } else if (translateState == 4) {
            imgTranslate.setVisibility(View.VISIBLE);
            imgTranslate.setImageDrawable(Resource.drawable.dgcs_icon_translate_loading());
            translateDivider.setVisibility(View.GONE);
            tvTranslate.setVisibility(View.GONE);
            executeTranslateLoading(imgTranslate);
        } else {
            translateDivider.setVisibility(View.GONE);
            tvTranslate.setVisibility(View.GONE);
            imgTranslate.setVisibility(View.VISIBLE);
            // Rotation goes back to 0 so the idle icon is drawn upright even if a loading
            // animation had turned it.
            imgTranslate.setRotation(0);
            imgTranslate.setImageDrawable(Resource.drawable.dgcs_icon_translate());
            cancelTranslateAnim(imgTranslate);
        }
    }

    private void cancelTranslateAnim(ImageView imageView) {
        // The tag holds the wrapper started by executeTranslateLoading; clearing it after cancel
        // keeps the same wrapper from being cancelled twice.
        RotationAnimWrapper animWrapper = (RotationAnimWrapper) imageView.getTag();
        if (animWrapper != null) {
            animWrapper.cancel();
            imageView.setTag(null);
        }
    }

    private void executeTranslateLoading(ImageView imageView) {
        // Any animation already on this view is cancelled first, so a recycled view never runs two
        // rotations at once.
        cancelTranslateAnim(imageView);
        RotationAnimWrapper animWrapper = new RotationAnimWrapper(imageView);
        imageView.setTag(animWrapper);
        animWrapper.start();
    }

}
