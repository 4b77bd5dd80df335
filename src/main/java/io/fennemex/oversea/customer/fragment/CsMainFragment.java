/*
 * Runs the customer-service chat screen: it loads message history into `items`, shows it through
 * MsgAdapter, sends what the user enters (text, FAQ picks, pictures, videos, game orders, work
 * orders) and reacts to server push events. Sends branch on CsMsgHelper.isTalking(): during a live
 * talk, text goes through CsClientOperator and files through DataHelper.sendFileMsg; otherwise
 * text becomes a FAQ search and files go to DataHelper.uploadLocalFile. Each outgoing item is
 * built, given a send time and message key, inserted into the list and saved locally before its
 * request; the callback then sets its status, refreshes the row and saves it again. `items` is
 * shared by the adapter and the CsMsgHelper list helpers, and the changes made directly here are
 * paired with adapter notifications. initView must run before reOpen, lazyLoad or any push
 * callback, because those use the views and the list it creates.
 */
package io.fennemex.oversea.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.adapter.HistoryOrderAdapter;
import io.fennemex.oversea.customer.adapter.SubmitOrderImageAdapter;
import io.fennemex.oversea.customer.adapter.talk.HolderFactory;
import io.fennemex.oversea.customer.adapter.talk.MsgAdapter;
import io.fennemex.oversea.customer.chat.CsClientOperator;
import io.fennemex.oversea.customer.chat.CsConstants;
import io.fennemex.oversea.customer.chat.CsMsgCallback;
import io.fennemex.oversea.customer.chat.CsMsgHelper;
import io.fennemex.oversea.customer.chat.CsPacket;
import io.fennemex.oversea.customer.chat.CsServerPushEvent;
import io.fennemex.oversea.customer.data.BaseTO;
import io.fennemex.oversea.customer.data.CheckNewMsgTO;
import io.fennemex.oversea.customer.data.ConnectServerResultTO;
import io.fennemex.oversea.customer.data.EmojiInfo;
import io.fennemex.oversea.customer.data.EnterUIResultTO;
import io.fennemex.oversea.customer.data.FaqTO;
import io.fennemex.oversea.customer.data.GameOrderTO;
import io.fennemex.oversea.customer.data.LoginResultTO;
import io.fennemex.oversea.customer.data.SearchResultTO;
import io.fennemex.oversea.customer.data.SendFileMsgResultTO;
import io.fennemex.oversea.customer.data.SimpleFaqTO;
import io.fennemex.oversea.customer.data.TalkMsgContentTO;
import io.fennemex.oversea.customer.data.TalkMsgTO;
import io.fennemex.oversea.customer.data.TalkTO;
import io.fennemex.oversea.customer.data.UploadFileResultTO;
import io.fennemex.oversea.customer.data.WorkOrderTO;
import io.fennemex.oversea.customer.db.CsDbHelper;
import io.fennemex.oversea.customer.fragment.base.CsSdkBaseFragment;
import io.fennemex.oversea.customer.fragment.base.IDialogFragmentContainer;
import io.fennemex.oversea.customer.request.MultipartRequest;
import io.fennemex.oversea.customer.util.BitmapCompressUtil;
import io.fennemex.oversea.customer.util.CsEmojiHelper;
import io.fennemex.oversea.customer.util.CsToastUtil;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.DataHelper;
import io.fennemex.oversea.customer.util.GsonUtil;
import io.fennemex.oversea.customer.util.MediaHelper;
import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.ThreadPoolUtil;
import io.fennemex.oversea.customer.util.Util;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.customer.widget.CloseServerTipsDialog;
import io.fennemex.oversea.customer.widget.CopyPopupWindow;
import io.fennemex.oversea.customer.widget.CsEmoticonsKeyBoard;
import io.fennemex.oversea.customer.widget.CsMainView;
import io.fennemex.oversea.customer.widget.EmoticonsKeyboardUtils;
import io.fennemex.oversea.customer.widget.FuncLayout;
import io.fennemex.oversea.customer.widget.IDispatchKeyEvent;
import io.fennemex.oversea.customer.widget.helper.OrderHelper;
import io.fennemex.oversea.customer.widget.helper.QuickHelper;
import io.fennemex.oversea.customer.widget.helper.ReplyDetailHelper;
import io.fennemex.oversea.customer.widget.helper.ServerProgressHelper;
import io.fennemex.oversea.customer.widget.helper.SubmitOrderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for the keyboard, quick words, message rows, media picking, order and
 * work-order dialogs and server pushes, so most public methods are callbacks that other components
 * invoke.
 */
public class CsMainFragment extends CsSdkBaseFragment implements View.OnClickListener, CsEmoticonsKeyBoard.MultiFuncClickListener,
		SwipeRefreshLayout.OnRefreshListener, CsEmoticonsKeyBoard.ISendMsg, SubmitOrderImageAdapter.SubmitOrderImageClickListener,
		MediaHelper.ISendMedia, HistoryOrderAdapter.ISendOrder, MediaHelper.ILoadFirstFrame, HolderFactory.IHolderClickListener,
		QuickHelper.OnQuickWordClickListener, CsServerPushEvent, SubmitOrderHelper.ISubmitOrder {
	/**
	 * Lets lazyLoad start the first automatic refresh only once per fragment instance.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Set just before the connect request and cleared in both of its callbacks, so repeated taps
	 * cannot start a second connect while one is pending.
	 */
	private boolean isServerConnecting;

	private CsEmoticonsKeyBoard emoticonsKeyBoard;

	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private CopyPopupWindow copyPopupWindow;
	private OrderHelper orderHelper;
	private SubmitOrderHelper submitOrderHelper;
	private ReplyDetailHelper replyDetailHelper;
	private MediaHelper mediaHelper;
	private QuickHelper quickHelper;
	private CloseServerTipsDialog closeServerTipsDialog; // 关闭连接提示弹窗
	private ServerProgressHelper serverProgressHelper; // 显示当前聊天进展

	private MsgAdapter adapter;
	/**
	 * Backing list shared with MsgAdapter; index positions passed to row callbacks refer to this
	 * list.
	 */
	private List<TalkMsgTO> items;
	private ImageView imgClose;
	private View imgOrientation;

	/**
	 * Registered with CsSdkHelper in initListener and again in reOpen. Outside full-screen mode it
	 * returns false, so the key event is not consumed here.
	 */
	private IDispatchKeyEvent dispatchKeyEvent = new IDispatchKeyEvent() {
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (EmoticonsKeyboardUtils.isFullScreen(getActivity())) {
				return emoticonsKeyBoard.dispatchKeyEventInFullScreen(event);
			}
			return false;
		}
	};

	/**
	 * Delegates creation and attachment to CsUtil.attach for the given container id.
	 */
	public static CsMainFragment attach(Activity activity, int id) {
		return CsUtil.attach(activity, id, CsMainFragment.class);
	}


	public CsMainFragment(IDialogFragmentContainer container) {
		super(container);
	}

	/**
	 * Returns false before initView has found the keyboard view.
	 */
	public boolean isSoftOpen() {
		if (emoticonsKeyBoard != null) {
			return emoticonsKeyBoard.isSoftKeyboardPop();
		}
		return false;
	}

	/**
	 * Collapses the emoji keyboard and any open function panel; needs initView to have run.
	 */
	public void close() {
		emoticonsKeyBoard.reset();
	}

	/**
	 * Re-registers the key handler and forces the keyboard to measure again, then either marks the
	 * chat read (live talk) or appends the intro rows for the non-talking state.
	 */
	public void reOpen() {
		CsSdkHelper.get().setDispatchKeyEvent(dispatchKeyEvent);
		emoticonsKeyBoard.resetMeasureState();
		emoticonsKeyBoard.requestLayout();
		if (adapter != null) {
			if (CsMsgHelper.isTalking() && items.size() > 0) {
				// 进入聊天界面的时候只要有消息就发送已读
				long lastMsgId = items.get(items.size() - 1).getMsgId();
				// A last message id of 0 is skipped, so no read receipt is sent for it.
				if (lastMsgId != 0) {
					CsClientOperator.get().markRead(lastMsgId);
					CsSdkHelper.get().readMsg(CsConstants.READ_MSG_TYPE_WAITER);
				}
			} else {
				// Counts the rows the three add calls appended. With always-asks and welcome added
				// and no notice, size is 2 and the range notified starts at items.size() - 2; this
				// assumes each true result appended exactly one row at the end.
				int size = 0;
				if (CsMsgHelper.addAlwaysAsks(items)) {
					++size;
				}
				if (CsMsgHelper.addNotice(items)) {
					++size;
				}
				if (CsMsgHelper.addWelcome(items)) {
					++size;
				}
				if (size > 0) {
					adapter.notifyItemRangeInserted(items.size() - size, size);
				}
			}
		}
	}

	@Override
	protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(Resource.layout.dgcs_main_fragment, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// reOpen runs 100 ms after resume, posted on the keyboard view, rather than directly
		// inside onResume.
		emoticonsKeyBoard.postDelayed(new Runnable() {
			@Override
			public void run() {
				reOpen();
			}
		}, 100);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView comes first because initListener attaches to views that initView looks up.
		initView();
		initListener();
	}

	private void initView() {
		emoticonsKeyBoard = rootView.findViewById(Resource.id.dgcs_layout_emotion_key_board);
		imgClose = rootView.findViewById(Resource.id.dgcs_main_fragment_image_close);
		imgOrientation = rootView.findViewById(Resource.id.dgcs_main_fragment_image_orientation);

		if (CsSdkHelper.get() != null && CsSdkHelper.get().isShowOrientation()) {
			imgOrientation.setVisibility(View.VISIBLE);
		} else {
			imgOrientation.setVisibility(View.GONE);
		}
		// Order matters: initList assigns refreshLayout, which initQuick then passes to
		// QuickHelper.
		dealHeaderHeight();
		showHideClose();
		initList();
		initQuick();
		// Shows the new-order badge from the last cached check; a null result leaves the badge
		// untouched.
		hasNewMsg(CsSdkHelper.get().getCheckNewMsgTO());
	}

	/**
	 * Does nothing when the SDK helper is not yet available.
	 */
	private void dealHeaderHeight() {
		if (CsSdkHelper.get() == null) {
			return;
		}
		int headHeight = CsSdkHelper.get().getBangsHeight();
		changeBangsHeight(headHeight);
	}

	/**
	 * Pushes the header down by headHeight and the logo by headHeight plus 32 dp; with headHeight
	 * 60 px and a 32 dp conversion of 64 px, the logo margin becomes 124 px. Both views must sit
	 * in a RelativeLayout for the casts to hold.
	 */
	public void changeBangsHeight(int headHeight) {
		View headerView = rootView.findViewById(Resource.id.dgcs_main_fragment_layout_header);
		RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
		headerParams.topMargin = headHeight;
		headerView.setLayoutParams(headerParams);

		ImageView logoImage = rootView.findViewById(Resource.id.dgcs_main_fragment_img_logo);
		RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
		logoParams.topMargin = headHeight + Util.dip2px(getContext(), 32.0F);
		logoImage.setLayoutParams(logoParams);
	}

	private void initQuick() {
		View quickLayout = rootView.findViewById(Resource.id.dgcs_main_fragment_layout_quick);
		RecyclerView quickRecyclerView = rootView.findViewById(Resource.id.dgcs_main_fragment_quick_list);
		quickHelper = new QuickHelper(mContext, quickLayout, quickRecyclerView, refreshLayout);
		quickHelper.setOnQuickWordClickListener(this);
		quickHelper.setMultiFuncClickListener(this);
	}

	private void initList() {
		refreshLayout = rootView.findViewById(Resource.id.dgcs_main_fragment_refresh);
		refreshLayout.setColorSchemeColors(Resource.color.dgcs_theme_bg());
		refreshLayout.setOnRefreshListener(this);

		recyclerView = rootView.findViewById(Resource.id.dgcs_main_fragment_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		// Turns off the item-change animation so status and progress refreshes redraw rows in
		// place.
		CsUtil.removeRecycleViewChangeItemAnim(recyclerView);
		items = new ArrayList<>();
		adapter = new MsgAdapter(mContext, items);
		adapter.setHolderClickListener(this);
		recyclerView.setAdapter(adapter);
		// A finger down on the list collapses the keyboard; returning false lets the list still
		// scroll and handle the touch.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					emoticonsKeyBoard.reset();
				}
				return false;
			}
		});
	}

	private void initListener() {
		CsSdkHelper.get().setDispatchKeyEvent(dispatchKeyEvent);
		CsClientOperator.get().addServerPushEvent(this);
		emoticonsKeyBoard.setMultiFuncClickListener(this);
		emoticonsKeyBoard.setSendMsgCallback(this);
		emoticonsKeyBoard.addOnFuncKeyBoardListener(new FuncLayout.OnFuncKeyBoardListener() {
			@Override
			public void OnFuncPop(int height) {
				// Keeps the newest message visible when a function panel opens.
				CsMsgHelper.scrollToEnd(recyclerView);
			}

			@Override
			public void OnFuncClose() {

			}
		});
		imgOrientation.setOnClickListener(this);
		imgClose.setOnClickListener(this);
		// Registers on a static hook of MediaHelper, not on the mediaHelper instance.
		MediaHelper.setLoadFirstFrame(this);
	}

	private void showHideClose() {
		// 横屏这块不显示了
		imgClose.setVisibility(CsUtil.isPortrait(mContext) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Intended to be called by the container when this page becomes visible.
	 */
	public void lazyLoad() {
		if (isFirstLoad) {
			autoRefresh();
			isFirstLoad = false;
		}
	}

	/**
	 * Posted on the refresh layout so the spinner is shown and loadData starts on that view's
	 * queue.
	 */
	public void autoRefresh() {
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				if (!refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(true);
				}
				loadData();
			}
		});
	}

	private void closeRefresh() {
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	/**
	 * An empty list means first load: enterUI is asked first so an open talk can be resumed before
	 * history is read. Later pulls page older history with no enter-UI data.
	 */
	private void loadData() {
		final boolean firstLoad = items.size() == 0;
		if (firstLoad) {
			DataHelper.enterUI(new Response.Listener<BaseTO<EnterUIResultTO>>() {
				@Override
				public void onResponse(BaseTO<EnterUIResultTO> response) {
					EnterUIResultTO resultTO = response.getData();
					// getData() may be null on an unsuccessful response; history is then read with
					// null data.
					if (resultTO != null && resultTO.getTalkingId() != CsConstants.EMPTY_TALK_ID) {
						// A talk still open from before this screen (or this init) is taken up again.
						if (!CsMsgHelper.isTalking()) {
							CsSdkHelper.setTalkId(resultTO.getTalkingId());
							CsClientOperator.get().init();
						}
						// 如果正在聊天, 则先上传之前的发送本地消息
						CsDbHelper.uploadLocalMsg(resultTO.getTalkingId());
					}
					getHistory(firstLoad, resultTO);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On network error history is still read, so the screen shows local messages.
					getHistory(true, null);
				}
			});
		} else {
			getHistory(firstLoad, null);
		}
	}

	/**
	 * Fetches messages older than the list's first item time as reported by CsMsgHelper, and
	 * prepends them at index 0.
	 */
	private void getHistory(boolean firstLoad, EnterUIResultTO data) {
		CsDbHelper.getHistoryMsgs(data, firstLoad, CsMsgHelper.getLastItemTime(items), new CsMsgCallback.GetHistoryMsgCallback() {
			@Override
			public void onSuccess(List<TalkMsgTO> talkMsgs, int scrollToPos) {
				// Recomputed inside the callback because the list may have changed since the
				// request started.
				boolean isFirst = items.size() == 0;
				items.addAll(0, talkMsgs);
				if (isFirst) {
					adapter.notifyDataSetChanged();
					if (data != null && data.getTalkingId() != CsConstants.EMPTY_TALK_ID) {
						// 只有第一次查询本地, 这个地方不为0, 表示正在聊天, 收起快捷回复
						if (quickHelper != null) {
							quickHelper.closeQuick();
						}
					}
					// scrollToPos at or beyond the list size scrolls to the end, 0 leaves the list
					// where it is, anything else scrolls there; with 30 items, 30 goes to the end
					// and 12 to row 12.
					if (scrollToPos >= items.size()) {
						CsMsgHelper.scrollToEnd(recyclerView);
					} else if (scrollToPos != 0) {
						CsMsgHelper.scrollToPos(recyclerView, scrollToPos);
					}
				} else {
					// Older pages are inserted at the top, so only that range is notified and the
					// visible rows are kept.
					adapter.notifyItemRangeInserted(0, talkMsgs.size());
				}
				closeRefresh();
			}

			@Override
			public void onFailed() {
				closeRefresh();
			}
		});
	}

	@Override
	public void onNewMsg(List<TalkMsgTO> talkMsgs) {
		if (talkMsgs.size() > 0) {
			CsMsgHelper.insertMsgs(recyclerView, talkMsgs);
			// 收到消息是在当前页面, 发送已读
			if (!CsMainView.isClosed()) {
				CsClientOperator.get().markRead(talkMsgs.get(talkMsgs.size() - 1).getMsgId());
			}
			// 收到服务器消息, 会话开启中, 关闭快捷回复控件
			if (CsSdkHelper.getTalkId() == CsConstants.EMPTY_TALK_ID) {
				// When no talk is set yet, the first pushed message's talk id is adopted and
				// pending local messages are uploaded for it.
				CsSdkHelper.setTalkId(talkMsgs.get(0).getTalkId());
				CsDbHelper.uploadLocalMsg(talkMsgs.get(0).getTalkId());
				if (quickHelper != null) {
					quickHelper.closeQuick();
				}
			}
		}
	}

	@Override
	public void onTalkClosed(int closeOperator) {
		if (closeOperator != 0
				&& !CsMsgHelper.hasSameTalkCommendMsg(items, closeOperator)) {
			// 插入会话结束消息
			CsMsgHelper.insertCloseMsg(recyclerView, items);
			CsClientOperator.get().onDestroy();
		}
		if (quickHelper != null) {
			// 关闭快捷发送
			quickHelper.closeQuickSend();
		}
		// 已关闭, 则开始查询新消息
		CsSdkHelper.get().checkNewMsgForever();
	}

	@Override
	public void closeTalkRemind(int closeRemind) {
		// Appends the remind row; the closeRemind value is not read.
		CsMsgHelper.insertCloseTalkRemind(recyclerView, items);
	}

	@Override
	public void rollbackMsg(int result, long msgId) {
		// Removes the row whose message id matches, whatever the result code.
		CsMsgHelper.removeMsg(adapter, items, msgId);
	}

	@Override
	public void queueWaitNumber(int position) {
		// 排队位置变化, 更新位置
		CsMsgHelper.updateQueueUpTime(adapter, items, position);
	}

	@Override
	public void newTalk(TalkTO talkTO) {
		CsSdkHelper.setTalkId(talkTO.getTalkId());
		CsDbHelper.uploadLocalMsg(talkTO.getTalkId());
		CsMsgHelper.insertConnectServerSuccess(recyclerView, talkTO.getWaiterName(), talkTO.getWaiterAvatar());
		if (quickHelper != null) {
			quickHelper.closeQuick();
		}
	}

	public void connectFailed() {
		CsMsgHelper.insertConnectServerFailed(recyclerView);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Resource.id.dgcs_main_fragment_image_close) {
			CsMainView.close(false, true);
		} else if (id == Resource.id.dgcs_main_fragment_image_orientation) {
			CsMainView.changeOrientation();
		}
	}

	/**
	 * Creates MediaHelper on first use and sets this fragment as its send callback on every call;
	 * returns false when create() yields null.
	 */
	private boolean checkMediaHelper() {
		if (mediaHelper == null) {
			mediaHelper = MediaHelper.create();
		}
		if (mediaHelper != null) {
			mediaHelper.setSendMediaCallback(this);
		}
		return mediaHelper != null;
	}

	@Override
	public void choosePic() {
		if (checkMediaHelper()) {
			mediaHelper.choosePic(this);
		}
	}

	@Override
	public void chooseVideo() {
		if (checkMediaHelper()) {
			mediaHelper.chooseVideo(this);
		}
	}

	@Override
	public void chooseOrder() {
		if (isSoftOpen()) {
			emoticonsKeyBoard.reset();
		}
		orderHelper = new OrderHelper(mContext);
		orderHelper.setSendOrder(this);
		orderHelper.show("");
	}

	@Override
	public void openServerProgress() {
		if (isSoftOpen()) {
			emoticonsKeyBoard.reset();
		}
		serverProgressHelper = new ServerProgressHelper(mContext);
		serverProgressHelper.show(null);
	}

	@Override
	public void closeServer() {
		// The dialog is built once and reused; its callback closes the talk on the server, then
		// runs onTalkClosed locally with the talk id as the close operator, which is non-zero
		// whenever a talk is set.
		if (closeServerTipsDialog == null) {
			closeServerTipsDialog = new CloseServerTipsDialog(getContext());
			closeServerTipsDialog.setCallback(new CloseServerTipsDialog.ICloseServerCallback() {
				@Override
				public void serverClosed() {
					CsClientOperator.get().closeTalk(CsSdkHelper.getTalkId());
					onTalkClosed(CsSdkHelper.getTalkId());
				}
			});
		}
		closeServerTipsDialog.show();
	}

	@Override
	public void onHolderClicked(View v, int clickType, TalkMsgTO item, int pos, Object extra) {
		final TalkMsgContentTO contentTO = item.getContentObj();
		if (clickType == 1) {
			if (contentTO != null) {
				// 本地faq, 直接显示
				FaqTO faqTO = new FaqTO();
				faqTO.setTitle(contentTO.getLocalTitle());
				faqTO.setContent(contentTO.getContent());
				faqTO.setFaqId(contentTO.getFaqId());
				showReplyDetail(faqTO);
			}
		} else if (clickType == 4) {
			// 查看回复详情
			if (extra instanceof FaqTO) {
				showReplyDetail((FaqTO) extra);
			}
		} else if (clickType == 3) {
			// 接入人工客服, 工单
			switch (item.getType()) {
				case CsMsgHelper.TYPE_UNKNOWN_REPLY:
				case CsMsgHelper.TYPE_CONNECT_FAILED:
				case CsMsgHelper.TYPE_FAQ_RECOMMEND:
				case CsMsgHelper.TYPE_NO_RESULT: {
					// 接入人工客服
					connectServer();
					break;
				}
				case CsMsgHelper.TYPE_WORK_ORDER:
				case CsMsgHelper.TYPE_NO_SERVER: {
					// 提交工单
					if (contentTO != null) {
						showSubmitOrder(contentTO.getWorkOrderTypeId(), contentTO.getTalkId());
					}
					break;
				}
				case CsMsgHelper.TYPE_QUEUE_UP: {
					// Leaves the queue on the server, removes the queue row locally, then opens
					// the work-order form with no talk attached.
					CsClientOperator.get().cancelQueue();
					CsMsgHelper.cancelQueue(adapter, items);
					if (contentTO != null) {
						showSubmitOrder(contentTO.getWorkOrderTypeId(), CsConstants.EMPTY_TALK_ID);
					}
					break;
				}
			}
		} else if (clickType == 5) {
			// 评价小助手, 感谢评价
			if (contentTO != null && contentTO.getEvaluateStatus() == null) {
				evaluateFaq(v, contentTO.getFaqId(), contentTO.getUuid(), CsConstants.GOOD_EVALUATE, pos);
			}
		} else if (clickType == 6) {
			// 评价小助手, 不满意
			if (contentTO != null && contentTO.getEvaluateStatus() == null) {
				evaluateFaq(v, contentTO.getFaqId(), contentTO.getUuid(), CsConstants.BAD_EVALUATE, pos);
			}
		} else if (clickType == 7) {
			// 评价人工服务
			evaluateServer(item, pos, extra);
		} else if (clickType == 8) {
			// 提交工单, 显示提交工单弹窗
			if (contentTO != null && contentTO.getNotice() != null) {
				showSubmitOrder(contentTO.getNotice().getWorkOrderTypeId(), CsConstants.EMPTY_TALK_ID);
			}
		} else if (clickType == 9) {
			// 点击重新发送消息
			resendMsg(item, pos, contentTO);
		} else if (clickType == 10) {
			// 翻译文本
			translateText(item, pos);
		} else if (clickType == 20) {
			// 显示复制弹窗
			showCopyPop(v, item);
		}
	}

	/**
	 * Translation state is set to 4 before the request, 2 on success and 3 on failure, each
	 * followed by a row refresh. Text that is empty after emoji replacement is copied as its own
	 * translation without a request. contentObj must be non-null.
	 */
	private void translateText(TalkMsgTO item, final int pos) {
		final TalkMsgContentTO contentObj = item.getContentObj();
		String text = CsEmojiHelper.replaceEmoji(contentObj.getText());
		if (TextUtils.isEmpty(text)) {
			contentObj.setTranslateText(contentObj.getText());
			contentObj.setTranslateState(2);
			adapter.notifyItemChanged(pos);
			return;
		}
		contentObj.setTranslateState(4);
		adapter.notifyItemChanged(pos);
		CsDbHelper.translateText(getActivity(), item.getMsgId(), text, new CsMsgCallback.TranslateTextCallback() {
			@Override
			public void onSuccess(String text) {
				contentObj.setTranslateText(text);
				contentObj.setTranslateState(2);
				CsMsgHelper.notifyItem(recyclerView, item);
				// When the translated row is the last one, the scroll is posted so it runs after
				// the row refresh.
				if (pos == items.size() - 1) {
					rootView.post(new Runnable() {
						@Override
						public void run() {
							CsMsgHelper.scrollToEnd(recyclerView);
						}
					});
				}
			}

			@Override
			public void onFailure() {
				contentObj.setTranslateState(3);
				CsMsgHelper.notifyItem(recyclerView, item);
			}
		});
	}

	/**
	 * Each call builds a new SubmitOrderHelper; talkId may be EMPTY_TALK_ID when the form is not
	 * tied to a talk.
	 */
	private void showSubmitOrder(Integer workOrderTypeId, Integer talkId) {
		if (isSoftOpen()) {
			emoticonsKeyBoard.reset();
		}
		submitOrderHelper = new SubmitOrderHelper(mContext, this);
		submitOrderHelper.setSubmitOrderCallback(this);
		submitOrderHelper.setTalkId(talkId);
		submitOrderHelper.setCheckWorkOrderId(true);
		submitOrderHelper.show(workOrderTypeId);
	}

	private void showReplyDetail(FaqTO faqTO) {
		if (isSoftOpen()) {
			emoticonsKeyBoard.reset();
		}
		replyDetailHelper = new ReplyDetailHelper(mContext);
		replyDetailHelper.show(faqTO);
		// The contact button closes the bottom sheet before starting a connect.
		replyDetailHelper.setContactCustomerClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CsMainView.closeBottomSheet();
				connectServer();
			}
		});
	}

	private void connectServer() {
		// Guard order: an active talk and a pending or queued connect each stop here with a toast,
		// before any row is inserted.
		if (CsMsgHelper.isTalking()) {
			CsToastUtil.showToast(mContext, Resource.string.dgcs_server_connected());
			return;
		}
		if (isServerConnecting || CsMsgHelper.isQueueUp()) {
			CsToastUtil.showToast(mContext, Resource.string.dgcs_server_connecting());
			return;
		}
		isServerConnecting = true;
		// The connecting row is inserted before the request so the user sees it immediately.
		CsMsgHelper.insertConnectingServer(recyclerView, items);
		DataHelper.connectServer(new Response.Listener<BaseTO<ConnectServerResultTO>>() {
			@Override
			public void onResponse(BaseTO<ConnectServerResultTO> response) {
				isServerConnecting = false;
				if (response.isSuccess() && response.getData() != null) {
					ConnectServerResultTO data = response.getData();
					if (data.isQueueUp()) {
						CsMsgHelper.insertConnectServerQueueUp(recyclerView, items, data);
					} else {
						if (data.getTalkId() != CsConstants.EMPTY_TALK_ID) {
							CsSdkHelper.setTalkId(data.getTalkId());
							CsDbHelper.uploadLocalMsg(data.getTalkId());
							CsMsgHelper.insertConnectServerSuccess(recyclerView, data.getWaiterNickName(), data.getWaiterAvatar());
							// 接入成功, 隐藏快捷回复
							if (quickHelper != null) {
								quickHelper.closeQuick();
							}
						}
					}
					// Called for both queue-up and direct connect responses once the response is
					// successful with data.
					CsClientOperator.get().init();
				} else {
					// Only CODE_NO_CUSTOMER_SERVER gets the no-server row; any other failure code
					// shows the generic failure row.
					if (response.getCode() == CsConstants.CODE_NO_CUSTOMER_SERVER) {
						CsMsgHelper.insertNoServer(recyclerView);
					} else {
						CsMsgHelper.insertConnectServerFailed(recyclerView);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				isServerConnecting = false;
				CsMsgHelper.insertConnectServerFailed(recyclerView);
			}
		});
	}

	/**
	 * Appends offline messages carried in the packet body under CsConstants.talkMsgs; the
	 * unchecked cast needs that value to be a List of TalkMsgTO. The range notification assumes
	 * addOfflineMsg appended them at the end.
	 */
	public void connectSuccess(CsPacket packet) {
		if (packet.getBody().containsKey(CsConstants.talkMsgs)) {
			//noinspection unchecked
			List<TalkMsgTO> talkMsgTOs = (List<TalkMsgTO>) packet.getBody().get(CsConstants.talkMsgs);
			if (talkMsgTOs != null && talkMsgTOs.size() > 0) {
				// 追加离线消息
				CsMsgHelper.addOfflineMsg(items, talkMsgTOs, false);
				adapter.notifyItemRangeInserted(items.size() - talkMsgTOs.size(), talkMsgTOs.size());
			}
		}
	}

	/**
	 * Applies the rating locally first: status set, content re-serialized into the item so the
	 * saved copy carries it, row refreshed and saved. The server response is not used.
	 */
	private void evaluateFaq(View v, int faqId, String uuid, int status, final int pos) {
		final TalkMsgTO item = items.get(pos);
		item.getContentObj().setEvaluateStatus(status);
		item.setContent(GsonUtil.toJson(item.getContentObj()));
		adapter.notifyItemChanged(pos);
		CsDbHelper.saveLocalMsg(item);

		DataHelper.faqEvaluate(faqId, uuid, status, new Response.Listener<BaseTO>() {
			@Override
			public void onResponse(BaseTO response) {
				// 不管返回结果如何, 都不做处理
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	private void evaluateServer(final TalkMsgTO item, final int pos, Object extra) {
		// extra must be an Integer or null; any other type throws ClassCastException here.
		final Integer rating = (Integer) extra;
		final TalkMsgContentTO contentTO = item.getContentObj();
		contentTO.setRating(rating);
		item.setContent(GsonUtil.toJson(contentTO));
		CsDbHelper.saveLocalMsg(item);

		// The rating is saved locally before the request, and only the success toast depends on
		// the response.
		DataHelper.evaluateServer(item.getTalkId(), rating, new Response.Listener<BaseTO>() {
			@Override
			public void onResponse(BaseTO response) {
				if (response.isSuccess()) {
					CsToastUtil.showToast(getContext(), Resource.string.dgcs_evaluate_server_success());
				}
			}
		});
		// The row refresh is posted rather than run inside the click callback.
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyItemChanged(pos);
			}
		});
	}

	private void resendMsg(TalkMsgTO item, int pos, TalkMsgContentTO contentTO) {
		// A resend gets a fresh send time and message key and is saved before sending. Other types
		// are only saved and refreshed.
		item.setStatus(21);
		CsPacket packet = CsMsgHelper.getChatPacket(item);
		CsMsgHelper.setSendTimeAndMsgKey(items, item, packet);
		CsDbHelper.saveLocalMsg(item);
		adapter.notifyItemChanged(pos);
		int type = item.getType();
		// TYPE_SEND_FAQ re-runs the FAQ lookup instead of sending the packet, and the image branch
		// re-reads the current local file length before compressing again.
		if (type == CsMsgHelper.TYPE_TEXT) {
			sendText(item, packet, CsConstants.EMPTY_FAQ_ID);
		} else if (type == CsMsgHelper.TYPE_SEND_FAQ) {
			if (contentTO != null) {
				searchFaq(item, contentTO.getFaqId());
			}
		} else if (type == CsMsgHelper.TYPE_IMAGE) {
			if (contentTO != null) {
				File imageFile = new File(contentTO.getLocalUrl());
				sendPic(item, packet, imageFile, imageFile.length(), contentTO.getWidth(), contentTO.getHeight());
			}
		} else if (type == CsMsgHelper.TYPE_VIDEO) {
			if (contentTO != null) {
				uploadLocalFile(item, packet, CsConstants.UPLOAD_FILE_TYPE_VIDEO
						, new File(contentTO.getLocalUrl()), contentTO.getWidth(), contentTO.getHeight());
			}
		}
	}

	private void showCopyPop(View view, final TalkMsgTO item) {
		// The popup is created once; the copy listener is replaced on each call so it copies the
		// row just pressed.
		if (copyPopupWindow == null) {
			copyPopupWindow = new CopyPopupWindow(mContext);
		}
		copyPopupWindow.setCopyClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyPopupWindow.dismiss();
				TalkMsgContentTO contentTO = item.getContentObj();
				if (contentTO != null) {
					CsUtil.copyText(mContext, contentTO.getText());
				}
			}
		});
		copyPopupWindow.show(view);
	}

	@Override
	public void onQuickWordClicked(View view, LoginResultTO.QuickWordTO quickWordTO, int pos) {
		sendMsg(quickWordTO.getName(), quickWordTO.getFaqId());
	}

	@Override
	public void sendMsg(String msg, final int faqId) {
		TalkMsgContentTO content = new TalkMsgContentTO();
		content.setText(msg);
		final TalkMsgTO item = CsMsgHelper.createSendTalkMsg(CsMsgHelper.TYPE_TEXT, content);
		CsPacket packet = CsMsgHelper.getChatPacket(item);
		CsMsgHelper.setSendTimeAndMsgKey(items, item, packet);
		CsMsgHelper.insertMsg(recyclerView, item);
		CsDbHelper.saveLocalMsg(item);
		sendText(item, packet, faqId);
	}

	private void sendText(final TalkMsgTO item, final CsPacket packet, final int faqId) {
		// In a live talk the text goes to the agent; otherwise it is answered by a FAQ search.
		if (CsMsgHelper.isTalking()) {
			sendTextPacket(item, packet);
			return;
		}
		String text = CsEmojiHelper.replaceEmoji(item.getContentObj().getText());
		// Text made only of emoji is marked with status 1 and answered locally with the emoji
		// reply row, with no request.
		if (TextUtils.isEmpty(text)) {
			item.setStatus(1);
			CsMsgHelper.notifyItem(recyclerView, item);
			CsDbHelper.saveLocalMsg(item);
			CsMsgHelper.insertEmojiReply(recyclerView);
			return;
		}

		DataHelper.search(faqId, text, new Response.Listener<BaseTO<SearchResultTO>>() {
			@Override
			public void onResponse(BaseTO<SearchResultTO> response) {
				// Status 1 is set on any response, before the response code is checked.
				item.setStatus(1);
				CsMsgHelper.notifyItem(recyclerView, item);
				CsDbHelper.saveLocalMsg(item);
				if (response.getCode() == CsConstants.CODE_SEARCH_INVALIDATE) {
					// emoji表情, 别乱发
					CsMsgHelper.insertEmojiReply(recyclerView);
				} else {
					SearchResultTO resultTO = response.getData();
					if (resultTO != null && resultTO.getResultList() != null) {
						List<FaqTO> faqTOList = resultTO.getResultList();
						CsMsgHelper.insertSearch(recyclerView, faqTOList);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors set status 22, which resendMsg's click handler can later retry.
				item.setStatus(22);
				CsMsgHelper.notifyItem(recyclerView, item);
				CsDbHelper.saveLocalMsg(item);
			}
		});
	}

	private void sendTextPacket(final TalkMsgTO item, CsPacket packet) {
		// The callback sets status 1 on success and 22 on failure, saving the item each time.
		CsClientOperator.get().sendMsg(item, packet, new CsMsgCallback.ChatMsgCallback() {
			@Override
			public void onSuccess(String msgKey, long msgId) {
				item.setStatus(1);
				CsMsgHelper.notifyItem(recyclerView, item);
				CsDbHelper.saveLocalMsg(item);
			}

			@Override
			public void onFailed(String msgKey, int code, String msg) {
				item.setStatus(22);
				CsMsgHelper.notifyItem(recyclerView, item);
				CsDbHelper.saveLocalMsg(item);
			}
		});
	}

	@Override
	public void sendFaq(SimpleFaqTO simpleFaqTO) {
		TalkMsgContentTO content = new TalkMsgContentTO();
		content.setText(simpleFaqTO.getName());
		content.setFaqId(simpleFaqTO.getFaqId());
		TalkMsgTO item = CsMsgHelper.createSendTalkMsg(CsMsgHelper.TYPE_SEND_FAQ, content);
		CsPacket packet = CsMsgHelper.getChatPacket(item);
		CsMsgHelper.setSendTimeAndMsgKey(items, item, packet);
		CsMsgHelper.insertMsg(recyclerView, item);
		CsDbHelper.saveLocalMsg(item);

		searchFaq(item, simpleFaqTO.getFaqId());
	}

	private void searchFaq(final TalkMsgTO item, int faqId) {
		DataHelper.getFaqDetail(faqId, new Response.Listener<BaseTO<FaqTO.FaqResultTO>>() {
			@Override
			public void onResponse(BaseTO<FaqTO.FaqResultTO> response) {
				// A missing FAQ detail counts as a failure even when the call succeeded.
				if (!response.isSuccess() || response.getData() == null || response.getData().getFaqDetail() == null) {
					item.setStatus(22);
					CsMsgHelper.notifyItem(recyclerView, item);
					CsDbHelper.saveLocalMsg(item);
				} else {
					item.setStatus(1);
					CsMsgHelper.notifyItem(recyclerView, item);
					CsDbHelper.saveLocalMsg(item);

					FaqTO faqTO = response.getData().getFaqDetail();
					List<FaqTO> faqTOs = new ArrayList<>();
					faqTOs.add(faqTO);
					CsMsgHelper.insertSearch(recyclerView, faqTOs);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				item.setStatus(22);
				CsMsgHelper.notifyItem(recyclerView, item);
				CsDbHelper.saveLocalMsg(item);
			}
		});
	}

	@Override
	public void sendPic(String filePath, int width, int height) {
		final File imageFile = new File(filePath);
		long fileSize = imageFile.length();
		// A zero-length or missing file is dropped without a row or message.
		if (fileSize == 0) {
			return;
		} else {
			if (CsSdkHelper.get() != null && CsSdkHelper.get().getLoginResult() != null
					&& CsSdkHelper.get().getLoginResult().getUploadFileLimit() != null) {
				int imageLimit = CsSdkHelper.get().getLoginResult().getUploadFileLimit().getImageLimit();
				// From here fileSize holds the byte size of the configured limit, and that value,
				// not the file length, is passed on as the compression target. When no limit is
				// configured the file length is passed.
				fileSize = CsUtil.getByteSize(imageLimit);

				if (imageFile.length() > fileSize) {
					CsToastUtil.showToast(getContext(), String.format(Resource.string.dgcs_upload_image_file_limit(),
							imageLimit));
					return;
				}
			}
		}
		TalkMsgContentTO content = new TalkMsgContentTO();
		content.setLocalUrl(filePath);
		content.setWidth(width);
		content.setHeight(height);
		final TalkMsgTO item = CsMsgHelper.createSendTalkMsg(CsMsgHelper.TYPE_IMAGE, content);
		CsPacket packet = CsMsgHelper.getChatPacket(item);
		CsMsgHelper.setSendTimeAndMsgKey(items, item, packet);
		CsMsgHelper.insertMsg(recyclerView, item);
		CsDbHelper.saveLocalMsg(item);
		sendPic(item, packet, imageFile, fileSize, width, height);
	}

	/**
	 * Non-GIF files are compressed on a pool thread and uploaded from the UI thread; GIFs are
	 * uploaded unchanged.
	 */
	private void sendPic(final TalkMsgTO item, final CsPacket packet, final File imageFile, final long fileSize, final int width, final int height) {
		final String localUrl = imageFile.getAbsolutePath();
		if (!localUrl.endsWith(".gif")) {
			// Taken now: the screen may close while the image is compressed.
			final Activity activity = getActivity();
			ThreadPoolUtil.execute(new Runnable() {
				@Override
				public void run() {
					String imagePath = BitmapCompressUtil.compressByQuality(localUrl, CsConstants.COMPRESS_QUALITY, fileSize);
					// When compression returns null, nothing is uploaded and the item is marked
					// failed.
					if (imagePath == null) {
						item.setStatus(22);
						CsDbHelper.saveLocalMsg(item);
						recyclerView.post(new Runnable() {
							@Override
							public void run() {
								CsMsgHelper.notifyItem(recyclerView, item);
							}
						});
						return;
					}
					// Runs on the Activity captured before the thread started.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							uploadLocalFile(item, packet, CsConstants.UPLOAD_FILE_TYPE_IMAGE
									, new File(imagePath), width, height);
						}
					});
				}
			});
		} else {
			uploadLocalFile(item, packet, CsConstants.UPLOAD_FILE_TYPE_IMAGE, imageFile, width, height);
		}
	}

	@Override
	public void sendVideo(String filePath, String firstFramePath, int width, int height) {
		File videoFile = new File(filePath);
		// Videos over the configured limit are rejected with a toast; with no limit configured any
		// size is accepted.
		if (CsSdkHelper.get() != null && CsSdkHelper.get().getLoginResult() != null
				&& CsSdkHelper.get().getLoginResult().getUploadFileLimit() != null) {
			int videoLimit = CsSdkHelper.get().getLoginResult().getUploadFileLimit().getVideoLimit();
			if (videoFile.length() > CsUtil.getByteSize(videoLimit)) {
				CsToastUtil.showToast(getContext(), String.format(Resource.string.dgcs_upload_video_file_limit(),
						videoLimit));
				return;
			}
		}
		TalkMsgContentTO content = new TalkMsgContentTO();
		content.setLocalUrl(filePath);
		content.setWidth(width);
		content.setHeight(height);
		content.setFirstFramePath(firstFramePath);
		TalkMsgTO item = CsMsgHelper.createSendTalkMsg(CsMsgHelper.TYPE_VIDEO, content);
		CsPacket packet = CsMsgHelper.getChatPacket(item);
		CsMsgHelper.setSendTimeAndMsgKey(items, item, packet);
		CsMsgHelper.insertMsg(recyclerView, item);
		CsDbHelper.saveLocalMsg(item);

		uploadLocalFile(item, packet, CsConstants.UPLOAD_FILE_TYPE_VIDEO, videoFile, width, height);
	}

	/**
	 * In a live talk the file is sent as a chat message; otherwise it is uploaded on its own and
	 * answered with an unknown-reply row.
	 */
	private void uploadLocalFile(final TalkMsgTO item, CsPacket packet, final int type, final File localFile, final int width, final int height) {
		if (CsMsgHelper.isTalking()) {
			sendFileMsg(item, packet, type, localFile, width, height);
			return;
		}
		DataHelper.uploadLocalFile(localFile, type, item.getMsgKey(), width, height, new MultipartRequest.UploadProgressListener() {
			@Override
			public void uploadProgressChanged(float bytesWritten) {
				item.setStatus(21);
				// Progress arrives as a fraction and is stored as a percent: 0.42 becomes 42. The
				// row refresh is posted onto the list's queue.
				item.getContentObj().setProgress((int) (bytesWritten * 100));
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						CsMsgHelper.notifyItem(recyclerView, item);
					}
				});
			}
		}, new Response.Listener<BaseTO<UploadFileResultTO>>() {
			@Override
			public void onResponse(BaseTO<UploadFileResultTO> response) {
				// Image responses call deleteCompressImageFile on the local url before the result
				// is checked, on success and failure alike. The error listener does not.
				if (type == CsConstants.UPLOAD_FILE_TYPE_IMAGE) {
					CsUtil.deleteCompressImageFile(item.getContentObj().getLocalUrl());
				}
				if (response != null && response.isSuccess() && response.getData() != null) {
					item.setStatus(1);
					TalkMsgContentTO contentTO = item.getContentObj();
					// The download url is copied into the content and re-serialized so the saved
					// item points at the uploaded file.
					contentTO.setDownUrl(response.getData().getFileInfo().getDownUrl());
					item.setContent(GsonUtil.toJson(contentTO));
					CsMsgHelper.notifyItem(recyclerView, item);
					CsDbHelper.saveLocalMsg(item);
					CsMsgHelper.insertUnknownReply(recyclerView);
				} else {
					// CODE_FREQUENT_REQUEST is given status 1, as a success is, but no download
					// url is stored.
					if (response != null && response.getCode() == CsConstants.CODE_FREQUENT_REQUEST) {
						item.setStatus(1);
					} else {
						item.setStatus(22);
					}
					CsMsgHelper.notifyItem(recyclerView, item);
					CsDbHelper.saveLocalMsg(item);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				item.setStatus(22);
				CsMsgHelper.notifyItem(recyclerView, item);
				CsDbHelper.saveLocalMsg(item);
			}
		});
	}

	private void sendFileMsg(final TalkMsgTO item, CsPacket packet, final int type, final File file, final int width, final int height) {
		DataHelper.sendFileMsg(file, type, item.getMsgKey(), width, height, new MultipartRequest.UploadProgressListener() {
			@Override
			public void uploadProgressChanged(float bytesWritten) {
				item.setStatus(21);
				item.getContentObj().setProgress((int) (bytesWritten * 100));
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						CsMsgHelper.notifyItem(recyclerView, item);
					}
				});
			}
		}, new Response.Listener<BaseTO<SendFileMsgResultTO>>() {
			@Override
			public void onResponse(BaseTO<SendFileMsgResultTO> response) {
				if (type == CsConstants.UPLOAD_FILE_TYPE_IMAGE) {
					CsUtil.deleteCompressImageFile(item.getContentObj().getLocalUrl());
				}
				if (response.isSuccess() && response.getData() != null) {
					item.setStatus(1);
					TalkMsgContentTO contentTO = item.getContentObj();
					// Takes the download url from the returned message content; unlike
					// uploadLocalFile, no unknown-reply row follows.
					contentTO.setDownUrl(response.getData().getContentObj().getDownUrl());
					item.setContent(GsonUtil.toJson(contentTO));
					CsMsgHelper.notifyItem(recyclerView, item);
					CsDbHelper.saveLocalMsg(item);
				} else {
					if (response.getCode() == CsConstants.CODE_FREQUENT_REQUEST) {
						item.setStatus(1);
					} else {
						item.setStatus(22);
					}
					CsMsgHelper.notifyItem(recyclerView, item);
					CsDbHelper.saveLocalMsg(item);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				item.setStatus(22);
				CsMsgHelper.notifyItem(recyclerView, item);
				CsDbHelper.saveLocalMsg(item);
			}
		});
	}

	@Override
	public void sendOrder(GameOrderTO gameOrder, int pos) {
		// The order row is always inserted; it reaches the agent only during a live talk.
		TalkMsgTO item = CsMsgHelper.insertSendOrderMsg(recyclerView, items, gameOrder);
		if (CsMsgHelper.isTalking()) {
			sendTalkMsg(item);
		}
	}

	@Override
	public void notFoundOrderClicked() {
		// 未找到订单
		sendMsg(Resource.string.dgcs_not_found_order_msg(), CsConstants.EMPTY_FAQ_ID);
	}

	@Override
	public void submitWorkOrder(final long uiToken, final int workOrderTypeId, final Integer talkId
			, final List<SubmitOrderHelper.SubmitOrderType> submitOrderTypes, final List<WorkOrderTO> modules) {
		// 如果工单提交界面上有图片需要先上传图片, 后上传数据
		CsMsgHelper.uploadPic(submitOrderTypes, modules, new SubmitOrderHelper.IUploadCallback() {
			@Override
			public void uploadSuccess(Map<String, String> map, String failedMsg) {
				submitData(uiToken, map, workOrderTypeId, talkId, submitOrderTypes, modules);
			}

			@Override
			public void uploadFailed(String failedMsg) {
				if (submitOrderHelper != null && submitOrderHelper.isSameUi(uiToken)
						&& !submitOrderHelper.isClose()) {
					submitOrderHelper.addFailed(failedMsg);
				}
			}
		});
	}

	private void submitData(final long uiToken, final Map<String, String> imageUrls, int workOrderTypeId, Integer talkId, final List<SubmitOrderHelper.SubmitOrderType> submitOrderTypes, final List<WorkOrderTO> modules) {
		CsMsgHelper.submitData(workOrderTypeId, talkId, submitOrderTypes, modules, imageUrls, new SubmitOrderHelper.IUploadCallback() {
			@Override
			public void uploadSuccess(Map<String, String> map, String successMsg) {
				// The success row is inserted even if the form was closed or replaced meanwhile;
				// only the form cleanup depends on the token.
				submitOrderSuccess(successMsg);
				if (submitOrderHelper != null && submitOrderHelper.isSameUi(uiToken)
						&& !submitOrderHelper.isClose()) {
					submitOrderHelper.close();
					SubmitOrderHelper.clearDataAndViews(submitOrderTypes, modules);
				}
			}

			@Override
			public void uploadFailed(String failedMsg) {
				if (submitOrderHelper != null && submitOrderHelper.isSameUi(uiToken)
						&& !submitOrderHelper.isClose()) {
					submitOrderHelper.addFailed(failedMsg);
				}
			}
		});
	}

	public void submitOrderSuccess(String text) {
		// Inserts the confirmation text as a chat row and forwards it to the agent during a live
		// talk.
		TalkMsgTO item = CsMsgHelper.insertSubmitOrder(recyclerView, items, text);
		if (CsMsgHelper.isTalking()) {
			sendTalkMsg(item);
		}
		// 提交成功, 开始查询有没有工单回复
		CsSdkHelper.get().checkNewMsgForever();
	}

	private void sendTalkMsg(final TalkMsgTO item) {
		// The item takes the message key from the packet head; the empty callbacks leave its
		// status unchanged.
		CsPacket packet = CsMsgHelper.getChatPacket(item);
		item.setMsgKey(packet.getHead().getMsgKey());
		CsClientOperator.get().sendMsg(item, packet, new CsMsgCallback.ChatMsgCallback() {
			@Override
			public void onSuccess(String msgKey, long msgId) {

			}

			@Override
			public void onFailed(String msgKey, int code, String msg) {

			}
		});
	}

	@Override
	public void loadFirstFrame(String firstFrame, String originPath, int pos) {
		// pos indexes into items, so it must still match the list when the frame arrives.
		items.get(pos).getContentObj().setFirstFramePath(firstFrame);
		adapter.notifyItemChanged(pos);
	}

	@Override
	public void chooseSubmitImage(int pos) {
		checkMediaHelper();
		mediaHelper.chooseSubmitPic(this);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1002 goes only to the work-order form; every other code goes to MediaHelper
		// when one exists.
		if (requestCode == 1002) {
			if (submitOrderHelper != null) {
				submitOrderHelper.onActivityResult(requestCode, resultCode, data);
			}
			return;
		}
		if (mediaHelper != null) {
			mediaHelper.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The close button is re-evaluated for the new orientation, and the list scrolls back to
		// the newest message.
		showHideClose();
		CsMsgHelper.scrollToEnd(recyclerView);
	}

	public void hasNewMsg(CheckNewMsgTO checkNewMsgTO) {
		if (emoticonsKeyBoard != null && checkNewMsgTO != null) {
			// Null-safe: before initView or without a check result nothing changes.
			emoticonsKeyBoard.hasNewMsg(checkNewMsgTO.hasNewOrderMsg());
		}
	}

	public void addOfflineMsgs(TalkMsgTO.TalkMsgListTO talkMsgListTO) {
		if (adapter == null) {
			return;
		}
		// Does nothing until initList has created the adapter; the last argument is true when no
		// talk is active. The whole list is refreshed afterwards.
		CsMsgHelper.addOfflineMsg(items, talkMsgListTO.getTalkMsgs(), CsSdkHelper.getTalkId() == CsConstants.EMPTY_TALK_ID);
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the push listener so server events stop reaching this view; each helper is
		// destroyed and cleared.
		if (CsClientOperator.get() != null) {
			CsClientOperator.get().removeServerPushEvent(this);
		}
		if (quickHelper != null) {
			quickHelper.onDestroy();
			quickHelper = null;
		}
		if (mediaHelper != null) {
			mediaHelper.onDestroy();
			mediaHelper = null;
		}
		if (orderHelper != null) {
			orderHelper.onDestroy();
			orderHelper = null;
		}
		if (replyDetailHelper != null) {
			replyDetailHelper.onDestroy();
			replyDetailHelper = null;
		}
		if (submitOrderHelper != null) {
			submitOrderHelper.onDestroy();
			submitOrderHelper = null;
		}
		if (serverProgressHelper != null) {
			serverProgressHelper.onDestroy();
			serverProgressHelper = null;
		}
	}

	@Override
	public void sendEmoji(EmojiInfo info) {

	}
}
