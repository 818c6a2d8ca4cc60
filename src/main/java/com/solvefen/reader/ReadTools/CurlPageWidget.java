/*
 * Renders page turns for PageWidget in one of two modes chosen by curlMode: a corner curl or a
 * horizontal slide driven by scrollOffset. In curl mode calcCornerXY picks the screen corner
 * nearest the touch, and calcPoints derives two quadratic fold curves from touchPoint. The draw
 * methods reuse those points and pageClipPath to paint the flat current page, the revealed next
 * page, the fold shadows and the mirrored back of the page. startAnimation and restoreAnimation
 * start a Scroller, and computeScroll copies its positions into touchPoint or scrollOffset before
 * invalidating. The mode is saved in ReadConfig and also sets the layer type.
 */
package com.solvefen.reader.ReadTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.solvefen.reader.db.ShelfBook;
import com.solvefen.reader.model.ChapterInfo;

import java.util.List;

/**
 * 控制页面左右滑动的 View
 */
public class CurlPageWidget extends PageWidget {


    /**
     * Set once in the constructor. It is the length of every rotated shadow strip, so the strip
     * crosses the whole screen at any angle.
     */
    private float diagonal;             // 屏幕对角线长度
    private float dragDistance;         // 手指触摸点到翻页角点距离

    /**
     * After calcCornerXY these are always 0 or screenWidth, and 0 or screenHeight; the initial 1
     * holds only until the first call.
     */
    private int cornerX = 1;            // 翻页角点 X
    private int cornerY = 1;            // 翻页角点 Y

    /**
     * Bottom-edge fold geometry. The curve runs from bottomAnchor with control bottomControl to
     * bottomCross on the fold line, and calcPoints rewrites these on every move.
     */
    PointF bottomAnchor = new PointF();
    PointF bottomControl = new PointF();
    PointF bottomMid = new PointF();
    PointF bottomCross = new PointF();

    /**
     * Mirror of the bottom group on the vertical edge x = cornerX, with the y coordinate as the
     * free value.
     */
    PointF rightAnchor = new PointF();
    PointF rightControl = new PointF();
    PointF rightMid = new PointF();
    PointF rightCross = new PointF();

    // 右滑时阴影方向颜色
    GradientDrawable leftShadowRL, leftShadowLR, backGradRL, backGradLR;
    // 卷曲时阴影颜色
    GradientDrawable bottomShadowBT, topShadowTB, foldShadowLR, foldShadowRL;
    // 阴影
    int[] shadowColors, foldColors;
    // 画笔
    Paint curlPaint;
    /**
     * Set on curlPaint only while the back of the page is drawn, then removed.
     */
    ColorMatrixColorFilter colorFilter;
    /**
     * Reflects the current bitmap across the line through bottomControl and rightControl. It is
     * rebuilt from reflectValues each frame.
     */
    Matrix reflectMatrix;
    /**
     * A row-major 3x3 matrix. Entries 0, 1, 3 and 4 are rewritten every frame in
     * drawCurrentBackArea, entries 2 and 5 stay 0, and the final 1 keeps it affine.
     */
    float[] reflectValues = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 1.0F };

    float midX, midY;                   // 触点与角点的中点坐标
    float angle;                        // 翻页角度

    /**
     * Built in drawCurrentPage and then reused as a clip by the other curl draw methods, so
     * drawCurrentPage has to run first in each frame.
     */
    Path pageClipPath;                  // 当前页面绘制区域
    Path shadowClipPath;                // 阴影绘制区域

    /**
     * Set by calcCornerXY and true only for the bottom-left and top-right corners. Every curl
     * shadow takes its gradient direction and its side of the edge from it.
     */
    boolean isDiagonal;                 // 是否对角拖动

    private Path slidePath;
    GradientDrawable rightEdgeShadow;
    GradientDrawable leftEdgeShadow;
    /**
     * true draws the curl and false the slide. The constructor replaces this default with the
     * saved ReadConfig value.
     */
    boolean curlMode = true;

    public CurlPageWidget(Context context, String bookId, List<ChapterInfo> chapters, ReaderEventListener listener, ShelfBook book) {
        super(context, bookId, chapters, listener, book);
        curlMode = ReadConfig.getInstance().getScrollType();
        pageClipPath = new Path();
        shadowClipPath = new Path();
        diagonal = (float) Math.hypot(screenWidth, screenHeight);

        curlPaint = new Paint();
        curlPaint.setStyle(Paint.Style.FILL);

        createDrawable();

        // Each RGB channel becomes 0.55 * c + 80 and alpha becomes 0.2 * a. So a white channel of
        // 255 ends near 220, and an opaque pixel keeps alpha 51, which gives a faded, see-through
        // page back.
        ColorMatrix matrix = new ColorMatrix();
        float scale = 0.55f;
        matrix.set(new float[]
                {
                        scale, 0, 0, 0, 80,
                        0, scale, 0, 0, 80,
                        0, 0, scale, 0, 80,
                        0, 0, 0, 0.2f, 0
                });
        colorFilter = new ColorMatrixColorFilter(matrix);
        reflectMatrix = new Matrix();

        // Before any touch, jumpToChapter passes this point to calcCornerXY, which then picks the
        // top-left corner (0, 0).
        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;
        slidePath = new Path();
        // A 0xAA grey fading to transparent, used for the 10 px strip at the sliding page edge in
        // slide mode.
        int[] gradientColors = {0xAA666666, 0x00666666};
        rightEdgeShadow = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                gradientColors
        );
        rightEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        leftEdgeShadow = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                gradientColors
        );
        leftEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Software layers are used only for curl mode on API levels 11 through 20, and every other
        // case gets a hardware layer. setCurlMode repeats the same rule.
        if (curlMode && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

    }

    /**
     * Persists the mode with a synchronous commit and reapplies the layer-type rule. It neither
     * recomputes points nor redraws.
     */
    public void setCurlMode(boolean isCurlMode) {
        curlMode = isCurlMode;
        ReadConfig.getInstance().setScrollType(isCurlMode);
        if (curlMode && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {  setLayerType(View.LAYER_TYPE_HARDWARE, null);

        }
    }

    @Override
    public void calcCornerXY(float x, float y) {
        Log.i("PageWidget", "calcCornerXY");
        // Example on a 1080 x 1920 screen: a touch at (600, 300) gives corner (1080, 0), so
        // isDiagonal is true. A touch exactly on a halfway line picks the 0 side.
        cornerX = x <= (screenWidth / 2) ? 0 : screenWidth;
        cornerY = y <= (screenHeight / 2) ? 0 : screenHeight;
        isDiagonal = (cornerX == 0 && cornerY == screenHeight) || (cornerX == screenWidth && cornerY == 0);
    }

    /**
     * 已知道矩形面内两相交线段各自的两个端点，求出两个线段的交点
     *
     * @param pointA    线段1 起点
     * @param pointB    线段1 终点
     * @param pointC    线段2 起点
     * @param pointD    线段2 终点
     * @return 两条线段所在直线的交点
     */
    public PointF getCross(PointF pointA, PointF pointB, PointF pointC, PointF pointD) {
        Log.i("PageWidget", "getCross");
        PointF crossP = new PointF();
        // 二元函数通式： y=ax+b
        float a1 = (pointB.y - pointA.y) / (pointB.x - pointA.x);
        float a2 = (pointD.y - pointC.y) / (pointD.x - pointC.x);
        // b is the y-intercept of the line through the two points. Example: A(0,0), B(2,2),
        // C(0,2), D(2,0) give a1 = 1, b1 = 0, a2 = -1 and b2 = 2, so the cross is x = 2 / 2 = 1, y
        // = 1.
        float b1 = ((pointA.x * pointB.y) - (pointB.x * pointA.y)) / (pointA.x - pointB.x);
        float b2 = ((pointC.x * pointD.y) - (pointD.x * pointC.y)) / (pointC.x - pointD.x);

        // Float division does not throw. A vertical segment gives an infinite slope and equal
        // slopes give a zero divisor, and the resulting infinite or NaN coordinates pass straight
        // into the paths.
        crossP.x = (b2 - b1) / (a1 - a2);
        crossP.y = a1 * crossP.x + b1;

        return crossP;
    }

    @Override
    protected void calcPoints() {
        Log.i("PageWidget", "calcPoints");
        if (curlMode) {
            // The fold line is the perpendicular bisector of the segment from touchPoint to the
            // corner, so it passes through this midpoint.
            midX = (touchPoint.x + cornerX) / 2;
            midY = (touchPoint.y + cornerY) / 2;

            // This is where the bisector meets the edge y = cornerY. A touch whose x equals
            // cornerX makes the divisor zero.
            bottomControl.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
            bottomControl.y = cornerY;

            rightControl.x = cornerX;
            // A drag level with the corner makes cornerY - midY zero, so 0.1 is used as the
            // divisor, which sends rightControl far off screen. Example: corner (1080, 1920) and
            // touch (680, 1920) give mid (880, 1920) and rightControl.y = 1920 - 200 * 200 / 0.1 =
            // -398080, an almost vertical fold.
            if ((cornerY - midY) == 0) {
                rightControl.y = midY - (cornerX - midX) * (cornerX - midX) / (0.1f);
            } else {
                rightControl.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);
            }

            // The anchor lies on the same edge, half again as far from the corner as the control
            // point. With bottomControl.x 880 and cornerX 1080 it is 780.
            bottomAnchor.x = bottomControl.x - (cornerX - bottomControl.x) / 2;
            bottomAnchor.y = cornerY;

            // 底部起点超出屏幕左右边界时，按比例收回触点，再重新计算各点
            if (touchPoint.x > 0 && touchPoint.x < screenWidth) {
                if (bottomAnchor.x < 0 || bottomAnchor.x > screenWidth) {

                    if (bottomAnchor.x < 0) {
                        // A negative anchor becomes screenWidth plus its overshoot. Either way
                        // bottomAnchor.x is then above screenWidth, so the scale factor
                        // screenWidth / bottomAnchor.x below is less than 1.
                        bottomAnchor.x = screenWidth - bottomAnchor.x;
                    }

                    // 两点之间 X 坐标之差
                    float touchDistance = Math.abs(cornerX - touchPoint.x);
                    // 修正后的触点与角点 X 距离
                    float temp = screenWidth * touchDistance / bottomAnchor.x;

                    // The touch is pulled toward the corner by that factor. Example: width 1080,
                    // cornerX 1080, touch.x 100 and an anchor of -200 (so 1280) give temp = 1080 *
                    // 980 / 1280, about 826.9, and a new touch.x of about 253.1. This writes into
                    // touchPoint itself.
                    touchPoint.x = Math.abs(cornerX - temp);
                    float temp2 = Math.abs(cornerX - touchPoint.x) * Math.abs(cornerY - touchPoint.y);
                    // The y distance is scaled by the same factor, so the drag keeps its direction
                    // from the corner.
                    touchPoint.y = Math.abs(cornerY - (temp2 / touchDistance));
                    // 重新设置过偏移量之后，重置所有控制点位置与辅助点
                    midX = (touchPoint.x + cornerX) / 2;
                    midY = (touchPoint.y + cornerY) / 2;

                    bottomControl.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
                    bottomControl.y = cornerY;

                    rightControl.x = cornerX;
                    if ((cornerY - midY) == 0) {
                        rightControl.y = midY - (cornerX - midX) * (cornerX - midX) / (0.1f);
                    } else {
                        rightControl.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);
                    }

                    bottomAnchor.x = bottomControl.x - (cornerX - bottomControl.x) / 2;
                }
            }

            rightAnchor.x = cornerX;
            rightAnchor.y = rightControl.y - (cornerY - rightControl.y) / 2;

            // The shadow strip in drawNextPageAreaAndShadow is a quarter of this distance wide.
            dragDistance = (float) Math.hypot((touchPoint.x - cornerX), (touchPoint.y - cornerY));

            // getCross returns new PointF objects, so bottomCross and rightCross are replaced on
            // each call rather than updated in place.
            bottomCross = getCross(touchPoint, bottomControl, bottomAnchor, rightAnchor);
            rightCross = getCross(touchPoint, rightControl, bottomAnchor, rightAnchor);

            // (A + 2C + X) / 4 is the quadratic Bezier point at t = 0.5, so bottomMid and rightMid
            // are the midpoints of the two fold curves.
            bottomMid.x = (bottomAnchor.x + 2 * bottomControl.x + bottomCross.x) / 4;
            bottomMid.y = (2 * bottomControl.y + bottomAnchor.y + bottomCross.y) / 4;

            rightMid.x = (rightAnchor.x + 2 * rightControl.x + rightCross.x) / 4;
            rightMid.y = (2 * rightControl.y + rightAnchor.y + rightCross.y) / 4;
        }
    }

    @Override
    protected void drawCurrentPage(Canvas canvas) {
        Log.i("PageWidget", "drawCurrentPageArea");
        if (curlMode) {
            // The path outlines the lifted corner: along the bottom curve to the touch point,
            // along the right curve and back to the corner.
            pageClipPath.reset();
            pageClipPath.moveTo(bottomAnchor.x, bottomAnchor.y);
            pageClipPath.quadTo(bottomControl.x, bottomControl.y, bottomCross.x, bottomCross.y);
            pageClipPath.lineTo(touchPoint.x, touchPoint.y);
            pageClipPath.lineTo(rightCross.x, rightCross.y);
            pageClipPath.quadTo(rightControl.x, rightControl.y, rightAnchor.x, rightAnchor.y);
            pageClipPath.lineTo(cornerX, cornerY);
            pageClipPath.close();

            canvas.save();

            // XOR against the full clip leaves everything outside the lifted corner, so the
            // current page shows only where it still lies flat.
            canvas.clipPath(pageClipPath, Region.Op.XOR);
            canvas.drawBitmap(currentBitmap, 0, 0, null);
            try {
                canvas.restore();
            } catch (Exception e) {
            }
        } else {
            // slidePath is also the clip for drawNextPageAreaAndShadow in slide mode.
            slidePath.reset();
            canvas.save();
            // Zero or a negative offset counts as a leftward slide. Example: width 1080 and offset
            // -300 give a strip from 780 to 1080. XOR removes that strip, and the page drawn at x
            // = -300 covers 0 to 780.
            if(scrollOffset <=0){
                slidePath.moveTo(screenWidth + scrollOffset, 0);
                slidePath.lineTo(screenWidth + scrollOffset, screenHeight);
                slidePath.lineTo(screenWidth, screenHeight);
                slidePath.lineTo(screenWidth, 0);
                slidePath.lineTo(screenWidth + scrollOffset, 0);
                slidePath.close();
                canvas.clipPath(slidePath, Region.Op.XOR);
                canvas.drawBitmap(currentBitmap, scrollOffset, 0, null);
            } else {
                // A positive offset moves the page right: the strip runs from scrollOffset to
                // screenWidth, and the page is drawn there and clipped to it.
                slidePath.moveTo(scrollOffset, 0);
                slidePath.lineTo(scrollOffset, screenHeight);
                slidePath.lineTo(screenWidth, screenHeight);
                slidePath.lineTo(screenWidth, 0);
                slidePath.lineTo(scrollOffset, 0);
                slidePath.close();
                canvas.clipPath(slidePath);
                canvas.drawBitmap(currentBitmap, scrollOffset, 0, null);
            }

            try {
                canvas.restore();
            } catch (Exception e) {
                // 忽略异常
            }
        }
    }

    @Override
    protected void drawNextPageAreaAndShadow(Canvas canvas) {
        Log.i("PageWidget", "drawNextPageAreaAndShadow");
        if (curlMode) {
                // This region runs from the anchors through the curve midpoints to the corner.
                // Intersected with pageClipPath, it is where the next page shows through.
                shadowClipPath.reset();
            shadowClipPath.moveTo(bottomAnchor.x, bottomAnchor.y);
            shadowClipPath.lineTo(bottomMid.x, bottomMid.y);
            shadowClipPath.lineTo(rightMid.x, rightMid.y);
            shadowClipPath.lineTo(rightAnchor.x, rightAnchor.y);
            shadowClipPath.lineTo(cornerX, cornerY);
            shadowClipPath.close();
            // The fold angle in degrees. drawCurrentBackArea also reads it, so this method must run
            // before that one within a frame.
            angle = (float) Math.toDegrees(Math.atan2(bottomControl.x - cornerX, rightControl.y - cornerY));

            // The shadow strip is dragDistance / 4 wide and diagonal long, beside bottomAnchor, on
            // its right for isDiagonal and on its left otherwise. It is rotated by angle about
            // bottomAnchor so it lies along the fold.
            int left, right;
            GradientDrawable currentGrad;
            if (isDiagonal) {
                left = (int) bottomAnchor.x;
                right = (int) (bottomAnchor.x + dragDistance / 4);
                currentGrad = leftShadowLR;
            } else {
                left = (int) (bottomAnchor.x - dragDistance / 4);
                right = (int) bottomAnchor.x;
                currentGrad = leftShadowRL;
            }

            canvas.save();
            try {
                canvas.clipPath(pageClipPath);
                canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);
            } catch (Exception e) {
            }

            canvas.drawBitmap(nextBitmap, 0, 0, null);

            canvas.rotate(angle, bottomAnchor.x, bottomAnchor.y);
            currentGrad.setBounds(left, (int) bottomAnchor.y, right, (int) (bottomAnchor.y + diagonal));
            currentGrad.draw(canvas);

            canvas.restore();
        } else {
            canvas.save();
            // slidePath comes from drawCurrentPage. For a leftward slide the next page fills the
            // strip the current page left, and for a rightward one XOR gives the area left of
            // scrollOffset.
            if (scrollOffset <= 0) {
                canvas.clipPath(slidePath);
            } else {
                canvas.clipPath(slidePath, Region.Op.XOR);
            }
            canvas.drawBitmap(nextBitmap, 0, 0, null);
            try {
                canvas.restore();
            } catch (Exception e) {
                // 忽略异常
            }
        }
    }

    @Override
    public void setBitmaps(Bitmap current, Bitmap next) {
        Log.i("PageWidget", "setBitmaps");
        currentBitmap = current;
        nextBitmap = next;
    }

    private void createDrawable() {
        Log.i("PageWidget", "createDrawable");
        // 页面背面阴影颜色
        int[] backColors = new int[]{0x00333333, 0xB0333333};
        backGradRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, backColors);
        backGradRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backGradLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backColors);
        backGradLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // 页面卷曲阴影颜色
        shadowColors = new int[]{0xFF111111, 0x00111111};
        leftShadowRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
        leftShadowRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        leftShadowLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        leftShadowLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // 折痕阴影颜色
        foldColors = new int[]{0x80111111, 0x00111111};
        foldShadowLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, foldColors);
        foldShadowLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        foldShadowRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, foldColors);
        foldShadowRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        topShadowTB = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, foldColors);
        topShadowTB.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        bottomShadowBT = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, foldColors);
        bottomShadowBT.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    public void drawCurrentPageShadow(Canvas canvas) {
        Log.i("PageWidget", "drawCurrentPageShadow");
        if (curlMode) {
                double angleRad;
            // angleRad places an extra clip vertex 35.35 px from touchPoint. The y offset is added
            // when isDiagonal and subtracted otherwise.
            if (isDiagonal) {
                angleRad = Math.PI / 4 - Math.atan2(bottomControl.y - touchPoint.y, touchPoint.x - bottomControl.x);
            } else {
                angleRad = Math.PI / 4 - Math.atan2(touchPoint.y - bottomControl.y, touchPoint.x - bottomControl.x);
            }
            double shadowOffset = Math.cos(angleRad) * 35.35;
            double sinOffset = 35.35 * Math.sin(angleRad);
            float clipX = (float) (touchPoint.x + shadowOffset);
            float clipY;
            if (isDiagonal) {
                clipY = (float) (touchPoint.y + sinOffset);
            } else {
                clipY = (float) (touchPoint.y - sinOffset);
            }

            // First shadow: a 25 px strip along the edge from touchPoint to bottomControl. It is
            // clipped to the flat current page (the XOR of pageClipPath) and to the quadrilateral
            // through the extra vertex, touch, bottomControl and bottomAnchor.
            shadowClipPath.reset();
            shadowClipPath.moveTo(clipX, clipY);
            shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
            shadowClipPath.lineTo(bottomControl.x, bottomControl.y);
            shadowClipPath.lineTo(bottomAnchor.x, bottomAnchor.y);
            shadowClipPath.close();

            canvas.save();
            try {
                canvas.clipPath(pageClipPath, Region.Op.XOR);
                canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);
            } catch (Exception e) {
            }

            int shadowLeft, shadowRight;
            GradientDrawable currentShadow;
            if (isDiagonal) {
                shadowLeft = (int) bottomControl.x;
                shadowRight = (int) bottomControl.x + 5 * 5;
                currentShadow = foldShadowLR;
            } else {
                shadowLeft = (int) (bottomControl.x - 5 * 5);
                shadowRight = (int) bottomControl.x + 1;
                currentShadow = foldShadowRL;
            }

            // Rotating about bottomControl lines up the vertical strip, which ends at
            // bottomControl.y and runs diagonal px upward, with the touch-to-bottomControl edge.
            float rotateAngle = (float) Math.toDegrees(Math.atan2(touchPoint.x - bottomControl.x, bottomControl.y - touchPoint.y));
            canvas.rotate(rotateAngle, bottomControl.x, bottomControl.y);
            currentShadow.setBounds(shadowLeft, (int) (bottomControl.y - diagonal), shadowRight, (int) bottomControl.y);
            currentShadow.draw(canvas);
            canvas.restore();

            // Second shadow: the same steps along the touch-to-rightControl edge, with a
            // horizontal strip and a top or bottom gradient.
            shadowClipPath.reset();
            shadowClipPath.moveTo(clipX, clipY);
            shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
            shadowClipPath.lineTo(rightControl.x, rightControl.y);
            shadowClipPath.lineTo(rightAnchor.x, rightAnchor.y);
            shadowClipPath.close();

            canvas.save();
            try {
                canvas.clipPath(pageClipPath, Region.Op.XOR);
                canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);
            } catch (Exception e) {
            }

            int shadowTop, shadowBottom;
            GradientDrawable foldShadow;
            if (isDiagonal) {
                shadowTop = (int) rightControl.y;
                shadowBottom = (int) (rightControl.y + 5 * 5);
                foldShadow = topShadowTB;
            } else {
                shadowTop = (int) (rightControl.y - 5 * 5);
                shadowBottom = (int) (rightControl.y + 1);
                foldShadow = bottomShadowBT;
            }

            float foldAngle = (float) Math.toDegrees(Math.atan2(rightControl.y - touchPoint.y, rightControl.x - touchPoint.x));
            float centerY = rightControl.y;
            // When rightControl is above the screen, centerY moves a further screenHeight up
            // before dx, its distance from the origin, is taken. A dx past diagonal shifts the
            // strip left by dx; otherwise the strip ends at rightControl.x and spans diagonal px.
            if (rightControl.y < 0) {
                centerY = rightControl.y - screenHeight;
            }

            int dx = (int) Math.hypot(rightControl.x, centerY);
            if (dx > diagonal) {
                foldShadow.setBounds((int) (rightControl.x - 5 * 5) - dx, shadowTop, (int) (rightControl.x + diagonal) - dx, shadowBottom);
            } else {
                foldShadow.setBounds((int) (rightControl.x - diagonal), shadowTop, (int) (rightControl.x), shadowBottom);
            }

            canvas.rotate(foldAngle, rightControl.x, rightControl.y);
            foldShadow.draw(canvas);
            canvas.restore();
        } else {
            // Slide mode draws only a 10 px gradient centred on the moving page edge: screenWidth
            // + scrollOffset for a leftward slide and scrollOffset for a rightward one.
            canvas.save();
            GradientDrawable sideShadow;
            if (scrollOffset <= 0) {
                sideShadow = leftEdgeShadow;
                sideShadow.setBounds(
                        (int)(screenWidth + scrollOffset - 5),
                        0,
                        (int)(screenWidth + scrollOffset + 5),
                        screenHeight
                );
            } else {
                sideShadow = rightEdgeShadow;
                sideShadow.setBounds(
                        (int)(scrollOffset - 5),
                        0,
                        (int)(scrollOffset + 5),
                        screenHeight
                );
            }
            sideShadow.draw(canvas);
            try {
                canvas.restore();
            } catch (Exception ignored) {}
        }
    }

    @Override
    protected void drawCurrentBackArea(Canvas canvas) {
        Log.i("PageWidget", "drawCurrentBackArea");
        if (curlMode) {
            // Takes the smaller of the two half-gaps between anchor and control; the (int) cast
            // truncates the sum before halving. Example: bottomAnchor.x 780 and bottomControl.x
            // 880 give 1660 / 2 = 830, a width of 50.
            float shadowWidth = Math.min(Math.abs((int) (bottomAnchor.x + bottomControl.x) / 2 - bottomControl.x),
                    Math.abs((int) (rightAnchor.y + rightControl.y) / 2 - rightControl.y));
            // The back of the page: bounded by the curve midpoints and the crossing points with
            // touchPoint at the tip, then intersected with pageClipPath below.
            shadowClipPath.reset();
            shadowClipPath.moveTo(rightMid.x, rightMid.y);
            shadowClipPath.lineTo(bottomMid.x, bottomMid.y);
            shadowClipPath.lineTo(bottomCross.x, bottomCross.y);
            shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
            shadowClipPath.lineTo(rightCross.x, rightCross.y);
            shadowClipPath.close();

            int left, right;
            GradientDrawable backGradient;
            if (isDiagonal) {
                left = (int) (bottomAnchor.x - 1);
                right = (int) (bottomAnchor.x + shadowWidth + 1);
                backGradient = backGradLR;
            } else {
                left = (int) (bottomAnchor.x - shadowWidth - 1);
                right = (int) (bottomAnchor.x + 1);
                backGradient = backGradRL;
            }

            canvas.save();
            try {
                canvas.clipPath(pageClipPath);
                canvas.clipPath(shadowClipPath, Region.Op.INTERSECT);
            } catch (Exception ignored) {
            }

            curlPaint.setColorFilter(colorFilter);
            // (dirX, dirY) is the unit direction from bottomControl to rightControl, because
            // rightControl.x is cornerX and bottomControl.y is cornerY.
            float dis = (float) Math.hypot(cornerX - bottomControl.x, rightControl.y - cornerY);
            float dirX = (cornerX - bottomControl.x) / dis;
            float dirY = (rightControl.y - cornerY) / dis;

            // 以折痕为轴的镜像矩阵
            reflectValues[0] = 1 - 2 * dirY * dirY;
            // These are the entries of a reflection across a line through the origin with unit
            // direction (dirX, dirY). dirX² + dirY² = 1 lets dirX² - dirY² be written as 1 - 2 *
            // dirY².
            reflectValues[1] = 2 * dirX * dirY;
            reflectValues[3] = reflectValues[1];
            reflectValues[4] = 1 - 2 * dirX * dirX;
            reflectMatrix.reset();
            reflectMatrix.setValues(reflectValues);

            // The two translations move that reflection axis from the origin to pass through
            // bottomControl.
            reflectMatrix.preTranslate(-bottomControl.x, -bottomControl.y);
            reflectMatrix.postTranslate(bottomControl.x, bottomControl.y);
            // The mask or background is painted into the clip first, so it is what shows through
            // the translucent, faded bitmap drawn on top.
            if (ReaderPresenter.getInstance().isNightMode()) {
                pageController.readerStyle.drawMask(canvas);
            } else {
                pageController.readerStyle.drawBackground(canvas);
            }

            canvas.drawBitmap(currentBitmap, reflectMatrix, curlPaint);
            // Clearing the filter keeps it off any later drawing with curlPaint.
            curlPaint.setColorFilter(null);

            // angle comes from drawNextPageAreaAndShadow in the same frame.
            canvas.rotate(angle, bottomAnchor.x, bottomAnchor.y);
            backGradient.setBounds(left, (int) bottomAnchor.y, right, (int) (bottomAnchor.y + diagonal));
            backGradient.draw(canvas);

            canvas.restore();
        }
    }

    @Override
    public void computeScroll() {
        Log.i("PageWidget", "computeScroll");
        super.computeScroll();
        // While the scroller runs, each frame copies its position into touchPoint (curl) or
        // converts it to scrollOffset (slide), then requests another draw.
        if (scroller.computeScrollOffset()) {
            if (curlMode) {
                    float x = scroller.getCurrX();
                float y = scroller.getCurrY();
                touchPoint.x = x;
                touchPoint.y = y;
            } else {
                float x = scroller.getCurrX();
                float y = scroller.getCurrY();

                // 计算滑动方向和偏移量
                if (scrollOffset <= 0) {
                    scrollOffset = -(screenWidth - x);
                } else {
                    scrollOffset = x;
                }
                touchPoint.y = y;
            }

            postInvalidate();
        }
    }

    @Override
    protected void startAnimation() {
        if (curlMode) {
            int dx, dy;
            // The touch point is driven a full screen width past the far edge: to x = -screenWidth
            // for a right corner, or to 2 * screenWidth for a left one.
            if (cornerX > 0) {
                dx = -(int) (screenWidth + touchPoint.x);
            } else {
                dx = (int) (screenWidth - touchPoint.x + screenWidth);
            }
            // Vertically it ends on the corner's edge, at y = screenHeight or at y = 1.
            if (cornerY > 0) {
                dy = (int) (screenHeight - touchPoint.y);
            } else {
                dy = (int) (1 - touchPoint.y);
            }
            // The duration in ms grows with the square root of the distance in screen widths: dx
            // -1620 on a 1080 screen gives sqrt(1.5) * 300, about 367 ms.
            int duration = (int) (Math.sqrt(Math.abs(dx) / (double) screenWidth) * 300);
            scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, duration);
        } else {
            // 获取当前页面的偏移量
            if (scrollOffset <= 0) {
                // 当前页面向左滑出
                int dx = (int) -(screenWidth + scrollOffset);
                int duration = (int) (Math.sqrt(Math.abs(dx) / (double) screenWidth) * 300);
                // Leftward slide: from screenWidth + scrollOffset to 0, which computeScroll turns
                // into an offset of -screenWidth.
                scroller.startScroll((int) (screenWidth + scrollOffset), (int) touchPoint.y, dx, 0, duration);
            } else {
                // 当前页面向右滑出
                int dx = (int) (screenWidth - scrollOffset);
                int duration = (int) (Math.sqrt(Math.abs(dx) / (double) screenWidth) * 300);
                // Rightward slide: from scrollOffset to screenWidth, which leaves the page fully
                // off the right edge.
                scroller.startScroll((int) (scrollOffset), (int) touchPoint.y, dx, 0, duration);
            }
        }
    }

    @Override
    public void abortAnimation() {
        Log.i("PageWidget", "abortAnimation");
        // Scroller.abortAnimation jumps to the final position, so a running turn ends at its
        // target rather than where it was.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    @Override
    public void restoreAnimation() {
        Log.i("PageWidget", "restoreAnimation");
        // Sends the touch point back to its corner over a fixed 300 ms, which undoes the turn.
        if (curlMode) {
            int dx, dy;
            if (cornerX > 0) {
                dx = (int) (screenWidth - touchPoint.x);
            } else {
                dx = (int) -touchPoint.x;
            }
            if (cornerY > 0) {
                dy = (int) (screenHeight - touchPoint.y);
            } else {
                dy = (int) (1 - touchPoint.y);
            }
            scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, 300);
        } else {
            // The scroller ends at screenWidth for a leftward slide or at 0 for a rightward one,
            // and computeScroll turns either end into scrollOffset 0.
            int dx;
            if (scrollOffset <= 0) {
                dx = (int) (screenWidth - touchPoint.x);
            } else {
                dx = (int) -touchPoint.x;
            }
            scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, 0, 300);
        }
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
    }

    @Override
    public void jumpToChapter(int chapterIndex) {
        Log.i("PageWidget", "jumpToChapter");
        // Recomputes the corner from the current touchPoint before the base class runs, so
        // corner-based drawing matches the stored touch.
        calcCornerXY(touchPoint.x, touchPoint.y);
        super.jumpToChapter(chapterIndex);
    }

}
