/*
 * Collects a display name, an email and a password typed twice, checks them locally and then asks
 * the Registry singleton to create the account. Submit runs three checks in order (blank fields,
 * email format, matching passwords), shows the first failing warning and stops. Only when all
 * three pass does it open a loading dialog and send the request. The outcome arrives through one
 * of three RegistryListener callbacks, each closing that loading dialog, and the fragment is
 * registered for them only between onResume and onPause.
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
import com.zallano.server.authentication.Registry;
import com.zallano.server.authentication.Registry.RegistryListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateAccountFragment extends DialogFragment implements
        RegistryListener {

    private View submitButton;
    private EditText displayNameField;
    private EditText emailField;
    private EditText passwordField;
    private EditText passwordConfirmationField;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_account,
                container, false);

        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);

        submitButton = rootView
                .findViewById(R.id.create_account_fragment_submit_button);
        displayNameField = rootView
                .findViewById(R.id.create_account_fragment_display_name_field);
        emailField = rootView
                .findViewById(R.id.create_account_fragment_email_field);
        passwordField = rootView
                .findViewById(R.id.create_account_fragment_password_field);
        passwordConfirmationField = rootView
                .findViewById(R.id.create_account_fragment_password_confirmation_field);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check comes first, so a blank email gets the invalid-credentials
                // message rather than the invalid-email one.
                if (areCredentialsEmpty()) {
                    WarningDialog warningDialog = new WarningDialog(
                            getString(R.string.create_account_invalid_credentials_message));
                    warningDialog.show(getActivity());
                } else if (!isEmailAddressValid()) {
                    WarningDialog warningDialog = new WarningDialog(
                            getString(R.string.create_account_invalid_email_message));
                    warningDialog.show(getActivity());
                } else if (!arePasswordsMatched()) {
                    WarningDialog warningDialog = new WarningDialog(
                            getString(R.string.create_account_passwords_unmatched_message));
                    warningDialog.show(getActivity());
                } else {
                    // Kept in a field because a Registry callback, not this handler, dismisses it;
                    // the confirmation is only compared, never sent.
                    loadingDialog = new LoadingDialog(getActivity());
                    loadingDialog.show();
                    String displayName = displayNameField.getText().toString();
                    String email = emailField.getText().toString();
                    String password = passwordField.getText().toString();
                    Registry.getInstance().createAccount(displayName, email, password);
                }
            }

        });
        return rootView;
    }

    private boolean areCredentialsEmpty() {
        String displayName = displayNameField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        String passwordConfirmation = passwordConfirmationField.getText()
                .toString();

        // Any one blank field, including the confirmation, counts; nothing is trimmed, so a field
        // holding only spaces passes.
        return displayName.isEmpty() || email.isEmpty() || password.isEmpty()
                || passwordConfirmation.isEmpty();

    }

    private boolean arePasswordsMatched() {
        String password = passwordField.getText().toString();
        String passwordConfirmation = passwordConfirmationField.getText()
                .toString();
        // Exact, case-sensitive comparison: "Secret1" and "secret1" do not match.
        return password.equals(passwordConfirmation);
    }

    private boolean isEmailAddressValid() {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(emailField.getText().toString());
        return matcher.matches();
    }

    @Override
    public void onResume() {
        super.onResume();
        Registry.getInstance().addRegistryListener(this);
    }

    @Override
    public void onPause() {
        Registry.getInstance().removeRegistryListener(this);
        super.onPause();
    }

    @Override
    public void onAccountCreated() {
        loadingDialog.dismiss();
        WarningDialog dialog = new WarningDialog(getString(R.string.create_account_success_message));
        dialog.show(getActivity());
        // After a successful creation any current session is ended and the form closes, leaving
        // the user logged out.
        Authentication.getInstance().logOut();
        dismiss();
    }

    @Override
    public void onAccountExistent() {
        // The form stays open with its input intact, so a different email can be entered and
        // submitted again.
        loadingDialog.dismiss();
        WarningDialog dialog = new WarningDialog(getString(R.string.create_account_existent_account_message));
        dialog.show(getActivity());
    }

    @Override
    public void onAccountError() {
        loadingDialog.dismiss();
        WarningDialog dialog = new WarningDialog(getString(R.string.create_account_error_message));
        dialog.show(getActivity());
    }

}
