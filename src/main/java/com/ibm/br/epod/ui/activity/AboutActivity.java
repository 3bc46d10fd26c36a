/*
 * Shows an about screen with the app version, the Android release and the SDK level. onCreate
 * binds the three text views, and onResume fills them through setInfo, so the text is rebuilt each
 * time the screen comes back to the foreground.
 */
package com.ibm.br.epod.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.ibm.br.epod.R;

public class AboutActivity extends Activity {

	private static final String TAG = AboutActivity.class.getName();

	private TextView txtAppVersionName;

	private TextView txtAndroidRelease;

	private TextView txtAndroidVersionSDK;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Portrait is requested on every SDK level except Android 8.0 (API 26), where the
		// orientation is left unset.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_about);

		setTitle(getString(R.string.title_activity_about));
		// A touch outside the activity's window bounds finishes it.
		setFinishOnTouchOutside(true);

		txtAppVersionName = (TextView) findViewById(R.id.txtAppVersionName);
		txtAndroidRelease = (TextView) findViewById(R.id.txtAndroidRelease);
		txtAndroidVersionSDK = (TextView) findViewById(R.id.txtAndroidVersionSDK);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setInfo();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Writes one label per text view. With the values below, the first label reads "App version:
	 * 1.8.1 (81) ", including the trailing space. If the try block fails, the label shows -1 as
	 * the code and the exception message as the name.
	 */
	private void setInfo() {

		String strVersionName;
		int versionCode;

		try {
			strVersionName = "1.8.1";
			versionCode = 81;
		} catch (Exception e) {
			versionCode = -1;
			strVersionName = e.getMessage();
			Log.d(TAG, e.getMessage(), e);
		}

		txtAppVersionName.setText("App version: " + strVersionName + " (" + versionCode + ") ");

		String strAndroidRelease = Build.VERSION.RELEASE;
		txtAndroidRelease.setText("Android version: " + strAndroidRelease);

		int androidVersionSDK = Build.VERSION.SDK_INT;
		txtAndroidVersionSDK.setText("SDK version: " + String.valueOf(androidVersionSDK));

	}
}
