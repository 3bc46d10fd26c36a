package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ibm.br.epod.R;
import com.ibm.br.epod.ui.view.ImageMap;

/**
 * The vehicle damage chart, opened by DamagePartFragment with request code 7. It hosts
 * SchedaDanniFragment, whose map shows a part's bubble when the part is tapped. A tap on the bubble
 * chooses that part: RESULT_OK carries the area's part id and image key. Up and back return
 * RESULT_CANCELED.
 */
public class SchedaDanniActivity extends AppCompatActivity {

    /**
     * The keys are the literals DamagePartFragment uses; note the "activity.intent" prefix. In: the
     * part chosen so far (may be absent). Out: the DamagePartEnum id of the chosen part.
     */
    public static final String EXTRA_DAMAGE_PART_ID = "com.ibm.br.epod.activity.intent.SchedaDanniActivity.EXTRA_DAMAGE_PART_ID";

    /**
     * Out: the key of the part image and its map, e.g. "46b" for part 46 seen in a second view.
     */
    public static final String EXTRA_DAMAGE_PART_IMAGE = "com.ibm.br.epod.activity.intent.SchedaDanniActivity.EXTRA_DAMAGE_PART_IMAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheda_danni);
        setTitle(getString(R.string.title_activity_scheda_danni));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The fragment is declared in the layout, so its map exists once the layout is set.
        final ImageMap imageMap = (ImageMap) findViewById(R.id.scheda_danni);
        imageMap.addOnImageMapClickedHandler(new ImageMap.OnImageMapClickedHandler() {
            @Override
            public void onImageMapClicked(int id, ImageMap sender) {
                // The fragment shows the area's bubble.
            }

            @Override
            public void onBubbleClicked(int id) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DAMAGE_PART_ID, imageMap.getAreaAttribute(id, "part"));
                intent.putExtra(EXTRA_DAMAGE_PART_IMAGE, imageMap.getAreaAttribute(id, "image"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The part chosen so far is marked with its bubble (its first area when it has two).
        String damagePartId = getIntent().getStringExtra(EXTRA_DAMAGE_PART_ID);
        if (damagePartId != null) {
            for (int id = 0; imageMap.getAreaAttribute(id, "part") != null; id++) {
                if (damagePartId.equals(imageMap.getAreaAttribute(id, "part"))) {
                    imageMap.showBubble(id);
                    break;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
