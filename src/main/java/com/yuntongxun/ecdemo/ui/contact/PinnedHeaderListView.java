/*
 * A ListView that shows or hides the catalog label inside its first visible child. An adapter that
 * implements PinnedHeaderAdapter decides this for each position and fills in the header.
 */
package com.yuntongxun.ecdemo.ui.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import org.apache.cordova.maohu.R;

/**
 * 列表滚动时，第一个可见行的分组标题（contactitem_catalog）按适配器的状态显示或隐藏
 */
public class PinnedHeaderListView extends ListView {

    /**
     * configureHeaderView asks for the state first and calls configurePinnedHeader only when the
     * state is nonzero, always with alpha 255.
     */
    public interface PinnedHeaderAdapter {
        /** 0 不显示分组标题，1 显示 */
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configureHeaderView(int position) {
        View header = getChildAt(0);
        // Nothing happens when no child is laid out or when the adapter lacks the interface.
        if (header == null || !(getAdapter() instanceof PinnedHeaderAdapter)) {
            return;
        }
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) getAdapter();
        // Every row layout must contain contactitem_catalog, because the result is used without a
        // null check.
        View catalog = header.findViewById(R.id.contactitem_catalog);
        // Only 0 hides the label; any other value shows it.
        if (adapter.getPinnedHeaderState(position) == 0) {
            catalog.setVisibility(View.GONE);
        } else {
            adapter.configurePinnedHeader(header, position, 255);
            catalog.setVisibility(View.VISIBLE);
        }
    }
}
