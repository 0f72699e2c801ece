/*
 * Checks WebModuleDiskProducer and WebModuleUtils.getConfig against files and resource lists set
 * up in Robolectric. A config.json already written into the folder that WebModuleUtils gives for a
 * reg makes the producer finish with that file's path. A reg that no handled resource list names
 * gets one null answer per getConfig call. This holds both before and after H5ResourceManager
 * handles a list naming another reg.
 */
package com.oblatia.framework.ui.webview.module;

import static org.junit.Assert.assertEquals;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;

import android.app.Application;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.h5.resource.H5ResourceManager;
import com.oblatia.framework.ui.producer.Producer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** An offline web template already on the device is used without a download. */
@RunWith(RobolectricTestRunner.class)
public class WebModuleDiskProducerTest {

    @Test
    public void aTemplateOnDiskFinishesWithItsConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        String reg = "https://h5.example/home";
        // The folder comes from WebModuleUtils itself, so the file lands where the producer looks.
        // Files.write throws if that folder does not already exist.
        File config = new File(WebModuleUtils.getInstance().getWebModuleDir(app, reg), "config.json");
        Files.write(config.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        List<String> finished = new ArrayList<>();

        // A zip URL is passed, yet the finish is checked right after produce returns with no
        // waiting, so the file on disk must be reported synchronously.
        new WebModuleDiskProducer(app, reg, "https://cdn.example/home.zip", new Producer.ProducerListener() {
            @Override
            public void onException(String msg, Exception e) {
                finished.add("failed");
            }

            @Override
            public void onFinish(String cache) {
                finished.add(cache);
            }
        }).produce(null);

        // get(0) throws if no callback came, and an exception would have put failed there instead
        // of the path.
        assertEquals(config.getAbsolutePath(), finished.get(0));
    }

    @Test
    public void aPageWhoseTemplateNoListNamesIsAnsweredOnceWithNull() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();

        // A list holding one null shows that the consumer was called exactly once, with null.
        WebModuleUtils.getInstance().getConfig(app, "mywtb_name=none", answers::add);
        assertEquals(singletonList(null), answers);

        // The list names only mywtb_name=other, so mywtb_name=none stays unknown and is expected
        // to get one more null.
        H5ResourceManager.getInstance().handleResources(app, new JSONObject(
                "{\"data\":{\"list\":[{\"reg\":\"mywtb_name=other\",\"version\":\"template\"}]}}"), false);
        WebModuleUtils.getInstance().getConfig(app, "mywtb_name=none", answers::add);
        assertEquals(asList(null, null), answers);
    }
}
