/*
 * Lists the logged-in user's records that are still pending send, in six tabs of a ViewPager.
 * SectionsPagerAdapter creates one PlaceholderFragment per page and passes position + 1 as its
 * section number. The fragment reads that number from its arguments in onCreate and uses it in
 * getList to choose which business and DAO singletons to query. Each record becomes an ItemAdapter
 * built from its id and formatted strings, and these are shown through DashboardListItemAdapter in
 * a RecyclerView. Page count, page titles and getList all depend on the same section constants, so
 * a tab has to be added or removed in all three places together.
 */
package com.ibm.br.epod.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.AuditBusiness;
import com.ibm.br.epod.business.ChecklistBusiness;
import com.ibm.br.epod.business.CommissionBusiness;
import com.ibm.br.epod.business.DamageTrackingBusiness;
import com.ibm.br.epod.business.ImageBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.PodBusiness;
import com.ibm.br.epod.dao.AuditVehicleDao;
import com.ibm.br.epod.dao.ChecklistVehicleItemDao;
import com.ibm.br.epod.dao.CommissionVehicleDao;
import com.ibm.br.epod.dao.DamageTrackingItemDao;
import com.ibm.br.epod.dao.ImageDao;
import com.ibm.br.epod.dao.PodVehicleDao;
import com.ibm.br.epod.ui.adapter.DashboardListItemAdapter;
import com.ibm.br.epod.ui.adapter.DashboardListItemAdapter.ItemAdapter;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.DateUtil;
import com.ibm.br.epod.util.image.ImageUtil;
import com.ibm.br.epod.util.security.SecurityUser.User;
import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.dto.AuditVehicleDTO;
import com.ibm.fiat.epod.common.dto.ChecklistVehicleDTO;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingItemDTO;
import com.ibm.fiat.epod.common.dto.ImageDTO;
import com.ibm.fiat.epod.common.dto.PODDTO;
import com.ibm.fiat.epod.common.dto.PODVehicleDTO;

import java.util.ArrayList;
import java.util.List;

public class DashboardListActivity extends AppCompatActivity {

	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);

		// setupWithViewPager below takes each tab's label from this adapter's getPageTitle.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(mViewPager);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so a user whose session ended is sent back to the splash
		// screen.
		if (!NavegacaoBusiness.isAuth()) {
			ActivityUtil.startNewActivityClearTop(this, SplashScreenActivity.class, true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dashboard_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The settings item is consumed without doing anything.
			case R.id.action_settings:
				return true;
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		private static final String ARG_SECTION_CURRENT = "com.ibm.br.epod.ui.activity.DashboardListActivity.PlaceholderFragment.ARG_SECTION_CURRENT";
		/**
		 * Stays 0 when the fragment has no arguments, which matches no section, so getList returns
		 * an empty list.
		 */
		private int sectionCurrent;
		/**
		 * Section numbers are 1-based and equal the pager position plus one. getItem and
		 * getPageTitle rely on that mapping.
		 */
		private static final int SECTION_POD = 1;
		private static final int SECTION_DAMAGE_TRACKING = 2;
		private static final int SECTION_CHECKLIST = 3;
		private static final int SECTION_AUDIT = 4;
		private static final int SECTION_COMMISSION = 5;
		private static final int SECTION_IMAGE = 6;

		/**
		 * The section is stored in the arguments bundle rather than a field, so it is kept when
		 * the framework recreates the fragment.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_CURRENT, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				sectionCurrent = getArguments().getInt(ARG_SECTION_CURRENT);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_dashboard_list, container, false);

			// Set the adapter
			if (view instanceof RecyclerView) {
				// Only a layout whose root is itself a RecyclerView gets an adapter. Any other
				// root is returned with no list.
				Context context = view.getContext();
				RecyclerView recyclerView = (RecyclerView) view;
				recyclerView.setLayoutManager(new LinearLayoutManager(context));
				// The rows are queried on the spot, so the data is reloaded each time this
				// fragment's view is created again.
				recyclerView.setAdapter(new DashboardListItemAdapter(getActivity(), getList()));
			}

			return view;
		}

		/**
		 * Builds one row per pending record for the current section, in the order the business
		 * query returns them. A section number outside 1 to 6 leaves the list empty.
		 */
		private List<ItemAdapter> getList() {
			User user = NavegacaoBusiness.getUserLoggedIn();
			List<ItemAdapter> itemList = new ArrayList<>();
			if (this.sectionCurrent == SECTION_POD) {
				PodBusiness podBusiness = PodBusiness.getInstance();
				PodVehicleDao podVehicleDao = PodVehicleDao.getInstance();
				ImageDao imageDao = ImageDao.getInstance();
				// For each pending POD, its vehicles and its image count are both looked up by the
				// "podId" column.
				for(PODDTO pod : podBusiness.findAllDataPendingSend(user.getId())) {
					List<PODVehicleDTO> listVehicle = podVehicleDao.findAllBy("podId", pod.getId());
					long countImages = imageDao.countBy("podId", pod.getId());

					// Vehicle ids are joined with a comma and a line break. For example, vehicles
					// A, B and C give "A,\nB,\nC", and no vehicles give an empty string.
					StringBuilder strVehicles = new StringBuilder();
					for (int i = 0; i < listVehicle.size(); i++) {
						if (i > 0) {
							strVehicles.append(",\n");
						}
						strVehicles.append(listVehicle.get(i).getVehicleId());
					}

					// A POD with a shipping id is titled "POD". Otherwise the Cronos B flag
					// chooses between the Cronos B and Handover titles.
					String title = "";
					if (pod.getShippingId() != null) {
						title = "POD";
					} else {
						title = (pod.getIsCronosB()) ? "POD (Cronos B)" : "POD (Handover)";
					}

					// The row carries the joined vehicle ids, the vehicle count, the image count
					// and the occurrence time formatted for the current locale.
					itemList.add(new ItemAdapter(pod.getId(), title, strVehicles.toString(), getString(R.string.label_vehicle), String.valueOf(listVehicle.size()),
							getString(R.string.label_image), String.valueOf(countImages), getString(R.string.label_when), DateUtil.getDateTimeFormat(pod.getOccurredWhen(), NavegacaoBusiness.getLocaleEnumCurrent().getLocale())));
				}
			} else if (this.sectionCurrent == SECTION_DAMAGE_TRACKING) {
				DamageTrackingBusiness damageTrackingBusiness = DamageTrackingBusiness.getInstance();
				DamageTrackingItemDao damageTrackingItemDao = DamageTrackingItemDao.getInstance();
				ImageDao imageDao = ImageDao.getInstance();
				for(DamageTrackingDTO damage : damageTrackingBusiness.findAllDataPendingSend(user.getId())) {
					// The damage count shown is the number of items under this tracking record,
					// and the image count covers the whole record.
					List<DamageTrackingItemDTO> list = damageTrackingItemDao.findAllBy("damageTrackingId", damage.getId());
					long countImages = imageDao.countBy("damageTrackingId", damage.getId());

					itemList.add(new ItemAdapter(damage.getId(), getString(R.string.label_vin), damage.getVehicleId(), getString(R.string.label_damage), String.valueOf(list.size()),
							getString(R.string.label_image), String.valueOf(countImages), getString(R.string.label_when), DateUtil.getDateTimeFormat(damage.getOccurredWhen(), NavegacaoBusiness.getLocaleEnumCurrent().getLocale())));
				}
			} else if (this.sectionCurrent == SECTION_CHECKLIST) {
				ChecklistBusiness checklistBusiness = ChecklistBusiness.getInstance();
				ChecklistVehicleItemDao checklistVehicleItemDao = ChecklistVehicleItemDao.getInstance();
				for(ChecklistVehicleDTO checklist : checklistBusiness.findAllDataPendingSend(user.getId())) {
					// Checklist items are only counted, not loaded. The middle label/value pair is
					// passed as null because checklists show no second figure.
					long countItems = checklistVehicleItemDao.countBy("checklistVehicleId", checklist.getId());

					itemList.add(new ItemAdapter(checklist.getId(), getString(R.string.label_vin), checklist.getVehicleId(), getString(R.string.label_checked), String.valueOf(countItems),
							null, null, getString(R.string.label_when), DateUtil.getDateTimeFormat(checklist.getOccurredWhen(), NavegacaoBusiness.getLocaleEnumCurrent().getLocale())));
				}
			} else if (this.sectionCurrent == SECTION_AUDIT) {
				AuditBusiness auditBusiness = AuditBusiness.getInstance();
				AuditVehicleDao auditVehicleDao = AuditVehicleDao.getInstance();
				for(AuditDTO audit : auditBusiness.findAllDataPendingSend(user.getId())) {
					List<AuditVehicleDTO> listVehicle = auditVehicleDao.findAllBy("auditId", audit.getId());

					StringBuilder strVehicles = new StringBuilder();
					for (int i = 0; i < listVehicle.size(); i++) {
						if (i > 0) {
							strVehicles.append(",\n");
						}
						strVehicles.append(listVehicle.get(i).getVehicleId());
					}

					// Audit rows show the audit type and then the number of vehicles, besides the
					// joined vehicle ids.
					itemList.add(new ItemAdapter(audit.getId(), getString(R.string.label_vin), strVehicles.toString(), getString(R.string.label_type), String.valueOf(audit.getType()), getString(R.string.label_vehicle), String.valueOf(listVehicle.size()),
							getString(R.string.label_when), DateUtil.getDateTimeFormat(audit.getOccurredWhen(), NavegacaoBusiness.getLocaleEnumCurrent().getLocale())));
				}
			} else if (this.sectionCurrent == SECTION_COMMISSION) {
				CommissionBusiness commissionBusiness = CommissionBusiness.getInstance();
				CommissionVehicleDao commissionVehicleDao = CommissionVehicleDao.getInstance();
				for(CommissionDTO checklist : commissionBusiness.findAllDataPendingSend(user.getId())) {
					// Only vehicles with completed = 1 are listed and counted, so a commission
					// with no completed vehicle shows empty vehicle text and a count of 0.
					List<CommissionVehicleDTO> listVehicle = commissionVehicleDao.findAllBy("commissionId", checklist.getId(), "completed", 1);

					StringBuilder strVehicles = new StringBuilder();
					for (int i = 0; i < listVehicle.size(); i++) {
						if (i > 0) {
							strVehicles.append(",\n");
						}
						strVehicles.append(listVehicle.get(i).getVehicleId());
					}

					// The date of commission is formatted unconditionally, while a missing
					// occurrence time is shown as an empty string.
					itemList.add(new ItemAdapter(checklist.getId(), getString(R.string.label_vin), strVehicles.toString(), getString(R.string.label_date_of_commission), DateUtil.getDateTimeFormat(checklist.getDateOfCommission(), NavegacaoBusiness.getLocaleEnumCurrent().getLocale()),
							getString(R.string.label_vehicle), String.valueOf(listVehicle.size()), getString(R.string.label_when), 
							checklist.getOccurredWhen() != null ? DateUtil.getDateTimeFormat(checklist.getOccurredWhen(), NavegacaoBusiness.getLocaleEnumCurrent().getLocale()) : ""));
				}
			} else if (this.sectionCurrent == SECTION_IMAGE) {
				ImageBusiness imageBusiness = ImageBusiness.getInstance();
				for(ImageDTO image : imageBusiness.findAllPendingSend(user.getId())) {
					// The image size shown is the byte length of the stored image data; a
					// 2048-byte array shows "2048". A missing occurrence time is passed as null
					// here.
					itemList.add(new ItemAdapter(image.getId(), image.getName(), ImageUtil.title(image), getString(R.string.label_size), String.valueOf(image.getImage().length),
							null, null, getString(R.string.label_when), image.getOccurredWhen() == null ? null : DateUtil.getDateTimeFormat(image.getOccurredWhen(), NavegacaoBusiness.getLocaleEnumCurrent().getLocale())));
				}
			}
			return itemList;
		}
	}

	/**
	 * The class is an inner class rather than a static one so that getPageTitle can call the
	 * activity's getString.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			// Under this behaviour only the visible page is resumed; neighbouring pages kept by
			// the pager stay started.
			super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gives section 1 (POD) and position 5 gives section 6 (images).
			return PlaceholderFragment.newInstance(position + 1);
		}

		@Override
		public int getCount() {
			// Must equal the number of section constants, because positions past the last one have
			// no title and no query.
			return 6;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Uses the same position + 1 mapping as getItem. Any other value falls through to a
			// null title.
			switch (position + 1) {
				case PlaceholderFragment.SECTION_POD:
					return "POD";
				case PlaceholderFragment.SECTION_DAMAGE_TRACKING:
					return getString(R.string.label_damage_tracking);
				case PlaceholderFragment.SECTION_CHECKLIST:
					return getString(R.string.label_checklist);
				case PlaceholderFragment.SECTION_AUDIT:
					return getString(R.string.label_audit);
				case PlaceholderFragment.SECTION_COMMISSION:
					return getString(R.string.label_commission);
				case PlaceholderFragment.SECTION_IMAGE:
					return getString(R.string.label_image);
			}
			return null;
		}
	}
}
