package com.zalvafen.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.zalvafen.video.ikanvr.R;

import java.io.File;

/**
 * Lets the user take a new head image with the camera or pick one from the gallery. The answer
 * goes to the fragment: request 201 for the camera (the image is in getCameraFile()), 202 for the
 * gallery (its uri is in the result).
 */
public class PhotoPicker {

	public static final int REQUEST_CAMERA = 201;
	public static final int REQUEST_GALLERY = 202;
	static final String FILE_PROVIDER = "com.zalvafen.video.vr.fileprovider";

	private final Activity activity;
	private final Fragment fragment;
	private final File cameraFile;

	public PhotoPicker(Activity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
		cameraFile = new File(new File(activity.getCacheDir(), "head"), "camera.jpg");
	}

	public File getCameraFile() {
		return cameraFile;
	}

	/** Asks camera or gallery, then opens it. */
	public void show() {
		String[] choices = {activity.getString(R.string.photo_picker_camera), activity.getString(R.string.photo_picker_gallery)};
		new AlertDialog.Builder(activity).setItems(choices, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					cameraFile.getParentFile().mkdirs();
					Uri output = FileProvider.getUriForFile(activity, FILE_PROVIDER, cameraFile);
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
							.putExtra(MediaStore.EXTRA_OUTPUT, output)
							.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					fragment.startActivityForResult(camera, REQUEST_CAMERA);
				} else {
					Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
							.setType("image/*");
					fragment.startActivityForResult(gallery, REQUEST_GALLERY);
				}
			}
		}).show();
	}
}
