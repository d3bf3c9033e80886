/*
 * Lists tips that await a result. Each row has fields for the home and away scores and two buttons
 * that submit the tip as won or lost. A click sends the tip id, both typed strings and the outcome
 * flag through the UpdateTipRequest singleton. It then removes the tip from the list and
 * refreshes, so the row goes away at once. Each row's holder remembers the tip it last showed:
 * typed scores survive a rebind of the same tip but are cleared when the row is reused for
 * another.
 */
package com.zallano.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zallano.R;
import com.zallano.model.Tip;
import com.zallano.server.tipster.UpdateTipRequest;

import java.util.List;

public class ValidateTipsAdapter extends BaseAdapter {

    /**
     * The caller's own list; the submit handlers remove tips from it directly.
     */
    private final List<Tip> data;

    public ValidateTipsAdapter(List<Tip> data) {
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
        // Rows are disabled so the list ignores taps on them, while the buttons inside still
        // react.
        return false;
    }

    @Override
    public View getView(int position, View layout, ViewGroup parent) {
        if (layout == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            layout = inflater.inflate(
                    R.layout.layout_validate_tip, parent, false);

            ViewWrapper wrapper = new ViewWrapper();
            wrapper.teamsField = layout.findViewById(R.id.validate_tip_layout_teams_field);
            wrapper.betDescriptionField = layout.findViewById(R.id.validate_tip_layout_tip_description_field);
            wrapper.homeResultField = layout.findViewById(R.id.validate_tip_layout_home_result_field);
            wrapper.awayResultField = layout.findViewById(R.id.validate_tip_layout_away_result_field);
            wrapper.submitAsWonButton = layout.findViewById(R.id.validate_tip_layout_submit_as_won_button);
            wrapper.submitAsLostButton = layout.findViewById(R.id.validate_tip_layout_submit_as_lost_button);
            layout.setTag(wrapper);
        }

        final ViewWrapper wrapper = (ViewWrapper) layout.getTag();
        final Tip currentTip = (Tip) getItem(position);

        wrapper.teamsField.setText(currentTip.getHomeTeam() + " vs. " + currentTip.getAwayTeam());
        wrapper.betDescriptionField.setText(currentTip.getBetShortDescription());
        // A recycled row that now shows another tip starts with empty score fields.
        if (wrapper.tip != currentTip) {
            wrapper.homeResultField.setText("");
            wrapper.awayResultField.setText("");
            wrapper.tip = currentTip;
        }
        // The listeners are replaced on every bind, so a reused row always submits the tip it now
        // shows. They capture the Tip rather than the position, because positions shift once a tip
        // is removed.
        wrapper.submitAsWonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tipId = currentTip.getId();
                // The scores are read only at click time and sent as typed text. Anything entered
                // after binding is included.
                String homeResult = wrapper.homeResultField.getText().toString();
                String awayResult = wrapper.awayResultField.getText().toString();

                UpdateTipRequest.getInstance().submit(tipId, homeResult, awayResult, true);
                // List.remove(Object) removes the first element equal to currentTip.
                // notifyDataSetChanged then makes the list rebind its rows.
                data.remove(currentTip);
                notifyDataSetChanged();
            }
        });
        wrapper.submitAsLostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tipId = currentTip.getId();
                String homeResult = wrapper.homeResultField.getText().toString();
                String awayResult = wrapper.awayResultField.getText().toString();

                // Same steps as the won handler, with false as the outcome flag.
                UpdateTipRequest.getInstance().submit(tipId, homeResult, awayResult, false);
                data.remove(currentTip);
                notifyDataSetChanged();
            }
        });
        return layout;
    }

    private class ViewWrapper {
        /**
         * The tip this row last showed, compared by identity to decide whether the score fields
         * must be cleared.
         */
        private Tip tip;
        private TextView teamsField;
        private TextView betDescriptionField;
        private EditText homeResultField;
        private EditText awayResultField;
        private Button submitAsWonButton;
        private Button submitAsLostButton;
    }
}
