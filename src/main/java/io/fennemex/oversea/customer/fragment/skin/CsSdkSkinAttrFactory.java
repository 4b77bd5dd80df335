/*
 * Maps the three sk_* attribute names to attributes that look up the entry name each time apply
 * runs, not when the attribute is created, so applying again picks up whatever ResourceFileUtil
 * returns at that time.
 */
package io.fennemex.oversea.customer.fragment.skin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.fennemex.oversea.customer.util.ResourceFileUtil;

/**
 * The SDK's skin attributes: sk_background, sk_src and sk_textColor, resolved through
 * ResourceFileUtil so the resource zip's values win.
 */
public class CsSdkSkinAttrFactory extends BaseSkinAttr.Factory {

    @Override
    protected BaseSkinAttr create(String attrName, String entryName) {
        if ("sk_background".equals(attrName)) {
            return new BaseSkinAttr(entryName) {
                @Override
                public void apply(View view) {
                    // A background can be set on any view, so no type check is needed.
                    view.setBackground(ResourceFileUtil.getInstance().getDrawable(entryName));
                }
            };
        }
        if ("sk_src".equals(attrName)) {
            return new BaseSkinAttr(entryName) {
                @Override
                public void apply(View view) {
                    // sk_src and sk_textColor do nothing on views of another type, without any
                    // error.
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageDrawable(ResourceFileUtil.getInstance().getDrawable(entryName));
                    }
                }
            };
        }
        if ("sk_textColor".equals(attrName)) {
            return new BaseSkinAttr(entryName) {
                @Override
                public void apply(View view) {
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(ResourceFileUtil.getInstance().getColor(entryName));
                    }
                }
            };
        }
        // null tells createAttr to ask the next registered factory.
        return null;
    }
}
