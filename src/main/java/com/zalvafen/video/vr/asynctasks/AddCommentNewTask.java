package com.zalvafen.video.vr.asynctasks;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.comment.DataSource;
import com.zalvafen.callback.comment.DefaultDataSource;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.VideoDetailNewActivity;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.view.MessageDialog;

/**
 * Posts a comment or a reply (the bundle: rid, productId, title, commentType, comment and, for a
 * reply, parentId). On success the input is cleared and the detail screen shows the comments
 * again; a failure shows the server's message.
 */
public class AddCommentNewTask {

	private final Context context;
	private final DataSource dataSource = new DefaultDataSource();

	public AddCommentNewTask(Context context) {
		this.context = context;
	}

	public void AddComment_v2(Bundle params, final EditText input) {
		dataSource.addComment(params, new ResponseCallback<Response>() {
			@Override
			public void onRequestSuccess(int requestId, Response result) {
				input.setText("");
				new MessageDialog(context).show(context.getString(R.string.comment_sent), Toast.LENGTH_SHORT);
				if (context instanceof VideoDetailNewActivity) {
					((VideoDetailNewActivity) context).onCommentAdded();
				}
			}

			@Override
			public void onRequestFail(int requestId, Response response) {
				new MessageDialog(context).show(response == null || TextUtils.isEmpty(response.getMsg())
						? context.getString(R.string.getData_failure) : response.getMsg(), Toast.LENGTH_SHORT);
			}
		});
	}
}
