/*
 * Singleton that holds the reader's page geometry, text paints and a screen-sized background
 * bitmap, renders the purchase and auto-buy prompt views into bitmaps, and hit-tests touches
 * against the prompt areas. setContext must come before initLayout, which reads the font size,
 * colors and background resource from ReadConfig, converts dp sizes to pixels, and derives the
 * line count and characters per line from them. Drawing, prompt rendering and hit testing read the
 * fields initLayout fills. The buy prompts are rendered as wide as the horizontal span their hit
 * tests accept. recycleBackground releases the background until the next initLayout.
 */
package com.solvefen.reader.ReadTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvefen.reader.R;
import com.solvefen.reader.base.ReaderApplication;
import com.solvefen.reader.compress.DensityUtils.ScreenUtils;
import com.solvefen.reader.widget.BatteryView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class ReaderPageRenderer {
    /**
     * Created eagerly when the class loads; every caller shares this one instance and its layout
     * state, so a later initLayout changes the metrics for all of them.
     */
    private static ReaderPageRenderer instance = new ReaderPageRenderer();
    /**
     * Used by initLayout to load the background resource and by every inflate call; it is null
     * until setContext runs.
     */
    Context context;
    /**
     * Screen-sized copy of the configured background; it is null after recycleBackground until
     * initLayout builds it again.
     */
    Bitmap background;

    private ReaderPageRenderer() {
    }

    public static ReaderPageRenderer getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The buy prompts are rendered screenWidth minus two sideMargins wide, and their hit tests
     * accept x from sideMargin to screenWidth minus sideMargin.
     */
    int sideMargin;
    int headerHeight;
    /**
     * autoBuyWidth and autoBuyHeight size the auto-buy row bitmap, and isInAutoBuyRect uses
     * autoBuyWidth for its right edge.
     */
    int autoBuyHeight;
    /**
     * Height of each buy prompt bitmap, also added below the start of the buy hit areas.
     */
    int buyViewHeight;
    int smallGap;
    int autoBuyWidth;

    int titleOffset;

    /**
     * Screen height left after topOffset and bottomOffset; linesPerPage is derived from it.
     */
    public int contentHeight;

    /**
     * Reuses topOffset, bottomOffset and screenPadding from initLayout, so call initLayout first.
     * linesPerPage is left unchanged here.
     */
    public void updateScreenSize() {
        // screenRect is replaced as well, so drawBackground stretches the existing background
        // bitmap into the new bounds until initLayout rescales it.
        contentHeight = ReaderApplication.screenHeight - topOffset - bottomOffset;
        contentWidth = ReaderApplication.screenWidth - screenPadding * 2;
        screenRect = new Rect(0, 0, ReaderApplication.screenWidth, ReaderApplication.screenHeight);
    }

    /**
     * Reset by each initLayout, so the first createAutoBuyBitmap after it shows the option as
     * selected whatever state is stored.
     */
    private boolean firstAutoBuy = true;

    /**
     * Rebuilds every paint and the background, so colors set earlier through setThemeColors are
     * replaced by black and the ReadConfig text color.
     */
    public void initLayout() {
        firstAutoBuy = true;
        sideMargin = ScreenUtils.dpToPx(33f);

        titleOffset = ScreenUtils.dpToPx(20f);
        headerHeight = ScreenUtils.dpToPx(39f);
        autoBuyHeight = ScreenUtils.dpToPx(41f);
        buyViewHeight = ScreenUtils.dpToPx(36f);
        smallGap = ScreenUtils.dpToPx(5f);
        autoBuyWidth = ScreenUtils.dpToPx(250f);

        panelOffset = ScreenUtils.dpToPx(56f);

        // fontSize is taken from ReadConfig as it is, while the other sizes are dp converted to
        // pixels, so the body text metrics follow the reader's setting.
        fontSize = ReadConfig.getInstance().getFontSize();
        titleTextSize = ScreenUtils.dpToPx(22f);
        // Integer division runs first: fontSize 42 gives 42 / 4 = 10, then 30 rather than 31.5.
        // headerLineGap and lineSpacing use the same three-quarter rule.
        lineGap = fontSize / 4 * 3;

        infoTextSize = ScreenUtils.dpToPx(12f);
        gapMedium = ScreenUtils.dpToPx(8f);

        screenPadding = ScreenUtils.dpToPx(17f);
        edgeGap = ScreenUtils.dpToPx(15f);

        topOffset = ScreenUtils.dpToPx(33f);
        bottomOffset = ScreenUtils.dpToPx(43f);

        panelTop = ScreenUtils.dpToPx(374f);


        // 重新计算内容高度
        contentHeight = ReaderApplication.screenHeight - topOffset - bottomOffset;
        contentWidth = ReaderApplication.screenWidth - screenPadding * 2;

        // The first line needs only fontSize and each further line fontSize + lineGap. Worked
        // example: fontSize 40, lineGap 30 and contentHeight 1000 give (1000 - 40) / 70 = 13, plus
        // 1, so 14 lines.
        linesPerPage = (contentHeight - fontSize) / (fontSize + lineGap) + 1;
        screenRect = new Rect(0, 0, ReaderApplication.screenWidth, ReaderApplication.screenHeight);

        // contentPaint and titlePaint start black; only infoPaint takes the ReadConfig text color
        // until setThemeColors runs.
        contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        contentPaint.setTextSize(fontSize);
        contentPaint.setColor(Color.BLACK);
        infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPaint.setTextSize(infoTextSize);
        infoPaint.setColor(ReadConfig.getInstance().getTextColor());
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);

        headerLineGap = titleTextSize / 4 * 3;


        footerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        footerPaint.setTextSize(ScreenUtils.dpToPx(18f));
        footerPaint.setColor(Color.BLACK);

        headerTextSize = ScreenUtils.dpToPx(16f);
        headerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        headerPaint.setTextSize(headerTextSize);
        headerPaint.setColor(Color.BLACK);

        lineSpacing = headerTextSize / 4 * 3;

        footerOffset = ScreenUtils.dpToPx(36f);
        // Baseline for a one-line chapter title: 40dp plus one title height plus footerOffset.
        // calcTitleY adds to it for longer titles.
        baseY = ScreenUtils.dpToPx(40f) + titleTextSize + footerOffset;

        // Widths of fixed sample strings in infoPaint, giving the clock and percentage constant
        // widths that do not depend on the digits shown.
        timeWidth = (int) infoPaint.measureText("00:00  ");
        percentWidth = (int) infoPaint.measureText("00.00%");

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The color has no alpha part, so the mask is opaque and hides everything drawn beneath
        // it.
        maskPaint.setColor(Color.parseColor("#292929"));


        // Treats each character as fontSize pixels wide: contentWidth 1000 and fontSize 40 give
        // 25.
        charsPerLine = contentWidth / fontSize;
        // Decoded at half size by loadBitmapResource, then stretched to the full screen; context
        // must already be set.
        Bitmap bitmap = loadBitmapResource(context, ReadConfig.getInstance().getBackgroundRes());
        background = Bitmap.createScaledBitmap(bitmap, ReaderApplication.screenWidth, ReaderApplication.screenHeight, true);
        // createScaledBitmap can return the source itself when no scaling is needed, so the
        // decoded bitmap is recycled only when a separate copy was made.
        if (background != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Bitmap加载方法
     */
    public static Bitmap loadBitmapResource(Context context, int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel with no alpha, and inSampleSize 2 halves each side,
        // so a 1080x1920 image decodes to 540x960, a quarter of the pixels.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 2;
        InputStream is = context.getResources().openRawResource(drawableId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        // The stream is closed after decoding; a failed close is only printed, and the decoded
        // bitmap is still returned.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same formula as linesPerPage with header pixels removed first: height 1000, header 100,
     * fontSize 40 and lineGap 30 give (1000 - 100 - 40) / 70 + 1 = 13.
     */
    public int calcLinesPerPage(int height, int header) {
        return (height - header - fontSize) / (fontSize + lineGap) + 1;
    }

    /**
     * content colors only the body text paint; text colors the info, title and header paints, and
     * footerPaint keeps its color.
     */
    public void setThemeColors(int content, int text) {
        contentPaint.setColor(content);
        infoPaint.setColor(text);
        titlePaint.setColor(text);
        headerPaint.setColor(text);
    }

    public int getFontSize() {
        return fontSize;
    }

    public int calcTitleY(String title) {
        // A title measured wider than contentWidth gets one more title height plus headerLineGap:
        // with baseY 300, titleTextSize 60 and headerLineGap 45, the result is 405.
        int y = baseY;
        float width = titlePaint.measureText(title);
        if (width > contentWidth) {
            // 标题需要两行时，再加一行标题高度和行间距
            y = baseY + titleTextSize + headerLineGap;
        }
        return y;
    }


    public void recycleBackground() {
        // Nulled after recycling, so a second call and drawBackground both skip it until
        // initLayout decodes a new one.
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
    }

    public void drawBackground(Canvas canvas) {
        // A null source rect draws the whole bitmap, scaled to fill screenRect.
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, null, screenRect, null);
        }
    }

    public void drawMask(Canvas canvas) {
        // 绘制蒙层
        canvas.drawRect(screenRect, maskPaint);
    }

    public Bitmap createBatteryBitmap(Context context, int batteryPercentage) {
        BatteryView bv = new BatteryView(context);
        // BatteryView takes a fraction, so a percentage of 75 becomes 0.75.
        bv.setBatteryValue(batteryPercentage / 100f);
        bv.setDrawingCacheEnabled(true);
        // The view is never attached to a window, so exact measure specs and a layout call are
        // what give it a 26x14dp size before its drawing cache is built.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPx(26f), View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPx(14f), View.MeasureSpec.EXACTLY);
        bv.measure(widthMeasureSpec, heightMeasureSpec);
        bv.layout(0, 0, bv.getMeasuredWidth(), bv.getMeasuredHeight());
        bv.buildDrawingCache();
        // Read while the drawing cache is still enabled and built; the two calls after it release
        // the view's cache.
        Bitmap bitmap = Bitmap.createBitmap(bv.getDrawingCache());
        bv.setDrawingCacheEnabled(false);
        bv.destroyDrawingCache();
        return bitmap;
    }

    public Bitmap createSplitLineBitmap() {
        // No buildDrawingCache call here; getDrawingCache builds the cache itself while the
        // drawing cache is enabled.
        View view = View.inflate(context, R.layout.item_book_vip_plit_line, null);
        view.setDrawingCacheEnabled(true);
        // Full screen width, unlike the buy prompts, which leave sideMargin free on each side.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ReaderApplication.screenWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPx(14f), View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap splitLine = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return splitLine;
    }

    /**
     * Same layout as createBuyChapterBitmap with a different label; price is joined unformatted in
     * front of it.
     */
    public Bitmap createBuyBookBitmap(int price) {
        View view = View.inflate(context, R.layout.item_book_buy_chapter_one, null);
        TextView tvInfo = view.findViewById(R.id.tv);
        tvInfo.setText(price + "钻石购买本书");

        view.setDrawingCacheEnabled(true);
        // The width equals the x span accepted by the buy hit tests.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ReaderApplication.screenWidth - sideMargin - sideMargin, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(buyViewHeight, View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap buyBook = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return buyBook;
    }

    public Bitmap createBuyChapterBitmap(int price) {
        View view = View.inflate(context, R.layout.item_book_buy_chapter_one, null);
        TextView tvInfo = view.findViewById(R.id.tv);
        tvInfo.setText(price + "钻石购买本章");
        view.setDrawingCacheEnabled(true);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ReaderApplication.screenWidth - sideMargin - sideMargin, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(buyViewHeight, View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap buyBook = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return buyBook;
    }

    /**
     * No text is set, so the layout's own content is shown.
     */
    public Bitmap createBuyMoreBitmap() {
        View view = View.inflate(context, R.layout.item_book_buy_more, null);
        view.setDrawingCacheEnabled(true);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ReaderApplication.screenWidth - sideMargin - sideMargin, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(buyViewHeight, View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap buyBook = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return buyBook;
    }


    public Bitmap createAutoBuyBitmap(String bookId) {
        View view = View.inflate(context, R.layout.item_book_buy_auto, null);
        ImageView iv = view.findViewById(R.id.iv);
        TextView tvInfo = view.findViewById(R.id.tv);
        tvInfo.setText("自动购买下一章（可在阅读器设置中取消）");
        // Stored per book; the first call after initLayout overrides it to 1 without writing that
        // value back.
        int autoState = ReadConfig.getInstance().getAutoState(bookId);
        if (firstAutoBuy) {
            firstAutoBuy = false;
            autoState = 1;
        }
        // Both 1 and -1 show the selected icon; any other value, such as 0, shows the unselected
        // one.
        if (autoState == 1 || autoState == -1) {
            iv.setImageResource(R.drawable.bf_item_select);
        } else {
            iv.setImageResource(R.drawable.bf_item_unselect);
        }
        view.setDrawingCacheEnabled(true);
        // 强制 View 按照 itemView 的布局大小来重新布局。
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(autoBuyWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(autoBuyHeight, View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Fixed-state variants that ignore the stored setting and firstAutoBuy; the on and off
     * versions differ in text as well as icon.
     */
    public Bitmap createAutoBuyOnBitmap() {
        return createAutoBuyItemBitmap("自动购买下一章（可在阅读器设置中取消）", R.drawable.bf_item_select);
    }

    public Bitmap createAutoBuyOffBitmap() {
        return createAutoBuyItemBitmap("自动购买下一章（可在阅读器中设置）", R.drawable.bf_item_unselect);
    }

    /**
     * Rendered at autoBuyWidth by autoBuyHeight, the same size as createAutoBuyBitmap.
     */
    public Bitmap createAutoBuyItemBitmap(String str, int id) {
        View view = View.inflate(context, R.layout.item_book_buy_auto, null);
        ImageView iv = view.findViewById(R.id.iv);
        TextView tvInfo = view.findViewById(R.id.tv);
        tvInfo.setText(str);
        iv.setImageResource(id);
        view.setDrawingCacheEnabled(true);
        // 强制 View 按照 itemView 的布局大小来重新布局。
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(autoBuyWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(autoBuyHeight, View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * With buyViewHeight at 36dp the bottom edge is 461dp, below the 435dp top of isInAutoBuyRect,
     * so both can match one touch.
     */
    public boolean isInBuyChapterRect(PointF point) {
        return point.x >= sideMargin && point.x <= (ReaderApplication.screenWidth - sideMargin) &&
                point.y >= ScreenUtils.dpToPx(384f) && point.y <= (ScreenUtils.dpToPx(425f) + buyViewHeight);
    }


    public boolean isInAutoBuyRect(PointF point) {
        // Inclusive at 476dp, the same edge where isInBuyMoreRect begins, so a touch exactly there
        // matches both.
        return point.x >= sideMargin && point.x <= sideMargin + autoBuyWidth &&
                point.y >= ScreenUtils.dpToPx(435f) && point.y <= ScreenUtils.dpToPx(476f);
    }

    /**
     * With buyViewHeight at 36dp the band runs from 476dp to 532dp.
     */
    public boolean isInBuyMoreRect(PointF point) {
        return point.x >= sideMargin && point.x <= ReaderApplication.screenWidth - sideMargin &&
                point.y >= ScreenUtils.dpToPx(476f) && point.y <= ScreenUtils.dpToPx(496f) + buyViewHeight;
    }

    public boolean isInBuyBookRect(PointF point) {
        // With the initLayout values, 374dp plus 56dp puts the top at 430dp and the bottom 36dp
        // lower, at 466dp.
        int top = panelTop + panelOffset;
        int bottom = top + buyViewHeight;
        return point.x >= sideMargin && point.x <= ReaderApplication.screenWidth - sideMargin &&
                point.y >= top && point.y <= bottom;
    }

    /**
     * Pixel size from ReadConfig, used for the body paint, the line height and charsPerLine.
     */
    public int fontSize;
    public int titleTextSize;
    public int headerTextSize;

    public int linesPerPage;
    public int lineGap;//行间距
    public int headerLineGap;
    public Rect screenRect;

    public Paint contentPaint;
    public Paint infoPaint;
    public Paint titlePaint;

    public TextPaint footerPaint;
    public TextPaint headerPaint;

    public int baseY;
    public int charsPerLine;

    // 布局参数
    public int screenPadding, edgeGap;
    public int topOffset, bottomOffset, infoTextSize, gapMedium;

    public int lineSpacing;
    public int footerOffset, autoBuyState = 0;

    private Paint maskPaint;
    /**
     * At least one integer digit and always two decimals: 7.5 formats as 7.50 and 0.123 as 0.12.
     */
    public DecimalFormat percentFormat = new DecimalFormat("#0.00");
    /**
     * A 24-hour clock with zero padding, so 9:05 in the evening prints as 21:05.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Zero until initLayout measures them.
     */
    public int timeWidth = 0, percentWidth = 0;

    public int contentWidth;
    /**
     * isInBuyBookRect adds panelTop and panelOffset together to place the top of the buy-book
     * area.
     */
    public int panelTop;
    public int panelOffset;

}
