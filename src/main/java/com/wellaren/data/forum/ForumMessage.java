package com.wellaren.data.forum;

/**
 * userName is the other party; content is HTML.
 */
public final class ForumMessage {
	/**
	 * A string id, passed on as ARG_MESSAGE_ID.
	 */
	public String id;
	public String userName;
	public String subject;
	public String date;
	public String content;
}
