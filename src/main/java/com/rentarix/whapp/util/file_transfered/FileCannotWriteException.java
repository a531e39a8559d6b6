/*
 * Unchecked exception with a fixed message that can only be constructed from inside this package.
 */
package com.rentarix.whapp.util.file_transfered;

public class FileCannotWriteException extends RuntimeException {
	
    FileCannotWriteException() {
        super("file cannot write");
    }
}
