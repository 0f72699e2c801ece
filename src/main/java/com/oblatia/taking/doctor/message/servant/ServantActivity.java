package com.oblatia.taking.doctor.message.servant;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.taking.doctor.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The servant's (管家) system messages of one type (route "/msg/servan", its "type" parameter),
 * newest first; a tapped message opens its link. The base screen registers it for the list's event.
 */
public class ServantActivity extends VelmefenActivity {

    @ActivityProtocolExtra("type")
    public int type;
    private ServantAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servant);
        titleBarCommon.setTitle(getString(R.string.servant_title));
        RecyclerView list = (RecyclerView) findViewById(R.id.servant_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServantAdapter();
        list.setAdapter(adapter);
        new ServantController().loadMessages(type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServantEvent(ServantEvent event) {
        adapter.setData(event.messages);
    }
}
