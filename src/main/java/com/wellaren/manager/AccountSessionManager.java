/*
 * Holds one AccountSession per module and makes the forum server's HTTP calls, each of which
 * blocks on the network. Every call goes through call(), which sends the session's token plus
 * name-value pairs and parses the JSON reply into an AsyncResult. The config, sign-in and sign-out
 * calls also write their outcome into the shared session.
 */
package com.wellaren.manager;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.AccountSession;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.util.ErrorLogger;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * One AccountSession per forum module, and the forum server's calls, made off the main thread; one
 * that fails to reach the server gives an empty result.
 */
public final class AccountSessionManager {
	private final ApplicationContext app;
	private final HashMap<Long, AccountSession> sessions = new HashMap<>();

	public AccountSessionManager(ApplicationContext app) {
		this.app = app;
	}

	public synchronized AccountSession getSession(Long moduleId) {
		// The same object is returned every time, so screens holding it see later changes.
		return sessions.computeIfAbsent(moduleId, id -> new AccountSession());
	}

	public AsyncResult<AccountSession.Config> loadConfig(Long moduleId) {
		AsyncResult<AccountSession.Config> result = call(moduleId, "/config", false, AccountSession.Config.class);
		// A failed load keeps any earlier config.
		if (result.success)
			getSession(moduleId).config = result.data;
		return result;
	}

	public AsyncResult<AccountSession> signIn(Long moduleId, String userName, String password) {
		AsyncResult<AccountSession> result = call(moduleId, "/signin", true, AccountSession.class, "user", userName, "password", password);
		if (result.success) {
			// Only account and token are copied from the parsed reply; the session's config stays.
			getSession(moduleId).account = result.data.account;
			getSession(moduleId).token = result.data.token;
		}
		return result;
	}

	public AsyncResult<Object> signOut(Long moduleId) {
		AsyncResult<Object> result = call(moduleId, "/signout", true, Object.class);
		// Cleared after the call, because call() reads the token to send it, and cleared even when
		// the server fails.
		getSession(moduleId).token = null;
		getSession(moduleId).account = null;
		return result;
	}

	public AsyncResult<List<ForumMessage>> getMessages(Long moduleId, String boxId, int page, int pageSize) {
		return call(moduleId, "/messages", false, new TypeToken<List<ForumMessage>>() {}.getType(), "box", boxId, "page", "" + page, "size", "" + pageSize);
	}

	public AsyncResult<ForumMessage> getMessage(Long moduleId, String boxId, String messageId) {
		return call(moduleId, "/message", false, ForumMessage.class, "box", boxId, "id", messageId);
	}

	public AsyncResult<Object> sendMessage(Long moduleId, String to, String subject, String content) {
		return call(moduleId, "/send", true, Object.class, "to", to, "subject", subject, "content", content);
	}

	/** Sends the pairs and the session's token as a query or a form. */
	private <T> AsyncResult<T> call(Long moduleId, String path, boolean post, Type type, String... pairs) {
		String form = "token=" + Uri.encode(getSession(moduleId).token);
		// Pairs alternate name and value, and only values are encoded: ("box", "inbox", "page",
		// "1") gives token=...&box=inbox&page=1.
		for (int i = 0; i < pairs.length; i += 2)
			form += "&" + pairs[i] + "=" + Uri.encode(pairs[i + 1]);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(app.settings.forumUrl + path + (post ? "" : "?" + form)).openConnection();
			connection.setRequestProperty("User-Agent", app.userAgent);
			if (post) {
				// setDoOutput(true) makes HttpURLConnection send a POST with the form as its body.
				connection.setDoOutput(true);
				connection.getOutputStream().write(form.getBytes("UTF-8"));
			}
			try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
				// For type ForumMessage this parses into AsyncResult<ForumMessage>, so data gets
				// the right class.
				return new Gson().fromJson(reader, TypeToken.getParameterized(AsyncResult.class, type).getType());
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			// A blank result: success false, message and data null.
			return new AsyncResult<T>();
		}
	}
}
