/*
 * Shows a book's chapter directory as a left-anchored dialog, 80% of the screen width and the full
 * display height, under a transparent status bar. The constructor fills the list from the given
 * chapters, scrolls to the starting position and registers on the default EventBus, so unregister
 * must be called to leave it. While registered, purchase events unlock matching chapters and may
 * put the book on the shelf or turn on auto-buy. Directory events reload the list from cache. A
 * tap on an item passes its list position to the listener.
 */
package com.solvefen.reader.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.ReadTools.ChapterListCallback;
import com.solvefen.reader.ReadTools.ChapterLoader;
import com.solvefen.reader.ReadTools.ReadConfig;
import com.solvefen.reader.ReadTools.ReaderPageRenderer;
import com.solvefen.reader.base.CenteredDialog;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.DensityUtils;
import com.solvefen.reader.db.BookShelfManager;
import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.eventbus.StringEvent;
import com.solvefen.reader.eventbus.StringPairIntEvent;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.shelf.DirectoryAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDirDialog extends CenteredDialog {

    private TextView booknametv;
    private ListView listview;
    private View dialogView;
    private Context mContext;

    /**
     * Optional; taps on items do nothing while it is null.
     */
    BookDirItemListener listener;

    ShelfBook shelfBook;
    DirectoryAdapter adapter;

    View empty_v;

    public void setListener(BookDirItemListener listener) {
        this.listener = listener;
    }

    public interface BookDirItemListener{
        void onItemClick(int chapterIndex);
    }

    /**
     * @param backgroundRes 背景, -1 为不设置
     */
    public BookDirDialog(@NonNull Context context, List<ChapterInfo> list, int position, int backgroundRes, ShelfBook sb) {
        // dialogView, booknametv and listview are assigned only in initView, so the lines below
        // rely on initView having already run inside super(context).
        super(context);
        this.mContext = context;
        this.shelfBook = sb;
        // -1 means no background resource, and the dialog gets plain white instead.
        if (backgroundRes != -1)
            dialogView.setBackgroundResource(backgroundRes);
        else
            dialogView.setBackgroundColor(Color.WHITE);

        booknametv.setText(sb.getBookName());

        adapter = new DirectoryAdapter(getContext(), list, true);
        listview.setAdapter(adapter);
        // The selection is applied only for a valid index: with 10 chapters, 0 to 9 scroll the
        // list, while -1 or 10 leave it unscrolled.
        if (position >= 0 && position <= list.size() - 1)
            listview.setSelection(position);
        listview.setDivider(getContext().getResources().getDrawable(R.color.gray_12000000));
        // A divider half a dp thick, converted to pixels.
        listview.setDividerHeight(DensityUtils.ScreenUtils.dpToPx(0.5f));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null){
                    listener.onItemClick(position);
                }
            }
        });
        // Registration comes last, after adapter and shelfBook are set, because both event
        // handlers read them.
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 购买章节
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyChapter(StringPairIntEvent event) {
        // Events for other books are dropped by comparing book ids before any chapter is touched.
        if (adapter == null) return;
        if (event == null) return;
        if (!shelfBook.getBookId().equals(event.bookId)) return;
        boolean alreadyOpen = true;
        // Every chapter with a matching id is unlocked. alreadyOpen becomes false only when a
        // matching chapter was paid and still locked, meaning a real purchase happened.
        for (ChapterInfo chapterInfo : adapter.getItems()) {
            if (chapterInfo.getChapterId().equals(event.chapterId)) {
                if (!chapterInfo.isFree() && chapterInfo.isLock()) {
                    alreadyOpen = false;
                }
                chapterInfo.setLock(false);
                adapter.notifyDataSetChanged();
            }
        }
        // Example: unlocking a free chapter, or one that was already unlocked, leaves alreadyOpen
        // true, so the book is not added even when it is missing from the shelf.
        BookShelfManager manager = BookShelfManager.getInstance(mContext);
        if (!manager.isOnShelf(shelfBook.getBookId()) && !alreadyOpen)//书加入书架
            manager.addBook(shelfBook.getBookId(), shelfBook.getBookName(), shelfBook.getBookCover(), shelfBook.getLocalLastIndex(), shelfBook.getReadProgress());//加入书架
        // The same real-purchase condition gates setAutoOn, and only when autoBuyState is 1.
        if (!alreadyOpen && ReaderPageRenderer.getInstance().autoBuyState == 1)
            ReadConfig.getInstance().setAutoOn(shelfBook.getBookId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirList(StringEvent event) {
        // Only a StringEvent whose value equals this dialog's book id triggers a reload; a missing
        // or empty book id stops the check first.
        if (shelfBook == null) return;
        if (TextUtils.isEmpty(shelfBook.getBookId())) return;
        if (event.value.equals(shelfBook.getBookId())) {
            //目录更新
            ChapterLoader.getInstance().loadChapterListFromCache(shelfBook.getBookId(), new ChapterListCallback() {
                @Override
                public void onReqChapterListSuccess(List<ChapterInfo> chapterInfoList) {
                    // A null or empty cached list keeps the items already shown instead of
                    // blanking the directory.
                    if (chapterInfoList != null && chapterInfoList.size() > 0) {
                        // The adapter is cleared before the new list is appended, so the directory
                        // is replaced rather than doubled.
                        adapter.clearItems();//先清空
                        adapter.appendItems(chapterInfoList);//再赋值
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                }
            });
        }
    }

    /**
     * Inserts the chapters ahead of the adapter's existing items rather than replacing them.
     */
    public void setData(List<ChapterInfo> chapterInfoList) {
        adapter.prependItems(chapterInfoList);
    }


    @Override
    protected View initView(Context context) {
        // The status bar is configured before inflation. mContext is also set here because
        // getHeight reads it.
        setTranslucentStatus();
        mContext = context;
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_book_directory, null);
        booknametv = (TextView) dialogView.findViewById(R.id.bookname_tv);
        listview = (ListView) dialogView.findViewById(R.id.listview);
        empty_v = dialogView.findViewById(R.id.empty_v);
        return dialogView;
    }

    @Override
    protected int getHeight() {
        // The full display height in pixels, taken from the default display of the window service.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getHeight();
    }

    @Override
    protected int getWidth() {
        // 80% of the screen width, truncated, so 1080 px gives 864.
        return (int) (ReaderApplication.screenWidth * 0.80f);
    }

    private void setTranslucentStatus() {
        // From Lollipop on, content is laid out under a transparent status bar that the window
        // draws. Older versions fall back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//设置透明
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected int getAnimStyle() {
        return R.style.style_book_dir_anim;
    }

    @Override
    protected int getGravity() {
        // Left gravity keeps the directory against the left edge of the screen.
        return Gravity.LEFT;
    }
}
