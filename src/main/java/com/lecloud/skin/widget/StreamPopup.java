/*
 * Popup that lists the available streams as tappable rows above an anchor view. show turns the raw
 * stream list into "id;name" entries through StreamSelector, rebuilds the rows on every call (each
 * row tagged with its stream ID, the current one highlighted) and then opens a new PopupWindow
 * above the anchor. One click listener, set through setItemClickListener, is shared by all rows
 * and can read the chosen ID from the clicked view's tag. getInstance keeps one shared instance,
 * created with the first context passed.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lecloud.skin.R;
import com.lecloud.skin.stream.StreamSelector;

/**
 * 流选择PopupWindow控件
 */
public class StreamPopup extends BasePopup {
    /**
     * Once created, this instance keeps the context it was built with for as long as the class is
     * loaded.
     */
    private static StreamPopup instance;
    private LinearLayout streamLayout;
    private String[] streamIds;
    private PopupWindow popupWindow;
    private View contentView;
    private View.OnClickListener itemClickListener;
    private StreamSelector streamSelector;
    private int itemWidth;
    private int itemHeight;
    private int totalHeight;

    /**
     * Not synchronized; after the first call, the context argument is ignored.
     */
    public static StreamPopup getInstance(Context context) {
        if (instance == null) {
            instance = new StreamPopup(context);
        }
        return instance;
    }

    public StreamPopup(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        contentView = createView();
        streamLayout = (LinearLayout) contentView.findViewById(R.id.streamLayout);
    }

    @Override
    protected void initData() {
        streamSelector = StreamSelector.getInstance();
        itemWidth = (int) context.getResources().getDimension(R.dimen.streams_item_width);
        itemHeight = (int) context.getResources().getDimension(R.dimen.streams_item_height);
    }

    public void show(View view, String currentStreamId, String[] streams) {
        // For null or empty input, nothing is rebuilt or shown and any open popup is left as it
        // is.
        if (streams == null || streams.length == 0) {
            return;
        }
        String[] streamEntries;
        String[] streamNames;
        // 每一项的格式为 "码流ID;码流名称"
        streamEntries = streamSelector.getStreamEntries(streams);
        streamNames = new String[streamEntries.length];
        streamIds = new String[streamEntries.length];
        // Each non-null entry must contain ';': "a;b" gives ID "a" and name "b", while an entry
        // without it makes splitStr[1] throw. Null entries leave both slots null and are skipped
        // below.
        for (int i = 0; i < streamEntries.length; i++) {
            if (streamEntries[i] != null) {
                String[] splitStr = streamEntries[i].split(";");
                streamIds[i] = splitStr[0];
                streamNames[i] = splitStr[1];
            }
        }
        // Counts every stream, skipped rows included; e.g. 3 streams with 40 px rows give 120.
        totalHeight = itemHeight * streams.length;

        streamLayout.removeAllViews();

        for (int i = 0; i < streamIds.length; i++) {
            // Rows are built only for entries whose ID is present and not empty.
            if (streamIds[i] == null || streamIds[i].equals("")) {
                continue;
            }

            LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.item_streams, null);
            itemView.setTag(streamIds[i]);
            TextView streamTV = (TextView) itemView.findViewById(R.id.item_stream);
            String streamName = streamNames[i];
            Log.d("StreamPopWindow", "RateName:" + streamName);
            streamTV.setText(streamName);
            streamTV.setTextSize(context.getResources().getDimension(R.dimen.letv_dimens_text_5));
            // TextUtils.equals accepts null, so a null currentStreamId highlights no row.
            if (TextUtils.equals(currentStreamId, streamIds[i])) {
                streamTV.setTextColor(context.getResources().getColor(R.color.letv_color_ff00a0e9));
            }
            itemView.setVisibility(View.VISIBLE);

            // The listener is captured now, so setItemClickListener must be called before show for
            // the rows to get it.
            itemView.setOnClickListener(itemClickListener);
            streamLayout.addView(itemView);
        }

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Centers the popup over the anchor: item width 200 and anchor width 100 give xoff 50, and
        // the popup is moved 50 px left.
        int xoff = (itemWidth - view.getWidth()) / 2;
        // The y offset lifts the popup from below the anchor to above it with a 10 px gap:
        // totalHeight 120 and anchor height 60 give -190.
        popupWindow.showAsDropDown(view, -xoff, -(totalHeight + view.getHeight() + 10));
    }

    public void dismiss() {
        // Calls dismiss only when a window exists and is showing; otherwise nothing happens.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public View createView() {
        return inflater.inflate(R.layout.view_streams_layout, null);
    }

    public boolean isShowing() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
