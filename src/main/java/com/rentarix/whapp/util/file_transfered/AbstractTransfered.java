/*
 * Base for a transfer job that reports its progress and result through a ProgressListener.
 */
package com.rentarix.whapp.util.file_transfered;

public abstract class AbstractTransfered {

	public abstract void exe(ProgressListener listener);
}
