/*
 * Base RecyclerView view holder that binds a subclass's ButterKnife-annotated fields to the item
 * view when it is constructed.
 */
package com.welvotra.geeksterink.activity.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {



    public BaseViewHolder(View view) {
        super(view);

        ButterKnife.inject(this, view);
    }
}
