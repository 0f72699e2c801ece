/*
 * Shows one message type's stored list in a RecyclerView built in code. Each reload reads the
 * database on a TaskManager task, wraps every row as a MessageAdapterModel, sorts them by time and
 * hands the list to the adapter on the main thread. EventBus registration follows the view's life,
 * so events trigger reloads only while the view exists.
 */
package com.oblatia.taking.doctor.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.app.common.event.NewRelationEvent;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.annotations.FragmentArg;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.taking.doctor.message.db.MessageDBManager;
import com.oblatia.taking.doctor.message.db.MessageDO;
import com.oblatia.taking.doctor.message.event.MessageDeleteEvent;
import com.oblatia.taking.doctor.message.event.MessageUpdateEvent;
import com.oblatia.taking.doctor.message.model.MessageAdapterModel;
import com.oblatia.taking.doctor.message.servant.ServantAdapter;
import com.oblatia.taking.doctor.message.util.MessageSorter;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's stored messages of one type (its "type" argument), newest first; the list
 * is read again whenever a message is stored or deleted, or a new relation comes.
 */
public class MessageFragment extends Fragment {

    /**
     * Filled by DilutionRouter.inject from the fragment's arguments.
     */
    @FragmentArg("type")
    public int type;
    private ServantAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before reload below, whose query filters by type.
        DilutionRouter.getInstance().inject(this);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ServantAdapter();
        list.setAdapter(adapter);
        // Registered here and unregistered in onDestroyView, so a recreated view registers again
        // without a double registration, which EventBus rejects.
        EventBus.getDefault().register(this);
        reload();
        return list;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void reload() {
        TaskManager.getInstance().postRunnable("message_fragment", new Runnable() {
            @Override
            public void run() {
                final List<MessageAdapterModel> models = new ArrayList<>();
                int userId = UserController.getInstance().getUserId(getContext());
                for (MessageDO message : MessageDBManager.getInstance().queryMessages(userId, type)) {
                    models.add(new MessageAdapterModel(message));
                }
                MessageSorter.sortByTime(models, false);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter gets the whole new list and is touched only here on the main
                        // thread, never from the TaskManager task.
                        adapter.setData(models);
                    }
                });
            }
        });
    }

    /**
     * All three handlers ignore the event's contents and re-read the full list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMessageEvent(MessageUpdateEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewRelationEvent(NewRelationEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteMessageEvent(MessageDeleteEvent event) {
        reload();
    }
}
