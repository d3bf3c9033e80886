/*
 * Renders a read-only list of tips. Each row shows the league, both teams, the bet description
 * with an optional odd, a status icon, and the full-time score when that score is valid. A row's
 * view is inflated once, and its child views are cached in a holder kept as the view tag. Every
 * getView call then sets each field's text and visibility again, because a reused row may still
 * show another tip's state.
 */
package com.zallano.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallano.R;
import com.zallano.model.BetStatus;
import com.zallano.model.Tip;

import java.util.List;

public class TipsAdapter extends BaseAdapter {

    private final List<Tip> data;

    public TipsAdapter(List<Tip> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list treats rows as non-selectable and reports no item
        // clicks for them.
        return false;
    }

    @Override
    public View getView(int position, View layout, ViewGroup parent) {
        if (layout == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            layout = inflater.inflate(
                    R.layout.layout_tip_internal, parent, false);

            ViewWrapper wrapper = new ViewWrapper();
            wrapper.leagueLayout = layout.findViewById(R.id.internal_tip_league_layout);
            wrapper.leagueTextView = layout.findViewById(R.id.internal_tip_league);
            wrapper.homeTeamTextView = layout.findViewById(R.id.internal_tip_home_team);
            wrapper.awayTeamTextView = layout.findViewById(R.id.internal_tip_away_team);
            wrapper.statusLogoImageView = layout.findViewById(R.id.internal_tip_status_logo);
            wrapper.shortDescriptionTextView = layout.findViewById(R.id.internal_tip_short_description);
            wrapper.fullTimeScoreTextView = layout.findViewById(R.id.internal_tip_final_score);
            layout.setTag(wrapper);
        }

        ViewWrapper wrapper = (ViewWrapper) layout.getTag();
        Tip currentTip = (Tip) getItem(position);

        // A null or empty league hides the whole league section. The VISIBLE branch is needed to
        // bring it back on a reused row that hid it for an earlier tip.
        if (currentTip.getLeague() == null || currentTip.getLeague().isEmpty()) {
            wrapper.leagueLayout.setVisibility(View.GONE);
        } else {
            wrapper.leagueLayout.setVisibility(View.VISIBLE);
            wrapper.leagueTextView.setText(currentTip.getLeague());
        }
        wrapper.homeTeamTextView.setText(currentTip.getHomeTeam());
        wrapper.awayTeamTextView.setText(currentTip.getAwayTeam());

        if (currentTip.getBetOdd() != null) {
            // With no locale given, the device default decides the decimal separator. A
            // description "Over 2.5" with odd 1.8 gives "Over 2.5 @ 1.80", or "1,80" where a comma
            // is the separator.
            wrapper.shortDescriptionTextView.setText(String.format("%s @ %.02f", currentTip.getBetShortDescription(), currentTip.getBetOdd()));
        } else {
            wrapper.shortDescriptionTextView.setText(currentTip.getBetShortDescription());
        }

        if (currentTip.getBetStatus() != null) {
            wrapper.statusLogoImageView.setVisibility(View.VISIBLE);
        } else {
            wrapper.statusLogoImageView.setVisibility(View.GONE);
        }
        // The image is set even when the view is hidden. A null status maps to a transparent
        // resource, so a reused row never keeps an older tip's icon.
        wrapper.statusLogoImageView.setImageResource(getBetStatusResource(currentTip.getBetStatus()));

        // getFullTimeScore is used without a null check, so every tip needs a score object, and
        // only a valid score is shown. Home 2 and away 1 read as "<message>: 2 - 1".
        if (currentTip.getFullTimeScore().isValid()) {
            int homeScore = currentTip.getFullTimeScore().getHome();
            int awayScore = currentTip.getFullTimeScore().getAway();
            String message = parent.getContext().getString(R.string.full_time_score_message);

            wrapper.fullTimeScoreTextView.setText(String.format("%s: %d - %d", message, homeScore, awayScore));
            wrapper.fullTimeScoreTextView.setVisibility(View.VISIBLE);
        } else {
            wrapper.fullTimeScoreTextView.setVisibility(View.GONE);
        }
        return layout;
    }

    private int getBetStatusResource(BetStatus betStatus) {
        // Maps a status to its drawable, or to the framework's transparent color when there is no
        // status.
        return betStatus != null ? betStatus.getImageResource() : android.R.color.transparent;
    }

    private class ViewWrapper {
        private View leagueLayout;
        private TextView leagueTextView;
        private TextView homeTeamTextView;
        private TextView awayTeamTextView;
        private ImageView statusLogoImageView;
        private TextView shortDescriptionTextView;
        private TextView fullTimeScoreTextView;
    }
}
