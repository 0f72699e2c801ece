/*
 * MessageUnreadNotifier and the test itself are registered on the default EventBus. Three message
 * events are then posted, and the test counts the MessageChangeEvents the notifier sends in
 * response. Both are unregistered in finally, because the bus is shared by the whole process.
 */
package com.oblatia.taking.doctor.message;

import static org.junit.Assert.assertEquals;

import com.oblatia.period.base.event.MessageChangeEvent;
import com.oblatia.taking.doctor.message.db.MessageDO;
import com.oblatia.taking.doctor.message.event.MessageDeleteEvent;
import com.oblatia.taking.doctor.message.event.MessageUpdateEvent;
import com.oblatia.taking.doctor.message.manager.MessageUnreadNotifier;
import com.oblatia.taking.doctor.message.model.MessageModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stored or deleted message makes the unread count be asked again; a socket state change does not. */
@RunWith(RobolectricTestRunner.class)
public class MessageUnreadNotifierTest {
    private int changes;

    @Subscribe
    public void onMessageChangeEvent(MessageChangeEvent event) {
        changes++;
    }

    @Test
    public void storedAndDeletedMessagesAskForTheUnreadCount() {
        MessageUnreadNotifier.getInstance().register();
        EventBus.getDefault().register(this);
        try {
            // EventBus delivers to subscribers with the default thread mode on the posting thread,
            // so the count is final right after these posts. Two changes are expected from three
            // posts: following the class comment, the update without a model adds none.
            EventBus.getDefault().post(new MessageUpdateEvent(new MessageModel(new MessageDO())));
            EventBus.getDefault().post(new MessageUpdateEvent(null));
            EventBus.getDefault().post(new MessageDeleteEvent());
            assertEquals(2, changes);
        } finally {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().unregister(MessageUnreadNotifier.getInstance());
        }
    }
}
