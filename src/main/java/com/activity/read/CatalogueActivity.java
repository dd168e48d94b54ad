/*
 * Shows a book's chapter catalogue with read progress and a buy summary for the selected chapters.
 * onCreate reads the intent extras and sends the catalogue request; onDataReceived dispatches each
 * binary reply by its code to the catalogue decoder, handleRecordResponse, handleSavedRecord or
 * handleBuyResponse. For logged-in users the reading record is checked, and synced when local and
 * server disagree, before loadChapters merges stored chapters with that record. The chapters list
 * is shared with the adapter and refilled in place, and the progress HUD stays up until one of
 * these paths dismisses it.
 */
package com.activity.read;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.shop.BuyCoinActivity;
import com.adapter.ChapterItemAdapter2;
import com.bean.ChapterItem;
import com.bean.LoginMsgBean;
import com.book.BookUtil;
import com.db.BookChapter;
import com.db.BookChapterManager;
import com.db.BookRecord;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.utils.DbUtil;
import com.utils.LogUtil;
import com.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

// 目录页面，购买页面
public class CatalogueActivity extends BaseActivity implements View.OnClickListener
{
    // 来自哪个页面
    public static int whereFrom = 0;
    // 上次来自
    public static int lastWhereFrom = -1;

    // UI
    // 标题
    public TextView titleView = null;
    // 返回按钮
    public RelativeLayout backLayout = null;
    // 没选择view
    public LinearLayout emptyChooseLayout = null;
    // 有选择view
    public LinearLayout unemptyChooseLayout = null;
    // 选择了多少章
    public TextView chapterCountView = null;
    // 选择了多少字
    public TextView fontCountView = null;
    // 花费多少金币
    public TextView buyMoneyView = null;
    // 我的余额
    public TextView myMoneyView = null;
    // 购买按钮
    public TextView buyButton = null;
    // 章节列表
    private ListView chapterListView = null;

    // 数据
    // 章节列表数据
    List<BookChapter> chapters = null;
    // 章节列表数据适配器
    private ChapterItemAdapter2 adapter = null;
    // 书ID
    long bookId = 0;
    // 读取的内容类型
    public int readType = 0;

    /**
     * Title from the bookname extra, empty when the extra is missing.
     */
    public String bookName = "";

    /**
     * initViews must run before requestChapterList because it sets bookId and readType; the HUD
     * shown here is dismissed only by a reply handler or onMessageReceived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_buybook);
        initViews();
        progressHud.showWithStatus(
                getString(R.string.In_the_load));
        requestChapterList(bookId);
    }

    // 初始化UI
    public void initViews()
    {
        // getExtras() must return a bundle here; book_id and whereFrom fall back to 0, while
        // BOOK_READTYPE is read from the intent itself.
        Bundle bundle = getIntent().getExtras();
        bookId = bundle.getLong("book_id");
        readType = getIntent().getIntExtra("BOOK_READTYPE", 0);
        whereFrom = bundle.getInt("whereFrom", 0);
        bookName = bundle.getString("bookname", "");

        // 标题
        titleView = (TextView) findViewById(R.id.title);
        // 返回按钮
        backLayout = (RelativeLayout) findViewById(R.id.back_rl);
        // 没选择view
        emptyChooseLayout = (LinearLayout) findViewById(R.id.empty_choose_ll);
        // 有选择view
        unemptyChooseLayout = (LinearLayout) findViewById(R.id.unempty_choose_ll);
        // Both summary layouts start hidden; updateBuySummary later shows exactly one of them.
        emptyChooseLayout.setVisibility(View.GONE);
        unemptyChooseLayout.setVisibility(View.GONE);
        // 选择了多少章
        chapterCountView = (TextView) findViewById(R.id.chapter_count);
        // 选择了多少字
        fontCountView = (TextView) findViewById(R.id.font_count);
        // 花费多少金币
        buyMoneyView = (TextView) findViewById(R.id.buy_money);

        myMoneyView = (TextView) findViewById(R.id.my_money);
        buyButton = (TextView) findViewById(R.id.btn_buy);
        myMoneyView.setText("（" + getResources().getString(R.string.libary_str) + "：" + app.user.getMoney() + getResources().getString(R.string.gold) + "）");

        // A positive balance shows the buy label and zero or less the not-enough-money label;
        // onEventMainThread repeats this rule for event 1001, so keep both in step.
        if (app.user.getMoney() > 0)
        {
            buyButton.setText(getResources().getString(R.string.btn_buy));
        }
        else
        {
            buyButton.setText(
                    getResources().getString(R.string.rechage_not_enough_money));
        }
        // 章节列表
        chapterListView = (ListView) findViewById(R.id.listview);

        // 设置事件监听
        backLayout.setOnClickListener(this);

        // 标题
        titleView.setText(getResources().getString(R.string.mulu_tv));
        // 初始化数据集
        if (chapters == null)
        {
            chapters = new ArrayList<BookChapter>();
        }

        // The adapter holds this list instance; the reply handlers clear and refill it instead of
        // replacing it, so notifyDataSetChanged in loadChapters is enough to redraw.
        adapter = new ChapterItemAdapter2(this, chapters);
        chapterListView.setAdapter(adapter);
        chapterListView.setOnItemClickListener(new CatalogueItemClickListener(this));

        // 购买按钮
        buyButton.setOnClickListener(new CatalogueBuyClick(this));
    }

    @Override
    public void onClick(View v)
    {
        // 返回
        if (v == backLayout)
        {
            // 退出当前页面
            finish();
        }
    }

    /**
     * Every reply passes through here; an exception in any branch is printed and otherwise
     * dropped.
     */
    @Override
    public void onDataReceived(byte[] dataByte, int requestCode)
    {
        try
        {
            if (requestCode == 8529)
            {
                // Reply layout: short result, long book id, short count, then per chapter a long
                // number, 64-byte padded name, long words, long price, double discount, three
                // longs for from, to and update time, and one isBuy byte.
                BytesReader breader = new BytesReader(dataByte);
                int result = breader.readShort();
                if (result == 20067)
                {
                    long bookId = breader.readLong();
                    short chapterCount = breader.readShort();
                    // Cleared before reading so stale chapters never mix with the new reply.
                    if (chapters != null)
                    {
                        chapters.clear();
                    }
                    else
                    {
                        chapters = new ArrayList<BookChapter>();
                    }

                    // With a count of 0 no entries are read and the stored chapters are left
                    // untouched.
                    if (chapterCount > 0)
                    {
                        // Runs once before the loop; loadChapters later calls fillChapters with
                        // this same list.
                        BookChapterManager.getInstance().deleteAll();
                        for (int i = 0; i < chapterCount; i++)
                        {
                            // 章节
                            BookChapter bookChapter = new BookChapter();
                            bookChapter.setBookID(bookId);
                            long chapter = breader.readLong();
                            bookChapter.setChapter(chapter);
                            bookChapter.setChapterName(breader.readPaddedString(64));
                            bookChapter.setWords(breader.readLong());
                            bookChapter.setPrice(breader.readLong());
                            // Narrowed from double to float; updateBuySummary treats 0 as no
                            // discount.
                            float discount = (float) breader.readDouble();
                            bookChapter.setDiscount(discount);
                            long fromTime = breader.readLong();
                            bookChapter.setFromTime(fromTime);
                            long toTime = breader.readLong();
                            bookChapter.setToTime(toTime);
                            long updateTime = breader.readLong();
                            bookChapter.setUpdateTime(updateTime);
                            byte isBuy = Byte.valueOf(breader.readByte()).byteValue();
                            bookChapter.setIsBuy(isBuy);
                            // Each entry starts unselected with chapter type 1 and readState 0;
                            // loadChapters raises readState from the stored record.
                            bookChapter.setChoose(false);
                            bookChapter.setChapterType(1);
                            bookChapter.setReadState(0);
                            chapters.add(bookChapter);
                        }
                    }

                    // Logged-in users see the list only after the record round trip, which also
                    // dismisses the HUD; others see it at once.
                    if (Util.isLogin())
                    {
                        requestBookRecord();
                    }
                    else
                    {
                        loadChapters();
                        progressHud.dismiss();
                    }
                }
                else
                {
                    // 请求目录失败
                    showToast(getResources().getString(R.string.request_catalog_err));
                    progressHud.dismiss();
                }

                if (breader != null)
                {
                    breader.clear();
                }
            }
            else if (requestCode == 8551)
            {
                handleRecordResponse(dataByte, requestCode);
            }
            else if (requestCode == 8583)
            {
                handleSavedRecord(dataByte, requestCode);
            }
            else if (requestCode == 8531)
            {
                handleBuyResponse(dataByte, requestCode);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Any message, whatever its what value, reloads the list and hides the HUD.
     */
    @Override
    public void onMessageReceived(int what)
    {

        loadChapters();
        progressHud.dismiss();

    }

    // 请求目录页面
    public void requestChapterList(long bookId)
    {
        // Payload: long book id, then a flag byte that inverts readType (0 sends 1, 1 sends 0);
        // any other readType sends no flag byte.
        BytesWriter writer = new BytesWriter();
        writer.writeLong(bookId);
        if (readType == 0)
        {
            writer.writeByte((byte) 1);
        }
        else if (readType == 1)
        {
            writer.writeByte((byte) 0);
        }
        sendRequest(writer.toByteArray(), 8528);
    }

    @SuppressWarnings("unused")
    // 批量购买章节
    public void requestBuyChapters(long bookId, int chapterFrom, int chapterTo)
    {
        // Payload: long book id, then chapterFrom and chapterTo as shorts, under code 8530.
        BytesWriter writer = new BytesWriter();
        writer.writeLong(bookId);
        writer.writeShort(chapterFrom);
        writer.writeShort(chapterTo);
        sendRequest(writer.toByteArray(), 8530);
    }

    // 批量购买章节返回：成功时更新余额并重新请求目录（已购章节随之解锁）
    public void handleBuyResponse(byte[] dataByte, int requestCode)
    {
        try
        {
            // The result, a long and two ints are consumed in every case, so the fields after them
            // line up for the success branch.
            BytesReader breader = new BytesReader(dataByte);
            int result = breader.readShort();
            breader.readLong();
            breader.readInt();
            breader.readInt();
            if (result == 20069)
            {
                // On success a 48-byte padded string is skipped, then the money, flowers and
                // throughcard values replace the user's before the balance text is redrawn.
                breader.readPaddedString(48);
                app.user.setMoney(breader.readLong());
                app.user.setFlowers(breader.readLong());
                app.user.setThroughcard(breader.readLong());
                myMoneyView.setText("（" + getResources().getString(R.string.libary_str) + "：" + app.user.getMoney() + getResources().getString(R.string.gold) + "）");
                // Posted after the user fields change, so any subscriber reading app.user sees the
                // new balance.
                EventBus.getDefault().post(new LoginMsgBean(10));
                // The catalogue reply runs the whole load path again, including the record check
                // for logged-in users.
                requestChapterList(bookId);
            }
            else if (result == 20070)
            {
                // 余额不足，前往充值
                Bundle bundle = new Bundle();
                bundle.putInt("OPEN_BY_COIN", 0);
                openActivityWithExtras(BuyCoinActivity.class, bundle);
            }
            else
            {
                // Any other result shows the app's message for that code.
                showToast(app.getErrorMessage(result));
            }
            breader.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void updateBuySummary()
    {
        long price = 0;
        long words = 0;
        int chapterCount = 0;
        // Only chapters that are selected and priced above 0 count toward the chapter, word and
        // price totals.
        for (int i = 0; i < chapters.size(); i++)
        {
            if (chapters.get(i).isChoose() && chapters.get(i).getPrice() > 0)
            {
                chapterCount++;
                // A non-zero discount multiplies the price in float, and the compound assignment
                // truncates the sum to long: total 5 plus price 10 at 0.75 gives 12.5, stored as
                // 12.
                if (chapters.get(i).getDiscount() != 0)
                {
                    price += chapters.get(i).getPrice() * chapters.get(i).getDiscount();
                }
                else
                {
                    price += chapters.get(i).getPrice();
                }
                words += chapters.get(i).getWords();
            }
        }

        // 设置UI
        if (chapterCount > 0)
        {
            emptyChooseLayout.setVisibility(View.GONE);
            unemptyChooseLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyChooseLayout.setVisibility(View.VISIBLE);
            unemptyChooseLayout.setVisibility(View.GONE);
        }

        // 设置选中章节数
        chapterCountView.setText(chapterCount + "");
        // 设置字数
        fontCountView.setText(words + "");
        // 设置花费金币
        buyMoneyView.setText(price + "");
    }

    // 接收事件回调
    public void onEventMainThread(LoginMsgBean event)
    {
        // When the activity is registered, greenrobot EventBus calls this on the main thread for
        // each posted LoginMsgBean: type 1 re-requests the catalogue, 1001 refreshes the balance
        // text and button label, other types do nothing.
        switch (event.getType())
        {
            case 1:
                requestChapterList(bookId);
                break;
            case 1001:
                myMoneyView.setText("（" + getResources().getString(R.string.libary_str) + "：" + app.user.getMoney() + getResources().getString(R.string.gold) + "）");
                if (app.user.getMoney() > 0)
                {
                    buyButton.setText(getResources().getString(R.string.btn_buy));
                }
                else
                {
                    buyButton.setText(
                            getResources().getString(R.string.rechage_not_enough_money));
                }
                break;
            default:
                break;
        }
    }

    public void loadChapters()
    {
        try
        {
            String account = BookUtil.getAccount();
            int account_type = DbUtil.getRecordVersion(account, bookId, readType);
            // 获取最后阅读
            String chapterFirst = "";
            // The version from getRecordVersion picks which stored record is read; its
            // chapterfirst JSON holds the ChapterItem entries matched below.
            BookRecord record = DbUtil.queryRecord(account, bookId, account_type, readType);
            // 从数据库加载章节
            BookChapterManager.getInstance().fillChapters(bookId, chapters);
            // 排序
            Collections.sort(chapters, new CatalogueComparator());

            Gson gson = new Gson();
            List<ChapterItem> chapterItems = null;
            if (record != null)
            {
                chapterFirst = record.getChapterfirst();
            }
            if (!TextUtils.isEmpty(chapterFirst))
            {
                // The Type from ChapterListTypeToken tells Gson what list to build; with no record
                // or an empty chapterfirst the list is empty and no chapter's read state changes.
                chapterItems = gson.fromJson(chapterFirst, new ChapterListTypeToken(this).getType());
            }
            else
            {
                chapterItems = new ArrayList<ChapterItem>();
            }

            // Each chapter takes the first ChapterItem with the same number: readState 1 and that
            // item's index, or 2 when the match is the last item. Example: items for chapters 3,
            // 5, 9 mark 9 as 2 and 3 and 5 as 1; unmatched chapters keep their state.
            for(int i=0;i<chapters.size();i++){
                BookChapter chapter=chapters.get(i);
                for(int j=0;j<chapterItems.size();j++){
                    if (chapter.getChapter() == chapterItems.get(j).chapter)
                    {

                        chapter.setReadState(1);
                        chapter.setBookindex(chapterItems.get(j).index);
                        if(j==chapterItems.size()-1){
                            chapter.setReadState(2);
                        }
                        break;
                    }
                }

            }
            adapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 请求阅读记录
    public void requestBookRecord()
    {
        // Payload: long book id and readType as one byte, unchanged, unlike the inverted flag in
        // requestChapterList.
        BytesWriter writer = new BytesWriter();
        writer.writeLong(bookId); // 书ID
        writer.writeByte((byte) readType);
        sendRequest(writer.toByteArray(), 8550);
    }

    // 阅读记录请求结果返回
    public void handleRecordResponse(byte[] dataByte, int requestCode)
    {
        try
        {

            // Result is read unsigned; on success: long book id, int record version, long server
            // last time and one byte.
            BytesReader breader = new BytesReader(dataByte);
            int result = breader.readUnsignedShort();
            if (result == 20087)
            {
                long bookId = breader.readLong();
                int book_account = breader.readInt();
                long lasttime = breader.readLong();
                byte isReaded = breader.readByte();

                String account = BookUtil.getAccount();
                // A reply for another book skips loading but still reaches the HUD dismissal
                // below.
                if (this.bookId == bookId)
                {
                    DbUtil.saveVersion(account, this.bookId, book_account, isReaded);
                    BookRecord record = DbUtil.queryRecord(account,
                            this.bookId,
                            book_account,
                            isReaded);
                    // A missing local record with a non-zero server time, or any difference
                    // between local and server times, requests a sync and returns with the HUD
                    // still up. Equal times, or no record on either side, load the list directly.
                    if (record == null)
                    {
                        if (lasttime != 0)
                        {
                            requestRecordSync();
                            return;
                        }
                    }
                    else
                    {
                        if (record.lasttime > lasttime)
                        {
                            // 主动同步
                            requestRecordSync();
                            return;
                        }
                        else if (record.lasttime < lasttime)
                        {
                            requestRecordSync();
                            return;
                        }
                    }
                    // 显示章节列表
                    loadChapters();
                }
            }
            else
            {
                // A failed record reply still shows the chapters from local data.
                loadChapters();
            }

            progressHud.dismiss();
            if (breader != null)
            {
                breader.clear();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 请求同步阅读记录
    public void requestRecordSync()
    {
        // Same payload as requestBookRecord, under code 8582.
        BytesWriter writer = new BytesWriter();
        writer.writeLong(bookId); // 书ID
        writer.writeByte((byte) readType);
        sendRequest(writer.toByteArray(), 8582);
    }

    // 阅读记录同步返回
    public void handleSavedRecord(byte[] dataByte, int requestCode)
    {
        try
        {
            // Success layout: long book id, int version, long last time, a record string, then one
            // skipped byte.
            BytesReader breader = new BytesReader(dataByte);
            int result = breader.readUnsignedShort();
            if (result == 20089)
            {
                long bookId = breader.readLong();
                int book_account = breader.readInt();
                long lasttime = breader.readLong();
                String record_str = breader.readString();
                breader.readByte();

                LogUtil.logDebug("==============PreReadStoryActivity record_str:" + record_str);
                // A missing current key throws to the outer catch; the finally block still loads
                // the list.
                JsonObject jsonObject2 = new JsonParser().parse(record_str).getAsJsonObject();
                int current = jsonObject2.get("current").getAsInt();
                String xpath = "";
                try
                {
                    // Stored in JSON form via toString, so a string value keeps its quotes: "a/b"
                    // is saved with the quote marks. A missing path is caught and leaves xpath
                    // empty.
                    xpath = jsonObject2.get("path").toString();
                }
                catch (Exception e3)
                {
                    e3.printStackTrace();
                }

                String read_state_json = "";
                try
                {
                    // read_flag and chapterfirst are each optional: a missing or non-array value
                    // is caught and leaves an empty string.
                    read_state_json = jsonObject2.getAsJsonArray("read_flag").toString();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
                // 最初章节
                String chapterfirstjson = "";
                try
                {
                    chapterfirstjson = jsonObject2.getAsJsonArray("chapterfirst").toString();
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }

                String account = BookUtil.getAccount();
                // Version, chapterfirst and path are saved with this activity's readType before
                // the finally block's loadChapters reads the record back.
                DbUtil.saveVersion(account, bookId, book_account, readType);
                // 保存最初章节
                DbUtil.saveChapterFirst(account, bookId, book_account, readType, chapterfirstjson);

                DbUtil.savePath(account, bookId, book_account, xpath, current, lasttime, readType, read_state_json);
            }

            if (breader != null)
            {
                breader.clear();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs after success, any other result or an exception, so the list is always redrawn
            // and the HUD dismissed after a sync reply.
            loadChapters();
            progressHud.dismiss();
        }
    }
}
