// Stand-in backend (see StandInServer): the accounts' state, loaded from the "accounts" section of
// stubs/server/data.json and kept in memory while it runs (users with their resumes, tokens, SMS
// codes).
package com.galbetia.standin;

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
    /** The choices offered for the resume's "occupation" and "education". */
    Map<String, List<String>> resume_classify = new HashMap<>();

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
        /** Consent to the latest privacy policy: 1 refused, 2 agreed, -1 no policy (ApiUrls). */
        String protocol_status = "-1";
        /** Resume field -> value, and <field>_stat -> how often a counted field was changed. */
        Map<String, String> resume = new HashMap<>();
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
