/*
 * Prepares a book for reading and then opens ReadStoryActivity, with a percent progress bar on
 * screen while it works. The package type, login channel, launch state and a stored preference
 * decide the route. One route loads a bundled single book from resources. The other runs a chain
 * of binary requests through sendRequest: book detail, crypto key, price, read progress, progress
 * sync, style detail and book content. Replies come in through onDataReceived by message id, each
 * handler starts the next step, and failures post message 1000 to uiHandler. Book metadata, price,
 * text and style paths are kept in the BookPreRead and BookStyleRead singletons, and decryptBook
 * turns the encrypted bytes into text before openReadStory builds the launch intent.
 */
package com.activity.bookInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.login.SplashActivity;
import com.activity.read.ReadStoryActivity;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.bean.ReadRecord;
import com.book.BookManager;
import com.book.BookPreRead;
import com.book.BookUtil;
import com.book.data.BookStyleJson;
import com.book.data.BookStyleRead;
import com.book.info.BookDetail;
import com.book.info.BookPrice;
import com.common.BookInfoConstant;
import com.common.Constant;
import com.db.BookRecord;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.utils.BookRequest;
import com.utils.DbUtil;
import com.utils.DensityUtil;
import com.utils.FileUtil;
import com.utils.LogUtil;
import com.utils.Util;
import com.widget.iosdialog.AlertDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.RSAHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sendRequest, showToast and the two overridden callbacks, onDataReceived and onMessageReceived,
 * come from the BaseActivity hierarchy. Every reply handler below is reached only through that
 * dispatch.
 */
public class PreReadStoryActivity extends BaseActivity {

    /**
     * Bound in initViews. Each time the bar changes, progressView is rewritten as
     * progressBar.getProgress() followed by " %", so the two always have to be updated together.
     */
    public ProgressBar progressBar = null;
    public TextView authorNameView = null;
    public TextView bookNameView = null;
    public TextView progressView = null;

    /**
     * Progress stages: 10 after initViews, 20 while a crypto key is still awaited, and 50 once the
     * detail or key is ready and the check runnable is queued.
     */
    public final int initialProgress = 10;
    public final int partialProgress = 20;
    public final int midProgress = 30;
    public final int halfProgress = 50;
    public final int fullProgress = 100;
    /**
     * Delay in milliseconds before PreReadCheckRunnable or PreReadCheckAltRunnable runs, once the
     * detail or crypto key has been stored.
     */
    public final int delayMillis = 500;

    /**
     * Starts as the "book_id" extra, or 0 when absent. It is replaced by 646 on the ZhangYue
     * channel and by BookInfoConstant.bookInfoCount in single-book loadBook. Progress and sync
     * replies are rejected unless their book id equals this value.
     */
    public long bookId = 0;
    public String bookName = "";
    public int chapterIndex = 0;
    /**
     * 0 sends onCreate to requestBookDetail, and 1 makes it reuse the detail already in
     * BookPreRead. The value is sent as a byte in progress requests, and onVersionSync overwrites
     * it with the type the server returns.
     */
    public int readType = 0;
    /**
     * Set from BookUtil.getAccount in initViews; single-book loadBook may swap it for a Mi account
     * id or "notaccount". Every DbUtil record lookup and save in this class is keyed by it.
     */
    public String userId = null;

    /**
     * Forwarded to ReadStoryActivity only by gotoReadStory, under shareid, WeekCount, DayCount and
     * IsShowView.
     */
    private long shareId;
    private long weekCount;
    private long dayCount;
    private long showViewFlag;

    /**
     * Set by onDestroy and onBackPressed. gotoReadStory and openReadStory check it, so a result
     * that arrives after the user has left does not launch the reader.
     */
    public boolean isDestroyed = false;

    /**
     * Holds only the thread started by startBookLoad. onDestroy interrupts it, and gotoReadStory
     * refuses to proceed when it is null or interrupted.
     */
    public Thread loadThread = null;

    /**
     * preLoadTask is posted by startBookLoad and networkTask by single-book loadBook. Both go
     * through uiHandler, so onDestroy's removeCallbacksAndMessages also drops any queued tick.
     */
    private Runnable preLoadTask = new ProgressTickSlowRunnable(this);
    private Runnable networkTask = new ProgressTickFastRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns null without it.
        setContentView(R.layout.activity_pre_read_story);
        // The extras are read before initViews because initViews shows bookName.
        bookId = getIntent().getLongExtra("book_id", 0);
        bookName = getIntent().getStringExtra("bookname");
        chapterIndex = getIntent().getIntExtra("BOOK_CHAPTER", 0);
        readType = getIntent().getIntExtra("BOOK_READTYPE", 0);

        initViews();

        // The stored preference wins over cloudConfig.isSingle, which is used only as the default.
        // The value "0" is what the channel checks below compare against.
        final String isRealName = MyApplication.getInstance().preferences.getString("IS_SINGLE_OR_PLATFORM", BookPreRead.getInstance().cloudConfig.isSingle);

        // && binds tighter than ||, so the inner test reads (neither direct-login nor Mi-login
        // channel) || (launchState != 0 && preference not "0"). The single-book branch runs
        // whenever that test fails or the package type is not PLATFORM.
        if (!(Constant.packageType == Constant.PackageType.PLATFORM
                && (!Util.isDirectLoginChannel() && !Util.isMiLoginChannel() || SplashActivity.launchState != 0 && !TextUtils.equals(isRealName, "0")))) {
            authorNameView.setVisibility(View.GONE);
            authorNameView.setText(getResources().getString(R.string.single_book_author_zhu));

            progressBar.setProgress(0);
            progressView.setText(progressBar.getProgress() + " %");

            // Clears the flag that parseStyle sets on the shared BookStyleRead instance, so a
            // style parsed for an earlier book is not treated as loaded.
            BookStyleRead.getInstance().styleLoaded = false;

            // On ZhangYue the fixed id 646 is both stored and priced. onBookPrice always moves on
            // to requestReadProgress, which sends this same bookId.
            if (Util.isZhangYueChannel()) {
                bookId = 646L;
                requestBookPrice(646L);
            } else {
                loadBook();
            }

        } else {
            if (readType == 0) {
            /*
            如果是在小说信息界面点击立即阅读按钮进入读书界面,则按照老流程执行
             */
                requestBookDetail(bookId);
            } else if (readType == 1) {
            /*
            如果是在漫画信息界面点击立即阅读按钮进入看漫画界面,则不需要请求书籍信息,直接按照本地书籍信息进行必要的处理进入看漫画界面
            其中,encrypt_id!=0 时先请求cryptokey
             */

                if (BookPreRead.getInstance().detail.encryptId == 0) {
                    // encryptId 0 means no key request is needed. A logged-in user first goes
                    // through the progress comparison; otherwise the style request or loadBook
                    // starts at once.
                    progressBar.setProgress(halfProgress);
                    progressView.setText(progressBar.getProgress() + " %");

                    if (Util.isLogin()) {
                        requestReadProgress();
                    } else {
                        if (!TextUtils.isEmpty(BookPreRead.getInstance().detail.bookStyle)) {
                            requestStyleDetail(BookPreRead.getInstance().detail.bookStyle);
                        } else {
                            BookStyleRead.getInstance().styleLoaded = false;

                            loadBook();
                        }
                    }
                } else {
                    // A non-zero encryptId needs the key first. onCryptoKey stores it and queues
                    // PreReadCheckAltRunnable to carry on.
                    progressBar.setProgress(partialProgress);
                    progressView.setText(progressBar.getProgress() + " %");

                    requestCryptoId(BookPreRead.getInstance().detail.encryptId);
                }
            }
        }

        // Runs alongside whichever loading route was chosen above. Its reply, if any, is not part
        // of that chain.
        if (Util.isLogin()) {
            sendShareReward();
        }
    }

    /**
     * Binds views, shows the title and the starting 10 %, and takes the default userId. It must
     * run after the intent extras are read.
     */
    public void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        authorNameView = (TextView) findViewById(R.id.book_author_name_tv);
        authorNameView.setVisibility(View.GONE);
        bookNameView = (TextView) findViewById(R.id.book_name_tv);
        progressView = (TextView) findViewById(R.id.progress_tv);
        bookNameView.setText(bookName);

        progressBar.setProgress(initialProgress);
        progressView.setText(progressBar.getProgress() + " %");

        userId = BookUtil.getAccount();
    }

    @Override
    public void onDestroy() {
        // Interrupting loadThread and clearing every queued callback and message stops delayed
        // check runnables, progress ticks and the 300 ms finish runnables from touching a
        // destroyed activity.
        super.onDestroy();
        isDestroyed = true;
        LogUtil.logDebug("onDestroy isDestory:" + isDestroyed);
        if (loadThread != null) {
            loadThread.interrupt();
            loadThread = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onDataReceived(byte[] dataArray, int msgId) {
        // Routes each binary reply by message id to its parser. Ids not listed here are ignored.
        if (msgId == 8537) {
            onBookDetail(dataArray, msgId);
        } else if (msgId == 8505) {
            onCryptoKey(dataArray, msgId);
        } else if (msgId == 8515) {
            onBookResult(dataArray, msgId);

        } else if (msgId == 8551) {
            onProgressCompare(dataArray, msgId);
        } else if (msgId == 8583) {
            onRecordSynced(dataArray, msgId);
        } else if (msgId == 8585) {
            onVersionSync(dataArray, msgId);
        } else if (msgId == 8711) {
            onBookOpened(dataArray, msgId);
        } else if (msgId == 8517) {
            onMoneyInfo(dataArray, msgId);
        } else if (msgId == 8569){
            onBookPrice(dataArray, msgId);
        }
    }

    /**
     * Created with this activity. Message 1000 is what every failure path in this class posts to
     * it.
     */
    public final PreReadStoryHandler uiHandler = new PreReadStoryHandler(this);

    @Override
    public void onMessageReceived(int messageType) {
        // The ids that match requests sent here (detail, crypto key, open, version, progress and
        // progress sync) all post 1000. The price request id instead goes on to
        // requestReadProgress, so the flow continues without a price.
        if (messageType == 8536) {
            uiHandler.sendEmptyMessage(1000);
        } else if (messageType == 8504) {
            uiHandler.sendEmptyMessage(1000);
        } else if (messageType == 8514 || messageType == 8710) {
            uiHandler.sendEmptyMessage(1000);

        } else if (messageType == 8550) {
            uiHandler.sendEmptyMessage(1000);
        } else if (messageType == 8582) {
            uiHandler.sendEmptyMessage(1000);
        } else if (messageType == 8568){
            requestReadProgress();
        }
    }

    public void sendShareReward() {
        // Payload: a long 0, then "share_reward" written into a fixed 64-byte field.
        BytesWriter bw = new BytesWriter();
        System.currentTimeMillis();
        bw.writeLong(0L);
        bw.writeFixedString("share_reward", 64);
        sendRequest(bw.toByteArray(), 8516);
    }

    public void onMoneyInfo(byte[] dataArray, int msgId) {
        try {
            BytesReader br = new BytesReader(dataArray);
            // Every reply starts with an unsigned short status. Only 20060 is parsed here; any
            // other status is ignored without a message.
            int flag = br.readUnsignedShort();
            if (flag == 20060) {
                br.readLong();
                String key = br.readPaddedString(64);
                // The key and a JSON text are read from fixed 64- and 1024-byte fields.
                String money_str = br.readPaddedLongString(1024);

                LogUtil.logDebug("key:" + key);
                LogUtil.logDebug("content:" + money_str);

                // Keys are read in order. A missing key throws at that point, so cloudConfig
                // fields assigned earlier keep their new values and later ones keep their old
                // values.
                try {
                    JSONObject json = new JSONObject(money_str);
                    BookPreRead.getInstance().cloudConfig.money = json.getLong("money");
                    BookPreRead.getInstance().cloudConfig.flower = json.getLong("flower");
                    BookPreRead.getInstance().cloudConfig.ticket = json.getLong("ticket");
                    BookPreRead.getInstance().cloudConfig.moneycount = json.getInt("moneycount");
                    BookPreRead.getInstance().cloudConfig.setmoney = json.getInt("setmoney");
                    BookPreRead.getInstance().cloudConfig.flowercount = json.getInt("flowercount");
                    BookPreRead.getInstance().cloudConfig.setflower = json.getInt("setflower");
                    BookPreRead.getInstance().cloudConfig.ticketcount = json.getInt("ticketcount");
                    BookPreRead.getInstance().cloudConfig.setticket = json.getInt("setticket");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload is just the book id as a long. onBookDetail parses the reply.
     */
    public void requestBookDetail(long bookId) {
        BytesWriter bw = new BytesWriter();
        bw.writeLong(bookId);
        sendRequest(bw.toByteArray(), 8536);
    }

    public void onBookDetail(byte[] dataArray, int msgId) {
        try {
            // The reads are positional and must follow the server's field order and widths
            // exactly. Adding, removing or reordering one read shifts every field after it.
            BytesReader br = new BytesReader(dataArray);
            int flag = br.readUnsignedShort();
            if (flag == 20091) {
                BookDetail detail = new BookDetail();
                detail.authorAccount = br.readPaddedString(48);
                detail.authorNickName = br.readPaddedString(64);
                detail.authorCover = br.readPaddedString(128);
                detail.bookId = br.readLong();
                detail.bookName = br.readPaddedString(64);
                detail.bookType = br.readByte();
                detail.bookState = br.readByte();
                detail.bookCover = br.readPaddedString(128);
                detail.bookDesc = br.readPaddedString(2048);
                detail.bookLabel = br.readPaddedString(64);
                detail.bookStyle = br.readPaddedString(128);
                detail.bookSize = br.readInt();
                detail.bookVersion = br.readInt();
                detail.bookPublish = br.readByte();
                detail.bookHot = br.readInt();
                detail.bookShare = br.readInt();
                detail.bookLove = br.readInt();
                detail.bookReply = br.readInt();
                detail.bookChapterNum = br.readInt();
                detail.bookReviewState = br.readByte();
                detail.bookReviewChapter = br.readInt();
                detail.bookReviewVersion = br.readInt();
                detail.bookUpdateTime = br.readLong();
                detail.encryptId = br.readLong();
                detail.compressFlag = br.readByte();
                detail.music = br.readPaddedString(64);
                detail.isShare = br.readByte();

                LogUtil.logDebug("book_detail:" + detail.toString());
                // The new object replaces the shared detail, so the crypto key, content and text
                // set in later steps all land on this instance.
                BookPreRead.getInstance().detail = detail;
                authorNameView.setText(detail.authorNickName + " 著");

                // encryptId 0: jump to 50 % and queue the check runnable after 500 ms. Otherwise
                // show 20 % and ask for the key first.
                if (detail.encryptId == 0) {
                    progressBar.setProgress(halfProgress);
                    progressView.setText(progressBar.getProgress() + " %");

                    uiHandler.postDelayed(new PreReadCheckRunnable(this), delayMillis);
                } else {
                    progressBar.setProgress(partialProgress);
                    progressView.setText(progressBar.getProgress() + " %");
                    requestCryptoId(detail.encryptId);
                }
            } else {
                // A failure status is turned into text with getErrorMessage and then ends the flow
                // with message 1000.
                showToast(MyApplication.getInstance().getErrorMessage(flag));
                uiHandler.sendEmptyMessage(1000);
            }

            if (br != null) {
                br.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A short or malformed reply is reported with the message for status 20090.
            showToast(MyApplication.getInstance().getErrorMessage(20090));
            uiHandler.sendEmptyMessage(1000);
        }
    }

    /**
     * Sends the encrypt id as a long. The reply is parsed by onCryptoKey.
     */
    public void requestCryptoId(long cryptoId) {
        BytesWriter bw = new BytesWriter();
        bw.writeLong(cryptoId);
        sendRequest(bw.toByteArray(), 8504);
    }


    public void onCryptoKey(byte[] dataArray, final int msgId) {
        try {
            BytesReader br = new BytesReader(dataArray);
            int flag = br.readUnsignedShort();
            // Only status 20051 carries a key. The returned id overwrites detail.encryptId before
            // the 64-byte key is stored next to it.
            if (flag == 20051) {
                long cryptoId = br.readLong();
                BookPreRead.getInstance().detail.encryptId = cryptoId;
                String cryptoKey = br.readPaddedString(64);
                BookPreRead.getInstance().detail.encryptKey = cryptoKey;

                progressBar.setProgress(halfProgress);
                progressView.setText(progressBar.getProgress() + " %");
                // Uses PreReadCheckAltRunnable rather than the runnable used when no key is
                // needed, again after delayMillis.
                uiHandler.postDelayed(new PreReadCheckAltRunnable(this), delayMillis);
            } else {
                showToast(MyApplication.getInstance().getErrorMessage(flag));
                uiHandler.sendEmptyMessage(1000);
            }

            if (br != null) {
                br.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure is reported with the message for status 20050.
            showToast(MyApplication.getInstance().getErrorMessage(20050));
            uiHandler.sendEmptyMessage(1000);
        }
    }

    /**
     * Same channel test as onCreate. The first branch loads the bundled single book on a new
     * thread; the second uses the platform detail, from local cache or the server.
     */
    public void loadBook() {
        final String isPlatform = MyApplication.getInstance().preferences.getString("IS_SINGLE_OR_PLATFORM", BookPreRead.getInstance().cloudConfig.isSingle);

        if (!(Constant.packageType == Constant.PackageType.PLATFORM
                && (!Util.isDirectLoginChannel() && !Util.isMiLoginChannel() || SplashActivity.launchState != 0 && !TextUtils.equals(isPlatform, "0")))) {

            // The single book uses a constant id, and the key, encrypt id and author account come
            // from string resources.
            bookId = BookInfoConstant.bookInfoCount;

            // Long.parseLong is not inside a try, so a non-numeric single_book_eid resource throws
            // out of loadBook.
            final long encryptId = Long.parseLong(getResources().getString(R.string.single_book_eid));
            final String cryptoKey = getResources().getString(R.string.single_book_ekey);
            final String account = getResources().getString(R.string.single_book_author_account);

            // The else branch covers ZhangYue, and direct-login channels launched with launchState
            // 0 or preference "0"; these use the "Account" preference, or "" when it is absent. On
            // Mi channels, MIACCOUNT 1234 gives "1234", and -1 (absent) gives "notaccount". When
            // no inner case matches, userId keeps its initViews value.
            if (!Util.isZhangYueChannel() && (!Util.isDirectLoginChannel() || SplashActivity.launchState != 0 && !TextUtils.equals(isPlatform, "0"))) {
                if (Util.isMiChannel()) {
                    long id = MyApplication.getInstance().preferences.getLong("MIACCOUNT", -1);
                    if (id != -1) {
                        userId = id + "";
                    } else {
                        userId = "notaccount";
                    }
                } else if (Util.isAccountless()) {
                    userId = "notaccount";
                } else if (Util.isMiLoginChannel() && (SplashActivity.launchState == 0 || TextUtils.equals(isPlatform, "0"))) {
                    userId = "notaccount";
                }
            } else { //normal single book include outer
                userId = MyApplication.getInstance().preferences.getString("Account", "");
            }

            // Any earlier detail is discarded; only bookId is filled in before the loader thread
            // runs.
            BookPreRead.getInstance().detail = new BookDetail();
            BookPreRead.getInstance().detail.bookId = bookId;

            // bookType is forced to 1 for direct-login and Mi-login channels when the preference
            // is "0" or launchState is 0.
            if (Util.isDirectLoginChannel() || Util.isMiLoginChannel()) {
                if (TextUtils.equals(isPlatform, "0")) {
                    BookPreRead.getInstance().detail.bookType = 1;
                } else if (SplashActivity.launchState == 0) {
                    BookPreRead.getInstance().detail.bookType = 1;
                }
            }


            // The tick is posted before the loader starts. This thread is local and is not stored
            // in loadThread; onDestroy interrupts only loadThread.
            uiHandler.post(networkTask);

            Thread thread = new Thread(new BookFileLoadRunnable(this, encryptId, cryptoKey, account));
            thread.start();
        } else {
            if (readType == 1) {
                // Comic reads ask for the version, and onBookOpened parses the reply.
                requestBookVersion(BookPreRead.getInstance().detail.bookId, BookPreRead.getInstance().detail.bookVersion);
            } else {
                String userId = BookUtil.getAccount();

                long encryptId = BookPreRead.getInstance().detail.encryptId;
                byte compressFlag = BookPreRead.getInstance().detail.compressFlag;
                long bookId = BookPreRead.getInstance().detail.bookId;
                int bookVersion = BookPreRead.getInstance().detail.bookVersion;

                // The cache path is booksDir/user/bookId/version.xml. For example, user u1, book
                // 55 and version 3 give booksDir/u1/55/3.xml, the same path saveBookFile writes.
                final File bookFile = new File(Constant.booksDir + "/" + userId + "/" + bookId + "/" + bookVersion + ".xml");
                if (bookFile.exists()) {
                    LogUtil.logDebug("本地已存在bookId:" + bookId + " bookVersion:" + bookVersion);
                    byte[] bookData = FileUtil.readFileBytes(bookFile);

                    // A null read from an existing file falls back to the server, just like a
                    // missing file.
                    if (bookData != null) {
                        // false is passed because these bytes already came from the cache.
                        startBookLoad(encryptId, compressFlag, bookData, false);
                    } else {
                        requestBookOpen(bookId, bookVersion);
                    }
                } else {
                    requestBookOpen(bookId, bookVersion);
                }
            }
        }
    }


    /**
     * Payload: the book id as a long, then the version as an int. The reply is parsed by
     * onBookOpened.
     */
    public void requestBookVersion(long bookId, int bookVersion) {
        BytesWriter bw = new BytesWriter();
        bw.writeLong(bookId);
        bw.writeInt(bookVersion);
        sendRequest(bw.toByteArray(), 8710);
    }

    public void onBookOpened(byte[] dataArray, int msgId) {
        try {
            BytesReader br = new BytesReader(dataArray);
            int flag = br.readUnsignedShort();
            // Only status 20015 is accepted. The limit passed to readLimitedBytes is 0x1000000
            // (16,777,216 bytes).
            if (flag == 20015) {
                BookPreRead.getInstance().detail.bookId = br.readLong();
                BookPreRead.getInstance().detail.encryptId = br.readLong();
                BookPreRead.getInstance().detail.compressFlag = br.readByte();
                BookPreRead.getInstance().detail.contentBytes = br.readLimitedBytes(0x1000000);

                // isNeedSave is false on this comic path, unlike onBookResult.
                startBookLoad(BookPreRead.getInstance().detail.encryptId, BookPreRead.getInstance().detail.compressFlag, BookPreRead.getInstance().detail.contentBytes, false);
            } else {
                showToast(getString(R.string.Failure_to_open_book));
                uiHandler.sendEmptyMessage(1000);
            }

            if (br != null) {
                br.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(MyApplication.getInstance().getErrorMessage(20057));
            uiHandler.sendEmptyMessage(1000);
        }
    }

    /**
     * Payload: the book id as a long, then the version as an int. The reply is parsed by
     * onBookResult.
     */
    public void requestBookOpen(long bookId, int version) {
        BytesWriter bw = new BytesWriter();
        bw.writeLong(bookId);
        bw.writeInt(version);
        sendRequest(bw.toByteArray(), 8514);
    }

    public void onBookResult(byte[] dataArray, final int msgId) {
        try {
            BytesReader br = new BytesReader(dataArray);
            int result = br.readUnsignedShort();
            LogUtil.logDebug("getBook result:" + result);
            // Both 20058 and 20015 count as success, and the reply layout is the same as in
            // onBookOpened.
            if (result == 20058 || result == 20015) {
                BookPreRead.getInstance().detail.bookId = br.readLong();
                BookPreRead.getInstance().detail.encryptId = br.readLong();
                BookPreRead.getInstance().detail.compressFlag = br.readByte();
                BookPreRead.getInstance().detail.contentBytes = br.readLimitedBytes(0x1000000);

                // Only this server-download path passes isNeedSave true; the cache path and the
                // comic path pass false.
                startBookLoad(BookPreRead.getInstance().detail.encryptId, BookPreRead.getInstance().detail.compressFlag, BookPreRead.getInstance().detail.contentBytes, true);
            } else {
                showToast(getString(R.string.Failure_to_open_book));
                uiHandler.sendEmptyMessage(1000);
            }
            if (br != null) {
                br.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(MyApplication.getInstance().getErrorMessage(20057));
            uiHandler.sendEmptyMessage(1000);
        }
    }

    /**
     * Posts the progress tick, then starts the decrypt runnable and keeps it in loadThread so that
     * onDestroy can interrupt it and gotoReadStory can check it. A second call replaces the stored
     * reference.
     */
    public void startBookLoad(long encryptId, int compressFlag, byte[] contentBytes, boolean isNeedSave) {
        uiHandler.post(preLoadTask);

        loadThread = new Thread(new BookDecryptRunnable(this, encryptId, contentBytes, compressFlag, isNeedSave));
        loadThread.start();
    }

    /**
     * Writes to booksDir/user/bookId/version.xml, the path loadBook checks first. Any old file is
     * deleted, and failures are only logged, so the caller is never told that saving failed.
     */
    public void saveBookFile(long bookId, int bookVersion, byte[] mContentBytes) {
        long startTime = System.currentTimeMillis();
        LogUtil.logDebug("save book start time:" + startTime);

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            String userId = BookUtil.getAccount();

            File bookDir = new File(Constant.booksDir + "/" + userId + "/" + bookId);
            if (!bookDir.exists()) {
                bookDir.mkdirs();
            }

            File bookFile = new File(Constant.booksDir + "/" + userId + "/" + bookId + "/" + bookVersion + ".xml");
            if (bookFile.exists()) {
                bookFile.delete();
            }

            fos = new FileOutputStream(bookFile);
            bos = new BufferedOutputStream(fos);
            bos.write(mContentBytes);
            bos.flush();
            fos.flush();

            long endtime = System.currentTimeMillis();
            LogUtil.logDebug("save book end time:" + endtime);
            LogUtil.logDebug("save book total time:" + (endtime - startTime) + "ms");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void requestReadProgress() {
        BytesWriter bw = new BytesWriter();
        // Payload: bookId as a long, then readType as a byte. The reply is parsed by
        // onProgressCompare.
        bw.writeLong(bookId);
        bw.writeByte((byte) readType);
        sendRequest(bw.toByteArray(), 8550);
    }

    public void onProgressCompare(byte[] dataArray, int msgId) {
        try {
            BytesReader br = new BytesReader(dataArray);
            int flag = br.readUnsignedShort();
            // Only 20087 is parsed; the reply carries the server's version, last-read timestamp
            // and type for the book.
            if (flag == 20087) {
                long bookId = br.readLong();
                int version = br.readInt();
                long timestamp = br.readLong();
                byte type = br.readByte();

                // A reply for a different book ends the flow with 1000 instead of touching
                // records.
                if (this.bookId == bookId) {
                    // The server version is saved first, so queryRecord looks up the record for
                    // that version.
                    DbUtil.saveVersion(userId, bookId, version, type);
                    BookRecord bookRecord = DbUtil.queryRecord(userId, bookId, version, type);
                    // No local record and timestamp 0 means carry on. No record and a non-zero
                    // timestamp, or a local lasttime of 300 against a server timestamp of 200,
                    // calls requestProgressSync. A lasttime of 100 against 200 asks the user.
                    // Equal times carry on.
                    if (bookRecord == null) {
                        if (timestamp != 0) {
                            requestProgressSync();
                            return;
                        }
                    } else {
                        if (bookRecord.lasttime > timestamp) {
                            requestProgressSync();
                            return;
                        } else if (bookRecord.lasttime < timestamp) {
                            showSyncDialog(1);
                            return;
                        }
                    }

                    // PLATFORM packages go to the style request or loadBook, and SHOUMU on
                    // ZhangYue goes to loadBook. Any other package type stops here without posting
                    // anything.
                    if (Constant.packageType == Constant.PackageType.PLATFORM) {
                        if (!TextUtils.isEmpty(BookPreRead.getInstance().detail.bookStyle)) {
                            requestStyleDetail(BookPreRead.getInstance().detail.bookStyle);
                        } else {
                            BookStyleRead.getInstance().styleLoaded = false;

                            loadBook();
                        }
                    } else if (Constant.packageType == Constant.PackageType.SHOUMU && Util.isZhangYueChannel()) {
                        BookStyleRead.getInstance().styleLoaded = false;

                        loadBook();
                    }
                } else {
                    //收到的书ID与所读的书ID不匹配,关闭界面
                    uiHandler.sendEmptyMessage(1000);
                }
            } else {
                showToast(MyApplication.getInstance().getErrorMessage(flag));
                uiHandler.sendEmptyMessage(1000);
            }

            if (br != null) {
                br.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(1000);
        }
    }

    /**
     * Back press and outside taps cannot dismiss the dialog, so the flow continues only through
     * one of its two listeners.
     */
    public void showSyncDialog(final int type) {
        AlertDialog alertDialog = new AlertDialog(PreReadStoryActivity.this).builder().setTitle("是否同步阅读进度")
                .setMsg("检测到您的账号有新的阅读进度,是否跳转到最新进度?");

        alertDialog.setCancelable(false).setCanceledOnTouchOutside(false);

        alertDialog.setNegativeButton(getString(R.string.cancel), new ResumeRecordClickListener(PreReadStoryActivity.this));
        alertDialog.setPositiveButton("立即跳转", new PreReadClickListener(PreReadStoryActivity.this));
        alertDialog.show();
    }

    /**
     * Serialises the record with Gson and sends bookId as a long, the JSON string, then readType
     * as a byte. Exceptions are only logged.
     */
    public void uploadReadRecord(int chapter_num,
                                 JsonArray path_arr,
                                 JsonArray read_flag,
                                 JsonArray chapterfirst) {
        try {
            String record_str = new Gson().toJson(new ReadRecord(chapter_num, path_arr, read_flag, chapterfirst));

            LogUtil.logDebug("send record_str:" + record_str);

            BytesWriter bw = new BytesWriter();
            bw.writeLong(bookId);
            bw.writeString(record_str);
            bw.writeByte((byte) readType);
            sendRequest(bw.toByteArray(), 8584);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVersionSync(byte[] dataArray, int msgId) {
        // dataArray is used before the try, so a null array throws out of this method.
        LogUtil.logDebug("array.length:" + dataArray.length);

        try {
            BytesReader br = new BytesReader(dataArray);
            int flag = br.readUnsignedShort();
            // Only 20083 is parsed; other statuses show a toast and, unlike most handlers, post no
            // 1000.
            if (flag == 20083) {
                long bookId = br.readLong();
                int fileVer = br.readInt();
                long timeStamp = br.readLong();
                byte type = br.readByte();

                if (this.bookId == bookId) {
                    // readType takes the server's type before the local version is looked up.
                    readType = type;
                    int bookVer = DbUtil.getRecordVersion(userId, this.bookId, readType);
                    // A local version of 3 against a server fileVer of 3 stores the new timestamp;
                    // 3 against 4 only shows a toast.
                    if (bookVer == fileVer) {
                        DbUtil.updateLastTime(userId, this.bookId, bookVer, timeStamp, readType);
                    } else {
                        showToast("版本错误");
                    }
                } else {
                    showToast("BOOK ID 错误");
                }
            } else {
                showToast(MyApplication.getInstance().getErrorMessage(flag));
            }

            if (br != null) {
                br.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payload: bookId as a long, then readType as a byte. The reply is parsed by onRecordSynced.
     */
    public void requestProgressSync() {
        BytesWriter bw = new BytesWriter();
        bw.writeLong(bookId);
        bw.writeByte((byte) readType);
        sendRequest(bw.toByteArray(), 8582);
    }

    public void onRecordSynced(byte[] dataArray, int msgId) {
        try {
            BytesReader br = new BytesReader(dataArray);
            int flag = br.readUnsignedShort();
            if (flag == 20089) {
                long bookId = br.readLong();
                int fileVer = br.readInt();
                long timeStamp = br.readLong();
                String record_str = br.readString();
                // The trailing type byte is read and discarded, so readType is not changed here.
                br.readByte();

                LogUtil.logDebug("==============" + "PreReadStoryActivity record_str:" + record_str);

                // "current" is required: if it is missing, get returns null and getAsInt throws
                // into the outer catch, which posts 1000.
                JsonObject record_obj = new JsonParser().parse(record_str).getAsJsonObject();

                int chapter_num = record_obj.get("current").getAsInt();
                // path, read_flag and chapterfirst are optional. Each missing key throws inside
                // its own try and leaves an empty string.
                String path_str = "";
                try {
                    path_str = record_obj.get("path").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String read_flag_str = "";
                try {
                    read_flag_str = record_obj.getAsJsonArray("read_flag").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String chapter_scroll_str = "";
                try {
                    chapter_scroll_str = record_obj.getAsJsonArray("chapterfirst").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Everything is stored under the server's fileVer and the current readType: the
                // version, then the chapterfirst list, then the path with chapter and timestamp.
                DbUtil.saveVersion(userId, bookId, fileVer, readType);
                DbUtil.saveChapterFirst(userId, bookId, fileVer, readType, chapter_scroll_str);
                DbUtil.savePath(userId, bookId, fileVer, path_str, chapter_num, timeStamp, readType, read_flag_str);


                // Same continuation as in onProgressCompare, so a synced record leads into the
                // same style or loadBook step.
                if (Constant.packageType == Constant.PackageType.PLATFORM) {
                    if (!TextUtils.isEmpty(BookPreRead.getInstance().detail.bookStyle)) {
                        requestStyleDetail(BookPreRead.getInstance().detail.bookStyle);
                    } else {
                        BookStyleRead.getInstance().styleLoaded = false;

                        loadBook();
                    }
                } else if (Constant.packageType == Constant.PackageType.SHOUMU && Util.isZhangYueChannel()) {
                    BookStyleRead.getInstance().styleLoaded = false;

                    loadBook();
                }

            } else {
                showToast(MyApplication.getInstance().getErrorMessage(flag));
                uiHandler.sendEmptyMessage(1000);
            }

            if (br != null) {
                br.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(1000);
        }
    }

    /**
     * The style name is sent as the "name" parameter and is also handed to VersionCheckCallback
     * for use once the reply arrives.
     */
    public void requestStyleDetail(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", url);

        new BookRequest("/book/style/detail", params, new VersionCheckCallback(this, url));
    }

    /**
     * Pass-through kept as the entry point that takes a style name and a server path.
     */
    public void prepareStyle(String url, String path) {
        downloadStyle(url, path);
    }

    public void downloadStyle(final String reqString, String pathName) {
        BookStyleJson bj = new BookStyleJson();
        bj.name = reqString;
        bj.path = pathName;
        bj.savePath = "";

        // Host and port come from preferences. Missing values give an empty host and port 0.
        String downUrl = "http://" + MyApplication.getInstance().preferences.getString("ImageSrv", "") +
                ":" + MyApplication.getInstance().preferences.getInt("ImageSrv_Port", 0) + "/" + pathName;
        // Directory preparation failures are only logged; the download below still starts.
        try {
            File booksDir = new File(Constant.booksDir);

            if (!booksDir.exists()) {
                booksDir.mkdirs();
            }

            // The .nomedia marker makes the Android media scanner skip booksDir.
            final File booksNoMedia = new File(Constant.booksDir + "/.nomedia");
            if (!booksNoMedia.exists()) {
                new File(Constant.booksDir + "/", ".nomedia").createNewFile();
            }

            File stylesDir = new File(Constant.stylesDir);
            if (!stylesDir.exists()) {
                stylesDir.mkdirs();
            }

            // Removes a zip left from an earlier download before the new one is written under the
            // same name.
            final String fileName = reqString + ".zip";
            final File styleZipFile = new File(Constant.stylesDir + "/" + fileName);
            if (styleZipFile.exists()) {
                styleZipFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String fileName = reqString + ".zip";

        LogUtil.logDebug("下载开始");
        // Connect, read and write timeouts are each 5000 ms. The callback gets the styles
        // directory, the zip name, and the style name and path.
        com.zhy.http.okhttp.OkHttpUtils.get().url(downUrl).build().readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
                .execute(new PreReadDownloadCallback(this, Constant.stylesDir + "/", fileName, fileName, reqString, pathName, reqString, pathName));
    }

    /**
     * Returns true only when style.txt parses and the full asset set is present, or when the
     * alternative set is present. Whenever style.txt parses, styleLoaded is set.
     */
    public boolean parseStyle(String styleName, String pathName) {
        boolean needStitle = false;

        // The directory is keyed by the MD5 of pathName, so different server paths under one style
        // name do not overwrite each other.
        final String styl_file = Constant.stylesDir + "/" + styleName + "/" + Util.md5(pathName) + "/style.txt";
        final String fileDir = Constant.stylesDir + "/" + styleName + "/" + Util.md5(pathName) + "/";

        // The asset paths are assigned before style.txt is checked, so they change even when the
        // method then returns false.
        BookStyleRead.getInstance().bgImagePath = fileDir + "bg.jpg";
        BookStyleRead.getInstance().qianjingPath = fileDir + "qianjing@2x.png";
        BookStyleRead.getInstance().wenziBgPath = fileDir + "wenzibg@2x.9.png";
        BookStyleRead.getInstance().btnDisPath = fileDir + "btn_dis@3x.png";
        BookStyleRead.getInstance().btnHoverPath = fileDir + "btn_hover@3x.png";
        BookStyleRead.getInstance().btnNorPath = fileDir + "btn_nor@3x.png";
        BookStyleRead.getInstance().btnDis1Path = fileDir + "btn_dis_1@3x.png";
        BookStyleRead.getInstance().btnHover1Path = fileDir + "btn_hover_1@3x.png";
        BookStyleRead.getInstance().btnNor1Path = fileDir + "btn_nor_1@3x.png";
        BookStyleRead.getInstance().jbmbPath = fileDir + "jbmb@2x.9.png";
        BookStyleRead.getInstance().chongLaiPath = fileDir + "chonglai@2x.png";
        BookStyleRead.getInstance().zjStlPath = fileDir + "zj_zstl@2x.png";
        BookStyleRead.getInstance().zjStrPath = fileDir + "zj_zstr.png";

        // Without style.txt the method returns false and leaves styleLoaded as the caller set it.
        if (FileUtil.fileExists(styl_file)) {
            try {
                String styleStr = FileUtil.readFileToString(styl_file);

                JSONObject contentObj = new JSONObject(styleStr);
                String texObj = contentObj.getString("text");
                String buttonObj = contentObj.getString("button");
                String endObj = contentObj.getString("end");
                String waitObj = "";
                // "wait" is optional; text, button and end are required, and a missing one throws
                // into the catch below.
                if (!contentObj.isNull("wait")) {
                    waitObj = contentObj.getString("wait");
                }

                JSONObject textObj = new JSONObject(texObj);
                String fontcolor = textObj.getString("fontcolor");
                BookStyleRead.getInstance().fontColor = fontcolor;
                String chaptercolor = textObj.getString("chaptercolor");
                BookStyleRead.getInstance().chapterColor = chaptercolor;
                int chapterwidth = textObj.getInt("chapterwidth");
                int chapterheight = textObj.getInt("chapterheight");

                // The chapter width and height in style.txt are in dp and are stored as pixels for
                // this device.
                BookStyleRead.getInstance().chapterWidth = DensityUtil.dip2px(this, chapterwidth);
                BookStyleRead.getInstance().chapterHeight = DensityUtil.dip2px(this, chapterheight);

                JSONObject buttonObjc = new JSONObject(buttonObj);
                String buttonFontColor = buttonObjc.getString("fontcolor");
                BookStyleRead.getInstance().buttonFontColor = buttonFontColor;

                JSONObject endObjc = new JSONObject(endObj);
                String endFontColor = endObjc.getString("fontcolor");
                BookStyleRead.getInstance().endFontColor = endFontColor;

                if (!TextUtils.isEmpty(waitObj)) {
                    JSONObject waitJson = new JSONObject(waitObj);
                    BookStyleRead.getInstance().waitFontColor = waitJson.getString("fontcolor");
                }
            } catch (Exception e) {
                e.printStackTrace();

                // A parse error returns false before styleLoaded is set; colours parsed before the
                // error stay assigned.
                return needStitle;
            }

            if (FileUtil.fileExists(BookStyleRead.getInstance().bgImagePath) && FileUtil.fileExists(BookStyleRead.getInstance().wenziBgPath) &&
                    FileUtil.fileExists(BookStyleRead.getInstance().btnDisPath) && FileUtil.fileExists(BookStyleRead.getInstance().btnHoverPath) &&
                    FileUtil.fileExists(BookStyleRead.getInstance().btnNorPath) && FileUtil.fileExists(BookStyleRead.getInstance().btnDis1Path) &&
                    FileUtil.fileExists(BookStyleRead.getInstance().btnHover1Path) && FileUtil.fileExists(BookStyleRead.getInstance().btnNor1Path) &&
                    FileUtil.fileExists(BookStyleRead.getInstance().jbmbPath) && FileUtil.fileExists(BookStyleRead.getInstance().chongLaiPath) &&
                    FileUtil.fileExists(BookStyleRead.getInstance().zjStlPath) && FileUtil.fileExists(BookStyleRead.getInstance().zjStrPath)) {
                needStitle = true;
            } else if (!FileUtil.fileExists(BookStyleRead.getInstance().chongLaiPath)) {
                BookStyleRead.getInstance().chongLaiPath = fileDir + "cxks@2x.png";

                if (FileUtil.fileExists(BookStyleRead.getInstance().qianjingPath)) {
                    needStitle = true;
                }
            }

            // Falls back to qianjing.png. This method only ever sets hasQianjing to true.
            if (!FileUtil.fileExists(BookStyleRead.getInstance().qianjingPath)) {
                BookStyleRead.getInstance().qianjingPath = fileDir + "qianjing.png";

                if (FileUtil.fileExists(BookStyleRead.getInstance().qianjingPath)) {
                    BookStyleRead.getInstance().hasQianjing = true;
                }
            } else {
                BookStyleRead.getInstance().hasQianjing = true;
            }

            // Set whenever style.txt parsed, whatever needStitle ends up as.
            BookStyleRead.getInstance().styleLoaded = true;
        }

        return needStitle;
    }

    /**
     * Loads the book text into BookManager, then trims the stored read path to ids that still
     * exist and are either item_type 1 or action_type 4.
     */
    public void saveReadRecord() {
        boolean isAutoBuy = BookUtil.isSoundSwitchOn();
        byte buyType = BookUtil.getReadType();
        BookManager bm = BookManager.getInstance();
        bm.account = userId;
        bm.bookId = bookId;
        bm.reset();
        bm.setShouldCache(isAutoBuy);
        bm.setPageType(buyType);
        bm.setCachePath(BookUtil.getAccount());
        if (BookPreRead.getInstance().detail != null) {
            // BookManager is a singleton configured for this user and book before the content is
            // parsed, and itemMap below comes from this load.
            bm.loadBook(BookPreRead.getInstance().detail.content);

            // Uses the version last stored for this user, book and type, which the sync steps
            // save.
            final int currentVer = DbUtil.getRecordVersion(userId, bookId, readType);

            BookRecord bookRecord = DbUtil.queryRecord(userId, bookId, currentVer, readType);
            // With no record, 1000 is posted, but the caller still goes on to build the reader
            // intent.
            if (bookRecord == null) {
                uiHandler.sendEmptyMessage(1000);
            } else {
                ArrayList<Integer> pathlist = MyApplication.getInstance().gson.fromJson(bookRecord.path, new IntegerListTypeToken(this).getType());
                if (pathlist != null) {
                    // Walks backwards so removing index i does not shift entries still to be
                    // visited. For example, path [3, 7, 9] with 7 missing from itemMap becomes [3,
                    // 9].
                    for (int i = pathlist.size() - 1; i >= 0; i--) {
                        final int id = pathlist.get(i);
                        if (bm.itemMap.containsKey(id)) {
                            if (bm.itemMap.get(id).item_type == 1) {

                            } else if (bm.itemMap.get(id).action_type == 4) {

                            } else {
                                pathlist.remove(i);
                            }
                        } else {
                            pathlist.remove(i);
                        }
                    }

                    // The trimmed list is written back under the same version.
                    String pathstring = MyApplication.getInstance().gson.toJson(pathlist);

                    DbUtil.savePath(userId, bookId, currentVer, pathstring, readType);
                }
            }
        } else {
            uiHandler.sendEmptyMessage(1000);
        }
    }


    /**
     * Same launch as openReadStory, plus the share fields, and it also requires a live loadThread.
     */
    public void gotoReadStory() {
        LogUtil.logDebug("gotoReadStory isDestory:" + isDestroyed);

        saveReadRecord();

        // Checked both before and after the bundle is built, so a destroy or interrupt during that
        // time still stops the launch.
        if (isDestroyed || loadThread == null || loadThread.isInterrupted()) {
            return;
        }
        // Posted before startActivity, so it is queued while this activity finishes; onDestroy may
        // clear it.
        uiHandler.postDelayed(new ProgressFinishRunnable(this), 300L);

        Bundle bundle = new Bundle();
        // The book id is passed as a string, while encryptId and prices are longs.
        // ReadStoryActivity reads these keys.
        bundle.putString("book_id", BookPreRead.getInstance().detail.bookId + "");
        bundle.putLong("BOOK_PRICE", BookPreRead.getInstance().price.salePrice);
        bundle.putString("bookname", BookPreRead.getInstance().detail.bookName);
        bundle.putLong("BOOK_CRYPTOID", BookPreRead.getInstance().detail.encryptId);
        bundle.putInt("BOOK_COMPRESS", BookPreRead.getInstance().detail.compressFlag);
        bundle.putString("BOOK_ACCOUNT", BookPreRead.getInstance().detail.authorAccount);
        bundle.putString("bookcover", BookPreRead.getInstance().detail.bookCover);
        bundle.putLong("BOOK_ORIGINALPRICE", BookPreRead.getInstance().price.originalPrice);
        bundle.putInt("BOOK_IS_BUY", BookPreRead.getInstance().price.isBuy);
        bundle.putInt("BOOK_IS_FREE", BookPreRead.getInstance().price.priceType);
        bundle.putInt("BOOK_READTYPE", readType);
        bundle.putInt("BOOK_CHAPTER", chapterIndex);

        bundle.putLong("shareid", shareId);
        bundle.putLong("WeekCount", weekCount);
        bundle.putLong("DayCount", dayCount);
        bundle.putLong("IsShowView", showViewFlag);

        Intent intent = new Intent(PreReadStoryActivity.this, ReadStoryActivity.class);
        intent.putExtras(bundle);
        if (isDestroyed || loadThread == null || loadThread.isInterrupted()) {
            return;
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is honoured only when the same test as the inner part of onCreate's condition
        // holds. Otherwise the press is swallowed, because super is not called.
        final String isRealName = MyApplication.getInstance().preferences.getString("IS_SINGLE_OR_PLATFORM", BookPreRead.getInstance().cloudConfig.isSingle);

        if (!Util.isDirectLoginChannel() && !Util.isMiLoginChannel() || SplashActivity.launchState != 0 && !TextUtils.equals(isRealName, "0")) {
            isDestroyed = true;
            finish();
        }
    }

    public void onEventMainThread(LoginMsgBean msg) {
        // Type 2 closes this screen; every other type is ignored.
        switch (msg.getType()) {
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    public byte[] readAsset(String filename) {
        // The buffer is sized from available() and filled by a single read. The method returns
        // null if the asset cannot be opened.
        byte[] buffer = null;
        try {
            InputStream is = getResources().getAssets().open(filename);
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Builds the key text "encryptId-cryptoId-cryptoKey-account", so 12, 34, "k" and "a" give
     * "12-34-k-a". Direct-login and Mi-login channels replace the first part with the integer from
     * single_book_id_outer. The MD5 result's bytes then key the Blowfish cipher.
     */
    public void decryptBook(byte[] contentBytes, long encryptId, long cryptoId, String cryptoKey, String account, int compressFlag) {

        String key = encryptId + "-" + cryptoId + "-" + cryptoKey + "-" + account;
        if (Util.isDirectLoginChannel() || Util.isMiLoginChannel()) {
            // Integer.parseInt throws if the resource is not an integer; this line sits outside
            // the try.
            key = Integer.parseInt(getResources().getString(R.string.single_book_id_outer)) + "-" + cryptoId + "-" + cryptoKey + "-" + account;
        }

        key = Util.md5(key);

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "Blowfish/ECB/NOPADDING");
            // Blowfish in ECB mode with no padding works on 8-byte blocks, so content whose length
            // is not a multiple of 8 makes doFinal throw, which leads to 1000.
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/NOPADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            byte[] decrypted = cipher.doFinal(contentBytes);

            String str;

            // Only compressFlag 1 is uncompressed; any other value is treated as plain text.
            if (compressFlag == 1) {
                byte[] uncompressed = RSAHelper.uncompress(decrypted);
                str = new String(uncompressed);

                // The uncompressed copy is written to disk only when RSAHelper.isprint is set.
                if (RSAHelper.isprint) {
                    saveDecryptedBook(encryptId, uncompressed);
                }

                BookPreRead.getInstance().detail.content = str;
                openReadStory();
            } else {
                str = new String(decrypted);
                BookPreRead.getInstance().detail.content = str;
                openReadStory();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any cipher, uncompress or launch failure ends with message 1000.
            uiHandler.sendEmptyMessage(1000);
        }
    }

    /**
     * Records the trimmed path, then launches ReadStoryActivity with the shared detail and price.
     * Unlike gotoReadStory, it checks only isDestroyed.
     */
    public void openReadStory() {
        saveReadRecord();

        if (isDestroyed) {
            return;
        }
        uiHandler.postDelayed(new ProgressFinishAltRunnable(this), 300L);

        Bundle bundle = new Bundle();
        bundle.putString("book_id", BookPreRead.getInstance().detail.bookId + "");
        // price must already be set on BookPreRead; this method reads it without a null check.
        bundle.putLong("BOOK_PRICE", BookPreRead.getInstance().price.salePrice);
        bundle.putString("bookname", BookPreRead.getInstance().detail.bookName);
        bundle.putLong("BOOK_CRYPTOID", BookPreRead.getInstance().detail.encryptId);
        bundle.putInt("BOOK_COMPRESS", BookPreRead.getInstance().detail.compressFlag);
        bundle.putString("BOOK_ACCOUNT", BookPreRead.getInstance().detail.authorAccount);
        bundle.putString("bookcover", BookPreRead.getInstance().detail.bookCover);
        bundle.putLong("BOOK_ORIGINALPRICE", BookPreRead.getInstance().price.originalPrice);
        bundle.putInt("BOOK_IS_BUY", BookPreRead.getInstance().price.isBuy);
        bundle.putInt("BOOK_IS_FREE", BookPreRead.getInstance().price.priceType);
        bundle.putInt("BOOK_READTYPE", readType);
        bundle.putInt("BOOK_CHAPTER", chapterIndex);

        Intent intent = new Intent(PreReadStoryActivity.this, ReadStoryActivity.class);
        intent.putExtras(bundle);
        if (isDestroyed) {
            return;
        }
        startActivity(intent);
        finish();
    }

    /**
     * Writes to booksDir/user/encryptId/debook.xml, keyed by encrypt id rather than book id. An
     * existing file is replaced, and failures are only logged.
     */
    public void saveDecryptedBook(long encryptId, byte[] uncompressed) {
        long startTime = System.currentTimeMillis();
        LogUtil.logDebug("save book start time:" + startTime);

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            String userId = BookUtil.getAccount();

            File bookDir = new File(Constant.booksDir + "/" + userId + "/" + encryptId);
            if (!bookDir.exists()) {
                bookDir.mkdirs();
            }

            File bookFile = new File(Constant.booksDir + "/" + userId + "/" + encryptId + "/debook.xml");
            if (bookFile.exists()) {
                bookFile.delete();
            }

            fos = new FileOutputStream(bookFile);
            bos = new BufferedOutputStream(fos);
            bos.write(uncompressed);
            bos.flush();
            fos.flush();

            long endtime = System.currentTimeMillis();
            LogUtil.logDebug("save book end time:" + endtime);
            LogUtil.logDebug("save book total time:" + (endtime - startTime) + "ms");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void requestBookPrice(long bookId) {
        BytesWriter bw = new BytesWriter();
        // Payload: the book id as a long, the byte 1, then the channel name in a fixed 32-byte
        // field.
        bw.writeLong(bookId);
        bw.writeByte((byte) 1);
        bw.writeFixedString(Constant.testChannelName, 32);
        sendRequest(bw.toByteArray(), 8568);
    }

    public void onBookPrice(byte[] dataArray, int msgId) {
        try {
            BytesReader br = new BytesReader(dataArray);
            // The status is read as a signed short. 20127 and 20128 are below 32767, so they
            // compare the same as with readUnsignedShort.
            short flag = br.readShort();
            if (flag == 20127) {
                BookPrice price = new BookPrice();
                price.bookId = br.readLong();
                price.salePrice = br.readLong();
                price.originalPrice = br.readLong();
                price.isBuy = br.readByte();
                price.priceType = br.readByte();
                price.priceVersion = br.readLong();

                BookPreRead.getInstance().price = price;

                LogUtil.logDebug("mBookPrice.book_id:" + price.bookId + " mBookPrice.book_isBuy:" + (int) price.isBuy);
            } else if (flag == 20128) {
                LogUtil.logDebug("获取价格信息失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success, failure and exception alike, so the flow always moves on to the
            // progress check.
            requestReadProgress();
        }
    }
}
