/*
 * Prints plugin log lines to standard output or standard error behind a fixed colored prefix,
 * which Message also reuses.
 */
package dallara.develop.present;

public class LocalLogger {

    private String prefix = "§7[§6ShinePresent§7] ";

    public String getPrefix() {
        return prefix;
    }

    public void info(String line){
        System.out.println(prefix + "§f" +line);
    }

    public void warn(String line){
        System.err.println(prefix + "§e" +line);
    }
}
