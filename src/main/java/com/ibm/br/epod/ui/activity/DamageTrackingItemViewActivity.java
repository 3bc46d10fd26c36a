/*
 * Shows one damage-tracking item inside a DamageResumeFragment and answers that fragment's data
 * requests through the listener methods. onCreate reads the tracking id and item id from the
 * launching intent before adding the fragment, and getDamageTrackingItem and getImages look
 * records up by those stored ids. Images from the whole tracking record and from the single item
 * are merged into one ordered set. Tapping an image hands its URI to an external viewer. Back, the
 * on-screen button and Up all finish the activity, and onResume sends an unauthenticated user to
 * the splash screen.
 */
package com.ibm.br.epod.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.DamageTrackingItemDao;
import com.ibm.br.epod.dao.ImageDao;
import com.ibm.br.epod.ui.adapter.ImageListAdapter;
import com.ibm.br.epod.ui.fragment.DamageResumeFragment;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.image.ImageUtil;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.fiat.epod.common.dto.ImageDTO;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class DamageTrackingItemViewActivity extends AppCompatActivity implements DamageResumeFragment.OnFragmentInteractionListener,
		ImageListAdapter.OnListAdapterInteractionListener {

	public static final String EXTRA_DAMAGE_TRACKING_ID = "com.ibm.br.epod.ui.activity.DamageTrackingItemViewActivity.EXTRA_DAMAGE_TRACKING_ID";
	public static final String EXTRA_DAMAGE_TRACKING_ITEM_ID = "com.ibm.br.epod.ui.activity.DamageTrackingItemViewActivity.EXTRA_DAMAGE_TRACKING_ITEM_ID";
	/**
	 * Both ids stay -1 when the intent lacks the matching extra, and the DAO lookups then receive
	 * -1.
	 */
	private long damageTrackingId;
	private long damageTrackingItemId;
	private DamageResumeFragment damageResumeFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_damage_tracking_item_view);
		setTitle(getString(R.string.label_damage_resume));
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		// The ids are stored before the fragment transaction is committed, so the fragment's later
		// calls to getDamageTrackingItem and getImages see them.
		damageTrackingId = intent.getLongExtra(EXTRA_DAMAGE_TRACKING_ID, -1);
		damageTrackingItemId = intent.getLongExtra(EXTRA_DAMAGE_TRACKING_ITEM_ID, -1);

		damageResumeFragment = DamageResumeFragment.newInstance();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.frmDamageContainer, damageResumeFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Unlike commit, this does not throw if the activity's state has already been saved.
		fragmentTransaction.commitAllowingStateLoss();
	 }

	 @Override
	 protected void onResume() {
		 super.onResume();

		 // Checked on every resume, so a session that ended while the screen was in the background
		 // goes back to the splash screen.
		 if(!NavegacaoBusiness.isAuth()) {
			 ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
		 }
	 }

	 @Override
	 public void onBackPressed() {
		 // Finishes at once rather than letting default handling pop the fragment transaction
		 // added in onCreate, which would leave the container empty while the activity stays open.
		 finish();
	 }

	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		 getMenuInflater().inflate(R.menu.damage_tracking_item_view, menu);
		 return super.onCreateOptionsMenu(menu);
	 }

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 switch (item.getItemId()) {
			 case R.id.action_help:
				 // The help overlay belongs to the fragment, so the menu action only forwards the
				 // call.
				 damageResumeFragment.callShowcaseView();
				 return true;
			 case android.R.id.home:
				 finish();
				 return true;
		 }
		 return super.onOptionsItemSelected(item);
	 }

    @Override
    public DamageTrackingItemDTO getDamageTrackingItem() {
        return DamageTrackingItemDao.getInstance().get(this.damageTrackingItemId);
    }

	@Override
	public Collection<ImageDTO> getImages() {
		// The LinkedHashSet keeps the tracking-level images first and the item-level images after
		// them. An image equal to one already added, by ImageDTO.equals, is dropped.
		Set<ImageDTO> set = new LinkedHashSet<>();
		set.addAll(ImageDao.getInstance().findAllSchedaDanniImagesByDamageTracking(this.damageTrackingId));
		set.addAll(ImageDao.getInstance().findAllDamageImagesByDamageTrackingItem(this.damageTrackingItemId));
		return set;
	}

	@Override
	public void onListAdapterInteractionView(ImageDTO item) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// A wildcard image MIME type lets any installed viewer that accepts images handle the URI.
		intent.setDataAndType(ImageUtil.getImageUri(item), "image/*");
		startActivity(intent);
	}
}
