/*
 * Binds a FAQ answer row: a title with a divider, HTML content with clickable links, a "more"
 * entry, and two evaluation buttons. bindData hides the whole row when the message has no content
 * object. Otherwise it fills the title, content and evaluation state, then attaches click
 * listeners that forward to the shared holder listener with the codes 1, 6 and 5. The width cap
 * for both evaluation buttons is computed once and kept in a static field for every later holder.
 */
package io.fennemex.oversea.customer.adapter.talk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.customer.chat.CsConstants;
import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.LinkMovementClickMethod;
import io.fennemex.oversea.customer.util.ReplyHtmlTagHandler;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.Util;

public class FaqHolder extends BaseHolder {

    private TextView tvTitle;
    private View titleDivider;
    private TextView tvContent;
    private TextView tvMore;
    private TextView tvCai, tvZan;
    private View layoutMore;
    /**
     * Shared by all FaqHolder instances; zero means not yet computed, and the first holder fills
     * it from its own context.
     */
    private static int maxWidth;

    public FaqHolder(View view) {
        super(view);
        tvTitle = findViewById(Resource.id.dgcs_item_faq_title);
        titleDivider = findViewById(Resource.id.dgcs_item_faq_divider);
        tvContent = findViewById(Resource.id.dgcs_item_faq_content);
        layoutMore = findViewById(Resource.id.dgcs_item_faq_layout_more);
        tvMore = findViewById(Resource.id.dgcs_item_faq_more);
        tvCai = findViewById(Resource.id.dgcs_item_faq_cai);
        tvZan = findViewById(Resource.id.dgcs_item_faq_zan);

        if (maxWidth == 0) {
            Context context = view.getContext();
            // Half of 90% of the message width less 16dp, so the two buttons fit side by side;
            // e.g. a 1000px message width with 16dp = 48px gives (int)(900 - 48) / 2 = 426.
            maxWidth = (int) (CsUtil.getMsgWidth(context) * 0.9f - Util.dip2px(context, 16f)) / 2;
        }
        tvZan.setMaxWidth(maxWidth);
        tvCai.setMaxWidth(maxWidth);
    }

    @Override
    protected void bindData(final TalkMsgTO item, final int pos) {
        final TalkMsgContentTO msgContentTO = item.getContentObj();
        if (msgContentTO == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // Set explicitly because a recycled holder may have been hidden by an earlier message with
        // no content.
        itemView.setVisibility(View.VISIBLE);
        dealTitle(msgContentTO.getLocalTitle());
        final String realContent = msgContentTO.getContent();
        // The shown text goes through replaceImageTag, while the raw content is kept for the
        // image-tag check in the posted task.
        dealContent(CsUtil.replaceImageTag(realContent));
        // Line count is only valid after the TextView has laid out the new text, so the check is
        // posted to run later. The "more" entry shows when maxLines cuts the text or when the raw
        // content held an image tag.
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                if (tvContent.getLineCount() > tvContent.getMaxLines()
                        || CsUtil.containsImageTag(realContent)) {
                    layoutMore.setVisibility(View.VISIBLE);
                    Drawable drawable = Resource.drawable.dgcs_icon_chankan();
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its intrinsic size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvMore.setCompoundDrawables(null, null, drawable, null);
                } else {
                    layoutMore.setVisibility(View.GONE);
                }
            }
        });
        dealStatus(msgContentTO);
        setListener(item, pos);
    }

    /**
     * Listeners are reattached on every bind so each click reports the item and position of the
     * current binding.
     */
    private void setListener(final TalkMsgTO item, final int pos) {
        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderClickListener != null)
                    holderClickListener.onHolderClicked(v, 1, item, pos, null);
            }
        });
        tvCai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderClickListener != null) {
                    holderClickListener.onHolderClicked(v, 6, item, pos, null);
                }
            }
        });
        tvZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderClickListener != null) {
                    holderClickListener.onHolderClicked(v, 5, item, pos, null);
                }
            }
        });
    }

    private void dealTitle(String localTitle) {
        if (TextUtils.isEmpty(localTitle)) {
            titleDivider.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
            tvTitle.setText(localTitle);
            CsUtil.ellipsizeEnd(tvTitle);
        }
    }

    private void dealContent(String text) {
        Spanned span;
        // From Android N fromHtml takes mode flags; older versions use the overload with
        // ReplyHtmlTagHandler, which receives the tags the framework does not handle itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int flags = Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE | Html.FROM_HTML_MODE_COMPACT;
            span = Html.fromHtml(text, flags, null, null);
        } else {
            span = Html.fromHtml(text, null, new ReplyHtmlTagHandler("dcn"));
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(span);
        // Each URLSpan is handed to CsUtil.setLinkClickAction on the mutable copy; the movement
        // method set below is what lets the spans react to taps.
        URLSpan[] urlSpans = ssb.getSpans(0, span.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            CsUtil.setLinkClickAction(ssb, urlSpan);
        }
        tvContent.setText(ssb);
        tvContent.setMovementMethod(LinkMovementClickMethod.getInstance());
    }

    // evaluate status: 1 = useful, 2 = useless, anything else = not evaluated
    private void dealStatus(TalkMsgContentTO contentTO) {
        // A set evaluation pairs an active drawable and normal color on the chosen button with a
        // disabled drawable and muted color on the other; null or any other value falls back to
        // resetEvaluate.
        Integer status = contentTO.getEvaluateStatus();
        if (status != null) {
            if (status == CsConstants.GOOD_EVALUATE) {
                CsUtil.setDrawableLeft(tvZan, Resource.drawable.dgcs_icon_useful());
                CsUtil.setDrawableLeft(tvCai, Resource.drawable.dgcs_icon_useless_disable());
                tvZan.setTextColor(Resource.color.dgcs_item_left_text());
                tvCai.setTextColor(Resource.color.dgcs_item_msg_cant_commend_color());
            } else if (status == CsConstants.BAD_EVALUATE) {
                CsUtil.setDrawableLeft(tvZan, Resource.drawable.dgcs_icon_useful_diable());
                CsUtil.setDrawableLeft(tvCai, Resource.drawable.dgcs_icon_useless());
                tvZan.setTextColor(Resource.color.dgcs_item_msg_cant_commend_color());
                tvCai.setTextColor(Resource.color.dgcs_item_left_text());
            } else {
                resetEvaluate();
            }
        } else {
            resetEvaluate();
        }
    }

    /**
     * Restores every drawable and color the other branches change, which a recycled holder needs
     * before showing an unevaluated message.
     */
    private void resetEvaluate() {
        CsUtil.setDrawableLeft(tvZan, Resource.drawable.dgcs_icon_useful_default());
        CsUtil.setDrawableLeft(tvCai, Resource.drawable.dgcs_icon_useless_default());
        tvZan.setTextColor(Resource.color.dgcs_item_left_text());
        tvCai.setTextColor(Resource.color.dgcs_item_left_text());
    }
}
