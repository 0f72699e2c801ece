/*
 * Stateless singleton over the DAO of MessageDatabase: queryMessages filters by user id and
 * message type, and clear calls the DAO's deleteAll, not limited to one user.
 */
package com.oblatia.taking.doctor.message.db;

import java.util.List;

/**
 * Reads and clears the stored messages.
 */
public class MessageDBManager {
    private static final MessageDBManager INSTANCE = new MessageDBManager();

    public static MessageDBManager getInstance() {
        return INSTANCE;
    }

    public List<MessageDO> queryMessages(int userId, int type) {
        return MessageDatabase.getInstance().getMessageDao().queryMessages(userId, type);
    }

    public void clear() {
        MessageDatabase.getInstance().getMessageDao().deleteAll();
    }
}
