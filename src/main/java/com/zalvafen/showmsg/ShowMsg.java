/*
 * String constant keys for a title, a message and thumbnail data.
 */
package com.zalvafen.showmsg;

public class ShowMsg {
	
	public static class ShowMsgKeys{		
		
		public static final String TITLE = "showmsg_title";
		public static final String MESSAGE = "showmsg_message";
		public static final String THUMB_DATA = "showmsg_thumb_data";
	}
}
