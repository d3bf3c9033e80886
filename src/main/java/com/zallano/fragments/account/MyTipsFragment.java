/*
 * Loads the signed-in tipster's unvalidated tips in the background and shows them in a list inside
 * an untitled dialog. The fetch starts from onCreateView, so it runs again each time the view is
 * created. An AsyncTask shows a spinning progress bar, queries the server off the main thread, and
 * then shows either the list through a ValidateTipsAdapter or the empty view.
 */
package com.zallano.fragments.account;

import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.zallano.R;
import com.zallano.adapters.ValidateTipsAdapter;
import com.zallano.model.Tip;
import com.zallano.model.Tipster;
import com.zallano.server.ZallaNoServer;
import com.zallano.server.authentication.Authentication;

import java.util.List;

public class MyTipsFragment extends DialogFragment {

    private ListView listView;
    private View emptyView;
    private View progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_tips, container, false);

        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);

        listView = rootView.findViewById(R.id.my_tips_fragment_list_view);
        emptyView = rootView.findViewById(R.id.my_tips_fragment_empty_view);
        progressBar = rootView.findViewById(R.id.my_tips_fragment_progress_bar);

        startFetchingData();

        return rootView;
    }

    private void startFetchingData() {

        AsyncTask<Void, Void, List<Tip>> asyncTask = new AsyncTask<Void, Void, List<Tip>>() {
            @Override
            protected void onPreExecute() {
                progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_animation));
                progressBar.setVisibility(View.VISIBLE);
                // Both result views start hidden so only the progress bar shows while loading.
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }

            @Override
            protected List<Tip> doInBackground(Void... params) {
                // Any exception, including one from a missing authenticated tipster, leaves this
                // null, and onPostExecute treats null the same as an empty list.
                List<Tip> tips = null;
                try {
                    Tipster tipster = Authentication.getInstance().getAuthenticatedTipster();
                    ZallaNoServer server = new ZallaNoServer();
                    tips = server.getUnvalidatedTipsterData(tipster.getId());
                } catch (Exception exception) {
                }
                return tips;
            }

            @Override
            protected void onPostExecute(List<Tip> result) {
                progressBar.clearAnimation();
                progressBar.setVisibility(View.GONE);
                if (result == null || result.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // The empty view needs no change here because onPreExecute already hid it.
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(new ValidateTipsAdapter(result));
                }
            }
        };
        asyncTask.execute();
    }

}
