/*
 * Integration tests that boot the plug-in's compiled classes in the console host, feed it scripted
 * join, click, command and placeholder lines, and check both the captured text and rows in the
 * test database. Each test starts with no plug-in tables and an emptied plug-in folder. A test
 * that needs working credentials writes config.yml through configure before start. System.out and
 * System.err are swapped for one buffer, which start and run reset so each returns only its own
 * lines. tearDown stops whatever server is still held.
 */
package dallara.develop.present;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ConsoleServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the plug-in from the built classes through the console host, against the MariaDB database that .ci/run
 * makes (shinepresent_test, user and password shinepresent).
 */
class ShinePresentTest {

    /**
     * useSSL=false keeps the driver from negotiating TLS with the local server.
     */
    private static final String URL = "jdbc:mysql://127.0.0.1:3306/shinepresent_test?useSSL=false";

    /**
     * The folder handed to the host; the plug-in's data folder and its config.yml sit in its
     * ShinePresent subfolder.
     */
    private final File plugins = new File("target/test-plugins");
    private final File config = new File(plugins, "ShinePresent/config.yml");
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * The original streams, put back in tearDown so later tests print normally.
     */
    private final PrintStream out = System.out, err = System.err;
    /**
     * Tests that stop the server themselves set this to null so tearDown does not stop it a second
     * time.
     */
    private ConsoleServer server;

    @BeforeEach
    void setUp() throws Exception {
        // Every test starts with no plug-in tables, so table checks and counts begin from zero; IF
        // EXISTS keeps a first run from failing.
        query("DROP TABLE IF EXISTS players_blocks, players, blocks");
        // Deleting the folder drops config.yml left by earlier tests; the reversed walk deletes
        // files before their folders, because File.delete leaves a non-empty folder in place.
        if (plugins.exists())
            Files.walk(plugins.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        // Host and plug-in output both land in output as UTF-8, matching the decoding in text().
        PrintStream capture = new PrintStream(output, true, "UTF-8");
        System.setOut(capture);
        System.setErr(capture);
    }

    @AfterEach
    void tearDown() {
        // Disables the plug-in and drops its listeners before the next test starts another host.
        if (server != null) server.stop();
        System.setOut(out);
        System.setErr(err);
    }

    /** Writes the bundled config.yml with the test database's credentials, changed further by pairs of texts. */
    private void configure(String... replacements) throws Exception {
        // Fills the three quoted placeholder values of the bundled config; left unfilled, the
        // plug-in asks for MySQL settings instead of creating tables, as the first test checks.
        String text = new String(Files.readAllBytes(new File("src/main/resources/config.yml").toPath()), StandardCharsets.UTF_8)
                .replace("'*database*'", "shinepresent_test").replace("'*user*'", "shinepresent").replace("'*password*'", "shinepresent");
        // Pairs are applied in order as find, then replace, each on the text the earlier pairs
        // left.
        for (int i = 0; i < replacements.length; i += 2) text = text.replace(replacements[i], replacements[i + 1]);
        // setUp may just have deleted the folder, so it is made again before writing.
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The constructor loads and enables the plug-in, so the returned text is the enable-time log.
     */
    private String start(boolean vault, boolean economy) throws Exception {
        output.reset();
        server = new ConsoleServer(new File("target/classes"), plugins, vault, economy);
        return text();
    }

    /**
     * The returned text covers all lines together, e.g. a click's messages followed by the host's
     * click cancelled line.
     */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) server.line(line);
        return text();
    }

    private String text() {
        // Removes each section sign with the character after it, so assertions compare plain text.
        return new String(output.toByteArray(), StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
    }

    /** Starts with the test database, Bob (op) and Al online, and presents added by Bob at the given x in world. */
    private void startWithPresents(int... xs) throws Exception {
        configure();
        start(true, true);
        // Edit mode is toggled on for the clicks and off again after them, so later clicks by Al
        // count as finds.
        run("join Bob op", "join Al", "cmd Bob shinepresent edit");
        // Every present sits at y 64, z 0 in world.
        for (int x : xs) run("click Bob right world " + x + " 64 0");
        run("cmd Bob shinepresent edit");
    }

    /**
     * Opens a fresh connection per call and binds values to the ? marks from index 1. It returns
     * the first column of the first row, or 0 when there is no result set or no row, so a missing
     * row reads like a count of zero.
     */
    private static int query(String sql, Object... values) throws SQLException {
        try (Connection connection = DriverManager.getConnection(URL, "shinepresent", "shinepresent");
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
            // execute gives false for statements without a result set, such as DROP TABLE.
            if (!statement.execute()) return 0;
            try (ResultSet set = statement.getResultSet()) {
                return set.next() ? set.getInt(1) : 0;
            }
        }
    }

    @Test
    void enableCopiesConfigAndWaitsForCredentialsThenCreatesTables() throws Exception {
        // With the bundled config unfilled, the plug-in is expected to announce Vault, ask for
        // MySQL settings, copy config.yml unchanged and create no tables, while the help command
        // still answers.
        String log = start(true, true);
        assertTrue(log.contains("Vault подключён!"));
        assertTrue(log.contains("Обновите настройки MySQL в config.yml"));
        assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).contains("'*database*'"));
        // DATABASE() is shinepresent_test from the URL, so only the test schema is counted.
        assertEquals(0, query("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = DATABASE()"));
        assertTrue(run("join Bob op", "cmd Bob shinepresent").contains("/shinepresent edit"));
        // Stopped here so the second start runs with the credentials that configure writes.
        server.stop();

        configure();
        // With credentials filled there is no prompt, and exactly the three tables appear.
        assertFalse(start(true, true).contains("Обновите"));
        assertEquals(3, query("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name IN (?, ?, ?)",
                "blocks", "players", "players_blocks"));
    }

    @Test
    void helpOnlyForAdminsWithNoOrSeveralArguments() throws Exception {
        startWithPresents();
        // Bob is op, so help appears with no argument and with two. Al holds no permission and
        // gets no output at all, not even a denial.
        assertTrue(run("cmd Bob shinepresent").contains("[Bob] /shinepresent reload - перезапустить плагин"));
        assertTrue(run("cmd Bob shinepresent edit now").contains("/shinepresent edit - перейти в режим редактирования"));
        assertTrue(run("cmd console shinepresent").contains("[console] /shinepresent reload"));
        assertEquals("", run("cmd Al shinepresent", "cmd Al shinepresent edit"));
    }

    @Test
    void editTogglesForPlayersOnly() throws Exception {
        startWithPresents();
        assertTrue(run("cmd Bob shinepresent edit").contains("[Bob] [ShinePresent] Вы перешли в режим редактирования:"));
        assertTrue(run("cmd Bob shinepresent edit").contains("[Bob] [ShinePresent] Вы вышли из режима редактирования"));
        // The console is not a player, so edit gives it no reply.
        assertEquals("", run("cmd console shinepresent edit"));
    }

    @Test
    void editClicksAddAndRemovePresents() throws Exception {
        startWithPresents();
        // startWithPresents leaves edit mode off, so this turns it back on.
        run("cmd Bob shinepresent edit");
        // A right click in edit mode adds the block and cancels the click; another world and a
        // negative y are stored as given.
        assertEquals("[Bob] [ShinePresent] Добавлен подарок world_nether: 1, -2, 3 (подарков: 1)\nclick cancelled\n",
                run("click Bob right world_nether 1 -2 3"));
        assertEquals(1, query("SELECT COUNT(*) FROM blocks WHERE world = ? AND x_coord = ? AND y_coord = ? AND z_coord = ?", "world_nether", 1, -2, 3));
        assertTrue(run("click Bob right world_nether 1 -2 3").contains("Подарок world_nether: 1, -2, 3 уже есть в списке"));
        // The same numbers in another world make another block, so there is nothing to remove.
        assertTrue(run("click Bob left world 1 -2 3").contains("Подарок world: 1, -2, 3 не найден в списке"));
        assertEquals(1, query("SELECT COUNT(*) FROM blocks"));

        // Al finds 9, 9, 9 outside edit mode, and his quit saves that find, which the next check
        // counts.
        run("click Bob right world 9 9 9", "cmd Bob shinepresent edit", "click Al right world 9 9 9", "quit Al", "cmd Bob shinepresent edit");
        assertEquals(1, query("SELECT COUNT(*) FROM players_blocks"));
        // The count after removal is 1 because world_nether 1, -2, 3 is still listed.
        assertTrue(run("click Bob left world 9 9 9").contains("Удален подарок world: 9, 9, 9 (подарков: 1)"));
        assertEquals(0, query("SELECT COUNT(*) FROM blocks WHERE x_coord = ?", 9));
        // Removing a present is expected to remove players' finds of it as well.
        assertEquals(0, query("SELECT COUNT(*) FROM players_blocks"));
    }

    @Test
    void findingGivesFoundAlreadyFoundAndAllFound() throws Exception {
        startWithPresents(1, 2);
        // A first find plays the sound at the player's location (the host always gives 0, 64, 0).
        // Particles appear at the block's centre, 1+0.5, 64+0.5, 0+0.5. Progress reads 1/2 and 10
        // coins are paid.
        assertEquals("[Al] sound ENTITY_PLAYER_LEVELUP at world 0.0 64.0 0.0 volume 1.0 pitch 1.0\n"
                + "[Al] particle VILLAGER_HAPPY x10 at 1.5 64.5 0.5 offset 0.3 0.3 0.3 speed 0.1\n"
                + "[Al] Вы нашли подарок! (1/2)\n"
                + "[Al] Вы получили 10 монет!\n"
                + "click cancelled\n", run("click Al right world 1 64 0"));
        assertTrue(run("click Al left world 1 64 0").contains("[Al] Вы уже нашли этот подарок"));
        // A block that is not a present leaves the click uncancelled.
        assertEquals("click not cancelled\n", run("click Al right world 5 64 0"));
        // An off-hand click is ignored, so present 2 stays unfound until the next line.
        assertEquals("click not cancelled\n", run("click Al right world 2 64 0 offhand"));
        assertTrue(run("click Al right world 2 64 0").contains("[Al] Вы нашли подарок! (2/2)"));

        // This leaves presents 1 and 3, with Al holding only 1, so finding 3 completes the set.
        run("cmd Bob shinepresent edit", "click Bob left world 2 64 0", "click Bob right world 3 64 0", "cmd Bob shinepresent edit");
        String log = run("click Al right world 3 64 0");
        assertTrue(log.contains("[Al] Вы нашли все подарки!"));
        assertTrue(log.contains("[Al] particle FIREWORKS_SPARK x20"));
    }

    @Test
    void rewardsRunForEveryFindAndForTheirCountOnly() throws Exception {
        // The expected balance of 30 for three finds shows this form of the entry still pays 10
        // per find.
        configure("'money: 10'", "'money:10'");
        start(true, true);
        run("join Bob op", "join Al", "cmd Bob shinepresent edit", "click Bob right world 1 0 0",
                "click Bob right world 2 0 0", "click Bob right world 3 0 0", "cmd Bob shinepresent edit");
        String first = run("click Al right world 1 0 0");
        assertTrue(first.contains("[Al] Вы получили 10 монет!"));
        assertFalse(first.contains("нашёл уже два подарка"));
        // The second find sets off the reward for a count of two: a console give, which the host
        // only prints, and a message seen by Bob and Al.
        String second = run("click Al right world 2 0 0");
        assertTrue(second.contains("[console] ran /give Al diamond 1"));
        assertTrue(second.contains("[Bob] Al нашёл уже два подарка!"));
        assertTrue(second.contains("[Al] Al нашёл уже два подарка!"));
        // The count-two reward does not repeat on the third find.
        assertFalse(run("click Al right world 3 0 0").contains("нашёл уже два подарка"));
        assertEquals("[Al] balance: 30.0\n", run("balance Al"));
    }

    @Test
    void progressIsSavedOnQuitAndLoadedOnJoin() throws Exception {
        startWithPresents(1, 2);
        // Quitting saves amount 1 and one find; rejoining loads both, so the placeholder reads 1
        // and the same click counts as already found.
        run("click Al right world 1 64 0", "quit Al");
        assertEquals(1, query("SELECT amount FROM players WHERE player = ?", "Al"));
        assertEquals(1, query("SELECT COUNT(*) FROM players_blocks"));
        assertEquals("[Al] 1\n", run("join Al", "papi Al %shinepresent_amount%"));
        assertTrue(run("click Al right world 1 64 0").contains("Вы уже нашли этот подарок"));
    }

    @Test
    void placeholdersGiveAmountAndMax() throws Exception {
        startWithPresents(1, 2, 3);
        run("click Al right world 3 64 0");
        // An unknown parameter under the shinepresent identifier gives the plug-in's error text
        // rather than staying as written.
        assertEquals("[Al] 1 из 3 {неправильный формат}\n", run("papi Al %shinepresent_amount% из %shinepresent_max% %shinepresent_other%"));
    }

    @Test
    void reloadReadsConfigAgainAndHandlesEachEventOnce() throws Exception {
        startWithPresents(1);
        assertTrue(run("cmd Bob shinepresent reload").contains("[Bob] [ShinePresent] Плагин перезагружен!"));
        configure("Вы нашли подарок!", "Новый подарок!");
        run("cmd console shinepresent reload");
        assertTrue(run("cmd Bob shinepresent edit", "click Bob right world 2 64 0")
                .endsWith("[Bob] [ShinePresent] Добавлен подарок world: 2, 64, 0 (подарков: 2)\nclick cancelled\n"));
        run("cmd Bob shinepresent edit");
        // The changed message shows the reload read the file again, and the count of 2 shows
        // presents survive it. The lack of an already-found line shows the click was handled once,
        // not by a second listener.
        String log = run("click Al right world 2 64 0");
        assertTrue(log.contains("[Al] Новый подарок! (1/2)"));
        assertFalse(log.contains("Вы уже нашли"));
    }

    @Test
    void disableSavesProgressAndUnregistersPlaceholders() throws Exception {
        startWithPresents(1);
        run("click Al right world 1 64 0");
        // After stopping, Al's progress must be in the database, and %shinepresent_max% stays
        // unreplaced because the expansion is gone.
        server.stop();
        assertEquals(1, query("SELECT amount FROM players WHERE player = ?", "Al"));
        assertEquals("[Al] %shinepresent_max%\n", run("papi Al %shinepresent_max%"));
        server = null;
    }

    @Test
    void enablesWithoutVaultOrEconomyAndSkipsMoney() throws Exception {
        configure();
        // The first pass runs with no Vault, the second with Vault but no economy; both must
        // enable, warn that money is skipped, and still send the coin message.
        for (boolean vault : new boolean[]{false, true}) {
            String log = start(vault, false);
            assertTrue(log.contains("Vault не подключён!"));
            assertTrue(log.contains("Денежные вознаграждения будут проигнорированы!"));
            run("join Bob op", "cmd Bob shinepresent edit", "click Bob right world 1 64 0", "cmd Bob shinepresent edit");
            assertTrue(run("click Bob right world 1 64 0").contains("[Bob] Вы получили 10 монет!"));
            server.stop();
            // Drops the tables so the second pass starts with no presents, as setUp would.
            query("DROP TABLE IF EXISTS players_blocks, players, blocks");
        }
        server = null;
    }
}
