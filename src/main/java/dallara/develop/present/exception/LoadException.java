/*
 * Checked exception whose message explains why loading stopped, such as a failed MySQL connection.
 */
package dallara.develop.present.exception;

public class LoadException extends Exception {
    private static final long serialVersionUID = 520885177046720604L;

    public LoadException(String message) {
        super(message);
    }
}
