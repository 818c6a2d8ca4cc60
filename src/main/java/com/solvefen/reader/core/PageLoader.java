/*
 * Turns chapter text into pages and drives the reader's paging. loadChapter gives a
 * CurrentChapterCallback to the shared ChapterContentLoader. That callback resets the beans, calls
 * paginate and starts preloadAdjacent, whose AdjacentChapterCallback chains into preloadPrevious.
 * paginate either reuses ChapterPageCache or wraps the cached text into lines that fit the screen
 * width, and drawPage draws linesPerPage of those lines onto a bitmap. initPaint must run before
 * paginate or drawPage, because paint, settings and linesPerPage are only set there.
 */
package com.solvefen.reader.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.solvefen.reader.compress.ChapterCache;
import com.solvefen.reader.compress.ChapterPageCache;
import com.solvefen.reader.compress.ToastUtils;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;
import com.solvefen.reader.model.ChapterContentResult;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.model.ChapterPageBean;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面加载器 — 负责章节加载、分页、页面渲染
 */
public class PageLoader {

    // 当前页的状态
    public boolean loading = false;

    // 按章收费弹窗对应的结果
    ChapterContentResult lockedResult;

    // 画笔对象
    private TextPaint paint;


    // 屏幕上下文 (Activity，用于 Dialog)
    Activity activity;

    /**
     * Null, and linesPerPage 0, until initPaint runs; paginate divides by linesPerPage.
     */
    private ReaderSettings settings;
    // 上次跳转时间
    long lastJumpTime;
    // 页面行数
    private int linesPerPage;



    /**
     * 初始化画笔参数
     */
    public void initPaint() {
        // Settings are read fresh on each call, so font, colour and line count changes take effect
        // when resetPages calls this.
        settings = ReaderSettings.getInstance();
        // 画笔对象
        paint = new TextPaint();
        // 抗锯齿
        paint.setAntiAlias(true);
        // 次像素级文本渲染
        paint.setSubpixelText(true);
        // 字体大小
        paint.setTextSize(settings.getFontSizePx());
        // 字体颜色
        paint.setColor(settings.getTextColor());
        // 每页行数
        linesPerPage = settings.getLinesPerPage();
    }

    /**
     * 加载当前章节内容 — 委托给 ChapterContentLoader
     */
    public void loadChapter(ChapterInfo chapter, int pageIndex) {
        loading = false;

        final String bookId = ReaderSession.getInstance().getBookId();
        ChapterContentLoader loader = ReaderManager.getInstance().getChapterLoader();
        // The loading flag cleared above is cleared again by the callback on every path except the
        // purchase prompt.
        loader.loadChapter(bookId, chapter.getChapterId(), new CurrentChapterCallback(this, chapter, pageIndex));
    }

    /**
     * 在主线程显示付费弹窗
     */
    synchronized void showPurchaseDialog(ChapterContentResult result) {
        // The dialog is built in PaymentPromptRunnable on the handler; a null result shows
        // nothing.
        ReaderManager.getInstance().getHandler().postSafely(new PaymentPromptRunnable(this, result));
    }

    /**
     * 预加载相邻章节
     */
    public void preloadAdjacent(ChapterInfo currentChapter, int pageIndex) {
        ChapterContentLoader loader = ReaderManager.getInstance().getChapterLoader();
        String bookId = ReaderSession.getInstance().getBookId();
        ChapterInfo prevChapter = getPreviousChapter(currentChapter);
        ChapterInfo nextChapter = getNextChapter(currentChapter);
        // The next chapter is requested first; its callback then chains the previous one, so the
        // previous chapter is requested directly only when there is no next chapter.
        if (nextChapter != null) {
            loader.loadChapter(bookId, nextChapter.getChapterId(), new AdjacentChapterCallback(this, nextChapter, pageIndex, 1));
        } else if (prevChapter != null) {
            loader.loadChapter(bookId, prevChapter.getChapterId(), new AdjacentChapterCallback(this, prevChapter, pageIndex, -1));
        }
    }

    /**
     * 预加载上一章
     */
    public void preloadPrevious(ChapterInfo prevChapter, int pageIndex) {
        ChapterContentLoader loader = ReaderManager.getInstance().getChapterLoader();
        String bookId = ReaderSession.getInstance().getBookId();
        // The argument is the chapter before the current one, so this requests the chapter two
        // before the argument's successor; from C it requests A in [A, B, C].
        ChapterInfo prevPrev = getPreviousChapter(prevChapter);
        if (prevPrev != null) {
            loader.loadChapter(bookId, prevPrev.getChapterId(), new AdjacentChapterCallback(this, prevPrev, pageIndex, -1));
        }
    }

    /**
     * 查找章节信息
     */
    public ChapterInfo findChapterInfo(ChapterPageBean bean) {
        List<ChapterInfo> chapters = ReaderSession.getInstance().getChapters();
        for (int i = 0; i < chapters.size(); i++) {
            // This is a linear search by id; it returns null when the bean has no id or the id is
            // not listed.
            if (bean.getChapterId() != null && bean.getChapterId().equals(chapters.get(i).getChapterId())) {
                return chapters.get(i);
            }
        }
        return null;
    }

    /**
     * 上一页
     */
    public void prevPage() {
        final ReaderWidget widget = ReaderManager.getInstance().getReaderWidget();
        final ReaderAdapter adapter = ReaderManager.getInstance().getReaderAdapter();
        // Position counts all pages in the pager, not only pages within the chapter.
        int pos = widget.getCurrentItem();
        // 不是第一页则直接跳转前一页
        if (pos > 0) {
            widget.setCurrentItem(pos - 1, true);
        } else {
            // 第一页则判断是否上一章
            final ChapterPageBean pageBean = adapter.getCurrentPageBean();
            final ChapterInfo info = ReaderManager.getInstance().getChapterManager().findChapterInfo(pageBean);
            final ChapterInfo prevInfo = ReaderManager.getInstance().getChapterManager().getPreviousChapter(info);
            ChapterPageBean prevBean = adapter.getPrevPageBean();
            if (prevBean != null) {
                // At the first pager item with an earlier chapter, the purchase prompt uses the
                // previous bean's stored result, which is set only when that bean was locked.
                if (prevInfo != null && !TextUtils.isEmpty(prevInfo.getChapterId())) {
                    showPurchaseDialog(prevBean.getResult());
                } else if (widget.firstPageHinted) {
                    ToastUtils.showShort("已经是第一页了");
                } else {
                    widget.firstPageHinted = true;
                }
            }
        }
    }

    /**
     * 下一页
     */
    public void nextPage() {
        final ReaderWidget widget = ReaderManager.getInstance().getReaderWidget();
        final ReaderAdapter adapter = ReaderManager.getInstance().getReaderAdapter();
        int pos = widget.getCurrentItem();
        // 不是最后一页则直接跳转下一页
        if (pos < adapter.getCount() - 1) {
            widget.setCurrentItem(pos + 1, true);
        } else {
            // 最后一页则判断是否下一章
            ChapterPageBean currentBean = adapter.getCurrentPageBean();
            if (currentBean == null) {
                return;
            }
            ChapterInfo info = ReaderManager.getInstance().getChapterManager().findChapterInfo(currentBean);
            ChapterInfo nextInfo = ReaderManager.getInstance().getChapterManager().getNextChapter(info);
            // Moving past the last page of a chapter that has a successor only prompts for
            // purchase with the next bean's stored result.
            if (nextInfo != null && !TextUtils.isEmpty(nextInfo.getChapterId())) {
                if (adapter.getNextPageBean() != null) {
                    showPurchaseDialog(adapter.getNextPageBean().getResult());
                }
            } else if (System.currentTimeMillis() - lastJumpTime > 1000) {
                lastJumpTime = System.currentTimeMillis();
                ReaderManager.getInstance().getHandler().postDelayed(new ExitAfterPurchaseRunnable(this), 500);
            }
        }
    }

    /**
     * 重置页面数据
     */
    public void resetPages() {
        final ReaderAdapter adapter = ReaderManager.getInstance().getReaderAdapter();
        ChapterPageBean currentBean = adapter.getCurrentPageBean();
        if (currentBean != null) {
            currentBean.reset();
        }
        ChapterPageBean prevBean = adapter.getPrevPageBean();
        if (prevBean != null) {
            prevBean.reset();
        }
        ChapterPageBean nextBean = adapter.getNextPageBean();
        if (nextBean != null) {
            nextBean.reset();
        }
        adapter.notifyDataSetChanged();
        // Settings are re-read after the beans are cleared, so the next paginate uses the current
        // font and line count.
        initPaint();
    }

    /**
     * 将内容转换成页面数据
     */
    public void paginate(ChapterPageBean pageBean) {
        // 先从缓存获取
        ChapterPageBean cached = ChapterPageCache.getInstance().getValidBean(pageBean.getChapterId());
        if (cached != null) {
            // On a cache hit only the page count and lines are copied; the bean keeps its own id
            // and title.
            pageBean.setPageCount(cached.getPageCount());
            pageBean.setContentLines(cached.getContentLines());
            return;
        }
        // 缓存没有就执行分页
        List<String> lines = splitContent(pageBean);
        pageBean.setContentLines(lines);
        // This is a ceiling division: 25 lines at 10 per page gives (25 + 9) / 10 = 3 pages, and
        // no lines gives 0.
        pageBean.setPageCount((lines.size() + linesPerPage - 1) / linesPerPage);
    }

    /**
     * Same id search as findChapterInfo, applied to the adapter's current bean; null when there is
     * no bean or no match.
     */
    public ChapterInfo currentChapterInfo() {
        ChapterPageBean pageBean = ReaderManager.getInstance().getReaderAdapter().getCurrentPageBean();
        List<ChapterInfo> chapters = ReaderSession.getInstance().getChapters();
        if (pageBean != null) {
            for (int i = 0; i < chapters.size(); i++) {
                if (pageBean.getChapterId() != null && pageBean.getChapterId().equals(chapters.get(i).getChapterId())) {
                    return chapters.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 获取上一章
     */
    public ChapterInfo getPreviousChapter(ChapterInfo curChapterInfo) {
        // An unknown chapter gives index -1, so this returns null, while getNextChapter returns
        // the first chapter whenever the list is not empty.
        int indexOf = ReaderSession.getInstance().getChapters().indexOf(curChapterInfo);
        if (indexOf > 0) {
            return ReaderSession.getInstance().getChapters().get(indexOf - 1);
        }
        return null;
    }

    /**
     * 获取下一章
     */
    public ChapterInfo getNextChapter(ChapterInfo curChapterInfo) {
        int indexOf = ReaderSession.getInstance().getChapters().indexOf(curChapterInfo);
        if (indexOf < ReaderSession.getInstance().getChapters().size() - 1) {
            return ReaderSession.getInstance().getChapters().get(indexOf + 1);
        }
        return null;
    }


    /**
     * 加载页面
     *
     * @param pageBean 章节数据
     * @param view     页面视图
     * @param page     页码
     */
    public void drawPage(ChapterPageBean pageBean, Bitmap view, int page) {
        int begin = linesPerPage * page;
        int end = begin + linesPerPage;
        if (begin > pageBean.getContentLines().size() - 1) {
            begin = pageBean.getContentLines().size() - 1;
        }
        if (end > pageBean.getContentLines().size()) {
            end = pageBean.getContentLines().size();
        }
        List<String> lines = pageBean.getContentLines().subList(begin, end);
        Canvas canvas = new Canvas(view);
        StringBuilder sb = new StringBuilder();
        // Lines are joined without separators; breaks come from the "\n" kept by splitContent and
        // from StaticLayout wrapping at the content width.
        for (int i = 0; i < lines.size(); i++) {
            String string = lines.get(i);
            if (!TextUtils.isEmpty(string)) {
                sb.append(string);
            }
        }
        paint.setTextSize(settings.getFontSizePx());
        paint.setColor(settings.getTextColor());
        // The line spacing multiplier is 0.95 plus the extra spacing from settings, with no font
        // padding.
        StaticLayout layout = new StaticLayout(sb, paint, settings.getContentWidth(), Layout.Alignment.ALIGN_NORMAL, 0.95F, settings.getLineSpacing(), false);
        // The origin moves to the margins plus a 20 dp top offset.
        canvas.translate(settings.getMarginLeft(), settings.getMarginTop() + ScreenUtils.dp2px(20.0F));
        layout.draw(canvas);
    }

    /**
     * 获取进度文本
     */
    public String getProgress(int pageCount, int curPage) {
        int position = curPage + 1;
        // curPage is zero-based: 3 pages with curPage 0 gives 33.333 and then "33.33%"; curPage 2
        // gives "100.0%". A pageCount of 0 makes the value infinite, and the BigDecimal
        // constructor throws NumberFormatException.
        float value = position * 100f / pageCount;
        BigDecimal decimal = new BigDecimal(value);
        decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        float result = decimal.floatValue();
        return "" + result + "%";
    }


    // 分页方法
    private List<String> splitContent(ChapterPageBean pageBean) {

        String content = null;
        try {
            final String bookId = ReaderSession.getInstance().getBookId();
            final String chapterId = pageBean.getChapterId();
            content = ChapterCache.loadText(bookId, chapterId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(content)) return result;
        // 拼接标题到文章内容前面，换行符隔开，生成待分页显示的内容
        StringBuilder sb = new StringBuilder(pageBean.getTitle());
        // The title and a blank line come first, so the title shows as its own paragraph on the
        // first page.
        sb.append("\n\n");
        sb.append(content);
        content = sb.toString();
        List<String> allParagraph = new ArrayList<>();
        // 分段
        String[] strings = content.split("\n");
        // "T\n\nbody" splits into "T", "" and "body" and becomes "T\n", "\n" and "body";
        // String.split drops trailing empty pieces.
        for (int i = 0; i < strings.length; i++) {
            if (i == strings.length - 1) {
                // 不给最后一行加换行
            } else {
                // 给其余每段末尾加换行符
                strings[i] = strings[i] + "\n";
            }
            allParagraph.add(strings[i]);
        }
        // 将每段分割出来
        // 根据每段元素的宽度截取
        // 利用画笔重新测量每段元素的宽度，重新分割
        int spaceWidth = settings.getContentWidth();
        for (int i = 0; i < allParagraph.size(); i++) {
            String paragraph = allParagraph.get(i);
            while (paragraph.length() > 0) {
                // breakText counts how many leading characters fit within the content width; a
                // 50-character paragraph that fits 18 per line becomes lines of 18, 18 and 14.
                int count = paint.breakText(paragraph, true, spaceWidth, null);
                if (count > paragraph.length()) {
                    result.add(paragraph);
                    paragraph = "";
                } else {
                    result.add(paragraph.substring(0, count));
                    paragraph = paragraph.substring(count, paragraph.length());
                }
            }
        }
        return result;
    }
}
