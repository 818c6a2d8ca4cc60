/*
 * Runs the reader's pop-up menu as one shared instance, with a top bar and a bottom tab bar whose
 * tabs open a font-size, progress or brightness panel. Clicks change ReaderSettings and act on the
 * PageLoader, ReaderAdapter and ReaderWidget held by ReaderManager. The current chapter is
 * reloaded when the font size changes or another chapter is chosen. Between show and dismiss the
 * instance is registered on the default EventBus, so each ReaderPageEvent refreshes the progress
 * bar and chapter title. The activity, anchor view and view fields must be set before show,
 * because show and the handlers use them directly.
 */
package com.solvefen.reader.core;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.reader.R;
import com.solvefen.reader.compress.ClickThrottle;
import com.solvefen.reader.eventbus.ReaderPageEvent;
import com.solvefen.reader.model.ChapterInfo;
import com.solvefen.reader.model.ChapterPageBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReaderMenuPopup extends PopupWindow implements View.OnClickListener {
    private View topBar;
    private View navBar;
    private View progressDivider;// 进度分隔线
    private ImageView readModeIcon;
    private Activity activity;
    private View anchorView;
    private int yOffset;
    private ChapterInfo selectedChapter;
    /**
     * Page index inside the current chapter, or -1 when none is selected; switchTab resets it and
     * the progress tab fills it in.
     */
    private int selectedPage;
    private TextView chapterTitleText;
    private Toast toast;
    private SeekBar progressSeekBar;
    private RelativeLayout fontLayout;
    private LinearLayout progressLayout;
    private LinearLayout lightLayout;
    private View panelContainer;// 字体、进度、亮度面板的容器
    private TextView lightModeText;
    private ImageView topDivider;
    private SeekBar brightnessSeekBar;// 亮度调节栏
    private TextView fontSizeText;// 字号大小
    private View directoryTabView;
    private View fontTabView;
    private View progressTabView;
    private View lightTabView;

    /**
     * The single shared instance, created on the first getInstance call; it keeps its activity and
     * views from one show to the next.
     */
    private static ReaderMenuPopup instance;

    private ReaderMenuPopup() {
        super();
    }

    public static synchronized ReaderMenuPopup getInstance() {
        if (instance == null) {
            instance = new ReaderMenuPopup();
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        // The directory tab, the mode row and the blank area only close the menu; the back button
        // closes it before passing the back press to the activity.
        switch (v.getId()) {
            case R.id.ll_bottom_directory_tv:// 目录tab
                dismiss();
                break;
            case R.id.ll_bottom_font_tv:// 设置tab
                switchTab(1);
                break;
            case R.id.ll_bottom_progress_tv:// 进度tab
                switchTab(2);
                break;
            case R.id.ll_bottom_light_tv:// 亮度tab
                switchTab(3);
                break;
            case R.id.common_back:// 返回
                dismiss();
                activity.onBackPressed();
                break;
            case R.id.reader_mode_iv:// 夜间/白天阅读
                // Flips the night flag, redraws the reading pages through the adapter, then
                // recolors the menu itself to match.
                ReaderSettings settings = ReaderSettings.getInstance();
                settings.setNightMode(!settings.isNightMode());
                ReaderManager.getInstance().getReaderAdapter().notifyDataSetChanged();
                updateThemeColors();
                break;
            case R.id.tv_font_down:// 减小字体
                changeFontSize(-1);
                break;
            case R.id.tv_font_up:// 增大字体
                changeFontSize(1);
                break;
            case R.id.progress_next_tv:// 下一章
                jumpToChapter(1);
                break;
            case R.id.progress_pre_tv:// 上一章
                jumpToChapter(-1);
                break;
            case R.id.reader_mode_rl:// 白天夜间模式
                dismiss();
                break;
            case R.id.empty_v:// 空白区域
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Applies one background to every bar and panel; in night mode the divider gets the same color
     * as the background.
     */
    private void updateThemeColors() {
        boolean isNightMode = ReaderSettings.getInstance().isNightMode();

        // 设置主题图标
        readModeIcon
                .setImageResource(isNightMode ? R.mipmap.icon_reader_mode_sun : R.mipmap.icon_reader_mode_night);

        // 设置主题背景
        int bgRes = isNightMode ? R.color.gray_161616 : R.color.white;
        topBar.setBackgroundResource(bgRes);
        chapterTitleText.setBackgroundResource(bgRes);
        topDivider.setBackgroundResource(bgRes);
        lightLayout.setBackgroundResource(bgRes);
        progressLayout.setBackgroundResource(bgRes);
        fontLayout.setBackgroundResource(bgRes);
        navBar.setBackgroundResource(bgRes);

        // 设置进度分隔线颜色
        int dividerColor =
                isNightMode ? R.color.gray_161616 : R.color.gray_dbdbdb;
        progressDivider.setBackgroundResource(dividerColor);
    }


    /**
     * Colors are set before the window appears. switchTab(-1) runs afterward, hides every panel
     * and selects no tab, so each show opens with only the bars.
     */
    public void show() {
        updateThemeColors();
        // 强制显示系统状态栏
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        try {
            // EventBus throws when the same object is registered twice, so the exception is caught
            // and printed and show carries on.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 显示工具栏
        ReaderMenuPopup.this.showAtLocation(anchorView, Gravity.TOP, 0, yOffset);
        switchTab(-1);
    }

    /**
     * Unregisters so page events no longer update a hidden menu; any failure there is printed and
     * ignored.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 切换底部tab：0 目录，1 字体，2 进度，3 亮度 */
    private void switchTab(int tab) {
        // Each call clears the selection and hides all panels, then shows at most one of them. A
        // value other than 1, 2 or 3, such as -1, leaves everything hidden, and only 0 marks the
        // directory tab as selected.
        selectedChapter = null;
        selectedPage = -1;
        panelContainer.setVisibility(View.GONE);
        fontLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        progressDivider.setVisibility(View.GONE);
        lightLayout.setVisibility(View.GONE);

        directoryTabView.setSelected(tab == 0);
        fontTabView.setSelected(tab == 1);
        progressTabView.setSelected(tab == 2);
        lightTabView.setSelected(tab == 3);

        if (tab == 1) {
            panelContainer.setVisibility(View.VISIBLE);
            fontLayout.setVisibility(View.VISIBLE);
            showFontSize();
        }
        if (tab == 2) {
            panelContainer.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            progressDivider.setVisibility(View.VISIBLE);
            // setupProgressBar sets the bar's maximum and position before the chapter and page are
            // recorded.
            setupProgressBar();
            loadCurrentChapterInfo();
        }
        if (tab == 3) {
            panelContainer.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.VISIBLE);
            updateBrightnessBar();
        }
    }

    /**
     * The widget's item index becomes a page inside the chapter by subtracting the previous
     * chapter's page count: with 12 pages before it and item 15, the page is 3. When there is no
     * chapter manager, the method returns early and leaves the reset values.
     */
    private void loadCurrentChapterInfo() {
        PageLoader chapterManager = ReaderManager.getInstance().getChapterManager();
        ReaderAdapter adapter = ReaderManager.getInstance().getReaderAdapter();
        ReaderWidget readerWidget = ReaderManager.getInstance().getReaderWidget();
        if (chapterManager == null) {
            return;
        }
        selectedChapter = chapterManager.currentChapterInfo();
        selectedPage = readerWidget.getCurrentItem();
        ChapterPageBean prePageBean = adapter.getPrevPageBean();
        selectedPage -= prePageBean.getPageCount();
    }

    /**显示当前设置的字体大小*/
    private void showFontSize() {
        int fontSizeDp = ReaderSettings.getInstance().getFontSizeDp();
        fontSizeText.setText("当前字号：" + fontSizeDp);
    }

    /**
     * 改变字体大小并重新加载当前章节
     */
    private void changeFontSize(int interval) {
        // Taps that isFastClick flags are ignored, so rapid taps do not each start a chapter
        // reload.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        ReaderSettings settings = ReaderSettings.getInstance();
        int tmpFontSize = settings.getFontSizeDp();
        // The size goes up to getMaxFontSizeDp() and down to getMinFontSizeDp(). Steps are ±1, so
        // the equality checks are reached.
        if (tmpFontSize == settings.getMaxFontSizeDp() && interval == 1) {
            showToast("已经最大啦");
            return;
        }
        if (tmpFontSize == settings.getMinFontSizeDp() && interval == -1) {
            showToast("已经最小啦");
            return;
        }

        settings.setFontSizeDp(tmpFontSize + interval);
        showFontSize();

        // The current chapter is reloaded at the current widget item, so its pages are laid out
        // again at the new size.
        PageLoader chapterManager = ReaderManager.getInstance().getChapterManager();
        chapterManager.loadChapter(chapterManager.currentChapterInfo(),
                ReaderManager.getInstance().getReaderWidget().getCurrentItem());
    }

    /**设置进度条并更新可读进度*/
    private void setupProgressBar() {
        // Sets the bar's maximum to the chapter's page count, then calls onEvent directly to place
        // the thumb and title. A chapter with no pages leaves the bar as it was.
        ChapterPageBean ppb =
                ReaderManager.getInstance().getReaderAdapter().getCurrentPageBean();
        if (ppb.getPageCount() > 0) {
            progressSeekBar.setMax(ppb.getPageCount());
            onEvent(new ReaderPageEvent());
        }
    }

    /**更新可读进度*/
    @Subscribe public void onEvent(ReaderPageEvent event) {
        // Shows page numbers counted from 1: in a 20-page chapter, index 4 sets progress 5 of 20.
        // The title is hidden when there is no current page bean. Nothing changes when the index
        // is past the last page or the chapter has no pages.
        PageLoader chapterManager =
                ReaderManager.getInstance().getChapterManager();
        ReaderAdapter adapter = ReaderManager.getInstance().getReaderAdapter();
        ReaderWidget readerWidget = ReaderManager.getInstance().getReaderWidget();
        if (chapterManager == null) {
            return;
        }
        ChapterPageBean cpb = adapter.getCurrentPageBean();
        int pager = readerWidget.getCurrentItem();
        ChapterPageBean prePageBean = adapter.getPrevPageBean();
        pager -= prePageBean.getPageCount();
        if (cpb == null) {
            chapterTitleText.setVisibility(View.GONE);
            return;
        }
        if (pager >= cpb.getPageCount()) {
            return;
        }
        if (cpb.getPageCount() == 0) {
            return;
        }

        progressSeekBar.setProgress(pager + 1);
        chapterTitleText.setVisibility(View.VISIBLE);
        chapterTitleText.setText(
                cpb.getTitle() + "\n" + chapterManager.getProgress(cpb.getPageCount(), pager));
    }

    /**
     * Returns true only when getProgress gives exactly 100.0% for the current page. Unlike
     * onEvent, it rejects only an index greater than the page count, so an index equal to the
     * count still reaches getProgress.
     */
    public boolean isReadingComplete() {
        ReaderAdapter adapter = ReaderManager.getInstance().getReaderAdapter();
        PageLoader chapterManager =
                ReaderManager.getInstance().getChapterManager();
        ReaderWidget readerWidget = ReaderManager.getInstance().getReaderWidget();
        if (chapterManager == null) {
            return false;
        }
        ChapterPageBean cpb = adapter.getCurrentPageBean();
        int pager = readerWidget.getCurrentItem();
        ChapterPageBean prePageBean = adapter.getPrevPageBean();
        pager -= prePageBean.getPageCount();
        if (cpb == null) {
            return false;
        }
        if (pager > cpb.getPageCount()) {
            return false;
        }
        if (cpb.getPageCount() == 0) {
            return false;
        }
        return "100.0%".equals(chapterManager.getProgress(cpb.getPageCount(), pager));
    }

    /**进度 下一章/上一章*/
    private void jumpToChapter(int interval) {
        // A value of 1 moves to the next chapter and any other value to the previous one. The
        // target chapter opens at page 0, a missing neighbor shows a toast, and with no current
        // chapter nothing happens.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        PageLoader chapterManager = ReaderManager.getInstance().getChapterManager();
        ChapterInfo currentChapter = chapterManager.currentChapterInfo();
        if (currentChapter != null) {
            if (interval == 1) {
                ChapterInfo nextCi = chapterManager.getNextChapter(currentChapter);
                if (nextCi == null) {
                    showToast("已经到底了");
                } else {
                    chapterManager.loadChapter(nextCi, 0);
                }
            } else {
                ChapterInfo preCi = chapterManager.getPreviousChapter(currentChapter);
                if (preCi == null) {
                    showToast("已经到头了");
                } else {
                    chapterManager.loadChapter(preCi, 0);
                }
            }
        }
    }

    /**
     * One Toast is created lazily and reused; only its text changes for each message.
     */
    private void showToast(String content) {
        if (toast == null) {
            toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        }
        toast.setText(content);
        toast.show();
    }

    /**亮度tab*/
    private void updateBrightnessBar() {
        // With system brightness, the bar sits at 0 and the selected icon is shown. Otherwise the
        // stored brightness is multiplied by 100 and truncated toward zero, so 0.5 shows as 50.
        boolean isSystem = ReaderSettings.getInstance().isUseSystemBrightness();
        int brightness =
                isSystem ? 0 : (Float.valueOf(ReaderSettings.getInstance().getBrightness() * 100)).intValue();
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setProgress(brightness);
        if (isSystem) {
            lightModeText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources()
                            .getDrawable(R.drawable.bf_item_select), null);
        } else {
            lightModeText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources()
                            .getDrawable(R.drawable.bf_item_unselect), null);
        }
    }
}
