package com.wellaren.data.forum;

/**
 * One forum module's session: its config, and its account and token once signed in.
 */
public final class AccountSession {
	public Config config;
	public Account account;
	public String token;

	/**
	 * Only the token decides; account is not checked.
	 */
	public boolean isSignedIn() {
		return token != null;
	}

	public boolean isMessagingEnabled() {
		// The flags are strings, and only exactly "1" enables one. With no config loaded yet, all
		// are off.
		return config != null && "1".equals(config.allowMessaging);
	}

	public boolean isConversationEnabled() {
		return config != null && "1".equals(config.allowConversation);
	}

	public static final class Account {
		public String userName;
		public String avatarUrl;
	}

	public static final class Config {
		public String allowSignUp;
		public String allowMessaging;
		public String allowConversation;
	}
}
