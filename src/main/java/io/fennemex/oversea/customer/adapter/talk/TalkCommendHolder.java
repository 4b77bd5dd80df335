/*
 * Binds the end-of-talk message: its tips text and three rating options, each a TextView whose top
 * icon follows its state. While the content has no rating, every option is enabled and a tap sends
 * click type 7 with the value 1 to 3. Once a rating is stored, the matching option is selected and
 * all three are disabled. The rating is read from the content, so a choice only shows after the
 * content's rating changes and the row is rebound.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.Resource;

/**
 * The end of a talk with its service rating: happy 3, so-so 2, dissatisfied 1. Rated once.
 */
public class TalkCommendHolder extends BaseHolder {

    private TextView tvTips;
    /**
     * Index i holds the option worth i + 1: dissatisfied, so-so, happy.
     */
    private TextView[] options = new TextView[3];

    public TalkCommendHolder(View view) {
        super(view);
        tvTips = findViewById(Resource.id.dgcs_item_talk_commend_tips);
        options[0] = findViewById(Resource.id.dgcs_item_talk_commend_dissatisfied);
        options[1] = findViewById(Resource.id.dgcs_item_talk_commend_soso);
        options[2] = findViewById(Resource.id.dgcs_item_talk_commend_happy);
        options[0].setText(Resource.string.dgcs_item_talk_commend_dissatisfied());
        options[1].setText(Resource.string.dgcs_item_talk_commend_soso());
        options[2].setText(Resource.string.dgcs_item_talk_commend_happy());
        setLooks(options[0], Resource.drawable.dgcs_icon_dissatisfied(), Resource.drawable.dgcs_icon_dissatisfied_disable(), Resource.drawable.dgcs_icon_dissatisfied_default());
        setLooks(options[1], Resource.drawable.dgcs_icon_soso(), Resource.drawable.dgcs_icon_soso_disable(), Resource.drawable.dgcs_icon_soso_default());
        setLooks(options[2], Resource.drawable.dgcs_icon_happy(), Resource.drawable.dgcs_icon_happy_disable(), Resource.drawable.dgcs_icon_happy_default());
    }

    // the chosen option shows selected, the others (once rated) disabled, else default
    private static void setLooks(TextView option, Drawable selected, Drawable disabled, Drawable normal) {
        // StateListDrawable uses the first state that matches, so selected wins over disabled: a
        // rated option shows its selected icon while its peers show disabled; the empty state set
        // matches anything, so it must stay last.
        StateListDrawable looks = new StateListDrawable();
        looks.addState(new int[]{android.R.attr.state_selected}, selected);
        looks.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        looks.addState(new int[0], normal);
        // Starts from the view's current state; later setSelected and setEnabled calls update the
        // icon through the view's drawable state.
        looks.setState(option.getDrawableState());
        CsUtil.setDrawableTop(option, looks);
    }

    @Override
    protected void bindData(final TalkMsgTO item, final int pos) {
        TalkMsgContentTO contentObj = item.getContentObj();
        // Missing content gives empty tips and no rating, which leaves all options enabled.
        tvTips.setText(contentObj == null ? "" : contentObj.getText());
        final Integer rating = contentObj == null ? null : contentObj.getRating();
        for (int i = 0; i < options.length; i++) {
            final int value = i + 1;
            // With rating 2, only options[1] is selected, and all three are disabled.
            options[i].setSelected(rating != null && rating == value);
            options[i].setEnabled(rating == null);
            // The listeners stay set while disabled; a disabled view doesn't perform clicks, so no
            // second rating is sent.
            options[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holderClickListener != null)
                        holderClickListener.onHolderClicked(v, 7, item, pos, value);
                }
            });
        }
    }

    @Override
    protected boolean hasTime() {
        return false;
    }
}
