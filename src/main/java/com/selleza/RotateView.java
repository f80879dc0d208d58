/*
 * Lays out six item bitmaps on an ellipse and turns the ring with a one-finger drag, snapping to
 * one of six rest stops on release. onSizeChanged fixes the ellipse, four icon sizes and six fixed
 * slot rectangles (rtLocation), and onDraw places every item from the shared rotation fAngle,
 * storing where each was drawn in rtDests. onTouchEvent links them: ACTION_DOWN hit-tests both
 * rectangle sets, ACTION_MOVE adds the finger's change of direction around the centre to angle and
 * calls setAngle, and ACTION_UP snaps, handles taps and highlights the item resting in the bottom
 * slot. A tap on a side slot rotates that slot's item into the bottom slot, and a tap on the
 * highlighted bottom item posts MESSAGE_ROTATEVIEW to the Handler given to the constructor.
 */
package com.selleza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mirilin.sybtcar.MainActivity;
import com.mirilin.sybtcar.R;

/**
 * Draws six item bitmaps on an ellipse and rotates them with a finger drag. Each release snaps to
 * a rest angle, and a tap on the bottom slot reports the pressed item to the handler with
 * MainActivity.MESSAGE_ROTATEVIEW.
 */
public class RotateView extends View {

    //旋转圆心
    private float fCenterX, fCenterY;
    //椭圆x,y半径
    private float fXRadius, fYRadius;
    //旋转角度
    private float fAngle;
    /**
     * Target of the message posted in ACTION_UP when the bottom item is tapped; set once by the
     * constructor.
     */
    private Handler handler = null;

    /**
     * Sizes the arrays, but onSizeChanged, onDraw and the tap tables in ACTION_UP each handle
     * indices 0 to 5 explicitly, so changing this value alone does not add or remove items.
     */
    private final int NUM = 6;
    //六个图标所在的矩形
    private RectF[] rtDests;
    //触摸矩形范围
    private RectF[] rtLocation;
    //放置图标的点击位置id
    private int rtLocationId = -1;
    //6张车图中，按下图片的id
    private int downId = -1;
    //手按下去时的 X,Y坐标
    private float downX, downY;
    //移动时的 X,Y坐标
    private float moveX, moveY;
    //手抬起时的 X,Y坐标
    private float upX, upY;

    //手指旋转角度
    private float lastMoveAngle, newMoveAngle;
    /**
     * Four icon sizes, largest first, set in onSizeChanged from the view width: the bottom slot
     * uses size 1, the slots at 180 and 360 degrees size 2, those at 225 and 315 size 3, and the
     * top slot at 270 size 4.
     */
    private float WIDTH_1, HEIGHT_1;
    private float WIDTH_2, HEIGHT_2;
    private float WIDTH_3, HEIGHT_3;
    private float WIDTH_4, HEIGHT_4;

    /**
     * Screen angles of the six slots in degrees, clockwise from the positive x axis because y
     * grows downward, so 90 is the bottom of the ellipse and 270 the top. Item i sits on offset i
     * when fAngle is 0. The gaps between slots are 90, 45, 45, 45, 45 and 90 degrees, which is why
     * onDraw moves items at different rates.
     */
    float angleOffset_0 = 90;
    float angleOffset_1 = 180;
    float angleOffset_2 = 225;
    float angleOffset_3 = 270;
    float angleOffset_4 = 315;
    float angleOffset_5 = 360;

    /**
     * These initializers run while fAngle is still 0; onDraw reassigns all six on every pass as
     * long as fAngle is not negative.
     */
    float itemAngle0 = angleOffset_0 + fAngle;
    float itemAngle1 = angleOffset_1 + fAngle;
    float itemAngle2 = angleOffset_2 + fAngle;
    float itemAngle3 = angleOffset_3 + fAngle;
    float itemAngle4 = angleOffset_4 + fAngle;
    float itemAngle5 = angleOffset_5 + fAngle;

    /**
     * The WIDTH_ and HEIGHT_ fields are still 0 when these initializers run, so the sizes only
     * become meaningful once onDraw interpolates them after onSizeChanged.
     */
    private float itemWidth0 = WIDTH_1, itemHeight0 = HEIGHT_1;
    private float itemWidth1 = WIDTH_2, itemHeight1 = HEIGHT_2;
    private float itemWidth2 = WIDTH_3, itemHeight2 = HEIGHT_3;
    private float itemWidth3 = WIDTH_4, itemHeight3 = HEIGHT_4;
    private float itemWidth4 = WIDTH_3, itemHeight4 = HEIGHT_3;
    private float itemWidth5 = WIDTH_2, itemHeight5 = HEIGHT_2;

    /**
     * Accumulated drag angle passed to setAngle. After a move it lies in (0, 360], and after
     * ACTION_UP it holds one of 0, 90, 135, 180, 225, 270 or 360; 0 and 360 both give fAngle 0,
     * but the tap tables treat them as separate keys.
     */
    private float angle = 0;
    // 图标
    private Bitmap[] car_icon;
    // 背景
    private Bitmap[] car_bg;

    /**
     * Decodes two bitmaps per index: car_bg is drawn for the item whose index is in downId,
     * car_icon for the rest. onDraw stretches them into each item's rectangle, so their pixel size
     * does not matter. The index order must match the arg1 codes chosen in ACTION_UP.
     */
    public RotateView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        car_icon = new Bitmap[NUM];
        car_bg = new Bitmap[NUM];
        car_icon[0] = BitmapFactory.decodeResource(getResources(), R.drawable.lbjn_no);
        car_icon[1] = BitmapFactory.decodeResource(getResources(), R.drawable.porsche_no);
        car_icon[2] = BitmapFactory.decodeResource(getResources(), R.drawable.bmw_no);
        car_icon[3] = BitmapFactory.decodeResource(getResources(), R.drawable.landrover_no);
        car_icon[4] = BitmapFactory.decodeResource(getResources(), R.drawable.benz_no);
        car_icon[5] = BitmapFactory.decodeResource(getResources(), R.drawable.audi_no);
        car_bg[0] = BitmapFactory.decodeResource(getResources(), R.drawable.lbjn_yes);
        car_bg[1] = BitmapFactory.decodeResource(getResources(), R.drawable.porsche_yes);
        car_bg[2] = BitmapFactory.decodeResource(getResources(), R.drawable.bmw_yes);
        car_bg[3] = BitmapFactory.decodeResource(getResources(), R.drawable.landrover_yes);
        car_bg[4] = BitmapFactory.decodeResource(getResources(), R.drawable.benz_yes);
        car_bg[5] = BitmapFactory.decodeResource(getResources(), R.drawable.audi_yes);
        // The rectangles are created once and overwritten in place by onSizeChanged and onDraw, so
        // nothing is allocated while drawing.
        rtLocation = new RectF[NUM];
        rtDests = new RectF[NUM];
        for (int i = 0; i < NUM; i++) {
            rtLocation[i] = new RectF();
            rtDests[i] = new RectF();
        }
    }

    /**
     * Recomputes the ellipse, sizes and slot rectangles on every resize. w and h are halved with
     * integer division before becoming floats, so odd sizes round down. Example with w = 1080, h =
     * 600: centre (540, 280), radii 440 and 220, sizes 246, 216, 180 and 160.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i("sybtcar", "onSizeChange-w,h,oldw,oldh-->" + w + "," + h + "," + oldw + "," + oldh);
        Log.i("sybtcar", "this.w,h-->" + this.getWidth() + "," + this.getHeight());
        //椭圆的中心点
        fCenterX = w / 2;
        fCenterY = (h / 2) - 20;
        //椭圆x,y半径
        fXRadius = w / 2 - 100;
        fYRadius = h / 2 - 80;
        //6张车图宽高
        WIDTH_1 = HEIGHT_1 = w / 5 + 30;
        WIDTH_2 = HEIGHT_2 = w / 5;
        WIDTH_3 = HEIGHT_3 = w / 6;
        WIDTH_4 = HEIGHT_4 = w / 6 - 20;
        // angleSrc_0 and the half sizes mW, mH are picked per index to match angleOffset_ and the
        // sizes onDraw uses at rest, so an item resting in a slot fills that slot's rectangle
        // minus the 5 px margin.
        float angleSrc_0 = 0;
        float mW = 0, mH = 0;
        for (int i = 0; i < NUM; i++) {
            if (i == 0) {
                angleSrc_0 = 90;
                mW = WIDTH_1 / 2;
                mH = HEIGHT_1 / 2;
            } else if (i == 1) {
                angleSrc_0 = 180;
                mW = WIDTH_2 / 2;
                mH = HEIGHT_2 / 2;
            } else if (i == 2) {
                angleSrc_0 = 225;
                mW = WIDTH_3 / 2;
                mH = HEIGHT_3 / 2;
            } else if (i == 3) {
                angleSrc_0 = 270;
                mW = WIDTH_4 / 2;
                mH = HEIGHT_4 / 2;
            } else if (i == 4) {
                angleSrc_0 = 315;
                mW = WIDTH_3 / 2;
                mH = HEIGHT_3 / 2;
            } else if (i == 5) {
                angleSrc_0 = 360;
                mW = WIDTH_2 / 2;
                mH = HEIGHT_2 / 2;
            }
            // 角度转换成弧度
            float angleDest_0 = (float) (angleSrc_0 * Math.PI / 180);
            float mX = (float) (fCenterX + fXRadius * Math.cos(angleDest_0));
            float mY = (float) (fCenterY + fYRadius * Math.sin(angleDest_0));
            // Slot rectangles stay fixed while the ring turns. For the example above, slot 0 at 90
            // degrees is centred on (540, 500) with half size 123, giving left 412, top 372, right
            // 668, bottom 628.
            rtLocation[i].left = mX - mW - 5;
            rtLocation[i].top = mY - mH - 5;
            rtLocation[i].right = mX + mW + 5;
            rtLocation[i].bottom = mY + mH + 5;
        }
    }

    /**
     * Maps fAngle onto the items piecewise. At fAngle 0, 90, 135, 180, 225 and 270 every item sits
     * exactly on a slot; between two stops each item moves from its slot to the next one and its
     * size blends linearly between the two slot sizes. Items are drawn in index order, so a later
     * item covers an earlier one where they overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Item 0 follows fAngle one to one, so with fAngle in [0, 360) itemAngle0 lies in [90,
        // 450) and exactly one branch below applies.
        itemAngle0 = angleOffset_0 + fAngle;
        // 建立绘制矩形
        float temp = 0;
        float angleDest_a = 0;
        float mX = 0, mY = 0;
        // fAngle 270 to 360, a 90-degree stop gap: temp runs 0 to 90, items 0 and 1 cross
        // 90-degree slot gaps at the rate of temp and items 2 to 5 cross 45-degree gaps at half
        // that rate. At temp 90 every value equals the last branch's values at fAngle 0, closing
        // the loop. Example: fAngle 315 puts item 0 at 405 (45 on screen) with width W2 + (W1 -
        // W2) / 2, 231 for w = 1080.
        if (itemAngle0 >= 360f) {
            temp = fAngle - 270;
            itemAngle1 = angleOffset_1 + 270 + temp;
            itemAngle2 = angleOffset_2 + 315 + temp / 2;
            itemAngle3 = angleOffset_3 + 315 + temp / 2;
            itemAngle4 = angleOffset_4 + 315 + temp / 2;
            itemAngle5 = angleOffset_5 + 315 + temp / 2;
            itemWidth0 = WIDTH_2 + (WIDTH_1 - WIDTH_2) * temp / 90f;
            itemHeight0 = HEIGHT_2 + (HEIGHT_1 - HEIGHT_2) * temp / 90f;
            itemWidth1 = WIDTH_1 - (WIDTH_1 - WIDTH_2) * temp / 90f;
            itemHeight1 = HEIGHT_1 - (HEIGHT_1 - HEIGHT_2) * temp / 90f;
            itemWidth2 = WIDTH_2 - (WIDTH_2 - WIDTH_3) * temp / 90f;
            itemHeight2 = HEIGHT_2 - (HEIGHT_2 - HEIGHT_3) * temp / 90f;
            itemWidth3 = WIDTH_3 - (WIDTH_3 - WIDTH_4) * temp / 90f;
            itemHeight3 = HEIGHT_3 - (HEIGHT_3 - HEIGHT_4) * temp / 90f;
            itemWidth4 = WIDTH_4 + (WIDTH_3 - WIDTH_4) * temp / 90f;
            itemHeight4 = HEIGHT_4 + (HEIGHT_3 - HEIGHT_4) * temp / 90f;
            itemWidth5 = WIDTH_3 + (WIDTH_2 - WIDTH_3) * temp / 90f;
            itemHeight5 = HEIGHT_3 + (HEIGHT_2 - HEIGHT_3) * temp / 90f;
        } else if (itemAngle0 >= 315f) {
            temp = fAngle - 225;
            itemAngle1 = angleOffset_1 + 180 + temp * 2;
            itemAngle2 = angleOffset_2 + 225 + temp * 2;
            itemAngle3 = angleOffset_3 + 270 + temp;
            itemAngle4 = angleOffset_4 + 270 + temp;
            itemAngle5 = angleOffset_5 + 270 + temp;
            itemWidth0 = WIDTH_3 + (WIDTH_2 - WIDTH_3) * temp / 45f;
            itemHeight0 = HEIGHT_3 + (HEIGHT_2 - HEIGHT_3) * temp / 45f;
            itemWidth1 = WIDTH_2 + (WIDTH_1 - WIDTH_2) * temp / 45f;
            itemHeight1 = HEIGHT_2 + (HEIGHT_1 - HEIGHT_2) * temp / 45f;
            itemWidth2 = WIDTH_1 - (WIDTH_1 - WIDTH_2) * temp / 45f;
            itemHeight2 = HEIGHT_1 - (HEIGHT_1 - HEIGHT_2) * temp / 45f;
            itemWidth3 = WIDTH_2 - (WIDTH_2 - WIDTH_3) * temp / 45f;
            itemHeight3 = HEIGHT_2 - (HEIGHT_2 - HEIGHT_3) * temp / 45f;
            itemWidth4 = WIDTH_3 - (WIDTH_3 - WIDTH_4) * temp / 45f;
            itemHeight4 = HEIGHT_3 - (HEIGHT_3 - HEIGHT_4) * temp / 45f;
            itemWidth5 = WIDTH_4 + (WIDTH_3 - WIDTH_4) * temp / 45f;
            itemHeight5 = HEIGHT_4 + (HEIGHT_3 - HEIGHT_4) * temp / 45f;
        } else if (itemAngle0 >= 270f) {
            temp = fAngle - 180;
            itemAngle1 = angleOffset_1 + 135 + temp;
            itemAngle2 = angleOffset_2 + 135 + temp * 2;
            itemAngle3 = angleOffset_3 + 180 + temp * 2;
            itemAngle4 = angleOffset_4 + 225 + temp;
            itemAngle5 = angleOffset_5 + 225 + temp;
            itemWidth0 = WIDTH_4 + (WIDTH_3 - WIDTH_4) * temp / 45f;
            itemHeight0 = HEIGHT_4 + (HEIGHT_3 - HEIGHT_4) * temp / 45f;
            itemWidth1 = WIDTH_3 + (WIDTH_2 - WIDTH_3) * temp / 45f;
            itemHeight1 = HEIGHT_3 + (HEIGHT_2 - HEIGHT_3) * temp / 45f;
            itemWidth2 = WIDTH_2 + (WIDTH_1 - WIDTH_2) * temp / 45f;
            itemHeight2 = HEIGHT_2 + (HEIGHT_1 - HEIGHT_2) * temp / 45f;
            itemWidth3 = WIDTH_1 - (WIDTH_1 - WIDTH_2) * temp / 45f;
            itemHeight3 = HEIGHT_1 - (HEIGHT_1 - HEIGHT_2) * temp / 45f;
            itemWidth4 = WIDTH_2 - (WIDTH_2 - WIDTH_3) * temp / 45f;
            itemHeight4 = HEIGHT_2 - (HEIGHT_2 - HEIGHT_3) * temp / 45f;
            itemWidth5 = WIDTH_3 - (WIDTH_3 - WIDTH_4) * temp / 45f;
            itemHeight5 = HEIGHT_3 - (HEIGHT_3 - HEIGHT_4) * temp / 45f;
        } else if (itemAngle0 >= 225f) {
            temp = fAngle - 135;
            itemAngle1 = angleOffset_1 + 90 + temp;
            itemAngle2 = angleOffset_2 + 90 + temp;
            itemAngle3 = angleOffset_3 + 90 + temp * 2;
            itemAngle4 = angleOffset_4 + 135 + temp * 2;
            itemAngle5 = angleOffset_5 + 180 + temp;
            itemWidth0 = WIDTH_3 - (WIDTH_3 - WIDTH_4) * temp / 45f;
            itemHeight0 = HEIGHT_3 - (HEIGHT_3 - HEIGHT_4) * temp / 45f;
            itemWidth1 = WIDTH_4 + (WIDTH_3 - WIDTH_4) * temp / 45f;
            itemHeight1 = HEIGHT_4 + (HEIGHT_3 - HEIGHT_4) * temp / 45f;
            itemWidth2 = WIDTH_3 + (WIDTH_2 - WIDTH_3) * temp / 45f;
            itemHeight2 = HEIGHT_3 + (HEIGHT_2 - HEIGHT_3) * temp / 45f;
            itemWidth3 = WIDTH_2 + (WIDTH_1 - WIDTH_2) * temp / 45f;
            itemHeight3 = HEIGHT_2 + (HEIGHT_1 - HEIGHT_2) * temp / 45f;
            itemWidth4 = WIDTH_1 - (WIDTH_1 - WIDTH_2) * temp / 45f;
            itemHeight4 = HEIGHT_1 - (HEIGHT_1 - HEIGHT_2) * temp / 45f;
            itemWidth5 = WIDTH_2 - (WIDTH_2 - WIDTH_3) * temp / 45f;
            itemHeight5 = HEIGHT_2 - (HEIGHT_2 - HEIGHT_3) * temp / 45f;
        } else if (itemAngle0 >= 180f) {
            temp = fAngle - 90;
            itemAngle1 = angleOffset_1 + 45 + temp;
            itemAngle2 = angleOffset_2 + 45 + temp;
            itemAngle3 = angleOffset_3 + 45 + temp;
            itemAngle4 = angleOffset_4 + 45 + temp * 2;
            itemAngle5 = angleOffset_5 + 90 + temp * 2;
            itemWidth0 = WIDTH_2 - (WIDTH_2 - WIDTH_3) * temp / 45f;
            itemHeight0 = HEIGHT_2 - (HEIGHT_2 - HEIGHT_3) * temp / 45f;
            itemWidth1 = WIDTH_3 - (WIDTH_3 - WIDTH_4) * temp / 45f;
            itemHeight1 = HEIGHT_3 - (HEIGHT_3 - HEIGHT_4) * temp / 45f;
            itemWidth2 = WIDTH_4 + (WIDTH_3 - WIDTH_4) * temp / 45f;
            itemHeight2 = HEIGHT_4 + (HEIGHT_3 - HEIGHT_4) * temp / 45f;
            itemWidth3 = WIDTH_3 + (WIDTH_2 - WIDTH_3) * temp / 45f;
            itemHeight3 = HEIGHT_3 + (HEIGHT_2 - HEIGHT_3) * temp / 45f;
            itemWidth4 = WIDTH_2 + (WIDTH_1 - WIDTH_2) * temp / 45f;
            itemHeight4 = HEIGHT_2 + (HEIGHT_1 - HEIGHT_2) * temp / 45f;
            itemWidth5 = WIDTH_1 - (WIDTH_1 - WIDTH_2) * temp / 45f;
            itemHeight5 = HEIGHT_1 - (HEIGHT_1 - HEIGHT_2) * temp / 45f;
        } else if (itemAngle0 >= 90f) {
            temp = fAngle - 0;
            itemAngle1 = angleOffset_1 + temp / 2;
            itemAngle2 = angleOffset_2 + temp / 2;
            itemAngle3 = angleOffset_3 + temp / 2;
            itemAngle4 = angleOffset_4 + temp / 2;
            itemAngle5 = angleOffset_5 + temp;
            itemWidth0 = WIDTH_1 - (WIDTH_1 - WIDTH_2) * temp / 90f;
            itemHeight0 = HEIGHT_1 - (HEIGHT_1 - HEIGHT_2) * temp / 90f;
            itemWidth1 = WIDTH_2 - (WIDTH_2 - WIDTH_3) * temp / 90f;
            itemHeight1 = HEIGHT_2 - (HEIGHT_2 - HEIGHT_3) * temp / 90f;
            itemWidth2 = WIDTH_3 - (WIDTH_3 - WIDTH_4) * temp / 90f;
            itemHeight2 = HEIGHT_3 - (HEIGHT_3 - HEIGHT_4) * temp / 90f;
            itemWidth3 = WIDTH_4 + (WIDTH_3 - WIDTH_4) * temp / 90f;
            itemHeight3 = HEIGHT_4 + (HEIGHT_3 - HEIGHT_4) * temp / 90f;
            itemWidth4 = WIDTH_3 + (WIDTH_2 - WIDTH_3) * temp / 90f;
            itemHeight4 = HEIGHT_3 + (HEIGHT_2 - HEIGHT_3) * temp / 90f;
            itemWidth5 = WIDTH_2 + (WIDTH_1 - WIDTH_2) * temp / 90f;
            itemHeight5 = HEIGHT_2 + (HEIGHT_1 - HEIGHT_2) * temp / 90f;
        }

        // Each block converts the item's angle to radians, finds its point as centre plus radius
        // times cos or sin, and stores a rectangle of the current size centred there in rtDests;
        // ACTION_DOWN tests touches against these, so they describe the last frame drawn.
        angleDest_a = (float) (itemAngle0 * Math.PI / 180);
        mX = (float) (fCenterX + fXRadius * Math.cos(angleDest_a));
        mY = (float) (fCenterY + fYRadius * Math.sin(angleDest_a));
        rtDests[0].left = mX - itemWidth0 / 2;
        rtDests[0].top = mY - itemHeight0 / 2;
        rtDests[0].right = itemWidth0 / 2 + mX;
        rtDests[0].bottom = itemHeight0 / 2 + mY;
        // downId is set by a press on an item, cleared by a drag, and after each release set to
        // the item resting in the bottom slot.
        if (downId == 0) {
            canvas.drawBitmap(car_bg[0], null, rtDests[0], null);
        } else {
            canvas.drawBitmap(car_icon[0], null, rtDests[0], null);
        }
        // 角度转换成弧度
        angleDest_a = (float) (itemAngle1 * Math.PI / 180);
        mX = (float) (fCenterX + fXRadius * Math.cos(angleDest_a));
        mY = (float) (fCenterY + fYRadius * Math.sin(angleDest_a));
        rtDests[1].left = mX - itemWidth1 / 2;
        rtDests[1].top = mY - itemHeight1 / 2;
        rtDests[1].right = itemWidth1 / 2 + mX;
        rtDests[1].bottom = itemHeight1 / 2 + mY;
        if (downId == 1) {
            canvas.drawBitmap(car_bg[1], null, rtDests[1], null);
        } else {
            canvas.drawBitmap(car_icon[1], null, rtDests[1], null);
        }
        //角度转换成弧度
        angleDest_a = (float) (itemAngle2 * Math.PI / 180);
        mX = (float) (fCenterX + fXRadius * Math.cos(angleDest_a));
        mY = (float) (fCenterY + fYRadius * Math.sin(angleDest_a));
        rtDests[2].left = mX - itemWidth2 / 2;
        rtDests[2].top = mY - itemHeight2 / 2;
        rtDests[2].right = itemWidth2 / 2 + mX;
        rtDests[2].bottom = itemHeight2 / 2 + mY;
        if (downId == 2) {
            canvas.drawBitmap(car_bg[2], null, rtDests[2], null);
        } else {
            canvas.drawBitmap(car_icon[2], null, rtDests[2], null);
        }
        //角度转换成弧度
        angleDest_a = (float) (itemAngle3 * Math.PI / 180);
        mX = (float) (fCenterX + fXRadius * Math.cos(angleDest_a));
        mY = (float) (fCenterY + fYRadius * Math.sin(angleDest_a));
        rtDests[3].left = mX - itemWidth3 / 2;
        rtDests[3].top = mY - itemHeight3 / 2;
        rtDests[3].right = itemWidth3 / 2 + mX;
        rtDests[3].bottom = itemHeight3 / 2 + mY;
        if (downId == 3) {
            canvas.drawBitmap(car_bg[3], null, rtDests[3], null);
        } else {
            canvas.drawBitmap(car_icon[3], null, rtDests[3], null);
        }
        //角度转换成弧度
        angleDest_a = (float) (itemAngle4 * Math.PI / 180);
        mX = (float) (fCenterX + fXRadius * Math.cos(angleDest_a));
        mY = (float) (fCenterY + fYRadius * Math.sin(angleDest_a));
        rtDests[4].left = mX - itemWidth4 / 2;
        rtDests[4].top = mY - itemHeight4 / 2;
        rtDests[4].right = itemWidth4 / 2 + mX;
        rtDests[4].bottom = itemHeight4 / 2 + mY;
        if (downId == 4) {
            canvas.drawBitmap(car_bg[4], null, rtDests[4], null);
        } else {
            canvas.drawBitmap(car_icon[4], null, rtDests[4], null);
        }
        //角度转换成弧度
        angleDest_a = (float) (itemAngle5 * Math.PI / 180);
        mX = (float) (fCenterX + fXRadius * Math.cos(angleDest_a));
        mY = (float) (fCenterY + fYRadius * Math.sin(angleDest_a));
        rtDests[5].left = mX - itemWidth5 / 2;
        rtDests[5].top = mY - itemHeight5 / 2;
        rtDests[5].right = itemWidth5 / 2 + mX;
        rtDests[5].bottom = itemHeight5 / 2 + mY;
        if (downId == 5) {
            canvas.drawBitmap(car_bg[5], null, rtDests[5], null);
        } else {
            canvas.drawBitmap(car_icon[5], null, rtDests[5], null);
        }
    }

    //设置fAngle旋转角度的赋值方法
    public void setAngle(float nAngle) {
        //外面传过来的角度大于等于360的话，则直接对360取余
        fAngle = nAngle >= 360.0f ? nAngle % 360.0f : nAngle;
        // Only values of 360 or more are reduced, so 450 becomes 90 and 360 becomes 0; negative
        // values are stored as given. invalidate schedules onDraw, which reads fAngle.
        invalidate();
    }

    //设置fAngle旋转角度 的get方法
    public float getAngle() {
        // ACTION_UP compares this with the rest stops to choose the highlighted item.
        return fAngle;
    }

    /**
     * Returns true for every event so the view keeps receiving the MOVE and UP events of a gesture
     * it started. The cases share state through fields: DOWN sets lastMoveAngle, downId and
     * rtLocationId, MOVE changes angle and may clear downId, UP snaps angle and consumes
     * rtLocationId.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录下手指最初触碰的位置与固定中心点的角度
                lastMoveAngle = detaDegree(fCenterX, fCenterY, event.getX(), event.getY());
                downX = event.getX();
                downY = event.getY();
                //判断是否按在6个小车上
                for (int i = 0; i < NUM; i++) {
                    // When rectangles overlap, the highest matching index wins. A press outside
                    // every item leaves downId as it was, normally the item highlighted at the
                    // last release.
                    if (rtDests[i].contains(downX, downY)) {
                        downId = i;
                        invalidate();
                    }
                    // Slots are fixed, so this records which position was pressed regardless of
                    // which item occupies it.
                    if (rtLocation[i].contains(downX, downY)) {
                        rtLocationId = i;
                    }
                }
                Log.i("sybtcar_rotateView", "rtDest[0]--before>" + rtDests[0].left + "," + rtDests[0].top + "," + rtDests[0].right + "," + rtDests[0].bottom);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("sybtcar_temp", "touch.move-->");
                //当手指移动式，记录下最新的角度位置
                newMoveAngle = detaDegree(fCenterX, fCenterY, event.getX(), event.getY());
                //旋转的角度即是newAngle-lastAngle
                float tempAngle = newMoveAngle - lastMoveAngle;
                //当角度大于1，说明已经有移位置了被点到得小车要改变
                if (tempAngle > 1 | tempAngle < -1) {
                    // A change of more than 1 degree between two move events counts as a drag: the
                    // highlight is dropped, which also stops ACTION_UP from reporting a tap on the
                    // bottom item.
                    downId = -1;
                }
                // Advancing lastMoveAngle each event makes each step add only the change since the
                // previous event.
                lastMoveAngle = newMoveAngle;
                // The raw difference jumps by about 360 when the finger crosses the 0/360
                // direction: from 359 to 1 gives -358. The reductions below turn that into the
                // real 2-degree step; angle 100 plus -358 is -258, which becomes -258 % 360 + 360
                // = 102.
                angle = angle + tempAngle;
                //去余数
                if (angle >= 360) {
                    angle = angle % 360;
                }
                //钳位，去范围内负数
                if (angle <= 0) {
                    // Zero maps to 360 rather than 0, keeping angle in (0, 360]; setAngle then
                    // turns 360 into fAngle 0.
                    angle = angle % 360 + 360;
                }
                setAngle(angle);
                break;
            case MotionEvent.ACTION_UP:
                Log.i("sybtcar_temp", "touch.up-->");
                //系统自动旋转位置
                int multiple = (int) angle / 360;
                // multiple is ((int) angle) / 360, so it is 1 only when angle is exactly 360.
                // value is angle modulo 360; a value of 0 matches no branch and angle stays as it
                // is.
                float value = angle % 360;
                if (value <= 270 & value >= 90) {
                    // Between 90 and 270 the stops are 45 degrees apart, so angle rounds to the
                    // nearest multiple of 45, remainders up to 23 rounding down. Example: 150
                    // gives s 3 and remainder 15, so 135; 160 leaves 25, so 180.
                    int s = (int) angle / 45;
                    //s代表多少个45度，angle%45代表剩下多少
                    // 剩余超过23则对齐到下一个45度
                    if (angle % 45 <= 23) {
                        angle = s * 45;
                    } else {
                        angle = (s + 1) * 45;
                    }
                } else if ((value > 0) & (value < 90)) {
                    // Below 90 the stops are 0 and 90, split at 45: 30 snaps to 0 and 60 to 90.
                    if (value < 45)
                        angle = multiple * 360;
                    else
                        angle = multiple * 360 + 90;
                } else if ((value < 360) & (value > 270)) {
                    // Above 270 the stops are 270 and 360, split at 315: 300 snaps to 270 and 330
                    // to 360.
                    if (value > 315)
                        angle = (multiple + 1) * 360;
                    else
                        angle = multiple * 360 + 270;
                }
                // Applied on every release, even without a drag.
                setAngle(angle);
                // Sound 13 plays whenever downId is -1, which any drag of more than 1 degree
                // ensures.
                if (downId == -1) {
                    MainActivity.maudio.playSound(13, MainActivity.maudio.getvol(), 0);
                }
                upX = event.getX();
                upY = event.getY();
                // A tap counts only if the release lands in the same fixed slot rectangle that was
                // pressed, and the front slot's only if the press was no drag. rtLocationId is
                // cleared afterwards either way.
                if (rtLocationId != -1) {
                    if (rtLocation[rtLocationId].contains(upX, upY)) {
                        // The bottom slot reports only an undragged press on an item. arg1 is
                        // chosen from downId, the item pressed at ACTION_DOWN, and sendToTarget
                        // delivers the message to the constructor's handler.
                        if (rtLocationId == 0 && downId != -1) {
                            //touch弹起点在中间位置
                            Message message = handler.obtainMessage(MainActivity.MESSAGE_ROTATEVIEW);
                            if (downId == 0) {
                                message.arg1 = MainActivity.MSG_LBJN;
                            } else if (downId == 1) {
                                message.arg1 = MainActivity.MSG_FALALI;
                            } else if (downId == 2) {
                                message.arg1 = MainActivity.MSG_BMW;
                            } else if (downId == 3) {
                                message.arg1 = MainActivity.MSG_LANDROVER;
                            } else if (downId == 4) {
                                message.arg1 = MainActivity.MSG_BENCHI;
                            } else if (downId == 5) {
                                message.arg1 = MainActivity.MSG_OUDI;
                            }
                            message.sendToTarget();
                            setAngle(angle);
                        } else if (rtLocationId == 1) {
                            MainActivity.maudio.playSound(14, MainActivity.maudio.getvol(), 0);
                            // Side slots ignore downId, so a press and release in the same side
                            // slot count even if the finger moved between them. Each table maps
                            // the current stop to the one that carries the tapped slot's item into
                            // the bottom slot, after sound 14. Slot 1 at 180 degrees steps back
                            // one stop: 0 or 360 to 270, 90 to 0, 135 to 90, and so on.
                            if (angle == 0)
                                angle = angle + 270;
                            else if (angle == 90)
                                angle = angle - 90;
                            else if (angle == 360)
                                angle = angle - 90;
                            else if (angle == 135)
                                angle = angle - 45;
                            else if (angle == 180)
                                angle = angle - 45;
                            else if (angle == 225)
                                angle = angle - 45;
                            else if (angle == 270)
                                angle = angle - 45;
                            setAngle(angle);
                        } else if (rtLocationId == 2) {
                            MainActivity.maudio.playSound(14, MainActivity.maudio.getvol(), 0);
                            // Slot 2 at 225 degrees steps back two stops: 0 to 225, 90 to 270, 135
                            // to 0, 360 to 225.
                            if (angle == 0)
                                angle = angle + 225;
                            else if (angle == 90)
                                angle = angle + 180;
                            else if (angle == 135)
                                angle = angle - 135;
                            else if (angle == 180)
                                angle = angle - 90;
                            else if (angle == 225)
                                angle = angle - 90;
                            else if (angle == 270)
                                angle = angle - 90;
                            else if (angle == 360)
                                angle = angle - 135;
                            setAngle(angle);
                        } else if (rtLocationId == 3) {
                            MainActivity.maudio.playSound(14, MainActivity.maudio.getvol(), 0);
                            // Slot 3, the top slot, is three stops away either way: 0 to 180, 180
                            // to 360, 270 to 135.
                            if (angle == 0)
                                angle = angle + 180;
                            else if (angle == 90)
                                angle = angle + 135;
                            else if (angle == 135)
                                angle = angle + 135;
                            else if (angle == 180)
                                angle = angle + 180;
                            else if (angle == 225)
                                angle = angle - 135;
                            else if (angle == 270)
                                angle = angle - 135;
                            else if (angle == 360)
                                angle = angle - 180;
                            setAngle(angle);
                        } else if (rtLocationId == 4) {
                            MainActivity.maudio.playSound(14, MainActivity.maudio.getvol(), 0);
                            // Slot 4 at 315 degrees steps forward two stops: 0 to 135, 225 to 360,
                            // 270 to 90.
                            if (angle == 0)
                                angle = angle + 135;
                            else if (angle == 90)
                                angle = angle + 90;
                            else if (angle == 135)
                                angle = angle + 90;
                            else if (angle == 180)
                                angle = angle + 90;
                            else if (angle == 225)
                                angle = angle + 135;
                            else if (angle == 270)
                                angle = angle - 180;
                            else if (angle == 360)
                                angle = angle - 225;
                            setAngle(angle);
                        } else if (rtLocationId == 5) {
                            //移动到右侧
                            MainActivity.maudio.playSound(14, MainActivity.maudio.getvol(), 0);
                            // Slot 5 at 360 degrees steps forward one stop: 0 and 360 go to 90,
                            // 270 goes to 360, and other stops advance by 45.
                            if (angle == 0) {
                                angle = angle + 90;
                            } else if (angle == 270) {
                                angle = angle + 90;
                            } else if (angle == 360) {
                                angle = angle - 270;
                            } else
                                angle += 45;
                            setAngle(angle);
                        }
                    }
                    rtLocationId = -1;
                }
                Log.i("sybtcar_rotateView", "getAngle-->" + getAngle());
                // Highlights the item now resting in the bottom slot: stop 0 holds item 0, 90 item
                // 5, 135 item 4, 180 item 3, 225 item 2 and 270 item 1. fAngle is compared rather
                // than angle, so 360 counts as 0.
                if (0 == getAngle()) {
                    downId = 0;
                } else if (90 == getAngle()) {
                    downId = 5;
                } else if (135 == getAngle()) {
                    downId = 4;
                } else if (180 == getAngle()) {
                    downId = 3;
                } else if (225 == getAngle()) {
                    downId = 2;
                } else if (270 == getAngle()) {
                    downId = 1;
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    //求两点直线在x轴的夹角
    public float detaDegree(float src_x, float src_y,
                            float target_x, float target_y) {
        // Returns the direction from the source point to the target in degrees, clockwise from the
        // positive x axis because screen y points down. Example: offsets (10, 10) give 45, (-10,
        // 10) give 135 and (10, -10) give 315.
        float detaX = target_x - src_x;
        float detaY = target_y - src_y;
        //tan = y/x
        double degrees;
        // With detaX non-zero the result lies in [0, 360): atan of the absolute slope gives the
        // angle to the x axis, and the quadrant decides whether it is added to or subtracted from
        // 0, 180 or 360 degrees.
        if (detaX != 0) {
            //如果x !=0 则算出 tan 值
            float tan = Math.abs(detaY / detaX);
            //如果x>0则 直线倾斜角在 1或者4象限，则直接算出tan值对应在数学中的弧度
            if (detaX > 0) {
                //如果y<0 则为第四象限 则对tan反转，求出再2pi中的弧度
                if (detaY >= 0) {
                    //第一象限
                    degrees = Math.atan(tan);
                } else {
                    //第四象限
                    degrees = Math.PI * 2 - Math.atan(tan);
                }
            } else {
                //第2，3象限
                if (detaY >= 0) {
                    degrees = Math.PI - Math.atan(tan);
                } else {
                    degrees = Math.PI + Math.atan(tan);
                }
            }
        } else {
            //X轴 =0 的情况（即 90或者270度）
            if (detaY > 0) {
                // With detaX zero the result is 90 straight below and -90 straight above or at the
                // centre itself; -90 differs from 270 by 360, which the wrap in ACTION_MOVE
                // absorbs.
                degrees = Math.PI / 2;
            } else {
                degrees = -Math.PI / 2;
            }
        }
        // 弧度转换成角度
        return (float) (degrees * 180 / Math.PI);
    }
}
