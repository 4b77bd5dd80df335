/*
 * A full-screen overlay that hosts the customer-service chat fragment on top of the game Activity,
 * kept as one static instance. open() builds it and adds it to the Activity's content view, or
 * reuses the existing instance by replaying the slide-in. close() slides it out, leaves it GONE,
 * restores the Activity's saved orientation and clears the key-event hook. The static forwarders
 * and bottom-sheet helpers reach the fragment and sheet through that instance. The fragment is
 * attached in a posted runnable, so mainFragment can be null for a while after construction.
 */
package io.fennemex.oversea.customer.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.chat.CsPacket;
import io.fennemex.oversea.customer.data.CheckNewMsgTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.fragment.CsMainFragment;
import io.fennemex.oversea.customer.fragment.skin.SkinContextThemeWrapper;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.widget.helper.AnimHelper;

public class CsMainView extends FrameLayout {
    /**
     * 实例
     */
    public static CsMainView instance;
    /**
     * 主Fragment
     */
    private CsMainFragment mainFragment;

    /**
     * Captured by open() when the view is first built; close() restores it, and
     * changeOrientation() reads it to decide between sensor and fixed landscape.
     */
    private static int requestedOrientation;
    /**
     * Set while the slide-out runs; an open meanwhile clears it, so the slide's end leaves the
     * view shown.
     */
    private boolean closing;
    /**
     * 根布局
     */
    private View root;
    /**
     * 容器view
     */
    private View layoutContainer;
    /**
     * 底部弹窗阴影
     */
    private View bottomSheetShadow;
    /**
     * 底部弹窗
     */
    private BottomSheetView bottomSheet;
    /**
     * Always the game Activity in open(); it is cast to Activity in initContainerFragment() and
     * close(), so a non-Activity context would throw ClassCastException there.
     */
    private Context context;
    /**
     * 横屏时，显示关闭按钮
     */
    private ImageView imgHorizontalClose;

    public CsMainView(Context context) {
        this(context, null);
    }

    public CsMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CsMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Order matters: initView() looks views up in root, so the layout must be inflated first,
        // and the fragment is attached last.
        loadMainView();
        initView();
        initContainerFragment();
    }

    /**
     * 加载主布局
     */
    private void loadMainView() {
        // 使用字体样式包装Context后再加载布局
        int fontStyle = context.getResources().getIdentifier(
                "dg_font_style", "style", context.getPackageName());
        SkinContextThemeWrapper wrapper = new SkinContextThemeWrapper(context, fontStyle);
        // With attachToRoot true, inflate returns this view as root, so the lookups in initView()
        // search this view's own children.
        root = LayoutInflater
                .from(wrapper)
                .inflate(Resource.layout.dgcs_layout_main, this, true);
    }


    /**
     * 初始化view
     */
    private void initView() {
        layoutContainer = root.findViewById(Resource.id.dgcs_layout_container);
        bottomSheetShadow = root.findViewById(Resource.id.dgcs_bottom_sheet_shadow);
        bottomSheet = root.findViewById(Resource.id.dgcs_bottom_sheet);
        imgHorizontalClose = root.findViewById(Resource.id.dgcs_main_horizontal_close);
        imgHorizontalClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // false skips the bottom-sheet check and true runs the close, so this button
                // always closes the whole panel.
                close(false, true);
            }
        });
        bottomSheetShadow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike closeBottomSheet(), this closes the sheet even while the soft keyboard is
                // up, hiding the keyboard first.
                closeBottomSheetNow();
            }
        });
        // Orientation-dependent state is applied once here and again on every configuration
        // change.
        showOrHideCloseIcon();
        setContainerWidth();
    }

    /**
     * 根据方向，显示/隐藏关闭按钮（只有横屏时需要）
     */
    private void showOrHideCloseIcon() {
        if (CsUtil.isPortrait(context))
            imgHorizontalClose.setVisibility(View.GONE);
        else
            imgHorizontalClose.setVisibility(View.VISIBLE);
    }

    /**
     * 重新设置主界面容器的宽度
     */
    private void setContainerWidth() {
        ViewGroup.LayoutParams layoutParams = layoutContainer.getLayoutParams();
        layoutParams.width = CsUtil.getContainerWidth(context);
        layoutContainer.setLayoutParams(layoutParams);
    }

    /**
     * 加载 fragment
     */
    private void initContainerFragment() {
        // A posted runnable waits until the view is attached, so the fragment is attached only
        // after open() has added this view to the Activity; until then mainFragment is null, which
        // is why every forwarder checks it.
        this.post(new Runnable() {
            @Override
            public void run() {
                CsEmoticonsKeyBoard.setActivity((Activity) context);
                mainFragment = CsMainFragment
                        .attach((Activity) context, Resource.id.dgcs_main_container);
            }
        });
    }

    /**
     * CsMainView实例，打开方法
     */
    public static void open() {
        // A second open() reuses the instance rather than adding another view: it replays the
        // slide-in and lets the fragment reopen.
        if (instance != null) {
            instance.openAnim();
            if (instance.mainFragment != null)
                instance.mainFragment.reOpen();
            return;
        }
        Activity gameActivity = CsSdkHelper.getGameActivity();
        if (gameActivity == null)
            return;
        // Saved before the panel can change orientation, so close() can put the game back as it
        // was.
        requestedOrientation = gameActivity.getRequestedOrientation();

        instance = new CsMainView(gameActivity);
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Attaching fires onAttachedToWindow(), which plays the first slide-in, and lets the
        // posted fragment attach run.
        gameActivity.addContentView(instance, params);
    }

    /**
     * CsMainView实例，关闭方法
     */
    public static boolean close(boolean isCheckBottomSheet, boolean isFast) {
        // false tells the caller nothing was closed, both when no view exists and when it is
        // already hidden.
        if (instance == null)
            return false;
        if (instance.getVisibility() == GONE)
            return false;

        // An open sheet takes priority and the panel stays. Example: with isFast true only the
        // sheet closes; with isFast false the sheet stays too. Either way the result is true.
        if (isCheckBottomSheet && CsMainView.isShownBottomSheet()) {
            if (isFast)
                CsMainView.closeBottomSheet();
            return true;
        }

        // Only isFast performs the panel close; otherwise true is returned and the panel stays as
        // it is.
        if (isFast) {
            // The view becomes GONE only when the slide-out ends, so isClosed() stays false during
            // the animation.
            instance.closeAnim();
            if (instance.mainFragment != null)
                instance.mainFragment.close();
            ((Activity) instance.context).setRequestedOrientation(requestedOrientation);
            CsSdkHelper.get().setDispatchKeyEvent(null);
            CsSdkHelper.get().closeCallback();
        }
        return true;
    }

    /**
     * CsMainView实例是否处于关闭
     */
    public static boolean isClosed() {
        // A view that was never built or has been destroyed counts as closed.
        if (instance == null)
            return true;

        return instance.getVisibility() == GONE;
    }

    /**
     * 摧毁实例
     */
    public static void destroy() {
        // Removing the view and dropping the reference means the next open() builds a fresh view
        // and re-reads the orientation.
        if (instance == null)
            return;
        if (CsSdkHelper.get() == null)
            return;
        PreviewImageDialog.clear();
        ((ViewGroup) instance.getParent()).removeView(instance);
        instance = null;
    }

    /**
     * 有新消息到达
     */
    public static void hasNewMsg(CheckNewMsgTO msg) {
        // Events arriving before the view exists or before the fragment is attached are dropped,
        // not queued.
        if (instance == null)
            return;
        if (instance.mainFragment == null)
            return;
        instance.mainFragment.hasNewMsg(msg);
    }

    /**
     * connect 成功时调用
     */
    public static void connectSuccess(CsPacket packet) {
        if (instance == null)
            return;
        if (instance.mainFragment == null)
            return;

        instance.mainFragment.connectSuccess(packet);
    }

    /**
     * connect 失败时调用
     */
    public static void connectFailed() {
        if (instance == null)
            return;
        if (instance.mainFragment == null)
            return;

        instance.mainFragment.connectFailed();
    }

    /**
     * 添加离线消息
     */
    public void addOfflineMsgs(TalkMsgTO.TalkMsgListTO msgList) {
        // Although an instance method, it forwards through the static instance, not through this.
        if (instance == null)
            return;
        if (instance.mainFragment == null)
            return;
        instance.mainFragment.addOfflineMsgs(msgList);
    }

    /**
     * 调整刘海屏的高度
     */
    public static void changeBangsHeight(int bangsHeight) {
        if (instance == null)
            return;
        if (instance.mainFragment == null)
            return;
        instance.mainFragment.changeBangsHeight(bangsHeight);
    }

    /**
     * 切换横竖屏
     */
    public static void changeOrientation() {
        if (CsSdkHelper.get() == null)
            return;
        Activity activity = CsSdkHelper.getGameActivity();
        if (activity == null)
            return;
        // Portrait switches to landscape. If the saved orientation was sensor-based, sensor
        // landscape keeps 180° flipping; otherwise landscape is fixed. Any landscape state
        // switches to fixed portrait.
        if (CsUtil.isPortrait(activity)) {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR ||
                    requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 显示底部弹窗
     */
    public static void showBottomSheet(String title, View content, BottomSheetView.BottomSheetCloseCallback callback) {
        // isClosed() returns true when instance is null, so instance is non-null past this check.
        if (isClosed())
            return;
        instance.bottomSheet.setCloseCallback(callback);
        instance.bottomSheet.show(title, content, null);
    }

    /**
     * 底部弹窗是否显示
     */
    public static boolean isShownBottomSheet() {
        if (isClosed())
            return false;
        return instance.bottomSheet.getVisibility() == View.VISIBLE;
    }

    /**
     * 关闭底部弹窗
     */
    public static void closeBottomSheet() {
        if (isClosed())
            return;
        // While the soft keyboard is open, this leaves the sheet as is; closeBottomSheetNow()
        // hides the keyboard and closes the sheet instead.
        if (instance.mainFragment.isSoftOpen())
            return;
        instance.bottomSheet.close();
    }

    /**
     * 立即关闭底部弹窗
     */
    public static void closeBottomSheetNow() {
        if (isClosed())
            return;
        if (instance.mainFragment.isSoftOpen())
            EmoticonsKeyboardUtils.closeSoftKeyboard(instance.getContext());
        instance.bottomSheet.close();
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes both whether the close button is needed and the container width.
        showOrHideCloseIcon();
        setContainerWidth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Plays the slide-in the first time the view is added; later opens call openAnim()
        // directly.
        openAnim();
    }

    /**
     * 关闭动画
     */
    private void closeAnim() {
        closing = true;
        // Slides the whole view sideways by the animation width; the end listener does the hiding.
        AnimHelper.translationX(this, CsUtil.getContainerWidthUsingByAnim(context), false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (closing) {
                    setVisibility(GONE);
                }
                // The offset is reset even when the view stays visible, so the next open starts
                // from the normal position.
                setTranslationX(0);
            }
        });
    }

    /**
     * 打开动画
     */
    private void openAnim() {
        // Cancels a slide-in still in progress, so repeated opens restart the animation instead of
        // stacking.
        clearAnimation();
        closing = false;
        // The view must be visible before the animation starts, and it may be GONE after an
        // earlier close.
        setVisibility(VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(context, Resource.anim.dgcs_dialog_anim_left_in);
        setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                // The fragment's lazyLoad() waits until the slide-in ends and is skipped if the
                // fragment is not attached yet.
                if (mainFragment != null)
                    mainFragment.lazyLoad();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.start();
    }

}
