/*
 * Draws a vertical strip of 27 index letters, A to Z and "#", and turns a finger position on it
 * into a letter. dispatchTouchEvent maps the y coordinate to an index, stores it in selectedIndex,
 * reports the letter to the listener and shows it in the optional overlay TextView; onDraw then
 * highlights the letter at selectedIndex. Lifting the finger resets the index to -1 and hides the
 * overlay.
 */
package com.obnomex.slide.agentapp.fragment.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;

//字母分类索引侧边栏

public class ContactsSideBar extends View {
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * -1 matches no index in the drawing loop, so no letter is highlighted.
     */
    private int selectedIndex = -1;

    private OnTouchingLetterChangedListener listener;

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    private Paint paint = new Paint();
    private TextView textView;
    public ContactsSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContactsSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ContactsSideBar(Context context) {
        super(context);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        // Integer division; e.g. a height of 540 gives 20 px per row.
        int singleHeight = height / LETTERS.length;
        // 绘制分类字母
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(20);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            float posx = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of row i, so row 0 draws at y = singleHeight.
            float posy = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], posx, posy, paint);
            // Clears the highlight color and fake bold so they do not carry over to the next
            // letter; every setting is applied again at the top of the loop.
            paint.reset();
        }

    }

    //监听点击事件，getAction()获取动作是下按还是上抬
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;

        // Scales y to the index range: y 270 on a height of 540 gives 0.5 × 27 = 13, letter "N". A
        // y equal to the height or more maps to 27 or above and is ignored below.
        final int c = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            // Only lifting the finger or a cancelled gesture clears the highlight and hides the
            // overlay letter. Every other action is treated as touching.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundResource(R.drawable.contact_sidebar_bg);

                // Skips the callback while the finger stays within the same letter, so the
                // listener fires once per letter change.
                if (oldSelected != c) {
                    if (c >= 0 && c < LETTERS.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(LETTERS[c]);
                        }
                        if (textView != null) {
                            textView.setText(LETTERS[c]);
                            textView.setVisibility(View.VISIBLE);
                        }

                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }




    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }
}
