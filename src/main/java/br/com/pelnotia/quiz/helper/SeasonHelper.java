/*
 * Stores the last seen season id in a private SharedPreferences file named after the class. It
 * also shows a non-cancellable notice about a season reset. isNext compares an id against whatever
 * saveCurrent last stored.
 */
package br.com.pelnotia.quiz.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.pelnotia.quiz.R;

public final class SeasonHelper {

	private static final String TAG = SeasonHelper.class.getSimpleName();

	private static final String ID = "Id";

	private final Context context;

	private final SharedPreferences pref;

	public SeasonHelper(final Context context) {
		pref = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

		this.context = context;
	}

	public void loadDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Back and outside touches can't close it; only the OK button can, and its listener does
		// nothing beyond the default dismissal.
		builder.setCancelable(false);
		builder.setTitle(R.string.season_reset_title);
		builder.setMessage(R.string.season_reset_content);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {

			}
		});

		final AlertDialog alert = builder.create();
		alert.show();
	}

	public boolean isNext(final int id) {
		// Integer.MIN_VALUE is the default when nothing is saved, so any other id counts as new.
		// An older id also counts, because the test is inequality, not ordering.
		final boolean isLaterSeason = id != pref.getInt(ID, Integer.MIN_VALUE);
		Log.d(TAG, "Next: " + isLaterSeason);

		return isLaterSeason;
	}

	public boolean has() {
		return pref.contains(ID);
	}

	public void saveCurrent(final int id) {
		Log.d(TAG, "Save: " + id);
		// commit writes synchronously, so the id is stored before this method returns.
		pref.edit().putInt(ID, id).commit();
	}
}
