/*
 * Opens the system share chooser through the activity that BaseComponentManager holds, sending a
 * text message and, if given, an image file. Initialize must run before openShareDialog, which has
 * no activity until then.
 */
package org.cocos2dx.cpp.Components;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Lazy singleton that opens the system share chooser for a message and an optional image.
 */
public class ShareManager {

	private static ShareManager Instance = null;

	public static ShareManager GetInstance() {
		if (Instance == null) {
			Instance = new ShareManager();
		}

		return Instance;
	}

	private Activity _appActivity;

	private boolean isLoaded = false;

	/**
	 * Only the first call fetches the activity; later calls keep it even if BaseComponentManager's
	 * activity has changed.
	 */
	public void Initialize() {
		if (!isLoaded) {
			isLoaded = true;
			_appActivity = BaseComponentManager.GetInstance().getActivity();
		}
	}

	/**
	 * The image is attached only when imagePathOnSD names an existing file; otherwise the
	 * message is shared as plain text.
	 */
	public void openShareDialog(final String message, final String imagePathOnSD) {
		// The intent is built and started on the UI thread, so this may be called from any thread.
		_appActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, message);
				File imageFile = imagePathOnSD == null ? null : new File(imagePathOnSD);
				// isFile() is false for a missing path or a directory, and either case shares the
				// message as text alone.
				if (imageFile != null && imageFile.isFile()) {
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
					shareIntent.setType("image/*");
				} else {
					shareIntent.setType("text/plain");
				}
				_appActivity.startActivity(Intent.createChooser(shareIntent, null));
			}
		});
	}
}
