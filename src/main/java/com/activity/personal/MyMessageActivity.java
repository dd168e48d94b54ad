/*
 * Shows server messages in a pull-to-refresh list and lets the user clear them. initViews wires
 * the views, marks all stored messages read and calls requestMessageList. Replies come back
 * through onDataReceived, which routes each reply type to handleCountReply, parseMessageList or
 * handleClearReply. handleCountReply turns the reported total into a page request.
 * parseMessageList appends decoded records to the messages list the adapter was given, then
 * signals uiHandler. The fields offset, totalCount and messages are shared state that these reply
 * handlers update, and every reply ends with the base class's progress indicator being dismissed.
 */
package com.activity.personal;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.adapter.MyMessageAdapter;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.db.MessageSave;
import com.db.MessageSaveManager;
import com.quarevex.CustomPtrHeader;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.widget.iosdialog.AlertDialog;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity implements
        View.OnClickListener {

    public TextView titleView = null;
    public RelativeLayout backLayout = null;
    public RelativeLayout rightLayout = null;
    public LinearLayout emptyLayout = null;
    private ListView listView = null;
    /**
     * The list that is actually shown; listView from the same layout is hidden in initViews.
     */
    ListView listView2 = null;
    private PtrFrameLayout ptrFrame = null;
    private TextView rightText = null;

    /**
     * The same list object is passed to MyMessageAdapter in initViews. parseMessageList appends to
     * it and handleClearReply empties it, so changes only appear after notifyDataSetChanged or a
     * uiHandler message.
     */
    List<MessageSave> messages = new ArrayList<MessageSave>();
    MyMessageAdapter adapter = null;

    /**
     * Read from the "Account" preference in initViews, or an empty string if none is saved. It is
     * passed to markAllRead and stamped on every parsed MessageSave.
     */
    private String account = "";

    /**
     * Total from the last successful count reply, set in handleCountReply.
     */
    private int totalCount = 0;

    // 请求的偏移量
    int offset = 0;

    View footerView = null;

    int pageSize = 20;
    int loadThreshold = 5;
    boolean hasMore = true;

    /**
     * Built with this activity. handleCountReply and parseMessageList send it message 0 when a
     * load ends.
     */
    private Handler uiHandler = new MessageHandler(this);
    
    private LayoutInflater inflater = null;
    private View popupView = null;
    PopupWindow popupWindow = null;
    private TextView popupTitle = null;
    private TextView popupContent = null;
    private LinearLayout popupCloseBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_message);
        initViews();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        backLayout = (RelativeLayout) findViewById(R.id.back_rl);
        rightLayout = (RelativeLayout) findViewById(R.id.right_rl);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_ll_message);

        ptrFrame = (PtrFrameLayout) findViewById(R.id.store_house_ptr_frame);
        listView = (ListView) findViewById(R.id.listview);
        listView2 = (ListView) findViewById(R.id.listview2);

        rightText = (TextView) findViewById(R.id.right_tv);

        backLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        titleView.setText(getResources().getString(R.string.my_message));
        listView2.setVisibility(View.VISIBLE);
        ptrFrame.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        // Finds the same PtrFrameLayout as ptrFrame. The header is installed both as the header
        // view and as a UI handler, so it receives pull progress callbacks.
        final PtrFrameLayout storeHousePtrFrame = (PtrFrameLayout) findViewById(R.id.store_house_ptr_frame);
        final CustomPtrHeader header = new CustomPtrHeader(this);
        storeHousePtrFrame.setDurationToCloseHeader(1000);
        storeHousePtrFrame.setHeaderView(header);
        storeHousePtrFrame.addPtrUIHandler(header);

        storeHousePtrFrame.setPtrHandler(new PullRefreshHandler(this, storeHousePtrFrame));

        account = MyApplication.getInstance().preferences.getString("Account",
                "");

        // Marks every stored message for this account read before the list loads. A failure is
        // only logged, so the screen still opens.
        try {
            MessageSaveManager.getInstance().markAllRead(account);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // 先添加一个footerview
        footerView = getLayoutInflater().inflate(R.layout.xlistview_footer2,
                null);
        // On older Android versions addFooterView works only if it is called before setAdapter.
        // Adding the footer here and removing it right after setAdapter leaves the list able to
        // take a footer again later.
        listView2.addFooterView(footerView, null, false);

        adapter = new MyMessageAdapter(this, messages);
        listView2.setAdapter(adapter);
        // 去掉footerview
        listView2.removeFooterView(footerView);

        // 为listview添加滑动监听
        listView2.setOnScrollListener(new LoadMoreScrollListener(this));

        // 监听列表项单击事件
        listView2.setOnItemClickListener(new MessageItemClickListener(this));

        // Runs while messages is still empty, so the empty layout shows and the clear text is
        // disabled until a page arrives.
        refreshEmptyState();

        // 请求消息列表
        requestMessageList();
        
        EventBus.getDefault().post(new LoginMsgBean(17));
    }

    /**
     * Keeps the empty view and the list mutually exclusive, and disables the clear text when there
     * is nothing to clear. Call it after any change to messages.
     */
    public void refreshEmptyState() {
        if (messages.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            listView2.setVisibility(View.VISIBLE);
            rightText.setEnabled(true);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView2.setVisibility(View.GONE);
            rightText.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backLayout) {
            finish();
        } else if (view == rightLayout) {
            // Matches the disabled right text: with no messages the confirm dialog never opens.
            if (messages.size() > 0) {
                showClearConfirm();
            }
        }
    }

    public void showClearConfirm() {
        new AlertDialog(MyMessageActivity.this).builder()
				.setMsg(getResources().getString(R.string.clean_my_message))
				.setPositiveButton(getString(R.string.Confirm), new RetryClickListener(MyMessageActivity.this))
		        .setNegativeButton(getString(R.string.cancel), new EmptyClickListener(this))
		        .setCancelable(false).show();
    }

    @Override
    public void onDataReceived(byte[] data, int type) {
        BytesReader reader = null;
        try {
            reader = new BytesReader(data);
            if (type == 8737) {
                parseMessageList(data, type);
            } else if (type == 8759) {
                handleClearReply(data, type);
            } else if (type == 8743) {
                handleCountReply(data, type);
            }

            reader.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            progressHud.dismiss();
        }

    }
    
	@Override
	public void onMessageReceived(int type) {
		
	}

    /**
     * 请求消息列表
     */
    public void requestMessageList() {
        // The request body is empty. The total that handleCountReply later reads for type 8743
        // decides which page is asked for.
        BytesWriter writer = new BytesWriter();

        sendRequest(writer.toByteArray(), 8742);
    }

    /**
     * 处理消息数量回复
     */
    public void handleCountReply(byte[] data, int type) {
        BytesReader reader = null;
        try {
            reader = new BytesReader(data);

            // Every reply here starts with an unsigned short result code. Only 20107 is success;
            // any other code becomes a toast through getErrorMessage.
            int result = reader.readUnsignedShort();

            if (result == 20107) {
                totalCount = reader.readUnsignedShort();
                // 如果总长度大于0，则请求某一个范围内的条数
                if (totalCount > 0) {
                    int from = 0;
                    // 请求最新的10条，起点小于0时取0
                    from = (totalCount - 10) >= 0 ? (totalCount - 10)
                            : 0;
                    // offset starts at the total so parseMessageList can step it down by ten per
                    // page. For example, totalCount 25 gives from 15, offset 25 and a request of
                    // (25, 15), while totalCount 4 gives from 0.
                    offset = totalCount;
                    requestMessagePage(totalCount, from);
                } else {
                    // With no messages, no page is requested. uiHandler still gets the same
                    // message 0 that parseMessageList sends after a page, so both paths end the
                    // same way.
                    uiHandler.sendEmptyMessage(0);
                }
            } else {
                showToast(MyApplication.getInstance().getErrorMessage(result));
            }
            if (reader != null) {
                reader.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取某一个范围内的消息
     * 
     * @param offset
     *            要请求的消息的最新一条记录的offset
     * @param count
     *            请求开始的位置
     */
    public void requestMessagePage(long offset, long count) {
        // Both values are written as longs in argument order and sent as type 8736. The parameter
        // named offset hides the field, so this method never changes the field.
        BytesWriter writer = new BytesWriter();
        writer.writeLong(offset);
        writer.writeLong(count);
        sendRequest(writer.toByteArray(), 8736);
    }

    /**
     * 处理消息列表
     */
    public void parseMessageList(byte[] data, int type) {
        BytesReader reader = null;
        try {
            reader = new BytesReader(data);

            // Only 20099 is success. Messages already in the list are kept, and new ones are
            // appended after them.
            int result = reader.readUnsignedShort();

            if (result == 20099) {
                // Each record is a run of binary fields followed by a JSON string read with a
                // 0x8000 limit. The read order below must match the sender exactly.
                int messageCount = reader.readUnsignedShort();

                for (int i = 0; i < messageCount; i++) {
                    try {
                        long msgID = reader.readLong();
                        String contextInfo = reader.readLimitedString(0x8000);
                        int isRead = reader.readInt();
                        int pushType = reader.readInt();
                        long sendTime = reader.readLong();
                        int isDelete = reader.readInt();

                        // Defaults kept when a key is absent from the JSON.
                        int action = 0;
                        String content = "";
                        String title = "";
                        String cover = "";
                        long bookID = 0;
                        String name = "";
                        String chapterlist = "";
                        long advertisementid = 0;
                        String url = "";
                        int type2 = 0;

                        // All binary fields of this record are already consumed, so malformed JSON
                        // makes the inner catch drop only this record, and the next record still
                        // starts at the right place.
                        JSONObject jsonObj = new JSONObject(contextInfo);

                        if (jsonObj.has("action")) {
                            action = jsonObj.getInt("action");
                        }

                        if (jsonObj.has("content")) {
                            content = jsonObj.getString("content");
                        }

                        if (jsonObj.has("title")) {
                            title = jsonObj.getString("title");
                        }

                        if (jsonObj.has("cover")) {
                            cover = jsonObj.getString("cover");
                        }

                        if (jsonObj.has("type")) {
                            type2 = jsonObj.getInt("type");
                        }

                        if (jsonObj.has("advertisementid")) {
                            advertisementid = jsonObj
                                    .getLong("advertisementid");
                        }

                        if (jsonObj.has("url")) {
                            url = jsonObj.getString("url");
                        }

                        // 仅当action为0~3时才读取下列内容
                        if (action == 0
                                || action == 1
                                || action == 2
                                || action == 3) {
                            if (jsonObj.has("bookid")) {
                                bookID = jsonObj.getLong("bookid");
                            }

                            if (jsonObj.has("name")) {
                                name = jsonObj.getString("name");
                            }

                            if (jsonObj.has("chapterlist")) {
                                chapterlist = jsonObj.getString("chapterlist");
                            }
                        }

                        // isClickMyBtn starts at 0 for every freshly parsed record, and
                        // contextInfo keeps the raw JSON alongside the fields extracted from it.
                        MessageSave temp = new MessageSave();
                        temp.setAccount(account);
                        temp.setMsgId(msgID);
                        temp.setPushType(pushType);
                        temp.setSendTime(sendTime);
                        temp.setContextInfo(contextInfo);
                        temp.setIsRead(isRead);
                        temp.setAction(action);
                        temp.setIsDelete(isDelete);
                        temp.setContent(content);
                        temp.setTitle(title);
                        temp.setCover(cover);
                        temp.setBookID(bookID);
                        temp.setName(name);
                        temp.setIsClickMyBtn(0);
                        temp.setChapterlist(chapterlist);
                        temp.setAdvertisementid(advertisementid);
                        temp.setUrl(url);
                        temp.setType(type2);

                        // Appended in the order the server sent them, after any records already
                        // loaded.
                        messages.add(temp);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                // 因为是倒序，不断的offset减
                offset -= 10;

            } else {
                showToast(MyApplication.getInstance().getErrorMessage(result));
            }

            if (reader != null) {
                reader.clear();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Sent even when the result code fails or parsing throws, so uiHandler is signalled
            // once per list reply whether or not it succeeded.
            uiHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Argument order is the wire order: account id first, then message id.
     */
    public void requestDeleteMessage(long bAccountId, long msgId) {
        BytesWriter writer = new BytesWriter();
        writer.writeLong(bAccountId);
        writer.writeLong(msgId);
        sendRequest(writer.toByteArray(), 8758);

    }

    /**
     * On 20143 the local list is emptied, then the adapter and the empty state are refreshed in
     * that order. Any other code leaves the list as it is and shows an error toast.
     */
    public void handleClearReply(byte[] data, int type) {
        BytesReader reader = null;
        try {
            reader = new BytesReader(data);
            int result = reader.readUnsignedShort();

            if (result == 20143) {
                // 清空列表
                if (messages != null) {
                    messages.clear();
                    adapter.notifyDataSetChanged();
                    refreshEmptyState();
                }
            } else {
                showToast(MyApplication.getInstance().getErrorMessage(result));
            }

            if (reader != null) {
                reader.clear();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showPopup(String title, String content) {
        // Every call inflates a fresh popup_message view and a new PopupWindow and stores them in
        // the fields, replacing what the previous call left there.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_message, null);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        // The popup root is made focusable in touch mode so its key listener can receive key
        // events.
        popupView.setOnKeyListener(new PopupDismissKeyListener(this));

        RelativeLayout layout = (RelativeLayout) popupView
                .findViewById(R.id.pop_layout);
        
        layout.setOnTouchListener(new PopupDismissTouchListener(this));
        layout.setOnKeyListener(new PopupDismissKeyUpListener(this));

        popupTitle = (TextView) popupView.findViewById(R.id.title_tv);
        popupContent = (TextView) popupView.findViewById(R.id.share_context);
        popupCloseBtn = (LinearLayout) popupView.findViewById(R.id.close_btn);

        popupCloseBtn.setOnClickListener(new PopupDismissClickListener(MyMessageActivity.this));

        popupTitle.setText(title);
        popupContent.setText(content);

        // A full-screen window. setFocusable(true) lets it take key input, and it is placed at the
        // top-left corner of root_view with no offset.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation((View) findViewById(R.id.root_view),
                Gravity.LEFT | Gravity.TOP, 0, 0);
    }
}
