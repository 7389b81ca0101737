/*
 * Holds in-memory session state and a persisted account list. Every list operation loads the whole
 * JSON array through StoreUtils, edits a fresh list and writes the whole array back. SimpleUser
 * objects from an earlier load are therefore not updated by later calls. currUser lives apart from
 * the stored list, and only updateToken touches both.
 */
package com.xxx.sdk.service;

import android.content.Context;

import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.StoreUtils;
import com.xxx.sdk.data.SimpleUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The session (current user, visitor flag, X coin balance) and the remembered accounts, kept as a
 * JSON list under Constants.SKEY_USER. The selected account is the last one logged in.
 */
public class DataManager {
    private static DataManager instance;
    private SimpleUser currUser;
    /**
     * Cleared when the user is set to null, but not set by setting a user; setVisitor owns it.
     */
    private boolean visitor;
    /**
     * In-memory only; PayResultReceiver overwrites it with the balance the pay activity reports.
     */
    private long coinNum;

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public SimpleUser getCurrLoginedUser() {
        return currUser;
    }

    public void setCurrLoginedUser(String id, String typeName, String name, String password, String token) {
        // Wraps the values in a new SimpleUser marked selected; nothing is written to storage.
        setCurrLoginedUser(new SimpleUser(id, typeName, name, password, token, true));
    }

    /** null logs the user out, which also ends the visitor state. */
    public void setCurrLoginedUser(SimpleUser user) {
        currUser = user;
        if (user == null) visitor = false;
    }

    public boolean isCurrVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public long getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(long coinNum) {
        this.coinNum = coinNum;
    }

    public SimpleUser getLastLoginedUser(Context ctx) {
        List<SimpleUser> users = load(ctx);
        for (SimpleUser u : users) {
            // The selected flag wins. With none selected, the first entry is used, which is the
            // most recent add. An empty or unreadable store gives null.
            if (u.isCurrSelected()) return u;
        }
        return users.isEmpty() ? null : users.get(0);
    }

    /** The remembered accounts, leaving out visitor accounts (type "3"), which only this device knows. */
    public List<SimpleUser> getAllLoginedUsersWithoutSdk(Context ctx) {
        List<SimpleUser> users = load(ctx);
        // Filtering happens on the loaded copy; storage keeps the visitor entries.
        for (Iterator<SimpleUser> it = users.iterator(); it.hasNext(); ) {
            if ("3".equals(it.next().getTypeName())) it.remove();
        }
        return users;
    }

    /** Adds or replaces the account with this id at the top of the list. */
    public void addLoginedUser(Context ctx, String id, String typeName, String name, String pwd, String token, boolean currSelected) {
        List<SimpleUser> users = load(ctx);
        for (Iterator<SimpleUser> it = users.iterator(); it.hasNext(); ) {
            SimpleUser u = it.next();
            // An entry with the same id is dropped so the id appears once after the re-add. A
            // selected add deselects every other entry; an unselected add leaves the existing
            // flags, so the current selection survives.
            if (u.getId().equals(id)) it.remove();
            else if (currSelected) u.setCurrSelected(false);
        }
        // Index 0 puts the entry first, which getLastLoginedUser uses when nothing is selected.
        users.add(0, new SimpleUser(id, typeName, name, pwd, token, currSelected));
        save(ctx, users);
    }

    public void removeLoginedUser(Context ctx, SimpleUser user) {
        List<SimpleUser> users = load(ctx);
        for (Iterator<SimpleUser> it = users.iterator(); it.hasNext(); ) {
            // Matches by id only, so a stale SimpleUser object still removes the stored entry; an
            // unknown id rewrites the list unchanged.
            if (it.next().getId().equals(user.getId())) it.remove();
        }
        save(ctx, users);
    }

    /** Stores a refreshed token for the remembered account and the current session. */
    public void updateToken(Context ctx, String uid, String token) {
        // The session object is updated even when no stored account has this uid.
        if (currUser != null && currUser.getId().equals(uid)) currUser.setToken(token);
        List<SimpleUser> users = load(ctx);
        for (SimpleUser u : users) {
            if (u.getId().equals(uid)) u.setToken(token);
        }
        save(ctx, users);
    }

    private List<SimpleUser> load(Context ctx) {
        List<SimpleUser> users = new ArrayList<>();
        try {
            String s = StoreUtils.getString(ctx, Constants.SKEY_USER);
            // A key that was never written reads as an empty list.
            JSONArray arr = new JSONArray(s == null ? "[]" : s);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // id is required: an entry without it throws, and the catch keeps the entries read
                // before it. A null password is dropped by save, and isNull is true for a missing
                // key, so it loads back as null; other missing strings load as "".
                users.add(new SimpleUser(o.getString("id"), o.optString("typeName"), o.optString("username"),
                        o.isNull("password") ? null : o.optString("password"), o.optString("token"), o.optBoolean("currSelected")));
            }
        } catch (Exception e) {
            Log.e("XSDK", "read users failed", e);
        }
        return users;
    }

    private void save(Context ctx, List<SimpleUser> users) {
        try {
            JSONArray arr = new JSONArray();
            for (SimpleUser u : users) {
                // put with a null value leaves that key out of the object.
                arr.put(new JSONObject().put("id", u.getId()).put("typeName", u.getTypeName()).put("username", u.getUsername())
                        .put("password", u.getPassword()).put("token", u.getToken()).put("currSelected", u.isCurrSelected()));
            }
            StoreUtils.putString(ctx, Constants.SKEY_USER, arr.toString());
        } catch (Exception e) {
            // On failure the error is logged and the stored list is not rewritten.
            Log.e("XSDK", "save users failed", e);
        }
    }
}
