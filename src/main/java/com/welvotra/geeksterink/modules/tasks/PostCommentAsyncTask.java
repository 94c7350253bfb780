/*
 * Posts a comment on a photo as an activity. This subclass supplies the COMMENT type and the
 * comment text, and createActivity from ActivityAsyncTask builds the record from them.
 */
package com.welvotra.geeksterink.modules.tasks;

import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GActivityType;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.modules.interfaces.GAction;

public class PostCommentAsyncTask extends ActivityAsyncTask {

    private String mComment;

    public PostCommentAsyncTask(GPhoto photo, String comment, GAction<GActivity> success, GAction<String> error) {
        super(photo, success, error);
        mComment = comment;
    }

    @Override
    public String getActivityType() {
        return GActivityType.COMMENT.toString();
    }

    @Override
    public String getContent() {
        return mComment;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // createActivity obtains the type and text from the overrides above, applied to the photo
        // passed to the constructor.
        createActivity(mGPhoto);
        return null;
    }
}
