/*
 * Shows one book's details for the bookId extra that launch or launchNewTask put in the Intent,
 * and lets the user add the book to the shelf, open the chapter directory or start reading.
 * initListeners reads the id, sizes the grid cells and starts loadBookDetail. showDomain takes the
 * loaded BookDomain, fills the header through bindBookDetail, shows or hides the tag, author-book
 * and related-book sections, and starts a chapter list preload. bindBookDetail also builds
 * shelfBook; the directory and reading clicks do nothing until it exists, and adding to the shelf
 * waits for bookDetail. chapterListPending and chapterList decide whether a directory tap opens
 * BookDirDialog or requests the list again.
 */
package com.solvefen.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.ReadTools.ChapterLoader;
import com.solvefen.reader.annotations.ViewFindById;
import com.solvefen.reader.annotations.ViewOnClick;
import com.solvefen.reader.base.BaseActivity;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.DensityUtils;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.domain.BookDetailInfo;
import com.solvefen.reader.domain.BookDomain;
import com.solvefen.reader.domain.BookInfo;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.network.ReaderApi;
import com.solvefen.reader.network.ResponseMappers;
import com.solvefen.reader.network.SecondaryApiClient;
import com.solvefen.reader.widget.AutoLineFeedTextLayout;
import com.solvefen.reader.widget.ObservableScrollView;
import com.solvefen.reader.widget.dialog.BookDirDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 书籍简介
 */
public class IntroductionActivity extends BaseActivity {

	/**
	 * backStatusBar and titleStatusBar copy statusBar's visibility in initViews and take the height
	 * from ReaderApplication.getStatusBarHeight.
	 */
	@ViewFindById(R.id.status_bar_3)
	View titleStatusBar;
	/**
	 * Scroll changes are reported to IntroductionScrollListener, which initListeners attaches.
	 */
	@ViewFindById(R.id.osv_content)
	ObservableScrollView contentScrollView;

	@ViewFindById(R.id.v_line1)
	View line1;  //分割线
	@ViewFindById(R.id.v_line2)
	View line2;
	@ViewFindById(R.id.v_line3)
	View line3;

	/**
	 * Taken from the "bookId" Intent extra in initListeners, and used for the detail request, the
	 * chapter list requests and adding to the shelf.
	 */
	private String bookId;
	/**
	 * Set at the start of showDomain, before its null check. bindBookDetail reads its word count,
	 * and the shelf click reads its max chapter index.
	 */
	private BookDomain bookDomain;
	/**
	 * Assigned right after bookDomain passed its null check. The shelf click stays inert until it
	 * is set.
	 */
	private BookDetailInfo bookDetail;
	/**
	 * Read by the directory click, which needs it non-null before the dialog opens. An empty list
	 * gives a toast instead of the dialog.
	 */
	List<ChapterInfo> chapterList;

	/**
	 * Cell margins and sizes for the author-book and related-book grids, computed once in
	 * initListeners from the screen width.
	 */
	private int horizontalMargin;
	private int verticalMargin;
	private int itemWidth;
	private int itemHeight;


	/**
	 * Created by bindBookDetail from the loaded detail. While it is null, the directory and
	 * start-reading clicks do nothing.
	 */
	ShelfBook shelfBook;
	/**
	 * Built on the first directory tap that finds chapters and reshown on later taps. onDestroy
	 * unregisters it.
	 */
	BookDirDialog bookDirDialog;

	@ViewFindById(R.id.iv_book_img)
	ImageView bookCover;

	@ViewFindById(R.id.tv_book_name)  //书名
	TextView bookTitle;

	@ViewFindById(R.id.tv_book_auther)  //作者
	TextView bookAuthor;

	@ViewFindById(R.id.tv_book_type)
	TextView bookType;

	@ViewFindById(R.id.tv_book_desc)  //书简介
	TextView bookDesc;

	@ViewFindById(R.id.iv_book_des)  //展开
	ImageView descExpandIcon;

	@ViewFindById(R.id.tv_update_time)
	TextView updateTime;

	@ViewFindById(R.id.common_title)
	TextView commonTitle;

	@ViewFindById(R.id.rl_book_tag)
	RelativeLayout tagLayout;

	@ViewFindById(R.id.rl_author_book)
	RelativeLayout authorBookLayout;

	@ViewFindById(R.id.rl_author_book_content)
	RelativeLayout authorBookContent;

	@ViewFindById(R.id.rl_book_title)
	RelativeLayout bookTitleLayout;

	@ViewFindById(R.id.rl_related_book_content)
	RelativeLayout relatedBookContent;

	@ViewFindById(R.id.rl_related_book)
	RelativeLayout relatedBookLayout;

	@ViewFindById(R.id.allft_book_tags)
	AutoLineFeedTextLayout bookTagsLayout;

	@ViewFindById(R.id.status_bar)
	View statusBar;
	@ViewFindById(R.id.status_bar2)
	View backStatusBar;

	int topOffset = DensityUtils.ScreenUtils.dp2px(90);
	int bottomOffset = DensityUtils.ScreenUtils.dp2px(100);

	int descMinHeight = DensityUtils.ScreenUtils.dp2px(50);
	/**
	 * bindBookDetail cuts intros longer than this many characters, counted after line breaks are
	 * replaced. introTruncated records that a cut happened, so refreshIntro can show the full
	 * text.
	 */
	private int introMaxLength = 200;
	private boolean introTruncated = false;


	@Override
	protected void initViews() {

		DensityUtils.ScreenUtils.init(this);

		int height = ReaderApplication.getStatusBarHeight(activity);
		backStatusBar.setVisibility(statusBar.getVisibility());
		backStatusBar.getLayoutParams().height = height;

		titleStatusBar.setVisibility(statusBar.getVisibility());
		titleStatusBar.getLayoutParams().height = height;

		injectClickListeners();
		
	}

	@Override
	protected void initData() {
		// The title bar, its status bar spacer and the title text start fully transparent. No
		// other method here changes their alpha.
		bookTitleLayout.setAlpha(0);
		titleStatusBar.setAlpha(0);
		commonTitle.setAlpha(0);
	}

	@Override
	protected void initListeners() {
		bookId = getIntent().getStringExtra("bookId");

		// A missing or empty id shows a toast and closes the screen before any request is made or
		// any cell size is computed.
		if (TextUtils.isEmpty(bookId)) {
			showToast("数据出错");
			finish();
			return;
		}

		horizontalMargin = DensityUtils.ScreenUtils.dp2px(16);  // margins for content items
		verticalMargin = DensityUtils.ScreenUtils.dp2px(14);
		// Three columns per row, and each cell gives up a left and a right margin. With
		// screenWidth 1080 and dp2px(16) = 48, this gives 1080/3 - 48 - 48 = 264.
		itemWidth = ReaderApplication.screenWidth/3-horizontalMargin-horizontalMargin;  //  = column width
		// Cells keep an 87:116 width-to-height ratio: an itemWidth of 264 gives 264 / 87.0 * 116 =
		// 352.
		itemHeight = (int) ((itemWidth/87.0)*116);  //  itemHeight = 116 * width / 87

		// Runs only after bookId passed its check, because the request sends it.
		loadBookDetail();

		contentScrollView.setOnScrollChangedListener(new IntroductionScrollListener(this));
		
	}

	@Override
	@ViewOnClick({R.id.rl_add_shelf, R.id.tv_open_reader, R.id.ll_book_dir, R.id.back, R.id.iv_book_des})
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.back: {
				finish();
			}
			break;

			case R.id.iv_book_des: {
				refreshIntro();
			}
			break;

			case R.id.ll_book_dir: {
				// Opens only when chapterListPending is false, chapterList is non-null and
				// shelfBook exists. The dialog is built once with the list at that moment and
				// reused on later taps.
				if (!chapterListPending && chapterList!=null && shelfBook!=null){
					if (chapterList.size()>0){
						if (bookDirDialog==null){
							bookDirDialog = new BookDirDialog(activity, chapterList, 0, -1, shelfBook);
							bookDirDialog.setListener(new BookDirSelectListener(this));
						}

						bookDirDialog.show();
					}else{
						showToast("章节目录为空");
					}


				}
				// If the detail has arrived but the chapter list has not, a tap shows the loading
				// indicator and asks ChapterLoader for the list again, this time with
				// ChapterListOpenListener. A tap before the detail arrives matches neither branch
				// and does nothing. So does a tap while the flag is still pending but a list is
				// already present.
				if (chapterListPending && chapterList == null && shelfBook!=null){
					showLoading();
					ChapterLoader.getInstance().loadChapterList(bookId, new ChapterListOpenListener(this));
				}
			}
			break;

			case R.id.rl_add_shelf: {
				// Ignored until the detail arrives. bookDomain was assigned before bookDetail, so
				// its max chapter index can be read here.
				if (bookDetail!=null){
					BookShelfManager.getInstance(activity).addBook(bookId, bookDetail.getTitle(), bookDetail.getCoverUrl(), bookDomain.getMaxChapterIndex());
					showToast("已收藏至书架");
				}
			}
			break;

			case R.id.tv_open_reader: { // 点击"开始阅读"
				// shelfBook is null until the detail has arrived; until then the tap does nothing.
				if (shelfBook==null) break;
				shelfBook.setTargetChapterId(null); //　targetChapterId 表示目标阅读的章节ID
				ReaderActivity.start(activity, shelfBook);
			}
			break;

		}
	}

	/**
	 * Called from the expand icon and expects bookDetail to be set. If bindBookDetail cut the
	 * intro, the full cleaned text replaces it and the icon hides; introTruncated is not reset, so
	 * later calls show the full text again. Otherwise the 200-character cut is reapplied, ending
	 * in "..." without the trailing spaces that bindBookDetail adds.
	 */
	private void refreshIntro(){
		String intro = bookDetail.getIntro();
		if (!TextUtils.isEmpty(intro)){
			// Same cleanup as bindBookDetail, so lengths are measured the same way. For example,
			// "a\r\nb\rc" becomes "a    b  c". A lone \n is left as it is, and outer whitespace is
			// trimmed.
			intro = intro.replace("\r\n", "    ").replace("\r", "  ").trim();
			if (introTruncated) {
				descExpandIcon.setVisibility(View.GONE);
				bookDesc.setText(intro);
			}else{
				if (intro.length() > introMaxLength) {
					String text = intro.substring(0, introMaxLength) + "...";
					bookDesc.setText(text);
				}else{
					bookDesc.setText(intro);
				}
			}
		}
	}

	/**
	 * Puts the id under the "bookId" key that initListeners reads.
	 */
	public static void launch(Context context, String bookId){
		Intent intent = new Intent(context, IntroductionActivity.class);
		intent.putExtra("bookId", bookId);
		context.startActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen. FLAG_ACTIVITY_CLEAR_TOP
	 * finishes the activities above an existing instance in its task.
	 */
	public static void launchNewTask(Context context, String bookId){
		Intent intent = new Intent(context, IntroductionActivity.class);
		intent.putExtra("bookId", bookId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * The request runs on the io scheduler. Everything after observeOn, including
	 * ResponseMappers.mapper, runs on the main thread before BookDetailSubscriber gets the result.
	 */
	public void loadBookDetail(){
		showLoading();

		SecondaryApiClient.getInstance().getRetrofit()
				.create(ReaderApi.class)
				.getBookDetail("getMedia", bookId)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(ResponseMappers.mapper)
				.subscribe(new BookDetailSubscriber(this));
	}

	/**
	 * Checked by the directory click to choose between opening the dialog and requesting the
	 * chapter list again.
	 */
	boolean chapterListPending = false;
	/**
	 * Handles the detail response. A null domain or a null book shows a toast and closes the
	 * screen. chapterListPending turns true only when both are present, and stays so until the
	 * chapter list arrives.
	 */
	public void showDomain(BookDomain domain){
		// Assigned before the null check, so a null response also clears any earlier domain.
		bookDomain = domain;

		if (domain==null) {
			showToast("数据出错");
			finish();
			return;
		}

		bookDetail = domain.getBook();

		if (bookDetail==null){
			showToast("数据出错");
			finish();
			return;
		}
		// Set before the preload starts, so a directory tap during loading takes the re-request
		// branch.
		chapterListPending = true;

		ChapterLoader.getInstance().loadChapterList(bookId, new ChapterListPreloadListener(this));

		// Must run after bookDomain is set, because it reads the word count. It also builds
		// shelfBook, which the reading and directory clicks need.
		bindBookDetail(bookDetail);

		updateTime.setText(domain.getUpdateDay());

		// Each optional section and its divider line are shown only for a non-null, non-empty
		// list, and hidden otherwise.
		if (domain.getTags()!=null&&domain.getTags().size()!=0){
			tagLayout.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			bookTagsLayout.setData(domain.getTags());
			bookTagsLayout.setListener(new BookTagClickListener(this));
		}else{
			tagLayout.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}

		if (domain.getAuthorBooks()!=null&&domain.getAuthorBooks().size()>0){
			line2.setVisibility(View.VISIBLE);
			authorBookLayout.setVisibility(View.VISIBLE);
			addAuthorBooks(domain.getAuthorBooks());
		}else{
			line2.setVisibility(View.GONE);
			authorBookLayout.setVisibility(View.GONE);
		}

		if (domain.getRelatedBooks()!=null&&domain.getRelatedBooks().size()>0){
			line3.setVisibility(View.VISIBLE);
			relatedBookLayout.setVisibility(View.VISIBLE);
			addRelatedBooks(domain.getRelatedBooks());
		}else{
			line3.setVisibility(View.GONE);
			relatedBookLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Lays the books out as a three-column grid of item_book views inside relatedBookContent.
	 * Earlier children are cleared first, so a second call replaces the grid rather than appending
	 * to it. Views get ids 100 + i so that later cells can anchor to earlier ones by id.
	 */
	private void addRelatedBooks(List<BookInfo> bookInfoList) {
		relatedBookContent.removeAllViews();
		RelativeLayout.LayoutParams lp;
		for (int i = 0; i < bookInfoList.size(); i++) {
			// Width itemWidth plus both horizontal margins fills one third of the screen: 264 + 48
			// + 48 = 360 of 1080.
			lp = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = horizontalMargin;
			lp.rightMargin = horizontalMargin;

			int id = 100 + i;
			BookInfo bookInfo = bookInfoList.get(i);  //　封面、书名
			View view = View.inflate(activity, R.layout.item_book, null);
			view.setId(id);
			// Each cell carries its own book's id to IntroductionClickListener.
			view.setOnClickListener(new IntroductionClickListener(activity, bookInfo.getBookId()));
			ImageView img = view.findViewById(R.id.img);
			TextView text = view.findViewById(R.id.text);
			// Covers take the computed cell size, for example 264 × 352.
			img.getLayoutParams().width = itemWidth;
			img.getLayoutParams().height = itemHeight;
			ImageLoader.getInstance().displayImage(bookInfo.getCoverUrl(),img);  //  封面
			// Row starts (i = 0, 3, 6, …) go below the cell three ids back and carry the vertical
			// margins. Other cells sit right of the previous cell and are top-aligned with it. For
			// i = 3, id 103 goes below 100; for i = 4, id 104 goes right of 103.
			if (i%3==0) {   //  每行第一个
				if (i!=0) {
					id = id-3;  //  上一行第一个view_id
					lp.addRule(RelativeLayout.BELOW, id);
				}
				lp.topMargin = verticalMargin;
				lp.bottomMargin = verticalMargin;
			}else {
				id = id-1;
				lp.addRule(RelativeLayout.RIGHT_OF, id);
				lp.addRule(RelativeLayout.ALIGN_TOP, id);
			}
			text.setText(bookInfo.getTitle());  //书名
			relatedBookContent.addView(view, lp);
		}
	}


	/**
	 * Fills the header texts, applies the 200-character intro cut and loads the cover. It then
	 * builds a fresh shelfBook from the detail's title, id and cover.
	 */
	private void bindBookDetail(BookDetailInfo bookDetail) {
		commonTitle.setText(bookDetail.getTitle());
		bookTitle.setText(bookDetail.getTitle());
		bookAuthor.setText(bookDetail.getAuthorName());

		bookType.setText(bookDetail.getCategoryThrName()+" "+bookDomain.getWordCount());

		String intro = bookDetail.getIntro();  //书籍简介
		if (!TextUtils.isEmpty(intro)){
			intro = intro.replace("\r\n", "    ").replace("\r", "  ").trim();
			// For a 250-character cleaned intro, the first 200 characters plus "...    " are
			// shown, the expand icon appears and introTruncated becomes true. An empty intro
			// leaves the text, the icon and the flag unchanged.
			if (intro.length()>introMaxLength) {
				introTruncated = true;
				intro = intro.substring(0, introMaxLength) + "...    ";
				bookDesc.setText(intro);
				descExpandIcon.setVisibility(View.VISIBLE);
			}
			else{
				introTruncated = false;
				bookDesc.setText(intro);
				descExpandIcon.setVisibility(View.GONE);
			}
		}

		ImageLoader.getInstance().displayImage(bookDetail.getCoverUrl(), bookCover);

		// A new ShelfBook is made on each call, and its existence unlocks the directory and
		// start-reading clicks.
		shelfBook = new ShelfBook();
		shelfBook.setBookName(bookDetail.getTitle());
		shelfBook.setBookId(bookDetail.getBookId());
		shelfBook.setBookCover(bookDetail.getCoverUrl());
	}

	/**
	 * Same three-column grid as addRelatedBooks, placed in authorBookContent with ids starting at
	 * 1000.
	 */
	public void addAuthorBooks(List<BookInfo> bookInfoList){
		authorBookContent.removeAllViews();
		RelativeLayout.LayoutParams lp;
		for (int i = 0; i < bookInfoList.size(); i++) {
			lp = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = horizontalMargin;
			lp.rightMargin = horizontalMargin;

			int id = 1000 + i;
			BookInfo bookInfo = bookInfoList.get(i);  //  封面、书名
			View view = View.inflate(activity, R.layout.item_book, null);
			view.setId(id);
			view.setOnClickListener(new IntroductionClickListener(activity, bookInfo.getBookId()));
			ImageView img = view.findViewById(R.id.img);
			TextView text = view.findViewById(R.id.text);
			img.getLayoutParams().width = itemWidth;
			img.getLayoutParams().height = itemHeight;
			ImageLoader.getInstance().displayImage(bookInfo.getCoverUrl(),img);  //  封面
			if (i%3==0) {   //  每行第一个
				if (i!=0) {
					id = id-3;  //  上一行第一个view_id
					lp.addRule(RelativeLayout.BELOW, id);
				}
				lp.topMargin = verticalMargin;
				lp.bottomMargin = verticalMargin;
			}else {
				id = id-1;
				lp.addRule(RelativeLayout.RIGHT_OF, id);
				lp.addRule(RelativeLayout.ALIGN_TOP, id);
			}
			text.setText(bookInfo.getTitle());  //书名
			authorBookContent.addView(view, lp);
		}
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_introduction;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the directory dialog, if one was ever built, before the activity is torn
		// down.
		if (bookDirDialog!=null) bookDirDialog.unregister();
		super.onDestroy();
	}
}
