/*
 * Shows an untitled dialog menu of account actions and keeps its visible buttons in step with the
 * login state held by the Authentication singleton. onCreateView wires each button, mostly to
 * report a tracking event and open another account dialog. onResume refreshes visibility and then
 * subscribes to authentication updates, and onPause unsubscribes, so updates arrive only while the
 * menu is resumed. Log out is the one button that changes state directly instead of opening a
 * dialog.
 */
package com.zallano.fragments.account;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallano.R;
import com.zallano.features.Tracking;
import com.zallano.features.Tracking.EventType;
import com.zallano.server.authentication.Authentication;
import com.zallano.server.authentication.Authentication.AuthenticationListener;

public class AccountMenuFragment extends DialogFragment implements
        AuthenticationListener {

    private View createAccountButton;
    private View logInButton;
    private View logOutButton;
    private View myTipsButton;
    private View postTipButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container,
                false);

        // requestFeature has to run before the window content is added, and a DialogFragment's
        // onCreateView comes before that point.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);

        createAccountButton = rootView
                .findViewById(R.id.account_fragment_create_account_button);
        logInButton = rootView.findViewById(R.id.account_fragment_log_in_button);
        logOutButton = rootView
                .findViewById(R.id.account_fragment_log_out_button);
        myTipsButton = rootView.findViewById(R.id.account_fragment_my_tips_button);
        postTipButton = rootView.findViewById(R.id.account_fragment_post_tip_button);

        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.reportEvent(EventType.CREATE_ACCOUNT_CLICKED);
                CreateAccountFragment createAccountFragment = new CreateAccountFragment();
                // Each child dialog is shown through this fragment's manager and tagged with its
                // class name.
                createAccountFragment.show(getFragmentManager(),
                        CreateAccountFragment.class.getName());
            }
        });

        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.reportEvent(EventType.LOG_IN_CLICKED);
                LogInFragment logInFragment = new LogInFragment();
                logInFragment.show(getFragmentManager(), LogInFragment.class.getName());
            }
        });

        logOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No tracking event and no dialog here; the buttons change only when
                // onAuthenticationUpdate later refreshes them.
                Authentication.getInstance().logOut();
            }
        });

        myTipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.reportEvent(EventType.MY_TIPS_CLICKED);
                MyTipsFragment myTipsFragment = new MyTipsFragment();
                myTipsFragment.show(getFragmentManager(),
                        MyTipsFragment.class.getName());
            }
        });

        postTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.reportEvent(EventType.POST_TIP_CLICKED);
                PostTipFragment postTipFragment = new PostTipFragment();
                postTipFragment.show(getFragmentManager(),
                        PostTipFragment.class.getName());
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing before subscribing picks up any login change made while the listener was
        // removed, since nothing was delivered during that time.
        refreshButtonsVisibility();
        Authentication.getInstance().addAuthenticationListener(this);
    }

    @Override
    public void onPause() {
        // Pairs with the add in onResume so a paused menu is not left registered with the
        // singleton.
        Authentication.getInstance().removeAuthenticationListener(this);
        super.onPause();
    }

    @Override
    public void onAuthenticationUpdate(boolean isLoggedIn) {
        refreshButtonsVisibility();
    }

    /**
     * Create account stays visible in both states; logged in swaps log in for log out, my tips and
     * post tip. The button fields are set in onCreateView, which runs before onResume, so they are
     * not null here.
     */
    private void refreshButtonsVisibility() {
        if (Authentication.getInstance().isLoggedIn()) {
            createAccountButton.setVisibility(View.VISIBLE);
            logInButton.setVisibility(View.GONE);
            logOutButton.setVisibility(View.VISIBLE);
            myTipsButton.setVisibility(View.VISIBLE);
            postTipButton.setVisibility(View.VISIBLE);
        } else {
            createAccountButton.setVisibility(View.VISIBLE);
            logInButton.setVisibility(View.VISIBLE);
            logOutButton.setVisibility(View.GONE);
            myTipsButton.setVisibility(View.GONE);
            postTipButton.setVisibility(View.GONE);
        }
    }

}
