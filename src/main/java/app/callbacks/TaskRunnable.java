/*
 * Kind 0 renders the crop preview off the main thread. It takes a transcoder from the activity's
 * pool, reopens its decoder when needed, sizes a bitmap to fit the preview view, and renders a
 * transformed image into it. It then posts the bitmap or a ShowCropErrorTask to the main looper.
 * The other kind reads a stored entry under a class-wide lock, renews or registers it depending on
 * its status and expiry, writes the result back under the same lock and acts on the new status.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.draviren.imageconverter.activity.CropActivity;
import com.draviren.imagelib.Image;
import com.draviren.imagelib.exceptions.DecoderException;
import com.google.android.gms.internal.ads.xq1;

import app.dispatch.DispatchRunnable;
import app.imageconvert.task.Transcoder;
import app.imageconvert.task.TranscoderPool;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Runs one of two jobs picked by kind on target: 0 renders the crop preview of a CropActivity,
 * and any other value refreshes the entry held by
 * installations. Each job reads flag.
 */
public final class TaskRunnable implements Runnable {
	public final int kind;

	public final Object target;

	public final boolean flag;

	public TaskRunnable(int kind, Object target, boolean flag) {
		this.kind = kind;
		this.target = target;
		this.flag = flag;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0: {
				final CropActivity cropActivity = (CropActivity) this.target;
				final boolean flag = this.flag;
				// Loops until the pool hands out a transcoder; a null from acquire retries at once
				// with no pause.
				while (true) {
					TranscoderPool transcoderPool = cropActivity.transcoder;
					final Transcoder acquire = transcoderPool.acquire(-1);
					if (acquire == null) {
						continue;
					}
					Bitmap createBitmap;
					try {
						// The decoder is reopened when the transcoder is not in state 1 or was
						// opened for a different format than the current header's.
						if (acquire.getState() != 1 || cropActivity.header.format != acquire.format) {
							acquire.openDecoder(cropActivity.header.format);
						}
						// Fit the preview bitmap into the preview bounds, keeping the image's aspect ratio
						float previewRatio = (float) cropActivity.viewWidth / cropActivity.viewHeight;
						float imageRatio = (float) cropActivity.getDisplayWidth() / cropActivity.getDisplayHeight();
						int bitmapWidth;
						int bitmapHeight;
						// Example: a 1000x500 view (ratio 2.0) and a 3000x2000 image (ratio 1.5):
						// 2.0 is not below 1.5, so height is 500 and width is rint(500 * 1.5) =
						// 750.
						if (previewRatio < imageRatio) {
							bitmapWidth = cropActivity.viewWidth;
							bitmapHeight = (int) ((float) Math.rint(bitmapWidth / imageRatio));
						} else {
							bitmapWidth = (int) ((float) Math.rint(cropActivity.viewHeight * imageRatio));
							bitmapHeight = cropActivity.viewHeight;
						}
						createBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
					} catch (DecoderException e2) {
						// Failures before rendering post with 1 as the last argument, rendering
						// failures with 0.
						new Handler(Looper.getMainLooper()).post(new ShowCropErrorTask(cropActivity, e2, flag, 1));
						return;
					}
					try {
						if (cropActivity.image.isCreated()) {
							Image image = cropActivity.image;
							// editedImage is replaced on every run before applyTransforms, so the
							// transforms work on what copy returns rather than on image.
							cropActivity.editedImage = image.copy();
							cropActivity.applyTransforms(false);
							Image image2 = cropActivity.editedImage;
							if (image2 != null && image2.isCreated()) {
								Image image3 = cropActivity.editedImage;
								image3.writeBitmap(cropActivity, createBitmap, false);
								// The bitmap goes to the main thread only when editedImage still
								// exists after the transforms; otherwise nothing is posted.
								new Handler(Looper.getMainLooper()).post(new DispatchRunnable(cropActivity, 4, createBitmap));
							}
						}
						return;
					} catch (DecoderException e3) {
						// Recycled here because this bitmap will never be posted.
						createBitmap.recycle();
						new Handler(Looper.getMainLooper()).post(new ShowCropErrorTask(cropActivity, e3, flag, 0));
						return;
					}
				}
			}
			default: {
				i7.a_2 installations = (i7.a_2) this.target;
				boolean forceRefresh = this.flag;
				// The read and the later write both hold this static lock, and each releases its
				// process lock in finally, so a failing read or write still releases it.
				final Object lock = i7.a_2.m;
				j7.a_2 entry;
				synchronized (lock) {
					f6.g_2 firebaseApp = installations.a;
					firebaseApp.a();
					t6.g0_2 processLock = t6.g0_2.a(firebaseApp.a);
					try {
						entry = installations.c.d();
					} finally {
						if (processLock != null) {
							processLock.e();
						}
					}
				}
				j7.c_2 registerError = j7.c_2.REGISTER_ERROR;
				j7.a_2 updated;
				try {
					j7.c_2 status = entry.b;
					// Entries in REGISTER_ERROR or UNREGISTERED go through installations.e. Any
					// other entry is returned early, unless forced or near expiry, and otherwise
					// goes through installations.a.
					if (status == registerError || status == j7.c_2.UNREGISTERED) {
						updated = installations.e(entry);
					} else {
						if (!forceRefresh) {
							// Keep the current token while it is not about to expire
							if (!TextUtils.isEmpty(entry.c)) {
								// Example: with entry.f 3600 and entry.e 1000 the sum 4600 is
								// compared with the current epoch second plus i7.f_2.b; the entry
								// is kept only if it is at least that large.
								long expiresAt = entry.f + entry.e;
								if (expiresAt >= TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + i7.f_2.b) {
									return;
								}
							}
						}
						updated = installations.a(entry);
					}
				} catch (i7.c_2 unused) {
					installations.f();
					return;
				}
				synchronized (lock) {
					f6.g_2 firebaseApp2 = installations.a;
					firebaseApp2.a();
					t6.g0_2 processLock2 = t6.g0_2.a(firebaseApp2.a);
					try {
						installations.c.c(updated);
					} finally {
						if (processLock2 != null) {
							processLock2.e();
						}
					}
				}
				synchronized (installations) {
					if (installations.k.size() != 0 && !TextUtils.equals(entry.a, updated.a)) {
						Iterator it = installations.k.iterator();
						if (it.hasNext()) {
							xq1.r(it.next());
							throw null;
						}
					}
				}
				// Only a REGISTERED result updates installations.j, under the same instance lock
				// as the check above.
				if (updated.b == j7.c_2.REGISTERED) {
					String str = updated.a;
					synchronized (installations) {
						installations.j = str;
					}
				}
				// REGISTER_ERROR, NOT_GENERATED and ATTEMPT_MIGRATION all end in installations.f;
				// any other status is passed to installations.g.
				j7.c_2 registrationStatus = updated.b;
				if (registrationStatus == registerError) {
					new i7.c_2();
					installations.f();
				} else if (registrationStatus != j7.c_2.NOT_GENERATED && registrationStatus != j7.c_2.ATTEMPT_MIGRATION) {
					installations.g(updated);
				} else {
					new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request.");
					installations.f();
				}
				return;
			}
		}
	}
}
