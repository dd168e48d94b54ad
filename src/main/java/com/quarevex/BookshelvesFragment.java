/*
 * Shows the user's saved books in a grid, keeps that list in step with a server-side collection
 * over HTTP, and opens a tapped book for reading. Rows are loaded from BookShelfManager; when
 * logged in, initViews and the EventBus handler either upload the local rows or fetch the server
 * list, and helper callback classes handle the replies. A tap starts a binary request chain
 * through mainActivity.sendRequest, with replies routed back by handleResponse. Detail replies
 * lead to a key request or a content load, and content is decoded, shown in ReadStoryActivity and
 * written to disk on a background thread. The chain shares state through the BookPreRead
 * singleton's detail and price fields and through selectedBookShelf, so onBookItemClick must run
 * before any reply handler.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.MainActivity;
import com.activity.bookInfo.PreReadStoryActivity;
import com.activity.login.LoginActivity;
import com.activity.read.ReadStoryActivity;
import com.adapter.BookShelfItemAdapter;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.book.BookPreRead;
import com.book.BookUtil;
import com.book.info.BookDetail;
import com.book.info.BookPrice;
import com.common.Constant;
import com.db.BookShelf;
import com.db.BookShelfManager;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.net.SrvUtil;
import com.utils.FileUtil;
import com.utils.LogUtil;
import com.utils.Util;
import com.widget.iosdialog.AlertDialog;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.RSAHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the login prompt and on the two header areas itself; grid taps, the read
 * button and pull-to-refresh go through helper classes that receive this fragment and call back
 * into its public methods.
 */
public class BookshelvesFragment extends Fragment implements View.OnClickListener {

    private View rootView = null;
    /**
     * Set in onAttach by casting the host, so the hosting activity must be a MainActivity or the
     * cast throws. It is used for toasts, activity launches and every binary request.
     */
    private MainActivity mainActivity;
    private RelativeLayout leftLayout = null;
    /**
     * Visibility of leftText versus leftImage encodes the mode: text visible means normal mode,
     * image visible means edit mode, where the left area acts as delete.
     */
    TextView leftText = null;
    ImageView leftImage = null;
    private RelativeLayout rightLayout = null;
    /**
     * Visible only in edit mode, where the right area cancels editing; exitEditMode tests this
     * view to decide whether to act.
     */
    TextView rightText = null;
    private TextView loginText = null;
    private TextView readBookButton = null;
    public GridView bookShelfGrid = null;
    public BookShelfItemAdapter adapter = null;
    /**
     * Rows shown by the grid; every list change here is followed by refreshEmptyState and
     * adapter.notifyDataSetChanged so the view matches the list.
     */
    List<BookShelf> bookShelves = new ArrayList<BookShelf>();
    List<BookShelf> cachedBookShelves = new ArrayList<BookShelf>();

    /**
     * Re-read from preferences by most network paths and event cases, so it tracks the latest
     * stored account rather than the value at creation.
     */
    String account = null;
    /**
     * Set by onBookItemClick and read later by onBookPriceResponse and openReadStoryActivity;
     * those handlers depend on a prior tap having set it.
     */
    private BookShelf selectedBookShelf = null;
    private TextView titleText = null;
    public final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment container supplies the layout parameters when
        // the view is attached.
        rootView = inflater.inflate(R.layout.fragment_bookshelves_0715, null);
        // Registration lets onEventMainThread receive LoginMsgBean events; onDestroyView
        // unregisters, so each view creation pairs with one unregister.
        EventBus.getDefault().register(this);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    public void initViews() {
        MyApplication.getInstance().preferences.getString("WebSrv", "");
        MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        // Of these preference reads only the account is kept; the server address and token are
        // read again in each network method when needed.
        account = MyApplication.getInstance().preferences.getString("Account", "");
        MyApplication.getInstance().preferences.getString("Token", "");

        titleText = (TextView) rootView.findViewById(R.id.title);

        // For the Mi login channel the title is replaced with the collection string; other
        // channels keep the layout's title.
        if (Util.isMiLoginChannel()) {
            titleText.setText(R.string.My_collection);

        }
        leftLayout = (RelativeLayout) rootView.findViewById(R.id.left_rl);
        leftText = (TextView) rootView.findViewById(R.id.left_tv);
        leftImage = (ImageView) rootView.findViewById(R.id.left_iv);
        // Start in normal mode: edit text shown, delete icon hidden, cancel hidden.
        leftText.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.GONE);
        leftLayout.setOnClickListener(this);

        rightLayout = (RelativeLayout) rootView.findViewById(R.id.right_rl);
        rightText = (TextView) rootView.findViewById(R.id.right_tv);
        rightText.setVisibility(View.GONE);
        rightLayout.setOnClickListener(this);

        loginText = (TextView) rootView.findViewById(R.id.login_tv);
        loginText.setOnClickListener(this);

        readBookButton = (TextView) rootView.findViewById(R.id.read_book_btn);
        readBookButton.setOnClickListener(new BookshelfClickListener(BookshelvesFragment.this));

        bookShelfGrid = (GridView) rootView.findViewById(R.id.bookShelf);

        // If the query throws, bookShelves keeps its previous value, which on first creation is
        // the empty list from the field initializer.
        try {
            bookShelves = BookShelfManager.getInstance().findShelfDesc("", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bookShelves != null && bookShelves.size() > 0) {
            readBookButton.setVisibility(View.GONE);
        } else {
            readBookButton.setVisibility(View.VISIBLE);
        }

        adapter = new BookShelfItemAdapter(mainActivity, bookShelves);
        bookShelfGrid.setAdapter(adapter);
        bookShelfGrid.setOnItemClickListener(new BookshelvesItemClickListener(BookshelvesFragment.this));

        // Logged-in users see the grid instead of the login prompt. Any local rows are uploaded
        // first, otherwise the server collection is fetched; login event type 1 applies the same
        // rule.
        if (Util.isLogin()) {
            loginText.setVisibility(View.GONE);
            bookShelfGrid.setVisibility(View.VISIBLE);


            if (bookShelves.size() > 0) {
                uploadLocalCollection(bookShelves);

            } else {
                fetchCollection();

            }
        }

        // Pull-to-refresh setup: the custom header is both the visible header and a UI handler,
        // closes over 1000 ms, and the refresh handler gets this fragment and the frame.
        final PtrFrameLayout frame = (PtrFrameLayout) rootView.findViewById(R.id.store_house_ptr_frame);
        final CustomPtrHeader header = new CustomPtrHeader(mainActivity);
        frame.setDurationToCloseHeader(1000);
        frame.setHeaderView(header);
        frame.addPtrUIHandler(header);
        frame.setPtrHandler(new BookshelvesRefreshHandler(BookshelvesFragment.this, frame));
    }

    public void onBookItemClick(int index) {
        // isFastClick debounces repeated taps so that only one price request and one
        // PreReadStoryActivity launch start per tap.
        if (!Util.isFastClick()) {

            // The index comes from the grid position and must be within bookShelves.
            selectedBookShelf = bookShelves.get(index);

            // A fresh BookDetail carrying only the book id replaces any earlier one;
            // onBookPriceResponse reads this id when building its extras.
            BookPreRead.getInstance().detail = new BookDetail();
            BookPreRead.getInstance().detail.bookId = selectedBookShelf.getBook_id();
            // The reply arrives later through handleResponse and onBookPriceResponse, which opens
            // PreReadStoryActivity, so navigation happens only after the server answers.
            requestBookPrice(BookPreRead.getInstance().detail.bookId);

            // An isUpdate of 1 is cleared both in memory and in the database, keyed by the row's
            // own account, so the flag does not return on the next reload.
            if (selectedBookShelf.getIsUpdate() == 1) {
                selectedBookShelf.setIsUpdate(0);
                try {
                    BookShelfManager.getInstance().updateIsUpdate(selectedBookShelf.getAccount(), selectedBookShelf);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            refreshEmptyState();
            adapter.notifyDataSetChanged();

            // Two separate log events are sent for the same tap, both tagged with the book id.
            LogReport.getInstance().reportPlatformLog("action", null, "btn_bookshelf_book",
                    selectedBookShelf.getBook_id());

            LogReport.getInstance().reportPlatformLog("action", null, "btn_bookshelf_book_click",
                    selectedBookShelf.getBook_id());
        }
    }

    public void showToast(String msg) {
        // Hints are dropped while the app is in the background, so replies that arrive late show
        // nothing.
        if (MyApplication.getInstance().isAppForeground()) {
            MyApplication.getInstance().showHint(msg);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == loginText) {
            mainActivity.openActivity(LoginActivity.class);

        } else if (v == leftLayout) {
            // The left area has two roles. With the text visible it enters edit mode by marking
            // every row editable, swapping the text for the delete icon and showing cancel.
            if (leftText.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < bookShelves.size(); i++) {
                    bookShelves.get(i).setEditable(true);
                }

                leftText.setVisibility(View.GONE);
                leftImage.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);

                refreshEmptyState();
                adapter.notifyDataSetChanged();

                LogReport.getInstance().reportPlatformLog("action", null, "btn_edit", -1L);

            } else if (leftImage.getVisibility() == View.VISIBLE) {
                // In edit mode the selected rows are counted; with none selected the tap does
                // nothing.
                int numSelected = 0;

                for (int i = 0; i < bookShelves.size(); i++) {
                    if (bookShelves.get(i).getSelect_status() == 1) {
                        numSelected++;
                    }
                }

                if (numSelected > 0) {
                    // Deletion needs a network connection. The whole list is passed to the dialog
                    // rather than only the selected rows; uploadDeletedBooks later skips the
                    // unselected ones.
                    if (Util.isNetworkAvailable(getActivity())) {
                        confirmDeleteBooks(bookShelves);

                        LogReport.getInstance().reportPlatformLog("action", null, "btn_delete", -1L);

                    } else {
                        showToast(getString(R.string.Current_network_exception));
                    }

                }
            }

        } else if (v == rightLayout) {
            // The right area is shown only in edit mode and acts as cancel.
            exitEditMode();
        }
    }

    public void exitEditMode() {
        // Acts only when in edit mode. It clears both the editable flag and the selection on every
        // row, so the next edit session starts with nothing selected.
        if (rightText.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < bookShelves.size(); i++) {
                bookShelves.get(i).setEditable(false);
                bookShelves.get(i).setSelect_status(0);
            }

            leftText.setVisibility(View.VISIBLE);
            leftImage.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);

            refreshEmptyState();
            adapter.notifyDataSetChanged();
        }
    }

    public void fetchCollection() {
        String serverUrl = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int serverPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        account = MyApplication.getInstance().preferences.getString("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");

        // Runs only when logged in. With no stored host or a port of 0 it shows an error, asks
        // SrvUtil to refresh the server list and returns; it does not retry by itself.
        if (Util.isLogin()) {
            if (TextUtils.isEmpty(serverUrl) || serverPort == 0) {
                mainActivity.showToast(getResources().getString(R.string.website_error));

                SrvUtil.getInstance().fetchServerList();

                return;
            }

            String url = "http://" + serverUrl + ":" + serverPort + "/book/collection/list";

            // Each timeout is 5000 ms; BookshelvesSyncCallback handles the reply.
            com.zhy.http.okhttp.OkHttpUtils.post().url(url)
                    .addParams("account", MyApplication.getInstance().getSavedAccount())
                    .addParams("token", token)
                    .build().readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
                    .execute(new BookshelvesSyncCallback(BookshelvesFragment.this));
        }
    }

    public void uploadDeletedBooks(List<BookShelf> deletedBooks) {
        String serverUrl = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int serverPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        account = MyApplication.getInstance().preferences.getString("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");

        // If logged out, or if no server address is stored, the user sees the deletion-failed
        // message and no request is sent.
        if (Util.isLogin()) {
            if (TextUtils.isEmpty(serverUrl) || serverPort == 0) {
                mainActivity.showToast(getString(R.string.Book_deletion_failed));

                SrvUtil.getInstance().fetchServerList();

                return;
            }

            String url = "http://" + serverUrl + ":" + serverPort + "/book/collection/add";

            JSONObject jObject = new JSONObject();
            String bookinfo = null;
            try {
                JSONArray list = new JSONArray();

                // Only rows that are selected and have a non-zero vest are sent, each with state
                // "0". With A selected and vest 1, B unselected, and C selected but vest 0, the
                // data is {"data":[{"book_id":"A","state":"0"}]}. If no row qualifies, an empty
                // array is still posted.
                for (int i = 0; i < deletedBooks.size(); i++) {
                    if (deletedBooks.get(i).getSelect_status() == 0) {
                        continue;
                    }

                    if (deletedBooks.get(i).getVest() == 0) {
                        continue;
                    }

                    JSONObject jOBook = new JSONObject();
                    jOBook.put("book_id", String.valueOf(deletedBooks.get(i).getBook_id()));
                    jOBook.put("state", "0");
                    list.put(jOBook);
                }

                jObject.put("data", list);
                bookinfo = jObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            LogUtil.logDebug("json :" + bookinfo);


            // Posts account, token and the JSON data to the collection/add path;
            // BookshelvesResponseCallback handles the reply.
            com.zhy.http.okhttp.OkHttpUtils.post().url(url)
                    .addParams("account", MyApplication.getInstance().getSavedAccount())
                    .addParams("token", token)
                    .addParams("data", bookinfo)
                    .build().readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
                    .execute(new BookshelvesResponseCallback(BookshelvesFragment.this));
        } else {
            mainActivity.showToast(getString(R.string.Book_deletion_failed));
        }
    }

    public void uploadLocalCollection(final List<BookShelf> books) {
        String serverUrl = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int serverPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        account = MyApplication.getInstance().preferences.getString("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");

        if (Util.isLogin()) {
            // Unlike fetchCollection, a missing server address returns silently, with no toast and
            // no server-list refresh.
            if (TextUtils.isEmpty(serverUrl) || serverPort == 0) {

                return;
            }

            String url = "http://" + serverUrl + ":" + serverPort + "/book/collectionlocal/add";

            JSONObject jObject = new JSONObject();
            String bookinfo = null;
            try {
                JSONArray list = new JSONArray();

                // Walks the list from last to first, so the JSON order is reversed and every entry
                // has state "1". For ids [5, 7] the data is
                // {"data":[{"book_id":"7","state":"1"},{"book_id":"5","state":"1"}]}.
                for (int i = books.size() - 1; i >= 0; i--) {
                    JSONObject jOBook = new JSONObject();
                    jOBook.put("book_id", String.valueOf(books.get(i).getBook_id()));
                    jOBook.put("state", "1");
                    list.put(jOBook);
                }

                jObject.put("data", list);
                bookinfo = jObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            LogUtil.logDebug("json :" + bookinfo);


            // The same list object is handed to BookshelvesDeleteCallback along with the request.
            com.zhy.http.okhttp.OkHttpUtils.post().url(url)
                    .addParams("account", MyApplication.getInstance().getSavedAccount())
                    .addParams("token", token)
                    .addParams("data", bookinfo)
                    .build().readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
                    .execute(new BookshelvesDeleteCallback(BookshelvesFragment.this, books));
        }
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so this handler may touch views
     * directly. The message type picks the action, and types not listed are ignored.
     */
    public void onEventMainThread(LoginMsgBean msg) {
        switch (msg.getType()) {
            case 1:
                if (bookShelves.size() > 0) {
                    uploadLocalCollection(bookShelves);

                } else {
                    fetchCollection();

                }
                break;

            // Local-only rows are removed only when the stored account or token is empty.
            case 2:


                account = MyApplication.getInstance().preferences.getString("Account", "");
                String token = MyApplication.getInstance().preferences.getString("Token", "");

                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
                    removeLocalOnlyBooks();
                }

                break;

            case 3:

                account = MyApplication.getInstance().preferences.getString("Account", "");
                MyApplication.getInstance().preferences.getString("Token", "");


                // When logged in, the server list is fetched. Otherwise the database is queried
                // again and only rows whose ids are missing from the grid are merged in.
                if (Util.isLogin()) {
                    fetchCollection();
                } else {
                    try {
                        List<BookShelf> localBooks =
                                BookShelfManager.getInstance().findShelfDesc("", 0);
                        mergeBookShelves(localBooks);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                break;

            case 6:
                // Type 6 counts the selected rows and switches the delete icon between the two
                // drawables, depending on whether at least one row is selected.
                int numSelected = 0;
                for (int i = 0; i < bookShelves.size(); i++) {
                    if (bookShelves.get(i).getSelect_status() == 1) {
                        numSelected++;
                    }
                }

                if (numSelected > 0) {
                    leftImage.setBackgroundResource(R.drawable.delete_selector);
                } else {
                    leftImage.setBackgroundResource(R.drawable.delete_pressed);
                }

                break;

            case 14:

                // Type 14 reloads from the database and builds a new adapter around the new list
                // object. Clearing the old list first also empties any view still holding it if
                // the query throws.
                account = MyApplication.getInstance().preferences.getString("Account", "");

                try {
                    if (bookShelves != null) {
                        bookShelves.clear();
                    } else {
                        bookShelves = new ArrayList<BookShelf>();
                    }

                    bookShelves = BookShelfManager.getInstance().findShelfDesc("", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                adapter = new BookShelfItemAdapter(mainActivity, bookShelves);
                bookShelfGrid.setAdapter(adapter);
                refreshEmptyState();
                adapter.notifyDataSetChanged();

                break;
        }
    }

    public void mergeBookShelves(List<BookShelf> books) {
        // Each incoming row whose id is not yet in bookShelves is inserted at index 0, so new rows
        // land at the top in reverse order. With the grid at [A] and incoming [B, C], the result
        // is [C, B, A]. A duplicate id later in the incoming list is skipped, because its first
        // copy is already present.
        for (int i = 0; i < books.size(); i++) {
            boolean isAlreadyExists = false;
            for (int j = 0; j < bookShelves.size(); j++) {
                if (bookShelves.get(j).getBook_id() == books.get(i).getBook_id()) {
                    isAlreadyExists = true;
                    break;
                }
            }

            if (isAlreadyExists == false) {
                bookShelves.add(0, books.get(i));
            }
        }

        refreshEmptyState();
        adapter.notifyDataSetChanged();
    }

    public void removeLocalOnlyBooks() {
        List<BookShelf> books = new ArrayList<BookShelf>();
        // The first pass collects every row except those with a null account or with an empty
        // account and a vest of 0. The second pass removes grid rows whose ids match a collected
        // row. For rows A (account "u") and B (account "", vest 0), A is removed and B remains.
        for (int i = 0; i < bookShelves.size(); i++) {
            if (bookShelves.get(i).getAccount() == null ||
                    (bookShelves.get(i).getAccount().equals("") && bookShelves.get(i).getVest() == 0)) {
                continue;
            }

            books.add(bookShelves.get(i));
        }

        for (int i = 0; i < books.size(); i++) {
            for (int j = 0; j < bookShelves.size(); j++) {
                if (bookShelves.get(j).getBook_id() == books.get(i).getBook_id()) {
                    bookShelves.remove(j);
                }
            }
        }

        refreshEmptyState();
        adapter.notifyDataSetChanged();
    }

    public void confirmDeleteBooks(final List<BookShelf> books) {
        // The dialog cannot be dismissed by back or an outside tap, so the user must press
        // Confirm, which goes to BookshelvesDeleteClickListener with the list, or Cancel, which
        // goes to BookshelvesEmptyClickListener.
        new AlertDialog(mainActivity).builder().setMsg(getString(R.string.Delete_books)).setPositiveButton(getString(R.string
                .Confirm), new BookshelvesDeleteClickListener(BookshelvesFragment.this, books)).setNegativeButton(getString(R
                .string.cancel), new BookshelvesEmptyClickListener(BookshelvesFragment.this))
                .setCancelable(false).show();
    }

    // Dispatches server replies by command id.
    public void handleResponse(byte[] body, int msgType) {
        // Command ids not listed here are ignored.
        if (msgType == 8569) {
            onBookPriceResponse(body, msgType);
        } else if (msgType == 8537) {
            onBookDetailResponse(body, msgType);
        } else if (msgType == 8505) {
            onCryptoKeyResponse(body, msgType);
        } else if (msgType == 8515) {
            onBookContentResponse(body, msgType);
        }
    }

    public void requestBookPrice(long bookId) {
        // The payload is the book id, a byte of 1 and the channel name in a fixed 32-wide field,
        // sent as command 8568; the reply comes back as 8569.
        BytesWriter writer = new BytesWriter();
        writer.writeLong(bookId);
        writer.writeByte((byte) 1);
        writer.writeFixedString(Constant.testChannelName, 32);
        mainActivity.sendRequest(writer.toByteArray(), 8568);
    }

    public void onBookPriceResponse(byte[] body, int msgType) {
        try {
            BytesReader reader = new BytesReader(body);
            // The return code is read first. Price fields are parsed only on 20127, and otherwise
            // BookPreRead's price keeps its earlier value.
            short retcode = reader.readShort();

            if (msgType == 8569) {
                if (retcode == 20127) {
                    BookPrice price = new BookPrice();
                    price.bookId = reader.readLong();
                    price.salePrice = reader.readLong();
                    price.originalPrice = reader.readLong();
                    price.isBuy = reader.readByte();
                    price.priceType = reader.readByte();
                    price.priceVersion = reader.readLong();

                    BookPreRead.getInstance().price = price;
                }
            }

            reader.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block always opens PreReadStoryActivity, even after a failed code or a
            // parse exception, using detail.bookId and selectedBookShelf from the tap.
            Bundle bundle = new Bundle();
            bundle.putLong("book_id", BookPreRead.getInstance().detail.bookId);
            bundle.putString("bookname", selectedBookShelf.getBookName());
            bundle.putInt("BOOK_READTYPE", 0);
            bundle.putInt("BOOK_CHAPTER", selectedBookShelf.getChapter());
            mainActivity.openActivityWithExtras(PreReadStoryActivity.class, bundle);
        }
    }

    public void onBookDetailResponse(byte[] body, int msgType) {
        try {
            BytesReader reader = new BytesReader(body);
            // The fields that follow must be read in exactly this order and with these fixed
            // widths, because each read advances through the body.
            int retcode = reader.readUnsignedShort();

            if (retcode == 20091) {
                BookDetail detail = new BookDetail();
                detail.authorAccount = reader.readPaddedString(48);
                detail.authorNickName = reader.readPaddedString(64);
                detail.authorCover = reader.readPaddedString(128);
                detail.bookId = reader.readLong();
                detail.bookName = reader.readPaddedString(64);
                detail.bookType = reader.readByte();
                detail.bookState = reader.readByte();
                detail.bookCover = reader.readPaddedString(128);
                detail.bookDesc = reader.readPaddedString(2048);
                detail.bookLabel = reader.readPaddedString(64);
                detail.bookStyle = reader.readPaddedString(128);
                detail.bookSize = reader.readInt();
                detail.bookVersion = reader.readInt();
                detail.bookPublish = reader.readByte();
                detail.bookHot = reader.readInt();
                detail.bookShare = reader.readInt();
                detail.bookLove = reader.readInt();
                detail.bookReply = reader.readInt();
                detail.bookChapterNum = reader.readInt();
                detail.bookReviewState = reader.readByte();
                detail.bookReviewChapter = reader.readInt();
                detail.bookReviewVersion = reader.readInt();
                detail.bookUpdateTime = reader.readLong();
                detail.encryptId = reader.readLong();
                detail.compressFlag = reader.readByte();
                detail.music = reader.readPaddedString(64);
                detail.isShare = reader.readByte();

                LogUtil.logDebug("eid:" + detail.encryptId);
                LogUtil.logDebug("compress:" + detail.compressFlag);
                LogUtil.logDebug("bookStyle:" + detail.bookStyle);
                LogUtil.logDebug("bookMusic:" + detail.bookStyle);

                // The parsed detail replaces the one built in onBookItemClick. An encryptId of 0
                // loads content directly; any other value first asks for a key.
                BookPreRead.getInstance().detail = detail;

                if (detail.encryptId == 0) {
                    loadBookContent();
                } else {
                    requestCryptoKey(detail.encryptId);
                }
            } else {
                showToast(MyApplication.getInstance().getErrorMessage(retcode));
            }

            if (reader != null) {
                reader.clear();
            }
        } catch (Exception e) {
            // A parse failure shows the message for code 20090 instead of the server's own code.
            e.printStackTrace();
            showToast(MyApplication.getInstance().getErrorMessage(20090));
        }
    }

    public void requestCryptoKey(long eid) {
        BytesWriter writer = new BytesWriter();
        // The key request carries only the encrypt id; its reply is routed to onCryptoKeyResponse.
        writer.writeLong(eid);
        mainActivity.sendRequest(writer.toByteArray(), 8504);
    }

    public void onCryptoKeyResponse(byte[] body, int msgType) {
        try {
            BytesReader reader = new BytesReader(body);
            int retcode = reader.readUnsignedShort();

            if (retcode == 20051) {
                // Writes into the existing BookPreRead detail, so the detail reply must have been
                // handled first; on success the content load continues with the key in place.
                BookPreRead.getInstance().detail.encryptId = reader.readLong();
                BookPreRead.getInstance().detail.encryptKey = reader.readPaddedString(64);

                loadBookContent();
            } else {
                showToast(MyApplication.getInstance().getErrorMessage(retcode));
            }

            if (reader != null) {
                reader.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(MyApplication.getInstance().getErrorMessage(20050));
        }
    }

    // Opens the locally cached book file if present, otherwise requests it from the server.
    public void loadBookContent() {
        String account = BookUtil.getAccount();
        long cryptoId = BookPreRead.getInstance().detail.encryptId;
        int compress = BookPreRead.getInstance().detail.compressFlag;
        long bookId = BookPreRead.getInstance().detail.bookId;
        int bookVersion = BookPreRead.getInstance().detail.bookVersion;

        // The path is booksDir/account/bookId/bookVersion.xml, the same layout saveBookFile
        // writes. For account "u", book 42 and version 3 it is booksDir/u/42/3.xml.
        File file = new File(Constant.booksDir + "/" + account + "/" + bookId + "/" + bookVersion + ".xml");
        if (file.exists()) {
            LogUtil.logDebug("本地已存在" + "bookId:" + bookId + " bookVersion:" + bookVersion);
            // A cached file is decoded with isOnline false. If the file exists but reading it
            // yields null, the content is fetched from the network.
            byte[] bytes = FileUtil.readFileBytes(file);
            if (bytes != null) {
                decryptAndOpenBook(cryptoId, compress, bytes, false);
            } else {
                requestBookContent(bookId, bookVersion);
            }
        } else {
            requestBookContent(bookId, bookVersion);
        }
    }

    public void requestBookContent(long bookId, int version) {
        BytesWriter writer = new BytesWriter();
        // The version is written as a short; the reply is routed to onBookContentResponse.
        writer.writeLong(bookId);
        writer.writeShort(version);
        mainActivity.sendRequest(writer.toByteArray(), 8514);
    }

    public void onBookContentResponse(byte[] body, int msgType) {
        try {
            BytesReader reader = new BytesReader(body);
            int retcode = reader.readUnsignedShort();

            // Both 20058 and 20015 count as success. The reply overwrites the book id, encrypt id
            // and compress flag before the content is decoded with isOnline true.
            if ((retcode == 20058) || (retcode == 20015)) {
                BookPreRead.getInstance().detail.bookId = reader.readLong();
                BookPreRead.getInstance().detail.encryptId = reader.readLong();
                BookPreRead.getInstance().detail.compressFlag = reader.readByte();
                // The content read is capped at 16777216 bytes, which is 16 MiB.
                byte[] bytes = reader.readLimitedBytes(16777216);
                decryptAndOpenBook(BookPreRead.getInstance().detail.encryptId, BookPreRead.getInstance().detail.compressFlag, bytes, true);
            } else {
                showToast(MyApplication.getInstance().getErrorMessage(retcode));
            }

            if (reader != null) {
                reader.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(MyApplication.getInstance().getErrorMessage(20057));
        }
    }

    // Decrypts (when cryptoId > 0) and decompresses (when compress == 1) the content, opens the
    // reader and stores the raw bytes in the background.
    public void decryptAndOpenBook(long cryptoId, int compress, byte[] bytes, boolean isOnline) {
        long bookId = BookPreRead.getInstance().detail.bookId;
        String cryptoKey = BookPreRead.getInstance().detail.encryptKey;
        String authorId = BookPreRead.getInstance().detail.authorAccount;
        int bookVersion = BookPreRead.getInstance().detail.bookVersion;

        byte[] decryptedBytes = null;

        if (cryptoId > 0) {
            // The key is the md5 of "bookId-cryptoId-key-authorId". For example, book 42, crypto
            // id 7, key "k" and author "a" give md5("42-7-k-a"), whose string bytes become the
            // Blowfish key.
            String keyString = bookId + "-" + cryptoId + "-" + cryptoKey + "-" + authorId;
            keyString = Util.md5(keyString);

            try {
                SecretKeySpec skeySpec = new SecretKeySpec(keyString.getBytes(),
                        "Blowfish/ECB/NOPADDING");
                // With no padding, Blowfish needs input whose length is a multiple of its 8-byte
                // block; otherwise doFinal throws, and the exception is only printed.
                Cipher cipher = Cipher.getInstance("Blowfish/ECB/NOPADDING");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);
                decryptedBytes = cipher.doFinal(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (compress == 1) {
                try {
                    decryptedBytes = RSAHelper.uncompress(decryptedBytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // new String decodes with the platform default charset. The reader opens before
                // the save thread starts, and the runnable receives the original, still encoded
                // bytes.
                String content = new String(decryptedBytes);
                BookPreRead.getInstance().detail.content = content;
                openReadStoryActivity();
                new Thread(new BookshelvesRefreshRunnable(BookshelvesFragment.this, isOnline, bookId, bookVersion,
                        bytes)).start();


            } else {
                String content = new String(decryptedBytes);
                BookPreRead.getInstance().detail.content = content;
                openReadStoryActivity();
                new Thread(new BookshelvesSyncRunnable(BookshelvesFragment.this, isOnline, bookId, bookVersion, bytes))
                        .start();

            }
        } else {
            // The four branches differ only in the decode steps and in which runnable class gets
            // isOnline, the id, the version and the raw bytes for background work.
            if (compress == 1) {
                try {
                    decryptedBytes = RSAHelper.uncompress(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String content = new String(decryptedBytes);
                BookPreRead.getInstance().detail.content = content;
                openReadStoryActivity();
                new Thread(new BookshelvesUpdateRunnable(BookshelvesFragment.this, isOnline, bookId, bookVersion,
                        bytes)).start();

            } else {
                String content = new String(bytes);
                BookPreRead.getInstance().detail.content = content;
                openReadStoryActivity();
                new Thread(new BookshelvesRetryRunnable(BookshelvesFragment.this, isOnline, bookId, bookVersion, bytes)).start();

            }
        }
    }

    public void saveBookFile(long bookId, int version, byte[] bytes) {
        FileOutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {
            long start = System.currentTimeMillis();
            LogUtil.logDebug("save book start time:" + start);

            String account = BookUtil.getAccount();

            // The directory is created when missing, and any existing file for this version is
            // deleted before writing, so a rewrite replaces the file instead of appending.
            File bookDir = new File(Constant.booksDir + "/" + account + "/" + bookId);
            if (!bookDir.exists()) {
                bookDir.mkdirs();
            }

            File bookFile = new File(Constant.booksDir + "/" + account + "/" + bookId + "/" + version + ".xml");
            if (bookFile.exists()) {
                bookFile.delete();
            }

            outputStream = new FileOutputStream(bookFile);
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(bytes);
            bufferedOutputStream.flush();
            outputStream.flush();

            long end = System.currentTimeMillis();
            LogUtil.logDebug("save book end time:" + end);
            LogUtil.logDebug("save book total time:" + (end - start) + "ms");
        } catch (Exception e) {
            // Failures are only printed; callers get no signal that the file was not written.
            e.printStackTrace();
        } finally {
            // The buffered stream is closed before the file stream, and each close has its own try
            // so one failure does not skip the other.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void openReadStoryActivity() {
        Bundle bundle = new Bundle();
        // The book id is passed as a string here, while the pre-read launch passes it as a long.
        // Price and detail values all come from the BookPreRead singleton filled by the earlier
        // replies.
        bundle.putString("book_id", "" + selectedBookShelf.getBook_id());
        bundle.putLong("BOOK_PRICE", BookPreRead.getInstance().price.salePrice);
        bundle.putInt("BOOK_OPEN_TYPE", 2);
        bundle.putString("bookname", BookPreRead.getInstance().detail.bookName);
        bundle.putLong("BOOK_CRYPTOID", BookPreRead.getInstance().detail.encryptId);
        bundle.putInt("BOOK_COMPRESS", BookPreRead.getInstance().detail.compressFlag);
        bundle.putString("BOOK_ACCOUNT", BookPreRead.getInstance().detail.authorAccount);
        bundle.putString("bookcover", BookPreRead.getInstance().detail.bookCover);
        bundle.putLong("BOOK_ORIGINALPRICE", BookPreRead.getInstance().price.originalPrice);
        bundle.putInt("BOOK_IS_BUY", BookPreRead.getInstance().price.isBuy);
        bundle.putInt("BOOK_READTYPE", 0);

        Intent intent = new Intent(getActivity(), ReadStoryActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    public void refreshEmptyState() {
        // INVISIBLE keeps each view's layout space, while initViews first uses GONE for the read
        // button.
        if (bookShelves.size() > 0) {
            bookShelfGrid.setVisibility(View.VISIBLE);
            readBookButton.setVisibility(View.INVISIBLE);
        } else {
            bookShelfGrid.setVisibility(View.INVISIBLE);
            readBookButton.setVisibility(View.VISIBLE);
        }
    }
}
