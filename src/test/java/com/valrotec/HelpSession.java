package com.valrotec;

import android.content.Intent;

import com.fenberia.host.MineApi;
import com.fenberia.host.Phone;
import com.fenberia.host.ServerState.Account;
import com.fenberia.host.Walker;

import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Test helper of the share, feedback, help and course tests: logs an account of the replacement server in as the
 * app's log-in and main screen do (number, password and uid into Common, Common.saveUserInfo, and the main
 * screen's copies in CommonValues), and opens a screen of the app by its class.
 */
final class HelpSession {
    private static int next;

    private HelpSession() {
    }

    static Account logIn(Account a) {
        Phone.logIn(a);
        return a;
    }

    static Account logIn(String mobile) {
        return logIn(Phone.server().state().account(mobile));
    }

    /** A new account of the server, so that what one test orders or sends meets nothing of another. */
    static Account newAccount() {
        return logIn(Phone.server().state().createAccount(String.format("1376%07d", ++next), "123456", "", 0));
    }

    /** The article of the type in the server's seed (stubs/data/mine.json). */
    static String article(String type) {
        try (Reader r = Files.newBufferedReader(Paths.get(MineApi.DEFAULT_DATA), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("articles").get(type).getAsString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Walker open(Class<?> screen) {
        Walker w = new Walker(Phone.server());
        w.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        return w;
    }
}
