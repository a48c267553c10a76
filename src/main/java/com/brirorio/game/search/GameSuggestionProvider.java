/*
 * Answers read-only content queries by matching the URI against three patterns registered once in
 * the static block and passing the request to the DatabaseHandler built in onCreate. The platform
 * calls onCreate before query, so query relies on mDatabase already being set. Suggestion URIs and
 * game URIs go to different DatabaseHandler calls. getType returns null, and insert, delete and
 * update all throw UnsupportedOperationException.
 */
package com.brirorio.game.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.brirorio.model.search.DatabaseHandler;

/**
 * Search suggestions from the games table: suggestion queries go through getSuggestions, and a
 * picked suggestion (.../games/<gameId>) through getGame.
 */
public class GameSuggestionProvider extends ContentProvider {

	/**
	 * A URI whose authority differs from this string matches no pattern and ends in the default
	 * branch of query.
	 */
	public static final String AUTHORITY = "com.brirorio.game.search.GameSuggestionProvider";

	private static final int SUGGESTIONS = 1;
	private static final int GAME = 2;
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// The bare suggestion path and the same path with one trailing segment both map to
		// SUGGESTIONS, and query tells them apart by segment count.
		sMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGESTIONS);
		sMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SUGGESTIONS);
		// The * wildcard matches exactly one segment, so a bare games path or a deeper one such as
		// games/1/2 matches nothing.
		sMatcher.addURI(AUTHORITY, "games/*", GAME);
	}

	private DatabaseHandler mDatabase;

	@Override
	public boolean onCreate() {
		mDatabase = new DatabaseHandler(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (sMatcher.match(uri)) {
		case SUGGESTIONS:
			// With only the suggestion segment, size is 1 and q is empty; with a trailing segment,
			// e.g. .../search_suggest_query/zel, q is "zel".
			String q = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : "";
			// q fills both entries of the argument array, and the full uri is passed along with
			// it.
			return mDatabase.getSuggestions(new String[] { q, q }, uri);
		case GAME:
			// For .../games/42 the last segment, "42", is the game id handed to getGame.
			return mDatabase.getGame(uri.getLastPathSegment());
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
