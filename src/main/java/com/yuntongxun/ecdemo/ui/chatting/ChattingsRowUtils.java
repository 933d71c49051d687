/*
 * Maps ECMessage values to numbers the chat list uses. One method gives a fixed number per message
 * type. The other picks a ChattingRowType id from a message's type and direction.
 */
package com.yuntongxun.ecdemo.ui.chatting;

import com.yuntongxun.ecdemo.ui.chatting.model.ChattingRowType;
import com.yuntongxun.ecsdk.ECMessage;

public class ChattingsRowUtils {

    /**
     * Only TXT, VOICE, FILE, IMAGE and VIDEO are matched. Any other type, including null, returns
     * 0. FILE and VIDEO share 1024.
     */
    public static int getChattingMessageType(ECMessage.Type type) {
        int what = 0;
        if (type == ECMessage.Type.TXT) {
            what = 2000;
        } else if (type == ECMessage.Type.VOICE) {
            what = 60;
        } else if (type == ECMessage.Type.FILE) {
            what = 1024;
        } else if (type == ECMessage.Type.IMAGE) {
            what = 200;
        } else if (type == ECMessage.Type.VIDEO) {
            what = 1024;
        }

        return what;

    }

    /**
     * Reads type and direction from the message, so a null message throws NullPointerException. A
     * type outside the four branches returns -1.
     */
    public  static Integer getMessageRowType(ECMessage message) {
        Integer rowType = -1;
        ECMessage.Type type = message.getType();
        ECMessage.Direction direction = message.getDirection();

        // Any direction other than RECEIVE, including null, gives the transmit row.
        if (type == ECMessage.Type.TXT) {
            rowType = direction == ECMessage.Direction.RECEIVE ? ChattingRowType.DESCRIPTION_ROW_RECEIVED.getId()
                    : ChattingRowType.DESCRIPTION_ROW_TRANSMIT.getId();
        } else if (type == ECMessage.Type.VOICE) {
            rowType = (direction == ECMessage.Direction.RECEIVE) ? ChattingRowType.VOICE_ROW_RECEIVED.getId()
                    : ChattingRowType.VOICE_ROW_RECEIVED.getId();
        } else if ((type == ECMessage.Type.FILE) || (type == ECMessage.Type.VIDEO)) {
            rowType = (direction == ECMessage.Direction.RECEIVE) ? ChattingRowType.FILE_ROW_RECEIVED.getId()
                    : ChattingRowType.FILE_ROW_RECEIVED.getId();
        } else if(type == ECMessage.Type.IMAGE) {
            rowType = (direction == ECMessage.Direction.RECEIVE) ? ChattingRowType.IMAGE_ROW_RECEIVED.getId()
                    : ChattingRowType.IMAGE_ROW_RECEIVED.getId();
        }

        return rowType;
    }
}
