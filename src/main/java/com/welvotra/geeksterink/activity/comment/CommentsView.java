/*
 * Shows the comments of one photo in a list and lets the user post a new one, while
 * CommentsViewModel does the data work. onCreate sets the layout, binds the widgets and prepares
 * the list before attaching listeners, because initListeners uses the bound button. Each onResume
 * hands the list to the view model, which attaches a fresh adapter and starts a reload. The view
 * model reports loading state back through the subscribed action, and this screen hides the
 * progress bar when loading ends.
 */
package com.welvotra.geeksterink.activity.comment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welvotra.geeksterink.R;
import com.welvotra.geeksterink.activity.base.BaseView;
import com.welvotra.geeksterink.modules.interfaces.Action;

public class CommentsView extends BaseView<CommentsViewModel> {
    /**
     * Extra keys the view model reads from its bundle: the photo whose comments are loaded, and
     * its position, which is sent back in the refresh broadcast.
     */
    public static final String BUNDLE_PHOTO_ID = "photo_id";
    public static final String BUNDLE_PHOTO_POSITION = "photo_position";

    @InjectView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @InjectView(R.id.recycler_view_progress)
    protected ProgressBar mLoadingProgress;

    @InjectView(R.id.btn_send_comment)
    protected Button mBtnSendComment;

    @InjectView(R.id.etxt_comment)
    protected EditText mCommentETxt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_view);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and the fields stay null until then.
        ButterKnife.inject(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is attached on every resume, so the list is rebuilt from a fresh load each
        // time the screen returns.
        mViewModel.initCommentAdapter(mRecyclerView);
        mViewModel.loadComments();
    }

    private void initListeners() {
        mBtnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = mCommentETxt.getText().toString();
                // Empty input only puts an error on the field, and nothing is posted.
                if (TextUtils.isEmpty(comment)) {
                    mCommentETxt.setError(getString(R.string.empty_comment));
                } else {
                    // The field is cleared before posting, so the text survives only in the local
                    // string passed on.
                    mCommentETxt.setText("");
                    mViewModel.postComment(comment);
                }
            }
        });

        mViewModel.subscribeOnLoadingStateChanged(new Action<Boolean>() {
            @Override
            public void call(Boolean isLoading) {
                // Only the end of loading is handled, and a true value leaves the bar as it is.
                if (!isLoading) {
                    mLoadingProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_comments_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item without taking any action, and every other item goes to
            // the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
