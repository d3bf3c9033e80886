/*
 * Turns JSON text from the server into model objects and numeric settings, and wraps any parse or
 * missing-field failure in a DataFormatException. The list methods build a JSONArray and run each
 * element through a private per-object parser. The settings methods each read one integer key from
 * a JSON object and scale days or seconds to milliseconds. No state is kept between calls.
 */
package com.zallano.server.parser;

import android.text.format.DateUtils;

import com.zallano.model.BetStatus;
import com.zallano.model.Date;
import com.zallano.model.Score;
import com.zallano.model.Tip;
import com.zallano.model.Tipster;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZallaNoParser {
    /**
     * Expects a JSON array of objects. One bad element, such as one without "home_team", fails the
     * whole call rather than being skipped, because the catch wraps the whole loop.
     */
    public List<Tip> parseTips(String response) throws DataFormatException {
        try {
            List<Tip> parsedTips = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject currentObject = jsonArray.getJSONObject(i);
                Tip newTip = parseTip(currentObject);
                if (newTip != null) {
                    parsedTips.add(newTip);
                }
            }
            return parsedTips;
        } catch (Exception e) {
            throw new DataFormatException();
        }
    }

    private Tip parseTip(JSONObject toParse) throws JSONException {
        int newId = toParse.getInt("id");
        // Date.parse receives the whole object, so which keys it reads is decided in that class.
        Date newDate = Date.parse(toParse);
        // "league" and "bet_odd" are optional and stay null when absent. The other keys are
        // required, and getString, getInt or getDouble throws when one is missing.
        String newLeagueName = null;
        if (toParse.has("league")) {
            newLeagueName = toParse.getString("league");
        }
        String newHomeTeam = toParse.getString("home_team");
        String newAwayTeam = toParse.getString("away_team");
        Double newBetOdd = null;
        if (toParse.has("bet_odd")) {
            newBetOdd = toParse.getDouble("bet_odd");
        }
        // valueOfWithCheck receives the raw "bet_status" text.
        BetStatus newBetStatus = BetStatus.valueOfWithCheck(toParse.getString("bet_status"));
        String newShortBetDescription = toParse.getString("bet_short_description");
        // Score(-1, -1) stands for no full-time result. It is replaced only when both the home and
        // away keys are present, so one key alone still yields -1, -1.
        Score fullTimeScore = new Score(-1, -1);
        if (toParse.has("full_time_result_home") && toParse.has("full_time_result_away")) {
            fullTimeScore = new Score(toParse.getInt("full_time_result_home"), toParse.getInt("full_time_result_away"));
        }
        return new Tip(newId, newDate, newLeagueName, newHomeTeam, newAwayTeam, newBetOdd, newBetStatus, newShortBetDescription, fullTimeScore);
    }


    /**
     * Same shape as parseTips, but it builds Tipster objects and returns them as an ArrayList.
     */
    public ArrayList<Tipster> parseTipsters(String response) throws DataFormatException {
        try {
            ArrayList<Tipster> parsedTipsters = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject currentObject = jsonArray.getJSONObject(i);
                Tipster newTipster = parseTipster(currentObject);
                if (newTipster != null) {
                    parsedTipsters.add(newTipster);
                }
            }
            return parsedTipsters;
        } catch (Exception e) {
            throw new DataFormatException();
        }
    }

    /**
     * For a single JSON object rather than an array, parsed with the same rules as each element of
     * parseTipsters.
     */
    public Tipster parseTipster(String response) throws DataFormatException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            return parseTipster(jsonObject);
        } catch (Exception e) {
            throw new DataFormatException();
        }
    }

    /**
     * All five keys are required, and total_points is read as a double.
     */
    private Tipster parseTipster(JSONObject toParse) throws JSONException {
        int id = toParse.getInt("id");
        String displayName = toParse.getString("display_name");
        String email = toParse.getString("email");
        double totalPoints = toParse.getDouble("total_points");
        int sessionValidatedPosts = toParse.getInt("session_validated_posts");
        return new Tipster(id, displayName, email, totalPoints, sessionValidatedPosts);
    }


    public long parseInterstitialAdvertisingDetails(String response) throws DataFormatException {
        int interstitialTrialPeriodInDays;
        try {
            interstitialTrialPeriodInDays = new JSONObject(response).getInt("interstitial_trial_period_in_days");
        } catch (Exception e) {
            throw new DataFormatException();
        }
        // Multiplying by a long literal promotes the int, so the product does not overflow int: 3
        // days gives 3 × 86,400,000 = 259,200,000 ms, 86,400,000 being the milliseconds in a day.
        return interstitialTrialPeriodInDays * 86400000L;
    }


    public long parseBannerAdvertisingDetails(String response) throws DataFormatException {
        int bannerTrialPeriodInDays;
        try {
            bannerTrialPeriodInDays = new JSONObject(response).getInt("banner_trial_period_in_days");
        } catch (Exception e) {
            throw new DataFormatException();
        }
        return bannerTrialPeriodInDays * 86400000L;
    }


    public long parseInterstitialDisplayFrequencyLimit(String response) throws DataFormatException {
        int interstitialDisplayFrequencyLimitInSeconds;
        try {
            interstitialDisplayFrequencyLimitInSeconds = new JSONObject(response).getInt("interstitial_display_frequency_limit_in_seconds");
        } catch (Exception e) {
            throw new DataFormatException();
        }
        // SECOND_IN_MILLIS is 1000, so 30 seconds becomes 30,000 ms.
        return interstitialDisplayFrequencyLimitInSeconds * DateUtils.SECOND_IN_MILLIS;
    }


    public long parseAdvertisingClickFrequencyLimit(String response) throws DataFormatException {
        int advertisingClickFrequencyLimitInDays;
        try {
            advertisingClickFrequencyLimitInDays = new JSONObject(response).getInt("advertising_click_frequency_limit_in_days");
        } catch (Exception e) {
            throw new DataFormatException();
        }
        // DAY_IN_MILLIS is a long equal to the literal used in the two trial-period methods; 2
        // days gives 172,800,000 ms.
        return advertisingClickFrequencyLimitInDays * DateUtils.DAY_IN_MILLIS;
    }


    public long parseFirstAdvertisingDialogPeriod(String response) throws DataFormatException {
        int firstAdvertisingDialogPeriodInDays;
        try {
            firstAdvertisingDialogPeriodInDays = new JSONObject(response).getInt("first_advertising_dialog_period_in_days");
        } catch (Exception e) {
            throw new DataFormatException();
        }
        return firstAdvertisingDialogPeriodInDays * DateUtils.DAY_IN_MILLIS;
    }


    public long parseSecondAdvertisingDialogPeriod(String response) throws DataFormatException {
        int secondAdvertisingDialogPeriodInDays;
        try {
            secondAdvertisingDialogPeriodInDays = new JSONObject(response).getInt("second_advertising_dialog_period_in_days");
        } catch (Exception e) {
            throw new DataFormatException();
        }
        return secondAdvertisingDialogPeriodInDays * DateUtils.DAY_IN_MILLIS;
    }


    /**
     * Returned as read, with no unit conversion.
     */
    public int parsePublishedCodeVersion(String response) throws DataFormatException {
        try {
            return new JSONObject(response).getInt("published_code_version");
        } catch (Exception e) {
            throw new DataFormatException();
        }
    }

    /**
     * Same day-to-millisecond scaling as the advertising dialog periods.
     */
    public long parseUpdateDialogPeriod(String response) throws DataFormatException {
        int updateDialogPeriodInDays;
        try {
            updateDialogPeriodInDays = new JSONObject(response).getInt("update_dialog_period_in_days");
        } catch (Exception e) {
            throw new DataFormatException();
        }
        return updateDialogPeriodInDays * DateUtils.DAY_IN_MILLIS;
    }
}
