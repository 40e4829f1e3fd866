/*
 * Decodes the head picture named by the extras, cuts the largest centred square out of it and
 * scales that to SIZE by SIZE for preview. Saving compresses the square to JPEG, writes it to
 * head_image.jpg in the app's files directory, then uploads the same bytes Base64-encoded. The
 * file's uri is stored in preferences and RESULT_OK returned only after the server answers
 * success. A picture that cannot be loaded ends the screen with a toast.
 */
package com.zalvafen.video.vr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.user.UserInfoRequestImpl;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.fragment.update.UserCenterFragment;
import com.zalvafen.video.vr.utils.AppPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picked head image to its centre square. Saving keeps it as the head image (in the
 * app's files and the preferences), sends it to the server and returns RESULT_OK.
 */
public class ModifyCropNewActivity extends SimplePageActivity {

	/**
	 * Edge in pixels of the saved square image.
	 */
	static final int SIZE = 200;

	/**
	 * Set in onCreate before the save button gets its listener, so save always has a bitmap.
	 */
	private Bitmap cropped;

	@Override
	protected int getTitleRes() {
		return R.string.title_crop;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.modify_crop_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap picture = load(getIntent().getExtras());
		if (picture == null) {
			Toast.makeText(this, R.string.crop_headimg_error, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Example: a 400x300 picture gives side 300, x offset (400-300)/2 = 50 and y offset 0; the
		// 300x300 square is then scaled to 200x200 with filtering.
		int side = Math.min(picture.getWidth(), picture.getHeight());
		cropped = Bitmap.createScaledBitmap(Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
				(picture.getHeight() - side) / 2, side, side), SIZE, SIZE, true);
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
		findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** The picture from the gallery uri or the camera file the extras name. */
	private Bitmap load(Bundle extras) {
		if (extras == null) {
			return null;
		}
		// Any type other than the gallery request is treated as a camera file path.
		if (extras.getInt(UserCenterFragment.HEAD_IMAGE_TYPE_KEY) == UserCenterFragment.REQUEST_GALLERY) {
			Uri uri = extras.getParcelable(UserCenterFragment.HEAD_IMAGE_URI_KEY);
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			} catch (IOException | RuntimeException e) {
				return null;
			}
		}
		String path = extras.getString(UserCenterFragment.HEAD_IMAGE_PATH_KEY);
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	private void save() {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Quality 90; the same bytes feed both the file and the upload.
		cropped.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		final File file = new File(getFilesDir(), "head_image.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg.toByteArray());
		} catch (IOException e) {
			// A failed write stops before the upload, so the server and the preferences are left
			// unchanged.
			Toast.makeText(this, R.string.crop_headimg_error, Toast.LENGTH_LONG).show();
			return;
		}
		new UserInfoRequestImpl().uploadHeadImage(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP),
				new ResponseCallback<Response>() {
					@Override
					public void onRequestSuccess(int requestId, Response result) {
						// Preferences and the result change only on success; a failure just toasts
						// the server's message and leaves the screen open for another try.
						AppPrefs.saveHeadImage(ModifyCropNewActivity.this, Uri.fromFile(file).toString());
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onRequestFail(int requestId, Response response) {
						Toast.makeText(ModifyCropNewActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				});
	}
}
