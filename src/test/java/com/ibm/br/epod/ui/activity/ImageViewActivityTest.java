/*
 * Opens the photo viewer with a label and a drawable resource id passed as extras, and checks that
 * both are shown.
 */
package com.ibm.br.epod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibm.br.epod.R;
import com.ibm.br.epod.test.AppHost;
import com.ibm.br.epod.test.TestSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sample photo of a photo type, opened as the damage photo step opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears any session left by an earlier test, since this test needs no login.
        TestSession.reset();
    }

    @Test
    public void samplePhotoIsShownWithItsLabel() throws Exception {
        // The extra keys are written as literal strings, so a rename of the keys inside
        // ImageViewActivity would make this test miss them.
        Activity viewer = AppHost.open(new Intent(AppHost.app(), ImageViewActivity.class)
                .putExtra("com.ibm.br.epod.ui.activity.ImageViewActivity.EXTRA_LABEL", "Chassis number")
                .putExtra("com.ibm.br.epod.ui.activity.ImageViewActivity.EXTRA_RESOURCE", R.drawable.photo_type_chassi));

        assertEquals("Chassis number", ((TextView) viewer.findViewById(R.id.txtPhotoType)).getText().toString());
        // Robolectric records which resource a drawable came from, so the image is matched by
        // resource id rather than by pixels.
        assertEquals(R.drawable.photo_type_chassi,
                shadowOf(((ImageView) viewer.findViewById(R.id.imgPhotoType)).getDrawable()).getCreatedFromResId());
    }
}
