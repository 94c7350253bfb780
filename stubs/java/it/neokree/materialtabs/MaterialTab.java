// Stand-in for it.neokree:MaterialTabs (not served by any registry): one tab, an icon and/or a text.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialTab {

    private static final float SELECTED_ALPHA = 1f;
    private static final float UNSELECTED_ALPHA = 0.6f;

    private final MaterialTabHost mHost;
    private final LinearLayout mView;
    private final ImageView mIcon;
    private final TextView mText;
    private MaterialTabListener mListener;
    private int mPosition;

    MaterialTab(Context context, MaterialTabHost host) {
        mHost = host;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        mView.setGravity(Gravity.CENTER);
        mView.setClickable(true);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHost.onTabClicked(MaterialTab.this);
            }
        });

        mIcon = new ImageView(context);
        mIcon.setVisibility(View.GONE);
        mView.addView(mIcon);

        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setGravity(Gravity.CENTER);
        mText.setSingleLine(true);
        mText.setAllCaps(true);
        mText.setVisibility(View.GONE);
        mView.addView(mText);

        setSelected(false);
    }

    public MaterialTab setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        mIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public MaterialTab setText(CharSequence text) {
        mText.setText(text);
        mText.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        mListener = listener;
        return this;
    }

    public int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    MaterialTabListener getTabListener() {
        return mListener;
    }

    View getView() {
        return mView;
    }

    boolean isSelected() {
        return mView.isSelected();
    }

    void setSelected(boolean selected) {
        mView.setSelected(selected);
        mView.setAlpha(selected ? SELECTED_ALPHA : UNSELECTED_ALPHA);
    }
}
