/*
 * Drives the friend search screen end to end under Robolectric. openSearch registers PhoneContacts
 * under the ContactsContract authority, invokes the page's "findfriends" action for u1001 and
 * returns the FriendSearchActivity that follows. Typed text is matched against the provider's
 * numbers, while the right button runs a server search. The first test goes from local matches
 * through empty and overlapping server searches to adding a friend, and ends by checking that
 * u1001's contacts include u1003. The second test checks the pinned header's catalog text and
 * visibility at each position.
 */
package org.apache.cordova.maohu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.ui.contact.PinnedHeaderListView;
import com.yuntongxun.ecdemo.ui.friends.FriendAddActivity;
import com.yuntongxun.ecdemo.ui.friends.FriendSearchActivity;

import org.apache.cordova.DroidGap;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Friend search: phone contacts as you type, server search, add. */
public class FriendsTest extends AppTest {

    /** Stands in for the phone's contacts provider: rows whose normalized number holds the searched text. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Columns are id, name and number, and only the number at index 2 is matched, so "1380000"
         * keeps Anna and 陈 and drops bob.
         */
        static final String[][] PHONE = { {"1", "Anna", "13800000001"}, {"2", "bob", "13912345678"}, {"3", "陈", "13800000009"} };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor uses the caller's projection as its columns, so each three-value row fits
            // only a three-column projection; MatrixCursor.addRow throws on a length mismatch.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only args[0] is read, so a query without selection arguments fails here; stripping %
            // turns a LIKE pattern such as "%138%" into "138" for the contains check.
            String text = args[0].replace("%", "");
            for (String[] row : PHONE) {
                if (row[2].contains(text)) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; each write method below does nothing
            // and returns null or 0.
            return true;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static FriendSearchActivity openSearch(DroidGap page) {
        // Must run before "findfriends" so the search screen's contact queries reach
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        call(page, "findfriends", "u1001", "张三");
        return next(page, FriendSearchActivity.class);
    }

    /**
     * Joins each row's account text with a trailing ';', e.g. "13800000001;13800000009;", building
     * every row through getView rather than reading visible children.
     */
    static String accounts(ListView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.account)).getText()).append(';');
        }
        return shown.toString();
    }

    @Test
    public void typingListsPhoneContactsServerSearchFindsAndAddingClosesBoth() throws Exception {
        DroidGap page = signIn("u1001");
        FriendSearchActivity search = openSearch(page);
        ListView list = (ListView) search.findViewById(R.id.friend_search_list);
        EditText field = (EditText) search.findViewById(R.id.friend_search_content);
        // Seven digits match two of the three numbers in PHONE; the wait allows for the list
        // filling after the text change.
        field.setText("1380000");
        waitFor(() -> "13800000001;13800000009;".equals(accounts(list)));

        field.setText("");
        // With the field emptied, the search button only shows the empty-search toast.
        search.findViewById(R.id.text_right).performClick();
        assertEquals(search.getString(R.string.friend_search_empty), ShadowToast.getTextOfLatestToast());

        // typing during a server search: the search that started last fills the list, and the dialog still closes
        field.setText("李");
        search.findViewById(R.id.text_right).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        field.setText("1391");
        waitFor(() -> !first.isShowing());

        field.setText("王");
        search.findViewById(R.id.text_right).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // 13900000003 is not in PHONE, so this single row comes from the server search for 王,
        // which replaces the phone matches.
        waitFor(() -> "13900000003;".equals(accounts(list)));
        assertFalse(progress.isShowing());

        list.performItemClick(null, 0, 0);
        // Peeking leaves the intent in place for next below; the intent is kept so the add
        // screen's result can be fed back to the search screen.
        Intent started = shadowOf(search).peekNextStartedActivity();
        FriendAddActivity add = next(search, FriendAddActivity.class);
        assertEquals("王老师", ((TextView) add.findViewById(R.id.name_tv)).getText().toString());
        add.findViewById(R.id.sendrequest).performClick();
        waitFor(add::isFinishing);
        assertEquals(search.getString(R.string.str_friend_add_success), ShadowToast.getTextOfLatestToast());
        // Feeding the add screen's result code back through the saved intent is what finishes the
        // search screen.
        shadowOf(search).receiveResult(started, shadowOf(add).getResultCode(), null);
        assertTrue(search.isFinishing());

        Java2H5UtilsTest.Answer family = new Java2H5UtilsTest.Answer();
        // The add must reach the server: u1001's contact list eventually includes u1003.
        Java2H5Utils.getContact("u1001", family);
        waitFor(() -> family.ok.get() != null && family.ok.get().toString().contains("ID=u1003"));
    }

    @Test
    public void pinnedHeaderHidesOnTheFirstRowAndShowsTheSectionBelowIt() throws Exception {
        FriendSearchActivity search = openSearch(signIn("u1001"));
        PinnedHeaderListView list = (PinnedHeaderListView) search.findViewById(R.id.friend_search_list);
        ((EditText) search.findViewById(R.id.friend_search_content)).setText("13");
        // "13" matches all three numbers; the wait needs laid-out children as well as the count,
        // since the catalog view is taken from the first child.
        waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() > 0);
        TextView catalog = (TextView) list.getChildAt(0).findViewById(R.id.contactitem_catalog);

        // Position 0 hides the catalog; positions 1 to 3 show it with "#", "B" and "#" in turn.
        list.configureHeaderView(0);
        assertEquals(View.GONE, catalog.getVisibility());
        list.configureHeaderView(1);
        assertEquals(View.VISIBLE, catalog.getVisibility());
        assertEquals("#", catalog.getText().toString());
        list.configureHeaderView(2);
        assertEquals("B", catalog.getText().toString());
        list.configureHeaderView(3);
        assertEquals("#", catalog.getText().toString());
    }
}
