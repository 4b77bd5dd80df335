/*
 * Shows one FAQ answer in the bottom sheet. show inflates the content, sets the title, renders the
 * answer as HTML with tappable links, labels the contact button and opens the sheet.
 * setContactCustomerClick works on the view that show built, so it must run after show and before
 * onDestroy clears it.
 */
package io.fennemex.oversea.customer.widget.helper;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.fennemex.oversea.customer.data.FaqTO;
import io.fennemex.oversea.customer.util.LinkMovementClickMethod;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.widget.CsMainView;

/**
 * A FAQ's whole answer in the bottom sheet, with the way to a waiter below it.
 */
public class ReplyDetailHelper {

    private Context context;
    private View contentView;

    public ReplyDetailHelper(Context context) {
        this.context = context;
    }

    public void show(FaqTO faqTO) {
        contentView = LayoutInflater.from(context).inflate(Resource.layout.dgcs_layout_reply_detail, null);
        TextView tvTitle = contentView.findViewById(Resource.id.dgcs_reply_detail_tv_title);
        TextView tvContent = contentView.findViewById(Resource.id.dgcs_reply_detail_tv_content);
        TextView tvContactCustomer = contentView.findViewById(Resource.id.dgcs_reply_detail_tv_contact_customer);
        tvTitle.setText(faqTO.getTitle());
        // A null answer renders as empty text. Compact mode separates block elements with single
        // line breaks.
        tvContent.setText(Html.fromHtml(faqTO.getContent() == null ? "" : faqTO.getContent(), Html.FROM_HTML_MODE_COMPACT));
        // Without a movement method, links in the HTML would be shown but would not respond to
        // taps.
        tvContent.setMovementMethod(LinkMovementClickMethod.getInstance());
        tvContactCustomer.setText(Resource.string.dgcs_customer());
        CsMainView.showBottomSheet(Resource.string.dgcs_reply_detail_tips(), contentView, null);
    }

    public void setContactCustomerClick(View.OnClickListener listener) {
        // The listener is set on the latest view, and a fresh show does not carry it over.
        contentView.findViewById(Resource.id.dgcs_reply_detail_tv_contact_customer).setOnClickListener(listener);
    }

    public void onDestroy() {
        contentView = null;
    }
}
