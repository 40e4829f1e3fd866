package com.zalvafen.callback.user;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.UserInfoCallback;

/**
 * The requests about the signed-in user: the profile, the 4G VIP and VIP trial states, and the
 * nickname change.
 */
public interface UserInfoRequest {

	void queryUserInfo(UserInfoCallback callback);

	void queryFourGVip(ResponseCallback callback);

	void queryTempVip(ResponseCallback callback);

	void modifyNickname(String nickname, ResponseCallback callback);

	void uploadHeadImage(String base64Jpeg, ResponseCallback callback);
}
