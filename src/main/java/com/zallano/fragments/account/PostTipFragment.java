/*
 * Lets the signed-in tipster post a tip from an untitled dialog: sport and date come from
 * spinners, while league, teams, bet type and odd come from text fields. Submit rejects blank text
 * first, then an odd that is not a number of at least 1.25. Otherwise it shows a loading dialog
 * and sends the fields, with the tipster's email, to the NewTipRequest singleton. The result
 * returns through NewTipRequestListener, registered only between onResume and onPause, and each
 * callback closes the loading dialog.
 */
package com.zallano.fragments.account;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zallano.R;
import com.zallano.adapters.SpinnerAdapter;
import com.zallano.dialogs.LoadingDialog;
import com.zallano.dialogs.WarningDialog;
import com.zallano.model.Date;
import com.zallano.model.Sport;
import com.zallano.server.authentication.Authentication;
import com.zallano.server.tipster.NewTipRequest;
import com.zallano.server.tipster.NewTipRequest.NewTipRequestListener;

public class PostTipFragment extends DialogFragment implements
		NewTipRequestListener {

	private Spinner sportField;
	private EditText leagueField;
	private EditText homeTeamField;
	private EditText awayTeamField;
	private Spinner dateField;
	private EditText betTypeField;
	private EditText oddField;
	private Button submitButton;
	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_post_tip, container,
				false);

		getDialog().getWindow().requestFeature(STYLE_NO_TITLE);

		sportField = rootView
				.findViewById(R.id.post_tip_fragment_sport_field);
		dateField = rootView
				.findViewById(R.id.post_tip_fragment_date_field);
		leagueField = rootView
				.findViewById(R.id.post_tip_fragment_league_field);
		homeTeamField = rootView
				.findViewById(R.id.post_tip_fragment_home_team_field);
		awayTeamField = rootView
				.findViewById(R.id.post_tip_fragment_away_team_field);
		betTypeField = rootView
				.findViewById(R.id.post_tip_fragment_bet_type_field);
		oddField = rootView
				.findViewById(R.id.post_tip_fragment_odd_field);
		submitButton = rootView
				.findViewById(R.id.post_tip_fragment_submit_button);

		// The sport spinner lists every Sport constant; the date spinner lists whatever
		// Date.getFollowingDays(3) returns, so a date is picked rather than typed.
		sportField.setAdapter(new SpinnerAdapter(getActivity(), Sport.values()));
		dateField.setAdapter(new SpinnerAdapter(getActivity(), Date
				.getFollowingDays(3)));

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isInputEmpty()) {
					WarningDialog warningDialog = new WarningDialog(
							getString(R.string.post_tip_invalid_input_message));
					warningDialog.show(getActivity());
				} else if (!isOddValid()) {
					WarningDialog warningDialog = new WarningDialog(
							getString(R.string.post_tip_invalid_odd_message));
					warningDialog.show(getActivity());
				} else {
					loadingDialog = new LoadingDialog(getActivity());
					loadingDialog.show();
					// Spinner items are cast back to the types given to their adapters; the sport
					// is sent in its toString form and the date as separate year, month and day
					// values.
					Sport sport = (Sport) sportField.getSelectedItem();
					String league = leagueField.getText().toString();
					String homeTeam = homeTeamField.getText().toString();
					String awayTeam = awayTeamField.getText().toString();
					Date selectedDate = (Date) dateField.getSelectedItem();
					String betType = betTypeField.getText().toString();
					String odd = oddField.getText().toString();
					// The author is the email of the tipster authenticated when submit is pressed,
					// not something the user types.
					String author = Authentication.getInstance()
							.getAuthenticatedTipster().getEmail();
					NewTipRequest.getInstance().submit(sport.toString(),
							league, homeTeam, awayTeam, selectedDate.getYear(),
							selectedDate.getMonth(), selectedDate.getDay(),
							betType, odd, author);
				}
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		NewTipRequest.getInstance().addListener(this);
	}

	@Override
	public void onPause() {
		NewTipRequest.getInstance().removeListener(this);
		super.onPause();
	}

	private boolean isInputEmpty() {
		String league = leagueField.getText().toString();
		String homeTeam = homeTeamField.getText().toString();
		String awayTeam = awayTeamField.getText().toString();
		String betType = betTypeField.getText().toString();
		String odd = oddField.getText().toString();

		// The spinners are not checked here; only the five text fields are.
		return league.isEmpty() || homeTeam.isEmpty() || awayTeam.isEmpty()
				|| betType.isEmpty() || odd.isEmpty();
	}

	private boolean isOddValid() {
		String oddAsString = oddField.getText().toString();
		try {
			double odd = Double.parseDouble(oddAsString);
			// 1.25 itself passes and 1.2 fails; text such as "two" makes parseDouble throw
			// NumberFormatException, which the catch turns into false.
			return (odd >= 1.25);
		} catch (Exception exception) {
			return false;
		}
	}

	@Override
	public void onNewTipSubmitted() {
		loadingDialog.dismiss();
		WarningDialog warningDialog = new WarningDialog(
				getString(R.string.post_tip_success_message));
		warningDialog.show(getActivity());
		// Sport, date and league are kept while the teams, bet type and odd are cleared, so the
		// next tip in the same league needs only the match details.
		homeTeamField.getText().clear();
		awayTeamField.getText().clear();
		betTypeField.getText().clear();
		oddField.getText().clear();
	}

	@Override
	public void onNewTipError() {
		// Nothing is cleared on error, so the same input can be submitted again.
		loadingDialog.dismiss();
		WarningDialog warningDialog = new WarningDialog(
				getString(R.string.post_tip_error_message));
		warningDialog.show(getActivity());
	}

}
