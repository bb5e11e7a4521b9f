/*
 * Fills a padded vertical panel with a title above a content text, and sets the panel's background
 * per call. The title uses 16sp text. The content is parsed as HTML by Html.fromHtml.
 */
package com.meldeno.activity.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldeno.activity.bean.UpgradeTaskBean;

import app.core.util.DisplayUtils;

/** Panel of the upgrade task that unlocks the selected amount: its title and content. */
public class UpgradeTaskView extends LinearLayout {

    private final TextView titleView;
    private final TextView contentView;

    public UpgradeTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = DisplayUtils.dp2px(12);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        contentView = new TextView(context);
        addView(titleView);
        addView(contentView);
    }

    /**
     * A null bean, or a null content, shows empty text instead of calling Html.fromHtml. The
     * background resource is applied even when the bean is null.
     */
    public void setUpgrade(UpgradeTaskBean bean, int bgRes) {
        setBackgroundResource(bgRes);
        titleView.setText(bean == null ? "" : bean.getTitle());
        contentView.setText(bean == null || bean.getContent() == null ? "" : Html.fromHtml(bean.getContent()));
    }
}
