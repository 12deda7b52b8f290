/*
 * Stand-in for the Meta app's user provider, which lives in another app. It holds one signed-in
 * user and answers MetaAppLoginInvoker's query with a row; with reblock it first renews the user's
 * access token at the server stand-in, as the Meta app would. Register it at
 * MetaAppLoginInvoker.AUTHORITY.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class MetaAppProviderStandIn extends ContentProvider {

    private static ServerStandIn server;
    private static String uuid;
    private static String userName;
    private static String token;

    public static void signIn(ServerStandIn server, String uuid, String userName, String token) {
        MetaAppProviderStandIn.server = server;
        MetaAppProviderStandIn.uuid = uuid;
        MetaAppProviderStandIn.userName = userName;
        MetaAppProviderStandIn.token = token;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"registered", "accountId", "userName", "token"});
        if (uuid != null) {
            if (Boolean.parseBoolean(uri.getQueryParameter("reblock"))) {
                token = server.renewToken(uuid);
            }
            cursor.addRow(new Object[]{1, uuid, userName, token});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
