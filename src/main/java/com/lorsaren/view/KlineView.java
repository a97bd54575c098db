/*
 * Draws a candlestick chart with moving-average overlays, a switchable indicator pane below it and
 * a crosshair detail box, and turns touches into scrolling, pinch zoom, taps and long presses.
 * layoutChart splits the view into a header, a price region and an indicator region, and
 * calculateAxis fills each ChartAxis with bar centre x positions and grid y positions. onDraw
 * takes the data from the ChartState controller and draws the header MA values, grid, axis labels,
 * candles, indicator info, detail box and indicator pane, in that order. Gestures move the
 * controller's startIndex/endIndex window or its visible count, then recalculate and repaint.
 * setDataSource must run before any drawing or touch handling, because almost every path
 * dereferences controller.
 */
package com.lorsaren.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.garsanex.chart.ChartDrawer;
import com.garsanex.chart.AppSettings;
import com.garsanex.chart.ChartState;
import com.garsanex.chart.calc.IndicatorCalculator;
import com.garsanex.chart.model.KlineBar;
import com.garsanex.chart.model.QuoteInfo;
import com.garsanex.chart.model.SeriesConfig;
import com.garsanex.chart.model.KlineSeries;
import com.garsanex.chart.model.ChartAxis;
import com.garsanex.chart.model.StockRepository;
import com.garsanex.chart.model.KlineData;
import com.core.quote.AppConfig;
import com.brilaria.util.Bounds;
import com.brilaria.util.KlineRecord;
import com.brilaria.util.TextDrawer;
import com.brilaria.util.TextMetrics;
import com.lorsaren.app.AppDefaults;
import com.lorsaren.app.ActionTracker;
import com.lorsaren.app.render.RenderFlags;
import lib.app.prefs.ScreenParams;
import lib.app.prefs.IndicatorStore;
import base.util.log.Logger;
import common.util.Codec;

/**
 * Gesture and crosshair fields are package-private, and the static helpers below take the view as
 * an argument. This lets other classes in the package read and reset that state without accessors.
 */
public class KlineView extends TechnicalLineView {
    /**
     * Static, so every instance shares it. handleTap holds it while it reads and updates
     * awaitingDoubleClick and doubleClickPending and posts or removes singleTapTask, so those
     * steps run as one unit with respect to any other code that locks on it.
     */
    static final Object LOCK = new Object();
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * initializes the class. Every instance posts through it. removeCallbacks matches on the
     * Runnable object, so a view only cancels its own singleTapTask or longPressTask.
     */
    private static final Handler HANDLER = new Handler();
    /**
     * The last crosshair height as a fraction of the price plot, 0 at the top and 1 at the bottom.
     * onDraw writes it while the detail box is shown, and layoutChart reads it to put crosshairY
     * back after a relayout. Example: plot top 100, height 200 and crosshairY 150 give 0.25. It
     * starts at 1.0, which is the plot bottom. Being static, it is shared by all instances.
     */
    private static float scaleRatio = 1.0f;
    public static final int[] periodCodes = {20, 11, 10, 1, 4, 2, 5, 6, 3, 7, 8, 9, 12};
    /**
     * Order matters here. drawIndicators finds the current AppConfig.indicatorType in this array
     * and uses that position to index the Norm string array, so the resource must list its names
     * in the same order. This array is also what gets written to IndicatorStore when the store
     * holds no list.
     */
    public static final int[] INDICATOR_IDS = {440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 450, 451, 452, 453, 454, 455, 456,
            457, 458, 459, 460};
    /**
     * The ids that a tap in the indicator plot cycles through, in this order. The first
     * drawIndicators call on an instance whose indicatorNames is still null replaces this list
     * with the one from IndicatorStore, or writes these five defaults back when the store has
     * none. Being static, the new list is seen by every instance.
     */
    public static int[] enabledIndicators = {440, 441, 442, 443, 444};
    /**
     * One tracker shared by all instances. onTouchEvent records each gesture's start and end
     * points and feeds its velocity tracker. handleDrag reads a direction from it. It is reset at
     * the end of every up or cancel.
     */
    private static final TouchTracker touchTracker = new TouchTracker();
    /**
     * Replaced from controller.getData() at the start of each onDraw, so all drawing helpers see
     * the same object for the whole frame. It is null before the first draw, which is why the drag
     * and info code test it.
     */
    KlineData data;
    /**
     * Bounds of the whole view. The first onViewSizeChanged creates it and later calls update it
     * in place. layoutChart and the drawing code read it, so they need a size pass before they
     * run.
     */
    private Bounds viewRect;
    /**
     * Absolute data index under the crosshair: findSegment gives the slot inside the visible
     * window, and startIndex is added to it. onDraw clamps it to [startIndex, endIndex]. The
     * header and drawIndicatorInfo clamp their own copy to [0, count - 1].
     */
    int selectedIndex;
    /**
     * When true, onDraw draws neither the price-axis labels nor the candles and MA lines from
     * drawPriceView. The grid, header and indicator pane are still drawn.
     */
    private boolean skipPriceView;
    /**
     * Passed as the last argument of Codec.formatAmount for the indicator-axis labels.
     */
    private int precision;
    /**
     * Bounds of the detail box as last drawn. Each time either box layout is painted, a new Bounds
     * is created here.
     */
    Bounds detailRect;
    private float touchX;
    private float touchY;
    /**
     * Position of the ACTION_DOWN that started the gesture, recorded only while no crosshair is
     * shown. The up handler measures the 30 px tap slop from it, and the swipe branch of
     * handleDrag measures the page-swipe distance from it.
     */
    private float downX;
    private float downY;
    private String[] indicatorNames;
    /**
     * Single-tap action. handleTap gives it the tap point and posts it on HANDLER, either at once
     * or after 200 ms so that a second tap can cancel it. longPressTask is posted 350 ms after
     * each press that starts with no crosshair shown.
     */
    private final PressTask singleTapTask = new PressTask(this);
    private final ClickTask longPressTask = new ClickTask(this);
    /**
     * layoutChart sets this to half the price plot width in pixels, the same number it gives to
     * setCapacity and setMaxCount. Pinch zoom-out compares the visible bar count with it to choose
     * between its two growth paths.
     */
    private int initialBarWidth = 0;
    /**
     * layoutChart sets this to the plot width divided by 16, truncated to an int. calculateAxis
     * caps barWidth at it, and pinch zoom-in stops once barWidth reaches it. Example: a 600 px
     * plot gives 37.
     */
    private int maxBarWidth = 0;
    /**
     * Time of the last accepted vertical swipe. handleDrag accepts another one only after 600 ms
     * or more.
     */
    long lastMoveTime = 0;
    private AppSettings settings = null;
    /**
     * Chart state taken from AppSettings.chartState. It holds the visible window (startIndex and
     * endIndex, both inclusive), the visible count and the zoom. setDataSource sets it, and it
     * must run before any draw or touch because nearly every path dereferences this field.
     */
    public ChartState controller = null;
    /**
     * A zero-height band at the top of the price region: layoutChart gives it equal top and
     * bottom. Both detail boxes start one pixel below its top.
     */
    private Bounds headerRect = new Bounds(0, 0, 0, 0);
    /**
     * A strip one row high along the view bottom. drawIndicators puts the start and end date
     * labels of the window and the indicator name in it.
     */
    Bounds volumeRect = new Bounds(0, 0, 0, 0);
    ChartAxis priceAxis = new ChartAxis();
    ChartAxis volumeAxis = new ChartAxis();
    /**
     * Horizontal slot per bar in pixels, recomputed by calculateAxis from the plot width and the
     * visible count. Drag scrolling divides the finger distance by it to get a bar count.
     */
    private float barWidth = 8.0f;
    /**
     * Half the drawn candle body width and half the wick width. calculateAxis derives both from
     * barWidth, and they are passed to the candle, volume and OHLC drawing calls.
     */
    private float halfBodyWidth = 1.0f;
    private float halfWickWidth = 1.0f;
    /**
     * lastX/lastY hold the point where the last drag step was accepted, so deltas build up across
     * small moves until they pass the threshold. prevTouchX/Y hold the previous finger point used
     * to move the crosshair, and 0 means unset.
     */
    float lastX = 0.0f;
    float lastY = 0.0f;
    float prevTouchX = 0.0f;
    float prevTouchY = 0.0f;
    /**
     * Crosshair position in view pixels. A value of 0 marks it as unplaced, so the next drag or
     * detail touch seeds it from the finger. A crosshair exactly at x 0 or y 0 is therefore
     * reseeded.
     */
    float crossX = 0.0f;
    float crossY = 0.0f;
    /**
     * Set once a single-finger drag passes the move threshold. onLongClick then refuses, and the
     * flag is cleared when the gesture ends.
     */
    boolean klineMoved = false;
    private TextDrawer painter = new TextDrawer(null, AppDefaults.defaultFont);
    boolean downInPriceArea = false;
    /**
     * Makes calculateAxis size bars from the default count instead of the current visible count.
     * requestRelayout and configuration changes set it, and it is cleared at the start of each
     * onDraw.
     */
    private boolean needsRelayout = false;
    /**
     * One colour per price MA slot 0 to 4. Both the header values and the lines drawn by
     * drawPriceView use it, so a value and its line match.
     */
    private int[] indicatorColors = {-7, -256, -246740, -16732087, -6737203};
    /**
     * Y of the horizontal crosshair line, and the height at which priceAt reads a price. onDraw
     * clamps it to the price plot before drawing.
     */
    float crosshairY = 0.0f;
    /**
     * With the default true, the compact eight-row box is drawn. false selects the tall
     * sixteen-row box, but only when the device is not in landscape.
     */
    private boolean simpleDetail = true;
    /**
     * Gesture mode. It is 1 after ACTION_DOWN, 2 once a second pointer lands more than 10 px from
     * the first, 3 after a pointer lifts during a multi-touch gesture, and 0 after up, cancel or
     * resetTouchState.
     */
    private int touchMode = 0;
    /**
     * Pinch baseline span and the scale at the last zoom step. A pinchLastScale of 0 means the
     * next move only records a baseline scale.
     */
    private float pinchStartSpan = 1.0f;
    private float pinchLastScale = 0.0f;
    /**
     * A first tap sets awaitingDoubleClick, so that the next tap is treated as a double tap. While
     * doubleClickPending is set, the next tap starts over as a first tap instead.
     */
    private boolean awaitingDoubleClick = false;
    boolean doubleClickPending = false;
    /**
     * The scaled border bitmap drawn during a long press, and the rectangle it was sized for. Both
     * are built lazily, and releaseBorder drops them whenever the layout may have changed.
     */
    private Bitmap borderBitmap = null;
    private RectF borderRect = null;
    /**
     * Reloaded with ScreenParams.load at the start of each onDraw. It supplies the MA visibility
     * flags read by the header and by drawPriceView.
     */
    private ScreenParams screenParams = null;
    private KlineListener listener = null;
    /**
     * Only honoured while listener is non-null. In that case onTouchEvent resets all gesture state
     * and passes each event straight to the superclass.
     */
    private boolean scrollLocked = false;
    private boolean detailEnabled = true;
    /**
     * disallowInterceptSingleTapUp sets this for 200 ms. While it is set, a first tap still arms
     * double-tap detection but does not post singleTapTask.
     */
    boolean suppressTap = false;

    /**
     * Computes the magnitude of the spacing between two pointers.
     */
    private static float pointerSpacing(MotionEvent ev) {
        // Needs at least two pointers, since getX(1) throws otherwise. It is only reached from
        // ACTION_POINTER_DOWN and from moves in pinch mode. Example: pointers at (0, 0) and (30,
        // 40) give 50.
        float dx = ev.getX(0) - ev.getX(1);
        float dy = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Picks a color from the comparison of current and reference:
     * equal, lower, or higher.
     */
    private static int colorFor(float current, float reference) {
        // Uses exact float equality, so even the smallest difference counts as a change. Example:
        // current 10.5 against reference 10.0 takes the last branch and returns -246740, while 9.8
        // returns -16732087.
        if (current == reference) {
            return -7;
        }
        return current < reference ? -16732087 : -246740;
    }

    /**
     * Converts the crosshair's y position on the price axis to a price string
     * with the given number of decimal places.
     */
    private String priceAt(double top, double bottom, int precision) {
        // Maps crosshairY linearly onto the price range, where the plot top shows top and the plot
        // bottom shows bottom. Example: top 12, bottom 10, plot top 100, height 200 and crosshairY
        // 150 give 12 - 2 / 200 * 50 = 11.5.
        return Codec.formatPrice((float) (top - (top - bottom) / priceAxis.plotRect.height() * (crosshairY - priceAxis.plotRect.top)), precision);
    }

    /**
     * Formats a time field from the K-line record according to the period code.
     */
    private static String formatField(KlineRecord record, int type) {
        // Period codes not listed fall to default and return an empty string, so the date label at
        // that end of the strip is blank. The first group drops the first three characters of the
        // formatted date-time. The second group uses the record's own format.
        String text = "";
        switch (type) {
            case 35073:
            case 35074:
            case 35075:
            case 35076:
            case 35077:
            case 35078:
            case 35079:
            case 35080:
            case 35081:
                text = Codec.formatDateTime(Codec.toDateString(record.getDateTime())).substring(3);
                break;
            case 35082:
            case 35083:
            case 35084:
            case 35092:
                text = record.format(true);
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * 绘制价格线图
     */
    private void drawPriceView(Canvas canvas, Paint paint) {
        try {
            // Each flag must equal 1 for its MA line to be drawn. The flags come from the
            // ScreenParams loaded at the start of this frame.
            ScreenParams params = this.screenParams;
            int v1Visible = params.ma1Visible;
            int v2Visible = params.ma2Visible;
            int v3Visible = params.ma3Visible;
            int v4Visible = params.ma4Visible;
            int v5Visible = params.ma5Visible;
            int startIndex = this.controller.startIndex;
            // endIndex in the controller is inclusive, so one is added to give the exclusive bound
            // that the ChartDrawer calls take.
            int endIndex = this.controller.endIndex + 1;
            if (!skipPriceView) {
                ChartDrawer.drawCandles(canvas, paint, startIndex,
                        endIndex, data, barWidth, halfBodyWidth, halfWickWidth, priceAxis);
                // decimalScale is 10 to the power of the series' decimals; for example, 3 decimals
                // give 1000. It is passed along with each MA line.
                int decimalScale = 1;
                for (int i = 0; i < this.controller.getSeries().info.decimals; i++) {
                    decimalScale *= 10;
                }
                // threshold and baseY are the price range mapped onto the plot top and bottom.
                // This is the same data range the candles use, so the MA lines line up with them.
                float threshold = (float) this.data.priceMax;
                float baseY = (float) this.data.priceMin;
                for (int i2 = 0; i2 < this.data.priceMaCount; i2++) {
                    // Only slots 0 to 4 have visibility flags, so any MA beyond the fifth is
                    // skipped.
                    if ((i2 == 0 && v1Visible == 1) || ((i2 == 1 && v2Visible == 1) || ((i2 == 2 && v3Visible == 1) || ((i2 == 3 && v4Visible == 1) || (i2 == 4 && v5Visible == 1))))) {
                        ChartDrawer.drawLineSeries(canvas, paint, priceAxis, this.indicatorColors[i2], this.data.priceMa[i2], threshold, baseY, startIndex, endIndex, ScreenParams.maOffsets[i2], decimalScale);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while drawing resets the window to the newest getDataCount bars,
            // rebuilds the layout and recalculates. The next frame then starts from a consistent
            // window.
            this.controller.showLast(this.controller.getDataCount(), true);
            layoutChart();
            this.controller.recalculate();
            refresh();
            Log.e("KlineView", "drawKLinePriceView()出问题了。");
        }
    }

    /**
     * 画坐标刻度标签
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, double step, int decimals, int axis, boolean history) {
        // Nothing is drawn without a quote, because the labels depend on its market type and lot
        // size.
        QuoteInfo quote = this.controller.getQuote();
        if (quote != null) {
            byte marketCode = quote.marketType;
            ChartAxis ax;
            double minValue;
            double indicatorMin = this.data.indicatorMin;
            int priceTransFlag = AppSettings.getMarketKind(marketCode);
            // history selects the price axis. Otherwise the indicator axis is used, and its values
            // may need scaling.
            if (history) {
                ax = this.priceAxis;
            } else {
                ax = this.volumeAxis;
                // Volume (440) labels are whole numbers. For market kind 0 they are also divided
                // by the lot size, with a lot size of 0 or less treated as 1. Example:
                // indicatorMin 5000, step 2500 and lot size 100 give labels that start from 50 and
                // rise in steps of 25.
                if (AppConfig.indicatorType == 440) {
                    decimals = 0;
                }
                if (priceTransFlag == 0 && AppConfig.indicatorType == 440) {
                    short lotSize = quote.lotSize;
                    if (lotSize <= 0) {
                        lotSize = 1;
                    }
                    indicatorMin /= (double) lotSize;
                    step /= (double) lotSize;
                }
            }
            if (ax != null) {
                if (ax.yPositions != null) {
                    paint.setColor(-8618884);
                    // Price labels start at priceMin at i 0. Indicator labels skip i 0 entirely,
                    // including the step added at the end of the loop, so their running value
                    // starts one step up to match division 1.
                    if (history) {
                        minValue = this.data.priceMin;
                    } else {
                        minValue = indicatorMin + step;
                    }
                    Bounds rect = new Bounds(0, 0, 0, 0);
                    this.painter.setCanvas(canvas);
                    paint.setColor(-9013642);
                    float tempTextSize = paint.getTextSize();
                    paint.setTextSize(0.85f * tempTextSize);//改变刻度字体的大小为现在的0.85倍
                    for (int i = 0; i <= ax.divisions; i++) {
                        if (history || i != 0) {
                            String value;
                            if (decimals > 0) {
                                String tmp;
                                if (history) {
                                    tmp = Codec.formatPrice((float) minValue, decimals);
                                } else {
                                    tmp = Codec.formatAmount(minValue, decimals, true, this.precision);
                                }
                                // Drops a leading plus sign that the formatter may put in front.
                                value = tmp.charAt(0) == '+' ? tmp.substring(1, tmp.length()) : tmp;
                            } else {
                                value = Codec.formatAmount(minValue, decimals, true, this.precision);
                            }
                            // These two values are shown as an empty label.
                            if (minValue == -1.879048193E9d || minValue == 1.34217727E8d) {
                                value = "";
                            }
                            minValue += step;
                            // Bit 8 of axis enables the label at i 1, and bit 16 enables the label
                            // at divisions - 1. Both callers pass values with both bits set (25
                            // and 26). With divisions fixed at 2, the two tests cover the same
                            // middle label.
                            if ((i != 1 || (axis & 8) != 0) && (i != ax.divisions - 1 || (axis & 16) != 0)) {
                                int tmpVerticalShift = (int) (lineHeight / 2.0f);
                                rect.left = ax.labelRect.left + 1.0f;
                                rect.right = ax.labelRect.right - 1.0f;
                                rect.bottom = tmpVerticalShift + ax.yPositions[i];
                                rect.top = rect.bottom - lineHeight;
                                // This reads data.indicatorMin even for the price axis. When it
                                // equals Integer.MAX_VALUE, every label drawn reads 0.
                                if (this.data.indicatorMin == 2.147483647E9d) {
                                    value = "0";
                                }
                                // The rect is centred on the grid line by default. The bottom
                                // label is moved wholly above the bottom line, and on the price
                                // axis the top label is moved wholly below the top line, so
                                // neither edge label crosses the plot border. On the indicator
                                // axis the top label keeps the centred rect but uses a different
                                // alignment.
                                if (i == 0) {
                                    rect.bottom = ax.yPositions[i];
                                    rect.top = ax.yPositions[i] - lineHeight - 1.0f;
                                    this.painter.drawAligned(value, rect, 33, paint);
                                } else if (i == 2) {
                                    if (history) {
                                        rect.bottom = ax.yPositions[i] + lineHeight + 1.0f;
                                        rect.top = ax.yPositions[i];
                                    }
                                    this.painter.drawAligned(value, rect, 9, paint);
                                } else {
                                    this.painter.drawAligned(value, rect, 17, paint);
                                }
                            }
                        }
                    }
                    // Restores the size so that later text drawn with the shared paint is not
                    // shrunk.
                    paint.setTextSize(tempTextSize);
                }
            }
        }
    }

    /**
     * 画十字星坐标文本
     */
    private void drawCrosshairLabel(Canvas canvas, Paint paint, String text, float y, boolean center) {
        try {
            synchronized (this) {
                // Uses its own Paint at 0.8 of the passed size, so the shared paint is left
                // unchanged. painter.lineHeight is switched to this font's height and restored at
                // the end.
                int textSize = (int) (paint.getTextSize() * 0.8f);
                this.painter.setCanvas(canvas);
                Paint paintd = new Paint();
                paintd.setAntiAlias(true);
                paintd.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                paintd.setTextSize(textSize);
                TextMetrics m = new TextMetrics(paintd.getTypeface(), textSize);
                TextMetrics.apply(m, paintd);
                this.painter.lineHeight = m.getHeight();
                // Top holds the label's right edge. By default the label ends at the view's right
                // edge and is as wide as the sample string. With center set, it starts one pixel
                // left of the price plot instead and extends right by the same width.
                float Top = this.viewRect.width();
                float textOffetY = m.getHeight() + 1;
                float Left = Top - TextMetrics.measure("1.23456") - 2.0f;
                if (center) {
                    Left = this.priceAxis.plotRect.left - 1.0f;
                    Top = TextMetrics.measure("1.23456") + Left;
                }
                Bounds rect = new Bounds(0, 0, 0, 0);
                float top = y;
                // If the label would run past the plot bottom, it is flipped above the line.
                if (top + textOffetY > this.priceAxis.plotRect.bottom) {
                    top = top - m.getHeight() - 2.0f;
                }
                // The box image is decoded and scaled on every call, and both bitmaps are recycled
                // right after drawing, so nothing is kept between frames.
                Bitmap rightBox = BitmapFactory.decodeResource(getContext().getResources(), com.lorsaren.R.drawable.rightbox);
                Bitmap zoomRightBox = Bitmap.createScaledBitmap(rightBox, TextMetrics.measure("1.23456") + 2, m.getHeight() + 2, false);
                canvas.drawBitmap(zoomRightBox, Left, top, paint);
                if (!rightBox.isRecycled()) {
                    rightBox.recycle();
                }
                if (!zoomRightBox.isRecycled()) {
                    zoomRightBox.recycle();
                }
                rect.set(Left, top, Top, top + textOffetY);
                paintd.setColor(-7);
                this.painter.drawAligned(text, rect, 18, paintd);
                this.painter.lineHeight = (int) lineHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 画指标信息
     */
    private void drawIndicatorInfo(Paint paint) {
        // Local palette. Slot 0 colours the first value, and valueIndex0 and valueIndex1 pick the
        // colours of the second and third values. Slots 3 and 4 colour the extra CR and DMI
        // values.
        int[] colors = {-7, -256, -246996, -16732087, -16776961};
        try {
            if (this.data == null) {
                Logger.debug("KlineView", "暂时没有K线数据，不绘制指标信息。");
                return;
            }
            synchronized (this) {
                Paint paintd = createLabelPaint();
                TextMetrics m = new TextMetrics(paintd.getTypeface(), (int) paintd.getTextSize());
                TextMetrics.apply(m, paintd);
                this.painter.lineHeight = m.getHeight();
                StringBuffer drawStr = new StringBuffer();
                Bounds rect = new Bounds(0, 0, 0, 0);
                // temp is the gap left between consecutive value groups on the info line.
                int temp = textWidth("a", paintd);
                byte marketCodeDecimals = 2;
                short stock = 0;
                QuoteInfo quoteInfo = null;
                float left = 0.0f + textWidth(drawStr.toString(), paintd);
                KlineSeries series = this.controller.getSeries();
                if (series != null) {
                    SeriesConfig info = series.info;
                    if (info != null) {
                        // The lot size comes from the repository quote for the series' stock and
                        // is passed to every amount format below. It stays 0 when no quote is
                        // found.
                        quoteInfo = StockRepository.getInstance().findQuote(info.stock.code);
                        if (quoteInfo != null) {
                            stock = quoteInfo.lotSize;
                        }
                        marketCodeDecimals = info.decimals;
                    }
                    // Any decimal count under 4 becomes 2, so 0, 1 and 3 all show two places. A
                    // count of 4 or more is kept.
                    if (marketCodeDecimals < 4) {
                        marketCodeDecimals = 2;
                    }
                }
                int index = 0;
                // With the crosshair shown, the selected bar is used, clamped to [0, count - 1].
                // Otherwise the newest bar is used. With no bars and no crosshair, the index stays
                // 0.
                if (showingDetail) {
                    index = this.selectedIndex;
                    if (index < 0) {
                        index = 0;
                    }
                    if (index > this.data.count - 1) {
                        index = this.data.count - 1;
                    }
                } else if (this.data.count > 0) {
                    index = this.data.count - 1;
                }
                float indicatorData0 = Float.NaN;
                float indicatorData1;
                float indicatorData2;
                boolean hasSign;
                String buyName;
                String indicatorStr0;
                String sellName;
                int valueIndex0;
                int valueIndex1;
                // Each case reads up to three series at index through sampleColumn. It also sets
                // the three label prefixes, whether amounts carry a sign, and the palette slots
                // for the second and third values. Cases without a third value set it to NaN,
                // which prints as nothing.
                switch (AppConfig.indicatorType) {
                    case 440:
                        // Volume comes from the bar itself, and its two MAs come from volumeMa.
                        // Volume values are shown with no decimals.
                        if (this.data.bars != null) {
                            indicatorData0 = (float) this.data.bars[index].volume;
                        }
                        float[] r1 = sampleColumn(this.data.volumeMa, index, 2);
                        indicatorData1 = r1[0];
                        indicatorData2 = r1[1];
                        if (quoteInfo != null) {
                            AppSettings.getMarketKind(quoteInfo.marketType);
                        }
                        indicatorStr0 = "MA" + String.valueOf(ScreenParams.maPeriods[0]) + ":";
                        sellName = "MA" + String.valueOf(ScreenParams.maPeriods[1]) + ":";
                        hasSign = true;
                        marketCodeDecimals = 0;
                        buyName = "V:";
                        valueIndex0 = 0;
                        valueIndex1 = 1;
                        break;
                    case 441:
                        float[] r2 = sampleColumn(this.data.macd, index, 3);
                        indicatorData0 = r2[0];
                        indicatorData1 = r2[1];
                        indicatorData2 = r2[2];
                        hasSign = false;
                        buyName = "(12,26,9)DIF:";
                        indicatorStr0 = "DEA:";
                        valueIndex0 = 1;
                        sellName = "MACD:";
                        valueIndex1 = 2;
                        break;
                    case 442:
                        float[] r3 = sampleColumn(this.data.kdj, index, 3);
                        indicatorData0 = r3[0];
                        indicatorData1 = r3[1];
                        indicatorData2 = r3[2];
                        hasSign = false;
                        buyName = "(9,3,3)K:";
                        indicatorStr0 = "D:";
                        valueIndex0 = 1;
                        sellName = "J:";
                        valueIndex1 = 2;
                        break;
                    case 443:
                        float[] r4 = sampleColumn(this.data.dma, index, 2);
                        indicatorData0 = r4[0];
                        indicatorData1 = r4[1];
                        hasSign = false;
                        buyName = "(10,50)DIF:";
                        indicatorData2 = Float.NaN;
                        indicatorStr0 = "AMA:";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    case 444:
                        float[] r5 = sampleColumn(this.data.rsi, index, 2);
                        indicatorData0 = r5[0];
                        indicatorData1 = r5[1];
                        hasSign = false;
                        buyName = "(6,12)RSI1:";
                        indicatorData2 = Float.NaN;
                        indicatorStr0 = "RSI2:";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    case 445:
                        float[] r6 = sampleColumn(this.data.asi, index, 2);
                        indicatorData0 = r6[0];
                        indicatorData1 = r6[1];
                        hasSign = false;
                        buyName = "ASI:";
                        indicatorData2 = Float.NaN;
                        indicatorStr0 = "MA6:";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    case 446:
                        float[] r7 = sampleColumn(this.data.bias, index, 3);
                        indicatorData0 = r7[0];
                        indicatorData1 = r7[1];
                        indicatorData2 = r7[2];
                        hasSign = false;
                        buyName = "(6,12,24)B1:";
                        indicatorStr0 = "B2:";
                        valueIndex0 = 1;
                        sellName = "B3:";
                        valueIndex1 = 2;
                        break;
                    case 447:
                        float[] r8 = sampleColumn(this.data.boll, index, 3);
                        indicatorData0 = r8[0];
                        indicatorData1 = r8[1];
                        indicatorData2 = r8[2];
                        hasSign = false;
                        buyName = "BOLL (20) M:";
                        indicatorStr0 = "T:";
                        valueIndex0 = 1;
                        sellName = "B:";
                        valueIndex1 = 2;
                        break;
                    case 448:
                        float[] r9 = sampleColumn(this.data.brar, index, 2);
                        indicatorData0 = r9[0];
                        indicatorData1 = r9[1];
                        hasSign = false;
                        buyName = "(26)BR:";
                        indicatorData2 = Float.NaN;
                        indicatorStr0 = "AR:";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    case 449:
                        indicatorData0 = sampleColumn(this.data.cci, index, 1)[0];
                        hasSign = false;
                        buyName = "(14)CCI:";
                        indicatorData2 = Float.NaN;
                        indicatorData1 = Float.NaN;
                        indicatorStr0 = "";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    case 450:
                        float[] r10 = sampleColumn(this.data.cr, index, 3);
                        indicatorData0 = r10[0];
                        indicatorData1 = r10[1];
                        indicatorData2 = r10[2];
                        hasSign = false;
                        buyName = "(26,10,20,40,62)CR:";
                        indicatorStr0 = "M1:";
                        valueIndex0 = 1;
                        sellName = "M2:";
                        valueIndex1 = 2;
                        break;
                    case 451:
                        float[] r11 = sampleColumn(this.data.dmi, index, 3);
                        indicatorData0 = r11[0];
                        indicatorData1 = r11[1];
                        indicatorData2 = r11[2];
                        hasSign = false;
                        buyName = "(14,6)+DI:";
                        indicatorStr0 = "-DI:";
                        valueIndex0 = 1;
                        sellName = "ADX:";
                        valueIndex1 = 2;
                        break;
                    case 452:
                        float[] r12 = sampleColumn(this.data.emv, index, 2);
                        indicatorData0 = r12[0];
                        indicatorData1 = r12[1];
                        hasSign = false;
                        buyName = "(14,9)EMV:";
                        indicatorData2 = Float.NaN;
                        indicatorStr0 = "MAEMV:";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    case 453:
                        float[] r13 = sampleColumn(this.data.mtm, index, 2);
                        indicatorData0 = r13[0];
                        indicatorData1 = r13[1];
                        hasSign = false;
                        buyName = "(12,6)MTM:";
                        indicatorData2 = Float.NaN;
                        indicatorStr0 = "MAMTM:";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    case 454:
                        float[] r14 = sampleColumn(this.data.obv, index, 2);
                        indicatorData0 = r14[0];
                        indicatorData1 = r14[1];
                        hasSign = true;
                        buyName = "(30)OBV:";
                        indicatorData2 = Float.NaN;
                        indicatorStr0 = "MAOBV:";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    case 455:
                        float[] r15 = sampleColumn(this.data.psy, index, 2);
                        indicatorData0 = r15[0];
                        indicatorData1 = r15[1];
                        hasSign = false;
                        buyName = "(12,6)PSY:";
                        indicatorData2 = Float.NaN;
                        indicatorStr0 = "MAPSY:";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    case 456:
                        float[] r16 = sampleColumn(this.data.roc, index, 2);
                        indicatorData0 = r16[0];
                        indicatorData1 = r16[1];
                        hasSign = false;
                        buyName = "(12,6)ROC:";
                        indicatorData2 = Float.NaN;
                        indicatorStr0 = "MAROC:";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    case 457:
                        // Only the third SAR column is shown, as the single value.
                        indicatorData0 = sampleColumn(this.data.sar, index, 3)[2];
                        hasSign = false;
                        buyName = "(10,4,20)SAR";
                        indicatorData2 = Float.NaN;
                        indicatorData1 = Float.NaN;
                        indicatorStr0 = "";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    case 458:
                        float[] r17 = sampleColumn(this.data.trix, index, 2);
                        indicatorData0 = r17[0];
                        indicatorData1 = r17[1];
                        hasSign = false;
                        buyName = "(12,9)TRIX:";
                        indicatorData2 = Float.NaN;
                        indicatorStr0 = "MATRIX:";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    case 459:
                        float[] r18 = sampleColumn(this.data.vr, index, 2);
                        indicatorData0 = r18[0];
                        indicatorData1 = r18[1];
                        hasSign = false;
                        buyName = "(26,6)VR:";
                        indicatorData2 = Float.NaN;
                        indicatorStr0 = "MAVR:";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    case 460:
                        float[] r19 = sampleColumn(this.data.wr, index, 2);
                        indicatorData0 = r19[0];
                        indicatorData1 = r19[1];
                        hasSign = false;
                        buyName = "(10,6)WR1:";
                        indicatorData2 = Float.NaN;
                        indicatorStr0 = "WR2:";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                    default:
                        indicatorData0 = Float.NaN;
                        hasSign = false;
                        buyName = "";
                        indicatorData2 = Float.NaN;
                        indicatorData1 = Float.NaN;
                        indicatorStr0 = "";
                        valueIndex0 = 1;
                        sellName = "";
                        valueIndex1 = 2;
                        break;
                }
                String indicatorStr02 = "";
                String indicatorStr12 = "";
                String indicatorStr22 = "";
                // A NaN value, from a missing series or from a case with fewer values, leaves its
                // text empty.
                if (!Float.isNaN(indicatorData0)) {
                    indicatorStr02 = Codec.formatAmount(indicatorData0, marketCodeDecimals, hasSign, stock);
                }
                if (!Float.isNaN(indicatorData1)) {
                    indicatorStr12 = Codec.formatAmount(indicatorData1, marketCodeDecimals, hasSign, stock);
                }
                if (!Float.isNaN(indicatorData2)) {
                    indicatorStr22 = Codec.formatAmount(indicatorData2, marketCodeDecimals, hasSign, stock);
                }
                // For OBV (454) on market type 3 past the first bar, values are compared as
                // floats. Elsewhere they are cast to int first. The cast saturates, so any value
                // at or above Integer.MAX_VALUE also shows as a dash. NaN casts to 0 and does not.
                if (quoteInfo != null && quoteInfo.marketType == 3 && AppConfig.indicatorType == 454 && index > 0) {
                    if (indicatorData0 == 2.147483647E9d) {
                        indicatorStr02 = "-";
                    }
                    if (indicatorData1 == 2.147483647E9d) {
                        indicatorStr12 = "-";
                    }
                    if (indicatorData2 == 2.147483647E9d) {
                        indicatorStr22 = "-";
                    }
                } else {
                    if ((int) indicatorData0 == 2.147483647E9d) {
                        indicatorStr02 = "-";
                    }
                    if ((int) indicatorData1 == 2.147483647E9d) {
                        indicatorStr12 = "-";
                    }
                    if ((int) indicatorData2 == 2.147483647E9d) {
                        indicatorStr22 = "-";
                    }
                }
                // The three groups are laid out left to right along the top of the indicator
                // region. Each starts after the previous group's text width plus the gap. Example:
                // left 0, a first text 60 px wide and a 6 px gap put the second group at plot left
                // + 66.
                float rowHeight = getRowHeight();
                drawStr.delete(0, drawStr.length());
                drawStr.append(buyName);
                drawStr.append(indicatorStr02);
                rect.set(this.volumeAxis.plotRect.left + left, this.volumeAxis.regionRect.top - 2.0f, this.viewRect.right, this.volumeAxis.regionRect.top + rowHeight - 2.0f);
                paintd.setColor(colors[0]);
                this.painter.drawAligned(drawStr.toString(), rect, 17, paintd);
                float fSecond = textWidth(drawStr.toString(), paintd) + left + temp;
                drawStr.delete(0, drawStr.length());
                drawStr.append(indicatorStr0);
                drawStr.append(indicatorStr12);
                rect.set(this.volumeAxis.plotRect.left + fSecond, this.volumeAxis.regionRect.top - 2.0f, this.viewRect.right, this.volumeAxis.regionRect.top + rowHeight - 2.0f);
                paintd.setColor(colors[valueIndex0]);
                this.painter.drawAligned(drawStr.toString(), rect, 17, paintd);
                float fThird = textWidth(drawStr.toString(), paintd) + fSecond + temp;
                drawStr.delete(0, drawStr.length());
                drawStr.append(sellName);
                drawStr.append(indicatorStr22);
                rect.set(this.volumeAxis.plotRect.left + fThird, this.volumeAxis.regionRect.top - 2.0f, this.viewRect.right, this.volumeAxis.regionRect.top + rowHeight - 2.0f);
                paintd.setColor(colors[valueIndex1]);
                this.painter.drawAligned(drawStr.toString(), rect, 17, paintd);
                // For market kind 1 the x offset moves past the third group and an empty string is
                // drawn there. This pushes the CR and DMI extras further right.
                int priceTransFlag = 0;
                if (this.settings != null && quoteInfo != null) {
                    priceTransFlag = AppSettings.getMarketKind(quoteInfo.marketType);
                }
                if (priceTransFlag == 1) {
                    fThird = fThird + textWidth(drawStr.toString(), paintd) + temp;
                    drawStr.delete(0, drawStr.length());
                    drawStr.append("");
                    rect.set(this.volumeAxis.plotRect.left + fThird, this.volumeAxis.regionRect.top - 2.0f, this.viewRect.right, this.volumeAxis.regionRect.top + rowHeight - 2.0f);
                    paintd.setColor(colors[2]);
                    this.painter.drawAligned(drawStr.toString(), rect, 17, paintd);
                }
                // CR and DMI have more than three series. Their extra values are read straight
                // from the arrays, so those columns must exist with index in range; otherwise the
                // catch below skips the rest of the line.
                switch (AppConfig.indicatorType) {
                    case 450:
                        float fFifth = fThird + textWidth(drawStr.toString(), paintd) + temp;
                        drawStr.delete(0, drawStr.length());
                        double d5 = this.data.cr[3][index];
                        String indicatorStr32 = "M3:" + (d5 != 2.147483647E9d ? Codec.formatAmount((float) d5, marketCodeDecimals, hasSign, stock) : "-");
                        drawStr.append(indicatorStr32);
                        rect.set(this.volumeAxis.plotRect.left + fFifth, this.volumeAxis.regionRect.top - 2.0f, this.viewRect.right, this.volumeAxis.regionRect.top + rowHeight - 2.0f);
                        paintd.setColor(colors[3]);
                        this.painter.drawAligned(drawStr.toString(), rect, 17, paintd);
                        float f7Fifth2 = fFifth + textWidth(drawStr.toString(), paintd) + temp;
                        drawStr.delete(0, drawStr.length());
                        double dCrIndicatorData42 = this.data.cr[4][index];
                        String indicatorStr42 = "M4:" + (dCrIndicatorData42 != 2.147483647E9d ? Codec.formatAmount((float) dCrIndicatorData42, marketCodeDecimals, hasSign, stock) : "-");
                        drawStr.append(indicatorStr42);
                        rect.set(this.volumeAxis.plotRect.left + f7Fifth2, this.volumeAxis.regionRect.top - 2.0f, this.viewRect.right, this.volumeAxis.regionRect.top + rowHeight - 2.0f);
                        paintd.setColor(colors[4]);
                        this.painter.drawAligned(drawStr.toString(), rect, 17, paintd);
                        break;
                    case 451:
                        float fFifth3 = fThird + textWidth(drawStr.toString(), paintd) + temp;
                        drawStr.delete(0, drawStr.length());
                        double indicatorData3 = this.data.dmi[3][index];
                        String indicatorStr33 = "ADXR:" + (indicatorData3 != 2.147483647E9d ? Codec.formatAmount((float) indicatorData3, marketCodeDecimals, hasSign, stock) : "-");
                        drawStr.append(indicatorStr33);
                        rect.set(this.volumeAxis.plotRect.left + fFifth3, this.volumeAxis.regionRect.top - 2.0f, this.viewRect.right, this.volumeAxis.regionRect.top + rowHeight - 2.0f);
                        paintd.setColor(colors[3]);
                        this.painter.drawAligned(drawStr.toString(), rect, 17, paintd);
                        break;
                    default:
                        break;
                }
                // Restores the shared painter's line height, which was changed above.
                this.painter.lineHeight = (int) lineHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the shared paint is restored even when drawing failed.
        TextMetrics.currentPaint = paint;
    }

    /**
     * 计算指定分区的刻度位置
     */
    private void calculateAxis(ChartAxis axis) {
        // A null axis is ignored.
        if (axis == null) {
            return;
        }
        // Two divisions give three grid positions: bottom, middle and top.
        axis.divisions = 2;
        // After a relayout request or a default restore, the bar width comes from the default
        // count. Example: plot width 640 and a default count of 80 give 8 px bars. A default count
        // of 0 returns at once and leaves the axis as it was.
        if (this.needsRelayout || this.controller.restoreDefault) {
            axis.barCount = this.controller.getDefaultCount();
            if (axis.barCount == 0) {
                return;
            }
            this.barWidth = axis.plotRect.width() / axis.barCount;
            this.barWidth = this.barWidth < 1.0f ? 1.0f : this.barWidth;
            this.controller.setVisibleCount(this.controller.getDefaultCount());
        } else {
            // With no visible count yet, bars are set to 8 px, zoom is reset, and the count
            // becomes the number of 8 px bars that fit. Example: a 640 px plot gives 80.
            if (this.controller.getVisibleCount() <= 0) {
                this.barWidth = 8.0f;
                this.controller.setZoom(0.0f);
                this.controller.setVisibleCount(((int) axis.plotRect.width()) / 8);
            } else {
                this.barWidth = axis.plotRect.width() / this.controller.getVisibleCount();
            }
            if (this.barWidth < 1.0f) {
                this.barWidth = 1.0f;
            }
            axis.barCount = this.controller.getVisibleCount();
        }
        // With fewer than 10 bars, each slot is widened to a sixteenth of the plot. The cap that
        // follows keeps every width at or below maxBarWidth, which is also a sixteenth, truncated.
        if (axis.barCount < 10 || this.controller.getVisibleCount() < 10) {
            this.barWidth = axis.plotRect.width() / 16.0f;
        }
        if (this.barWidth >= this.maxBarWidth) {
            this.barWidth = this.maxBarWidth;
        }
        if (axis.barCount > 0) {
            // Normal case: xPositions holds one centre per bar plus a last entry at the plot's
            // right edge, hence barCount + 1 slots. The array only ever grows, and xCapacity
            // tracks its size.
            if (this.barWidth > 1.0f) {
                int temp = axis.barCount + 1;
                if (temp > axis.xCapacity) {
                    axis.xPositions = null;
                    axis.xPositions = new float[temp];
                    axis.xCapacity = temp;
                }
                float tempBarWidth;
                // Bodies take 0.618 of a slot up to 8 px wide and 0.8 of wider slots, and anything
                // under 3 px becomes 1 px. Example: an 8 px slot gives 4.944, so half is 2.472. A
                // 4 px slot gives 2.472, which drops to 1 px, so half is 0.5.
                if (this.barWidth <= 8.0f) {
                    tempBarWidth = this.barWidth * 0.618f;
                } else {
                    tempBarWidth = this.barWidth * 0.8f;
                }
                if (tempBarWidth < 3.0f) {
                    tempBarWidth = 1.0f;
                }
                this.halfWickWidth = tempBarWidth / 2.0f;
                this.halfBodyWidth = tempBarWidth / 2.0f;
                // The first centre sits half a slot in from the left edge. Example: left 50 with 8
                // px slots gives 54, 62, 70 and so on.
                axis.xPositions[0] = axis.plotRect.left + (this.barWidth / 2.0f);
                for (int i = 1; i < axis.barCount; i++) {
                    axis.xPositions[i] = axis.xPositions[i - 1] + this.barWidth;
                }
                axis.xPositions[axis.barCount] = axis.plotRect.right;
            } else {
                // One-pixel slots: points are spread over the controller's capacity instead of
                // barCount. Capacity grows to barCount + 1 when it is too small, and every point
                // stays one pixel inside the right edge. Example: width 402 and capacity 201 give
                // a step of 2.
                if (this.controller.getCapacity() < axis.barCount) {
                    this.controller.setCapacity(axis.barCount + 1);
                    Logger.log("JQuoteDataKLine", "KlineView.calculateKLineAxisScalePos() >" + (axis.barCount + 1));
                }
                int temp = this.controller.getCapacity() + 1;
                if (temp > axis.xCapacity) {
                    axis.xPositions = null;
                    axis.xPositions = new float[temp];
                    axis.xCapacity = temp;
                }
                float tempBarWidth = (axis.plotRect.width() - 2.0f) / (this.controller.getCapacity() - 1);
                axis.xPositions[0] = axis.plotRect.left + 1.0f;
                for (int i2 = 1; i2 < this.controller.getCapacity(); i2++) {
                    axis.xPositions[i2] = axis.xPositions[i2 - 1] + tempBarWidth;
                    if (axis.xPositions[i2] >= axis.plotRect.right) {
                        axis.xPositions[i2] = axis.plotRect.right - 1.0f;
                    }
                }
            }
            // yPositions runs from the plot bottom upwards. Example: plot top 100 and height 200
            // give 300, 200 and 100.
            axis.divisionHeight = (int) (axis.plotRect.height() / axis.divisions);
            if (3 > axis.yCapacity) {
                axis.yPositions = null;
                axis.yPositions = new float[3];
                axis.yCapacity = 3;
            }
            float tempBarWidth2 = axis.plotRect.height() / axis.divisions;
            axis.yPositions[0] = axis.plotRect.bottom;
            for (int i3 = 1; i3 < axis.divisions; i3++) {
                axis.yPositions[i3] = axis.yPositions[i3 - 1] - tempBarWidth2;
            }
            axis.yPositions[axis.divisions] = axis.plotRect.top;
        }
    }

    /**
     * Static and package-private so that code holding the view can set the flag. handleTap then
     * treats the next tap as a new first tap.
     */
    static void markDoubleClickPending(KlineView view) {
        view.doubleClickPending = true;
    }

    /**
     * A tap inside the indicator area switches to the next enabled indicator.
     */
    static void switchIndicator(KlineView view, float x, float y) {
        // Does nothing when only one indicator is enabled, or when the tap lies outside the
        // indicator plot.
        if (enabledIndicators.length != 1 && x > view.volumeAxis.plotRect.left && x < view.volumeAxis.plotRect.right
                && y > view.volumeAxis.plotRect.top && y < view.volumeAxis.plotRect.bottom) {
            // If the current indicator is not in the enabled list, the controller's stored
            // indicatorIndex is advanced instead. Example: enabled [440, 441, 442] with 442
            // current gives position 3, which wraps to 0 and selects 440.
            int current = AppConfig.indicatorType;
            int[] indicators = enabledIndicators;
            int position = -1;
            for (int i = 0; i < indicators.length; i++) {
                if (current == indicators[i]) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                view.controller.indicatorIndex = position;
            }
            view.controller.indicatorIndex++;
            if (view.controller.indicatorIndex >= enabledIndicators.length) {
                view.controller.indicatorIndex = 0;
            }
            AppConfig.indicatorType = enabledIndicators[view.controller.indicatorIndex];
            // Clears the computed indicator data before selecting the new indicator. It then
            // repaints only the area from the indicator region's top-left to the bottom strip's
            // bottom-right.
            view.controller.clearIndicators();
            view.controller.setIndicator(AppConfig.indicatorType);
            Bounds region = view.volumeAxis.regionRect;
            Bounds bottomRect = view.volumeRect;
            view.invalidate((int) region.left, (int) region.top, (int) bottomRect.right, (int) bottomRect.bottom);
        }
    }

    /**
     * Shows the crosshair when the touch lies inside the price area.
     */
    static boolean handleDetailTouch(KlineView view, float x, float y) {
        // Ignored while the controller is busy or at and below the bottom strip's bottom edge.
        // Inside the price plot the crosshair is turned on. An existing crossX or crossY is kept,
        // and only a zero one is seeded from the touch, so a crosshair already on screen does not
        // jump.
        if (y < view.volumeRect.bottom && !view.controller.isBusy()) {
            if (x > view.priceAxis.plotRect.left && x < view.priceAxis.plotRect.right && y > view.priceAxis.plotRect.top
                    && y < view.priceAxis.plotRect.bottom) {
                view.showingDetail = true;
                view.crosshairY = view.crossY <= 0.0f ? y : view.crossY;
                view.crossY = view.crossY == 0.0f ? view.crosshairY : view.crossY;
                view.crossX = view.crossX != 0.0f ? view.crossX : x;
                view.prevTouchX = 0.0f;
                view.prevTouchY = 0.0f;
                // findSegment gives the slot within the visible window; adding startIndex turns it
                // into a data index.
                view.selectedIndex = ChartDrawer.findSegment(view.crossX, view.priceAxis.xPositions) + view.controller.startIndex;
            } else if (!view.showingDetail) {
                // A touch outside the price plot clears the crosshair fields, but only when no
                // detail is shown.
                view.clearCrosshair();
            }
            if (view.selectedIndex >= 0 && view.selectedIndex <= view.data.count && y >= view.volumeRect.bottom) {
                return false;
            }
        }
        return true;
    }

    /**
     * These helpers are static and package-private so that code holding the view can reset a
     * single gesture field.
     */
    static void clearKlineMoved(KlineView view) {
        view.klineMoved = false;
    }

    static void clearPrevTouchX(KlineView view) {
        view.prevTouchX = 0.0f;
    }

    static void clearPrevTouchY(KlineView view) {
        view.prevTouchY = 0.0f;
    }

    static void clearSuppressTap(KlineView view) {
        view.suppressTap = false;
    }

    /**
     * Reads the value at {@code index} from each of the first {@code count} series,
     * substituting Float.NaN for missing or null series.
     */
    private static float[] sampleColumn(double[][] columns, int index, int count) {
        // A slot is NaN when its series is null or shorter than index + 1. All slots are NaN when
        // columns is null or holds fewer than count series. index must not be negative. Example:
        // two series with count 3 give three NaNs, even though two of the series exist.
        float[] result = new float[count];
        if (columns != null && columns.length >= count) {
            for (int i = 0; i < count; i++) {
                if (columns[i] == null || index >= columns[i].length) {
                    result[i] = Float.NaN;
                } else {
                    result[i] = (float) columns[i][index];
                }
            }
        } else {
            for (int i2 = 0; i2 < count; i2++) {
                result[i2] = Float.NaN;
            }
        }
        return result;
    }

    /**
     * Returns the column labels for the K-line detail popup based on market kind.
     * Index 0 is the row category (time), 1-7 are data rows.
     */
    private static String[] getDetailLabels(int marketType) {
        // Both arrays have eight entries, and only the last one differs by market kind. Both
        // detail boxes use entries 1 to 7 as row labels.
        return marketType == 1 ? new String[]{"时间", "收盘", "涨跌", "开盘", "最低", "最高", "成交","持仓"} : new String[]{"时间", "收盘", "涨跌", "开盘", "最低", "最高", "成交","金额"};
    }

    public KlineView(Context context) {
        super(context);
    }

    public KlineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 计算缩小后显示的K线数量
     */
    private int computeBarWidth(int visibleBars) {
        // Returns a visible bar count, not a width. When zoom is 0 it is first seeded from
        // visibleBars. Zoom then grows by 1.15 per call and is kept as a float, so rounding does
        // not build up. Example: 100 bars give zoom 115 and return 115; the next call gives 132.25
        // and returns 132.
        if (controller.getZoom() == 0.0f) {
            controller.setZoom((float) visibleBars);
        }
        float fScale = controller.getZoom() * 1.15f;
        controller.setZoom(fScale);
        return (int) controller.getZoom();
    }

    /**
     * Three cases. A tap in the indicator plot posts singleTapTask at once and arms double-tap
     * detection. A tap while armed and not pending is a double tap: the delayed single tap is
     * removed and doubleClickListener fires, and with the crosshair shown the single tap is also
     * posted at once. Any other tap is a first tap, posted after 200 ms so that a second tap can
     * cancel it.
     */
    private void handleTap(float x, float y) {
        synchronized (LOCK) {
            if (this.downInPriceArea) {
                this.singleTapTask.setX(x);
                this.singleTapTask.setY(y);
                this.awaitingDoubleClick = true;
                HANDLER.post(this.singleTapTask);
            } else if (this.awaitingDoubleClick && !this.doubleClickPending) {
                HANDLER.removeCallbacks(this.singleTapTask);
                if (this.doubleClickListener != null) {
                    this.doubleClickListener.onDoubleClick();
                    Log.d("KlineView", "onDoubleClick()");
                }
                if (showingDetail) {
                    this.singleTapTask.setX(x);
                    this.singleTapTask.setY(y);
                    HANDLER.post(this.singleTapTask);
                    this.awaitingDoubleClick = false;
                    this.doubleClickPending = false;
                }
                this.awaitingDoubleClick = false;
            } else {
                this.singleTapTask.setX(x);
                this.singleTapTask.setY(y);
                this.awaitingDoubleClick = true;
                this.doubleClickPending = false;
                if (!this.suppressTap) {
                    HANDLER.postDelayed(this.singleTapTask, 200L);
                }
            }
        }
    }

    /**
     * 画指标
     */
    private void drawIndicators(Canvas canvas, Paint paint) {
        int[] colors = {-7, -256, -246996, -16732087, -16776961};
        // Date labels and the indicator name are drawn only when there is data and the window lies
        // within it. endIndex is clamped to the last bar for the end label.
        if (this.data.count > 0) {
            int startIndex = this.controller.startIndex;
            int endIndex = this.controller.endIndex;
            if (endIndex >= this.data.count) {
                endIndex = this.data.count - 1;
            }
            if (startIndex >= 0 && startIndex < this.data.count && endIndex >= 0 && endIndex < this.data.count) {
                Bounds rect = new Bounds(0, 0, 0, 0);
                // The label rect spans the indicator plot's width inside the bottom strip. The
                // start date and the end date are drawn with two different alignments.
                rect.left = this.volumeAxis.plotRect.left + 1.0f;
                rect.right = this.volumeAxis.plotRect.right - 1.0f;
                rect.bottom = this.volumeRect.bottom;
                rect.top = rect.bottom - getRowHeight();
                KlineRecord record = new KlineRecord();
                record.set(this.data.bars[startIndex].date);
                String value0 = formatField(record, this.data.periodCode);
                record.set(this.data.bars[endIndex].date);
                String value1 = formatField(record, this.data.periodCode);
                float fontSize = paint.getTextSize();
                paint.setTextSize(0.8f * fontSize);
                paint.setColor(-8355712);
                this.painter.setCanvas(canvas);
                this.painter.drawAligned(value0, rect, 17, paint);
                this.painter.drawAligned(value1, rect, 20, paint);
                paint.setAntiAlias(true);
                // The indicator name is drawn in the same row, with the rect moved to x 1.
                rect.left = 1.0f;
                TextDrawer indicatorPainter = this.painter;
                // Loaded once per instance. Names come from the resource, and IndicatorStore
                // receives INDICATOR_IDS if it holds no list. enabledIndicators is taken from the
                // store, or reset to five defaults that are written back. The store is then saved.
                if (this.indicatorNames == null) {
                    this.indicatorNames = getResources().getStringArray(com.lorsaren.R.array.Norm);
                    IndicatorStore store = new IndicatorStore(getContext());
                    if (store.getAll() == null || store.getAll().length == 0) {
                        store.setAll(INDICATOR_IDS);
                    }
                    if (store.getEnabled() != null && store.getEnabled().length != 0) {
                        enabledIndicators = store.getEnabled();
                    } else {
                        enabledIndicators = new int[]{440, 441, 442, 443, 444};
                        store.setEnabled(enabledIndicators);
                    }
                    store.save();
                }
                String[] indicatorName = this.indicatorNames;
                int current = AppConfig.indicatorType;
                int[] indicators = INDICATOR_IDS;
                int name = 0;
                // If the current id is not in INDICATOR_IDS, the index stays 0 and the first name
                // is shown.
                for (int i2 = 0; i2 < indicators.length; i2++) {
                    if (indicators[i2] == current) {
                        name = i2;
                        break;
                    }
                }
                indicatorPainter.drawAligned(indicatorName[name], rect, 17, paint);
                paint.setAntiAlias(false);
                paint.setTextSize(fontSize);
            }
        }
        if (this.data == null) {
            this.data = this.controller.getData();
        }
        // The label step for each division. Example: max 100, min 0 and two divisions give 50.
        double step = (this.data.indicatorMax - this.data.indicatorMin) / this.volumeAxis.divisions;
        byte marketCodeDecimals = 0;
        KlineSeries series = this.controller.getSeries();
        if (series != null) {
            SeriesConfig info = series.info;
            if (info != null) {
                marketCodeDecimals = info.decimals;
            }
        }
        // Indicator 470 gets no axis labels.
        if (AppConfig.indicatorType != 470) {
            drawAxisLabels(canvas, paint, step, marketCodeDecimals, 26, false);
        }
        int startIndex2 = this.controller.startIndex;
        int endIndex2 = this.controller.endIndex + 1;
        paint.setColor(-8618884);
        // Each case computes its series with this calculator only when its first column is still
        // null, then draws it. Without a quote no series are drawn, though the labels above
        // already are.
        IndicatorCalculator calculator = new IndicatorCalculator(this.data);
        QuoteInfo quotInfo = this.controller.getQuote();
        if (quotInfo != null) {
            byte qCode = quotInfo.marketType;
            int priceTransFlag1 = AppSettings.getMarketKind(qCode);
            switch (AppConfig.indicatorType) {
                case 440:
                    // For volume, volumeMa is computed here only when openInterest[0] is null on
                    // market kind 1. On market kind 1 an extra line from openInterest[0] is also
                    // drawn.
                    if (this.data.openInterest[0] == null && priceTransFlag1 == 1) {
                        calculator.calculateVolumeMa();
                    }
                    ChartDrawer.drawVolumeBars(canvas, paint, startIndex2, endIndex2, this.data, this.barWidth, this.halfBodyWidth, this.halfWickWidth, this.volumeAxis);
                    for (int key = 0; key < this.data.volumeMaCount; key++) {
                        // Volume MA lines are mapped from 0 to indicatorMax, the same base as the
                        // bars, so they share a zero line.
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key], this.data.volumeMa[key], this.data.indicatorMax, 0.0d, startIndex2, endIndex2, ScreenParams.maOffsets[key], 1);
                    }
                    if (priceTransFlag1 == 1) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, -246996, this.data.openInterest[0], this.data.indicatorMax, 0.0d, startIndex2, endIndex2, ScreenParams.maOffsets[0], 1);
                    }
                    break;
                case 441:
                    if (this.data.macd[0] == null) {
                        calculator.calculateMacd();
                    }
                    for (int key2 = 0; key2 < 3; key2++) {
                        if (key2 <= 1) {
                            ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key2], this.data.macd[key2], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, ScreenParams.maOffsets[key2], 1);
                        } else {
                            // The third MACD series is drawn as bars; the first two are drawn as
                            // lines.
                            ChartDrawer.drawMacdBars(canvas, paint, this.volumeAxis, colors[key2], this.data.macd[key2], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2);
                        }
                    }
                    break;
                case 442:
                    if (this.data.kdj[0] == null) {
                        calculator.calculateKdj();
                    }
                    for (int key3 = 0; key3 < 3; key3++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key3], this.data.kdj[key3], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 443:
                    if (this.data.dma[0] == null) {
                        calculator.calculateDma();
                    }
                    for (int key4 = 0; key4 < 2; key4++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key4], this.data.dma[key4], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 444:
                    if (this.data.rsi[0] == null) {
                        calculator.calculateRsi();
                    }
                    for (int key5 = 0; key5 < 2; key5++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key5], this.data.rsi[key5], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 445:
                    if (this.data.asi[0] == null) {
                        calculator.calculateAsi();
                    }
                    for (int key6 = 0; key6 < 2; key6++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key6], this.data.asi[key6], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 446:
                    if (this.data.bias[0] == null) {
                        calculator.calculateBias();
                    }
                    for (int key18 = 0; key18 < 3; key18++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key18], this.data.bias[key18], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 447:
                    if (this.data.boll[0] == null) {
                        calculator.calculateBoll();
                    }
                    for (int key19 = 0; key19 < 3; key19++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key19], this.data.boll[key19], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 448:
                    if (this.data.brar[0] == null) {
                        calculator.calculateBrar();
                    }
                    for (int key20 = 0; key20 < 2; key20++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key20], this.data.brar[key20], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 449:
                    if (this.data.cci[0] == null) {
                        calculator.calculateCci();
                    }
                    ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[0], this.data.cci[0], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    break;
                case 450:
                    if (this.data.cr[0] == null) {
                        calculator.calculateCr();
                    }
                    for (int key7 = 0; key7 < 5; key7++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key7], this.data.cr[key7], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 451:
                    if (this.data.dmi[0] == null) {
                        calculator.calculateDmi();
                    }
                    for (int key8 = 0; key8 < 4; key8++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key8], this.data.dmi[key8], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 452:
                    if (this.data.emv[0] == null) {
                        calculator.calculateEmv();
                    }
                    for (int key9 = 0; key9 < 2; key9++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key9], this.data.emv[key9], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 453:
                    if (this.data.mtm[0] == null) {
                        calculator.calculateMtm();
                    }
                    for (int key10 = 0; key10 < 2; key10++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key10], this.data.mtm[key10], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 454:
                    if (this.data.obv[0] == null) {
                        calculator.calculateObv();
                    }
                    for (int key11 = 0; key11 < 2; key11++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key11], this.data.obv[key11], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 455:
                    if (this.data.psy[0] == null) {
                        calculator.calculatePsy();
                    }
                    for (int key12 = 0; key12 < 2; key12++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key12], this.data.psy[key12], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 456:
                    if (this.data.roc[0] == null) {
                        calculator.calculateRoc();
                    }
                    for (int key13 = 0; key13 < 2; key13++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key13], this.data.roc[key13], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 457:
                    if (this.data.sar[0] == null) {
                        calculator.calculateSar();
                    }
                    int[] colors2 = {-246740, -16732087};
                    // SAR is drawn over OHLC bars, so both use the union of the price and
                    // indicator ranges. Example: an indicator range of 9 to 12 and a price range
                    // of 9.5 to 11.5 give 9 to 12.
                    double max = Math.max(this.data.indicatorMax, this.data.priceMax);
                    double min = Math.min(this.data.indicatorMin, this.data.priceMin);
                    ChartDrawer.drawOhlcBars(canvas, paint, this.volumeAxis, startIndex2, endIndex2, max, min, this.barWidth, this.halfBodyWidth, this.halfWickWidth, this.data);
                    for (int key14 = 0; key14 < 2; key14++) {
                        ChartDrawer.drawDots(canvas, paint, this.volumeAxis, colors2[key14], this.data.sar[key14], max, min, startIndex2, endIndex2, this.barWidth);
                    }
                    break;
                case 458:
                    if (this.data.trix[0] == null) {
                        calculator.calculateTrix();
                    }
                    for (int key15 = 0; key15 < 2; key15++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key15], this.data.trix[key15], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 459:
                    if (this.data.vr[0] == null) {
                        calculator.calculateVr();
                    }
                    for (int key16 = 0; key16 < 2; key16++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key16], this.data.vr[key16], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                case 460:
                    if (this.data.wr[0] == null) {
                        calculator.calculateWr();
                    }
                    for (int key17 = 0; key17 < 2; key17++) {
                        ChartDrawer.drawLineSeries(canvas, paint, this.volumeAxis, colors[key17], this.data.wr[key17], this.data.indicatorMax, this.data.indicatorMin, startIndex2, endIndex2, 0, 1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理手指按下拖拽的事件。
     */
    private void handleDrag(float x, float y) {
        if (this.data != null) {
            // Zero means unset, so the first move seeds the previous finger point and the
            // crosshair from the finger.
            this.prevTouchX = this.prevTouchX == 0.0f ? x : this.prevTouchX;
            this.prevTouchY = this.prevTouchY == 0.0f ? y : this.prevTouchY;
            this.crossX = this.crossX == 0.0f ? x : this.crossX;
            this.crossY = this.crossY == 0.0f ? y : this.crossY;
            float deltaX = x - this.prevTouchX;
            float deltaY = y - this.prevTouchY;
            // The crosshair moves by the finger's step instead of jumping to the finger. Example:
            // a crosshair at 200 and a finger moving from 300 to 310 put the crosshair at 210.
            this.crossX += deltaX;
            this.crossY += deltaY;
            this.prevTouchX = x;
            this.prevTouchY = y;
            Bounds plotRect = this.priceAxis.plotRect;
            // Clamps the crosshair to the price plot, one pixel inside the edges when the detail
            // is shown.
            if (this.crossX > plotRect.right) {
                this.crossX = showingDetail ? plotRect.right - 1.0f : plotRect.right;
            } else if (this.crossX < plotRect.left) {
                this.crossX = showingDetail ? plotRect.left + 1.0f : plotRect.left;
            }
            if (this.crossY > plotRect.bottom) {
                this.crossY = showingDetail ? plotRect.bottom - 1.0f : plotRect.bottom;
            } else if (this.crossY < plotRect.top) {
                this.crossY = showingDetail ? plotRect.top + 1.0f : plotRect.top;
            }
            this.touchX = x;
            this.touchY = y;
            float dx = this.touchX - this.lastX;
            float dy = this.touchY - this.lastY;
            // With the crosshair shown, dragging only moves it and picks the bar under it; the
            // chart does not scroll. The parent is told not to intercept, so it cannot take over
            // the drag.
            if (showingDetail) {
                this.crosshairY = this.crossY;
                this.selectedIndex = ChartDrawer.findSegment(this.crossX, this.priceAxis.xPositions) + this.controller.startIndex;
                if (this.selectedIndex >= 0 && this.selectedIndex <= this.data.count && !(y >= this.volumeRect.bottom)) {
                    refresh();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return;
            }
            // A move is ignored when it stays within 20 px across and 16 px down from lastX/lastY.
            // Because lastX/lastY stay put, small moves build up until one of them crosses the
            // threshold.
            if (Math.abs(dy) <= 16.0f && Math.abs(dx) <= 20.0f) {
                return;
            }
            // Crossing the threshold cancels the pending longPressTask, unless the long press already
            // fired.
            if (!longPressed) {
                cancelLongPress();
            }
            this.klineMoved = true;
            float dx2 = this.touchX - this.lastX;
            float dy2 = this.touchY - this.lastY;
            TouchTracker tracker = touchTracker;
            float startX = this.lastX;
            float startY = this.lastY;
            tracker.startX = startX;
            tracker.startY = startY;
            tracker.endX = this.touchX;
            tracker.endY = this.touchY;
            this.lastX = this.touchX;
            this.lastY = this.touchY;
            this.controller.restoreDefault = false;
            // The step counts as horizontal when 1.5 times its x distance exceeds its y distance.
            // Example: dx 30 and dy 25 give 45 > 25, so horizontal.
            if (3.0f * Math.abs(dx2) / 2.0f > Math.abs(dy2) && !showingDetail) {
                int direction = tracker.getDirection(30.0d);
                if (direction == -1 || direction == 0) {
                    // When swipe is enabled and this is not a detail long press, the drag only
                    // records a page swipe. A drag more than a quarter of pageWidth left of the
                    // press gives 4096, one to the right gives 256, and anything else gives 0.
                    if (isSwipeEnabled() && (!longPressed || !detailEnabled)) {
                        float dragDist = this.touchX - this.downX;
                        int threshold = pageWidth / 4;
                        if (dragDist < -threshold) {
                            this.swipeDirection = 4096;
                        } else if (dragDist > threshold) {
                            this.swipeDirection = 256;
                        } else {
                            this.swipeDirection = 0;
                        }
                    } else if (dx2 < -20.0f) {
                        // A finger moving left by more than 20 px shows newer bars. The shift is
                        // the drag length in bars plus one; for example, dx -25 with 8 px bars
                        // gives 3 + 1 = 4. If the end passes the last bar, the window is pulled
                        // back by the overshoot, keeping its length, and the selection moves to
                        // the new end.
                        int direction3 = (int) Math.abs(dx2 / this.barWidth) + 1;
                        if (this.controller.endIndex < this.data.count + this.controller.getPaddingCount() - 1) {
                            ActionTracker.track(87);
                            int visibleEnd = this.controller.getDataCount();
                            if (this.controller.endIndex < visibleEnd - 1) {
                                this.controller.startIndex += direction3;
                                this.controller.endIndex += direction3;
                                if (this.controller.endIndex >= visibleEnd - 1) {
                                    int offsetLen = Math.abs(this.controller.endIndex - visibleEnd + 1);
                                    this.controller.startIndex -= offsetLen;
                                    this.controller.endIndex -= offsetLen;
                                    if (this.controller.startIndex < 0) {
                                        this.controller.startIndex = 0;
                                    }
                                }
                                this.selectedIndex = this.controller.endIndex;
                                this.controller.recalculate();
                                refresh();
                            }
                        }
                        this.swipeDirection = 4096;
                    } else if (dx2 > 20.0f) {
                        int direction5 = (int) Math.abs(dx2 / this.barWidth) + 1;
                        if (this.controller.startIndex > 0) {
                            ActionTracker.track(87);
                            if (this.controller.startIndex > 0) {
                                this.controller.startIndex -= direction5;
                                this.controller.endIndex -= direction5;
                                if (this.controller.startIndex < 0) {
                                    int offsetLen2 = Math.abs(this.controller.startIndex);
                                    this.controller.startIndex += offsetLen2;
                                    this.controller.endIndex += offsetLen2;
                                }
                                this.selectedIndex = this.controller.startIndex;
                                this.controller.recalculate();
                                if (AppConfig.indicatorType == 440) {
                                    new IndicatorCalculator(this.data).calculateVolumeMa();
                                }
                                refresh();
                            }
                        }
                        this.swipeDirection = 256;
                    }
                }
            } else {
                // Vertical steps give at most one vertical swipe per 600 ms. A move down by more
                // than 16 px gives 1, and a move up gives 16. The up handler clears the crosshair
                // for either value.
                long now = System.currentTimeMillis();
                int direction6 = tracker.getDirection(60.0d);
                if (now - this.lastMoveTime >= 600 && (direction6 == 1 || direction6 == 0)) {
                    if (dy2 > 16.0f) {
                        ActionTracker.track(87);
                        this.swipeDirection = 1;
                        this.lastMoveTime = now;
                    } else if (dy2 < -16.0f) {
                        ActionTracker.track(87);
                        this.swipeDirection = 16;
                        this.lastMoveTime = now;
                    }
                }
            }
        }
    }

    /**
     * The cached border matches the old region size. Dropping it makes the next long-press draw
     * build a new one.
     */
    private void releaseBorder() {
        if (this.borderBitmap != null) {
            if (!this.borderBitmap.isRecycled()) {
                this.borderBitmap.recycle();
            }
            this.borderBitmap = null;
            this.borderRect = null;
        }
    }

    /**
     * Box width is the label text plus a wide numeric sample, both measured with mainPaint, plus 4
     * px of padding.
     */
    private int detailWidth() {
        return textWidth("价格", this.mainPaint) + textWidth("99999999", this.mainPaint) + 4;
    }

    /**
     * Returns a fresh Paint on each call, at 0.8 of the main text size truncated to an int, so
     * callers can change its colour freely.
     */
    private Paint createLabelPaint() {
        int textSize = (int) (this.mainPaint.getTextSize() * 0.8f);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(textSize);
        return paint;
    }

    /**
     * Zeros are the unset marker, so the next detail touch or drag reseeds the crosshair from the
     * finger.
     */
    final void clearCrosshair() {
        this.crossX = 0.0f;
        this.crossY = 0.0f;
        this.prevTouchX = 0.0f;
        this.prevTouchY = 0.0f;
        showingDetail = false;
    }

    /**
     * Only removes a pending task; longPressed is left as it is.
     */
    public void cancelLongPress() {
        HANDLER.removeCallbacks(this.longPressTask);
    }

    /**
     * 初始化各个大区域
     */
    public final void layoutChart() {
        // The header is 1.4 rows tall. Example: height 800 and a 20 px row give a 28 px header.
        // The price region runs from 29 to 28 + (772 - 40) * 2 / 3 = 516. The indicator region
        // runs from 519 to 779, with its plot starting one row lower at 539. A 20 px strip sits at
        // the bottom.
        float rH = 1.4f * getRowHeight();
        float mRect_left = this.viewRect.left;
        float mRect_right = this.viewRect.right;
        float mRect_top = this.viewRect.top + rH;
        float mRect_bottom = this.viewRect.bottom;
        float mRect_middle = this.viewRect.height() - rH;
        String priceTextSize = "8888";
        // The label column is as wide as priceMax formatted with the series' decimals, or as wide
        // as a four-digit sample before data arrives. This path needs data.series and its info to
        // be set.
        if (this.data != null) {
            KlineData klineData = this.data;
            priceTextSize = Codec.formatPrice(klineData.priceMax, klineData.series.info.decimals);
        }
        int priceTextW = measureWidth(priceTextSize);
        int volumeH = getRowHeight();
        this.headerRect.set(mRect_left, mRect_top, mRect_right, mRect_top);
        this.volumeRect.set(mRect_left, mRect_bottom - volumeH, mRect_right, mRect_bottom);
        float priceRegionTop = mRect_top + 1.0f;
        float priceRegionBottom = mRect_top + (mRect_middle - volumeH * 2) * 2.0f / 3.0f;
        this.priceAxis.regionRect.set(mRect_left, priceRegionTop, mRect_right, priceRegionBottom);
        // Both plots start just right of the label column and stop 18 px short of the right edge.
        this.priceAxis.plotRect.set(priceTextW + 1, priceRegionTop, mRect_right - 18.0f, priceRegionBottom);
        this.priceAxis.labelRect.set(mRect_left, priceRegionTop, priceTextW, priceRegionBottom);
        // Half the plot width in pixels caps the bar count at one bar per two pixels. Example: a
        // 600 px plot gives 300.
        int screenScaleWidth = (int) (this.priceAxis.plotRect.width() / 2.0f);
        this.controller.setCapacity(screenScaleWidth);
        this.controller.setMaxCount(screenScaleWidth);
        this.initialBarWidth = screenScaleWidth;
        this.maxBarWidth = (int) (this.priceAxis.plotRect.width() / 16.0f);
        // The price axis is computed first. crosshairY is then restored from scaleRatio, which
        // starts out at the plot bottom.
        calculateAxis(this.priceAxis);
        this.crosshairY = scaleRatio * this.priceAxis.plotRect.height() + this.priceAxis.plotRect.top;
        float volumeRegionTop = priceRegionBottom + 3.0f;
        float volumeRegionBottom = mRect_bottom - volumeH - 1.0f;
        this.volumeAxis.regionRect.set(mRect_left, volumeRegionTop, mRect_right, volumeRegionBottom);
        this.volumeAxis.plotRect.set(priceTextW + 1, volumeH + volumeRegionTop, mRect_right - 18.0f, volumeRegionBottom);
        this.volumeAxis.labelRect.set(mRect_left, volumeRegionTop, priceTextW, volumeRegionBottom);
        // The indicator axis is computed next, and then its x positions are replaced by the price
        // axis array, so candles and indicator bars use the same x positions. applyLayout runs
        // last, on the finished layout.
        calculateAxis(this.volumeAxis);
        this.volumeAxis.xPositions = this.priceAxis.xPositions;
        this.controller.applyLayout();
    }

    /**
     * 大小尺寸被定义
     */
    @Override
    protected final void onViewSizeChanged(int width, int height) {
        // The first call creates viewRect; later calls update it in place.
        if (this.viewRect == null) {
            this.viewRect = new Bounds(0, 0, width, height);
            this.painter.lineHeight = (int) lineHeight;
            Logger.info("Land", "1->width:" + width + ", height:" + height);
        } else {
            this.viewRect.set(0.0f, 0.0f, width, height);
            Logger.debug("Land", "2->width:" + width + ", height:" + height);
        }
        // Layout failures are swallowed here, so a size change never throws out of this callback.
        try {
            ChartState simpleChartController = this.controller;
            if (simpleChartController != null) {
                boolean needUpdate = simpleChartController.restoreDefault;
            }
            layoutChart();
            releaseBorder();
        } catch (Exception e) {
        }
    }

    /**
     * Stores settings, which pinch zoom-out uses for history requests, and takes its chartState as
     * the controller. It then requests a repaint.
     */
    public final void setDataSource(AppSettings settings) {
        this.settings = settings;
        this.controller = settings.chartState;
        refresh();
    }

    public final void setListener(KlineListener listener) {
        this.listener = listener;
    }

    public final void setScrollLocked(boolean z) {
        this.scrollLocked = z;
        // Locking also drops the pending longPressTask and clears crosshair and gesture state.
        if (z) {
            cancelLongPress();
            resetTouchState();
        }
    }

    @Override
    public final void notifyDatasetChanged() {
        // The repaint runs in finally, so the view redraws even when the layout fails.
        try {
            layoutChart();
            releaseBorder();
        } catch (Exception e) {
            Logger.error("KlineView", ".notifyDatasetChanged() 更新K线界面异常。", e);
        } finally {
            refresh();
        }
    }

    /**
     * Clears every gesture flag and the crosshair. Pending tasks are not removed here;
     * setScrollLocked and the scroll-locked touch path call cancelLongPress first.
     */
    public final void resetTouchState() {
        longPressed = false;
        this.klineMoved = false;
        this.awaitingDoubleClick = false;
        this.doubleClickPending = false;
        this.touchMode = 0;
        this.swipeDirection = 0;
        clearCrosshair();
    }

    /**
     * Only affects layoutChart calls made before the next onDraw, which clears the flag first.
     */
    public final void requestRelayout() {
        this.needsRelayout = true;
    }

    /**
     * True from the moment a second pointer lands until the gesture ends.
     */
    public final boolean isMultiTouch() {
        return this.touchMode == 2 || this.touchMode == 3;
    }

    /**
     * Once disabled, a long-press drag no longer moves the crosshair and the long-press border is
     * no longer drawn.
     */
    public final void disableDetail() {
        this.detailEnabled = false;
    }

    /**
     * Clears the crosshair and cancels a pending single tap. suppressTap then blocks new delayed
     * taps for 200 ms, until ResetTapTask runs.
     */
    public final void disallowInterceptSingleTapUp() {
        Logger.debug("KlineView", "kline--->disallowInterceptSingleTapUp()");
        clearCrosshair();
        refresh();
        HANDLER.removeCallbacks(this.singleTapTask);
        this.suppressTap = true;
        HANDLER.postDelayed(new ResetTapTask(this), 200L);
    }

    @Override // android.view.View
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forces default bar sizing on the next layout and drops the border sized for the old
        // configuration.
        this.needsRelayout = true;
        releaseBorder();
    }

    /**
     * 绘制K线总面板。</br>
     * 从上到下，依次是： 1.K线信息区，2.价格设定区，3.成绩信息区，4.交易量信息区。
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cleared first, so a relayout request only affects layouts made before this frame.
        this.needsRelayout = false;
        Paint paint = this.mainPaint;
        try {
            // Params and data are reloaded every frame, so the header, price view and indicators
            // all agree.
            this.screenParams = ScreenParams.load(getContext());
            this.data = null;
            this.data = this.controller.getData();
            this.painter.setCanvas(canvas);
            this.painter.lineHeight = (int) getFontHeight();
            TextMetrics.currentPaint = paint;
            paint.setColor(Color.BLACK);
            // Paints the background from the origin down to 8 px below the bottom strip.
            canvas.drawRect(0.0f, 0.0f, this.volumeRect.right, 8.0f + this.volumeRect.bottom, paint);

            //begin 绘制头部MA线的值
            synchronized (this) {
                // Header: the period title, then up to five MA values at the selected bar (or the
                // newest bar), laid out in columns.
                Paint paintd = createLabelPaint();
                TextMetrics m = new TextMetrics(paintd.getTypeface(), (int) paintd.getTextSize());
                TextMetrics.apply(m, paintd);
                this.painter.lineHeight = m.getHeight();
                float Right = this.viewRect.width();
                float vPitch = m.getHeight();
                float rowBottom = vPitch + 0.0f;
                StringBuffer drawStr = new StringBuffer();
                Bounds rect = new Bounds(0, 0, 0, 0);
                String title = "日线";//绘制周期
                // The period title comes from AppConfig.periodType. Types 9 and 12 put
                // customPeriod in front, and unknown types keep the default title.
                switch (AppConfig.periodType) {
                    case 1:
                        title = "1分钟";
                        break;
                    case 2:
                        title = "5分钟";
                        break;
                    case 3:
                        title = "60分钟";
                        break;
                    case 4:
                        title = "3分钟";
                        break;
                    case 5:
                        title = "15分钟";
                        break;
                    case 6:
                        title = "30分钟";
                        break;
                    case 7:
                        title = "120分钟";
                        break;
                    case 8:
                        title = "240分钟";
                        break;
                    case 9:
                        title = AppConfig.customPeriod + "分钟";
                        break;
                    case 10:
                        title = "日线";
                        break;
                    case 11:
                        title = "周线";
                        break;
                    case 12:
                        title = AppConfig.customPeriod + "日线";
                        break;
                    case 20:
                        title = "月线";
                        break;
                    default:
                        break;
                }
                drawStr.append(title);
                rect.set(0.0f, 0.0f, Right, 2.0f * vPitch);
                paintd.setColor(-8355712);
                this.painter.drawText(drawStr.toString(), rect, paintd);
                // left2 is where the MA values begin: after the title plus a gap.
                float temp = textWidth("a.", paintd);
                float left2 = 0.0f + textWidth(drawStr.toString(), paintd) + temp;
                float indicatorData0 = 0f;
                float indicatorData1 = 0f;
                float indicatorData2 = 0f;
                float indicatorData3 = 0f;
                float indicatorData4 = 0f;
                byte marketCodeDecimals = 0;
                KlineSeries series = this.controller.getSeries();
                if (series != null) {
                    SeriesConfig info = series.info;
                    if (info != null) {
                        marketCodeDecimals = info.decimals;
                    }
                }
                // The header shows at least two decimals.
                if (marketCodeDecimals <= 2) {
                    marketCodeDecimals = 2;
                }
                int index;
                if (showingDetail) {
                    index = this.selectedIndex;
                    if (index < 0) {
                        index = 0;
                    }
                    if (index > this.data.count - 1) {
                        index = this.data.count - 1;
                    }
                } else {
                    index = this.data.count - 1;
                }
                // A null MA series leaves its value at 0.
                if (this.data.priceMa[0] != null) {
                    indicatorData0 = (float) this.data.priceMa[0][index];
                }
                if (this.data.priceMa[1] != null) {
                    indicatorData1 = (float) this.data.priceMa[1][index];
                }
                if (this.data.priceMa[2] != null) {
                    indicatorData2 = (float) this.data.priceMa[2][index];
                }
                if (this.data.priceMa[3] != null) {
                    indicatorData3 = (float) this.data.priceMa[3][index];
                }
                if (this.data.priceMa[4] != null) {
                    indicatorData4 = (float) this.data.priceMa[4][index];
                }
                // Values equal to Integer.MAX_VALUE are shown as 0. Below, values whose int cast
                // saturates to that value are shown as a dash.
                if (indicatorData0 == 2.147483647E9d) {
                    indicatorData0 = 0.0f;
                }
                if (indicatorData1 == 2.147483647E9d) {
                    indicatorData1 = 0.0f;
                }
                if (indicatorData2 == 2.147483647E9d) {
                    indicatorData2 = 0.0f;
                }
                if (indicatorData3 == 2.147483647E9d) {
                    indicatorData3 = 0.0f;
                }
                if (indicatorData4 == 2.147483647E9d) {
                    indicatorData4 = 0.0f;
                }
                String indicatorStr0 = Codec.formatPrice(indicatorData0, marketCodeDecimals);
                String indicatorStr1 = Codec.formatPrice(indicatorData1, marketCodeDecimals);
                String indicatorStr2 = Codec.formatPrice(indicatorData2, marketCodeDecimals);
                String indicatorStr3 = Codec.formatPrice(indicatorData3, marketCodeDecimals);
                String indicatorStr4 = Codec.formatPrice(indicatorData4, marketCodeDecimals);
                if ((int) indicatorData0 == 2.147483647E9d) {
                    indicatorStr0 = "-";
                }
                if ((int) indicatorData1 == 2.147483647E9d) {
                    indicatorStr1 = "-";
                }
                if ((int) indicatorData2 == 2.147483647E9d) {
                    indicatorStr2 = "-";
                }
                if ((int) indicatorData3 == 2.147483647E9d) {
                    indicatorStr3 = "-";
                }
                if ((int) indicatorData4 == 2.147483647E9d) {
                    indicatorStr4 = "-";
                }
                paintd.setColor(this.indicatorColors[0]);

                ScreenParams params = this.screenParams;
                // count is how many MA flags equal 1, from 0 to 5.
                int count = 0;
                if (params.ma1Visible == 1) {
                    count++;
                }
                if (params.ma2Visible == 1) {
                    count++;
                }
                if (params.ma3Visible == 1) {
                    count++;
                }
                if (params.ma4Visible == 1) {
                    count++;
                }
                if (params.ma5Visible == 1) {
                    count++;
                }
                // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Values are spaced a third
                // of the space after the title apart, and with three or fewer the text rect is two
                // rows tall. In landscape with exactly four, a quarter spacing is used along with
                // the taller rect.
                int dir = getResources().getConfiguration().orientation;
                float left;
                if (count > 6) {
                    left = (Right - left2) / 4.0f;
                } else {
                    if (count <= 3) {
                        rowBottom = 2.0f * vPitch;
                    }
                    left = (Right - left2) / 3.0f;
                    if (dir == 2 && count == 4) {
                        rowBottom = 2.0f * vPitch;
                        left = (Right - left2) / 4.0f;
                    }
                }
                int width = 0;
                drawStr.delete(0, drawStr.length());
                // The first visible MA carries the MA prefix, because the buffer is only cleared
                // once a value has been drawn.
                drawStr.append("MA");
                if (params.ma1Visible == 1) {
                    drawStr.append(String.valueOf(ScreenParams.maPeriods[0]));
                    drawStr.append(":");
                    drawStr.append(indicatorStr0);
                    rect.set(left2, 0.0f, Right, rowBottom);
                    this.painter.drawText(drawStr.toString(), rect, paintd);
                    width = 1;
                }
                float indicatorPosX;
                if (params.ma2Visible == 1) {
                    if (width > 0) {
                        indicatorPosX = left2 + left;
                        drawStr.delete(0, drawStr.length());
                    } else {
                        indicatorPosX = left2;
                    }
                    drawStr.append(String.valueOf(ScreenParams.maPeriods[1]));
                    drawStr.append(":");
                    drawStr.append(indicatorStr1);
                    rect.set(indicatorPosX, 0.0f, Right, rowBottom);
                    paintd.setColor(this.indicatorColors[1]);
                    this.painter.drawText(drawStr.toString(), rect, paintd);
                    width++;
                } else {
                    indicatorPosX = left2;
                }
                if (params.ma3Visible == 1) {
                    if (width > 0) {
                        indicatorPosX += left;
                        drawStr.delete(0, drawStr.length());
                    }
                    drawStr.append(String.valueOf(ScreenParams.maPeriods[2]));
                    drawStr.append(":");
                    drawStr.append(indicatorStr2);
                    rect.set(indicatorPosX, 0.0f, Right, rowBottom);
                    paintd.setColor(this.indicatorColors[2]);
                    this.painter.drawText(drawStr.toString(), rect, paintd);
                    width++;
                }
                if (params.ma4Visible == 1) {
                    if (width > 0) {
                        indicatorPosX += left;
                        drawStr.delete(0, drawStr.length());
                    }
                    drawStr.append(String.valueOf(ScreenParams.maPeriods[3]));
                    drawStr.append(":");
                    drawStr.append(indicatorStr3);
                    if (count <= 6) {
                        // The fourth visible entry wraps: the rect grows to two rows and x returns
                        // to left2, except in landscape with four visible. A fifth entry then
                        // follows on that row.
                        if (width == 3 && (dir != 2 || count != 4)) {
                            rowBottom = getRowHeight() * 2;
                            indicatorPosX = left2;
                        }
                    } else if (width == 4) {
                        rowBottom = getRowHeight() * 2;
                        indicatorPosX = left2;
                    }
                    rect.set(indicatorPosX, 0.0f, Right, rowBottom);
                    paintd.setColor(this.indicatorColors[3]);
                    this.painter.drawText(drawStr.toString(), rect, paintd);
                    width++;
                }
                if (params.ma5Visible == 1) {
                    if (width > 0) {
                        indicatorPosX += left;
                        drawStr.delete(0, drawStr.length());
                    }
                    drawStr.append(String.valueOf(ScreenParams.maPeriods[4]));
                    drawStr.append(":");
                    drawStr.append(indicatorStr4);
                    if (count <= 6) {
                        if (width == 3 && (dir != 2 || count != 4)) {
                            rowBottom = getRowHeight() * 2;
                            indicatorPosX = left2;
                        }
                    } else if (width == 4) {
                        rowBottom = getRowHeight() * 2;
                        indicatorPosX = left2;
                    }
                    rect.set(indicatorPosX, 0.0f, Right, rowBottom);
                    paintd.setColor(this.indicatorColors[4]);
                    this.painter.drawText(drawStr.toString(), rect, paintd);
                }
                this.painter.lineHeight = (int) getFontHeight();
            }
            //end

            TextMetrics.currentPaint = paint;
            // Grid: a vertical line at the plot's left edge from the price region top to the
            // indicator plot bottom, and solid lines at the region edges and under the indicator
            // info row.
            int lineColor = getResources().getColor(com.lorsaren.R.color.trend_kline_line_color);
            paint.setColor(lineColor);
            canvas.drawLine(this.priceAxis.plotRect.left - 1.0f, this.priceAxis.regionRect.top, this.priceAxis.plotRect.left - 1.0f, this.volumeAxis.plotRect.bottom, paint);
            canvas.drawLine(this.viewRect.left - 2.0f, this.priceAxis.regionRect.top, this.viewRect.right + 2.0f, this.priceAxis.regionRect.top, paint);
            float priceRegionHeight = this.priceAxis.regionRect.height();
            canvas.drawLine(this.viewRect.left, this.priceAxis.regionRect.bottom, this.viewRect.right + 2.0f, this.priceAxis.regionRect.bottom, paint);
            float volumeRegionHeight = this.volumeAxis.regionRect.height();
            float volumeTextHeight = getRowHeight();
            canvas.drawLine(this.volumeAxis.plotRect.left, this.volumeAxis.regionRect.top + volumeTextHeight, this.viewRect.right + 2.0f, this.volumeAxis.regionRect.top + volumeTextHeight, paint);
            // The style and colour are saved here and restored after the stroked paths at the
            // quarters of the price region and the middle of the indicator region.
            Paint.Style style = paint.getStyle();
            int color = paint.getColor();
            PathBuilder pathBuilder = this.pathBuilder;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(lineColor);
            canvas.drawPath(pathBuilder.createPath(this.priceAxis.plotRect.left, this.priceAxis.regionRect.top + (priceRegionHeight / 2.0f), this.viewRect.right + 2.0f, this.priceAxis.regionRect.top + (priceRegionHeight / 2.0f)), paint);
            canvas.drawPath(pathBuilder.createPath(this.priceAxis.plotRect.left, this.priceAxis.regionRect.top + (priceRegionHeight / 4.0f), this.viewRect.right + 2.0f, this.priceAxis.regionRect.top + (priceRegionHeight / 4.0f)), paint);
            canvas.drawPath(pathBuilder.createPath(this.priceAxis.plotRect.left, this.priceAxis.regionRect.top + ((3.0f * priceRegionHeight) / 4.0f), this.viewRect.right + 2.0f, priceRegionHeight * 3.0f / 4.0f + this.priceAxis.regionRect.top), paint);
            float volumeMiddle = this.volumeAxis.regionRect.top + (volumeRegionHeight / 2.0f) + (volumeTextHeight / 2.0f);
            canvas.drawPath(pathBuilder.createPath(this.volumeAxis.plotRect.left, volumeMiddle, this.viewRect.right + 2.0f, volumeMiddle), paint);
            paint.setStyle(style);
            paint.setColor(color);
            canvas.drawLine(this.viewRect.left, this.volumeAxis.regionRect.bottom, 18.0f + this.volumeAxis.plotRect.right, this.volumeAxis.regionRect.bottom, paint);
            // During a long press with detail enabled, a border bitmap covering both regions is
            // drawn. Its rect is fixed at first use and kept until releaseBorder. If the bitmap
            // cannot be built, a red outline is drawn instead.
            if (longPressed && detailEnabled) {
                float left = this.priceAxis.regionRect.left;
                float top2 = this.priceAxis.regionRect.top;
                float right = this.volumeAxis.regionRect.right;
                float bottom = this.volumeAxis.regionRect.bottom + 1.0f;
                if (this.borderRect == null) {
                    this.borderRect = new RectF(left, top2, right, bottom);
                }
                try {
                    if (this.borderBitmap == null) {
                        Bitmap src = BitmapFactory.decodeResource(getResources(), com.lorsaren.R.drawable.kline_movement_border);
                        this.borderBitmap = Bitmap.createScaledBitmap(src, (int) this.borderRect.width(), (int) this.borderRect.height(), true);
                        if (!src.isRecycled()) {
                            src.recycle();
                        }
                    }
                    canvas.drawBitmap(this.borderBitmap, left, top2, paint);
                } catch (Exception e) {
                    Paint.Style pStyle = paint.getStyle();
                    int c = paint.getColor();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.RED);
                    canvas.drawRect(this.borderRect, paint);
                    paint.setStyle(pStyle);
                    paint.setColor(c);
                    Logger.debug("KlineView", e.toString());
                }
            }
            KlineSeries series2 = this.controller.getSeries();
            if (series2 != null) {
                SeriesConfig info2 = series2.info;
                if (info2 != null) {
                    byte marketCodeDecinals2 = info2.decimals;
                    // A priceMin equal to Integer.MAX_VALUE is written back into the data as 0
                    // before the step is computed.
                    if (this.data.priceMin == 2.147483647E9d) {
                        this.data.priceMin = 0.0d;
                    }
                    double d3 = (this.data.priceMax - this.data.priceMin) / this.priceAxis.divisions;
                    // Price labels are drawn only when priceBase is 0.
                    if (this.data.priceBase == 0.0d && !this.skipPriceView) {
                        drawAxisLabels(canvas, paint, d3, marketCodeDecinals2, 25, true);
                    }
                }
            }
            // Drawing order: candles and MAs, indicator info, crosshair and detail box, then the
            // indicator pane.
            drawPriceView(canvas, paint);
            drawIndicatorInfo(paint);
            if (showingDetail) {
                if (this.data.count > 0) {
                    // Clamped to the visible window, so the xPositions lookup below stays in
                    // range.
                    if (this.selectedIndex < this.controller.startIndex) {
                        this.selectedIndex = this.controller.startIndex;
                    }
                    if (this.selectedIndex > this.controller.endIndex) {
                        this.selectedIndex = this.controller.endIndex;
                    }
                    int dir2 = getResources().getConfiguration().orientation;
                    // The tall box is used only when simpleDetail is false and the device is not
                    // in landscape; otherwise the compact box is used.
                    if (!this.simpleDetail && dir2 != 2) {
                        if (this.data != null && this.selectedIndex >= this.controller.startIndex && this.selectedIndex <= this.controller.endIndex) {
                            this.painter.setCanvas(canvas);
                            int priceTransFlag2 = AppSettings.getMarketKind(this.controller.getQuote().marketType);
                            String[] strArr = getDetailLabels(priceTransFlag2);
                            KlineBar[] bars = this.data.bars;
                            Bounds rect = new Bounds(0, 0, 0, 0);
                            String[] values = new String[11];
                            int[] valueColors = new int[11];
                            paint.setColor(Color.BLACK);
                            int rowPitch = (int) (lineHeight - 4.0f);
                            // xPositions is relative to the window, hence startIndex is
                            // subtracted. When bars are wider than 3 px, the line shifts 1 px
                            // left.
                            float fCenterX = this.priceAxis.xPositions[this.selectedIndex - this.controller.startIndex];
                            if (this.barWidth > 3.0f) {
                                fCenterX -= 1.0f;
                            }
                            paint.setColor(-7);
                            canvas.drawLine(fCenterX, this.priceAxis.plotRect.top, fCenterX, this.priceAxis.plotRect.bottom, paint);
                            canvas.drawLine(fCenterX, this.volumeAxis.plotRect.top, fCenterX, this.volumeAxis.plotRect.bottom, paint);
                            if (this.crosshairY < this.priceAxis.plotRect.top) {
                                this.crosshairY = this.priceAxis.plotRect.top;
                            }
                            if (this.crosshairY > this.priceAxis.plotRect.bottom) {
                                this.crosshairY = this.priceAxis.plotRect.bottom;
                            }
                            // Stores the crosshair fraction so that layoutChart can restore it.
                            scaleRatio = (this.crosshairY - this.priceAxis.plotRect.top) / this.priceAxis.plotRect.height();
                            canvas.drawLine(this.priceAxis.plotRect.left - 1.0f, this.crosshairY, 18.0f + this.priceAxis.plotRect.right, this.crosshairY, paint);
                            if (this.selectedIndex < this.data.count) {
                                rect.left = 1.0f;
                                rect.right = this.priceAxis.plotRect.left - 1.0f;
                                rect.top = this.headerRect.top + 1.0f;
                                // The tall box sits in the label column and is 16 row pitches
                                // high, each pitch being lineHeight - 4.
                                rect.bottom = rect.top + (rowPitch * 16);
                                int nDate = bars[this.selectedIndex].date;
                                KlineRecord record1 = new KlineRecord();
                                KlineRecord record2 = new KlineRecord();
                                record2.set(nDate);
                                // For these four period codes, the first row shows the year and
                                // the second the record's date. Other codes split the date-time
                                // into a date and a time.
                                if (this.data.periodCode != 35082 && this.data.periodCode != 35083 && this.data.periodCode != 35092 && this.data.periodCode != 35084) {
                                    String sDate = Codec.toDateString(record2.getDateTime());
                                    values[0] = Codec.datePart(sDate);
                                    values[1] = Codec.timePart(sDate);
                                } else {
                                    record1.year = record2.year;
                                    record1.month = record2.month;
                                    record1.day = record2.day;
                                    values[0] = KlineRecord.pad(record1.year, 4) + "";
                                    values[1] = record1.format(false);
                                }
                                byte marketCodeDecimals22 = this.controller.getSeries().info.decimals;
                                values[2] = Codec.formatPrice((float) bars[this.selectedIndex].close, marketCodeDecimals22);
                                // The change is measured against the previous close; the first bar
                                // uses its own open instead. Example: close 10.5 with a previous
                                // close of 10.0 gives 0.50 at two decimals.
                                if (this.selectedIndex > 0) {
                                    values[3] = Codec.formatPrice((float) (bars[this.selectedIndex].close - bars[this.selectedIndex - 1].close), marketCodeDecimals22);
                                } else {
                                    values[3] = Codec.formatPrice((float) (bars[this.selectedIndex].close - bars[this.selectedIndex].open), marketCodeDecimals22);
                                }
                                values[4] = Codec.formatPrice((float) bars[this.selectedIndex].open, marketCodeDecimals22);
                                values[5] = Codec.formatPrice((float) bars[this.selectedIndex].low, marketCodeDecimals22);
                                values[6] = Codec.formatPrice((float) bars[this.selectedIndex].high, marketCodeDecimals22);
                                // Market kind 1 shows raw volume and amount. Other kinds format
                                // them with the lot size and the decimals.
                                if (priceTransFlag2 == 1) {
                                    values[7] = String.valueOf((long) bars[this.selectedIndex].volume);
                                } else {
                                    values[7] = Codec.formatAmount(bars[this.selectedIndex].volume, 0, true, this.controller.getQuote().lotSize);
                                }
                                if (priceTransFlag2 == 1) {
                                    values[8] = String.valueOf(bars[this.selectedIndex].amount);
                                } else {
                                    values[8] = Codec.formatAmount(bars[this.selectedIndex].amount, marketCodeDecimals22, true, 1);
                                }
                                valueColors[0] = -3872769;
                                valueColors[1] = -3872769;
                                float referencePrice = this.selectedIndex > 0 ? (float) bars[this.selectedIndex - 1].close : (float) bars[this.selectedIndex].open;
                                valueColors[2] = colorFor((float) bars[this.selectedIndex].close, referencePrice);
                                valueColors[3] = valueColors[2];
                                valueColors[4] = colorFor((float) bars[this.selectedIndex].open, referencePrice);
                                valueColors[5] = colorFor((float) bars[this.selectedIndex].low, referencePrice);
                                valueColors[6] = colorFor((float) bars[this.selectedIndex].high, referencePrice);
                                valueColors[7] = -256;
                                valueColors[8] = priceTransFlag2 == 1 ? -256 : -16588044;
                                valueColors[9] = -256;
                                valueColors[10] = -256;
                                drawCrosshairLabel(canvas, paint, priceAt(this.data.priceMax, this.data.priceMin, marketCodeDecimals22), this.crosshairY, false);
                                paint.setColor(-7);
                                paint.setStyle(Paint.Style.STROKE);
                                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
                                paint.setStyle(Paint.Style.FILL);
                                paint.setColor(-12501184);
                                canvas.drawRect(1.0f + rect.left, 1.0f + rect.top, rect.right, rect.bottom, paint);
                                detailRect = new Bounds(rect.left, rect.top, rect.left + rect.width(), rect.top + rect.height());
                                // Rows 0 and 1 hold only the date and time. Each of entries 2 to 8
                                // adds a label row and then a value row, giving 2 + 7 * 2 = 16
                                // rows, which is the box height.
                                for (int i4 = 0; i4 < 9; i4++) {
                                    if (i4 > 1) {
                                        rect.bottom = rect.top + rowPitch;
                                        paint.setColor(-7);
                                        this.painter.drawLabel(strArr[i4 - 1], rect, 17, paint);
                                        rect.top += rowPitch;
                                    }
                                    rect.bottom = rect.top + rowPitch;
                                    paint.setColor(valueColors[i4]);
                                    this.painter.drawAligned(values[i4], rect, 20, paint);
                                    rect.top += rowPitch;
                                }
                            }
                        }
                    } else if (this.data != null && this.selectedIndex >= this.controller.startIndex && this.selectedIndex <= this.controller.endIndex) {
                        this.painter.setCanvas(canvas);
                        int priceTransFlag22 = AppSettings.getMarketKind(this.controller.getQuote().marketType);
                        String[] section = getDetailLabels(priceTransFlag22);
                        KlineBar[] klineBars2 = this.data.bars;
                        Bounds rect2 = new Bounds(0, 0, 0, 0);
                        String[] values2 = new String[10];
                        int[] valueColors2 = new int[10];
                        paint.setColor(Color.BLACK);
                        int rowPitch2 = getRowHeight();
                        float fCenterX2 = this.priceAxis.xPositions[this.selectedIndex - this.controller.startIndex];
                        if (this.barWidth > 3.0f) {
                            fCenterX2 -= 1.0f;
                        }
                        paint.setColor(-7);
                        canvas.drawLine(fCenterX2, this.priceAxis.plotRect.top, fCenterX2, this.priceAxis.plotRect.bottom, paint);
                        canvas.drawLine(fCenterX2, this.volumeAxis.plotRect.top, fCenterX2, this.volumeAxis.plotRect.bottom, paint);
                        if (this.crosshairY < this.priceAxis.plotRect.top) {
                            this.crosshairY = this.priceAxis.plotRect.top;
                        }
                        if (this.crosshairY > this.priceAxis.plotRect.bottom) {
                            this.crosshairY = this.priceAxis.plotRect.bottom;
                        }
                        scaleRatio = (this.crosshairY - this.priceAxis.plotRect.top) / this.priceAxis.plotRect.height();
                        canvas.drawLine(this.priceAxis.plotRect.left - 1.0f, this.crosshairY, this.priceAxis.plotRect.right + 18.0f, this.crosshairY, paint);
                        if (this.selectedIndex < this.data.count) {
                            boolean leftSide;
                            // The compact box goes on the side away from the crosshair, on the
                            // left when the crosshair is right of centre. leftSide true moves the
                            // crosshair's price label to the plot's left edge, clear of the box.
                            if (fCenterX2 > this.viewRect.width() / 2.0f) {
                                rect2.left = 1.0f;
                                rect2.right = detailWidth();
                                leftSide = false;
                            } else {
                                rect2.right = this.viewRect.right - 1.0f;
                                rect2.left = rect2.right - detailWidth();
                                leftSide = true;
                            }
                            rect2.top = this.headerRect.top + 1.0f;
                            // Eight rows. Row 0 is the date only; rows 1 to 7 draw a label and a
                            // value in the same row, with different alignments.
                            rect2.bottom = rect2.top + (rowPitch2 * 8);
                            int nDate2 = klineBars2[this.selectedIndex].date;
                            KlineRecord record3 = new KlineRecord();
                            KlineRecord record4 = new KlineRecord();
                            record4.set(nDate2);
                            if (this.data.periodCode != 35082 && this.data.periodCode != 35083 && this.data.periodCode != 35092 && this.data.periodCode != 35084) {
                                values2[0] = Codec.formatDateTime(Codec.toDateString(record4.getDateTime()));
                            } else {
                                record3.year = record4.year;
                                record3.month = record4.month;
                                record3.day = record4.day;
                                values2[0] = record3.format(true);
                            }
                            byte marketCodeDecimals23 = this.controller.getSeries().info.decimals;
                            values2[1] = Codec.formatPrice((float) klineBars2[this.selectedIndex].close, marketCodeDecimals23);
                            if (this.selectedIndex > 0) {
                                values2[2] = Codec.formatPrice((float) (klineBars2[this.selectedIndex].close - klineBars2[this.selectedIndex - 1].close), marketCodeDecimals23);
                            } else {
                                values2[2] = Codec.formatPrice((float) (klineBars2[this.selectedIndex].close - klineBars2[this.selectedIndex].open), marketCodeDecimals23);
                            }
                            values2[3] = Codec.formatPrice((float) klineBars2[this.selectedIndex].open, marketCodeDecimals23);
                            values2[4] = Codec.formatPrice((float) klineBars2[this.selectedIndex].low, marketCodeDecimals23);
                            values2[5] = Codec.formatPrice((float) klineBars2[this.selectedIndex].high, marketCodeDecimals23);
                            if (priceTransFlag22 == 1) {
                                values2[6] = String.valueOf((long) klineBars2[this.selectedIndex].volume);
                            } else {
                                QuoteInfo quote3 = this.controller.getQuote();
                                // Without a quote, the volume text stays null.
                                if (quote3 != null) {
                                    values2[6] = Codec.formatAmount(klineBars2[this.selectedIndex].volume, 0, true, quote3.lotSize);
                                }
                            }
                            if (priceTransFlag22 == 1) {
                                values2[7] = String.valueOf(klineBars2[this.selectedIndex].amount);
                            } else {
                                values2[7] = Codec.formatAmount(klineBars2[this.selectedIndex].amount, marketCodeDecimals23, true, 1);
                            }
                            valueColors2[0] = -3872769;
                            float fPrevClose = this.selectedIndex > 0 ? (float) klineBars2[this.selectedIndex - 1].close : (float) klineBars2[this.selectedIndex].open;
                            valueColors2[1] = colorFor((float) klineBars2[this.selectedIndex].close, fPrevClose);
                            valueColors2[2] = valueColors2[1];
                            valueColors2[3] = colorFor((float) klineBars2[this.selectedIndex].open, fPrevClose);
                            valueColors2[4] = colorFor((float) klineBars2[this.selectedIndex].low, fPrevClose);
                            valueColors2[5] = colorFor((float) klineBars2[this.selectedIndex].high, fPrevClose);
                            valueColors2[6] = -256;
                            valueColors2[7] = priceTransFlag22 == 1 ? -256 : -16588044;
                            valueColors2[8] = -256;
                            valueColors2[9] = -256;
                            drawCrosshairLabel(canvas, paint, priceAt(this.data.priceMax, this.data.priceMin, marketCodeDecimals23), this.crosshairY, leftSide);
                            paint.setColor(-7);
                            paint.setStyle(Paint.Style.STROKE);
                            canvas.drawRect(rect2.left, rect2.top, rect2.right, rect2.bottom, paint);
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(-12501184);
                            canvas.drawRect(1.0f + rect2.left, 1.0f + rect2.top, rect2.right, rect2.bottom, paint);
                            detailRect = new Bounds(rect2.left, rect2.top, rect2.left + rect2.width(), rect2.top + rect2.height());
                            for (int i6 = 0; i6 < 8; i6++) {
                                if (i6 != 0) {
                                    rect2.bottom = rect2.top + rowPitch2;
                                    paint.setColor(-7);
                                    this.painter.drawLabel(section[i6], rect2, 17, paint);
                                }
                                rect2.bottom = rect2.top + rowPitch2;
                                paint.setColor(valueColors2[i6]);
                                this.painter.drawAligned(values2[i6], rect2, 20, paint);
                                rect2.top += rowPitch2;
                            }
                        }
                    }
                } else {
                    // With no bars, the detail is switched off.
                    showingDetail = false;
                }
            }
            drawIndicators(canvas, paint);
        } catch (Exception e2) {
            Logger.error("KlineView", "绘制K线异常，原因是：" + e2.toString(), e2);
        }
        // Cleared after every frame, even a failed one.
        RenderFlags.drawing = false;
    }

    /**
     * 判断当前的模式，如果是当前模式不允许拖动或十字星坐标存在则返回false。</br>
     * 否则进入拖动模式，并交给长按监听处理。
     */
    @Override
    public final boolean onLongClick(View v) {
        try {
            // Refuses while pinching, while the crosshair is shown, or after the finger has
            // dragged. The finally block repaints on every path.
            if (this.touchMode == 2 || showingDetail || this.klineMoved) {
                Logger.log("KlineView", "mode:2,isShowingDetailData:" + showingDetail + ",klineMove:" + this.klineMoved);
                return false;
            }
            // Marks a long press and stops the parent from intercepting later moves. handleDrag
            // then moves the crosshair.
            longPressed = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            if (longClickListener == null) {
                return false;
            }
            return longClickListener.onLongClick(v);
        } finally {
            float x = this.downX;
            float y = this.downY;
            refresh();
        }
    }

    /**
     * 手势listener </br>
     *
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scroll lock applies only while a listener is set. All gesture state is reset and the
        // event goes to the superclass.
        if (this.listener != null && this.scrollLocked) {
            cancelLongPress();
            resetTouchState();
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        // The shared tracker reads its maximum fling velocity from ViewConfiguration once.
        if (touchTracker.maxVelocity == 0) {
            ViewConfiguration vc = ViewConfiguration.get(getContext());
            touchTracker.maxVelocity = vc.getScaledMaximumFlingVelocity();
        }
        int maximumVelocity = touchTracker.maxVelocity;
        TouchTracker tracker = touchTracker;
        if (event != null) {
            float x2 = event.getX();
            float y2 = event.getY();
            int rawAction = event.getAction();
            // DOWN resets the tracker and records the start point. Every other action, pointer
            // changes included, updates the end point and the action.
            switch (rawAction) {
                case MotionEvent.ACTION_DOWN:
                    tracker.startX = 0.0f;
                    tracker.startY = 0.0f;
                    tracker.endX = 0.0f;
                    tracker.endY = 0.0f;
                    tracker.action = 0;
                    tracker.startX = x2;
                    tracker.startY = y2;
                    break;
                default:
                    tracker.endX = x2;
                    tracker.endY = y2;
                    tracker.action = rawAction;
                    break;
            }
        }
        touchTracker.getVelocityTracker().addMovement(event);
        // Dispatch on the masked action. Up and cancel share one path, so a cancelled gesture can
        // still count as a tap or a swipe.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts single-finger mode and clears longPressed.
                this.touchMode = 1;
                longPressed = false;
                if (!showingDetail) {
                    this.downX = x;
                    this.downY = y;
                    // This flag is computed from the indicator plot (volumeAxis), not the price
                    // plot. handleTap uses it to send taps there straight to singleTapTask, without
                    // waiting for a second tap.
                    this.downInPriceArea = x > this.volumeAxis.plotRect.left && x < this.volumeAxis.plotRect.right && y > this.volumeAxis.plotRect.top && y < this.volumeAxis.plotRect.bottom;
                    cancelLongPress();
                    // longPressTask runs 350 ms after the press unless cancelLongPress removes it
                    // first. That happens on a move past the drag threshold, a second pointer,
                    // release, or scroll lock.
                    HANDLER.postDelayed(this.longPressTask, 350L);
                } else {
                    // While the crosshair is shown, no long-press timer runs, and the parent is
                    // kept from intercepting so the drag moves the crosshair.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // lastX/lastY restart at the press, so the drag threshold is measured from here.
                this.lastX = x;
                this.lastY = y;
                this.swipeDirection = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A long-press gesture ends with onTouchFinished(true) and no tap handling.
                if (longPressed && this.listener != null) {
                    this.listener.onTouchFinished(true);
                }
                // Taps and swipes are handled only when this was not a long press and no pointer
                // lifted mid-gesture (mode 3).
                if (!longPressed && this.touchMode != 3) {
                    // Any recorded swipe clears the crosshair and leaves swipeDirection set.
                    switch (this.swipeDirection) {
                        case 1:
                        case 16:
                            clearCrosshair();
                            break;
                        case 256:
                            clearCrosshair();
                            break;
                        case 4096:
                            clearCrosshair();
                            break;
                        default:
                            break;
                    }
                    switch (this.swipeDirection) {
                        case 1:
                        case 16:
                        case 256:
                        case 4096:
                            break;
                        default:
                            this.swipeDirection = 0;
                            // Without a swipe, a release within 30 px of the press counts as a
                            // tap. With the crosshair shown, any release counts as a tap.
                            if (Math.abs(x - this.downX) <= 30.0f && Math.abs(y - this.downY) <= 30.0f && !showingDetail) {
                                handleTap(x, y);
                                break;
                            }
                            if (showingDetail) {
                                handleTap(x, y);
                            }
                            break;
                    }
                    if (this.listener != null) {
                        this.listener.onTouchFinished(false);
                    }
                }
                // Cleanup that runs for every release, whatever path was taken above.
                cancelLongPress();
                longPressed = false;
                this.klineMoved = false;
                this.touchMode = 0;
                touchTracker.reset();
                break;
            case MotionEvent.ACTION_MOVE:
                synchronized (touchTracker) {
                    // A long-press drag in single-finger mode moves the crosshair only when detail
                    // is enabled. break leaves the switch either way.
                    if (longPressed && this.touchMode == 1) {
                        if (this.detailEnabled) {
                            handleDrag(x, y);
                        }
                        break;
                    }
                }
                if (this.touchMode == 1) {
                    handleDrag(x, y);
                    break;
                }
                // Pinch zoom runs only while no crosshair is shown, and spans of 10 px or less are
                // ignored.
                if (this.touchMode == 2 && !showingDetail) {
                    float curSpan = pointerSpacing(event);
                    if (curSpan > 10.0f) {
                        float scale = curSpan / this.pinchStartSpan;
                        // Changes of 0.05 or less are ignored without updating pinchLastScale, so
                        // small steps build up. The first move only records the scale.
                        if (this.pinchLastScale != 0.0f) {
                            float diff = scale - this.pinchLastScale;
                            if (Math.abs(diff) > 0.05d) {
                                // Spreading the fingers zooms in: zoom times 0.85 gives fewer
                                // bars; for example, 100 visible becomes 85. Zooming in stops
                                // below 16 bars or once barWidth reaches maxBarWidth. The window
                                // keeps its start unless it shows the newest bar, in which case it
                                // stays pinned to the end.
                                if (diff > 0.0f) {
                                    ChartState simpleChartController = this.controller;
                                    simpleChartController.restoreDefault = false;
                                    int firstVisibleIndex = simpleChartController.startIndex;
                                    int lastVisibleIndex = simpleChartController.endIndex;
                                    int scale2 = simpleChartController.getVisibleCount();
                                    if (this.controller.getZoom() == 0.0f) {
                                        this.controller.setZoom((float) scale2);
                                    }
                                    float scale3 = this.controller.getZoom() * 0.85f;
                                    if (scale3 >= 16.0f) {
                                        this.controller.setZoom(scale3);
                                    }
                                    int scale22 = (int) scale3;
                                    if (scale22 >= 16 && !(this.barWidth >= this.maxBarWidth)) {
                                        simpleChartController.setVisibleCount(scale22);
                                        if (lastVisibleIndex != simpleChartController.getDataCount() - 1) {
                                            simpleChartController.startIndex = firstVisibleIndex;
                                            simpleChartController.endIndex = simpleChartController.startIndex + scale22 - 1;
                                        } else {
                                            simpleChartController.startIndex = simpleChartController.getDataCount() - scale22;
                                            if (simpleChartController.startIndex < 0) {
                                                simpleChartController.startIndex = 0;
                                            }
                                            simpleChartController.endIndex = simpleChartController.startIndex + scale22 - 1;
                                            if (simpleChartController.endIndex >= simpleChartController.getDataCount()) {
                                                simpleChartController.endIndex = simpleChartController.getDataCount() - 1;
                                            }
                                            if (simpleChartController.endIndex >= simpleChartController.getPaddingCount() + scale22) {
                                                simpleChartController.endIndex = simpleChartController.getDataCount() + simpleChartController.getPaddingCount() - 1;
                                                simpleChartController.startIndex = simpleChartController.endIndex - (scale22 - 1);
                                                if (simpleChartController.startIndex < 0) {
                                                    simpleChartController.startIndex = 0;
                                                }
                                            }
                                        }
                                        // Layout runs before recalculate, because bar width comes
                                        // from the new count.
                                        layoutChart();
                                        simpleChartController.recalculate();
                                        if (AppConfig.indicatorType == 440) {
                                            new IndicatorCalculator(this.data).calculateVolumeMa();
                                        }
                                        refresh();
                                    }
                                    this.pinchLastScale = scale;
                                    break;
                                }
                                // Pinching in zooms out through computeBarWidth, which adds 15
                                // percent. break zoomOut skips the rest but still records the
                                // scale. break updateRange skips the second recalculation but
                                // still repaints.
                                if (diff < 0.0f) {
                                    ChartState simpleChartController2 = this.controller;
                                    simpleChartController2.restoreDefault = false;
                                    int firstVisibleIndex2 = simpleChartController2.startIndex;
                                    int lastVisibleIndex2 = simpleChartController2.endIndex;
                                    int scale4 = simpleChartController2.getVisibleCount();
                                    zoomOut:
                                    {
                                        updateRange:
                                        {
                                            // Below initialBarWidth: the code stops when
                                            // getDataCount equals getDefaultCount and bars are
                                            // under 8 px. Otherwise the count grows, and bars
                                            // missing before the first bar's date are requested.
                                            if (scale4 < this.initialBarWidth) {
                                                if (simpleChartController2.getDataCount() == simpleChartController2.getDefaultCount() && this.barWidth < 8.0f) {
                                                    Logger.log("KlineView", "当没有更多数据且K线的宽度小于初始化的宽度时不再缩小");
                                                    break zoomOut;
                                                }
                                                int scale5 = computeBarWidth(scale4);
                                                simpleChartController2.setVisibleCount(scale5);
                                                if (lastVisibleIndex2 != simpleChartController2.getDataCount() - 1) {
                                                    simpleChartController2.startIndex = firstVisibleIndex2;
                                                    simpleChartController2.endIndex = simpleChartController2.startIndex + scale5 - 1;
                                                    if (simpleChartController2.endIndex > simpleChartController2.getDataCount() - 1) {
                                                        simpleChartController2.endIndex = simpleChartController2.getDataCount() + simpleChartController2.getPaddingCount() - 1;
                                                        simpleChartController2.startIndex = simpleChartController2.endIndex - (scale5 - 1);
                                                        if (simpleChartController2.startIndex < 0) {
                                                            simpleChartController2.startIndex = 0;
                                                        }
                                                    }
                                                } else {
                                                    simpleChartController2.startIndex = simpleChartController2.getDataCount() - scale5;
                                                    if (simpleChartController2.startIndex < 0) {
                                                        simpleChartController2.startIndex = 0;
                                                    }
                                                    simpleChartController2.endIndex = simpleChartController2.startIndex + scale5 - 1;
                                                    if (simpleChartController2.endIndex >= simpleChartController2.getDataCount()) {
                                                        simpleChartController2.endIndex = simpleChartController2.getDataCount() - 1;
                                                    }
                                                    if (simpleChartController2.endIndex >= simpleChartController2.getPaddingCount() + scale5) {
                                                        simpleChartController2.endIndex = simpleChartController2.getDataCount() + simpleChartController2.getPaddingCount() - 1;
                                                        simpleChartController2.startIndex = simpleChartController2.endIndex - (scale5 - 1);
                                                        if (simpleChartController2.startIndex < 0) {
                                                            simpleChartController2.startIndex = 0;
                                                        }
                                                    }
                                                }
                                                layoutChart();
                                                if (simpleChartController2.getDataCount() < simpleChartController2.getVisibleCount()) {
                                                    ActionTracker.track(86);
                                                    if (this.data.bars == null) {
                                                        break zoomOut;
                                                    }
                                                    int missing = simpleChartController2.getVisibleCount() - simpleChartController2.getDataCount();
                                                    // Period types 7 and 8 request with 120 and 240, and
                                                    // types 9 and 12 with customPeriod, type 12 passing
                                                    // 0 as its first argument. Any other type calls
                                                    // requestHistory with periodCode. A failed request
                                                    // records action 87.
                                                    if (AppConfig.periodType == 7) {
                                                        if (!this.settings.requestCustomHistory(1, 120, 2, this.data.bars[0].date, missing, 0)) {
                                                            ActionTracker.track(87);
                                                        }
                                                    } else if (AppConfig.periodType == 8) {
                                                        if (!this.settings.requestCustomHistory(1, 240, 2, this.data.bars[0].date, missing, 0)) {
                                                            ActionTracker.track(87);
                                                        }
                                                    } else if (AppConfig.periodType == 9) {
                                                        if (!this.settings.requestCustomHistory(1, AppConfig.customPeriod, 2, this.data.bars[0].date, missing, 0)) {
                                                            ActionTracker.track(87);
                                                        }
                                                    } else if (AppConfig.periodType == 12) {
                                                        if (!this.settings.requestCustomHistory(0, AppConfig.customPeriod, 2, this.data.bars[0].date, missing, 0)) {
                                                            ActionTracker.track(87);
                                                        }
                                                    } else if (!this.settings.requestHistory(this.data.periodCode, 2, this.data.bars[0].date, missing, 0)) {
                                                        ActionTracker.track(87);
                                                    }
                                                }
                                            } else {
                                                // At or above initialBarWidth: the code stops if the
                                                // visible count already exceeds the data by more
                                                // than 2. Otherwise the bar width is forced to 1 px
                                                // before the count grows.
                                                if (simpleChartController2.getVisibleCount() > simpleChartController2.getDataCount() + 2) {
                                                    break zoomOut;
                                                }
                                                this.barWidth = 1.0f;
                                                int scale6 = computeBarWidth(simpleChartController2.getVisibleCount());
                                                simpleChartController2.setVisibleCount(scale6);
                                                // When there are enough bars, the window is
                                                // repositioned and recalculated, and the step ends
                                                // here.
                                                if (simpleChartController2.getDataCount() >= scale6) {
                                                    if (lastVisibleIndex2 != simpleChartController2.getDataCount() - 1) {
                                                        simpleChartController2.startIndex = firstVisibleIndex2;
                                                        simpleChartController2.endIndex = simpleChartController2.startIndex + scale6 - 1;
                                                        if (simpleChartController2.endIndex - simpleChartController2.startIndex >= simpleChartController2.getDataCount() - 1) {
                                                            simpleChartController2.endIndex = simpleChartController2.getDataCount() + simpleChartController2.getPaddingCount() - 1;
                                                            simpleChartController2.startIndex = simpleChartController2.endIndex - (scale6 - 1);
                                                            if (simpleChartController2.startIndex < 0) {
                                                                simpleChartController2.startIndex = 0;
                                                            }
                                                        }
                                                    } else {
                                                        simpleChartController2.showLast(scale6, false);
                                                    }
                                                    layoutChart();
                                                    simpleChartController2.recalculate();
                                                    break updateRange;
                                                }
                                                // Otherwise the shortfall is requested. For a target
                                                // above 10001, the amount becomes 10001 minus the
                                                // target, which is below 20, so no request is made.
                                                int needNum = scale6 - simpleChartController2.getDataCount();
                                                if (scale6 > 10001) {
                                                    needNum = 10001 - scale6;
                                                    if (needNum < 20) {
                                                        Logger.log("KlineView", "小于最小请求量不需要请求数据了");
                                                        break zoomOut;
                                                    }
                                                }
                                                layoutChart();
                                                ActionTracker.track(86);
                                                if (AppConfig.periodType == 7) {
                                                    if (!this.settings.requestCustomHistory(1, 120, 2, this.data.bars[0].date, needNum, 0)) {
                                                        ActionTracker.track(87);
                                                    }
                                                } else if (AppConfig.periodType == 8) {
                                                    if (!this.settings.requestCustomHistory(1, 240, 2, this.data.bars[0].date, needNum, 0)) {
                                                        ActionTracker.track(87);
                                                    }
                                                } else if (AppConfig.periodType == 9) {
                                                    if (!this.settings.requestCustomHistory(1, AppConfig.customPeriod, 2, this.data.bars[0].date, needNum, 0)) {
                                                        ActionTracker.track(87);
                                                    }
                                                } else if (AppConfig.periodType == 12) {
                                                    if (!this.settings.requestCustomHistory(0, AppConfig.customPeriod, 2, this.data.bars[0].date, needNum, 0)) {
                                                        ActionTracker.track(87);
                                                    }
                                                } else if (!this.settings.requestHistory(this.data.periodCode, 2, this.data.bars[0].date, needNum, 0)) {
                                                    ActionTracker.track(87);
                                                }
                                            }
                                            this.controller.recalculate();
                                            if (AppConfig.indicatorType == 440) {
                                                new IndicatorCalculator(this.data).calculateVolumeMa();
                                            }
                                        }
                                        refresh();
                                    }
                                    // The scale is also recorded when zoom-out stopped early.
                                    this.pinchLastScale = scale;
                                }
                            }
                            break;
                        }
                        this.pinchLastScale = scale;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch and cancels any long press. Mode 2 is set only
                // when the span is more than 10 px.
                getParent().requestDisallowInterceptTouchEvent(true);
                this.pinchStartSpan = pointerSpacing(event);
                this.pinchLastScale = 0.0f;
                longPressed = false;
                cancelLongPress();
                if (this.pinchStartSpan > 10.0f) {
                    this.touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // In mode 3 the remaining finger neither drags nor pinches, and its release is not
                // treated as a tap.
                this.pinchStartSpan = 1.0f;
                this.pinchLastScale = 0.0f;
                this.touchMode = 3;
                break;
            default:
                break;
        }
        // Repaints after every event.
        refresh();
        return super.onTouchEvent(event);
    }
}
