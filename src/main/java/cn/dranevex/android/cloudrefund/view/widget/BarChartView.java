/*
 * Draws a horizontal bar chart with one row per Data entry, top to bottom: the name right-aligned
 * left of the origin, a bar whose length is the value over a rounded-up axis maximum, and the
 * value above the bar. The size is captured once on the first global layout; each draw with data
 * and a size runs calculateRange, which fixes geometry and tick labels in fields, then drawAxis
 * and drawChart, which read them. Values above 10000 are shown in units of 万 on both the axis and
 * the bars. setData swaps rows and forces the row height to be recomputed.
 */
package cn.dranevex.android.cloudrefund.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.GeneralUtils;

public class BarChartView extends View implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final int BASELINE_ADJUST = 5, VALUE_ADJUST = 5,
            CHART_INSIDE_GAP = 2, AXIS_MARGIN_TOP = 10, AXIS_PADDING_BOTTOM = 10;
    private static final String[] UNIT_LEVEL = new String[]{"千", "万", "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿", "十万亿", "百万亿", "千万亿","亿亿"};

    private static final int AXIS_PART = 5;
    private String[] mXTexts;
    private int mWidth, mHeigh;
    private int mGapX, mGapY;
    private int mTextSizeUnit, mTextSizeValue, mTextSizeX, mTextSizeY;
    private int mTextColorUnit, mTextColorX, mTextColorAxis;
    private int mBackground, mYTextWidth;
    /**
     * getContext is usable in this initializer because the super constructor has already run; this
     * fills the boxes behind axis labels.
     */
    private int backGroundColor =  getContext().getResources().getColor(R.color.color_e0e3e3);
    private Paint mPaint = new Paint();
    private Data[] mDatas;
    private int mOriginX, mOriginY,
            mXEnd, mYEnd,
            mChartHeight;

    private double mMaxValue;
    private String mUnitLevel;

    public BarChartView(Context context) {
        super(context);
        mPaint.setAntiAlias(true);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Read as the int value of android:background with default 0, which drawColor paints as
        // transparent.
        mBackground = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BarChartView);
        // Styleable entries are read by position, so these indexes must match the declared
        // attribute order.
        mGapX = typedArray.getDimensionPixelOffset(7, 0);
        mGapY = typedArray.getDimensionPixelOffset(8, 0);

        mTextSizeUnit = typedArray.getDimensionPixelOffset(1, 0);
        mTextSizeValue = typedArray.getDimensionPixelOffset(6, 0);
        mTextSizeX = typedArray.getDimensionPixelOffset(3, 0);
        mTextSizeY = typedArray.getDimensionPixelOffset(4, 0);

        mTextColorAxis = typedArray.getInt(5, 0);
        mTextColorUnit = typedArray.getInt(0, 0);
        mTextColorX = typedArray.getInt(2, 0);

        typedArray.recycle();
    }

    /**
     * Runs once: the listener is removed, so later resizes never update mWidth and mHeigh.
     */
    @Override
    public void onGlobalLayout() {
        mWidth = getWidth();
        mHeigh = getHeight();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(mBackground);
        if (mDatas == null || mDatas.length <= 0 || mWidth <= 0 || mHeigh <= 0) return;
        calculateRange();
        drawAxis(canvas);
        drawChart(canvas);
    }

    private void calculateRange() {
        // Zero means not computed yet. Origin and axis ends are fixed on the first draw and keep
        // their values after setData; row height is computed again after setData.
        if (mOriginX == 0) mOriginX = getTextYMaxWidth() + mGapY;
        if (mOriginY == 0)
            mOriginY = mHeigh - mGapX - mTextSizeX;
        if (mXEnd == 0) {
            mPaint.setTextSize(mTextSizeX);
            mXEnd = (int) (mWidth - mPaint.measureText("000"));// 调整，防止坐标轴过长
        }
        if (mYEnd == 0)
            mYEnd = mTextSizeUnit + AXIS_MARGIN_TOP;

        double maxvalue = 0;
        for (Data data : mDatas) {
            maxvalue = Math.max(maxvalue, Double.parseDouble(data.value));
        }
        // The scale is rebuilt only when the new maximum reaches the stored axis maximum, so
        // smaller data keep the earlier larger scale; the first draw always rebuilds since
        // mMaxValue starts at 0. Example: largest value 23000 gives axis max 25000 and unit 万, so
        // ticks are 25000*i/5/10000 = 0, 0.5, 1, 1.5, 2, 2.5; fractional ones go through
        // toDecimalStringInt, whole ones print as integers.
        if (mMaxValue <= maxvalue) {
            mMaxValue = BarChartView.getMaxValue(maxvalue);
            mUnitLevel = getUnitLevel(maxvalue);
            mXTexts = new String[AXIS_PART + 1];// 将要展示的x轴分隔等份数
            int divideLevel = String.valueOf((int) maxvalue).length();
            int reminder = mUnitLevel.equals("") ? 0 : 4;
            double biger = Math.pow(10, reminder);
            for (int i = 0; i < AXIS_PART + 1; i++) {
                double value = (mMaxValue * i / AXIS_PART / biger);// 按显示单位换算刻度值
                String str = Math.ceil(value) > value ? GeneralUtils.toDecimalStringInt(value) : (int) value + "";
                mXTexts[i] = str;
            }
        }
        // Integer division of the plot height below the top margin into equal rows; setData resets
        // this to 0.
        if (mChartHeight == 0)
            mChartHeight = ((mOriginY - mYEnd - AXIS_MARGIN_TOP)) / mDatas.length;
    }

    /**
     * 根据数据集合的最大值计算坐标轴坐标最大值
     *
     * @param maxValue 数据集合的最大值
     * @return 坐标轴坐标最大值
     */
    public static double getMaxValue(double maxValue) {
        // Rounds the step max/5 up to one leading digit times a power of ten, then multiplies by
        // 5. Example: 23000 gives step 4600, w 1000, reminder 4; 4600 is not 4000, so the result
        // is 5*1000*5 = 25000, while 1000 gives an exact step of 200 and stays 1000. A zero
        // maximum makes w 0 and reminder 0, so the equality holds and 0 is returned.
        double gap = (maxValue / AXIS_PART);
        DebugUtil.logD("gap=" + gap);
        double w = Math.pow(10, Math.floor(Math.log10(gap)));
        DebugUtil.logD("pow=" + w);
        int reminder = (int) (gap / w);
        DebugUtil.logD("reminder=" + reminder);
        double max = gap == reminder * w ? gap * AXIS_PART : (reminder + 1) * w * AXIS_PART;
        DebugUtil.logD("max=" + max);
        return max;
    }

    private void drawAxis(Canvas canvas) {
        // draw unit text

        Paint unitPaint = new Paint();
        unitPaint.setTextSize(mTextSizeUnit);
        unitPaint.setColor(mTextColorUnit);

        // The caption baseline is mTextSizeUnit, inside the top band reserved by mYEnd; its x is
        // the axis length mXEnd - mOriginX.
        canvas.drawText(getContext().getString(R.string.data_top5_unit_text, mUnitLevel),
                mXEnd - mOriginX,
                mYEnd - AXIS_MARGIN_TOP, unitPaint);
        // draw X-texts and lines
        mPaint.setTextSize(mTextSizeX);
        mPaint.setTextAlign(Paint.Align.LEFT);
        String[] textsX = mXTexts;
        // Integer step over num-1 (five) parts, so the last tick can fall a few pixels short of
        // mXEnd.
        int num = textsX.length, gapBlock = (mXEnd - mOriginX) / (num - 1);
        for (int i = 0; i < num; i++) {
            String str = textsX[i];
            int textWidth = (int) mPaint.measureText(str), offX = textWidth / 2,
                    startx = mOriginX - offX + (i * gapBlock),
                    starty = mOriginY + mGapX + mTextSizeX - 3;

            if (i > 0) {//移除左标注第一个矩形区域的背景
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(backGroundColor);
            mPaint.setAntiAlias(true);
                // A rounded box padded 8 px around the label, drawn in backGroundColor before the
                // text.
                canvas.drawRoundRect(new RectF(startx - 8, mOriginY + mGapX, startx + textWidth + 8, starty + 3),  12, 10, mPaint);
            }

            mPaint.setColor(mTextColorX);
            canvas.drawText(str, startx, starty, mPaint);

            mPaint.setColor(mTextColorAxis);
            mPaint.setStrokeWidth(1);  //线
            int lineLen = mOriginX + (i * gapBlock);
            canvas.drawLine(lineLen, mYEnd, lineLen, mOriginY, mPaint);

        }


    }

    private void drawChart(Canvas canvas) {
        Data[] datas = mDatas;
        Paint paint = mPaint;
        int cellHeight = (mChartHeight);
        // Row space left after value text, gap and bar; half of it sits above the value text,
        // centring the pair in the row.
        int blockY = (cellHeight - mTextSizeValue - CHART_INSIDE_GAP - mTextSizeY) ;

        Chart chart = new Chart();
        int maxLen = mXEnd - mOriginX;// CHART最长的可能距离
        int divideLevel = String.valueOf((int) mMaxValue).length();
        int axisReminder = mUnitLevel.equals("") ? 0 : 4;
        // 从上到下，按数据顺序绘制
        for (int i = 0; i < datas.length; i++) {
            double val = Double.parseDouble(datas[i].value);
            paint.setColor(getColor(datas[i].color));
            chart.h = mTextSizeY;
            if (mMaxValue == 0) {
                chart.w = 0;
            } else {
                // Example: axis length 500, value 23000, axis max 25000 gives 460 px; a zero axis
                // max gives no length instead of dividing by zero.
                chart.w = (int) (maxLen * val / mMaxValue);
            }
            chart.x = getTextYMaxWidth() + mGapY + 1;
            chart.y = mYEnd + i * cellHeight + blockY / 2 + mTextSizeValue + CHART_INSIDE_GAP;
            chart.xZero = mOriginX + 1;
            chart.drawSelf(canvas, paint);
            // draw value text
            String valStr = GeneralUtils.toDecimalString(val / Math.pow(10, axisReminder));// 按显示单位换算数值
            paint.setColor(getColor(datas[i].color));
            paint.setTextSize(mTextSizeValue);
            paint.setTextAlign(Paint.Align.RIGHT);
            int valX = chart.x + chart.w;
            // The value is right-aligned at the bar end; if it would start left of the origin, it
            // is left-aligned just past the origin.
            if (valX - paint.measureText(valStr) < mOriginX) {
                paint.setTextAlign(Paint.Align.LEFT);
                valX = mOriginX + VALUE_ADJUST;
            }
            int valY = chart.y - CHART_INSIDE_GAP;
            canvas.drawText(valStr, valX, valY, paint);

            // draw name text
            paint.setColor(getColor(datas[i].color));
            paint.setTextSize(mTextSizeY);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getColor(datas[i].color));
            int nameX = mOriginX - mGapY;
            int nameY = chart.y + chart.h - BASELINE_ADJUST;
            canvas.drawText(datas[i].name, nameX, nameY, paint);
        }
    }

    /**
     * Measured once and cached; setData does not clear it, so later rows keep the first data's
     * width. mDatas must be non-null.
     */
    private int getTextYMaxWidth() {
        if (mYTextWidth == 0) {
            int maxWidth = 0;
            mPaint.setTextSize(mTextSizeY);
            for (int i = 0; i < mDatas.length; i++) {
                int len = (int) mPaint.measureText(mDatas[i].name);
                maxWidth = Math.max(maxWidth, len);
            }
            mYTextWidth = maxWidth;
        }
        return mYTextWidth;
    }

    private String getUnitLevel(double max) {
        return max <= 10000 ? "" : UNIT_LEVEL[1];
    }

    /**
     * Null falls back to black; the first three entries from hex2Int are red, green and blue.
     */
    private static int getColor(String color) {
        if (color == null) color = "000000";
        DebugUtil.logD("color=" + color);
        int[] rgbs = GeneralUtils.hex2Int(color);
        return Color.rgb(rgbs[0], rgbs[1], rgbs[2]);
    }

    public final Data[] getData() {
        return mDatas;
    }

    /**
     * Only the row height is reset; origin, axis ends, name width and a larger axis maximum are
     * kept from earlier draws.
     */
    public final void setData(Data[] data) {
        this.mDatas = data;
        mChartHeight = 0;
        invalidate();
    }

    public static class Data {
        public String color, name, value;
    }

    class Chart {

        private int x, y, w, h, xZero;

        public void drawSelf(Canvas canvas, Paint paint) {
            int l = x;
            int t = y;
            // The rectangle stops h/2 short of x+w and the half-disc centred near r adds it back,
            // so the tip reaches about x+w. Example h 20, x 101, w 460: rectangle to 551, arc box
            // 540 to 561.
            int r = x + w - (h/2);
            if(r <= l) r = x;
            int b = y + h;
            canvas.drawRect(l, t, r, b, paint);

            paint.setAntiAlias(true);
            int rigtx = r - (h / 2);
            // For very short or zero bars the cap is held with its centre at about the origin,
            // leaving a small half-disc on the axis.
            if(rigtx <= xZero - (h / 2)) rigtx = xZero - (h / 2);
            l = rigtx - 1;
            t = y;
            r = rigtx + h;
            b = y + h;
            RectF oval = new RectF(l, t, r, b);// 左上右下
            canvas.drawArc(oval, -90, 180, true, paint);

        }

    }

}
