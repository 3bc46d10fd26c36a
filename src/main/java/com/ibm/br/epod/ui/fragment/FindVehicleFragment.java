/*
 * Lets the user type or scan a vehicle VIN, checks it, and looks the vehicle up through
 * VehicleBusiness using the shipping id, commission id and logged-in user id taken from the
 * fragment arguments and session. A successful lookup fills the vehicle panel and hides the
 * not-found panel. Both success and exception errors are reported to the host activity through
 * OnFragmentInteractionListener. Scans run through the ZXing IntentIntegrator, and their result
 * comes back in onActivityResult, where it is trimmed to a 17-character VIN before the same search
 * runs. On a connection error the user may create the vehicle locally in
 * CreateVehicleLocalActivity under request code 2; when that returns OK, the returned VIN is
 * searched again.
 */
package com.ibm.br.epod.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.business.VehicleBusiness;
import com.ibm.br.epod.exception.EPODInterfaceNotImplementException;
import com.ibm.br.epod.exception.InternetConnectionException;
import com.ibm.br.epod.exception.NotAvailableException;
import com.ibm.br.epod.exception.NotFoundException;
import com.ibm.br.epod.ui.activity.CreateVehicleLocalActivity;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.ScreenUtil;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.br.epod.util.validator.TextValidate;
import com.ibm.br.epod.util.validator.VinValidateUtil;
import com.ibm.br.http.Callback;
import com.ibm.br.http.CallbackWithLoading;
import com.ibm.fiat.epod.common.dto.VehicleDTO;
import com.ibm.fiat.epod.common.enums.LocaleEnum;

import java.util.Arrays;

/**
 * The host activity must implement OnFragmentInteractionListener, or onAttach throws. The Help
 * interface supplies the guided tutorial built in callShowcaseView.
 */
public class FindVehicleFragment extends Fragment implements View.OnClickListener, ShowcaseViewHelp.Help {

    private static final String TAG = FindVehicleFragment.class.getName();

    /**
     * Bundle key for the locale that onSaveInstanceState writes.
     */
    private static final String STATE_LOCALE_ENUM = "com.ibm.br.epod.ui.fragment.FindVehicleFragment.STATE_LOCALE_ENUM";
    /**
     * Argument keys that newInstance writes and onCreate reads back, so the values survive the
     * fragment being re-created.
     */
    private static final String ARG_SHIPPING_ID = "com.ibm.br.epod.ui.fragment.FindVehicleFragment.ARG_SHIPPING_ID";
    private static final String ARG_COMMISSION_ID = "com.ibm.br.epod.ui.fragment.FindVehicleFragment.ARG_COMMISSION_ID";
    private static final String ARG_VIN_ENABLED = "com.ibm.br.epod.ui.fragment.FindVehicleFragment.ARG_VIN_ENABLED";

    /**
     * Filled only from the arguments in onCreate. If there are no arguments, commissionId stays
     * null and vinEnabled stays false.
     */
    private String shippingId;
    private Long commissionId;
    private boolean vinEnabled;

    /**
     * Single source of the VIN for doSearch, whether the user typed it, a scan set it, or local
     * creation returned it.
     */
    private EditText edtVin;
    private ImageButton btnBarcode;
    private Button btnSearch;
    
    /**
     * This panel and contentVehicle are kept mutually exclusive: exactly one is visible, switched
     * by showVehicle.
     */
    private LinearLayout contentNotFound;
    
    private LinearLayout contentVehicle;

    private ImageView imgModelColor;
    private TextView txtDescription;
    private TextView txtModelYear;
    private TextView txtVin;
    private TextView txtColorDescription;

    /**
     * Set only in onSaveInstanceState. While it is null, onActivityResult skips restoring the
     * language.
     */
    private LocaleEnum localeEnumCurrent;
    /**
     * Set in onAttach and cleared in onDetach. The search callbacks null-check it because a result
     * can arrive after the fragment has detached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Called after a search with the searched VIN, with the found DTO on success or null on an
     * exception error. It is not called for message-only errors.
     */
    public interface OnFragmentInteractionListener {
        void vehicleFoundSelected(String vin,
                                  VehicleDTO vehicleDTO);
    
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param shippingId ID of shipping (Carregamento).
     * @param commissionId ID of commission.
     * @param vinEnabled true or false to edit field VIN.
     * @return A new instance of fragment FindVehicleFragment.
     */
    public static FindVehicleFragment newInstance(String shippingId,
                                                  long commissionId,
                                                  boolean vinEnabled) {
        // Values go through the arguments Bundle, not fields, so the framework can restore them
        // when it rebuilds the fragment.
        FindVehicleFragment fragment = new FindVehicleFragment();

        Bundle args = new Bundle();
        args.putString(ARG_SHIPPING_ID, shippingId);
        args.putLong(ARG_COMMISSION_ID, commissionId);
        args.putBoolean(ARG_VIN_ENABLED, vinEnabled);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-instantiate the fragment.
     */
    public FindVehicleFragment() {
    
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.shippingId = getArguments().getString(ARG_SHIPPING_ID);
            // A missing commission id becomes -1 and a missing VIN flag becomes true, meaning
            // editable.
            this.commissionId = getArguments().getLong(ARG_COMMISSION_ID, -1L);
            this.vinEnabled = getArguments().getBoolean(ARG_VIN_ENABLED, true);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_find_vehicle,
                container,
                false);

        this.edtVin = (EditText) view.findViewById(R.id.edtVin);
        // When disabled, the user cannot type, but scans and the local-creation result still fill
        // the field through setText.
        this.edtVin.setEnabled(this.vinEnabled);
        // Filters apply in order: letters are upper-cased first, then input is capped at 17
        // characters. For example, typing "1ab" stores "1AB".
        this.edtVin.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(17)});
        // Re-validates on each text change and shows the invalid or required error inline, using
        // the same VinValidateUtil rule that doSearch applies before searching.
        this.edtVin.addTextChangedListener(new TextValidate(this.edtVin) {

            @Override
            public boolean isValid(String value) {
                return VinValidateUtil.isValid(value);
            }

            @Override
            public void notValid(View v) {
                ((EditText) v).setError(getString(R.string.error_field_invalid));
            }

            @Override
            public void required(View v) {
                ((EditText) v).setError(getString(R.string.error_field_required));
            }
        });
        // Both buttons share this fragment's onClick, which dispatches on the view id.
        this.btnBarcode = (ImageButton) view.findViewById(R.id.btnBarcode);
        this.btnBarcode.setOnClickListener(this);
        this.btnSearch = (Button) view.findViewById(R.id.btnSearch);
        this.btnSearch.setOnClickListener(this);

        this.imgModelColor = (ImageView) view.findViewById(R.id.imgModelColor);
        this.txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        this.txtModelYear = (TextView) view.findViewById(R.id.txtModelYear);
        this.txtVin = (TextView) view.findViewById(R.id.txtVin);
        this.txtColorDescription = view.findViewById(R.id.txtColorDescription);

        this.contentNotFound = (LinearLayout) view.findViewById(R.id.content_not_found);
        // Starting state before any search: the not-found panel is shown and the vehicle panel is
        // hidden.
        this.contentNotFound.setVisibility(View.VISIBLE);
        this.contentVehicle = (LinearLayout) view.findViewById(R.id.content_vehicle);
        this.contentVehicle.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here means the search callbacks can rely on the host type, though they
        // still check for null after detach.
        if (context instanceof OnFragmentInteractionListener) {
            this.mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new EPODInterfaceNotImplementException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Reads the current language before calling super, so the value is in the Bundle and also
        // kept in the field for onActivityResult.
        this.localeEnumCurrent = NavegacaoBusiness.getLocaleEnumCurrent();
        outState.putSerializable(STATE_LOCALE_ENUM, this.localeEnumCurrent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBarcode) {
            this.callBarcode();
        }
        else if (id == R.id.btnSearch) {
            this.doSearch();
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent intent) {

        // A scan result, identified by ZXing's request code.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {

            // Restore language
            if (this.localeEnumCurrent != null) {
                // Reapplies the captured locale before any strings are used in the rest of this
                // handling.
                NavegacaoBusiness.configLanguage(this.localeEnumCurrent);
            }

            IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
                    resultCode,
                    intent);

            if (result != null) {
                // Null contents means the scan ended with no barcode read, handled in the else
                // branch.
                if (result.getContents() != null) {
                    String barcodeValue = result.getContents();
                    Log.i(TAG, String.format("Barcode value: %s", barcodeValue));
                    Log.i(TAG, String.format("Barcode format: %s", result.getFormatName()));

                    if (barcodeValue.length() == 18
                            && (barcodeValue.toLowerCase().startsWith("i")
                            || barcodeValue.toLowerCase().startsWith("s"))) {
                        barcodeValue = barcodeValue.substring(1, 18);
                    } else if (barcodeValue.length() > 17) {
                        barcodeValue = barcodeValue.substring(0, 17);
                    }
                    if (barcodeValue != null) {
                        // Setting the text also triggers the TextValidate listener. Focus then
                        // moves to the search button and the search runs straight away.
                        this.edtVin.setText(barcodeValue);
                        // Start search for Vehicle
                        this.btnSearch.requestFocus();
                        this.doSearch();
                    }
                }
                else {
                    // With no scanned content, any previous VIN is cleared and focus moves off the
                    // field.
                    this.edtVin.setText("");
                    this.btnSearch.requestFocus();
                }
            }

        }
        else if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            // Create Vehicle was successful, Do search now
            String vin = intent.getStringExtra("com.ibm.br.epod.ui.activity.CreateVehicleLocalActivity.EXTRA_VIN");
            // Result of CreateVehicleLocalActivity, started from the connection-error dialog in
            // doSearch. The VIN comes back under the same extra key used to send it, and the
            // search is repeated.
            this.edtVin.setText(vin);
            this.doSearch();

        }

    }

    @Override
    public void callShowcaseView() {
        // Tutorial steps run in this order: introduction, barcode button, VIN field, search
        // button, result panel. Oval widths come from getWidth, so they are only meaningful once
        // the views have been laid out.
        ScreenHelp screenHelp = new ScreenHelp(this.getActivity(), getString(R.string.label_close));
        screenHelp.addElement(new ShowcaseElement(
                this.getString(R.string.title_activity_find_vehicle),
                this.getString(R.string.help_find_vehicle_introduction)));
        screenHelp.addElement(new ShowcaseElement(
                new ViewTarget(this.btnBarcode),
                this.getString(R.string.label_barcode),
                this.getString(R.string.help_find_vehicle_button_barcode)
        ));
        screenHelp.addElement(new ShowcaseElement(
                new ViewTarget(this.edtVin),
                this.getString(R.string.label_vin),
                this.getString(R.string.help_find_vehicle_edit_vin),
                new ShowcaseElement.ShowcaseViewOval.Builder()
                        .setWidth(this.edtVin.getWidth())
                        .build()
        ));
        screenHelp.addElement(new ShowcaseElement(
                new ViewTarget(this.btnSearch),
                this.getString(R.string.label_search),
                this.getString(R.string.help_find_vehicle_button_search),
                new ShowcaseElement.ShowcaseViewOval.Builder()
                        .setWidth(this.btnSearch.getWidth())
                        .build()
        ));
        screenHelp.addElement(new ShowcaseElement(
                new ViewTarget(this.contentNotFound),
                this.getString(R.string.label_result),
                this.getString(R.string.help_find_vehicle_result),
                new ShowcaseElement.ShowcaseViewOval.Builder()
                        .setWidthOftheScreenWidthSize()
                        .build()
        ));
        screenHelp.show();
    }

    private void callBarcode() {
        // Built for a support fragment so the scan result is delivered to this fragment's
        // onActivityResult rather than only to the activity.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(FindVehicleFragment.this);
        // Accepts one-dimensional barcode types only and gives up after 30000 ms, which is 30
        // seconds.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setPrompt(getString(R.string.message_barcode_action));
        integrator.setTimeout(30000L);
        integrator.initiateScan();
    }

    private void doSearch() {

        // Clears any earlier error so only the result of this check is shown.
        this.edtVin.setError(null);

        final String vin = this.edtVin.getText().toString();

        // An empty field shows the required error and an invalid VIN shows the invalid error. Both
        // cases return focus to the field and skip the search.
        if (TextUtils.isEmpty(vin)) {
            this.edtVin.setError(getString(R.string.error_field_required));
            this.edtVin.requestFocus();
        }
        else if (false == VinValidateUtil.isValid(vin)) {
            this.edtVin.setError(getString(R.string.error_field_invalid));
            this.edtVin.requestFocus();
        }
        else {

            // The waiting indicator shown here is hidden in every callback branch below.
            ScreenUtil.showWaiting(this.getActivity());

            // The search is keyed by VIN, shipping, commission and the logged-in user's id, and
            // answers asynchronously through the callback.
            VehicleBusiness.getInstance()
                    .searchByVinAndShippingIdAndCommissionId(vin,
                            this.shippingId,
                            this.commissionId,
                            NavegacaoBusiness.getUserLoggedIn().getId(),
                            new Callback<VehicleDTO>() {

                                @Override
                                public void doSuccess(VehicleDTO vehicleDTO) {
                                    // Fills the vehicle panel before hiding the waiting indicator,
                                    // then hands the VIN and DTO to the host.
                                    showVehicle(vehicleDTO);
                                    ScreenUtil.hideWaiting();
                                    if (mListener != null) {
                                        mListener.vehicleFoundSelected(vin, vehicleDTO);
                                    }
                                }

                                @Override
                                public void doError(String... messages) {
                                    // Message errors leave the panels and listener untouched. The
                                    // messages are joined by Arrays.toString, so {"a","b"} is
                                    // shown as "[a, b]".
                                    ScreenUtil.hideWaiting();
                                    ScreenUtil.showMessage(
                                            getActivity(),
                                            getString(R.string.warning_dialog_title),
                                            Arrays.toString(messages));
                                }

                                @Override
                                public void doError(Exception e) {

                                    // Any exception first resets to the not-found panel and
                                    // notifies the host with a null DTO, then picks a dialog by
                                    // exception type.
                                    showVehicle(null);

                                    ScreenUtil.hideWaiting();

                                    if (mListener != null) {
                                        mListener.vehicleFoundSelected(vin, null);
                                    }

                                    if (e != null) {
                                        if (e instanceof NotFoundException) {
                                            ScreenUtil.showMessage(
                                                    getActivity(),
                                                    getString(R.string.warning_dialog_title),
                                                    getString(R.string.label_vehicle_not_found));
                                        }
                                        else if (e instanceof InternetConnectionException) {
                                            // A connection failure offers to create the vehicle
                                            // locally instead of only reporting the error.
                                            ScreenUtil.showConfirm(
                                                    getContext(),
                                                    getString(R.string.warning_dialog_title),
                                                    getString(R.string.message_create_vehicle_local),
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            // Only the positive button opens local creation.
                                                            // Request code 2 matches the branch in
                                                            // onActivityResult that repeats the search.
                                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                                // Show screen Create Vehicle Local
                                                                Intent intent = new Intent(getActivity(), CreateVehicleLocalActivity.class);
                                                                intent.putExtra(
                                                                        "com.ibm.br.epod.ui.activity.CreateVehicleLocalActivity.EXTRA_VIN",
                                                                        vin
                                                                );
                                                                startActivityForResult(
                                                                        intent,
                                                                        2);
                                                            }
                                                            // The dialog is dismissed whichever button was
                                                            // pressed.
                                                            dialog.dismiss();
                                                        }

                                                    });
                                        }
                                        else if (e instanceof NotAvailableException) {
                                            ScreenUtil.showMessage(
                                                    getActivity(),
                                                    getString(R.string.warning_dialog_title),
                                                    getString(R.string.error_vehicle_not_available));
                                        }
                                        else {
                                            // Any other exception type shows its own message under
                                            // the error title.
                                            ScreenUtil.showMessage(
                                                    getActivity(),
                                                    getString(R.string.error_dialog_title),
                                                    e.getMessage());
                                        }
                                    }

                                }
                            });

        }

    }

    private void showVehicle(VehicleDTO vehicleDTO) {

        // Null shows the not-found panel and non-null shows the vehicle panel, so exactly one is
        // visible.
        this.contentNotFound.setVisibility(vehicleDTO != null ? View.GONE : View.VISIBLE);
        this.contentVehicle.setVisibility(vehicleDTO != null ? View.VISIBLE : View.GONE);

        if (vehicleDTO != null) {

            // The image loads asynchronously while the text fields below are filled at once. If
            // loading fails, the model_empty drawable is shown instead.
            VehicleBusiness.getInstance()
                    .getImageFromSite(
                            vehicleDTO.getBrandId(),
                            vehicleDTO.getModel(),
                            vehicleDTO.getVersion(),
                            vehicleDTO.getSerie(),
                            vehicleDTO.getModelYear(),
                            vehicleDTO.getColorCode(),
                            NavegacaoBusiness.getUserLoggedIn().getId(),
                        new CallbackWithLoading<Bitmap>() {

                                @Override
                                public void showLoading() {
                                    Log.d(TAG, "Loading vehicle image");
                                }

                                @Override
                                public void doSuccess(Bitmap bitmap) {
                                    imgModelColor.setImageBitmap(bitmap);
                                }

                                @Override
                                public void doError(Exception e) {
                                    imgModelColor.setImageResource(R.drawable.model_empty);
                                }

                            });

            this.txtDescription.setText(vehicleDTO.getDescription());
            this.txtModelYear.setText(String.valueOf(vehicleDTO.getModelYear()));
            // The VIN label shows the DTO's id.
            this.txtVin.setText(vehicleDTO.getId());
            this.txtColorDescription.setText(vehicleDTO.getColorDescription());

        }

    }
}
