/*
 * Stores the fetched servers in one SQLite table and answers two questions: which countries there
 * are, and which servers belong to one country. insertServer serializes the whole Server with Gson
 * into the data column and copies its country code and name into their own columns.
 * getServersByCountry turns the JSON back into Server objects. Calling deleteAll and then
 * inserting each server replaces the whole list.
 */
package com.velvevel.fvpn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.velvevel.fvpn.api.model.Server;
import com.velvevel.fvpn.model.Country;

import java.util.ArrayList;

/**
 * SQLite store of the servers. Each row keeps the server's country and the server itself as JSON.
 */
public class VpnDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "servers";
    private final Gson gson = new Gson();

    public VpnDatabase(Context context) {
        // Schema version 1; on any upgrade, onUpgrade drops and recreates the table, so the stored
        // servers are lost until they are fetched again.
        super(context, "servers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column grows with each insert, and getServersByCountry orders by it, so servers
        // come back in insertion order.
        db.execSQL("CREATE TABLE servers (id INTEGER PRIMARY KEY AUTOINCREMENT, country_short TEXT,"
                + " country_long TEXT, type INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS servers");
        onCreate(db);
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void insertServer(Server server, int type) {
        ContentValues values = new ContentValues();
        values.put("country_short", server.getCountryShort());
        values.put("country_long", server.getCountryLong());
        // The type value is stored, but neither query in this class reads it back.
        values.put("type", type);
        values.put("data", gson.toJson(server));
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The distinct (code, name) pairs of the stored servers, by name. */
    public ArrayList<Country> getCountries() {
        ArrayList<Country> countries = new ArrayList<>();
        // DISTINCT applies to the pair of columns. Stored rows FR, CA, CA, FR give two countries,
        // Canada then France, because they are sorted by long name. A code stored under two
        // different names would appear twice.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT country_short,"
                + " country_long FROM servers ORDER BY country_long, country_short", null)) {
            while (cursor.moveToNext()) {
                countries.add(new Country(cursor.getString(0), cursor.getString(1)));
            }
        }
        return countries;
    }

    /** The servers of a country, in the order they were stored. */
    public ArrayList<Server> getServersByCountry(String code) {
        ArrayList<Server> servers = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT data FROM servers WHERE country_short = ? ORDER BY id", new String[]{code})) {
            while (cursor.moveToNext()) {
                servers.add(gson.fromJson(cursor.getString(0), Server.class));
            }
        }
        return servers;
    }
}
