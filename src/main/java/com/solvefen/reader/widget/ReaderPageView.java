/*
 * One reader page: a layout whose child image shows a page bitmap, framed by title, progress,
 * battery and clock views. Each touch records its x so a click can turn back, turn forward or
 * toggle the reading menu, through the shared ReaderManager page loader and the menu popup.
 * showDatas renders a chapter page into a new screen-sized bitmap, background first and page on
 * top through that loader, then refreshes the status views.
 */
package com.solvefen.reader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.reader.R;
import com.solvefen.reader.core.PageLoader;
import com.solvefen.reader.core.ReaderManager;
import com.solvefen.reader.core.ReaderMenuPopup;
import com.solvefen.reader.core.ReaderSettings;
import com.solvefen.reader.compress.DateFormatter;
import com.solvefen.reader.compress.DisplayUtils;
import com.solvefen.reader.compress.Logger;
import com.solvefen.reader.model.ChapterPageBean;
import com.solvefen.reader.ui.ReaderActivity;

public class ReaderPageView extends RelativeLayout implements View.OnClickListener {
    private Paint mPaint = new Paint();
    private TextView readpagetitletv;
    private TextView readpageprogresstv;
    private BatteryView readpagebatterybv;
    private TextView readpagetimetv;
    private ImageView readerpageiv;
    /**
     * X of the latest touch, written in onTouchEvent and read by onClick to choose the screen
     * third.
     */
    private float mTouchX;

    public ReaderPageView(Context context) {
        super(context);
    }

    public ReaderPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The inflated layout must hold all five ids; the children are looked up once here and reused
     * by showDatas.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        readpagetitletv = (TextView) findViewById(R.id.read_page_title_tv);
        readpageprogresstv = (TextView) findViewById(R.id.read_page_progress_tv);
        readpagebatterybv = (BatteryView) findViewById(R.id.read_page_battery_bv);
        readpagetimetv = (TextView) findViewById(R.id.read_page_time_tv);
        readerpageiv = (ImageView) findViewById(R.id.reader_page_iv);
        setOnClickListener(this);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before super, which raises the click on the finger lift, so onClick sees the lift
        // position.
        mTouchX = event.getX();
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        float screenWidth = DisplayUtils.getScreenWidth();
        PageLoader chapterManager = ReaderManager.getInstance().getChapterManager();
        // With no loader the tap does nothing, not even the menu toggle.
        if (chapterManager == null) {
            return;
        }
        // On a 1080-pixel screen, x below 360 goes back a page, x above 720 goes forward, and 360
        // to 720 inclusive toggles the menu.
        if (mTouchX < screenWidth / 3) {
            chapterManager.prevPage();
        } else if (mTouchX > (screenWidth * 2) / 3) {
            chapterManager.nextPage();
        } else {
            ReaderMenuPopup readerMenuPopup = ReaderMenuPopup.getInstance();
            //显示或隐藏阅读菜单
            if (readerMenuPopup.isShowing()) {
                readerMenuPopup.dismiss();
            } else {
                readerMenuPopup.show();
            }
        }
    }

    public void showDatas(ChapterPageBean chapterInfo, int showIndex) {
        try {
            if (chapterInfo == null) {
                Toast.makeText(getContext(), "数据出错", Toast.LENGTH_SHORT).show();
                return;
            }
            Logger.debug("showDatas"+",chapterInfo = " + chapterInfo.getChapterId() + ",title = " + chapterInfo.getTitle() + " ,index = " + showIndex);

            int viewWidth = DisplayUtils.getScreenWidth();
            int viewHeight = DisplayUtils.getScreenHeight();


            // Sized to the whole screen, not this view; RGB_565 uses 2 bytes per pixel, so a
            // 1080x1920 page takes about 4 MB.
            Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);

            Bitmap backgroundBitmap = ReaderSettings.getInstance().getBackgroundBitmap();
            if (backgroundBitmap != null) {
                int width = backgroundBitmap.getWidth();
                int height = backgroundBitmap.getHeight();
                int left = 0;
                int top = 0;
                // Tiles column by column from the top-left: a 500x800 tile on 1080x1920 starts
                // columns at 0, 500, 1000 and rows at 0, 800, 1600, with the overhang clipped.
                while (left < viewWidth) {
                    while (top < viewHeight) {
                        canvas.drawBitmap(backgroundBitmap, left, top, mPaint);
                        top += height;
                    }
                    left += width;
                    // Resets the row so each column starts again at the top.
                    top = 0;
                }
            } else {
                // Without a background image the whole page is filled with the setting's colour.
                mPaint.setColor(ReaderSettings.getInstance().getBackgroundColor());
                canvas.drawRect(0, 0, viewWidth, viewHeight, mPaint);
            }

            PageLoader pageLoader = ReaderManager.getInstance().getChapterManager();

            // Page content for index showIndex is drawn over the background into the same bitmap.
            pageLoader.drawPage(chapterInfo, bitmap, showIndex);

            readerpageiv.setImageBitmap(bitmap);

            readpagetimetv.setText(DateFormatter.formatDate(System.currentTimeMillis(), "HH:mm"));
            readpagebatterybv.setBatteryValue(ReaderActivity.batteryLevel);
            // The loader builds the progress text from the chapter's page count and the shown
            // index.
            readpageprogresstv.setText(pageLoader.getProgress(chapterInfo.getPageCount(), showIndex));
            readpagetitletv.setText(chapterInfo.getTitle());

            // The setting's text colour goes to the three text views; the battery view keeps its
            // own look.
            int textcolor = ReaderSettings.getInstance().getTextColor();
            readpagetimetv.setTextColor(textcolor);
            readpageprogresstv.setTextColor(textcolor);
            readpagetitletv.setTextColor(textcolor);
        } catch (Throwable ex) {
            ex.printStackTrace();
            System.gc();
            System.gc();
        }
    }


}
