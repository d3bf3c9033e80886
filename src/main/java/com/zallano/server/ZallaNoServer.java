/*
 * Client for the remote betting data service. Each method builds a request URL, sends it with a
 * new ServerRequest, and then returns the raw response text, discards it, or hands the JSON to a
 * new ZallaNoParser that builds model objects. Parser and transport exceptions propagate to the
 * caller. The methods are independent, and the only state they share is the two address constants.
 */
package com.zallano.server;

import android.net.Uri;

import com.zallano.model.Date;
import com.zallano.model.Tip;
import com.zallano.model.Tipster;
import com.zallano.server.network.ServerRequest;
import com.zallano.server.parser.ZallaNoParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

public class ZallaNoServer {

	/**
	 * Read once when the class loads, so the domain.address system property must be set before
	 * first use, or else the built-in default applies. The value must end with a slash, because
	 * paths are appended to it directly.
	 */
	private static final String DOMAIN_ADDRESS = System.getProperty("domain.address", "https://betting-data.example/");
	/**
	 * Every endpoint except tracking sits under this path.
	 */
	private static final String DATA_CENTER_ADDRESS = DOMAIN_ADDRESS + "data_center/";

	public String postNewTip(String sport, String league, String homeTeam, String awayTeam, int year, int month,
			int day, String betType, String odd, String author) throws IOException {
		// appendQueryParameter percent-encodes each value, so team names with spaces or ampersands
		// stay intact in the query.
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "post_new_tip.php").buildUpon();
		uriBuilder.appendQueryParameter("sport", sport);
		uriBuilder.appendQueryParameter("league", league);
		uriBuilder.appendQueryParameter("home_team", homeTeam);
		uriBuilder.appendQueryParameter("away_team", awayTeam);
		// Date parts go out as plain decimal numbers, so month 3 becomes month=3 with no zero
		// padding.
		uriBuilder.appendQueryParameter("year", String.valueOf(year));
		uriBuilder.appendQueryParameter("month", String.valueOf(month));
		uriBuilder.appendQueryParameter("day", String.valueOf(day));
		uriBuilder.appendQueryParameter("bet_type", betType);
		uriBuilder.appendQueryParameter("odd", odd);
		uriBuilder.appendQueryParameter("author", author);

		ServerRequest request = new ServerRequest();
		// Returns the response body unparsed; the caller interprets it.
		return request.doGet(uriBuilder.toString());
	}

	public void updateTip(int id, String homeResult, String awayResult, boolean isWon) throws IOException {
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "update_tip.php").buildUpon();
		uriBuilder.appendQueryParameter("id", String.valueOf(id));
		uriBuilder.appendQueryParameter("home_result", homeResult);
		uriBuilder.appendQueryParameter("away_result", awayResult);
		// The flag is sent as the uppercase BetStatus names, the spelling
		// BetStatus.valueOfWithCheck accepts.
		uriBuilder.appendQueryParameter("bet_status", isWon ? "WON" : "LOST");

		ServerRequest request = new ServerRequest();
		// The response is discarded, so only a thrown exception signals a failure.
		request.doGet(uriBuilder.toString());
	}

	public List<Tip> getTipsterData(String email, Date date) throws DataFormatException, IOException {
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "tipster_calendar.php").buildUpon();
		// The month is sent as stored in Date, which is 1-based.
		uriBuilder.appendQueryParameter("year", String.valueOf(date.getYear()));
		uriBuilder.appendQueryParameter("month", String.valueOf(date.getMonth()));
		uriBuilder.appendQueryParameter("day", String.valueOf(date.getDay()));
		uriBuilder.appendQueryParameter("email", email);

		ServerRequest request = new ServerRequest();
		String jsonResponse = request.doGet(uriBuilder.toString());

		ZallaNoParser parser = new ZallaNoParser();
		// ZallaNoParser turns the JSON text into Tip objects.
		return parser.parseTips(jsonResponse);
	}

	public List<Tip> getUnvalidatedTipsterData(int tipsterId) throws DataFormatException, IOException {
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "unvalidated_data_of_tipster.php").buildUpon();
		// Only the numeric tipster id selects the data here, whereas getTipsterData keys by email
		// and date.
		uriBuilder.appendQueryParameter("id", String.valueOf(tipsterId));

		ServerRequest request = new ServerRequest();
		String jsonResponse = request.doGet(uriBuilder.toString());
		ZallaNoParser parser = new ZallaNoParser();

		return parser.parseTips(jsonResponse);
	}

	public ArrayList<Tipster> getRankedTipsters() throws DataFormatException, IOException {
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "all_tipsters.php").buildUpon();

		ServerRequest request = new ServerRequest();
		String jsonResponse = request.doGet(uriBuilder.toString());

		ZallaNoParser parser = new ZallaNoParser();
		// Returns the concrete ArrayList type that the parser produces.
		return parser.parseTipsters(jsonResponse);
	}

	public String sendCreateAccountRequest(String displayName, String email, String password)
			throws DataFormatException, IOException {
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "create_account.php").buildUpon();
		uriBuilder.appendQueryParameter("display_name", displayName);
		uriBuilder.appendQueryParameter("email", email);
		// The password goes into a separate form-encoded POST body instead of the URL query, while
		// the display name and email stay in the URL.
		Uri.Builder formBuilder = new Uri.Builder().appendQueryParameter("password", password);

		ServerRequest request = new ServerRequest();
		// getEncodedQuery yields the encoded name=value pairs with no leading question mark, which
		// is the shape of an application/x-www-form-urlencoded body.
		return request.doPost(uriBuilder.toString(), formBuilder.build().getEncodedQuery());
	}

	public Tipster sendLogInRequest(String email, String password) throws DataFormatException, IOException {
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "log_in.php").buildUpon();
		uriBuilder.appendQueryParameter("email", email);
		Uri.Builder formBuilder = new Uri.Builder().appendQueryParameter("password", password);

		ServerRequest request = new ServerRequest();
		String jsonResponse = request.doPost(uriBuilder.toString(), formBuilder.build().getEncodedQuery());

		ZallaNoParser parser = new ZallaNoParser();
		// The log-in response JSON is parsed into a Tipster.
		return parser.parseTipster(jsonResponse);
	}

	public long getInterstitialFreeTrialPeriod() throws DataFormatException, IOException {
		// The six advertising getters each download this same JSON file and read one field from
		// it, so a caller that needs several values makes one request per value.
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "extras/advertising_details.json").buildUpon();

		ServerRequest request = new ServerRequest();
		String jsonResponse = request.doGet(uriBuilder.toString());

		ZallaNoParser parser = new ZallaNoParser();
		return parser.parseInterstitialAdvertisingDetails(jsonResponse);
	}

	public long getBannerFreeTrialPeriod() throws DataFormatException, IOException {
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "extras/advertising_details.json").buildUpon();

		ServerRequest request = new ServerRequest();
		String jsonResponse = request.doGet(uriBuilder.toString());

		ZallaNoParser parser = new ZallaNoParser();
		return parser.parseBannerAdvertisingDetails(jsonResponse);
	}

	public long getInterstitialDisplayFrequencyLimit() throws DataFormatException, IOException {
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "extras/advertising_details.json").buildUpon();

		ServerRequest request = new ServerRequest();
		String jsonResponse = request.doGet(uriBuilder.toString());

		ZallaNoParser parser = new ZallaNoParser();
		return parser.parseInterstitialDisplayFrequencyLimit(jsonResponse);
	}

	public long getAdvertisingClickFrequencyLimit() throws DataFormatException, IOException {
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "extras/advertising_details.json").buildUpon();

		ServerRequest request = new ServerRequest();
		String jsonResponse = request.doGet(uriBuilder.toString());

		ZallaNoParser parser = new ZallaNoParser();
		return parser.parseAdvertisingClickFrequencyLimit(jsonResponse);
	}

	public long getFirstAdvertisingDialogPeriod() throws DataFormatException, IOException {
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "extras/advertising_details.json").buildUpon();

		ServerRequest request = new ServerRequest();
		String jsonResponse = request.doGet(uriBuilder.toString());

		ZallaNoParser parser = new ZallaNoParser();
		return parser.parseFirstAdvertisingDialogPeriod(jsonResponse);
	}

	public long getSecondAdvertisingDialogPeriod() throws DataFormatException, IOException {
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "extras/advertising_details.json").buildUpon();

		ServerRequest request = new ServerRequest();
		String jsonResponse = request.doGet(uriBuilder.toString());

		ZallaNoParser parser = new ZallaNoParser();
		return parser.parseSecondAdvertisingDialogPeriod(jsonResponse);
	}

	public int getPublishedCodeVersion() throws DataFormatException, IOException {
		// Returns an int, unlike the long periods; this method and getUpdateDialogPeriod share the
		// application details file, again with one download per value.
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "extras/android_application_details.json")
				.buildUpon();

		ServerRequest request = new ServerRequest();
		String jsonResponse = request.doGet(uriBuilder.toString());

		ZallaNoParser parser = new ZallaNoParser();
		return parser.parsePublishedCodeVersion(jsonResponse);
	}

	public long getUpdateDialogPeriod() throws DataFormatException, IOException {
		Uri.Builder uriBuilder = Uri.parse(DATA_CENTER_ADDRESS + "extras/android_application_details.json")
				.buildUpon();

		ServerRequest request = new ServerRequest();
		String jsonResponse = request.doGet(uriBuilder.toString());

		ZallaNoParser parser = new ZallaNoParser();
		return parser.parseUpdateDialogPeriod(jsonResponse);
	}

	public void reportTracking(String trackingDescription) throws DataFormatException, IOException {
		// Unlike every other endpoint, this path sits under the domain root rather than the data
		// center folder, and its response is ignored.
		Uri.Builder uriBuilder = Uri.parse(DOMAIN_ADDRESS + "statistics/report_tracking.php").buildUpon();
		uriBuilder.appendQueryParameter("event_type", trackingDescription);

		ServerRequest request = new ServerRequest();
		request.doGet(uriBuilder.toString());
	}
}
