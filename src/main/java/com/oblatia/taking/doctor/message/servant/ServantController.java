/*
 * Loads the current user's stored messages of one type and wraps each in a MessageAdapterModel. It
 * then sorts them by time and posts the list as a ServantEvent on the default EventBus.
 */
package com.oblatia.taking.doctor.message.servant;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.period.base.controller.SeeyouController;
import com.oblatia.taking.doctor.message.db.MessageDBManager;
import com.oblatia.taking.doctor.message.db.MessageDO;
import com.oblatia.taking.doctor.message.util.MessageSorter;
import com.oblatia.taking.doctor.message.model.MessageAdapterModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 管家Controller
 */
public class ServantController extends SeeyouController {

    private int getUserId(){
        return  UserController.getInstance().getUserId(AppContextHolder.getContext());
    }

    public void loadMessages(final int type){
        // The work runs through submitLocalTask under the key servantController_loadDatas. Results
        // reach callers only through the posted event, not through a return value.
        submitLocalTask("servantController_loadDatas",new Runnable() {
            @Override
            public void run() {
                List<MessageAdapterModel> list = new ArrayList<>();
                //查询数据
                List<MessageDO> messageDOList = MessageDBManager.getInstance().queryMessages(getUserId(),type);
                // A null query result still posts an event, carrying an empty list. Only a
                // non-null result is converted and sorted, with the sortByTime flag set to false.
                if (messageDOList != null) {
                    for(MessageDO messageDO:messageDOList){
                        list.add(new MessageAdapterModel(messageDO));
                    }
                    //排序
                    MessageSorter.sortByTime(list,false);
                }
                EventBus.getDefault().post(new ServantEvent(list));
            }
        });
    }

}
