package com.zalvafen.video.vr.beans;

/**
 * The signed-in user as the account service answers it: the token and flags of the session, and
 * the user's info.
 */
public class UserBean extends ResponseInfo<UserBean.UserInfo> {

	private String token;
	private String isQAS;
	private int isOpenFreeTrail;
	private int ifBilled;
	private String smsUpCode;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIsQAS() {
		return isQAS;
	}

	public int getIsOpenFreeTrail() {
		return isOpenFreeTrail;
	}

	public int getIfBilled() {
		return ifBilled;
	}

	public String getSmsUpCode() {
		return smsUpCode;
	}

	/** The user's account, name, type, group, head image and VIP flag. */
	public static class UserInfo {
		private String userId;
		private String account;
		private String nickName;
		private String phone;
		private int userType;
		private int userGroup;
		private String thumb;
		private int vipflag;

		public String getUserId() {
			return userId;
		}

		public String getAccount() {
			return account;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getPhone() {
			return phone;
		}

		public int getUserType() {
			return userType;
		}

		public int getUserGroup() {
			return userGroup;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public void setVipflag(int vipflag) {
			this.vipflag = vipflag;
		}
	}
}
