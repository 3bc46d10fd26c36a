/*
 * Shows one drawable with a caption, both passed in by the caller as intent extras. onCreate
 * copies the extras into fields and onResume pushes those fields into the views. Because
 * onRestoreInstanceState runs after onCreate but before onResume, the screen shows the restored
 * values after recreation. Up and back both just finish and return to the caller.
 */
package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ibm.br.epod.R;

public class ImageViewActivity extends AppCompatActivity {

    public static final String EXTRA_RESOURCE = ImageViewActivity.class.getName() + ".EXTRA_RESOURCE";
    public static final String EXTRA_LABEL = ImageViewActivity.class.getName() + ".EXTRA_LABEL";

    private static final String STATE_RESOURCE = ImageViewActivity.class.getName() + ".STATE_RESOURCE";
    private static final String STATE_LABEL = ImageViewActivity.class.getName() + ".STATE_LABEL";

    private ImageView imgPhotoType;
    private TextView txtPhotoType;
    private String label;
    private int resource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // Setup action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.imgPhotoType = (ImageView) findViewById(R.id.imgPhotoType);
        this.txtPhotoType = (TextView) findViewById(R.id.txtPhotoType);

        // Pegar extras da intent
        Intent intent = getIntent();
        this.label = intent.getStringExtra(ImageViewActivity.EXTRA_LABEL);
        // If the caller omits EXTRA_RESOURCE, a default car icon is used. EXTRA_LABEL has no
        // default, so a missing label stays null.
        this.resource = intent.getIntExtra(ImageViewActivity.EXTRA_RESOURCE, R.drawable.ic_drive_eta_black_48dp);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Associar imagem e label (vals)
        this.imgPhotoType.setImageResource(this.resource);
        this.txtPhotoType.setText(this.label);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ImageViewActivity.STATE_LABEL, this.label);
        // The drawable id is saved as a plain int, and the label may be saved as null.
        outState.putInt(ImageViewActivity.STATE_RESOURCE, this.resource);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.label = savedInstanceState.getString(ImageViewActivity.STATE_LABEL);
        // This uses the same fallback icon as onCreate, so a bundle without the key still shows a
        // valid drawable.
        this.resource = savedInstanceState.getInt(ImageViewActivity.STATE_RESOURCE, R.drawable.ic_drive_eta_black_48dp);
    }
}
