/*
 * Builds and submits the work-order form in the bottom sheet. show stamps a new token, opens the
 * sheet and adds one field per module, fetching the modules first when none are cached. addFields
 * fills modules and submitOrderTypes in step, so index i of each list describes the same field.
 * submit checks the required fields, locks the button and passes both lists to ISubmitOrder with
 * the token. The caller uses isSameUi and isClose to tell whether this form is still the one
 * showing, then reports back through addFailed or close.
 */
package io.fennemex.oversea.customer.widget.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;

import io.fennemex.oversea.adj.PromoteAdjService;
import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.adapter.SubmitOrderImageAdapter;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.WorkOrderTO;
import io.fennemex.oversea.customer.data.WorkOrderTypeTO;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.widget.BottomSheetView;
import io.fennemex.oversea.customer.widget.CsMainView;
import io.fennemex.oversea.customer.widget.SubmitBigInputView;
import io.fennemex.oversea.customer.widget.SubmitDownListView;
import io.fennemex.oversea.customer.widget.SubmitImageView;
import io.fennemex.oversea.customer.widget.SubmitSmallInputView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The work-order form in the bottom sheet, one field per module of init's work-order modules.
 * Submitting checks the required fields and hands the fields to ISubmitOrder with this form's
 * token; the answer comes back through isSameUi, addFailed and close.
 */
public class SubmitOrderHelper implements BottomSheetView.BottomSheetCloseCallback {
    /**
     * Module types: a one-line input, a multi-line input, images, and a drop-down whose options
     * are the module's tip split at '|'.
     */
    private static final int TYPE_SMALL_INPUT = 1;
    private static final int TYPE_BIG_INPUT = 2;
    private static final int TYPE_IMAGES = 3;
    private static final int TYPE_DOWN_LIST = 4;

    private Context context;
    private SubmitOrderImageAdapter.SubmitOrderImageClickListener imageClickListener;
    private ISubmitOrder submitOrderCallback;
    /**
     * Passed unchanged to the submit callback; may be null.
     */
    private Integer talkId;
    private boolean checkWorkOrderId;
    /**
     * Set from nanoTime on each show. After the form is reopened, isSameUi no longer matches the
     * token given to the earlier submit.
     */
    private long uiToken;
    /**
     * Set by close or by the sheet's own close callback, and reset on each show.
     */
    private boolean isClose;
    private TextView tvTips;
    private TextView btnSubmit;
    /**
     * Raw type, because fields with String values and fields with list values share this one list.
     */
    private List<SubmitOrderType> submitOrderTypes = new ArrayList<>();
    private List<WorkOrderTO> modules = new ArrayList<>();

    public SubmitOrderHelper(Context context, SubmitOrderImageAdapter.SubmitOrderImageClickListener imageClickListener) {
        this.context = context;
        this.imageClickListener = imageClickListener;
    }

    public void setSubmitOrderCallback(ISubmitOrder submitOrderCallback) {
        this.submitOrderCallback = submitOrderCallback;
    }

    public void setTalkId(Integer talkId) {
        this.talkId = talkId;
    }

    /**
     * When set, a form opened without a work-order type is sent as the general type 0; otherwise
     * it refuses to submit.
     */
    public void setCheckWorkOrderId(boolean checkWorkOrderId) {
        this.checkWorkOrderId = checkWorkOrderId;
    }

    /**
     * Opens the form; when init has not brought the form's modules yet, they are fetched first.
     */
    public void show(final Integer workOrderTypeId) {
        uiToken = System.nanoTime();
        isClose = false;
        final View view = LayoutInflater.from(context).inflate(Resource.layout.dgcs_layout_submit_order, null);
        tvTips = (TextView) view.findViewById(Resource.id.dgcs_submit_order_tips);
        btnSubmit = (TextView) view.findViewById(Resource.id.dgcs_submit_order);
        btnSubmit.setText(Resource.string.dgcs_submit());
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(workOrderTypeId);
            }
        });
        // Passing this as the close callback means a sheet dismissed by the player also sets
        // isClose.
        CsMainView.showBottomSheet(Resource.string.dgcs_submit_order_title(), view, this);
        // When modules are already cached, the fields are built at once and the fetch is skipped.
        if (CsSdkHelper.get().getModules() != null && !CsSdkHelper.get().getModules().isEmpty()) {
            addFields(view);
            return;
        }
        CsSdkHelper.get().getWorkOrderTypeModel(new Response.Listener<BaseTO<WorkOrderTypeTO>>() {
            @Override
            public void onResponse(BaseTO<WorkOrderTypeTO> response) {
                // If the fetch leaves the modules null, no fields are added, and submit then has
                // nothing to check.
                if (context != null && CsSdkHelper.get().getModules() != null) {
                    addFields(view);
                }
            }
        });
    }

    private void addFields(View view) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layoutContent = (ViewGroup) view.findViewById(Resource.id.dgcs_submit_order_layout_content);
        // This appends to the list; clearDataAndViews in onDestroy empties both lists.
        modules.addAll(CsSdkHelper.get().getModules());
        for (int i = 0; i < modules.size(); i++) {
            WorkOrderTO module = modules.get(i);
            SubmitOrderType type;
            // The image field gets its module index. Any type other than 1, 3 or 4 falls through
            // to the multi-line input.
            if (module.getType() == TYPE_IMAGES) {
                type = new SubmitImageView(context, i, imageClickListener);
            } else if (module.getType() == TYPE_DOWN_LIST) {
                type = new SubmitDownListView();
            } else if (module.getType() == TYPE_SMALL_INPUT) {
                type = new SubmitSmallInputView();
            } else {
                type = new SubmitBigInputView();
            }
            submitOrderTypes.add(type);
            // Each field's view is added in module order, matching the order of both lists.
            layoutContent.addView(type.getView(inflater, module));
        }
    }

    private void submit(Integer workOrderTypeId) {
        if (!checkWorkOrderId && workOrderTypeId == null) {
            addFailed(Resource.string.dgcs_submit_order_system_error_tips());
            return;
        }
        for (int i = 0; i < modules.size(); i++) {
            // Both lists are read at the same index, which relies on addFields having filled them
            // together.
            Object value = submitOrderTypes.get(i).getValue();
            // A value counts as empty when it is null, a string of only whitespace, or an empty
            // list. For example, "  " in a required field fails, while "0" passes. Values of any
            // other type always count as filled.
            boolean empty = value == null || (value instanceof String && TextUtils.isEmpty(((String) value).trim()))
                    || (value instanceof List && ((List) value).isEmpty());
            // Optional fields may stay empty. The first required field that is empty stops the
            // submit, and the form shows the incomplete tip.
            if (modules.get(i).isMust() && empty) {
                addFailed(Resource.string.dgcs_submit_order_params_not_complete_tips());
                return;
            }
        }
        tvTips.setVisibility(View.GONE);
        // The button stays locked with the waiting label until addFailed turns it back. addFailed
        // is the only place in this class that re-enables it.
        btnSubmit.setEnabled(false);
        btnSubmit.setText(Resource.string.dgcs_submit_tips());
        if (submitOrderCallback != null) {
            // The type is sent as 0 when none was given.
            submitOrderCallback.submitWorkOrder(uiToken, workOrderTypeId == null ? 0 : workOrderTypeId, talkId,
                    submitOrderTypes, modules);
        }
    }

    public boolean isSameUi(long uiToken) {
        return this.uiToken == uiToken;
    }

    public boolean isClose() {
        return isClose;
    }

    public void addFailed(String failedMsg) {
        // Undoes the lock from submit: the message shows, the button is enabled again and its
        // label is restored. The local checks in submit use it too.
        tvTips.setText(failedMsg);
        tvTips.setVisibility(View.VISIBLE);
        btnSubmit.setEnabled(true);
        btnSubmit.setText(Resource.string.dgcs_submit());
    }

    public void close() {
        // The flag is set before the sheet closes, so a check made while closing already sees it.
        isClose = true;
        CsMainView.closeBottomSheet();
    }

    @Override
    public void onBottomSheetClosed() {
        isClose = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker was opened through MediaHelper, which started the service.
        context.stopService(new Intent(context, PromoteAdjService.class));
        // Each image field receives every result, not only the one for its own picker.
        for (SubmitOrderType type : submitOrderTypes) {
            if (type instanceof SubmitOrderImageType) {
                ((SubmitOrderImageType) type).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onDestroy() {
        // Calls onDestroy on each field and empties both lists in place.
        clearDataAndViews(submitOrderTypes, modules);
        submitOrderCallback = null;
        imageClickListener = null;
    }

    /**
     * Puts the required-field star after the tip.
     */
    public static void setMustTag(TextView textView, boolean isMust) {
        Drawable drawable = null;
        if (isMust) {
            drawable = Resource.drawable.dgcs_icon_xinghao();
            // setCompoundDrawables draws nothing unless bounds are set, so the star gets its
            // natural size here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // A null right drawable removes any star set earlier on this TextView.
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    public static void clearDataAndViews(List<SubmitOrderType> submitOrderTypes, List<WorkOrderTO> modules) {
        for (SubmitOrderType type : submitOrderTypes) {
            // Each field drops its views first; then both lists are emptied in place, so the
            // caller's references see the change.
            type.onDestroy();
        }
        submitOrderTypes.clear();
        modules.clear();
    }

    /**
     * A form field. getView runs once when the field is added, and getValue is read on submit.
     */
    public interface SubmitOrderType<T> {
        View getView(LayoutInflater layoutInflater, WorkOrderTO module);

        T getValue();

        void onDestroy();
    }

    /**
     * A field that starts an activity and needs that activity's result.
     */
    public interface SubmitOrderImageType<T> extends SubmitOrderType<T> {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface IUploadCallback {
        /**
         * Gives the upload's results as a map along with a message.
         */
        void uploadSuccess(Map<String, String> map, String msg);

        void uploadFailed(String failedMsg);
    }

    public interface ISubmitOrder {
        /**
         * Receives the token to check later with isSameUi, the type id, the talk id and the two
         * lists, whose indexes match.
         */
        void submitWorkOrder(long uiToken, int workOrderTypeId, Integer talkId, List<SubmitOrderType> submitOrderTypes, List<WorkOrderTO> modules);
    }
}
