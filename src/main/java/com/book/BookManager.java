/*
 * Loads a branching story from XML and walks a reader through it one item at a time, saving
 * progress as it goes. loadBook fills bookData from the XML. buildItemMaps then merges each item
 * with its action and chapter into itemMap, and indexes jump and choice targets in jumpItemMap and
 * selectItemMap. goToItem, advance and selectChoice move currentItem according to each item's
 * action_type. Along the way they set show_state and awaitingInput, and write progress, read
 * flags, chosen paths and first-visit chapter records through DbUtil. restorePath replays a saved
 * path to rebuild itemList, while tryRestorePath, clearPath and resetRecord choose a start index
 * and path to jump back to. All of this is shared state on one instance, so loadBook and
 * initRecordData must run before walking, because goToItem writes recordData.current.
 */
package com.book;

import android.text.TextUtils;

import com.activity.login.SplashActivity;
import com.app.MyApplication;
import com.bean.ChapterItem;
import com.book.data.Action;
import com.book.data.BookData;
import com.book.data.BookItem;
import com.book.data.BookRecordData;
import com.book.data.Chapter;
import com.book.data.Item;
import com.common.BookInfoConstant;
import com.common.Constant;
import com.common.Constant.PackageType;
import com.db.BookRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.utils.DbUtil;
import com.utils.LogUtil;
import com.utils.Util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.RSAHelper;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

//BookManager 剧情的控制 例如 跳转剧情到哪里选项值什么的这些
public class BookManager {

	/**
	 * Created by getInstance and then reused, so every field below is shared by all callers.
	 */
	private static BookManager instance = null;

	/**
	 * Together with bookId, branchVersion and recordType this forms the key of every
	 * DbUtil.queryRecord call; loadBook does not set it.
	 */
	public String account = "";

	/**
	 * Separate from bookData.bookId. Queries use this value, while savePath, saveProgress and
	 * saveSelectedPath write under bookData.bookId.
	 */
	public long bookId = 0;

	// 当前分支id
	public int branchVersion = 0;

	// 剧情是否加载完毕
	public boolean loaded = false;

	/**
	 * Set by stop() and by handlers that cannot move further; beginFrom clears it, and
	 * restorePath's loop ends once it is true.
	 */
	public boolean stopped = false;

	// GoToItem跳转剧情时候如果是true，就不记录剧情
	public boolean restoring = false;

	// 屏幕类型
	public byte pageType = 1;

	public boolean shouldCache = false;

	/**
	 * Passed as the first argument to DbUtil.savePath, saveProgress and saveSelectedPath.
	 */
	public String cachePath = "";

	// 剧情数据
	public BookData bookData = new BookData();

	// 当前剧情
	public BookItem currentItem = new BookItem();

	// 当前剧情的index
	public int currentIndex = 0;

	// 所有剧情加上路径的信息，用于构建各种东西
	public BookRecordData recordData = null;

	// 剧情的索引数据
	public Map<Integer, BookItem> itemMap = new HashMap<Integer, BookItem>();

	// 带跳转信息的剧情索引数据
	public Map<Integer, BookItem> jumpItemMap = new HashMap<Integer, BookItem>();

	// select剧情的索引数据
	public Map<Integer, BookItem> selectItemMap = new HashMap<Integer, BookItem>();

	// 读取出来的所有剧情
	public List<BookItem> itemList = new ArrayList<BookItem>();

	// 跳转所对应的路径
	public int selectedIndex = 0;

	/**
	 * Path that goes with selectedIndex, set by tryRestorePath, clearPath or resetRecord; it is
	 * null after reset.
	 */
	public List<Integer> selectedPath = null;

	// Store Chapters
	public List<Chapter> chapterList = new ArrayList<Chapter>();

	// Chapter Map: id: Chapter
	public Map<Integer, Chapter> chapterMap = new HashMap<Integer, Chapter>();

	// 当前阅读到的章节Map
	public Map<Integer, String> shownChapters = new HashMap<Integer, String>();

	/**
	 * May be null, so every onResult call is guarded; failures always report code 1 with a
	 * message.
	 */
	public IntStringCallback loadCallback = null;

	/**
	 * Part of the record key. When it is 0, the chapter limit applies in goToItem and unread wait
	 * items are locked in resolveWaitItem.
	 */
	public int recordType = 0;

	/**
	 * Chapter cut-off. In platform packages a chapterIndex greater than this trips the limit.
	 * Otherwise a chapterIndex equal or greater trips it, and only when this is above 0. Both
	 * checks need recordType 0.
	 */
	public int limitChapter = 0;

	/**
	 * Incremented each time handleChoiceItem presents a choice and stamped into that copy's
	 * stackIndex; only release sets it back to 0.
	 */
	public int stackCount = 0;

	/**
	 * Read from the align_center key of the extendinfo JSON; it keeps its previous value when that
	 * JSON is missing or fails to parse.
	 */
	public int alignCenter = 0;

	// 是否章节已到上限
	public boolean chapterLimitReached = false;

	// 阅读记录信息
	public ArrayList<ChapterItem> chapterItems = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static BookManager getInstance() {
		if (instance == null) {
			instance = new BookManager();
		}
		return instance;
	}

	public void setPageType(byte pageType) {
		this.pageType = pageType;
	}

	public void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	/**
	 * With a stored record, copies its fields and parses its path JSON into flagIndexes; an empty
	 * path leaves the BookRecordData default. Without a record, starts fresh at getFirstIndex(),
	 * so call this after loadBook so that itemMap and startIndex are filled.
	 */
	public void initRecordData(BookRecord record) {
		BookRecordData d = new BookRecordData();
		if (record != null) {
			d.account = record.account;
			d.bookId = String.valueOf(record.bookid);
			if (!TextUtils.isEmpty(record.path)) {
				// The anonymous TypeToken subclass carries the generic List<Integer> type that
				// Gson needs.
				d.flagIndexes = MyApplication.getInstance().gson.fromJson(record.path, new TypeToken<List<Integer>>() {
				}.getType());
			}
			d.current = record.current;
			d.lastReadTime = record.lasttime;
			d.version = record.version;
		} else {
			d.account = BookUtil.getAccount();
			d.bookId = String.valueOf(bookData.bookId);
			d.flagIndexes = new ArrayList<Integer>();
			d.current = getFirstIndex();
		}
		recordData = d;
	}

	/**
	 * Parses the book XML and rebuilds the maps. An empty string reports an error and leaves
	 * bookData as it was. A root other than "book" leaves an empty bookData and loaded false, with
	 * no callback. A null string, malformed XML or a bad number goes to the catch, which reports
	 * through loadCallback.
	 */
	public void loadBook(String xml) {
		long start = System.currentTimeMillis();
		LogUtil.logDebug("loadBook start:" + start);
		try {
			if(RSAHelper.isprint){
				System.out.println("loadBook :"+xml);
			}
			loaded = false; // 加载剧情开始
			if(xml.length() == 0){
				if(loadCallback!=null) {
					loadCallback.onResult(1, "解析数据内容错误，为null");
				}
			}else{
			bookData = new BookData();
			SAXReader xmlReader = new SAXReader();
			// 不解析外部实体
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document dom = xmlReader.read(new StringReader(xml));
			Element element = dom.getRootElement();
			if (element.getName().equals("book")) {
				Attribute a = element.attribute("id");
				if (a != null) {
					bookData.bookId = Long.valueOf(a.getValue());

					// In direct or Mi login channels, the id from the XML is replaced by
					// BookInfoConstant.bookInfoCount. This happens when the stored
					// IS_SINGLE_OR_PLATFORM value (defaulting to cloudConfig.isSingle) equals "0",
					// or otherwise when SplashActivity.launchState is 0.
					if (Util.isDirectLoginChannel()||Util.isMiLoginChannel()){
						//是独立还是联网
						boolean isSingle = TextUtils.equals(MyApplication.getInstance().preferences.getString("IS_SINGLE_OR_PLATFORM",BookPreRead.getInstance().cloudConfig.isSingle), "0");
						//单机的
						if (isSingle){
							bookData.bookId = BookInfoConstant.bookInfoCount;
						}else if (SplashActivity.launchState==0){
							//锁定书籍功能
							bookData.bookId = BookInfoConstant.bookInfoCount;
						}
					}

				}
				a = element.attribute("name");
				if (a != null) {
					bookData.title = a.getValue();
				}
				a = element.attribute("author");
				if (a != null) {
					bookData.author = a.getValue();
				}
				a = element.attribute("first");
				if (a != null) {
					// getFirstIndex returns this value unless it is -1.
					bookData.startIndex = Integer.valueOf(a.getValue());
				}
				a = element.attribute("complete");
				if (a != null) {
					bookData.isComplete = Boolean.valueOf(a.getValue());
				}

				// 解析Items
				parseItems(bookData, element);
				parseActions(bookData, element);
				parseChapters(bookData, element);
				parseExtendInfos(bookData, element);
				// 建立map
				buildItemMaps();
				loaded = true; // 加载剧情完成
			}
			long end = System.currentTimeMillis();
			LogUtil.logDebug("loadBook end:" + end);
			LogUtil.logDebug("加载耗时：" + (end - start));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(loadCallback!=null) {
				loadCallback.onResult(1, e.toString());
			}
		}
	}

	/**
	 * Puts each child of items into bd.items, keyed by its index; a repeated index replaces the
	 * earlier entry. The count and currentindex attributes are read with no null check, so lacking
	 * either one throws and loadBook reports it.
	 */
	public void parseItems(BookData bd, Element root) {
		Element items = root.element("items");
		if (items != null) {
			Attribute a;

			a = items.attribute("count");
			bd.itemCount = Integer.valueOf(a.getValue());
			a = items.attribute("currentindex");
			bd.currentIndex = Integer.valueOf(a.getValue());
			List<?> itemList = items.elements();
			for (int i = 0; i < itemList.size(); i++) {
				Element e = (Element) itemList.get(i);
				Item item = new Item();
				a = e.attribute("index");
				if (a != null) {
					item.index = Integer.valueOf(a.getValue());
				}
				a = e.attribute("chapter");
				if (a != null) {
					item.chapter = Integer.valueOf(a.getValue());
				}
				a = e.attribute("type");
				if (a != null) {
					item.type = Integer.valueOf(a.getValue());
				}
				a = e.attribute("context");
				if (a != null) {
					item.context = a.getValue();
				}
				a = e.attribute("extend");
				if (a != null) {
					item.extend = a.getValue();
				}
				bd.items.put(item.index, item);
			}
			// The size of the parsed map is stored, not the count attribute, so the two can
			// differ.
			if (bd.items != null && bd.items.size() > 0) {
				MyApplication.getInstance().preferencesEditor.putLong("TOTAL_ITEM", bd.items.size()); // 总的选项数
				MyApplication.getInstance().preferencesEditor.commit();
			}
		}
	}

	/**
	 * The select attribute gives a count N, and the targets come from select_0 through
	 * select_{N-1}. For example, select="2" select_0="15" select_1="20" gives selects {15, 20}. A
	 * missing select_j leaves 0 in that slot, and N of 0 or less leaves selects unset.
	 */
	public void parseActions(BookData bd, Element root) {
		Element actions = root.element("actions");
		if (actions != null) {
			List<?> actionList = actions.elements();
			for (int i = 0; i < actionList.size(); i++) {
				Element e = (Element) actionList.get(i);
				Action action = new Action();
				Attribute a;
				a = e.attribute("index");
				if (a != null) {
					action.index = Integer.valueOf(a.getValue());
				}
				a = e.attribute("type");
				if (a != null) {
					action.type = Integer.valueOf(a.getValue());
				}
				a = e.attribute("continue");
				if (a != null) {
					action.mcontinue = Integer.valueOf(a.getValue());
				}
				a = e.attribute("next");
				if (a != null) {
					action.next = Integer.valueOf(a.getValue());
				}
				a = e.attribute("jump");
				if (a != null) {
					action.jump = Integer.valueOf(a.getValue());
				}
				a = e.attribute("select");
				if (a != null) {
					int l = Integer.valueOf(a.getValue());
					if (l > 0) {
						action.selects = new int[l];
						for (int j = 0; j < l; j++) {
							String key = "select_" + j;
							a = e.attribute(key);
							if (a != null) {
								action.selects[j] = Integer.valueOf(a.getValue());
							}
						}
					}
				}
				bd.actions.put(action.index, action);
			}
		}
	}

	/**
	 * Both index and name are required; a chapter element lacking either throws, which ends the
	 * whole load in loadBook's catch.
	 */
	public void parseChapters(BookData bd, Element root) {
		Element chapters = root.element("chapters");
		if (chapters != null) {
			List<?> chapterList = chapters.elements();
			for (int i = 0; i < chapterList.size(); i++) {
				Element e = (Element) chapterList.get(i);
				Chapter chapter = new Chapter();
				Attribute a;
				a = e.attribute("index");
				chapter.index = Integer.valueOf(a.getValue());
				a = e.attribute("name");
				chapter.title = a.getValue();
				bd.chapters.put(chapter.index, chapter);
			}
		}
	}

	/**
	 * Only align_center is taken from the JSON, and parse errors are printed and swallowed, so a
	 * bad extendinfo never fails the load.
	 */
	public void parseExtendInfos(BookData bd, Element root) {
		Element extend_infos = root.element("extendinfos");
		if (extend_infos != null) {
			Attribute a;
			a = extend_infos.attribute("extendinfo");
			if (a != null) {
				String extendinfo = a.getValue();
				if (!TextUtils.isEmpty(extendinfo)) {
					try {
						JSONObject object = new JSONObject(extendinfo);
						alignCenter = Integer.parseInt(object.getString("align_center"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Rebuilds all three maps from bookData. Each item becomes a BookItem that carries its action
	 * fields when an action has the same index, and the chapter title when its chapter exists. The
	 * maps are cleared first, so a second call does not mix in stale entries.
	 */
	public void buildItemMaps() {
		itemMap.clear();
		jumpItemMap.clear();
		selectItemMap.clear();

		BookItem curItem;

		if (bookData.items != null) {
			for (Map.Entry<Integer, Item> entry : bookData.items.entrySet()) {

				curItem = new BookItem();

				// bookData.items.get(entry.getKey()) is the same object as entry.getValue().
				curItem.index = bookData.items.get(entry.getKey()).index;
				curItem.chapter = bookData.items.get(entry.getKey()).chapter;
				curItem.item_type = bookData.items.get(entry.getKey()).type;
				curItem.context = bookData.items.get(entry.getKey()).context;
				curItem.extend = bookData.items.get(entry.getKey()).extend;
				// Items with no action keep b_action false, which handlePlainItem requires.
				if (bookData.actions.containsKey(entry.getKey())) {
					curItem.b_action = true;
					curItem.action_type = bookData.actions.get(entry.getKey()).type;
					curItem.next = bookData.actions.get(entry.getKey()).next;
					curItem.mcontinue = bookData.actions.get(entry.getKey()).mcontinue;
					curItem.jump = bookData.actions.get(entry.getKey()).jump;
					curItem.selects = bookData.actions.get(entry.getKey()).selects;
				}

				if (bookData.chapters.size() > 0) {
					if (bookData.chapters.containsKey(curItem.chapter)) {
						Chapter chapter = bookData.chapters.get(curItem.chapter);
						curItem.chapterIndex = chapter.index;
						curItem.chapterName = chapter.title;
					}
				}

				// classifyItem runs before the put, so the jump and select maps are complete once
				// the loop ends.
				classifyItem(curItem);
				itemMap.put(curItem.index, curItem);
			}
		}
	}

	/**
	 * Indexes an item by the index it leads to, so a lookup answers which item points there. Type
	 * 1 uses next, 4 uses jump, 5 uses mcontinue, and type 2 uses each select target in both maps.
	 * When two items lead to the same target, the one processed later wins.
	 */
	public void classifyItem(BookItem item) {
		if (item.b_action) {
			switch (item.action_type) {
			case 1: // 跳转的
				jumpItemMap.put(item.next, item);
				break;
			case 4:
				jumpItemMap.put(item.jump, item);
				break;
			case 5:
				jumpItemMap.put(item.mcontinue, item);
				break;
			case 2:
				if (item.selects != null) {
					for (int i = 0; i < item.selects.length; i++) {
						jumpItemMap.put(item.selects[i], item);
						selectItemMap.put(item.selects[i], item);
					}
				}
				break;
			case 0:
			case 3:
				break;
			default:
				// An unknown action type sets stopped already while the maps are being built.
				stop();
				break;
			}
		}
	}

	/**
	 * Sets the starting index, clears stopped and loads that item; in restorePath the restoring
	 * flag is already on before this call.
	 */
	public void beginFrom(int index) {
		currentIndex = index;
		stopped = false;
		goToItem(index);
	}

	// 读剧情
	public void restorePath(int index) {

		// Replays recordData.flagIndexes from the given index and fills itemList with snapshots up
		// to recordData.current. When it meets a choice, it takes the next saved index as the
		// option. For example, with paths [15] and item 10 choosing from {12, 15}, position 1 is
		// picked and selectChoice(1) moves to item 15's target.
		long start = System.currentTimeMillis();

		// paths is recordData.flagIndexes itself, so removing entries below consumes the stored
		// list.
		List<Integer> paths = recordData.flagIndexes;
		List<Integer> realPath = new ArrayList<Integer>(); // 真实路径用于在选项中进行继续阅读
		int point = recordData.current;
		// Set before beginFrom so the first goToItem already skips progress writes. The catch does
		// not rethrow, so it is always cleared below, although the chapter-first record in
		// goToItem is still written while restoring.
		restoring = true;
		beginFrom(index);

		itemList.clear();

		try {
			// The branch at the saved point runs only once the saved path is used up, because the
			// same index can be reached again along different branches.
			while (currentItem != null) {

				// 因为有跳转行为，所以同一个index的选项在不同条件下最终出现的是不一样的
				// 所以需要判断记录数组是否存在才进入是否为继续阅读的判断步骤
				if (currentItem.index == point&& ((paths != null && paths.size() == 0) || (paths == null))) {
					// 跳转最后一个选项的流程，这个需要单拿出来的原因是选项是需要选择的，而其他的剧情只是过一遍而已
					if (currentItem.action_type == 2) {
						if (currentItem.item_type == 0) {
							currentItem.restored = true;
							itemList.add(currentItem.deepCopy());

						}
						handleChoiceItem();
						itemList.add(currentItem.deepCopy());
						break;
					}else if(currentItem.action_type == 3){			//只展示 后面不跳转的(结束)
						handleEndItem();
						itemList.add(currentItem.deepCopy());
						break;
					}else  if (currentItem.action_type == 5 && currentItem.mcontinue == -1) {
						handleLoopItem();
						itemList.add(currentItem.deepCopy());
						break;
					}else {//验证上一个选项是否指向当前剧情
						// Continues one more step only when the last saved choice is a branch item
						// (item_type 1) whose next is the saved point; in every case the replay
						// then ends.
						BookRecord record = DbUtil.queryRecord(account, bookId, branchVersion, recordType);
						List<Integer> choice_list = null;
						if(record != null){
							choice_list = MyApplication.getInstance().gson.fromJson(record.path, new TypeToken<ArrayList<Integer>>() {}.getType());
						}

						if(choice_list == null){
							choice_list = new ArrayList<Integer>();
						}
						if(choice_list != null && choice_list.size() > 0){
							int item_index = choice_list.get(choice_list.size()-1);
							if(itemMap.get(item_index) != null && itemMap.get(item_index).item_type == 1 && itemMap.get(item_index).next == point){
								//上一个选项和当前选项满足 为分支剧情且上一个选项的下一条剧情为当前浏览剧情的条件
								if (currentItem.item_type == 0) {
									currentItem.restored = true;
									itemList.add(currentItem.deepCopy());
								}
								advance();
							}
						}
						break;
					}
				} else if (currentItem.action_type == 4) {
					// goToItem appended a type 4 item's index to the saved path, so the replay
					// consumes one entry here to stay aligned.
					if (paths != null && paths.size() > 0) {
						realPath.add(Integer.valueOf(paths.get(0)));
						paths.remove(0);
					}
				}

				// 当遇到文字类型的剧情，不对item做修改，防止被漏掉
				if (currentItem.item_type == 0) {
					// Text items (item_type 0) are marked restored so the view can tell replayed
					// lines from new ones.
					currentItem.restored = true;
				}
				// A snapshot, because goToItem later writes show_state and flags straight onto the
				// shared itemMap object.
				itemList.add(currentItem.deepCopy());

				// show_state 2 is set only on the choice copies made by handleChoiceItem or
				// selectChoice, so this is the point where a saved option is needed.
				if (currentItem.show_state == 2) {
					int id=-1;
					int l;
					if (paths != null && paths.size() > 0) {
						id = paths.get(0);
						realPath.add(Integer.valueOf(id));
						paths.remove(0);
					}


					l = -1;
					if (id != -1) {
						if (currentItem.selects != null) {
							for (int j = 0; j < currentItem.selects.length; j++) {
								if (currentItem.selects[j] == id) {
									l = j;
									break;
								}
							}
						}
					}
					// l is the position of the saved index inside selects, and it is -1 when the
					// path ran out or the index is not one of the options.
					if (l != -1) {//依据实际Actions集合获取
						// This always matches, since the current item was added just above; it
						// records which option was replayed.
						if (itemList.get(itemList.size() - 1).index == currentItem.index) {
							itemList.get(itemList.size() - 1).option = l;
						}
						selectChoice(l);
					} else {
						// The saved path does not fit the story here, so the replay stops and the
						// path is cut back to what matched.
						LogUtil.logDebug("readInterval err bookid :" + bookData.bookId
								+ "branchver : " + branchVersion
								+ "index"
								+ currentItem.index);
						if(loadCallback!=null) {
							loadCallback.onResult(1, "cahe_option error");
						}

						//保存 如果不是最后一个分支选项，则清除这条路径,并保存
						BookRecord record = DbUtil.queryRecord(account, bookId, branchVersion, recordType);
						ArrayList<Integer> pathHistory = null;
						if(record != null){
							pathHistory = MyApplication.getInstance().gson.fromJson(record.path, new TypeToken<ArrayList<Integer>>() {}.getType());
						}

						if(realPath != null && realPath.size() > 0){
							if(pathHistory == null){
								pathHistory = new ArrayList<Integer>();
							}else{
								pathHistory.clear();
							}

							// The unmatched index was already appended to realPath, so dropping
							// the last entry keeps only the matched part. For example, [15, 40]
							// with 40 not an option saves [15].
							realPath.remove(realPath.size()-1);
							pathHistory.addAll(realPath);
							String json = MyApplication.getInstance().gson.toJson(pathHistory);
							DbUtil.savePath(cachePath, bookData.bookId, branchVersion, json, recordType);
							LogUtil.logDebug("保存paths point :" + currentIndex);
							LogUtil.logDebug("保存path_json :" + pathHistory);
						}
						break;
					}
				} else {
					// Items that are not waiting for a choice move on through their action type.
					advance();
				}

				// isLocked comes from resolveWaitItem for an unread wait item, and the replay
				// cannot pass it.
				if (stopped || currentItem.isLocked) {
					// 注意这里有可能全部走完，走到stop完结
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if(loadCallback!=null) {
				loadCallback.onResult(1, e.toString());
			}
		}

		restoring = false;
		long end = System.currentTimeMillis();
	}

	/**
	 * resolveWaitItem runs first, and when it swaps in a wait copy the call ends there. An
	 * already-read wait item therefore needs three calls: the first shows text, the second shows
	 * finishtext and clears extend, and the third dispatches by action type.
	 */
	public void advance() {
		BookItem tempBookItem = null;
		tempBookItem = resolveWaitItem();
		if (tempBookItem == null) {
			switch (currentItem.action_type) {
			case 0: // 只展示 后面不跳转的
				handlePlainItem();
				break;
			case 1:
				handleBranchItem();
				break;
			case 2:
				handleChoiceItem();
				break;
			case 3: // 特殊结束的剧情
				handleEndItem();
				break;
			case 4:
				handleType4Item();
				break;
			case 5:
				handleLoopItem();
				break;
			default:
				stop();
				break;
			}
		}
	}

	// 后续剧情为jump类型的
	public void handleBranchItem() {
		// Follows next without any checks, and goToItem stops when the target is not in itemMap.
		if (currentItem.b_action && currentItem.action_type == 1) {
			currentIndex = currentItem.next;
			goToItem(currentIndex);
		} else {
			stop();
		}
	}

	// 后续剧情为loop类型的
	public void handleLoopItem() {
		// A missing target, which includes mcontinue -1, sets stopped directly, with the same
		// effect as stop().
		if (currentItem.b_action && currentItem.action_type == 5) {
			if(itemMap.containsKey(currentItem.mcontinue)) {
				currentIndex = currentItem.mcontinue;
				goToItem(currentIndex);
			} else {
				stopped = true;
			}
		} else {
			stop();
		}
	}

	// 后续剧情为jump类型的
	public void handleType4Item() {
		// Like handleBranchItem, but follows the jump field.
		if (currentItem.b_action && currentItem.action_type == 4) {
			currentIndex = currentItem.jump;
			goToItem(currentIndex);
		} else {
			stop();
		}
	}

	// 后续剧情为END类型的
	public void handleEndItem() {
		// Two steps: the first call replaces currentItem with a copy at show_state 4 that awaits
		// input, and the next call finds show_state 4 and stops.
		if (currentItem.show_state == 4) {
			stopped = true;
			return;
		} else if (currentItem.b_action && currentItem.action_type == 3) {
			try {
				BookItem tempBookItem = null;
				tempBookItem = currentItem.deepCopy();
				tempBookItem.show_state = 4;
				currentItem = tempBookItem;
				currentItem.awaitingInput = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			stop();
		}
	}

	// 后续剧情为选项类型的
	public void handleChoiceItem() {
		// The chapter limit set in goToItem blocks presenting any further choice.
		if(chapterLimitReached){	//章节不可达
			stopped = true;
			return;
		}

		if (currentItem.b_action && currentItem.action_type == 2) {
			BookItem tempBookItem = null;
			try {
				tempBookItem = currentItem.deepCopy();
				
				tempBookItem.show_state = 2;
				tempBookItem.selects_option_name = getOptionTexts(currentItem.index);
				tempBookItem.awaitingInput = true;
				
				// This counts every presentation, including replays during restorePath, and
				// tryRestorePath compares the resulting stackIndex with the path depth.
				stackCount++;
				tempBookItem.stackIndex = stackCount;
				
				// The copy replaces currentItem, so the itemMap entry keeps no option texts or
				// awaitingInput.
				currentItem = tempBookItem;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			stop();
		}
	}

	// 后续剧情为普通类型的
	public void handlePlainItem() {
		// Only items with no action end here in two steps: first a show_state 4 copy that awaits
		// input, then a stop. An item that has type 0 as a real action stops at once.
		BookItem tempBookItem = null;
		if (currentItem.show_state == 4) {
			stopped = true;
			return;
		} else {
			if (!currentItem.b_action) {
				try {
					tempBookItem = currentItem.deepCopy();
					
					tempBookItem.show_state = 4;
					tempBookItem.awaitingInput = true;
					
					currentItem = tempBookItem;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				stop();
			}
		}
	}

	public void stop() {
		stopped = true;
	}

	/**
	 * jumpIndex is a position in selects, and out-of-range values are ignored. When not restoring
	 * and the item awaits input, the chosen target index is appended to the saved path. The next
	 * index then depends on the target's type. For example, with selects {12, 15}, position 1 and
	 * item 15 of type 1 with next 30, the path gets 15 and goToItem(30) runs.
	 */
	public void selectChoice(int jumpIndex) {
		if (currentItem.b_action && currentItem.action_type == 2) {
			int pos = jumpIndex;
			if (pos >= 0 && pos < currentItem.selects.length) {
				BookItem jumpItem;
				jumpItem = itemMap.get(currentItem.selects[pos]);//当前选中的item
				if (!restoring && currentItem.awaitingInput) {
					currentItem.option = jumpIndex;
					recordData.current = currentItem.index;
					// 存文件（当前选中item的index）（记录点击选择的选项,不单独记录用于跳转的选项）
					BookRecord existRecord = DbUtil.queryRecord(account, bookId, branchVersion, recordType);
					String read_flag = "";
					ArrayList<Integer> paths = null;
					if(existRecord != null){
						paths = MyApplication.getInstance().gson.fromJson(existRecord.path,new TypeToken<ArrayList<Integer>>() {}.getType());
						read_flag = existRecord.getRead_flag();
					}
					if(paths == null){
						paths = new ArrayList<Integer>();
					}
					paths.add(Integer.valueOf(jumpItem.index));
					String json = MyApplication.getInstance().gson.toJson(paths);
					DbUtil.savePath(cachePath, bookData.bookId, branchVersion,json, recordType);
					read_flag = BookUtil.setFlag(jumpItem.index, true,read_flag);
					LogUtil.logDebug("保存paths point :" + jumpItem.index);
					LogUtil.logDebug("保存path_json :" + json);
				}
				if (jumpItem.b_action) {
					switch (jumpItem.action_type) {
					case 0: // 只展示 后面不跳转的
						currentIndex = jumpItem.index;
						break;
					case 1:
						currentIndex = jumpItem.next;
						break;
					// A target that is itself a choice is shown directly as a new choice copy,
					// without goToItem, so no progress is saved and stackCount is not incremented.
					case 2:
						currentIndex = jumpItem.index;
						try {
							BookItem tempBookItem = null;
							tempBookItem = jumpItem.deepCopy();
							tempBookItem.show_state = 2;
							tempBookItem.selects_option_name = getOptionTexts(jumpItem.index);
							tempBookItem.awaitingInput = true;
							currentItem = tempBookItem;
							return;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					case 3:
						currentIndex = jumpItem.index;
						break;
					case 4:
						currentIndex = jumpItem.jump;
						break;
					case 5:
						currentIndex = jumpItem.mcontinue;
						break;
					default:
						currentIndex = jumpItem.index;
						break;
					}
				} else {
					currentIndex = jumpItem.index;
				}
				goToItem(currentIndex);
			}
		}
	}

	/**
	 * Loads an item as current, and leaves currentItem null and stops when the index is unknown. A
	 * type 5 item with a known target is replaced by that target, one level only. The shared
	 * itemMap entry gets show_state and chapter flags, then resolveWaitItem runs, and outside a
	 * restore the progress and read flag are saved.
	 */
	public void goToItem(int index) {
		currentItem = null;
		if(chapterLimitReached){	//章节不可达
			stopped = true;
			return;
		}

		if (itemMap.containsKey(index)) {

			// Read once, before any write, so the read_flag saved below starts from the record as
			// it was on entry.
			BookRecord existRecord = DbUtil.queryRecord(account, bookId, branchVersion, recordType);

			// This is the map object itself, not a copy, so the fields written below stay on it
			// for later visits.
			currentItem = itemMap.get(index);
			if(currentItem.b_action){
				// A type 5 item with a target in itemMap is replaced at once by its target item.
				if (currentItem.action_type == 5){
					if(currentItem.mcontinue != -1 && itemMap.containsKey(currentItem.mcontinue)){	//若有目标地址，
						currentItem = itemMap.get(currentItem.mcontinue);
					}
				}

			}

			// show_state 3 marks a type 5 item with no target; the chapter limit below also sets
			// 3.
			if(currentItem.b_action && currentItem.action_type == 5 && currentItem.mcontinue == -1){
				//循环结尾时候是 未完成状态 而跳转时结果是 待完成状态
				currentItem.show_state = 3;
			}else{
				currentItem.show_state = 1;
			}

			if(Constant.packageType == PackageType.PLATFORM){

				// Chapter-first records are kept only for books whose detail.bookType is 1 and
				// that have chapters.
				if (BookPreRead.getInstance().detail!=null&&BookPreRead.getInstance().detail.bookType==1&&bookData.chapters.size()>0) {
					//获取记录的章节阅读信息
					String chapterfirst = "";

					Gson gson = new Gson();
					List<ChapterItem> chapterItems = null;
					if (existRecord != null) {
						chapterfirst = existRecord.getChapterfirst();
						if (!TextUtils.isEmpty(chapterfirst)) {
							chapterItems = gson.fromJson(chapterfirst, new TypeToken<ArrayList<ChapterItem>>() {
							}.getType());
						}
					}

					boolean isFirst = false;
					if (chapterItems !=null){
						//先找到要操作的章节信息
						for (int j = 0; j < chapterItems.size(); j++) {
							if (currentItem.chapterIndex == chapterItems.get(j).chapter) {
								isFirst =true;
								break;
							}
						}
					}

					//如果没找到，则是首次进入 需要保存记录
					if (!isFirst){

						//需要保存章节阅读记录
						List<Integer> choice_list = null;
						if(existRecord != null){
							choice_list = MyApplication.getInstance().gson.fromJson(existRecord.path, new TypeToken<ArrayList<Integer>>() {}.getType());
						}
						if(choice_list == null){
							choice_list = new ArrayList<Integer>();
						}

						// Stores the chapter, the item index and the number of choices saved so
						// far; tryRestorePath later keeps records whose choice count fits in the
						// restored path.
						ChapterItem chapterItem = new ChapterItem(currentItem.chapterIndex, currentItem.index, choice_list.size());
						String chapter_json = gson.toJson(chapterItem);

						if (existRecord != null) {
							chapterfirst = existRecord.getChapterfirst();
						}
						List<ChapterItem> chapter_list = null;
						if(!TextUtils.isEmpty(chapterfirst)){
							chapter_list = gson.fromJson(chapterfirst,new TypeToken<ArrayList<ChapterItem>>(){}.getType());
						} else{
							chapter_list = new ArrayList<ChapterItem>();
						}
						chapter_list.add(chapterItem);
						String chapterok = gson.toJson(chapter_list);
						DbUtil.saveChapterFirst(account, bookId, branchVersion, recordType, chapterok);
					}
					// The chapter header shows only on the first visit to each chapter since the
					// last reset or release.
					if (!shownChapters.containsKey(currentItem.chapterIndex)) {
						shownChapters.put(currentItem.chapterIndex, currentItem.chapterName);
						currentItem.isShowChapter = true;
					} else {
						currentItem.isShowChapter = false;
					}

					if(recordType == 0) {
						// For example, with limitChapter 3, chapter 4 trips the limit here, while
						// the non-platform check below already trips at chapter 3.
						if (currentItem.chapterIndex > limitChapter) {
							currentItem.show_state = 3;
							chapterLimitReached = true;
						}

					}
				} else {
					currentItem.isShowChapter = false;
				}

			}else{
				// Check Chapter Name
				if(limitChapter>0 ) {
					if (bookData.chapters.size() > 0){
						if (!shownChapters.containsKey(currentItem.chapterIndex)) {
							shownChapters.put(currentItem.chapterIndex, currentItem.chapterName);
							currentItem.isShowChapter = true;
						} else {
							currentItem.isShowChapter = false;
						}

						if(recordType == 0) {
							if (currentItem.chapterIndex >= limitChapter) {
								currentItem.show_state = 3;
								chapterLimitReached = true;
							}

						}
					}
				} else {
					currentItem.isShowChapter = false;
				}
			}

			// This may replace currentItem with a locked or text-swapped copy, so the lock is read
			// only after it.
			resolveWaitItem();


			// Locked wait items are saved without a read flag, so resolveWaitItem keeps treating
			// them as unread.
			boolean shouldContinue = currentItem.isLocked?false:true;

			try {
				if (!restoring) {
					currentItem.restored = false;
					recordData.current = currentItem.index;

					// read_flag处理
					String read_flag = "";

					if(existRecord != null){
						read_flag = existRecord.getRead_flag();
					}
					if(shouldContinue){
						read_flag = BookUtil.setFlag(recordData.current, true,read_flag);
					}
					DbUtil.saveProgress(cachePath, bookData.bookId, branchVersion, recordData.current, currentItem.chapterIndex,recordType, read_flag);
					// Counts visits outside restores in the CURRENT_ITEM preference.
					long i = Long.valueOf(MyApplication.getInstance().preferences.getLong("CURRENT_ITEM", 0)).longValue() + 1;
					MyApplication.getInstance().preferencesEditor.putLong("CURRENT_ITEM", i);
					MyApplication.getInstance().preferencesEditor.commit();

					// Type 4 items are appended to the saved path so restorePath can consume them.
					// currentIndex is the requested index, which differs from currentItem.index
					// after a type 5 redirect.
					if (currentItem.action_type == 4) {
						existRecord = DbUtil.queryRecord(account, bookId, branchVersion, recordType);
						List<Integer> paths = null;
						if(existRecord != null){
							paths = MyApplication.getInstance().gson.fromJson(existRecord.path, new TypeToken<ArrayList<Integer>>() {}.getType());
						}
						if(paths == null){
							paths = new ArrayList<Integer>();
						}
						paths.add(currentIndex);
						String path_json = MyApplication.getInstance().gson.toJson(paths);
						DbUtil.savePath(cachePath, bookData.bookId, branchVersion,path_json, recordType);
						LogUtil.logDebug("保存paths point :" + currentIndex);
						LogUtil.logDebug("保存path_json :" + paths);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			stop();
		}
	}

	/**
	 * Returns the context of each select target in order, or null when the index is unknown.
	 */
	public String[] getOptionTexts(int index) {
		String[] ret = null;
		if (itemMap.containsKey(index)) {
			BookItem item = itemMap.get(index);
			ret = new String[item.selects.length];
			for (int i = 0; i < item.selects.length; i++) {
				ret[i] = itemMap.get(item.selects[i]).context;
			}
		}
		return ret;
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Uses startIndex unless it is -1. Otherwise it returns the first itemMap key that is no jump
	 * target, meaning no item leads to it; HashMap order decides among several. It returns 0 when
	 * every item is a target or the map is empty.
	 */
	public int getFirstIndex() {

		if (bookData.startIndex != -1){
			return bookData.startIndex;
		}

		int btnIndex = 0;
		if (itemMap != null) {
			for (Integer id : itemMap.keySet()) {
				if (jumpItemMap.containsKey(id)) {
					continue;
				} else {
					btnIndex = id;
					break;
				}
			}
		}
		return btnIndex;
	}

	/**
	 * Checks whether a previously shown choice can be returned to. The saved path is scanned while
	 * branch items (item_type 1) are counted in n, and an entry that is an option of startItem
	 * with stackIndex equal to n+1 matches. For example, paths [12, 40, 15], with 12 and 15 as
	 * branch items and startItem 10 choosing from {12, 15} at stackIndex 2, matches at 15 and
	 * gives final_path [12, 40].
	 */
	public boolean tryRestorePath(BookItem startItem) {

		if (chapterItems == null) {
			chapterItems = new ArrayList<ChapterItem>();
		} else {
			chapterItems.clear();
		}
		// 检测是否能穿越

		boolean crossed = false;
		List<ChapterItem> chapter_list = new ArrayList<ChapterItem>();
		List<Integer> final_path = new ArrayList<Integer>();

		//获取剧情数据
		List<Integer> paths = null;
		List<Integer> choice_list = null;
		BookRecord existRecord = DbUtil.queryRecord(account, bookId, branchVersion, recordType);
		if(existRecord != null){
			paths = MyApplication.getInstance().gson.fromJson(existRecord.path, new TypeToken<ArrayList<Integer>>() {}.getType());
			//检测章节阅读记录
			Gson gson = new Gson();
			String chapterfirst = existRecord.getChapterfirst();
			if(!TextUtils.isEmpty(chapterfirst)){
				chapter_list = gson.fromJson(chapterfirst,new TypeToken<ArrayList<ChapterItem>>(){}.getType());
			} else{
				chapter_list = new ArrayList<ChapterItem>();
			}
		}

		if(paths == null){
			paths = new ArrayList<Integer>();
		}

		for (int i = 0; i < paths.size(); i++) {
			LogUtil.logDebug("paths " + i + " :" + paths.get(i));
		}

		//因为path中存了 跳转流程的剧情，而因为这些剧情是没有选项的，也需要记录，但是选项这边的逻辑需要把这条剧情的index剔除掉
		List<Integer> temp_list = new ArrayList<Integer>();

		for (int i = 0; i < paths.size(); i++) {

			// Each saved index is looked up in itemMap, so this needs the book to be loaded.
			if (itemMap.get(paths.get(i)).item_type==1){
				//说明是分支剧情，应该加入ID
				temp_list.add(paths.get(i));
			}
		}

		choice_list = temp_list;

		if (itemMap.containsKey(startItem.index)) {
			int n = -1;
			int choice;	//加入choice
			boolean isFound = false;	//是否找到闭合前选项的选择行为
			//path中当前选项选择的index为存储的paths中存储的pathIndex（包括跳转等）

			for (int i = 0; i < paths.size(); i++) {
				choice = paths.get(i);
				if(itemMap.get(paths.get(i)).item_type==1)
					n++;
				if (selectItemMap.containsKey(choice)) {
					BookItem item = selectItemMap.get(choice);
					if (startItem.index == item.index && startItem.stackIndex == n + 1) {
						crossed = true;
						isFound = true;
						break;
					}
				}
				final_path.add(choice);
			}

			for (int i = 0; i < final_path.size(); i++) {
				LogUtil.logDebug("穿越后paths " + i + " :" + paths.get(i));
			}

			// The fallback matches the first entry that is any option of startItem, whatever its
			// depth.
			if (!isFound) {
				// 找不到闭合前的选项选择行为（所在层数）
				// 有选择路径但index不符
				final_path.clear();
				// 只取最后的选择行为（末层）
				for (int i = 0; i < paths.size(); i++) {
					choice = paths.get(i);
					if (selectItemMap.containsKey(choice)) {
						BookItem item = selectItemMap.get(choice);
						if (startItem.index == item.index) {
							crossed = true;
							break;
						}
					}
					final_path.add(choice);
				}
			}
			//筛选出未来需要展示的章节阅读记录
			for (int i = 0; i < chapter_list.size(); i++) {
				// A chapter record is kept when the number of choices at its first visit is no
				// more than the restored path length.
				if (chapter_list.get(i).path <= final_path.size()) {
					chapterItems.add(chapter_list.get(i));
				}
			}
		}

		// 告诉本地尝试跳转
		if (crossed) {
			selectedIndex = startItem.index;
			selectedPath = final_path;
			if (Constant.packageType != PackageType.PLATFORM) {
				String json = MyApplication.getInstance().gson.toJson(final_path);
				DbUtil.saveSelectedPath(cachePath, bookData.bookId, branchVersion,json, startItem.index, recordType);
			}
		}
		return crossed;

	}

	/**
	 * Selects a restart from the first index with an empty path, and leaves the chapter-first
	 * record in the database unchanged.
	 */
	public boolean clearPath() {
		selectedIndex = getFirstIndex();
		selectedPath = new ArrayList<Integer>();
		chapterItems = new ArrayList<ChapterItem>();
		if (Constant.packageType != PackageType.PLATFORM) {
			String json = MyApplication.getInstance().gson.toJson(selectedPath);
			DbUtil.saveSelectedPath(cachePath, bookData.bookId, branchVersion,json, selectedIndex, recordType);
		}
		return true;
	}

	/**
	 * Like clearPath but saves in every package type, and writes "[]" as the chapter-first record,
	 * which clears the chapter history.
	 */
	public void resetRecord() {
		selectedIndex = getFirstIndex();
		selectedPath = new ArrayList<Integer>();
		chapterItems = new ArrayList<ChapterItem>();
		String json = MyApplication.getInstance().gson.toJson(selectedPath);
		// 更新数据库
		DbUtil.saveSelectedPath(cachePath, bookData.bookId, branchVersion,json, selectedIndex, recordType);
		DbUtil.saveChapterFirst(account, bookId, branchVersion, recordType, json);

	}

	/**
	 * Replaces the story containers with empty ones and clears the stop and chapter-limit flags.
	 * account, bookId, limitChapter, stackCount and the selected index keep their values.
	 */
	public void reset() {
		bookData = new BookData();
		currentItem = new BookItem();
		recordData = null;
		itemMap = new HashMap<Integer, BookItem>();
		jumpItemMap = new HashMap<Integer, BookItem>();
		selectItemMap = new HashMap<Integer, BookItem>();
		itemList = new ArrayList<BookItem>();
		selectedPath = null;
		chapterList = new ArrayList<Chapter>();
		chapterMap = new HashMap<Integer, Chapter>();
		shownChapters = new HashMap<Integer, String>();
		chapterLimitReached = false;
		stopped = false;
	}

	// 释放剧情资源，减少内存占用
	public void release() {
		if (bookData != null) {
			if (bookData.items != null) {
				bookData.items.clear();
			}
			if (bookData.actions != null) {
				bookData.actions.clear();
			}
			if (bookData.chapters != null) {
				bookData.chapters.clear();
			}
			bookData = null;
		}

		currentItem = null;

		if (itemMap != null) {
			itemMap.clear();
			itemMap = null;
		}
		if (jumpItemMap != null) {
			jumpItemMap.clear();
			jumpItemMap = null;
		}
		if (selectItemMap != null) {
			selectItemMap.clear();
			selectItemMap = null;
		}
		if (itemList != null) {
			itemList.clear();
			itemList = null;
		}

		if (chapterList != null) {
			chapterList.clear();
			chapterList = null;
		}
		if (chapterMap != null) {
			chapterMap.clear();
			chapterMap = null;
		}

		if (shownChapters != null) {
			shownChapters.clear();
			shownChapters = null;
		}
		chapterLimitReached = false;
		stopped = false;
		// This is the only place stackCount goes back to 0.
		stackCount = 0;

		return;
	}

	// 等待item
	public BookItem resolveWaitItem() {

		// For a current item whose extend JSON has type "wait", this swaps in a copy with changed
		// text and returns it. Any other type returns null and leaves currentItem alone. The keys
		// type, text, finishtext and time are required, while hour and second are optional; a
		// missing required key is caught and yields null.
		if (currentItem != null) {
			if (!TextUtils.isEmpty(currentItem.extend)) {
				BookItem tempBookItem = null;
				try {
					JSONObject jsonObject = new JSONObject(currentItem.extend);
					String type = jsonObject.getString("type");
					String text = jsonObject.getString("text");
					String finishtext = jsonObject.getString("finishtext");
					int hour = 0;
					if (!jsonObject.isNull("hour")) {
						hour = Integer.parseInt(jsonObject.getString("hour"));
					} else {
						hour = 0;
					}
					int minute = Integer.parseInt(jsonObject.getString("time"));
					int second = 0;
					if (!jsonObject.isNull("second")) {
						second = Integer.parseInt(jsonObject.getString("second"));
					}else {
						second = 0;
					}
					if (TextUtils.equals(type, "wait")) {
						// wait
						// 根据当前的flag判断该选项是否已读过
						BookRecord existRecord = DbUtil.queryRecord(account, bookId, branchVersion, recordType);
						String read_flag = "";
						if(existRecord != null){
							read_flag = existRecord.getRead_flag();
						}
						// isWait ends up false only when the index has no read flag and recordType
						// is 0.
						boolean isWait = BookUtil.isFlagSet(currentItem.index,read_flag);
						LogUtil.logDebug("read_flag:" + read_flag +" isWait:" + isWait );

						if (isWait == true) {
							isWait = true;
						} else {
							if (recordType == 0) {
								isWait = false;
							} else {
								isWait = true;
							}
						}

						if (!isWait) {
							tempBookItem = currentItem.deepCopy();
							// isRead is not set in this class; when it is true, the wait is
							// treated as finished and the read flag is saved at once.
							if (currentItem.isRead == true) {
								tempBookItem.context = finishtext;
								tempBookItem.extend = "";
                                LogUtil.logDebug("currentBookItem.index:" + currentItem.index);
								read_flag = BookUtil.setFlag(currentItem.index, true,read_flag);
								DbUtil.saveProgress(cachePath, bookData.bookId, branchVersion, recordData.current, currentItem.chapterIndex,
										recordType, read_flag);
							} else {
								tempBookItem.isLocked = true;
								tempBookItem.context = text;
								// The delay is in milliseconds. For example, hour 1, time 30 and
								// second 15 give (3600 + 1800 + 15) * 1000 = 5,415,000.
								tempBookItem.delay = ((hour * 60 * 60)+(minute*60) + second)*1000;
							}
						} else {
							tempBookItem = currentItem.deepCopy();
							// The first pass shows text and sets waitTextShown; the next pass
							// shows finishtext and clears extend, so the following call returns
							// null.
							if (currentItem.waitTextShown) {
								tempBookItem.context = finishtext;
								tempBookItem.extend = "";
							} else {
								tempBookItem.waitTextShown = true;
								tempBookItem.context = text;
							}
						}
						// The copy replaces currentItem, so the itemMap entry keeps its original
						// extend and text.
						currentItem = tempBookItem;
						return tempBookItem;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
