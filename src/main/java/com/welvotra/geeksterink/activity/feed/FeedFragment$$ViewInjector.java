/*
 * Binds a feed fragment's views by first letting the base recycler-view binder fill the inherited
 * fields, then binding mBigDrip to img_big_drip; reset clears them in the same order.
 */
package com.welvotra.geeksterink.activity.feed;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseRecycleView$$ViewInjector;

public class FeedFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welvotra.geeksterink.activity.feed.FeedFragment target, Object source) {
    // Runs first so that the fields the base class relies on are set before the subclass field.
    BaseRecycleView$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.img_big_drip, "field 'mBigDrip'");
    target.mBigDrip = (ImageView) view;
  }

  public static void reset(com.welvotra.geeksterink.activity.feed.FeedFragment target) {
    BaseRecycleView$$ViewInjector.reset(target);
    target.mBigDrip = null;
  }
}
