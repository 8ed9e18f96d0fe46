/*
 * Feeds questionnaire rows to a RecyclerView and collects the answers. Each ChoiceOption's label
 * picks its widget: SC shows radio buttons, MC check boxes, DES a spinner, and TS a staff-ID field
 * with barcode and validate buttons. The listeners attached in bindQuestion write into two stores,
 * the answers map keyed by question code and each question's selected value, and
 * SubmitQuestionnaireListener reads both. Barcode and validate taps pass their row through the
 * static lastClickedPosition.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blancco.diagnostics.btg.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class QuestionnairAdapter extends RecyclerView.Adapter {

	Context context;

	final List<ChoiceOption> questions;
	/**
	 * Insertion-ordered. A question counts as answered only while its code is a key here.
	 */
	LinkedHashMap<String, String> answers = new LinkedHashMap<String, String>();
	/**
	 * Static, so every adapter instance shares it. It is set from a button's tag before a scan or
	 * validation.
	 */
	public static int lastClickedPosition = 0;

	/**
	 * Description of the most recently bound TS row. ValidateStaffIdClickListener sends it with
	 * the typed ID.
	 */
	public String lastTextValue;

	private ArrayAdapter<String> spinnerAdapter;

	/**
	 * While true, getAnswers returns null, which the submit listener treats as incomplete.
	 */
	boolean answersLocked = false;

	ScanRequestListener listener;

	public void setOnScanRequestListener(ScanRequestListener scanRequestListener)
	{
		listener = scanRequestListener;
	}

	/**
	 * Returning the position gives every row its own view type, so rows never share a holder.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindQuestion((QuestionViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public QuestionnairAdapter(Context context, List<ChoiceOption> questions) {
		this.context = context;
		this.questions = questions;
		this.setHasStableIds(true);
	}

	public QuestionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_questionnair, null);
		return new QuestionViewHolder(view);
	}

	/**
	 * Every row's layout holds all the widget kinds. The radio group and the check-box area are
	 * cleared and hidden first, and only the one that matches the label is shown.
	 */
	public void bindQuestion(QuestionViewHolder holder, int position) {

		ChoiceOption option = questions.get(position);
		holder.questionText.setText((position + 1) + ". " + questions.get(position).getKey());
		holder.staffIdLayout.setVisibility(View.GONE);
		final RadioGroup radioGroup = holder.optionsGroup;
		final Spinner dropdown = holder.dropdown;
		final LinearLayout multiCheckLayout = holder.multiCheckLayout;
		radioGroup.removeAllViews();
		radioGroup.setVisibility(View.GONE);
		multiCheckLayout.removeAllViews();
		multiCheckLayout.setVisibility(View.GONE);


		// One list per bind, shared by all check boxes of this row. It is seeded from the saved
		// answer so that later toggles extend it.
		final ArrayList selectedValues = new ArrayList();

		if(option.getLabel().equalsIgnoreCase("SC")) {
			radioGroup.setVisibility(View.VISIBLE);
			for (int i = 0; i < option.getOptions().size(); i++) {
				final RadioButton radioButton = new RadioButton(context);
				String value = option.getOptions().get(i);
				radioButton.setText(value);
				radioButton.setTextSize(18);
				if (i != 0) {
					RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 15, 0, 0);
					radioButton.setLayoutParams(params);
				}
				radioButton.setTextColor(context.getResources().getColor(R.color.option_color));
				// Matching uses contains on the saved string, so "Red" is also checked when "Dark
				// Red" was saved.
				if (option.getSelectedValue() != null && option.getSelectedValue().contains(value))
					radioButton.setChecked(true);
				radioGroup.addView(radioButton);
			}
		} else if(option.getLabel().equalsIgnoreCase("MC")){
			multiCheckLayout.setVisibility(View.VISIBLE);

			for(int i=0; i<option.getOptions().size(); i++) {
				final CheckBox checkBox = new CheckBox(context);
				String value = option.getOptions().get(i);
				checkBox.setText(value);
				checkBox.setTextSize(18);
				if (i != 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 15, 0, 0);
					checkBox.setLayoutParams(params);
				}
				if (option.getSelectedValue() != null && option.getSelectedValue().contains(value)) {
					checkBox.setChecked(true);
					if (!selectedValues.contains(value))
						selectedValues.add(value);
				}
				checkBox.setTextColor(context.getResources().getColor(R.color.option_color));

				multiCheckLayout.addView(checkBox);
				// The listener is attached after setChecked, so restoring a saved answer does not
				// fire it.
				checkBox.setOnCheckedChangeListener(new CheckBoxSelectionListener(this, selectedValues, checkBox, option, position));
			}
		} else if(option.getLabel().equalsIgnoreCase("DES")){
			// "Select Color" takes index 0, so spinner index i maps to option i - 1. With no
			// options the list stays empty.
			ArrayList options = new ArrayList();
			for (int i = 0; i < option.getOptions().size(); i++) {
				if(i == 0)
					options.add("Select Color");
				options.add(option.getOptions().get(i));
			}
			spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, options);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			holder.dropdown.setVisibility(View.VISIBLE);
			holder.dropdown.setAdapter(spinnerAdapter);
		} else if(option.getLabel().equalsIgnoreCase("TS")){
			holder.staffIdLayout.setVisibility(View.VISIBLE);
			holder.barcodeButton.setTag(position);
			holder.validateButton.setTag(position);
			holder.staffIdInput.requestFocus();
			lastTextValue = option.getDescription();
		}
		if (position == questions.size() - 1)
			holder.divider.setVisibility(View.GONE);

		holder.validateButton.setOnClickListener(new ValidateStaffIdClickListener(this, holder));
		holder.barcodeButton.setOnClickListener(new BarcodeScanClickListener(this));
		// As with the check boxes, the radio listener is added after saved choices are restored,
		// so the restore does not fire it.
		radioGroup.setOnCheckedChangeListener(new RadioChoiceListener(this, radioGroup, option, position));
		dropdown.setOnItemSelectedListener(new SpinnerSelectionListener(this, option, position));
	}

	/**
	 * Returns the live map, so callers see later edits and can change it.
	 */
	public LinkedHashMap<String, String> getAnswers() {
		if (!answersLocked)
			return answers;
		return null;
	}

	/**
	 * key is a row index in questions, not a question code. The map and the question's selected
	 * value are updated together.
	 */
	public void setAnswer(int key, String answer) {
		ChoiceOption Option = questions.get(key);
		answers.put(Option.getCode(), answer);
		questions.get(key).setSelectedValue(answer);
	}

	@Override
	public int getItemCount() {
		return questions.size();
	}

	public List<ChoiceOption> getQuestions() {
		return questions;
	}

	public static class QuestionViewHolder extends RecyclerView.ViewHolder {

		public final TextView questionText;
		public final RadioGroup optionsGroup;
		public final Spinner dropdown;
		public final LinearLayout multiCheckLayout;
		public final View divider;
		public final Button barcodeButton;
		public final Button validateButton;
		public final RelativeLayout staffIdLayout;
		public final EditText staffIdInput;

		public QuestionViewHolder(View view) {
			super(view);
			// A non-recyclable holder stays with its row, so the views that bindQuestion creates
			// are never reused for another question.
			this.setIsRecyclable(false);

			questionText = (TextView) view.findViewById(R.id.tv_question);
			optionsGroup = (RadioGroup) view.findViewById(R.id.radio_group);
			dropdown = (Spinner)view.findViewById(R.id.spinner);
			staffIdLayout = (RelativeLayout)view.findViewById(R.id.staff_id_layout);
			staffIdInput = (EditText)view.findViewById(R.id.staffIdEditText);
			barcodeButton = (Button)view.findViewById(R.id.barcodeScanButton);
			validateButton = (Button)view.findViewById(R.id.validateButton);
			multiCheckLayout = (LinearLayout)view.findViewById(R.id.multi_check);
			divider = view.findViewById(R.id.divider);
		}
	}
	/**
	 * Implemented by the host screen. BarcodeScanClickListener calls it after storing the row
	 * position.
	 */
	public interface ScanRequestListener
	{
		void onBarcodeScanRequested();
	}
}
