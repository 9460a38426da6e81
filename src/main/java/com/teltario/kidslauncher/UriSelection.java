/*
 * Splits a content URI into a table name plus a WHERE clause and arguments. A one-segment URI such
 * as /favorites names the table and keeps the caller's selection. A two-segment URI such as
 * /favorites/5 selects _id=5 and rejects any caller selection.
 */
package com.teltario.kidslauncher;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

final class UriSelection {

	public final String table;
	public final String selection;
	public final String[] args;

	/**
	 * Accepts only table URIs and sets no selection or arguments.
	 */
	UriSelection(Uri uri) {
		if (uri.getPathSegments().size() != 1) {
			throw new IllegalArgumentException("Invalid URI: " + uri);
		}

		this.table = uri.getPathSegments().get(0);
		this.selection = null;
		this.args = null;
	}

	UriSelection(Uri uri, String selection, String[] args) {
		if (uri.getPathSegments().size() == 1) {
			this.table = uri.getPathSegments().get(0);
			this.selection = selection;
			this.args = args;
		} else if (uri.getPathSegments().size() != 2) {
			throw new IllegalArgumentException("Invalid URI: " + uri);
		} else if (!TextUtils.isEmpty(selection)) {
			throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
		} else {
			this.table = uri.getPathSegments().get(0);
			// ContentUris.parseId throws NumberFormatException when the last segment is not a
			// number.
			this.selection = "_id=" + ContentUris.parseId(uri);
			this.args = null;
		}
	}
}
