package com.ibm.br.epod.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.dao.CommissionDao;
import com.ibm.br.epod.dao.CommissionVehicleDao;
import com.ibm.br.epod.dao.DamageTrackingDao;
import com.ibm.br.epod.dao.VehicleDao;
import com.ibm.br.epod.ui.adapter.CommissionVehicleResumeListAdapter;
import com.ibm.br.epod.ui.sortable.VehicleSortable;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.fiat.epod.common.dto.CommissionDTO;
import com.ibm.fiat.epod.common.dto.CommissionVehicleDTO;
import com.ibm.fiat.epod.common.dto.DamageTrackingDTO;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.ClaimClassificationEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleActionEnum;
import com.ibm.fiat.epod.common.enums.CommissionVehicleDataSourceEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity para a visualização do resumo de uma comissão.
 *
 */
public class CommissionVehicleResumeActivity extends AppCompatActivity implements CommissionVehicleResumeListAdapter.OnListAdapterInteractionListener, SearchView.OnQueryTextListener, View.OnClickListener {

	/**
	 * Request codes tell the two startActivityForResult calls apart in onActivityResult.
	 */
	private static final int REQUEST_CODE_SORT_DATA = 11;
	private static final int REQUEST_CODE_DAMAGE_TRACKING_VEHICLE = 10;

    public static final String EXTRA_COMMISSION_ID = "com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_COMMISSION_ID";
    public static final String EXTRA_RESUME_TYPE = "com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.EXTRA_RESUME_TYPE";

    private static final String STATE_COMMISSION_ID = "com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.STATE_COMMISSION_ID";
	private static final String STATE_LAST_QUERY_FILTER = "com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.STATE_LAST_QUERY_FILTER";
	private static final String STATE_LAST_SORT_OPTION = "com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.STATE_LAST_SORT_OPTION";
    private static final String STATE_RESUME_TYPE = "com.ibm.br.epod.ui.activity.CommissionVehicleResumeActivity.STATE_RESUME_TYPE";

    private Long commissionId;
    private ResumeType resumeType;

	private CommissionVehicleResumeListAdapter adapter;

	private Toolbar toolbarMain;
	private ListView listVehicleResume;

	private SearchView searchView;

	private String lastQueryFilter;
	private SortOptionsActivity.SortOption lastSortOption;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_vehicle_resume);
        setTitle(getString(R.string.title_activity_commission_vehicle_resume));

        // Must run before the subtitle line, which dereferences resumeType.
        setExtrasParameters();

		toolbarMain = findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbarMain);
        // Throws if the intent carried no EXTRA_RESUME_TYPE, because resumeType is then null.
        toolbarMain.setSubtitle(ApplicationResourceProvider.getString(resumeType.getLabel()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listVehicleResume = findViewById(R.id.listVehicleResume);

		// Define o adapter da lista de resumo de comissões.
		adapter = new CommissionVehicleResumeListAdapter(this, R.id.listVehicleResume, getListVehicles(), getListCommissionVehicle(), this, true);
		listVehicleResume.setAdapter(adapter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();

		if (!NavegacaoBusiness.hasPermission("M_COMMISSION_INSURANCE")) {
			// The current activity is not finished, so it stays on the back stack below
			// HomeActivity.
			startActivity(new Intent(this, HomeActivity.class));
		}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.commission_vehicle_resume_main, menu);

		// Pega a search view definida no menu para realizar a pesquisa dos vins da lista.
		searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setOnQueryTextListener(this);
		searchView.setOnSearchClickListener(this);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Back button was pressed
			case android.R.id.home:
				finish();
				return true;
			// Sort options
			case R.id.action_sort:
				sortOptionOpen();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * O comportamento do back button é pré-definido.
	 */
	@Override
	public void onBackPressed() {
		// Closes this screen directly, with no extra handling on back.
		finish();
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public void onClick(View v) {
		// Restaura o último filtro aplicado ao abrir as opções de pesquisa para que não hajam valores 'sujos' no campo.
		if (!TextUtils.isEmpty(lastQueryFilter)) {
			// The query is set with submit false, so restoring the text does not close the
			// keyboard through onQueryTextSubmit.
			searchView.setQuery(lastQueryFilter, false);
		}
	}

	/**
	 * Método invocado quando o texto pesquisado (ou mudado) pelo usuário.
	 *
	 * @param filterValue O texto filtrado.
	 *
	 * @return {@code true} Sempre retorna que a pesquisa foi realizada com sucesso.
	 */
	@Override
	public boolean onQueryTextSubmit(String filterValue) {
		filterData(filterValue, true);

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onQueryTextChange(String filterValue) {
		// Um texto vazio não refaz o filtro quando o último filtro aplicado tinha ao menos dois caracteres.
		if (!TextUtils.isEmpty(filterValue) || lastQueryFilter == null || lastQueryFilter.length() < 2) {
			filterData(filterValue, false);
		}

		return true;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		// Requisição para ordenar os dados da lista
		if (requestCode == REQUEST_CODE_SORT_DATA) {
			if (resultCode == Activity.RESULT_OK) {
				// Adquire a opção de ordenação e ordena os dados
				SortOptionsActivity.SortOption sortOption = (SortOptionsActivity.SortOption) data.getSerializableExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN");
				sortData(sortOption);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancelled choice stores null as lastSortOption, so the next sort screen opens
				// with no chosen option.
				sortData(null);
			}
		}
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// putLong unboxes commissionId. setExtrasParameters always gives it a value, 0 when the
		// extra is missing.
		outState.putLong(STATE_COMMISSION_ID, commissionId);
		outState.putString(STATE_LAST_QUERY_FILTER, lastQueryFilter);
		outState.putSerializable(STATE_LAST_SORT_OPTION, lastSortOption);
		outState.putSerializable(STATE_RESUME_TYPE, resumeType);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Recupera as informações para o salvamento padrão. O ID da commission deverá ser recuperado para saber a quais vins pertence.
		commissionId = savedInstanceState.getLong(STATE_COMMISSION_ID);
		lastQueryFilter = savedInstanceState.getString(STATE_LAST_QUERY_FILTER);
		lastSortOption = (SortOptionsActivity.SortOption) savedInstanceState.getSerializable(STATE_LAST_SORT_OPTION);
		resumeType = (ResumeType) savedInstanceState.getSerializable(STATE_RESUME_TYPE);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public void viewInfo(String vin, boolean readOnly) {
		CommissionDTO commissionDTO = getCommission();

		Intent commissionVehicleInfoIntent = new Intent(this, CommissionVehicleInfoActivity.class);
		// The commission is loaded again by ID just to pass that same ID on.
		commissionVehicleInfoIntent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleInfoActivity.EXTRA_COMMISSION_ID", commissionDTO.getId());
		commissionVehicleInfoIntent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleInfoActivity.EXTRA_VEHICLE_ID", vin);
		commissionVehicleInfoIntent.putExtra("com.ibm.br.epod.ui.activity.CommissionVehicleInfoActivity.EXTRA_READ_ONLY", readOnly);
		startActivity(commissionVehicleInfoIntent);
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void viewDamageTracking(String vehicleId, Long damageTrackingId) {
        Intent intent = new Intent(this, DamageTrackingActivity.class);
		intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_VEHICLE_ID", vehicleId);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_DAMAGE_TRACKING_ID", damageTrackingId);
        // The vehicle is opened read-only with a return and with the scheda danni image enabled,
        // and a result is requested under code 10.
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_RETURN", true);
		intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_HAS_SCHEDA_DANNI_IMAGE", true);
        intent.putExtra("com.ibm.br.epod.ui.activity.DamageTrackingActivity.EXTRA_READ_ONLY", true);
        startActivityForResult(intent, REQUEST_CODE_DAMAGE_TRACKING_VEHICLE);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DamageTrackingDTO> getDamagesTrackingByVehicle(String vehicleId) {
		// Returns every damage tracking whose vehicleId equals the given ID.
		List<DamageTrackingDTO> damageTrackingDTOList = DamageTrackingDao.getInstance().findAllBy("vehicleId", vehicleId);
		return damageTrackingDTOList;
	}

    /**
     * Define os parâmetros passados para a activity.
     */
    private void setExtrasParameters() {
        Bundle bundle = getIntent().getExtras();
        // Bundle.getLong returns 0 when the extra is absent, so commissionId is never null after
        // this line.
        commissionId = bundle.getLong(CommissionVehicleResumeActivity.EXTRA_COMMISSION_ID);
        resumeType = (ResumeType) bundle.getSerializable(CommissionVehicleResumeActivity.EXTRA_RESUME_TYPE);
    }

    /**
     * Recupera a commission a partir da ID passada para a activity.
     *
     * @return {@linkplain CommissionDTO} contendo os dados da commission.
     */
    public CommissionDTO getCommission() {
        return (CommissionDTO) CommissionDao.getInstance().get(commissionId);
    }

    /**
     * Recupera os dados da commission vehicle a partir da ID passada para a activity.
     *
     * @return List<CommissionVehicleDTO> contendo uma lista com os dados da commission vehicle.
     */
    public List<CommissionVehicleDTO> getListCommissionVehicle() {
        return CommissionVehicleDao.getInstance().findAllBy("commissionId", commissionId);
    }

    /**
     * Recupera os veículos a partir da ID passada para a activity.
     *
     * @return List<VehicleDTO> contendo uma lista com os dados dos veículos.
     */
    public List<VehicleDTO> getListVehicles() {
        List<VehicleDTO> listVehicles = new ArrayList<>();
		List<CommissionVehicleDTO> vehicles = getListCommissionVehicle();

        VehicleDTO vehicle;
        for (CommissionVehicleDTO commissionVehicle : vehicles) {
            vehicle = VehicleDao.getInstance().get(commissionVehicle.getVehicleId());

            // An entry is listed only when it matches the one filter tied to resumeType. A null
            // resumeType matches no branch and gives an empty list.
            if (ResumeType.REMOVED_COMMISSION.equals(resumeType)) {
                if (CommissionVehicleActionEnum.REMOVED.equals(commissionVehicle.getAction())) {
                    listVehicles.add(vehicle);
                }
            } else if (ResumeType.ADD_COMMISSION.equals(resumeType)) {
                // Both checks must hold, so a vehicle with action ADDED but a different data
                // source is left out.
                if (CommissionVehicleActionEnum.ADDED.equals(commissionVehicle.getAction())
                        && CommissionVehicleDataSourceEnum.ADDED_COMMISSION.equals(commissionVehicle.getDataSource())) {
                    listVehicles.add(vehicle);
                }
            } else if (ResumeType.CLASSIFIED_PTC.equals(resumeType)) {
                if (ClaimClassificationEnum.PTC.getId().equals(commissionVehicle.getClassificationId())) {
                    listVehicles.add(vehicle);
                }
            } else if (ResumeType.CLASSIFIED_PTR.equals(resumeType)) {
                if (ClaimClassificationEnum.PTR.getId().equals(commissionVehicle.getClassificationId())) {
                    listVehicles.add(vehicle);
                }
            } else if (ResumeType.CLASSIFIED_RC.equals(resumeType)) {
                if (ClaimClassificationEnum.RC.getId().equals(commissionVehicle.getClassificationId())) {
                    listVehicles.add(vehicle);
                }
            } else if (ResumeType.CLASSIFIED_RI.equals(resumeType)) {
                if (ClaimClassificationEnum.RI.getId().equals(commissionVehicle.getClassificationId())) {
                    listVehicles.add(vehicle);
                }
            } else if (ResumeType.CLASSIFIED_RTT.equals(resumeType)) {
                if (ClaimClassificationEnum.RTT.getId().equals(commissionVehicle.getClassificationId())) {
                    listVehicles.add(vehicle);
                }
            }
        }

        return listVehicles;
    }

	/**
	 * Método responsável por realizar a pesquisa dos objetos na lista adaptada.
	 *
	 * @param filterValue String com o valor a ser procurado.
	 * @param closeKeyboard {@link Boolean} indicando se o teclado deve ser fechado ou não após a pesquisa ser realizada.
	 */
	private void filterData(String filterValue, boolean closeKeyboard) {
		// Stored before filtering, so onClick and onQueryTextChange compare against the text just
		// applied.
		lastQueryFilter = filterValue;
		adapter.getFilter().filter(filterValue);

		// Only a submit passes true. Typing keeps the keyboard open while the list narrows.
		if (closeKeyboard) {
			searchView.clearFocus();
		}
	}

	/**
	 * Método responsável por abrir a tela de escolha de opções para ordenação da lista.
	 */
	private void sortOptionOpen() {
		// Opções de ordenação
		SortOptionsActivity.SortOption sortOption[] = new SortOptionsActivity.SortOption[] {
				new SortOptionsActivity.SortOption("id", true, getString(R.string.label_vin)),
				new SortOptionsActivity.SortOption("description", true, getString(R.string.label_name)),
				new SortOptionsActivity.SortOption("colorDescription", true, getString(R.string.label_color)),
				new SortOptionsActivity.SortOption("modelYear", true, getString(R.string.label_model_year)),
				new SortOptionsActivity.SortOption("parkingSpace", true, getString(R.string.label_parking_space)),
				new SortOptionsActivity.SortOption("yardPhysical", true, getString(R.string.label_yard_physical)),
		};

		// Abre a activity de escolha de opções
		Intent sortOpenIntent = new Intent(this, SortOptionsActivity.class);
		sortOpenIntent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTIONS", sortOption);
		// Sends the previous choice under the chosen-option key. It is null until an option is
		// returned, and again after a cancel.
		sortOpenIntent.putExtra("com.ibm.br.epod.ui.activity.SortOptionsActivity.EXTRA_SORT_OPTION_CHOSEN", lastSortOption);

		startActivityForResult(sortOpenIntent, REQUEST_CODE_SORT_DATA);
	}

	/**
	 * Ordena os dados da lista de acordo com a opção de ordenação dada.
	 *
	 * @param sortOption {@link SortOptionsActivity.SortOption} que indica qual o atributo da lista a ser ordenado e se a ordenação é ascendente ou não.
	 */
	private void sortData(SortOptionsActivity.SortOption sortOption) {
		lastSortOption = sortOption;
		adapter.sort(new VehicleSortable(sortOption));
	}

	/**
	 * Each constant selects one filter in getListVehicles. Its label is passed to
	 * ApplicationResourceProvider.getString for the toolbar subtitle. It is kept in Bundles as a
	 * Serializable, and Java serializes enum constants by name.
	 */
	public enum ResumeType {
	    REMOVED_COMMISSION("label_removed_commission"),
        ADD_COMMISSION("label_add_commission"),
        CLASSIFIED_PTC("claim_classification_ptc"),
        CLASSIFIED_PTR("claim_classification_ptr"),
        CLASSIFIED_RC("claim_classification_rc"),
        CLASSIFIED_RI("claim_classification_ri"),
        CLASSIFIED_RTT("claim_classification_rtt");

	    private String label;

        ResumeType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
