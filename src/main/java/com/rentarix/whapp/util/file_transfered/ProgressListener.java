/*
 * Callback for a transfer: it receives a running transferred amount, and a result with a reason
 * and an optional exception.
 */
package com.rentarix.whapp.util.file_transfered;

public interface ProgressListener {
	
	public void transferred(final long transfered);

	public void onRespone(final boolean isSuccess, final String reason, final Exception e);
}
