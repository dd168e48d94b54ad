/*
 * Lists books returned by the server and can expand one book to show its chapters, each with a
 * computed review value. initViews configures the shared layout and pull-to-refresh, then calls
 * requestWorks(0). onDataReceived routes reply types to parseWorks and parseChapters. parseWorks
 * rebuilds the works list and its adapter. requestChapters records selectedBook, which
 * parseChapters needs and which must be set before the chapter reply arrives. openPreRead hands
 * one book to PreReadStoryActivity through the shared BookPreRead instance and a Bundle.
 */
package com.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.bookInfo.PreReadStoryActivity;
import com.adapter.MyWorkChapterAdapter;
import com.adapter.WorksItemAdapter;
import com.bean.Book;
import com.bean.LoginMsgBean;
import com.book.BookPreRead;
import com.book.info.BookDetail;
import com.book.info.BookPrice;
import com.db.BookChapter;
import com.quarevex.CustomPtrHeader;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.utils.LogUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyWorksActivity extends BaseActivity implements
											View.OnClickListener{

	public TextView titleView = null; 
	public TextView successHint = null; 
	public TextView warnText = null; 
	public RelativeLayout backLayout = null;
	public RelativeLayout rightLayout = null;
	public LinearLayout emptyLayout = null;
	private ListView listView = null;
	private PtrFrameLayout ptrFrame = null;
	private ListView listView2 = null;
	
	/**
	 * Stays null until parseWorks gets a non-empty reply, and is replaced by each later one.
	 * parseChapters walks it to expand one book.
	 */
	private ArrayList<Book> works = null;
	private WorksItemAdapter worksAdapter = null;
    
	/**
	 * Set by requestChapters. parseChapters reads its chapter counts and review fields, so it must
	 * refer to the book whose chapters were last requested.
	 */
	private Book selectedBook = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Reuses the my_message layout; initViews rewrites its title and empty-state texts for
        // this screen.
        setContentView(R.layout.my_message);
        initViews();
    }

    public void initViews() {
    	titleView = (TextView)findViewById(R.id.title);
    	successHint = (TextView)findViewById(R.id.success_hint);
    	warnText = (TextView)findViewById(R.id.warn_str);
    	backLayout = (RelativeLayout)findViewById(R.id.back_rl);
    	rightLayout = (RelativeLayout)findViewById(R.id.right_rl);
    	emptyLayout = (LinearLayout)findViewById(R.id.empty_ll_message);
    	
    	listView = (ListView) findViewById(R.id.listview);
        listView.setVisibility(View.GONE);
        ptrFrame = (PtrFrameLayout) findViewById(R.id.store_house_ptr_frame);
        listView2 = (ListView) findViewById(R.id.listview2);
        
    	backLayout.setOnClickListener(this); 
    	
        titleView.setText(getResources().getString(R.string.My_work));
        successHint.setText(getResources().getString(R.string.no_work));
        warnText.setText(getResources().getString(R.string.make_myself_work));
        rightLayout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the empty view hidden but still laid out until the
        // first reply decides between it and the list.
        emptyLayout.setVisibility(View.INVISIBLE);
 
        final PtrFrameLayout storeHousePtrFrame = (PtrFrameLayout)findViewById(R.id.store_house_ptr_frame);
        final CustomPtrHeader header = new CustomPtrHeader(this);
        storeHousePtrFrame.setDurationToCloseHeader(1000);
        storeHousePtrFrame.setHeaderView(header);
        storeHousePtrFrame.addPtrUIHandler(header);
        //下拉刷新监听
        storeHousePtrFrame.setPtrHandler(new RefreshHandler(this, storeHousePtrFrame));
        
      //请求数据
    	requestWorks(0);
    }
    
	@Override
	public void onClick(View view) {
		if (view == backLayout) {
			finish();
		}
	}

    @Override
    public void onDataReceived(byte[] data, int type) {
        BytesReader reader = null;
        try {
            reader = new BytesReader(data);

            if (type == 8711)
            {
            	// For type 8711 only the result is checked; any code other than 20015 shows the
            	// open-book failure toast.
            	if (reader.readShort() != 20015)
            	{
            	    showToast(getResources().getString(R.string.Failure_to_open_book));
            	}
            } else if (type == 8761)	//作品列表回复
            {
            	// The result short is consumed here, so parseWorks starts reading at the book
            	// count.
            	if (reader.readShort() == 20146)
            	{
            		parseWorks(reader);
            	}
            	else
            	{
            		showToast(getResources().getString(R.string.request_book_err));
            	}
            } else if (type == 8529)	//作品章节回复
            {
            	// parseChapters reads the result code itself because the book id follows it
            	// whether or not the request succeeded.
            	parseChapters(reader);
            }

            // progressHud is dismissed in finally whether or not parsing throws.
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
     * 获取作品列表
     */
	public void requestWorks(int index)
	{
    	// The index is written as one int and sent as type 8760; initViews passes 0.
    	BytesWriter writer = new BytesWriter();
    	writer.writeInt(index);
    	sendRequest(writer.toByteArray(), 8760);
	}
	/**
	 * 解析书籍列表
	 * @param reader
	 */
	public void parseWorks(BytesReader reader)
	{
		// A count of zero or less shows the empty layout and hides the list, leaving the previous
		// works list and adapter unchanged.
		short bookCount = reader.readShort();
		
		if( bookCount > 0 )
		{
			works = new ArrayList<Book>();
			for (int i = 0; i < bookCount; i++)
			{
				String account = reader.readPaddedString(48);
				String NickName = reader.readPaddedString(64);
				String Cover = reader.readPaddedString(128);
				
				long bookID = reader.readLong();
				String BookName = reader.readPaddedString(64);
				byte BookType = reader.readByte();
				byte BookState = reader.readByte();
				String BookCover = reader.readPaddedString(128);
				String BookDesc = reader.readPaddedString(2048);
				String BookLabel = reader.readPaddedString(64);
				String tmpBookStyle = reader.readPaddedString(128);
				
				LogUtil.logDebug("BookID:"+bookID);
				LogUtil.logDebug("BookName:"+BookName);
				LogUtil.logDebug("BookStyle:"+tmpBookStyle);
				
				// Only the style string is trimmed; the other padded strings are stored as
				// readPaddedString returns them.
				String BookStyle = tmpBookStyle.trim();
				int BookSize = reader.readInt();
				int BookVersion = reader.readInt();
				byte BookPublish = reader.readByte();
				
				int BookHot = reader.readInt();
				int BookShare = reader.readInt();
				int BookLove = reader.readInt();
				int BookReply = reader.readInt();
				int BookChapterNum = reader.readInt();
				
				byte BookReview = reader.readByte(); /** 书籍当前审核状态 */
				int BookReviewChapter = reader.readInt();
				int BookReviewVersion = reader.readInt();
				long BookUpdateTime = reader.readLong();
				long EncryptoID = reader.readLong();
				
				byte EncryptoPolicy = reader.readByte();
				byte Compress = reader.readByte();
				String BookMusic = reader.readPaddedString(64);
				short Sign = reader.readShort();
				String PenName = reader.readPaddedString(64);
				byte IsOnline = reader.readByte();

				Book newBook = new Book();
				
				newBook.account = account;
				newBook.NickName = NickName;
				newBook.Cover = Cover;
				newBook.bookID = bookID;
				newBook.bookName = BookName;
				newBook.BookType = BookType;
				newBook.BookState = BookState;
				newBook.bookCover = BookCover;
				newBook.BookDesc = BookDesc;
				newBook.BookLabel = BookLabel;
				newBook.BookStyle = BookStyle;
				newBook.BookSize = BookSize;
				newBook.BookVersion = BookVersion;
				newBook.BookPublish = BookPublish;
				newBook.BookHot = BookHot;
				newBook.BookShare = BookShare;
				newBook.BookLove = BookLove;
				newBook.BookReply = BookReply;
				newBook.BookChapterNum = BookChapterNum;
				newBook.BookReview = BookReview; /** 书籍当前审核状态 */
				newBook.BookReviewChapter = BookReviewChapter;
				newBook.BookReviewVersion = BookReviewVersion;
				newBook.BookUpdateTime = BookUpdateTime;
				newBook.EncryptoID = EncryptoID;
				newBook.EncryptoPolicy = EncryptoPolicy;
				newBook.Compress = Compress;
				newBook.BookMusic = BookMusic;
				newBook.Sign = Sign;
				newBook.PenName = PenName;
				newBook.IsOnline = IsOnline;
				newBook.isShowChapter = false;
				newBook.chapterAdapter = null;
				
				works.add(newBook);
			}
			
			// 排序作品列表
			Collections.sort(works, new WorksComparator(this));
			
	   		// The list is sorted with WorksComparator before a new adapter is built, so list
	   		// positions follow that order. The list frame is shown and the empty layout hidden
	   		// afterwards.
	   		worksAdapter = new WorksItemAdapter(this, works);
	   		listView2.setAdapter(worksAdapter);
	   		
	   		worksAdapter.notifyDataSetChanged();
			emptyLayout.setVisibility(View.GONE);
			ptrFrame.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyLayout.setVisibility(View.VISIBLE);
			ptrFrame.setVisibility(View.GONE);
		}
	}
	
	public void openPreRead(Book item)
	{
		// Copies the Book fields into their BookDetail counterparts, for example BookReview into
		// bookReviewState and EncryptoID into encryptId.
		BookDetail detail = new BookDetail();
		detail.bookId = item.bookID;
		detail.authorAccount = item.account;
		detail.authorNickName = item.NickName;
		detail.authorCover = item.Cover;
		detail.bookCover = item.bookCover;
		detail.bookName = item.bookName;

		detail.bookType = item.BookType;
		detail.bookState = item.BookState;

		detail.bookDesc = item.BookDesc;
		detail.bookLabel = item.BookLabel;
		detail.bookStyle = item.BookStyle;
		detail.bookSize = item.BookSize;

		detail.bookVersion = item.BookVersion;
		detail.bookPublish = item.BookPublish;
		detail.bookHot = item.BookHot;
		detail.bookShare = item.BookShare;
		detail.bookLove = item.BookLove;

		detail.bookReply = item.BookReply;
		detail.bookChapterNum = item.BookChapterNum;
		detail.bookReviewState = item.BookReview;
		detail.bookReviewChapter = item.BookReviewChapter;
		detail.bookReviewVersion = item.BookReviewVersion;

		detail.bookUpdateTime = item.BookUpdateTime;
		detail.encryptId = item.EncryptoID;
		detail.compressFlag = item.Compress;
		detail.music = item.BookMusic;

		// The price is fixed at isBuy 1 and priceType 1 rather than read from the server.
		BookPrice price = new BookPrice();
		price.isBuy = 1;
		price.priceType = 1;
		
		// Both objects are stored on the BookPreRead instance before the activity opens. The
		// Bundle's book_id is read back from that instance, so it equals item.bookID.
		BookPreRead.getInstance().detail = detail;
		BookPreRead.getInstance().price = price;

		Bundle bundle = new Bundle();
		bundle.putLong("book_id", BookPreRead.getInstance().detail.bookId);
		bundle.putString("bookname", detail.bookName);
		// BOOK_READTYPE is fixed at 1, and BOOK_CHAPTER carries the book's chapter count.
		bundle.putInt("BOOK_READTYPE", 1);
		bundle.putInt("BOOK_CHAPTER", detail.bookChapterNum);
		openActivityWithExtras(PreReadStoryActivity.class, bundle);
	}
	
	/**
	 * 通过书籍编号获取章节目录 
	 * @param item
	 */
	public void requestChapters(final Book item)
	{
		byte c = item.BookReview;
		// selectedBook must be set before the request goes out, because parseChapters uses it to
		// compute the review value of every chapter in the reply.
		selectedBook = item;
			BytesWriter writer = new BytesWriter();
			// The body is the book id as a long plus a single zero byte, sent as type 8528.
			writer.writeLong(item.bookID);
			writer.writeByte((byte)0);
			sendRequest(writer.toByteArray(), 8528);
	}
	
	
	/**
	 * 解析章节信息
	 * @param reader
	 */
	public void parseChapters(BytesReader reader) {
		// The result and the book id are both read before the check; the book id decides which
		// works entry gets expanded.
		short result = reader.readShort();
		long bookID = reader.readLong();
		
		if(result == 20067)
		{
			List<BookChapter> list = new ArrayList<BookChapter>();
			short count = reader.readShort();
			
			// With a zero count nothing changes: no adapter is built, and every book keeps its
			// expanded state.
			if( count > 0 )
			{
				for (int i = 0; i < count; i++) {

					BookChapter item = new BookChapter();
					item.setBookID(bookID);
					item.setChapter(reader.readLong());
					item.setChapterName(reader.readPaddedString(64));
					item.setWords(reader.readLong());
					item.setPrice(reader.readLong());
					item.setDiscount((float) reader.readDouble());
					item.setFromTime(reader.readLong());
					item.setToTime(reader.readLong());
					item.setUpdateTime(reader.readLong());
					// Byte.valueOf(...).byteValue() yields the same byte that readByte returned.
					item.setIsBuy(Byte.valueOf(reader.readByte()).byteValue());
					
					item.setChoose(false);
					item.setChapterType(-1);
					item.setReadState(-1);

					// Chapters up to BookChapterNum get 3, or 4 when BookPublish is 1. Chapters
					// after that, up to BookReviewChapter, get 1 when BookReview is 3 or 4, 3 when
					// it is 2, and 2 when it is 1. Every other chapter keeps 0. Example with
					// BookChapterNum 10, BookReviewChapter 12 and BookReview 1: chapter 8 gives 3,
					// chapter 11 gives 2, chapter 13 gives 0.
					byte bookReview = 0;
					if (item.getChapter() <= selectedBook.BookChapterNum)
					{
						bookReview = 3;
						if (selectedBook.BookPublish == 1) {
							bookReview = 4;
						}
					}
					else if (item.getChapter() > selectedBook.BookChapterNum 
							&& item.getChapter() <= selectedBook.BookReviewChapter)// 审核章节范围内
					{
						if (selectedBook.BookReview == 3
								|| selectedBook.BookReview == 4) {
							bookReview = 1;
						} else if (selectedBook.BookReview == 2) {
							bookReview = 3;
						} else if (selectedBook.BookReview == 1) {
							bookReview = 2;
						}
					}

					// Each chapter links back to selectedBook, not to the works entry matched by
					// id below.
					item.setBookReview(bookReview);
					//关联所属书籍
					item.setBookItem(selectedBook);

					list.add(item);
				}
				
				// Only the works entry whose id matches the reply's book id gets the new adapter
				// and is expanded, so one book's chapters show at a time. Every other entry is
				// collapsed but keeps any earlier chapterAdapter.
				MyWorkChapterAdapter adapter = new MyWorkChapterAdapter(this, list);
				for (int i = 0; i < works.size(); i++){
					if (bookID == works.get(i).bookID) {
						works.get(i).chapterAdapter = adapter;
						works.get(i).isShowChapter = true;
					} else {
						works.get(i).isShowChapter = false;
					}
				}

				worksAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			// Any result other than 20067 shows the catalog error toast and leaves the list
			// unchanged.
			showToast(getResources().getString(R.string.request_catalog_err));
		}
	}
	
	/**
	 * Only type 2 closes the screen; other LoginMsgBean types are ignored here.
	 */
	public void onEventMainThread(LoginMsgBean event) {
		switch(event.getType()){
		case 2: 
			finish();
			break;
		}
	}
}
