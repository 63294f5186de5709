/*
 * Retry policy whose retry count is zero, so a failed request is not resent.
 */
package br.com.pelnotia.quiz.network.policy;

import com.octo.android.robospice.retry.DefaultRetryPolicy;

public class NoRetryPolicy extends DefaultRetryPolicy {
	@Override
	public int getRetryCount() {
		return 0;
	}
}
