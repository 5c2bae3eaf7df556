/*
 * Runs the plug-in end to end. Each test builds a StandInServer over a JUnit temporary folder,
 * loads the compiled classes from target/classes and feeds it console lines. It then compares
 * every printed line with an expected list. The checks cover the default config being written,
 * first-visit and later quit messages, rank prefixes and sounds chosen from BJ.RANK permissions,
 * PlaceholderAPI being switched on and off, the enable toggles in config.yml, and /silentjoin. The
 * tests rely on the build having already put plugin.yml and config.yml into target/classes.
 */
package me.torvetro.boosted;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in into the stand-in server, as its console does, and reads what the console prints. */
class BoostedTest {
    /**
     * JUnit gives each test a fresh empty folder, so no config.yml written in one test reaches
     * another.
     */
    @TempDir
    File dir;

    /** Writes the config file when one is given, loads the plug-in, runs the lines and gives what they printed. */
    private List<String> run(String config, String... lines) throws Exception {
        // This matches the data folder that StandInServer.load gives the plug-in: plugins/ plus
        // the name from plugin.yml. Writing it before loading means saveDefaultConfig finds it and
        // leaves it alone.
        File file = new File(dir, "plugins/Boosted/config.yml");
        // When config is null nothing is written here, so onEnable copies the bundled config.yml,
        // which the first test then compares byte for byte.
        if (config != null) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // UTF-8 is used on both sides, so the non-ASCII § in colour codes decodes back to the same
        // character.
        StandInServer server = new StandInServer(dir, new PrintStream(out, true, "UTF-8"));
        server.load(new File("target/classes"));
        // This drops the "Enabled ..." line printed by load, so only the output of the given lines
        // is compared.
        out.reset();
        for (String line : lines) {
            server.execute(line);
        }
        // split drops trailing empty strings, so the final newline adds no entry, while output
        // with nothing printed gives one empty string.
        return Arrays.asList(out.toString("UTF-8").split("\n"));
    }

    @Test
    void loadingWritesDefaultConfigAndRegistersQuitListener() throws Exception {
        // With no config the bundled defaults apply, and Alex has not quit before, so the
        // first-visit text in §e is expected.
        List<String> printed = run(null, "join Alex", "quit Alex");
        assertArrayEquals(Files.readAllBytes(new File("src/main/resources/config.yml").toPath()),
                Files.readAllBytes(new File(dir, "plugins/Boosted/config.yml").toPath()));
        assertEquals(Arrays.asList("Alex joined the game", "§eAlex left after their first visit"), printed);
    }

    @Test
    void generalMessageIsFirstJoinThenJoin() throws Exception {
        // The two texts use different colours, so the test can tell which one ran: the first quit
        // follows no earlier quit, the second does. &l becoming §l shows that format codes are
        // translated as well as colours.
        String config = "FirstJoin:\n  Message:\n    QuitMessageEnabled: true\n    QuitMessage: '&a%player% was new'\n"
                + "Join:\n  Message:\n    QuitMessageEnabled: true\n    QuitMessage: '&b%player% &lleft'\n";
        assertEquals(Arrays.asList("Alex joined the game", "§aAlex was new", "Alex joined the game", "§bAlex §lleft"),
                run(config, "join Alex", "quit Alex", "join Alex", "quit Alex"));
    }

    @Test
    void highestRankReplacesMessageAndPlaysItsSoundUnlessNone() throws Exception {
        // Kim joins only to hear sounds, since Sounds.play skips the quitting player. Sam holds
        // RANK3 and RANK16 and gets the Rank16 prefix, so the higher rank wins. Lee's Rank3 quit
        // gives no sound line although Kim is still online.
        assertEquals(Arrays.asList("Kim joined the game", "Sam joined the game",
                "Kim hears ENTITY_PLAYER_LEVELUP at 0.0, 64.0, 0.0", "§6[Rank16] §eSam left the game",
                "Lee joined the game", "§6[Rank3] §eLee left the game"),
                run(null, "join Kim", "join Sam BJ.RANK3 BJ.RANK16", "quit Sam", "join Lee BJ.RANK3", "quit Lee"));
    }

    @Test
    void placeholderApiResolvesGeneralAndRankTextsOnlyWhileEnabled() throws Exception {
        // %player_name% is resolved by PlaceholderAPI and %player% by the plug-in, so "Kim is Kim"
        // shows both at work.
        String config = "FirstJoin:\n  Message:\n    QuitMessageEnabled: true\n    QuitMessage: '%player_name% bye'\n"
                + "Ranks:\n  QuitMessageEnabled: true\n  Rank2:\n    QuitMessage: '%player_name% is %player%'\n    QuitSound: none\n";
        // After disable the same text prints raw, so the enabled state is expected to be checked
        // on each quit, not once at load.
        assertEquals(Arrays.asList("PlaceholderAPI enabled", "Alex joined the game", "Alex bye", "Kim joined the game",
                "Kim is Kim", "PlaceholderAPI disabled", "Lee joined the game", "%player_name% bye"),
                run(config, "enable PlaceholderAPI", "join Alex", "quit Alex", "join Kim BJ.RANK2", "quit Kim",
                        "disable PlaceholderAPI", "join Lee", "quit Lee"));
    }

    @Test
    void eachToggleOffLeavesItsPartOut() throws Exception {
        // Only this key is set; the other keys fall back to the bundled defaults, so Kim's rank
        // message still prints.
        String generalOff = "FirstJoin:\n  Message:\n    QuitMessageEnabled: false\n";
        assertEquals(Arrays.asList("Alex joined the game", "(no quit message)", "Kim joined the game",
                "§6[Rank1] §eKim left the game"), run(generalOff, "join Alex", "quit Alex", "join Kim BJ.RANK1", "quit Kim"));
        String ranksOff = "Ranks:\n  QuitMessageEnabled: false\n";
        // With ranks off, Sam's RANK16 is ignored and the general first-visit message shows.
        assertEquals(Arrays.asList("Sam joined the game", "§eSam left after their first visit"),
                run(ranksOff, "join Sam BJ.RANK16", "quit Sam"));
    }

    @Test
    void silentJoinCommandTogglesAPlayersQuitMessageAndSound() throws Exception {
        // While Alex is in the set the quit prints nothing. After the toggle is switched off, both
        // the Rank5 message and Kim's sound return.
        assertEquals(Arrays.asList("Kim joined the game", "Alex joined the game", "[to Alex] §aSilent join is now on.",
                "(no quit message)", "Alex joined the game", "[to Alex] §aSilent join is now off.",
                "Kim hears BLOCK_NOTE_BLOCK_PLING at 0.0, 64.0, 0.0", "§6[Rank5] §eAlex left the game"),
                run(null, "join Kim", "join Alex BJ.RANK5", "cmd Alex silentjoin", "quit Alex",
                        "join Alex BJ.RANK5", "cmd Alex silentjoin", "quit Alex"));
    }

    @Test
    void silentJoinFromConsoleIsRefused() throws Exception {
        // The console is refused and the set is left unchanged, so Alex's later quit prints the
        // normal message.
        assertEquals(Arrays.asList("[to console] §cOnly players can use this command.", "Alex joined the game",
                "§eAlex left after their first visit"), run(null, "silentjoin", "join Alex", "quit Alex"));
    }
}
