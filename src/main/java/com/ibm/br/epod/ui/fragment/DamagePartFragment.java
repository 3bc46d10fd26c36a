/*
 * Lets the user choose the damaged vehicle part, either from an autocomplete list of every
 * DamagePartEnum entry or from SchedaDanniActivity, and enter an "other" description, a note and a
 * fixed flag. Start values come from the arguments set in newInstance and are held in fields;
 * onResume pushes them into the views and onPause reads the text back, so they survive view
 * recreation. Each part choice goes through onItemSelected, which updates the fields, shows or
 * hides the "other" box and reports part, image and fixed flag to the host. The host must
 * implement OnFragmentInteractionListener, which onAttach enforces, and the getters read the
 * current view values.
 */
package com.ibm.br.epod.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ibm.br.epod.R;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.exception.EPODInterfaceNotImplementException;
import com.ibm.br.epod.ui.activity.SchedaDanniActivity;
import com.ibm.br.epod.ui.help.ScreenHelp;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.epod.util.showcase.ShowcaseElement;
import com.ibm.br.epod.util.showcase.ShowcaseViewHelp;
import com.ibm.fiat.epod.common.enums.DamagePartEnum;

import java.util.ArrayList;
import java.util.List;

public class DamagePartFragment extends Fragment implements ShowcaseViewHelp.Help {

	/**
	 * Argument keys written by newInstance and read once in onCreate.
	 */
	private static final String ARG_DAMAGE_PART_ID = "com.ibm.br.epod.ui.fragment.DamagePartFragment.ARG_DAMAGE_PART_ID";

	private static final String ARG_DAMAGE_PART_IMAGE = "com.ibm.br.epod.ui.fragment.DamagePartFragment.ARG_DAMAGE_PART_IMAGE";

	private static final String ARG_DESCRIPTION_OTHER = "com.ibm.br.epod.ui.fragment.DamagePartFragment.ARG_DESCRIPTION_OTHER";

	private static final String ARG_NOTE = "com.ibm.br.epod.ui.fragment.DamagePartFragment.ARG_NOTE";

	private static final String ARG_FIXED = "com.ibm.br.epod.ui.fragment.DamagePartFragment.ARG_FIXED";

	/**
	 * Id of the chosen part, null when none; onResume compares it with OTHER_UNCODED's id to
	 * decide whether the "other" box shows.
	 */
	private String damagePartId;

	/**
	 * Image reported to the host with the part: the one returned by SchedaDanniActivity, or else
	 * the part id.
	 */
	private String damagePartImage;

	private String descriptionOther;

	private String note;

	/**
	 * Boxed value, set from the arguments in onCreate and afterwards from the toggle.
	 */
	private Boolean fixed;

	private EditText edtDescriptionOther;

	private EditText edtNote;

	private ToggleButton tgbFixed;

	private Button btnViewSchedaDanni;

	private AutoCompleteTextView autoCompleteDamagePart;

	private LinearLayout containerOther;

	private LinearLayout containerFixed;

	private OnFragmentInteractionListener mListener;

	public DamagePartFragment() {
	}

	public static DamagePartFragment newInstance(String damagePartId, String damagePartImage, String descriptionOther,
			String note, boolean fixed) {
		DamagePartFragment fragment = new DamagePartFragment();
		Bundle args = new Bundle();
		args.putString(ARG_DAMAGE_PART_ID, damagePartId);
		args.putString(ARG_DAMAGE_PART_IMAGE, damagePartImage);
		args.putString(ARG_DESCRIPTION_OTHER, descriptionOther);
		args.putString(ARG_NOTE, note);
		args.putBoolean(ARG_FIXED, fixed);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.damagePartId = getArguments().getString(ARG_DAMAGE_PART_ID);
			this.damagePartImage = getArguments().getString(ARG_DAMAGE_PART_IMAGE);
			this.descriptionOther = getArguments().getString(ARG_DESCRIPTION_OTHER);
			this.note = getArguments().getString(ARG_NOTE);
			// A missing key gives false.
			this.fixed = getArguments().getBoolean(ARG_FIXED, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_damage_part, container, false);

		btnViewSchedaDanni = (Button) view.findViewById(R.id.btnViewSchedaDanni);
		btnViewSchedaDanni.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), SchedaDanniActivity.class);
				i.putExtra("com.ibm.br.epod.activity.intent.SchedaDanniActivity.EXTRA_DAMAGE_PART_ID", damagePartId);
				// Request code 7 is the one onActivityResult accepts; the current part id goes to
				// the activity as an extra.
				startActivityForResult(i, 7);
			}
		});

		// Index 0 holds the prompt, and index i holds DamagePartEnum.values()[i - 1].
		final List<String> parts = getParts();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
				parts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		autoCompleteDamagePart = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteDamagePart);
		// Suggestions appear after two typed characters.
		autoCompleteDamagePart.setThreshold(2);
		autoCompleteDamagePart.setAdapter(adapter);
		autoCompleteDamagePart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				String selected = (String) parent.getItemAtPosition(position);
				// The dropdown position is within the filtered suggestions, so the part is found
				// by its text in the full list; for example, a filter leaving one row gives
				// position 0, but if that text is at index 5 the part is values()[4].
				int indexOf = parts.indexOf(selected);
				// Index 0 is the prompt label, so choosing it clears the part.
				if (indexOf == 0) {
					onNothingSelected(parent);
				} else {
					onItemSelected(indexOf, null);
				}
			}

			// Called only from onItemClick above; clears the part and its "other" text and reports
			// a null part with fixed false.
			public void onNothingSelected(AdapterView<?> parent) {
				damagePartId = null;
				edtDescriptionOther.setText(null);
				containerOther.setVisibility(View.GONE);
				if (mListener != null) {
					mListener.onFragmentInteraction(null, null, false);
				}
			}
		});

		containerOther = (LinearLayout) view.findViewById(R.id.containerOther);
		edtDescriptionOther = (EditText) view.findViewById(R.id.edtDescriptionOther);
		edtNote = (EditText) view.findViewById(R.id.edtNote);
		containerFixed = (LinearLayout) view.findViewById(R.id.containerFixed);
		tgbFixed = (ToggleButton) view.findViewById(R.id.tgbFixed);
		tgbFixed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the field changes here; the host sees the new value on the next part
				// selection or through getFixed.
				fixed = ((ToggleButton) v).isChecked();
			}
		});

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new EPODInterfaceNotImplementException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView, so the views exist; each resume re-selects the part, which
		// reports it to the host again.
		tgbFixed.setChecked(this.fixed);
		// adding current values to autocomplete damage part field
		if (this.damagePartId != null) {
			setAutoCompleteDamagePart(this.damagePartId);
		}
		edtDescriptionOther.setText(this.descriptionOther);
		// The "other" box shows only when the part is OTHER_UNCODED.
		containerOther.setVisibility(DamagePartEnum.OTHER_UNCODED.getId().equals(this.damagePartId) ? View.VISIBLE
				: View.GONE);
		edtNote.setText(this.note);
		// The fixed toggle shows only when the user has the "M_DAMAGE_TRACKING_FIXED" permission.
		containerFixed.setVisibility(NavegacaoBusiness.hasPermission("M_DAMAGE_TRACKING_FIXED") ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Text is kept in fields so onResume can put it back after the view is rebuilt.
		this.descriptionOther = edtDescriptionOther.getText().toString();
		this.note = edtNote.getText().toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 7 changes the part; a canceled pick keeps the current one.
		if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
			this.damagePartId = data.getStringExtra("com.ibm.br.epod.activity.intent.SchedaDanniActivity.EXTRA_DAMAGE_PART_ID");
			// This runs before setAutoCompleteDamagePart, so the part is reported with the returned
			// image instead of its id.
			this.damagePartImage = data.getStringExtra("com.ibm.br.epod.activity.intent.SchedaDanniActivity.EXTRA_DAMAGE_PART_IMAGE");
			// A null id in the result leaves the part as it was.
			if (this.damagePartId != null) {
				setAutoCompleteDamagePart(this.damagePartId);
			}
		}
	}

	private void onItemSelected(int position, String damagePartImage) {
		// Positions are one-based because index 0 is the prompt; position 3 gives values()[2].
		DamagePartEnum damagePart = DamagePartEnum.values()[position - 1];
		this.damagePartId = damagePart.getId();
		// Autocomplete picks pass null, so the part id stands in as the image.
		this.damagePartImage = damagePartImage != null ? damagePartImage : damagePart.getId();
		if (DamagePartEnum.OTHER_UNCODED.equals(damagePart)) {
			containerOther.setVisibility(View.VISIBLE);
			edtDescriptionOther.requestFocus();
		} else {
			edtDescriptionOther.setText(null);
			containerOther.setVisibility(View.GONE);
			// Leaving "other" drops its text from both the view and the field.
			this.descriptionOther = null;
		}
		this.fixed = tgbFixed.isChecked();
		// The fixed flag is read from the toggle first, so the host receives the flag currently
		// shown.
		mListener.onFragmentInteraction(damagePart, this.damagePartImage, this.fixed);
	}

	private void setAutoCompleteDamagePart(String id) {
		// The plus one offsets the minus one in onItemSelected. The part keeps its image.
		onItemSelected(DamagePartEnum.getPositionById(id) + 1, this.damagePartImage);
		DamagePartEnum damagePart = DamagePartEnum.findById(id);
		// The text uses the same "id - label" format as getParts, so it matches a list entry.
		autoCompleteDamagePart
				.setText(String.format("%s - %s", damagePart.getId(),
						ApplicationResourceProvider.getString(damagePart.getKeyInternationalization())));
		autoCompleteDamagePart.performCompletion();
	}

	@Override
	public void callShowcaseView() {
		// Help runs over the intro, the Scheda Danni button and the part field, and adds the
		// "other" field and fixed toggle only while they are visible.
		ScreenHelp help = new ScreenHelp(getActivity(), getString(R.string.label_close));
		help.addElement(new ShowcaseElement(getString(R.string.label_damage_part),
				getString(R.string.help_damage_part_introduction)));
		help.addElement(new ShowcaseElement(new ViewTarget(btnViewSchedaDanni),
				getString(R.string.label_open_vehicle_scheda_danni),
				getString(R.string.help_damage_part_button_open_schedadanni), new ShowcaseElement.ShowcaseViewOval.Builder()
						.setWidth(btnViewSchedaDanni.getWidth()).build()));
		help.addElement(new ShowcaseElement(new ViewTarget(autoCompleteDamagePart),
				getString(R.string.label_select_part), getString(R.string.help_damage_part_spinner_select_part),
				new ShowcaseElement.ShowcaseViewOval.Builder().setWidth(autoCompleteDamagePart.getWidth()).build()));
		if (containerOther.getVisibility() == View.VISIBLE) {
			help.addElement(new ShowcaseElement(new ViewTarget(edtDescriptionOther), getString(R.string.label_other),
					getString(R.string.help_damage_part_edit_other), new ShowcaseElement.ShowcaseViewOval.Builder()
							.setWidth(edtDescriptionOther.getWidth()).build()));
		}
		if (containerFixed.getVisibility() == View.VISIBLE) {
			help.addElement(new ShowcaseElement(new ViewTarget(tgbFixed), getString(R.string.label_fixed),
					getString(R.string.help_damage_part_tgb_fixed)));
		}
		help.show();
	}

	private List<String> getParts() {
		List<String> parts = new ArrayList<String>();
		// The prompt comes first, which is why list indexes are shifted by one against the enum.
		parts.add(getString(R.string.label_choose_part));
		for (DamagePartEnum damagePart : DamagePartEnum.values()) {
			parts.add(String.format("%s - %s", damagePart.getId(),
					ApplicationResourceProvider.getString(damagePart.getKeyInternationalization())));
		}
		return parts;
	}

	public String getDescriptionOther() {
		this.descriptionOther = edtDescriptionOther.getText().toString();
		// Blank text returns null, but other text is returned untrimmed: "  " gives null, " dent "
		// gives " dent ". The field is refreshed from the view as well.
		return this.descriptionOther == null || this.descriptionOther.trim().isEmpty() ? null : this.descriptionOther;
	}

	public String getNote() {
		this.note = edtNote.getText().toString();
		return this.note == null || this.note.trim().isEmpty() ? null : this.note;
	}

	public boolean getFixed() {
		// The field is refreshed from the toggle before it is returned.
		this.fixed = tgbFixed.isChecked();
		return this.fixed;
	}

	/**
	 * Implemented by the host; a null part means the selection was cleared.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(DamagePartEnum damagePart, String damagePartImage, boolean fixed);
	}
}
