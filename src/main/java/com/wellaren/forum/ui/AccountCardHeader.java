/*
 * Builds the account card's header view. Without an avatar URL it is the plain card header; with
 * one, an image view comes before the header and is filled once a worker thread has downloaded and
 * decoded the picture.
 */
package com.wellaren.forum.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ErrorLogger;

import java.net.URL;

import it.gmariotti.cardslib.library.internal.CardHeader;

/**
 * The account menu's header: the avatar, if any, then the title.
 */
final class AccountCardHeader extends CardHeader {
	String avatarUrl;

	AccountCardHeader(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		if (avatarUrl == null)
			return super.createView();
		LinearLayout layout = new LinearLayout(mContext);
		final ImageView avatar = new ImageView(mContext);
		// The avatar box is 96 by 96 pixels, whatever the picture's size.
		layout.addView(avatar, 96, 96);
		layout.addView(super.createView());
		new BaseAsyncTask() {
			@Override
			protected Object doInBackground() {
				try {
					return BitmapFactory.decodeStream(new URL(avatarUrl).openStream());
				} catch (Exception e) {
					// A failed download or decode is logged and yields null, which leaves the
					// image empty.
					ErrorLogger.log(e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object bitmap) {
				avatar.setImageBitmap((Bitmap) bitmap);
			}
		}.execute(new Void[0]);
		return layout;
	}
}
