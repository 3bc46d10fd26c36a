/*
 * Lists the audits of shipping type and lets the user search, add, open and remove them, plus show
 * a help tour. onCreate loads the audits and builds the adapter. The SearchView created in
 * onCreateOptionsMenu sends text to filterData, which records lastQueryFilter and runs the
 * adapter's filter. Count updates arrive through notifyFilteredRecords, which sets the toolbar
 * subtitle and shows a toast. lastQueryFilter survives recreation through the saved state. Removal
 * asks for confirmation, deletes through AuditBusiness and then refreshes the whole screen.
 */
package com.ibm.br.epod.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.AuditBusiness;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.AuditDao;
import com.ibm.br.epod.ui.adapter.AuditShippingOpenAdapter;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.ActivityUtil;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.br.epod.util.showcase.ToolbarActionItemTarget;
import com.ibm.fiat.epod.common.dto.AuditDTO;
import com.ibm.fiat.epod.common.enums.AuditTypeEnum;

import java.util.List;

public class AuditShippingOpenActivity extends AppCompatActivity implements
		SearchView.OnQueryTextListener, View.OnClickListener, AuditShippingOpenAdapter.OnListAdapterInteractionListener, ShowcaseViewHelp.Help {

	private ArrayAdapter<AuditDTO> adapter;
	private ListView listViewAudit;

	/**
	 * Prefixed with the class name so the key cannot collide with other entries in the saved
	 * bundle.
	 */
	private static final String STATE_LAST_QUERY_FILTER = AuditShippingOpenActivity.class
			.getName() + ".STATE_LAST_QUERY_FILTER";

	private Toolbar toolbarMain;
	private Toolbar toolbarBottom;
	private SearchView searchView;
	/**
	 * Last text passed to filterData. It is null until the first search and is saved and restored
	 * with the instance state.
	 */
	private String lastQueryFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_shipping_open);

		setTitle(getString(R.string.label_audit_shipping));
		// Main toolbar
		toolbarMain = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbarMain);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setSubtitle(getString(R.string.label_shipping));

		// Bottom toolbar
		toolbarBottom = (Toolbar) findViewById(R.id.toolbar_bottom);
		// Only the add action opens AuditShippingActivity, but every item click returns true and
		// so counts as handled.
		toolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				if (menuItem.getItemId() == R.id.action_add_audit)
					ActivityUtil.startNewActivity(AuditShippingOpenActivity.this, AuditShippingActivity.class, true);
				return true;
			}
		});
		toolbarBottom.inflateMenu(R.menu.audit_shipping_open_toolbar);

		List<AuditDTO> dataList = getAuditList();
		// Before any filter, shown and total are the same value: with 5 audits the subtitle is
		// formatted with 5 and 5.
		setSubTitleToolBar(dataList.size(), dataList.size());

		// Adapter list
		adapter = new AuditShippingOpenAdapter(this, R.id.listView_menu_audit_shipping, dataList, this);

		listViewAudit = (ListView) this.findViewById(R.id.listView_menu_audit_shipping);
		listViewAudit.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from other screens. Without the permission,
		// HomeActivity is started, but this activity is not finished here.
		if (!NavegacaoBusiness.hasPermission("M_AUDIT_SHIPPING"))
			startActivity(new Intent(this, HomeActivity.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.audit_shipping_open_main, menu);
		MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		// searchView is assigned only here, so onClick and filterData rely on the options menu
		// having been created.
		searchView = (SearchView) searchMenuItem.getActionView();
		searchView.setOnQueryTextListener(this);
		searchView.setOnSearchClickListener(this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow behaves like the back button and opens AuditMenuActivity.
			case android.R.id.home:
				ActivityUtil.startNewActivity(this, AuditMenuActivity.class, true);
				return true;
			case R.id.action_help:
				callShowcaseView();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_LAST_QUERY_FILTER, lastQueryFilter);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		lastQueryFilter = savedInstanceState.getString(STATE_LAST_QUERY_FILTER);
	}

	@Override
	public void onBackPressed() {
		ActivityUtil.startNewActivity(this, AuditMenuActivity.class, true);
	}

	@Override
	public void onClick(View v) {
		// Fires when the search icon expands. The stored filter is written back without submitting
		// it, so the box shows the previous text.
		if (!TextUtils.isEmpty(lastQueryFilter))
			searchView.setQuery(lastQueryFilter, false);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		filterData(query, true);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty text is ignored when the last filter had at least two characters, so that filter
		// stays applied. For example, after "ab", an empty query returns here, but after "a" it
		// refilters with the empty text.
		if ((TextUtils.isEmpty(newText)) &&
			(lastQueryFilter != null) &&
			(lastQueryFilter.length() >= 2))
			return true;
		filterData(newText, false);
		return true;
	}

	@Override
	public void selectAuditShipping(final Long auditId) {
		Intent intent = new Intent(this, AuditShippingActivity.class);
		intent.putExtra("com.ibm.br.epod.ui.activity.AuditShippingActivity.EXTRA_AUDIT_ID", auditId);
		ActivityUtil.startNewActivity(this, intent, false, true);
	}

	@Override
	public void removeAuditShipping(final Long auditId) {
		ScreenUtil.showConfirm(this, getString(R.string.label_confirm),
			getString(R.string.message_confirm_remove_item),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Only the positive button deletes; any other button just closes the dialog.
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							deleteAudit(auditId);
							dialog.dismiss();
							break;
						default:
							dialog.dismiss();
					}
				}
			});
	}

	@Override
	public void notifyFilteredRecords(Integer totalCount, Integer filteredCount, List<AuditDTO> records) {
		setSubTitleToolBar(totalCount, filteredCount);
		String message = null;
		// With a total of 10: 0 matches gives the no-records toast, 10 gives no toast, 1 gives the
		// single-record text, and 3 gives the plural text with "3". The counts are compared with
		// equals because == on two Integer objects compares references.
		if (filteredCount == 0)
			message = getString(R.string.label_no_records_found);
		else if (!filteredCount.equals(totalCount)) { // Show the message only for filtered cases
			if (filteredCount == 1)
				message = getString(R.string.label_one_record_found);
			else
				message = getString(R.string.label_records_found, String.valueOf(filteredCount));
		}
		if (message != null)
			ScreenUtil.showToastCenter(this, message, Toast.LENGTH_SHORT);
	}

	@Override
	public void callShowcaseView() {
		// In this activity the adapter is always created as an AuditShippingOpenAdapter, so the
		// cast holds once onCreate has run.
		AuditShippingOpenAdapter auditShippingOpenAdapter = adapter != null ? (AuditShippingOpenAdapter) adapter : null;
		ScreenHelp screenHelp = new ScreenHelp(this, getString(R.string.label_close), auditShippingOpenAdapter);
		screenHelp.addElement(new ShowcaseElement(getString(R.string.label_audit_shipping), getString(R.string.help_audit_shipping_open_introduction)));
		screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarMain, R.id.action_search), getString(R.string.label_search), getString(R.string.help_search)));
		screenHelp.addElement(new ShowcaseElement(new ToolbarActionItemTarget(toolbarBottom, R.id.action_add_audit), getString(R.string.label_add), getString(R.string.help_audit_shipping_open_add)));
		screenHelp.show();
	}

	public void setSubTitleToolBar(Integer totalRecord, Integer filteredRecord) {
		// The format arguments are the filtered count first, then the total.
		toolbarMain.setSubtitle(getString(R.string.label_showing_of, filteredRecord, totalRecord));
	}

	private void filterData(String filter, boolean clearFocus) {
		// Stored before filtering so that the saved state and the search-icon restore in onClick
		// both see the newest text.
		lastQueryFilter = filter;
		adapter.getFilter().filter(filter);
		// If the action is called by the "onQueryTextSubmit" event, it will clean the focus to hide the keyboard
		if (clearFocus) searchView.clearFocus();
	}

	private List<AuditDTO> getAuditList() {
		// Matches the "type" field against the name of the SHIPPING constant.
		return AuditDao.getInstance().findAllBy("type", AuditTypeEnum.SHIPPING.toString());
	}

	private void deleteAudit(Long auditId) {
		AuditBusiness.getInstance().deleteAuditById(auditId);
		// The adapter's list is not edited here, so the screen is refreshed to drop the removed
		// row.
		ActivityUtil.refreshActivity(this);
	}


}
