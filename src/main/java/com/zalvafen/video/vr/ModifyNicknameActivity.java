/*
 * Sends the trimmed text of the input to the server when save is tapped. Only on success is the
 * name written to preferences and to the session's user info, if one is loaded, before the screen
 * closes with RESULT_OK. A failure toasts the server's message and keeps the screen open.
 */
package com.zalvafen.video.vr;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.user.UserInfoRequestImpl;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.UserSession;

/**
 * Changes the user's nickname on the server; the new name is kept in the session and the
 * preferences, and the screen returns RESULT_OK.
 */
public class ModifyNicknameActivity extends SimplePageActivity {

	private EditText input;

	@Override
	protected int getTitleRes() {
		return R.string.title_modify_nickname;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.modify_nickname_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		input = (EditText) findViewById(R.id.nickname_input);
		findViewById(R.id.nickname_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed but not otherwise checked; an empty string is sent as it is.
				save(input.getText().toString().trim());
			}
		});
	}

	private void save(final String nickname) {
		new UserInfoRequestImpl().modifyNickname(nickname, new ResponseCallback<Response>() {
			@Override
			public void onRequestSuccess(int requestId, Response result) {
				AppPrefs.saveNickname(ModifyNicknameActivity.this, nickname);
				// With no user info in the session only the preferences get the new name.
				if (UserSession.getInstance().getUserInfo() != null) {
					UserSession.getInstance().getUserInfo().setNickName(nickname);
				}
				Toast.makeText(ModifyNicknameActivity.this, R.string.nickname_saved, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onRequestFail(int requestId, Response response) {
				// No result is set here, so leaving after a failure returns no RESULT_OK.
				Toast.makeText(ModifyNicknameActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
