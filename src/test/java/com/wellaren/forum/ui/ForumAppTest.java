/*
 * Robolectric tests that drive the app from MainActivity through sign-in, inbox paging, a message,
 * a reply, downloads, video and sign-out. Each test starts a ForumServer on loopback and points
 * settings.forumUrl at it before the activity exists. Tasks run on real worker threads, so waitFor
 * alternates idling the main looper with short sleeps until a condition holds.
 */
package com.wellaren.forum.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.crime.watch.mm.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.*;
import com.wellaren.context.ApplicationContext;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import forum.ForumServer;

/** The forum's jobs from MainActivity on, against the forum server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumAppTest {
	private ForumServer server;
	private ApplicationContext app;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port.
		server = new ForumServer(0);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// Set before MainActivity is built, because its account fragment starts the config load in
		// onCreate.
		app.settings.forumUrl = "http://localhost:" + server.http.getAddress().getPort();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@After
	public void stop() {
		server.http.stop(0);
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 500 rounds: idling the main looper runs posted task results, and the sleep gives
		// worker threads time, so the wait lasts about 5 seconds or more.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		// Checked after the loop, so a timeout fails the test.
		assertTrue(done.getAsBoolean());
	}

	private static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private View find(String text) {
		var found = new ArrayList<View>();
		// findViewsWithText matches text that contains the given string, ignoring case.
		main.findViewById(R.id.main_content_frame).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	private void tap(String row) throws Exception {
		// Waits until the row is drawn, then clicks the view that holds the matching text.
		waitFor(() -> find(row) != null);
		((View) find(row).getParent()).performClick();
	}

	private Object shown() {
		return main.getFragmentManager().findFragmentById(R.id.main_content_frame);
	}

	private ForumSignInActivity signIn(String password) throws Exception {
		tap("Sign in");
		// Robolectric does not launch started activities, so the sign-in screen is built from the
		// intent the fragment sent.
		var signIn = Robolectric.buildActivity(ForumSignInActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		type(signIn, R.id.user_name, "alice");
		type(signIn, R.id.password, password);
		signIn.findViewById(R.id.sign_in_button).performClick();
		return signIn;
	}

	private ForumMessageBoxFragment openInbox() throws Exception {
		// alice123 is the password the test server accepts for alice.
		waitFor(signIn("alice123")::isFinishing);
		// Pausing and resuming redraws the account card, now signed in.
		controller.pause().resume();
		tap("Messages");
		waitFor(() -> shown() instanceof ForumMessageBoxFragment && ((ForumMessageBoxFragment) shown()).adapter != null);
		return (ForumMessageBoxFragment) shown();
	}

	@Test
	public void startShowsSignedOutAccountCard() throws Exception {
		waitFor(() -> find("Sign up") != null);
		// Signed out, the card has Sign in but no Messages row.
		assertTrue(find("Account") != null && find("Sign in") != null && find("Messages") == null);
	}

	@Test
	public void signInFollowsCredentialsAndSignOutRestoresRows() throws Exception {
		var wrong = signIn("wrong");
		waitForToast("Wrong user name or password.");
		// A refused sign-in toasts the server's text and keeps the screen open.
		assertFalse(wrong.isFinishing());
		waitFor(signIn("alice123")::isFinishing);
		controller.pause().resume();
		for (String row : new String[] { "alice", "Messages", "Conversations", "Profile", "Sign out" })
			assertNotNull(row, find(row));
		assertNull(find("Sign in"));

		// With the server down, the inbox load fails and the manager returns a blank result, so
		// the test expects the generic error toast.
		server.http.stop(0);
		tap("Messages");
		waitForToast("Something went wrong. Please try again.");
		assertTrue(((ForumMessageBoxFragment) shown()).statusView.isShown());
		main.getFragmentManager().popBackStackImmediate();
		// Sign-out clears the local session even though the server is down, so Sign in comes back.
		tap("Sign out");
		waitFor(() -> find("Sign in") != null && find("alice") == null);
	}

	@Test
	public void inboxLoadsPageByPage() throws Exception {
		var box = openInbox();
		// Alice's inbox holds 12 messages, and the first page holds 10.
		assertEquals(10, box.adapter.getCount());
		// Selecting the last row brings the footer into view, which triggers the load of page 2
		// with the other 2.
		box.listView.setSelection(9);
		waitFor(() -> box.adapter.getCount() == 12);
		assertEquals(0, box.listView.getFooterViewsCount());
		assertEquals("inbox (12)", main.getTitle().toString());
	}

	@Test
	public void messageShowsDownloadsPlaysVideoIsAnsweredAndRefreshesSignedOut() throws Exception {
		// The newest message comes first: the server adds each one at index 0, and the last one, i
		// = 12, is even, so it is "Hello 12" from bob.
		openInbox().listView.performItemClick(null, 0, 0);
		waitFor(() -> shown() instanceof ForumMessageFragment && shadowOf(((ForumMessageFragment) shown()).webView).getLastLoadDataWithBaseURL() != null);
		var fragment = (ForumMessageFragment) shown();
		assertTrue(shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data.contains("Hello 12"));

		shadowOf(main).clickMenuItem(R.id.menu_new_message);
		var intent = shadowOf(main).getNextStartedActivity();
		assertEquals("Hello 12", intent.getStringExtra("ARG_SUBJECT"));
		var reply = Robolectric.buildActivity(ForumNewMessageActivity.class, intent).setup().get();
		assertEquals("bob", ((EditText) reply.findViewById(R.id.to)).getText().toString());
		// nobody has no inbox on the server, so the send is refused.
		type(reply, R.id.to, "nobody");
		type(reply, R.id.body, "Thanks!");
		reply.findViewById(R.id.send).performClick();
		waitForToast("Unknown recipient: nobody");
		type(reply, R.id.to, "bob");
		reply.findViewById(R.id.send).performClick();
		waitFor(reply::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
		// Bob signs in on module 2, so alice's session on module 1 keeps its token; both modules
		// use the same server.
		app.accountSession.signIn(2L, "bob", "bob123");
		assertEquals("Thanks!", app.accountSession.getMessages(2L, "inbox", 1, 10).data.get(0).content);

		var downloads = shadowOf((DownloadManager) app.getSystemService(Activity.DOWNLOAD_SERVICE));
		// The update runs after each body: the first download has wifiOnly false and may use
		// mobile data, and the second has it true and is limited to Wi-Fi.
		for (int i = 0; i < 2; i++, app.settings.wifiOnly = true)
			shadowOf(fragment.webView).getDownloadListener().onDownloadStart("http://localhost/report", "", null, "application/pdf", 1);
		assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath().endsWith("/Download/report.pdf"));
		assertEquals(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI, shadowOf(downloads.getRequest(0)).getAllowedNetworkTypes());
		assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(downloads.getRequest(1)).getAllowedNetworkTypes());
		// A data: URL with null fields must not throw, or the test fails.
		shadowOf(fragment.webView).getDownloadListener().onDownloadStart("data:,", null, null, null, 0);

		var chrome = shadowOf(fragment.webView).getWebChromeClient();
		View video = new View(main), customFrame = main.findViewById(R.id.main_custom_frame);
		boolean[] hidden = { false };
		// Showing a custom view puts it in the custom frame and hides the action bar; the callback
		// records the later hide.
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertTrue(video.getParent() == customFrame && customFrame.getVisibility() == View.VISIBLE && !main.getActionBar().isShowing());
		chrome.onHideCustomView();
		assertTrue(hidden[0] && customFrame.getVisibility() == View.GONE && main.findViewById(R.id.main_content_frame).isShown());

		// After sign-out, new message leads to sign-in instead, and a refresh makes the server
		// refuse with "Please sign in."
		app.accountSession.signOut(1L);
		shadowOf(main).clickMenuItem(R.id.menu_new_message);
		assertEquals(ForumSignInActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		waitFor(() -> "Please sign in.".equals(fragment.errorView.getText().toString()));
		assertFalse(ForumMessageFragment.canHandleUri(main, "nothing-opens://this"));
	}
}
