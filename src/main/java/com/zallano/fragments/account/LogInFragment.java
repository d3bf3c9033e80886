/*
 * Lets a user sign in from an untitled dialog. Submit shows a loading dialog and hands the email
 * and password to the Authentication singleton, and the result comes back through
 * onAuthenticationUpdate while the fragment is resumed. A successful login closes the dialog; a
 * failed one keeps it open and shows an invalid-credentials warning.
 */
package com.zallano.fragments.account;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zallano.R;
import com.zallano.dialogs.LoadingDialog;
import com.zallano.dialogs.WarningDialog;
import com.zallano.server.authentication.Authentication;
import com.zallano.server.authentication.Authentication.AuthenticationListener;

public class LogInFragment extends DialogFragment implements
		AuthenticationListener {

	private View submitButton;
	private EditText emailField;
	private EditText passwordField;
	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_log_in, container,
				false);

		getDialog().getWindow().requestFeature(STYLE_NO_TITLE);

		submitButton = rootView
				.findViewById(R.id.log_in_fragment_submit_button);
		emailField = rootView
				.findViewById(R.id.log_in_fragment_email_field);
		passwordField = rootView
				.findViewById(R.id.log_in_fragment_password_field);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is validated locally, so blank fields go straight to logIn; creating
				// this loading dialog is what lets onAuthenticationUpdate treat a later update as
				// the answer to a submit.
				loadingDialog = new LoadingDialog(getActivity());
				loadingDialog.show();
				String email = emailField.getText().toString();
				String password = passwordField.getText().toString();
				Authentication.getInstance().logIn(email, password);
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Authentication.getInstance().addAuthenticationListener(this);
	}

	@Override
	public void onPause() {
		Authentication.getInstance().removeAuthenticationListener(this);
		super.onPause();
	}

	@Override
	public void onAuthenticationUpdate(boolean isLoggedIn) {
		// Any authentication update while resumed arrives here, including one sent by another
		// screen; before submit has been pressed there is no loading dialog and nothing to answer.
		if (loadingDialog == null) {
			return;
		}
		loadingDialog.dismiss();
		if (isLoggedIn) {
			dismiss();
		} else {
			// The dialog and its fields stay as they are, ready for another attempt.
			WarningDialog warningDialog = new WarningDialog(
					getString(R.string.log_in_invalid_credentials_message));
			warningDialog.show(getActivity());
		}
	}

}
