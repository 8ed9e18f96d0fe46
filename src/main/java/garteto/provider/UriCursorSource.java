package garteto.provider;

import android.database.Cursor;
import android.net.Uri;

/**
 * Supplies a cursor for a Uri.
 */
interface UriCursorSource {

  /**
   * Retrieve a cursor for the given Uri
   */
  Cursor query(Uri uri);
}
