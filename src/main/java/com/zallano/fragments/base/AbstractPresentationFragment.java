/*
 * Base screen that lists the tips for the date held in ApplicationCalendar, and leaves the title
 * and the data source to subclasses. onCreateView inflates the layout and caches the list, empty
 * and progress views. Both onResume and a date picked from the calendar action call
 * startFetchingData, which loads tips off the main thread through getData and then shows either
 * the list or the empty view. The selected date is shared state: the action bar subtitle and each
 * fetch both read it.
 */
package com.zallano.fragments.base;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.zallano.R;
import com.zallano.adapters.TipsAdapter;
import com.zallano.dialogs.NoNetworkDialog;
import com.zallano.features.ApplicationCalendar;
import com.zallano.features.Tracking;
import com.zallano.fragments.DatePickerFragment;
import com.zallano.fragments.account.AccountMenuFragment;
import com.zallano.model.Date;
import com.zallano.model.Tip;

import java.io.IOException;
import java.util.List;
import java.util.zip.DataFormatException;

public abstract class AbstractPresentationFragment extends Fragment {

	/**
	 * Cached in onCreateView and used by the fetch task callbacks; onResume always runs after
	 * onCreateView, so the views exist before a fetch starts.
	 */
	private ListView listView;
	private View emptyView;
	private View progressBar;

	public AbstractPresentationFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_presentation, container, false);

		// Setting the title on the action bar
		updateTitle();

		// Without this the system never calls onCreateOptionsMenu, so the calendar and account
		// actions would not appear.
		setHasOptionsMenu(true);

		listView = rootView.findViewById(R.id.presentation_list_view);
		emptyView = rootView.findViewById(R.id.presentation_empty_view);
		progressBar = rootView.findViewById(R.id.presentation_progress_bar);

		return rootView;
	}

	private void updateTitle() {
		// Relies on the hosting activity having an action bar; the subtitle is the selected date
		// formatted by Date.toString, for example weekday, month name and day.
		getActivity().getActionBar().setTitle(getFragmentTitle());
		getActivity().getActionBar().setSubtitle(ApplicationCalendar.getSelectedDate().toString());
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		menu.clear();
		// The menu is cleared first so items added earlier by the activity or another fragment do
		// not stay next to these actions.
		inflater.inflate(R.menu.bar_actions, menu);

		// Handling calendar action item
		menu.findItem(R.id.action_calendar).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				Tracking.reportEvent(Tracking.EventType.CALENDAR_CLICKED);

				DatePickerFragment datePickerDialog = new DatePickerFragment();
				datePickerDialog.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {

					@Override
					public void onDateSelected(Date newDate) {
						Tracking.reportEvent(Tracking.EventType.CALENDAR_DATE_SELECTED);

						// The shared date is stored before the title update and the reload,
						// because both read it back from ApplicationCalendar.
						ApplicationCalendar.setSelectedDate(newDate);
						updateTitle();

						startFetchingData();
					}

				});
				// The class name serves as the fragment tag.
				datePickerDialog.show(getFragmentManager(), DatePickerFragment.class.getName());

				// Returning true consumes the click, so it is not passed on to
				// onOptionsItemSelected.
				return true;
			}
		});

		menu.findItem(R.id.action_calendar).setVisible(true);

		// Handling account action item
		menu.findItem(R.id.action_account).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				Tracking.reportEvent(Tracking.EventType.ACCOUNT_MENU_CLICKED);

				AccountMenuFragment accountMenuFragment = new AccountMenuFragment();
				accountMenuFragment.show(getFragmentManager(), AccountMenuFragment.class.getName());

				return true;
			}
		});

		menu.findItem(R.id.action_account).setVisible(true);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads each time the fragment resumes, so the list matches the current selected date
		// after the user returns from another screen.
		startFetchingData();
	}

	private void startFetchingData() {
		// A new task is built on every call because an AsyncTask instance can be executed only
		// once.
		AsyncTask<Void, Void, List<Tip>> asyncTask = new AsyncTask<Void, Void, List<Tip>>() {

			@Override
			protected void onPreExecute() {
				// Runs on the main thread: starts the spinning progress view and hides both the
				// list and the empty view until the result arrives.
				progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_animation));
				progressBar.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			}

			@Override
			protected List<Tip> doInBackground(final Void... params) {
				List<Tip> data;
				try {
					// getData runs on the worker thread with the date read at this moment, so a
					// date changed mid-fetch is picked up only by the next fetch.
					data = getData(ApplicationCalendar.getSelectedDate());
				} catch (Exception e) {
					// Any exception, checked or runtime, ends in a null result.
					NoNetworkDialog.show(getActivity());
					data = null;
				}

				return data;
			}

			@Override
			protected void onPostExecute(final List<Tip> result) {
				progressBar.clearAnimation();
				progressBar.setVisibility(View.GONE);

				// A null result from a failed fetch and an empty list both show the empty view.
				if (result == null || result.isEmpty()) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);

					// A fresh adapter replaces the previous one on every successful fetch.
					TipsAdapter adapter = new TipsAdapter(result);
					listView.setAdapter(adapter);
				}
			}
		};

		asyncTask.execute();
	}

	/**
	 * Shown as the action bar title.
	 */
	protected abstract String getFragmentTitle();

	/**
	 * Called off the main thread with the currently selected date; if it throws, the empty view is
	 * shown.
	 */
	protected abstract List<Tip> getData(Date date) throws DataFormatException, IOException;
}
