// Stand-in for the BottomBar library (com.roughike:bottom-bar, not served): a row of tabs read from app:bb_tabXmlResource.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

/**
 * Tabs from an xml resource: {@code <tabs><tab id="@+id/.." icon="@drawable/.." title=".."/>..</tabs>}.
 * The first tab starts selected and is reported to a select listener as soon as it is set; a tap on
 * another tab selects it, a tap on the selected tab goes to the reselect listener.
 */
public class BottomBar extends LinearLayout {
    private int selectedTabId = View.NO_ID;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("bb_tabXmlResource".equals(attrs.getAttributeName(i)))
                addTabs(attrs.getAttributeResourceValue(i, 0));
        }
    }

    private void addTabs(int xmlRes) {
        try (XmlResourceParser parser = getResources().getXml(xmlRes)) {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Only each tab's id, title and icon are read; the library's other per-tab
                // attributes, such as its colors, are ignored here.
                if (type != XmlPullParser.START_TAG || !"tab".equals(parser.getName()))
                    continue;
                TextView tab = new TextView(getContext());
                tab.setId(parser.getAttributeResourceValue(null, "id", View.NO_ID));
                tab.setText(parser.getAttributeValue(null, "title"));
                tab.setCompoundDrawablesWithIntrinsicBounds(0, parser.getAttributeResourceValue(null, "icon", 0), 0, 0);
                tab.setGravity(Gravity.CENTER);
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(v.getId());
                    }
                });
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad tab xml resource", e);
        }
        if (getChildCount() > 0)
            showSelected(getChildAt(0).getId());
    }

    private void showSelected(int tabId) {
        selectedTabId = tabId;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setAlpha(getChildAt(i).getId() == tabId ? 1f : 0.5f);
    }

    private void selectTab(int tabId) {
        if (tabId == selectedTabId) {
            if (onTabReselectListener != null)
                onTabReselectListener.onTabReSelected(tabId);
        } else {
            showSelected(tabId);
            if (onTabSelectListener != null)
                onTabSelectListener.onTabSelected(tabId);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && selectedTabId != View.NO_ID)
            listener.onTabSelected(selectedTabId);
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }
}
