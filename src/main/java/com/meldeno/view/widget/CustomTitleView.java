/*
 * Title bar built in the constructor. It inflates base_view_title into itself and reads title_text
 * and right_text from the layout attributes once. Back and right-text clicks go to a single
 * OnTitleClickListener. Visibility of both sides can be changed later.
 */
package com.meldeno.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldeno.R;

/**
 * Title bar: back on the left, the title (app:title_text) and a right text (app:right_text,
 * shown only when set).
 */
public class CustomTitleView extends RelativeLayout {

    private final View backView;
    private final TextView rightView;
    private OnTitleClickListener listener;

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated children directly to this layout, so findViewById
        // can reach them.
        LayoutInflater.from(context).inflate(R.layout.base_view_title, this, true);
        backView = findViewById(R.id.base_title_back);
        rightView = findViewById(R.id.base_title_right);

        // The right text is read before the TypedArray is recycled, since the array must not be
        // used after recycle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleView);
        ((TextView) findViewById(R.id.base_title_text)).setText(a.getString(R.styleable.CustomTitleView_title_text));
        String right = a.getString(R.styleable.CustomTitleView_right_text);
        a.recycle();
        rightView.setText(right);
        // A missing right_text attribute gives null, which hides the right view.
        rightView.setVisibility(TextUtils.isEmpty(right) ? GONE : VISIBLE);

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the back view does nothing. Nothing here finishes the screen
                // by itself.
                if (listener != null) {
                    listener.onLeftClick(v);
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(v);
                }
            }
        });
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, and overrides the choice made from right_text.
     */
    public void setRightVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setBackVisibility(int visibility) {
        backView.setVisibility(visibility);
    }

    /**
     * Both callbacks are empty by default, so callers override only the side they need.
     */
    public static abstract class OnTitleClickListener {

        public void onLeftClick(View view) {
        }

        public void onRightClick(View view) {
        }
    }
}
