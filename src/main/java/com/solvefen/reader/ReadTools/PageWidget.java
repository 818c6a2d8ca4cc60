/*
 * Abstract page-turning reader view that holds two screen-sized bitmaps, current page and next
 * page, painted by a PageLoader. It turns touches into page turns, in-page purchase button clicks
 * and centre taps. Subclasses supply the turn geometry and painting. onDraw calls calcPoints, then
 * the four draw methods in a fixed order. status keeps the loader's last BookStatus and is passed
 * to every draw. touchState follows a gesture from kWaiting at touch-down to a chosen direction,
 * or back to kNone. restoreReadPosition sets pageLoaded, which the refresh and style updates
 * require before they redraw.
 */
package com.solvefen.reader.ReadTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Scroller;

import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.DensityUtils;
import com.solvefen.reader.compress.Logger;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.ui.ReaderActivity;

import java.util.List;

public abstract class PageWidget extends View {

	private static final String TAG = "";

	protected float density;
	protected int screenWidth;
	protected int screenHeight;
	/**
	 * Current finger point read by the subclass geometry; resetTouch parks it at (0.1, 0.1).
	 */
	protected PointF touchPoint = new PointF();
	/**
	 * Position of the touch-down, used to pick the screen side and the centre region.
	 */
	protected float touchX, touchY;

	/**
	 * Horizontal distance from the touch-down point. A positive value means a rightward drag
	 * toward the previous page. It is set to 1 after a left-half tap so it reads like a rightward
	 * drag.
	 */
	protected float scrollOffset = 0;
	protected PageLoader pageController = null;
	/**
	 * Set by restoreReadPosition. refreshPage, updateFontSize, updateTextColors and
	 * updateBatteryLevel redraw only while this is true.
	 */
	public boolean pageLoaded = false;

	protected Bitmap currentBitmap, nextBitmap;

	private int downX;
	private int downY;
	private long touchDownTime = 0;
	private boolean isDragging = false;
	private boolean isCenterTouch = false;

	protected Canvas currentCanvas, nextCanvas;
	protected ReaderEventListener listener;

	Scroller scroller;

	/**
	 * kWaiting after touch-down, kMoveToLeft or kMoveToRight once a drag has turned the page, and
	 * kNone when the gesture is dropped. With kNone, later move and up events return false.
	 */
	private PageTurnState touchState = PageTurnState.kNone; 

	protected BookStatus status;

	protected ShelfBook shelfBook;

	/**
	 * Stores the screen size in ReaderApplication's static fields and builds both page bitmaps and
	 * canvases. It then creates the PageLoader with the application context, and routes chapter
	 * content back here through ChapterLoadCallback.
	 */
	public PageWidget(Context context, String bookId, List<ChapterInfo> chapterInfoList,
					  ReaderEventListener listener, ShelfBook shelfBook) {
		super(context);
		this.listener = listener;
		this.shelfBook = shelfBook;

		WindowManager windowManagerService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		ReaderApplication.screenWidth = windowManagerService.getDefaultDisplay().getWidth();
		ReaderApplication.screenHeight = windowManagerService.getDefaultDisplay().getHeight();
		this.density = context.getResources().getDisplayMetrics().density;

		screenWidth = ReaderApplication.screenWidth;
		screenHeight = ReaderApplication.screenHeight;

		// RGB_565 takes 2 bytes per pixel, so at 1080x1920 each bitmap is 1080*1920*2 = 4,147,200
		// bytes, about 4 MB.
		currentBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.RGB_565);
		nextBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.RGB_565);
		currentCanvas = new Canvas(currentBitmap);
		nextCanvas = new Canvas(nextBitmap);
		scroller = new Scroller(getContext());

		pageController = new PageLoader(getContext().getApplicationContext(), bookId, chapterInfoList, shelfBook);
		pageController.setLoadListener(listener);
		pageController.setContentListener(new ChapterLoadCallback(this));
	}

	/**
	 * 不在书架上时自动加入书架
	 */
	void addToShelfIfAbsent() {
		// The book is added only when the shelf does not already hold its id, so repeated calls
		// add no duplicate.
		BookShelfManager bookShelfManager = BookShelfManager.getInstance(getContext());
		if(!bookShelfManager.isOnShelf(shelfBook.getBookId())){
			bookShelfManager.addBook(shelfBook.getBookId(), shelfBook.getBookName(),
					shelfBook.getBookCover(), shelfBook.getLocalLastIndex(), shelfBook.getReadProgress());
		}
	}


	protected abstract void calcCornerXY(float x, float y);

	protected abstract void setBitmaps(Bitmap bm1, Bitmap bm2);

	protected abstract void calcPoints();

	protected abstract void abortAnimation();

	protected abstract void restoreAnimation();

	protected abstract void drawCurrentPageShadow(Canvas canvas);

	protected abstract void drawCurrentPage(Canvas canvas);

	protected abstract void drawCurrentBackArea(Canvas canvas);

	protected abstract void drawNextPageAreaAndShadow(Canvas canvas);

	protected abstract void startAnimation();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 横屏竖屏改变会接收
		this.screenWidth = w;
		this.screenHeight = h;
		ReaderApplication.screenWidth = w;
		ReaderApplication.screenHeight = h;
		currentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		nextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		currentCanvas = new Canvas(currentBitmap);
		nextCanvas = new Canvas(nextBitmap);
		if (pageController != null) {
        	pageController.refreshLayout();
        	pageController.reloadPage();
        	pageController.draw(currentCanvas, status, false);
			pageController.draw(nextCanvas, status, false);
        }
	}

	/**
	 * 跳到上次阅读页
	 * @param chapterIndex 上次阅读章节
	 * @param startPos 上次阅读开始位置
	 */
	@SuppressWarnings("deprecation")
	public synchronized void restoreReadPosition(final int chapterIndex, final int startPos) {
		// On ERROR, the loading view of the current ReaderActivity is hidden if it is still alive,
		// onLoadFailed is reported, and the method returns with pageLoaded unchanged. An exception
		// skips the draw but still sets pageLoaded and invalidates.
		try {
			status = pageController.openBook(chapterIndex, startPos, 0);
			Log.i("111111", "上次阅读位置：chapterIndex="+ chapterIndex+" startPos="+startPos);
			if(status == BookStatus.ERROR){
				ReaderActivity activity = (ReaderActivity) ReaderApplication.getInstance().getActivityRef().get();
				if(activity != null && !activity.isFinishing()){
					activity.hideLoading();
				}
				listener.onLoadFailed(chapterIndex);
				return;
			}
			pageController.draw(currentCanvas, status, false);
		} catch (Exception e) {
			e.getMessage();
		}
		pageLoaded = true;
		postInvalidate();
	}

	/**
	 * 根据 {@link BookStatus}刷新页面
	 */
	@SuppressWarnings("deprecation")
	public void refreshPage() {
		if (pageLoaded) {
			pageController.draw(currentCanvas, status, false);
			pageController.draw(nextCanvas, status, false);
			postInvalidate();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 目录为空则屏蔽触摸事件
		if (pageController == null || pageController.getChapters() == null || pageController.getChapters().isEmpty()) {
			return false;
		}

		// 加载中拦截触摸事件
		if(status == BookStatus.LOAD_ING){
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isDragging = false;
			isCenterTouch = false;
			// Kept so ACTION_UP can treat a touch shorter than 500 ms as a tap.
			touchDownTime = System.currentTimeMillis();
			downX = (int) event.getX();
			downY = (int) event.getY();
			touchPoint.x = downX;
			touchPoint.y = downY;
			touchX = downX;
			touchY = downY;

			Logger.debugWithTag(TAG, "  onTouch: x" + downX + "  onTouch : y = " + downY);

			// 点击页面内的按钮区域
			if(pageController.currentContent != null){
				if(pageController.currentContent.getChargeType() == 1){
					if(pageController.readerStyle.isInAutoBuyRect(touchPoint)){
						int autoBuyState = pageController.readerStyle.autoBuyState;
						// Toggles the check: 1 or -1 becomes 0, and anything else becomes 1.
						if(autoBuyState == 1 || autoBuyState == -1){
							setAutoBuyState(0);
						}else{
							setAutoBuyState(1);
						}
						RectF pRectF = new RectF(DensityUtils.instance.dpToPx(33.0F),DensityUtils.instance.dpToPx(405.0F),
								DensityUtils.instance.dpToPx(283.0F),DensityUtils.instance.dpToPx(446.0F));
						// isDone true makes handleRegionClick repaint both pages so the changed
						// checkbox shows, without requesting the chapter again.
						handleRegionClick(pageController.getChapterIndex(), pRectF, true);
						return false;
					}
					else if(pageController.readerStyle.isInBuyChapterRect(touchPoint)){
						RectF pRectF = new RectF(DensityUtils.instance.dpToPx(33.0F),DensityUtils.instance.dpToPx(364.0F),
								DensityUtils.instance.dpToPx(283.0F),DensityUtils.instance.dpToPx(405.0F));
						// isDone false makes handleRegionClick request the current chapter again
						// through requestChapter and store the returned status.
						handleRegionClick(pageController.getChapterIndex(), pRectF, false);
						return false;
					}
					else if(pageController.readerStyle.isInBuyMoreRect(touchPoint)){
						Log.i("333333", "");
						listener.onBuyMoreClick(pageController.getCurrentChapter());
						resetTouch();
						return false;
					}
				}
				else if(pageController.currentContent.getChargeType() == 2){
					if(pageController.readerStyle.isInBuyBookRect(touchPoint)){
						Log.i("333333", "");
						listener.onBuyBookClick(pageController.bookId,pageController.getCurrentChapter().getChapterId(),pageController.getChapterIndex());
						resetTouch();
						return false;
					}
				}

			}

			Log.i("333333", "status:" + status);

			scrollOffset = 0;

			// Both canvases are repainted with the current page before any turn, so the next
			// canvas starts from a known state.
			pageController.draw(currentCanvas, status, false);
			pageController.draw(nextCanvas, status, false);

			// The middle third counts as centre. At width 1080, integer division gives 360 and
			// 720, so touchX 360 through 720 is centre. A centre touch skips onPageTouch and
			// setBitmaps.
			if (touchX >= screenWidth/3 && touchX <= screenWidth * 2/3) {
				isCenterTouch = true;
				calcCornerXY(touchX, touchY);
			} else {
				isCenterTouch = false;
				calcCornerXY(touchX, touchY);
				listener.onPageTouch();
				setBitmaps(currentBitmap, nextBitmap);
			}

			touchState = PageTurnState.kWaiting;
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchState == PageTurnState.kNone) {
				return false;
			}
			int dragX = (int) event.getX();
			int dragY = (int) event.getY();
			touchPoint.x = dragX;
			touchPoint.y = dragY;
			scrollOffset = touchPoint.x - touchX;

			// Moves under 10dp are ignored; at density 3 that is 30px.
			if (Math.abs(scrollOffset) < 10 * density) {
				break;
			}

			// A drag toward the side where it started cannot turn a page. Starting on the right
			// half and moving right, or on the left half moving left, ends the gesture here.
			if (touchX > screenWidth / 2 && scrollOffset > 0) {
				restoreAnimation();
				touchState = PageTurnState.kNone;
				resetTouch();
				return false;
			}
			if (touchX < screenWidth / 2 && scrollOffset < 0) {
				restoreAnimation();
				touchState = PageTurnState.kNone;
				resetTouch();
				return false;
			}
			// Only the first move past the threshold asks the loader for a page and paints it to
			// the next canvas. Later moves just update touchPoint and invalidate, because
			// touchState has already left kWaiting.
			if (PageTurnState.kWaiting == touchState) {
				BookStatus bookStatus;
				if (scrollOffset > 0) {
					bookStatus = pageController.prevPage();
					// At the first page, the listener is told there is no previous page, and the
					// gesture is dropped without a turn.
					if (bookStatus == BookStatus.NO_PRE_PAGE) {
						status = bookStatus;
						Log.i("111111", "没有上一页啦");
						if (listener != null) {
							listener.onNoPrevPage();
						}
						touchState = PageTurnState.kNone;
						resetTouch();
						abortAnimation();
						return false;
					} else if (bookStatus == BookStatus.ERROR) {
						restoreAnimation();
						touchState = PageTurnState.kNone;
						resetTouch();
						return false;
					}
					status = bookStatus;
					abortAnimation();
					pageController.draw(nextCanvas, status, false);
					touchState = PageTurnState.kMoveToRight;
				} else {
					bookStatus = pageController.nextPage();
					if (bookStatus == BookStatus.NO_NEXT_PAGE) {
						status = bookStatus;
						Log.i("111111", "没有下一页啦");
						if (listener != null) {
							listener.onNoNextPage();
						}
						restoreAnimation();
						touchState = PageTurnState.kNone;
						return false;
					} else if (bookStatus == BookStatus.ERROR) {
						touchState = PageTurnState.kNone;
						resetTouch();
						return false;
					}
					status = bookStatus;
					abortAnimation();
					pageController.draw(nextCanvas, status, false);
					touchState = PageTurnState.kMoveToLeft;
				}
			}
			listener.onPageTouch();
			postInvalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (touchState == PageTurnState.kNone) {
				return false;
			}
			// 被父控件取消的短按不算点击
			if (event.getAction() == MotionEvent.ACTION_CANCEL && touchState == PageTurnState.kWaiting) {
				resetTouch();
				restoreAnimation();
				touchState = PageTurnState.kNone;
				postInvalidate();
				return false;
			}

			long iTouchDuration = System.currentTimeMillis() - touchDownTime;
			int upX = (int) event.getX();
			int upY = (int) event.getY();

			// 点击屏幕中间区域
			if (isCenterTouch && Math.abs(upX - touchX) < 5 * density && Math.abs(upY - touchY) < 5 * density) {
				resetTouch();
				listener.onCenterClick();
				return false;
			}

			// A backward drag on either half snaps back to the current page instead of turning.
			if(touchX > screenWidth / 2 && scrollOffset > 0){
				//往右翻，回到原来位置
				abortAnimation();
				resetTouch();
				restoreAnimation();
				touchState = PageTurnState.kNone;
				postInvalidate();
				return false; 
			}else if(touchX < screenWidth / 2 && scrollOffset < 0){
				//往左翻，回到原来位置
				resetTouch();
				restoreAnimation();
				touchState = PageTurnState.kNone;
				postInvalidate();
				return false; 
			}
			// 点击阅读页面
			else if (Math.abs(upX - downX) < 10 * density && Math.abs(upY - downY) < 10 * density) {
				if (iTouchDuration < 500L) {
					// 向右翻页动作
					if (touchX < screenWidth / 2) {

						BookStatus bookStatus = pageController.prevPage();
						if (bookStatus == BookStatus.NO_PRE_PAGE) {
							status = bookStatus;
							Log.i("111111", "没有上一页啦");
							if (listener != null) {
								listener.onNoPrevPage();
							}
							abortAnimation();
							resetTouch();
							touchState = PageTurnState.kNone;
							return false;
						} else if (bookStatus == BookStatus.ERROR) {
							touchState = PageTurnState.kNone;
							resetTouch();
							return false;
						}

						status = bookStatus;
						// For loading, purchase or error pages, the touch point is parked before
						// the turn animation starts.
						if(status == BookStatus.LOAD_ING || status == BookStatus.BUY_BOOK || status == BookStatus.BUY_CHAPTER || status == BookStatus.ERROR){
							resetTouch();
						}
						abortAnimation();
						pageController.draw(nextCanvas, status, false);
						scrollOffset = 1;
					} else {
						BookStatus bookStatus = pageController.nextPage();
						if (bookStatus == BookStatus.NO_NEXT_PAGE) {
							status = bookStatus;
							Log.i("111111", "没有下一页啦");
							if (listener != null) {
								listener.onNoNextPage();
							}
							restoreAnimation();
							touchState = PageTurnState.kNone;
							return false;
						} else if (bookStatus == BookStatus.ERROR) {
							touchState = PageTurnState.kNone;
							resetTouch();
							return false;
						}

						status = bookStatus;
						abortAnimation();
						pageController.draw(nextCanvas, status, false);
					}
					startAnimation();
				} else {
					pageController.cancelPage();
					restoreAnimation();

				}
				postInvalidate();
				return true;
			}

			// After a drag that turned a page, release finishes the turn with startAnimation, or
			// with cancelPage and restore when isDragging is set.
			if (isDragging) {
				pageController.cancelPage();
				restoreAnimation();
				postInvalidate();
			} else {
				startAnimation();
				postInvalidate();
			}
			isDragging = false;
			isCenterTouch = false;
			touchState = PageTurnState.kNone;
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// After release the bitmaps are null, so painting stops here.
		if (pageController == null || currentBitmap == null || nextBitmap == null) {
			return;
		}
		Log.i("PageWidget", "Base_onDraw");
		// calcPoints runs first so the four draw calls share geometry from the latest touchPoint.
		calcPoints();
		drawCurrentPage(canvas);
		drawNextPageAreaAndShadow(canvas);
		drawCurrentPageShadow(canvas);
		drawCurrentBackArea(canvas);
	}

	protected void resetTouch() {
		// The point near the top-left corner stands in for "no touch"; calcCornerXY recomputes the
		// corner from it.
		touchPoint.x = 0.1f;
		touchPoint.y = 0.1f;
		scrollOffset = 0;
		calcCornerXY(touchPoint.x, touchPoint.y);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void release() {
		if (pageController != null) {
			// The loader's bitmaps and both page bitmaps are recycled. The page bitmaps are then
			// set to null so onDraw returns early instead of using recycled bitmaps.
			pageController.releaseBitmaps();
		}
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (nextBitmap != null && !nextBitmap.isRecycled()) {
			nextBitmap.recycle();
			nextBitmap = null;
		}
		if (this.pageController != null) {
			this.pageController.unregister();
		}
	}

	/**
	 * 处理页面内按钮区域的点击
	 * @param index 当前章节
	 * @param rectF 点击的响应区
	 * @param isDone true时重绘当前页,false时重新请求章节
	 */
	public void handleRegionClick(final int index, final RectF rectF, boolean isDone){
		// rectF is not read in this body; only index and isDone change what happens.
		if (pageController == null) {
			return;
		}
		resetTouch();

		if (!isDone) {
			status = pageController.requestChapter(index);
		}
		//点击刷新
		else {
			pageController.draw(currentCanvas, status, isDone);
			pageController.draw(nextCanvas, status, isDone);
			postInvalidate();
		}

	}

	/**
	 * 直接显示到跳的那一页
	 */
	public void jumpToPosition(int index, int startPos){
		if (pageController == null) {
			return;
		}
		((ReaderActivity) getContext()).showLoading();
		resetTouch();
		// openPage sets the status, and both canvases are painted from it at once, so the target
		// page appears without a turn animation.
		status = pageController.openPage(index, startPos);
		pageController.draw(currentCanvas, status, false);
		pageController.draw(nextCanvas, status, false);
		postInvalidate();
	}

	public void jumpToChapter(int index) {
		jumpToPosition(index, 0);
	}

	public synchronized void updateFontSize(int fontSize) {
		resetTouch();
		// The loader gets the new size at once, but the size is saved to ReadConfig only when
		// pageLoaded is true.
		pageController.setFontSize(fontSize);
		if (pageLoaded) {
			pageController.draw(currentCanvas, status, false);
			pageController.draw(nextCanvas, status, false);
			ReadConfig.getInstance().setFontSize(fontSize);
			postInvalidate();
		}
	}

	public synchronized void updateTextColors(int contentColor, int textColor) {
		resetTouch();
		pageController.readerStyle.setThemeColors(contentColor, textColor);
		if (pageLoaded) {
			pageController.draw(currentCanvas, status, false);
			pageController.draw(nextCanvas, status, false);
			postInvalidate();
		}
	}

	public void updateBatteryLevel(int level) {
		// Only the current canvas is repainted, since the battery level shows on the visible page.
		pageController.setBatteryLevel(level);
		if (pageLoaded) {
			pageController.draw(currentCanvas, status, false);
			postInvalidate();
		}
	}

	public List<ChapterInfo> getChapterList() {
		return pageController.getChapters();
	}

	public ReadPosition getPageInfo() {
		return pageController.buildPageInfo();
	}

    public int getFontSize(){
        return pageController.readerStyle.getFontSize();
    }

	public void setChapterList(List<ChapterInfo> chapterList) {
		pageController.setChapters(chapterList);
	}

	/**
	 * 设置购买页上自动购买的勾选状态
	 *
	 * @param state 1 或 -1 为勾选，0 为不勾选
	 */
	public void setAutoBuyState(int state) {
		pageController.readerStyle.autoBuyState = state;
	}
	
	/**
	 * Jumps only when a later chapter exists. With 10 chapters and index 9, it hides the loading
	 * view and reports onNoNextPage instead.
	 */
	public void nextChapter() {
		int currentIndex = pageController.getChapterIndex();
		if (currentIndex < pageController.getChapters().size() - 1) {
			jumpToChapter(currentIndex + 1);
		}else{
			ReaderActivity activity = (ReaderActivity) ReaderApplication.getInstance().getActivityRef().get();
			if (activity != null && !activity.isFinishing()) {
				activity.hideLoading();
			}
			if (listener != null) {
				listener.onNoNextPage();
			}
		}
	}
	
	public void previousChapter() {
		// Passes the current index minus one to jumpToChapter without a range check.
		jumpToChapter(pageController.getChapterIndex() - 1);
	}
	
	public void onPause() {
		Log.i("PageWidget", "onPause");
	}
}
