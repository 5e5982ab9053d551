// Stand-in backend (see StandInServer): its state, loaded from stubs/server/data.json and kept in
// memory while it runs (users, tokens, SMS codes, projects, packages, themes, uploaded files).
package com.galbetia.standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class State {
    List<User> users = new ArrayList<>();
    /** agreement_type -> page title; the page is served at /agreement/<type>. */
    Map<String, String> agreements = new HashMap<>();
    /** Seconds an SMS code may be asked for again. */
    int sms_ttl = 60;

    // computed while running
    final transient Map<String, String> tokens = new HashMap<>();
    final transient Map<String, String> revokedTokens = new HashMap<>();
    final transient Map<String, String> smsCodes = new HashMap<>();

    static final class User {
        String id;
        String account;
        String area_code;
        String password;
        String nick_name;
        String head_img = "";
    }

    static State load(File file) throws IOException {
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, State.class);
    }

    User userByAccount(String account) {
        for (User user : users) {
            if (user.account.equals(account)) {
                return user;
            }
        }
        return null;
    }

    User userById(String id) {
        for (User user : users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    String nextUserId() {
        int max = 1000;
        for (User user : users) {
            max = Math.max(max, Integer.parseInt(user.id));
        }
        return String.valueOf(max + 1);
    }
}
