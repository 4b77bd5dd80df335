/*
 * A chat input bar that switches between the soft keyboard and two panels held by a CsFuncLayout:
 * a picture/video/order panel under FUNC_TYPE_BASE_FUNC and an emoji panel under
 * FUNC_TYPE_EMOJI_FUNC. Typing updates the send/add button and an FAQ suggestion. Typed text,
 * emojis and FAQs go out through ISendMsg, and panel actions go out through
 * MultiFuncClickListener. The AutoHeightLayout callbacks (OnSoftPop, OnSoftClose,
 * onGlobalLayoutChanged, onConfigurationChanged) keep the panel height matched to the keyboard and
 * call reset, which returns the bar to its idle state. Back presses close an open panel and are
 * consumed, through both dispatchKeyEvent and dispatchKeyEventInFullScreen.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.SupportedLanguage;
import io.fennemex.oversea.customer.chat.CsConstants;
import io.fennemex.oversea.customer.chat.CsMsgHelper;
import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.data.SimpleFaqTO;
import io.fennemex.oversea.customer.util.CsEmojiHelper;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.Resource;

import java.util.List;

public class CsEmoticonsKeyBoard extends AutoHeightLayout implements View.OnClickListener, FuncLayout.OnFuncChangeListener, OnBackKeyClickListener {
    /**
     * Panel keys passed to funcLayout.addFuncView and toggleFuncView. onFuncChange compares the
     * current key with the emoji key to choose the emoji button icon.
     */
    public static final int FUNC_TYPE_EMOJI_FUNC = -2;
    public static final int FUNC_TYPE_BASE_FUNC = -1;
    private LayoutInflater mInflater;
    private ImageView imgFunc;
    private ImageView imgEmoji;
    private CsEditText edChatInput;
    private CsFuncLayout funcLayout;
    private TextView tvFuncPic;
    private TextView tvFuncVideo;
    private TextView tvFuncOrder;
    private View newMsgTips;
    private TextView tvFaqTips;
    /**
     * Set by onBackKeyClick when a back press from the input has already reset the panels.
     * dispatchKeyEvent clears it and consumes that one back event so it does not act a second
     * time.
     */
    private boolean dispatchKeyEventPreImeLock = false;
    private MultiFuncClickListener multiFuncClickListener;
    private ISendMsg sendMsgCallback;

    public CsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The order matters: the layout must be inflated before initView looks up its children.
        // initFuncView must run before initListener, because initListener uses tvFuncPic,
        // tvFuncVideo and tvFuncOrder, which initMultiFuncView assigns; otherwise it throws a
        // NullPointerException.
        inflateKeyboardBar();
        initView();
        initEditView();
        initFuncView();
        initListener();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 初始化 faq 提示
        initFaqTips();
    }

    private void initFaqTips() {
        tvFaqTips = (TextView) findViewById(Resource.id.dgcs_faq_tips);
        tvFaqTips.setOnClickListener(this);
    }

    private void inflateKeyboardBar() {
        mInflater.inflate(Resource.layout.dgcs_layout_keyboard, this);
    }

    private void initView() {
        edChatInput = (CsEditText) findViewById(Resource.id.dgcs_main_chat_input);
        funcLayout = (CsFuncLayout) findViewById(Resource.id.dgcs_main_layout_func);
        imgFunc = (ImageView) findViewById(Resource.id.dgcs_main_img_func);
        imgEmoji = (ImageView) findViewById(Resource.id.dgcs_main_img_emoji);
        newMsgTips = findViewById(Resource.id.dgcs_new_msg_tips);
    }

    private void initListener() {
        View vServerProgress = findViewById(Resource.id.dgcs_main_img_server_progress);
        vServerProgress.setOnClickListener(this);

        imgFunc.setOnClickListener(this);
        imgEmoji.setOnClickListener(this);
        tvFuncPic.setOnClickListener(this);
        tvFuncVideo.setOnClickListener(this);
        tvFuncOrder.setOnClickListener(this);
    }

    private void initFuncView() {
        initMultiFuncView();
        initEmoticonFuncView();
        funcLayout.setOnFuncChangeListener(this);
    }

    private void initMultiFuncView() {
        View multiFuncView = inflateMultiFunc();
        // Registers this panel under the base key, so toggling FUNC_TYPE_BASE_FUNC shows the
        // picture/video/order entries.
        funcLayout.addFuncView(FUNC_TYPE_BASE_FUNC, multiFuncView);

        tvFuncPic = (TextView) multiFuncView.findViewById(Resource.id.dgcs_multi_func_tv_pic);
        tvFuncVideo = (TextView) multiFuncView.findViewById(Resource.id.dgcs_multi_func_tv_video);
        tvFuncOrder = (TextView) multiFuncView.findViewById(Resource.id.dgcs_multi_func_tv_order);
        setDrawableTop(tvFuncPic, Resource.drawable.dgcs_icon_tupian());
        setDrawableTop(tvFuncVideo, Resource.drawable.dgcs_icon_shipin());
        setDrawableTop(tvFuncOrder, Resource.drawable.dgcs_icon_dingdan());
    }

    private void setDrawableTop(TextView textView, Drawable drawable) {
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to the
        // intrinsic size first; without them the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    private View inflateMultiFunc() {
        // Inflated with a null root, so no parent layout params are applied here;
        // funcLayout.addFuncView places the view.
        return mInflater.inflate(Resource.layout.dgcs_layout_func, null);
    }

    private void initEmoticonFuncView() {

        View emoticonView = inflateEmotionFunc();
        funcLayout.addFuncView(FUNC_TYPE_EMOJI_FUNC, emoticonView);
        RecyclerView emojiRecyclerView = (RecyclerView) emoticonView.findViewById(Resource
                .id.dgcs_emoji_layout_content);
        LinearLayout emojiLayout = (LinearLayout) emoticonView.findViewById(Resource
                .id.dgcs_emoji_layout_type_content);
        CsEmojiHelper helper = new CsEmojiHelper(mContext, emojiRecyclerView, emojiLayout);
        helper.setOnEmojiClickListener(new CsEmojiHelper.OnEmojiClickListener() {
            @Override
            public void onEmojiClicked(EmojiInfo emoji) {
                // Type 0 emojis are inserted into the input by name and sent later with the text.
                // Any other type is sent at once as its own message, and is dropped if no callback
                // is set.
                if (emoji.getType() == 0) {
                    String emojiKey = emoji.getName();
                    edChatInput.appendEmoji(emojiKey);
                } else {
                    if (sendMsgCallback != null) {
                        sendMsgCallback.sendEmoji(emoji);
                    }
                }
            }
        });
        helper.initEmojiPager();
    }

    private View inflateEmotionFunc() {
        return mInflater.inflate(Resource.layout.dgcs_layout_func_emoji, null);
    }

    protected void initEditView() {
        edChatInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the keyboard is hidden, a touch opens it and is consumed, so the EditText
                // does not also handle it. Once the keyboard is up, returning false lets normal
                // cursor placement happen.
                if (!isSoftKeyboardPop()) {
                    EmoticonsKeyboardUtils.openSoftKeyboard(edChatInput);
                    return true;
                }
                return false;
            }
        });

        edChatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including the programmatic clears in sendMsg and onClick, refreshes
                // the send/add icon and the FAQ suggestion.
                showSendOrFunc();
                // 能否选择 faq
                showFaqTips();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edChatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the IME's send action, or on the down event of the enter key. Returning
                // true consumes the event so the editor does no default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendMsg();
                    return true;
                }
                return false;
            }
        });

        edChatInput.setOnBackKeyClickListener(this);
        edChatInput.setHintTextColor(Resource.color.dgcs_chat_input_hint_text());
        edChatInput.setHint(Resource.string.dgcs_chat_input_tips());
    }

    private void showFaqTips() {
        // 希望展示 faq 提示的语言
        String gameLanguage = CsSdkHelper.getGameLanguage().getName();
        // Suggestions exist only for the zh and tw game languages. In any other language the tip
        // is hidden and nothing else is checked.
        boolean expectedLanguage = SupportedLanguage.zh.getName().equals(gameLanguage) || SupportedLanguage.tw.getName().equals(gameLanguage);
        if (!expectedLanguage) {
            tvFaqTips.setVisibility(GONE);
            return;
        }

        // Returns without touching visibility or tag, so during a call the tip keeps whatever
        // state it had.
        if (CsMsgHelper.isTalking()) { // 如果用户正在通话中
            return;
        }

        String input = edChatInput.getText().toString();
        // At least two characters are needed: "a" hides the tip, while "pa" goes on to the search.
        if (input.length() <= 1) {
            tvFaqTips.setVisibility(GONE);
            return;
        }

        List<SimpleFaqTO> faqTOList = CsSdkHelper.get().getAllFaqTitle();
        if (faqTOList == null) {
            tvFaqTips.setVisibility(GONE);
            // Clearing the tag keeps a later tap on the tip from sending an FAQ picked earlier.
            tvFaqTips.setTag(null);
            return;
        }
        // 选择 faq
        String keyword = input.toLowerCase();
        SimpleFaqTO simpleFaqTO = null;
        // Case-insensitive substring match, first hit in list order wins. For example, input "PA"
        // becomes "pa", which matches a title "Payment failed".
        for (SimpleFaqTO faqTO : faqTOList) {
            if (faqTO.getName().toLowerCase().contains(keyword)) {
                simpleFaqTO = faqTO;
                break;
            }
        }

        // 赋值到 faq
        if (simpleFaqTO != null) {
            tvFaqTips.setVisibility(VISIBLE);
            tvFaqTips.setText(simpleFaqTO.getName());
            // The tag carries the chosen FAQ to the dgcs_faq_tips branch of onClick.
            tvFaqTips.setTag(simpleFaqTO);
            // Highlights the typed input inside the shown title.
            CsUtil.setHighLightText(tvFaqTips, input);
        } else {
            tvFaqTips.setTag(null);
            tvFaqTips.setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // This one button doubles as send and add: with text it sends, and with an empty input it
        // toggles the base panel. showSendOrFunc swaps its icon to match.
        if (id == Resource.id.dgcs_main_img_func) {
            if (isSendFunc()) { // 发送当前消息
                sendMsg();
            } else {
                toggleFuncView(FUNC_TYPE_BASE_FUNC);
            }
        } else if (id == Resource.id.dgcs_main_img_emoji) {
            toggleFuncView(FUNC_TYPE_EMOJI_FUNC);
        } else if (id == Resource.id.dgcs_multi_func_tv_pic) { // 选择图片
            if (multiFuncClickListener != null) multiFuncClickListener.choosePic();
        } else if (id == Resource.id.dgcs_multi_func_tv_video) { // 选择视频
            if (multiFuncClickListener != null) multiFuncClickListener.chooseVideo();
        } else if (id == Resource.id.dgcs_multi_func_tv_order) { // 选择订单
            if (multiFuncClickListener != null) multiFuncClickListener.chooseOrder();
        } else if (id == Resource.id.dgcs_main_img_server_progress) {
            // 关闭键盘
            if (isSoftKeyboardPop()) {
                reset();
            }
            // 显示当前服务进度
            if (multiFuncClickListener != null) multiFuncClickListener.openServerProgress();
        } else if (id == Resource.id.dgcs_faq_tips) {
            // The tag is set only by showFaqTips. A null tag or any other type makes the tap do
            // nothing.
            Object tag = tvFaqTips.getTag();
            if (tag instanceof SimpleFaqTO) {
                SimpleFaqTO faqTO = (SimpleFaqTO) tag;
                tvFaqTips.setVisibility(GONE);
                // Clearing the input fires the TextWatcher, which resets the send/add icon before
                // the FAQ is handed to the callback.
                edChatInput.setText("");
                if (sendMsgCallback != null) sendMsgCallback.sendFaq(faqTO);
            }
        }
    }

    private boolean isSendFunc() {
        return !TextUtils.isEmpty(edChatInput.getText().toString());
    }

    private void sendMsg() {
        String msg = edChatInput.getText().toString();
        Log.d("csdev >>>", "sendMsg: " + msg);
        // Empty input is ignored. It is reached from both the IME send action and the send button.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (sendMsgCallback != null) {
            // Typed text carries CsConstants.EMPTY_FAQ_ID as its FAQ id. The input is cleared only
            // when a callback took the text, so without a callback the text stays.
            sendMsgCallback.sendMsg(msg, CsConstants.EMPTY_FAQ_ID);
            edChatInput.setText("");
        }
    }

    /**
     * 重置状态
     */
    public void reset() {
        // Returns the bar to idle: keyboard closed, every panel hidden, emoji icon restored, and
        // the send/add icon recomputed from the current text.
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        funcLayout.hideAllFuncView();
        imgEmoji.setImageDrawable(Resource.drawable.dgcs_icon_emoji());
        showSendOrFunc();
    }

    private void showSendOrFunc() {
        if (isSendFunc()) {
            imgFunc.setImageDrawable(Resource.drawable.dgcs_icon_fasong());
        } else {
            imgFunc.setImageDrawable(Resource.drawable.dgcs_icon_tianjiaq());
        }
    }

    /**
     * 是否展示有新的消息
     */
    public void hasNewMsg(boolean hasNew) {
        newMsgTips.setVisibility(hasNew ? VISIBLE : GONE);
    }

    protected void toggleFuncView(int key) {
        // CsFuncLayout decides what happens: re-tapping the current panel swaps between panel and
        // keyboard, while a different key closes the keyboard and shows that panel.
        funcLayout.toggleFuncView(key, isSoftKeyboardPop(), edChatInput);
    }

    @Override
    public void onFuncChange(int key) {
        // While the emoji panel is current, the button shows a keyboard icon so a tap switches
        // back. Any other key, including Integer.MIN_VALUE from OnSoftPop, restores the emoji
        // icon.
        if (FUNC_TYPE_EMOJI_FUNC == key) {
            imgEmoji.setImageDrawable(Resource.drawable.dgcs_icon_keyborad());
        } else {
            imgEmoji.setImageDrawable(Resource.drawable.dgcs_icon_emoji());
        }
    }

    public void setFuncViewHeight(int height) {
        // The cast requires funcLayout's parent to be a LinearLayout; any other parent throws a
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) funcLayout.getLayoutParams();
        params.height = height;
        funcLayout.setLayoutParams(params);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Once the main view is closed, nothing is done. Otherwise the height falls back to
        // EmoticonsKeyboardUtils' default keyboard height, and both funcLayout's own height and
        // its layout params get that value before the bar is reset.
        if (isClosed()) {
            return;
        }
        mSoftKeyboardHeight = EmoticonsKeyboardUtils.getDefKeyboardHeight(mContext);
        funcLayout.updateHeight(mSoftKeyboardHeight);
        setFuncViewHeight(mSoftKeyboardHeight);
        reset();
        // Runs the close path so funcLayout's keyboard flag and the icons match the now-hidden
        // keyboard.
        OnSoftClose();
    }

    @Override
    public void resetMeasureState() {
        super.resetMeasureState();
        // Same sequence as onConfigurationChanged, but without the isClosed check.
        mSoftKeyboardHeight = EmoticonsKeyboardUtils.getDefKeyboardHeight(mContext);
        funcLayout.updateHeight(mSoftKeyboardHeight);
        setFuncViewHeight(mSoftKeyboardHeight);
        reset();
        OnSoftClose();
    }

    @Override
    protected void onGlobalLayoutChanged() {
        // Layout changes are ignored entirely while isResponseKeyboardChange is false, so super
        // does not re-measure the keyboard then.
        if (!isResponseKeyboardChange()) {
            return;
        }
        super.onGlobalLayoutChanged();

        if (null != edChatInput) {
            // Drops input focus after each handled layout pass, and resets the bar if the keyboard
            // is still counted as up.
            edChatInput.clearFocus();
            if (isSoftKeyboardPop()) {
                reset();
            }
        }
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        // 更新高度，与软键盘保持一致
        funcLayout.updateHeight(height);
    }

    @Override
    protected int getChildId() {
        return Resource.id.dgcs_main_auto_layout;
    }

    @Override
    protected boolean isClosed() {
        // Delegates to CsMainView, so every callback guarded by isClosed does nothing once the
        // main view is closed.
        return CsMainView.isClosed();
    }

    @Override
    public void OnSoftPop(int height) {
        if (isClosed()) {
            return;
        }
        if (!isResponseKeyboardChange()) {
            return;
        }
        super.OnSoftPop(height);
        // Records that the keyboard is up and shows funcLayout under it; with the flag set, a base
        // panel takes the full mHeight rather than wrapping its content.
        funcLayout.setShowSoft(true);
        funcLayout.setVisibility(true);
        // Integer.MIN_VALUE matches no panel key, so the emoji button goes back to the emoji icon
        // while typing.
        onFuncChange(Integer.MIN_VALUE);
    }

    @Override
    public void OnSoftClose() {
        if (isClosed()) {
            return;
        }
        if (!isResponseKeyboardChange()) {
            return;
        }

        super.OnSoftClose();
        funcLayout.setShowSoft(false);
        // If only the keyboard was showing, with no panel chosen, the bar is fully reset.
        // Otherwise the icon follows the current panel.
        if (funcLayout.isOnlyShowSoftKeyboard()) {
            reset();
        } else {
            int currentKey = funcLayout.getCurrentFuncKey();
            onFuncChange(currentKey);
            if (currentKey == FUNC_TYPE_BASE_FUNC) {
                // After the keyboard closes over the base panel, the panel is hidden when there is
                // text (the button now means send) and shown again otherwise. Because the flag is
                // false, it then wraps its content.
                if (isSendFunc()) {
                    funcLayout.hideAllFuncView();
                } else {
                    funcLayout.setVisibility(true);
                }
            }
        }
    }

    @Override
    public void onBackKeyClick() {
        if (funcLayout.isShown()) {
            // The back press from the input closes the panels here. The lock makes
            // dispatchKeyEvent consume the matching back event that follows, instead of resetting
            // again or passing it up.
            dispatchKeyEventPreImeLock = true;
            reset();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key is handled: it is consumed once if the lock is set, and otherwise it
        // is consumed only to close an open panel. All other keys and unhandled backs go to the
        // default dispatch.
        int keyCode = event.getKeyCode();
        if (KeyEvent.KEYCODE_BACK != keyCode) {
            return super.dispatchKeyEvent(event);
        } else {
            if (dispatchKeyEventPreImeLock) {
                dispatchKeyEventPreImeLock = false;
                return true;
            }
            if (funcLayout.isShown()) {
                reset();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // In full screen this layout refuses focus, and requestChildFocus below blocks its
        // children the same way.
        if (EmoticonsKeyboardUtils.isFullScreen(sActivity)) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (EmoticonsKeyboardUtils.isFullScreen(sActivity)) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    /**
     * Meant to be called with key events in full screen. A false result means the event was not
     * consumed here, and null events return false.
     */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        if (null == event) {
            return false;
        }
        int keyCode = event.getKeyCode();
        // Returns true only for back in full screen while a panel is shown; the reset happens on
        // the up event.
        if (KeyEvent.KEYCODE_BACK != keyCode || !EmoticonsKeyboardUtils.isFullScreen(sActivity) || !funcLayout.isShown()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // getShowSoftInputOnFocus exists only from API 21, so older versions check focus
                // instead. Only down events are forwarded to the input.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Key events are forwarded to the input only while it takes the soft keyboard
                    // on focus.
                    if (edChatInput.getShowSoftInputOnFocus()) {
                        edChatInput.onKeyDown(event.getKeyCode(), event);
                    }
                } else {
                    if (edChatInput.isFocused()) {
                        edChatInput.onKeyDown(event.getKeyCode(), event);
                    }
                }
            }
            return false;
        } else {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                reset();
            }
            return true;
        }
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        // Listeners registered here get OnFuncPop and OnFuncClose from CsFuncLayout.setVisibility.
        funcLayout.addOnKeyBoardListener(listener);
    }

    public void setMultiFuncClickListener(MultiFuncClickListener multiFuncClickListener) {
        this.multiFuncClickListener = multiFuncClickListener;
    }

    public void setSendMsgCallback(ISendMsg sendMsgCallback) {
        this.sendMsgCallback = sendMsgCallback;
    }

    /**
     * Callbacks for outgoing messages. Typed text arrives with CsConstants.EMPTY_FAQ_ID as faqId,
     * emojis other than type 0 arrive through sendEmoji, and tapped FAQ suggestions arrive through
     * sendFaq.
     */
    public interface ISendMsg {
        // 发送消息
        void sendMsg(String msg, int faqId);

        // 发送表情
        void sendEmoji(EmojiInfo info);

        // 发送常见问题
        void sendFaq(SimpleFaqTO faqTO);
    }

    public interface MultiFuncClickListener {
        void choosePic();

        void chooseVideo();

        void chooseOrder();

        void openServerProgress();

        void closeServer();
    }
}
