/*
 * Two tests cover stored messages. The first inserts four messages for two users and two types,
 * reads back user 7 with type 3 through MessageDBManager, wraps each row as a MessageAdapterModel,
 * and sorts the models by time. It then checks their order and the fields parsed from each
 * payload, and clears the store. The second feeds LinkTextUtil an anchor-tagged sentence and a
 * sentence with no link.
 */
package com.oblatia.taking.doctor.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.util.Base64;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.taking.doctor.message.db.MessageDBManager;
import com.oblatia.taking.doctor.message.db.MessageDO;
import com.oblatia.taking.doctor.message.db.MessageDatabase;
import com.oblatia.taking.doctor.message.model.MessageAdapterModel;
import com.oblatia.taking.doctor.message.util.LinkTextUtil;
import com.oblatia.taking.doctor.message.util.MessageSorter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The stored messages as the servant list reads them: per user and type, newest first, links found. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    /**
     * Builds a row as the store keeps it: the JSON payload is Base64 encoded without line breaks
     * in originalData, and sn comes from the JSON's hashCode, so the same payload always gives the
     * same serial.
     */
    private static MessageDO message(int userId, int type, String json) {
        MessageDO mdo = new MessageDO();
        mdo.setUserId(userId);
        mdo.setType(type);
        mdo.setSn("sn-" + json.hashCode());
        mdo.setOriginalData(Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        return mdo;
    }

    @Test
    public void storedMessagesComeBackPerUserAndTypeNewestFirst() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MessageDatabase db = MessageDatabase.getInstance();
        db.insert(message(7, 3, "{\"title\":\"old\",\"updated_date\":\"2024-01-02 10:00:00\"}"));
        db.insert(message(7, 3, "{\"title\":\"new\",\"updated_date\":\"2024-03-01 08:30:00\",\"uri\":\"oblatia:///a\",\"uri_type\":1}"));
        db.insert(message(7, 4, "{\"title\":\"other type\"}"));
        db.insert(message(8, 3, "{\"title\":\"other user\"}"));

        List<MessageAdapterModel> list = new ArrayList<>();
        // Of the four rows, only two match user 7 with type 3.
        for (MessageDO mdo : MessageDBManager.getInstance().queryMessages(7, 3)) {
            list.add(new MessageAdapterModel(mdo));
        }
        // With false, the later updated_date comes first: the assertions expect "new" before
        // "old".
        MessageSorter.sortByTime(list, false);

        assertEquals(2, list.size());
        assertEquals("new", list.get(0).getTitle());
        // uri and uri_type are read from the payload; the older payload has no uri key, so its
        // getUri is null.
        assertEquals("oblatia:///a", list.get(0).getUri());
        assertEquals(1, list.get(0).getUri_type());
        assertEquals("old", list.get(1).getTitle());
        assertNull(list.get(1).getUri());

        // Clearing empties the store, and the query afterwards confirms that nothing for user 7
        // with type 3 is left.
        MessageDBManager.getInstance().clear();
        assertEquals(0, MessageDBManager.getInstance().queryMessages(7, 3).size());
    }

    @Test
    public void aLinkInTheTextIsTakenOutOfItsTags() {
        // The tags are removed from the text; start 5 is the length of "Read ", and end 15 is 5
        // plus the 10 characters of "the notice".
        ContentValues values = LinkTextUtil.parseLink("Read <a href=\"oblatia:///notice\">the notice</a> now");
        assertEquals("Read the notice now", values.getAsString("content"));
        assertEquals("oblatia:///notice", values.getAsString("uri"));
        assertEquals(5, (int) values.getAsInteger("start"));
        assertEquals(15, (int) values.getAsInteger("end"));
        // Text without an anchor yields null, not empty values.
        assertNull(LinkTextUtil.parseLink("no link here"));
    }
}
