/*
 * Turns ranks, levels, counts and dates into display text built from app string resources. This is
 * a RoboGuice singleton, and the context and the ordinal suffix strings are injected fields, so
 * each method needs injection to have run. The static suffixes table drives asNumberOfGames.
 */
package br.com.pelnotia.quiz.helper;

import android.content.Context;

import br.com.pelnotia.quiz.R;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import roboguice.inject.InjectResource;

@Singleton
public class FormatUtils {

	/**
	 * Keyed by threshold so floorEntry can find the largest unit not above a value.
	 */
	private static final NavigableMap<Long, String> suffixes = new TreeMap<Long, String>();
	static {
		suffixes.put(1000L, "k");
		suffixes.put(1000000L, "M");
		suffixes.put(1000000000L, "G");
		suffixes.put(1000000000000L, "T");
		suffixes.put(1000000000000000L, "P");
		suffixes.put(1000000000000000000L, "E");
	}

	@Inject
	private Context context;

	@InjectResource(R.string.st)
	private String st;

	@InjectResource(R.string.th)
	private String th;

	@InjectResource(R.string.nd)
	private String nd;

	@InjectResource(R.string.rd)
	private String rd;

	public String asLevel(final long level) {
		return context.getString(R.string.level_with_parameter, level);
	}

	public String asOrdinal(final Long rank) {
		// The Long is unboxed before the null check in the Integer overload, so rank must be
		// non-null here.
		return asOrdinal(rank.intValue());
	}

	public String asOrdinal(final Integer rank) {
		if (rank == null || rank == 0) {
			return context.getString(R.string.unranked);
		}

		String string;

		// Indexed by the last digit: 1 gives st, 2 gives nd, 3 gives rd, and every other digit
		// gives th.
		final String[] sufixes = new String[] {
				th, st, nd, rd, th, th, th, th, th, th
		};

		// Any rank ending in 11, 12 or 13 takes th: 112 becomes "112th", while 22 becomes "22nd".
		switch (rank % 100) {
			case 11:
			case 12:
			case 13:
				string = rank + th;
				break;
			default:
				string = rank + sufixes[rank % 10];
		}

		return string;
	}

	public String asTimeLeft(final int minute) {
		String timeLeft;
		final int minuteToHour = 60;
		// Counts minutes to the top of the hour. Minute 45 gives 15 with the plural string; 59
		// gives 1 and 60 gives 0, both with the singular string.
		final int minutesLefts = minuteToHour - minute;
		if (minutesLefts == 1 || minutesLefts == 0) {
			timeLeft = context.getString(R.string.min_left, minutesLefts);
		} else {
			timeLeft = context.getString(R.string.mins_left, minutesLefts);
		}
		return timeLeft;
	}

	public String asNumberOfGames(final Long value) {
		if (value < 1000) {
			return Long.toString(value);
		}

		// The early return guarantees value is at least 1000, so floorEntry always finds an entry.
		final Map.Entry<Long, String> e = suffixes.floorEntry(value);
		final Long divideBy = e.getKey();
		final String suffix = e.getValue();

		// Keeps one extra digit. 1500 gives truncated 15, so "1.5k"; 2000 gives 20, which has no
		// fraction, so "2k"; 15000 gives 150, and being three digits it shows as "15k".
		final long truncated = value / (divideBy / 10);
		final boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
		return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
	}

	public String asTimeLeft(final Date endDate) {
		String timeLeft;
		final long diff = endDate.getTime() - new Date().getTime();
		final long seconds = diff / 1000;
		// Hours and minutes are remainders after whole days and hours. 5400 s gives 0 days, 1 hour
		// and 30 minutes, and only the largest nonzero unit is shown. A past end date gives
		// negatives and lands on the less-than-one-minute text.
		final long days = seconds / 86400;
		final long hours = seconds / 3600 - days * 24;
		final long minutes = seconds / 60 - days * 24 * 60 - hours
				* 60;
		if (days > 0) {
			timeLeft = getString(R.string.season_time_left_days, days);
		} else if (hours > 0) {
			timeLeft = getString(R.string.season_time_left_hours, hours);
		} else if (minutes > 0) {
			timeLeft = getString(R.string.season_time_left_minutes, minutes);
		} else {
			timeLeft = getString(R.string.season_time_left_less_than_one_minute);
		}
		return timeLeft;
	}

	public String asSeason(final Date endDate) {
		// Month abbreviation and year follow the default locale, and are capitalized because some
		// locales give lowercase month names.
		return capitalize(new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(endDate));
	}

	public String capitalize(final String string) {
		// Needs a non-empty string, otherwise charAt(0) throws.
		return Character.toUpperCase(string.charAt(0)) + string.substring(1);
	}

	private String getString(final int resourceId, final Object... formatArgs) {
		return context.getString(resourceId, formatArgs);
	}
}
