/*
 * Static helper around one shared JDBC connection and one Statement, both set up by
 * createConnection, which must succeed before any other call. Every query runs through that single
 * Statement, so a new query closes the previous ResultSet and results must be read before the next
 * call. Templates with %s go through format; table, column, flag and add values are spliced in as
 * given, while insert, replace and update quote string values. Failures are printed, not thrown,
 * so callers get null, an empty list or 0.
 */
package dallara.develop.present.utils;

import dallara.develop.present.exception.LoadException;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class MySQL {

    private static Connection connection;
    private static Statement statement;
    private static ResultSet resultSet;

    /**
     * Closes whichever of the three handles is still open; an SQLException is printed and skips
     * the remaining closes.
     */
    public static void close(){
        try{
            if(connection != null && !connection.isClosed())
                connection.close();
            if(statement != null && !statement.isClosed())
                statement.close();
            if(resultSet != null && !resultSet.isClosed())
                resultSet.close();
        } catch(SQLException e){
            e.printStackTrace();
        }
    }

    public static void createConnection(String ip, String port, String database, String user, String password) throws LoadException {
        // Reset first so a Statement from an earlier connection cannot hide a failed attempt from
        // the null check below.
        statement = null;
        try{
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            // The password is URL-encoded so characters such as & or = do not split the query
            // string; for example a&b is sent as a%26b.
            String url = format("jdbc:mysql://%s:%s/%s?autoReconnect=true&useSSL=false&useUnicode=true&characterEncoding=UTF-8&user=%s&password=%s",ip,port,database,user, URLEncoder.encode(password, "UTF-8"));
            // Connection failures land in this inner catch and driver loading or encoding failures
            // in the outer one; both only print and leave statement null.
            try{
                connection = DriverManager.getConnection(url);
                statement = connection.createStatement();
            } catch (SQLException sqlEx) { sqlEx.printStackTrace(); }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Without a statement every query would fail, so loading stops here with a warning.
        if (statement == null) throw new LoadException("Не удалось подключиться к MySQL, проверьте настройки в config.yml");
    }

    /**
     * Prepends an auto-increment id primary key, so createTable("t", "name VARCHAR(16)") runs
     * CREATE TABLE IF NOT EXISTS t (id INT NOT NULL AUTO_INCREMENT, name VARCHAR(16), PRIMARY KEY
     * (id)) with the utf8 charset.
     */
    public static void createTable(String table, String... column){
        execute("CREATE TABLE IF NOT EXISTS " + table + " (" + "id INT NOT NULL AUTO_INCREMENT, " +
                String.join(", ", column) + ", PRIMARY KEY (id)) DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci;");
    }

    public static void createTablePrimary(String table, String primaryKey, String... column){
        execute("CREATE TABLE IF NOT EXISTS " + table + " (" + String.join(", ", column) + ", PRIMARY KEY (" + primaryKey  + ")) DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci;");
    }

    public static void addColumn(String table, String column){
        // Errors are not printed, so repeating this for a column that already exists stays silent.
        execute("ALTER TABLE " + table + " ADD COLUMN " + column, true);
    }

    public static ResultSet executeQuery(String query, String... args){
        // Returns null when the query fails; every reader below checks for null before reading.
        try { return statement.executeQuery(format(query, args)); } catch (SQLException e) { e.printStackTrace(); }
        return null;
    }

    public static void execute(String query, String... args){
        execute(query, false, args);
    }

    public static void execute(String query, boolean ignoreException, String... args){
        try { statement.execute(format(query, args)); } catch (SQLException e) { if(!ignoreException) e.printStackTrace(); }
    }

    // Fills the %s placeholders in order with the arguments, stripping backslashes from them and escaping quotes
    private static String format(String template, String... args){
        // All %s markers are swapped for %replace% first, so a %s inside an inserted value is not
        // filled later.
        template = template.replace("%s", "%replace%");
        // Each marker takes the next argument with backslashes removed and quotes escaped, and
        // quoteReplacement keeps $ literal; the loop stops when arguments or markers run out, so
        // format("a=%s", "O'k") gives a=O\'k and unmatched markers stay as %replace%.
        for(int i = 0; i < args.length && template.contains("%replace%"); template = template.replaceFirst("%replace%", Matcher.quoteReplacement(escape(args[i].replace("\\", "")))), i++);
        return template;
    }

    /**
     * Backslash-escapes backslashes and both quote kinds so the value stays inside its SQL string
     * literal; O'k becomes O\'k.
     */
    private static String escape(String value){
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }

    /**
     * Maps each row from column name to value in result order; on an SQLException the rows read so
     * far are returned.
     */
    public static List<Map<String, Object>> get(String table){
        List<Map<String, Object>> list = new ArrayList<>();
        ResultSet set = executeQuery("SELECT * FROM " + table);
        try {
            while (set != null && set.next()){
                Map<String, Object> map = new HashMap<>();
                ResultSetMetaData data = set.getMetaData();
                for(int i = 1; i <= data.getColumnCount(); i++)
                    map.put(data.getColumnName(i), set.getObject(i));
                list.add(map);
            }
        } catch (SQLException e) { e.printStackTrace(); }
        return list;
    }

    /**
     * Returns up to limit rows with the largest sortColumn values first; named columns are read by
     * label and become the only keys, otherwise every column is keyed by its metadata name.
     */
    public static List<Map<String, Object>> getLast(String table, String sortColumn, int limit, String... column){
        List<Map<String, Object>> list = new ArrayList<>();
        ResultSet set = executeQuery("SELECT " + (column.length > 0 ? String.join(", ", column) : "*" ) + " FROM " + table + " ORDER BY " + sortColumn + " DESC LIMIT " + limit);
        try {
            while (set != null && set.next()) {
                Map<String, Object> map = new HashMap<>();
                if(column.length > 0){
                    for(String c : column)
                        map.put(c, set.getObject(c));
                } else {
                    ResultSetMetaData data = set.getMetaData();
                    for (int i = 1; i <= data.getColumnCount(); i++)
                        map.put(data.getColumnName(i), set.getObject(i));
                }
                list.add(map);
            }
        } catch (SQLException e) { e.printStackTrace(); }
        return list;
    }

    /**
     * flag is appended verbatim after the table name, for example WHERE name = 'x', and rows are
     * mapped as in getLast.
     */
    public static List<Map<String, Object>> get(String table, String flag, String... column){
        List<Map<String, Object>> list = new ArrayList<>();
        ResultSet set = executeQuery("SELECT " + (column.length > 0 ? String.join(", ", column) : "*" ) + " FROM " + table + " " + flag);
        try {
            while (set != null && set.next()) {
                Map<String, Object> map = new HashMap<>();
                if(column.length > 0){
                    for(String c : column)
                        map.put(c, set.getObject(c));
                } else {
                    ResultSetMetaData data = set.getMetaData();
                    for (int i = 1; i <= data.getColumnCount(); i++)
                        map.put(data.getColumnName(i), set.getObject(i));
                }
                list.add(map);
            }
        } catch (SQLException e) { e.printStackTrace(); }
        return list;
    }

    /**
     * Takes alternating column and value arguments and inserts the values unquoted, updating the
     * same columns on a duplicate key; add("t", "name", "'a'", "n", "1") runs INSERT INTO t (name,
     * n) VALUES ('a', 1) ON DUPLICATE KEY UPDATE name='a', n=1.
     */
    public static void add(String table, String... args){
        List<String> column = new ArrayList<>();
        List<String> value = new ArrayList<>();
        List<String> update = new ArrayList<>();
        for(int i = 0; i < args.length; i++)
            if(i%2 == 0) {
                column.add(args[i]);
                update.add(args[i]);
            } else {
                value.add(args[i]);
                // For the value at odd index i, i/2 is its pair's slot in update, so index 3
                // completes the second entry.
                update.set(i/2, update.get(i/2) + "=" + args[i]);
            }
        execute("INSERT INTO " + table + " (" + String.join(", ", column) + ") VALUES (" + String.join(", ", value) + ") ON DUPLICATE KEY UPDATE " + String.join(", ", update) +";");
    }

    public static long sum(String table, String column){
        return sum(table, column, "");
    }

    public static long sum(String table, String column, String flag){
        // SUM over no matching rows is NULL, which getLong reads as 0, the same result a failed
        // query returns.
        ResultSet set = executeQuery("SELECT SUM(" + column + ") AS \"salary\" FROM " + table + " " + flag);
        try {
            if(set != null && set.next())
                return set.getLong("salary");
        } catch (SQLException e) { e.printStackTrace(); }
        return 0;
    }

    public static Object getOnly(String table, String flag, String column){
        // Returns the first matching row's value or null; try-with-resources closes the result set
        // afterwards and skips a null set from a failed query.
        try (ResultSet set = executeQuery("SELECT " + column + " FROM " + table + " " + flag)){
            if(set != null && set.next())
                return set.getObject(column);
        } catch (SQLException e) { e.printStackTrace(); }
        return null;
    }

    /**
     * Takes alternating key and value objects, with values passed through getString, so
     * insert("t", "name", "O'k", "n", 5) runs INSERT INTO t (name, n) VALUES ('O\'k', 5).
     */
    public static void insert(String table, Object... objects){
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for(int i = 0; i < objects.length; i++)
            if(i%2 == 0)
                keys.add(objects[i].toString());
            else
                values.add(getString(objects[i]));
        execute("INSERT INTO " + table + " (" + String.join(", ", keys) + ") VALUES (" + String.join(", ", values) + ")");
    }

    /**
     * REPLACE INTO makes MySQL delete any row with the same primary or unique key before inserting
     * this one.
     */
    public static void replace(String table, Object... objects){
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for(int i = 0; i < objects.length; i++)
            if(i%2 == 0)
                keys.add(objects[i].toString());
            else
                values.add(getString(objects[i]));
        execute("REPLACE INTO " + table + " (" + String.join(", ", keys) + ") VALUES (" + String.join(", ", values) + ")");
    }

    /**
     * temp holds each key until its value arrives; an empty flag updates every row.
     */
    public static void update(String table, String flag, Object... objects){
        List<String> lines = new ArrayList<>();
        String temp = "";
        for(int i = 0; i < objects.length; i++)
            if(i%2 == 0)
                temp = objects[i].toString();
            else
                lines.add(temp + " = " + getString(objects[i]));
        execute("UPDATE " + table + " SET " + String.join(", ", lines) + " " + flag);
    }

    public static void set(String table, String flag, Object... objects){
        // Needs an id column to test for a match; the insert uses only the given pairs, so columns
        // named in the flag's condition are not added unless they are passed too.
        if(getOnly(table, flag, "id") != null)
            update(table, flag, objects);
        else
            insert(table, objects);
    }

    /**
     * Strings become escaped single-quoted literals, and other objects use toString as is; a null
     * value throws NullPointerException.
     */
    private static String getString(Object object){
        if(object instanceof String)
            return "'" + escape((String) object) + "'";
        return object.toString();
    }

    /**
     * With an empty flag every row is deleted.
     */
    public static void delete(String table, String flag){
        execute("DELETE FROM " + table + " " + flag);
    }

}
